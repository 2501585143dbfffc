/*
 * Exposes the fields of a Java object through dot-separated paths as a KeyValueModel, using
 * reflection. Every accessor resolves its path with getObjectField, which walks from the wrapped
 * bean through field values one segment at a time. It returns the final field together with the
 * object that owns it, and the typed getters and setters then read or write that field directly.
 * The no-argument constructor wraps the model itself, so a subclass can expose its own fields.
 */
package com.pelmeria.android.checkout.model;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collection;

public class BeanKeyValueModel implements KeyValueModel {
    private Object _bean;

    public BeanKeyValueModel() {
        _bean = this;
    }

    public BeanKeyValueModel(Object bean) {
        _bean = bean;
    }

    public String getString(String path) {
        Object value = getObject(path);
        // A null field value stays null; anything else is converted with toString.
        return value == null ? null : value.toString();
    }

    public String[] getStrings(String path) {
        Object values = getObject(path);
        if (values == null) {
            return null;
        }
        // Only Collection values are converted, each element by toString in iteration order. Any
        // other value type yields null, as does a null field.
        if (values instanceof Collection) {
            Collection<?> collection = (Collection<?>)values;
            String[] array = new String[collection.size()];
            int i = 0;
            for (Object s : collection) {
                array[i++] = s.toString();
            }
            return array;
        }
        return null;
    }

    public void setString(String path, String value) {
        setObject(path, value);
    }

    public String getValueAsString(String path) {
        ObjectField of = getObjectField(path);
        Object bean = of.object;
        Field field = of.field;
        try {
            Object v = field.get(bean);
            return v == null ? null : v.toString();
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Could not get value for path: "+path+": "+e.toString(), e);
        }
    }

    public void setValueFromString(String path, String value) {
        ObjectField of = getObjectField(path);
        Object bean = of.object;
        Field field = of.field;
        // A null value leaves the field unchanged.
        if (value != null) {
            Object v = null;
            try {
                // Only String and the boxed Integer, Long, Float and Double types are converted;
                // for any other field type v stays null, and that null is what gets set.
                Class t = field.getType();
                if (t.equals(String.class)) {
                    v = value;
                }
                else if (t.equals(Integer.class)) {
                    v = Integer.parseInt(value);
                }
                else if (t.equals(Long.class)) {
                    v = Long.parseLong(value);
                }
                else if (t.equals(Float.class)) {
                    v = Float.parseFloat(value);
                }
                else if (t.equals(Double.class)) {
                    v = Double.parseDouble(value);
                }
            }
            catch (NumberFormatException e) {
                // On a parse failure, such as "12a" for an Integer field, the warning is logged
                // and v stays null, so the field is then set to null.
                Log.w("IFXShop", e.toString());
            }
            try {
                field.set(bean, v);
            }
            catch (IllegalAccessException e) {
                throw new RuntimeException("Could not set field for path: "+path+": "+e.getMessage(), e);
            }
        }
    }

    public boolean getBoolean(String path) {
        Object value = getObject(path);
        // A null field reads as false here and as 0 in getInteger. A non-null value must be a
        // Boolean, or an Integer for getInteger, or the cast throws ClassCastException.
        return value == null ? false : ((Boolean)value).booleanValue();
    }

    public int getInteger(String path) {
        Object value = getObject(path);
        return value == null ? 0 : ((Integer)value).intValue();
    }

    public void setBoolean(String path, boolean value) {
        setObject(path, new Boolean(value));
    }

    public void setInteger(String path, int value) {
        setObject(path, new Integer(value));
    }

    private Object getObject(String path) {
        ObjectField of = getObjectField(path);
        Object bean = of.object;
        Field field = of.field;
        try {
            return field.get(bean);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Could not get value for path: "+path+": "+e.toString(), e);
        }
    }

    private void setObject(String path, Object value) {
        ObjectField of = getObjectField(path);
        Object bean = of.object;
        Field field = of.field;
        try {
            field.set(bean, value);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Could not set field for path: "+path+": "+e.getMessage(), e);
        }
    }

    private ObjectField getObjectField(String path) {
        Object bean = _bean;
        Field field = null;

        // Example: "address.@city" splits into "address" and "@city". Field address (or _address)
        // is read from the bean, then city (or _city) is resolved on that value and returned with
        // it.
        String[] name_array = path.split("\\.");

        try {
            for (int i=0;i<name_array.length;i++) {
                String fieldName = name_array[i];
                // skip the '@' symbols present in KeyValueModel paths
                if (name_array[i].startsWith("@")) {
                    fieldName = fieldName.substring(1);
                }
                Field f = getField(bean.getClass(), fieldName);
                if (f == null) {
                    throw new IllegalArgumentException("Could not resolve path: "+path+", child not found: "+name_array[i]);
                }
                field = f;
                // Made accessible so that private fields, such as the underscore-prefixed ones,
                // can be read and set.
                field.setAccessible(true);
                if (i == name_array.length - 1) {
                    return new ObjectField(bean, field);
                }
                else {
                    // An intermediate segment replaces bean with the field's current value, so the
                    // next lookup uses that object's runtime class.
                    bean = field.get(bean);
                }
            }
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Could not get field for path: "+path+": "+e.getMessage(), e);
        }

        return null;
    }

    private static class ObjectField {
        public Object object;
        public Field field;

        public ObjectField(Object object, Field field) {
            this.object = object;
            this.field = field;
        }
    }

    /**
     * Tries the exact name first, then the name with a leading underscore, in each class from the
     * runtime class up through its superclasses. Returns null when no class in the chain declares
     * either name.
     */
    private Field getField(Class bean_class, String fieldName) {
        while (bean_class != null) {
            Field field = null;
            try {
                field = bean_class.getDeclaredField(fieldName);
            }
            catch (SecurityException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
            catch (NoSuchFieldException nsfe) {
                try {
                    field = bean_class.getDeclaredField("_"+fieldName);    
                }
                catch (SecurityException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
                catch (NoSuchFieldException nsfe2) {
                }
                if (field == null) {
                    bean_class = bean_class.getSuperclass();
                    continue;
                }
            }
            return field;
        }
        return null;
    }
}
