/*
 * Turns a class's @IFXSerializableField annotations into a field table by reflection, then uses
 * that table to write objects to an IFXWriter and rebuild them from an IFXReader. Construction
 * builds one ResourceImplDescriptor per implementation, several when @IFXPolymorphicObject lists
 * classes. Each descriptor holds its fields in position order and child IFXResourceObjects for
 * object fields, shared through a static per-class cache. serializeInstance writes an
 * implementation index for polymorphic types and then each field; createInstance reads that index,
 * instantiates the class and reads the fields in the same order, so both sides need the same field
 * configuration. IFXSerializable classes bypass the table.
 */
package com.pelmeria.android.ifxcore;

import android.util.Log;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class IFXResourceObject
{
    private static final boolean DEBUG = false;

    /**
     * Shared by all IFXResourceObjects and keyed by class alone, so the field configuration given
     * when a class is first met decides that class's layout for every later parent that refers to
     * it.
     */
    private static HashMap<Class<?>, IFXResourceObject> _childResourcesCache = new HashMap<Class<?>, IFXResourceObject>();

    /**
     * The root class passed to the constructor; for polymorphic types this is the annotated base,
     * which need not be one of the implementations.
     */
    private Class<?> _clazz;
    private boolean _isPolymorphic;
    /**
     * Decided from the root class only; when set, instances do their own reading and writing and
     * the field table is never consulted.
     */
    private boolean _implementsSerializable;
    /**
     * Entries follow the order of the annotation's class list, or hold a single entry for the
     * class itself; index 0 is the entry used when no selector byte is read.
     */
    private ArrayList<ResourceImplDescriptor> _implDescriptors;

    /**
     * Reads the layout immediately, so annotation and configuration errors surface here as
     * IllegalArgumentException.
     */
    public IFXResourceObject(Class<?> clazz, IFXFieldConfiguration fieldConfig)
    {
        this(clazz, fieldConfig, true);
    }

    /**
     * With readObj false the layout is left unread, which lets readImplementation put the object
     * into the cache before calling readClass on it.
     */
    private IFXResourceObject(Class<?> clazz, IFXFieldConfiguration fieldConfig, boolean readObj)
    {
        _clazz = clazz;

        if (IFXSerializable.class.isAssignableFrom(clazz))
        {
            _implementsSerializable = true;
        }
        if (readObj)
        {
            readClass(clazz, fieldConfig);
        }

    }

    public boolean isPolymorphic()
    {
        return _isPolymorphic;
    }

    public boolean implementsSerializable()
    {
        return _implementsSerializable;
    }

    /**
     * Builds a new object from the stream. For polymorphic types the first byte picks the
     * implementation by list index: with classes {A, B}, a byte of 1 builds a B. Non-polymorphic
     * types read no byte and use index 0.
     */
    public Object createInstance(IFXReader reader) throws Exception
    {
        byte selectedChild = 0;
        if (_isPolymorphic)
        {
            selectedChild = reader.readByte();
        }
        // A negative byte is rejected along with any index past the end of the list.
        if (selectedChild < 0 || selectedChild >= _implDescriptors.size())
        {
            throw new RuntimeException("Error while creating an instance of class " + _clazz.getName() + ": invalid childId " + selectedChild);
        }
        ResourceImplDescriptor desc = _implDescriptors.get(selectedChild);
        // newInstance needs an accessible no-argument constructor; its exceptions leave through
        // this method's throws Exception.
        Object inst = desc.clazz.newInstance();

        deserializeInstance(desc, inst, reader);

        return inst;
    }

    /**
     * Fills an existing object, choosing the descriptor by the object's exact runtime class, so
     * subclasses of registered classes are not matched. Unlike createInstance it reads no selector
     * byte, so the stream must start at the object's first field.
     */
    public void deserializeInstance(Object inst, IFXReader reader) throws IOException
    {
        ResourceImplDescriptor desc = null;
        for (int i = 0; i < _implDescriptors.size(); i++)
        {
            ResourceImplDescriptor td = _implDescriptors.get(i);
            if (td.clazz.equals(inst.getClass()))
            {
                // Scanning continues after a match, so a class listed twice resolves to its last
                // entry.
                desc = td;
            }
        }
        deserializeInstance(desc, inst, reader);
    }

    /**
     * Reads the fields in ascending position order, the same order serializeInstance writes them.
     * A failure in any field is logged and rethrown as an IOException naming the field and class,
     * which stops the read; fields assigned before the failure stay set on the instance.
     */
    private void deserializeInstance(ResourceImplDescriptor desc, Object inst, IFXReader reader) throws IOException
    {
        if (_implementsSerializable)
        {
            ((IFXSerializable)inst).deserialize(reader);
        }
        else
        {
            // Used only for the error message.
            Class clazz = inst.getClass();

            IFXFieldDescriptor[] fields = desc.fieldDescriptors;

            for (int i = 0; i < fields.length; i++)
            {
                short type = fields[i].type;
                Field field = fields[i].field;
                boolean optional = fields[i].isOptional;
                String fieldName = fields[i].field.getName();
                short lengthType = fields[i].lengthType;
                boolean nullEntries = fields[i].hasNullEntries;

                try
                {
                    switch(type)
                    {
                        // Optional primitives go through the reader's optional overloads and
                        // Field.set with a boxed value; required ones use the typed setters.
                        case 0: // boolean
                            if (optional)
                            {
                                field.set(inst, reader.readBoolean(true));
                            }
                            else
                            {
                                field.setBoolean(inst, reader.readBoolean());
                            }
                            break;
                        case 1: // byte
                            if (optional)
                            {
                                field.set(inst, reader.readByte(true));
                            }
                            else
                            {
                                field.setByte(inst, reader.readByte());
                            }
                            break;
                        case 2: // unsigned byte
                            if (optional)
                            {
                                field.set(inst, reader.readUnsignedByte(true));
                            }
                            else
                            {
                                // Unsigned values are held in the next wider Java type so the full
                                // range fits: an unsigned byte of 200 overflows a byte but fits
                                // the short set here.
                                field.setShort(inst, (short)reader.readUnsignedByte());
                            }
                            break;
                        case 3: // short
                            if (optional)
                            {
                                field.set(inst, reader.readShort(true));
                            }
                            else
                            {
                                field.setShort(inst, reader.readShort());
                            }
                            break;
                        case 4: // unsigned short
                            if (optional)
                            {
                                field.set(inst, reader.readUnsignedShort(true));
                            }
                            else
                            {
                                // An unsigned short of up to 65535 needs an int, hence setInt.
                                field.setInt(inst, reader.readUnsignedShort());
                            }
                            break;
                        case 5: // 24 bit int
                            if (optional)
                            {
                                field.set(inst, reader.readInt24(true));
                            }
                            else
                            {
                                // The 24-bit value is held in an int field like a plain int.
                                field.setInt(inst, reader.readInt24());
                            }
                            break;
                        case 6: // int
                            if (optional)
                            {
                                field.set(inst, reader.readInt(true));
                            }
                            else
                            {
                                field.setInt(inst, reader.readInt());
                            }
                            break;
                        case 7: // unsigned int
                            if (optional)
                            {
                                field.set(inst, reader.readUnsignedInt(true));
                            }
                            else
                            {
                                // An unsigned int of up to 4294967295 needs a long, hence setLong.
                                field.setLong(inst, reader.readUnsignedInt());
                            }
                            break;
                        case 8: // long
                            if (optional)
                            {
                                field.set(inst, reader.readLong(true));
                            }
                            else
                            {
                                field.setLong(inst, reader.readLong());
                            }
                            break;
                        case 9: // float
                            if (optional)
                            {
                                field.set(inst, reader.readFloat(true));
                            }
                            else
                            {
                                field.setFloat(inst, reader.readFloat());
                            }
                            break;
                        case 10: // double
                            if (optional)
                            {
                                field.set(inst, reader.readDouble(true));
                            }
                            else
                            {
                                field.setDouble(inst, reader.readDouble());
                            }
                            break;
                        case 11: // short string
                            // For strings, dates and primitive arrays, the optional flag is handed
                            // to the reader, which deals with the absent case itself.
                            field.set(inst, reader.readShortString(optional));
                            break;
                        case 12: // string
                            field.set(inst, reader.readString(optional));
                            break;
                        case 13: // long string
                            field.set(inst, reader.readLongString(optional));
                            break;
                        case 14: // date
                            field.set(inst, reader.readDate(optional));
                            break;
                        case 15: // boolean array
                            // lengthType is passed on so the reader knows how the element count is
                            // stored.
                            field.set(inst, reader.readBooleanArray(lengthType, optional));
                            break;
                        case 16: // byte array
                            field.set(inst, reader.readByteArray(lengthType, optional));
                            break;
                        case 17: // int array
                            field.set(inst, reader.readIntArray(lengthType, optional));
                            break;
                        case 18: // short string array
                            field.set(inst, (Object)reader.readShortStringArray(lengthType, optional));
                            break;

                        case 19: // object
                            // An optional object is preceded by a presence boolean; when it is
                            // false, the field is not assigned and keeps whatever value the
                            // constructor gave it.
                            if(optional)
                            {
                                boolean exists = reader.readBoolean();
                                if (exists)
                                {
                                    // childResources is keyed by the field's position.
                                    Object value = ((IFXResourceObject)desc.childResources.get((int)fields[i].position)).createInstance(reader);
                                    // cast throws ClassCastException when the built class does not
                                    // fit the field, and the catch below turns that into an
                                    // IOException.
                                    field.set(inst, field.getType().cast(value));
                                }
                            }
                            else
                            {
                                // The child's createInstance reads its own selector byte when its
                                // class is polymorphic, so nested polymorphic objects decode like
                                // top-level ones.
                                Object value = ((IFXResourceObject)desc.childResources.get((int)fields[i].position)).createInstance(reader);
                                field.set(inst, field.getType().cast(value));
                            }
                            break;
                        case 20: // object array
                            if(optional)
                            {
                                boolean exists = reader.readBoolean();
                                if (exists)
                                {
                                    // The count comes first, decoded per lengthType. The array
                                    // gets the field's component type, so a Foo[] field receives a
                                    // Foo[] and Field.set accepts it.
                                    int size = IFXLengthType.readArrayLength(reader, lengthType);
                                    Object[] values = (Object[])Array.newInstance(field.getType().getComponentType(), size);
                                    IFXResourceObject child = (IFXResourceObject)desc.childResources.get((int)fields[i].position);

                                    for (int j = 0; j < size; j++)
                                    {
                                        // With nullEntries each element has its own presence flag:
                                        // for size 3 and flags true, false, true, elements 0 and 2
                                        // are built and element 1 stays null. Without nullEntries
                                        // every element is read.
                                        boolean exists2 = !nullEntries || reader.readBoolean();
                                        if (exists2)
                                        {
                                            values[j] = child.createInstance(reader);
                                        }
                                    }
                                    // The field is assigned only after every element is read, so a
                                    // failure mid-array leaves the previous field value in place.
                                    field.set(inst, values);
                                }
                            }
                            else
                            {
                                int size = IFXLengthType.readArrayLength(reader, lengthType);
                                Object[] values = (Object[])Array.newInstance(field.getType().getComponentType(), size);
                                IFXResourceObject child = (IFXResourceObject)desc.childResources.get((int)fields[i].position);

                                for (int j = 0; j < size; j++)
                                {
                                    boolean exists = !nullEntries || reader.readBoolean();
                                    if (exists)
                                    {
                                        values[j] = child.createInstance(reader);
                                    }
                                }
                                field.set(inst, values);
                            }
                            break;

                        // An unknown type reads nothing and only logs; serializeInstance likewise
                        // writes nothing for it, so the two sides stay aligned.
                        default:
                            Log.e("IFXCore", "unsupported field type: " + type);
                    }
                }
                catch (Throwable e)
                {
                    // The original exception is appended to the message as text and is not chained
                    // as the cause.
                    String errorMessage = "Could not deserialize field '" + fieldName + "' of class '" + clazz.getName() + "' ";
                    Log.e("IFXCore", errorMessage + e.getMessage(), e);
                    throw new IOException(errorMessage + e);
                }
            }
        }
    }

    /**
     * Writes the object in the order createInstance reads it. With _implementsSerializable the
     * object writes itself, and neither a selector byte nor the field table is used; otherwise the
     * exact runtime class must be a registered implementation.
     */
    public void serializeInstance(Object inst, IFXWriter writer) throws IOException
    {
        if (_implementsSerializable)
        {
            ((IFXSerializable)inst).serialize(writer);
        }
        else
        {
            Class clazz = inst.getClass();

            ResourceImplDescriptor desc = null;
            // The loop index becomes the selector byte, so the order of the @IFXPolymorphicObject
            // class list fixes each implementation's wire value; reordering that list changes how
            // data written before the change decodes.
            for (int i = 0; i < _implDescriptors.size(); i++)
            {
                ResourceImplDescriptor td = _implDescriptors.get(i);
                if (td.clazz.equals(inst.getClass()))
                {
                    if (_isPolymorphic)
                    {
                        writer.writeByte((byte)i);
                    }
                    desc = td;
                }
            }
            // The match uses equals on the class, so subclasses of registered classes end up here.
            if (desc == null)
            {
                throw new RuntimeException("No registered resource class found for object: " + inst.getClass().getName());
            }

            IFXFieldDescriptor[] fields = desc.fieldDescriptors;

            for (int i = 0; i < fields.length; i++)
            {
                short type = fields[i].type;
                Field field = fields[i].field;
                boolean optional = fields[i].isOptional;
                String fieldName = fields[i].field.getName();
                short lengthType = fields[i].lengthType;
                boolean nullEntries = fields[i].hasNullEntries;
                try
                {
                    switch(type)
                    {
                        case 0: // boolean
                            if (optional)
                            {
                                // Optional values are taken as boxed objects and cast to the
                                // wrapper for the wire type, so the field's declared wrapper must
                                // match or the cast fails inside the try.
                                writer.writeBoolean((Boolean)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeBoolean(field.getBoolean(inst));
                            }
                            break;
                        case 1: // byte
                            if (optional)
                            {
                                writer.writeByte((Byte)field.get(inst), true);
                            }
                            else
                            {
                                // getInt widens byte, short and char fields, and the result is
                                // then narrowed back to the wire width.
                                writer.writeByte((byte)field.getInt(inst));
                            }
                            break;
                        case 2: // unsigned byte
                            if (optional)
                            {
                                writer.writeUnsignedByte((Integer)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeUnsignedByte(field.getInt(inst));
                            }
                            break;
                        case 3: // short
                            if (optional)
                            {
                                writer.writeShort((Short)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeShort((short)field.getInt(inst));
                            }
                            break;
                        case 4: // unsigned short
                            if (optional)
                            {
                                writer.writeUnsignedShort((Integer)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeUnsignedShort(field.getInt(inst));
                            }
                            break;
                        case 5: // 24 bit int
                            if (optional)
                            {
                                writer.writeInt24((Integer)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeInt24(field.getInt(inst));
                            }
                            break;
                        case 6: // int
                            if (optional)
                            {
                                writer.writeInt((Integer)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeInt(field.getInt(inst));
                            }
                            break;
                        case 7: // unsigned int
                            if (optional)
                            {
                                writer.writeUnsignedInt((Long)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeUnsignedInt(field.getLong(inst));
                            }
                            break;
                        case 8: // long
                            if (optional)
                            {
                                writer.writeLong((Long)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeLong(field.getLong(inst));
                            }
                            break;
                        case 9: // float
                            if (optional)
                            {
                                writer.writeFloat((Float)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeFloat(field.getFloat(inst));
                            }
                            break;
                        case 10: // double
                            if (optional)
                            {
                                writer.writeDouble((Double)field.get(inst), true);
                            }
                            else
                            {
                                writer.writeDouble(field.getDouble(inst));
                            }
                            break;
                        case 11: // short string
                            writer.writeShortString((String)field.get(inst), optional);
                            break;
                        case 12: // string
                            writer.writeString((String)field.get(inst), optional);
                            break;
                        case 13: // long string
                            writer.writeLongString((String)field.get(inst), optional);
                            break;
                        case 14: // date
                            writer.writeDate((Date)field.get(inst), optional);
                            break;
                        case 15: // boolean array
                            writer.writeBooleanArray((boolean[])field.get(inst), lengthType, optional);
                            break;
                        case 16: // byte array
                            writer.writeByteArray((byte[])field.get(inst), lengthType, optional);
                            break;
                        case 17: // int array
                            writer.writeIntArray((int[])field.get(inst), lengthType, optional);
                            break;
                        case 18: // short string array
                            writer.writeShortStringArray((String[])field.get(inst), lengthType, optional);
                            break;

                        case 19: // object
                            // A required object that is null fails before anything is written for
                            // it. An optional one gets the presence boolean that case 19 of
                            // deserializeInstance reads first.
                            Object value = field.get(inst);
                            boolean exists = value != null;
                            if (optional)
                            {
                                writer.writeBoolean(exists);
                            }
                            else if (!exists)
                            {
                                throw new RuntimeException("non-optional field cannot be null");
                            }
                            if (exists)
                            {
                                // The child writes its own selector byte when its class is
                                // polymorphic, matching createInstance on the reading side.
                                IFXResourceObject child = (IFXResourceObject)desc.childResources.get((int)fields[i].position);
                                child.serializeInstance(value, writer);
                            }
                            break;
                        case 20: // object array
                            // value and exists were declared in case 19; all cases share one
                            // switch scope, so they are reassigned here rather than redeclared.
                            value = field.get(inst);
                            exists = value != null;
                            if (optional)
                            {
                                writer.writeBoolean(exists);
                            }
                            else if (!exists)
                            {
                                throw new RuntimeException("non-optional field cannot be null");
                            }
                            if (exists)
                            {
                                int size = Array.getLength(value);
                                // The count goes out before any element, using the same lengthType
                                // that readArrayLength uses when reading.
                                IFXLengthType.writeArrayLength(writer, lengthType,  size);
                                IFXResourceObject child = (IFXResourceObject)desc.childResources.get((int)fields[i].position);

                                for (int j = 0; j < size; j++)
                                {
                                    Object subObj = Array.get(value, j);
                                    // The per-element flag is written only under nullEntries, the
                                    // same condition under which the reader reads it.
                                    if (nullEntries)
                                    {
                                        writer.writeBoolean(subObj != null);
                                    }
                                    if(subObj != null)
                                    {
                                        child.serializeInstance(subObj, writer);
                                    }
                                }
                            }
                            break;
                        default:
                            Log.e("IFXCore", "unsupported field type: " + type);
                    }
                }
                catch (Exception e)
                {
                    String errorMessage = "Could not serialize field '" + fieldName + "' of class '" + clazz.getName() + "'";
                    Log.e("IFXCore", errorMessage + e.getMessage(), e);
                    throw new IOException(errorMessage + e);
                }
            }
        }
    }

    public Class<?> getResourceClass()
    {
        return _clazz;
    }

    /**
     * Turns the dotted class name into slash form: a.b.Foo becomes a/b/Foo, and nested classes
     * keep their $ separator.
     */
    public String getResourceClassName()
    {
        return _clazz.getName().replaceAll("\\.", "/");
    }

    /**
     * Flattens the field table into four shorts per field, in position order: type, lengthType,
     * optional (1 or 0) and indexable (1 or 0). With two fields the array has 8 entries, and the
     * second field's optional flag sits at index 6. Types are already resolved, so a configurable
     * type 21 shows its configured type and removed fields are absent. Polymorphic types get an
     * empty array.
     */
    public short[] getFieldDescriptorArray()
    {
        short[] fieldDescs;
        if (_isPolymorphic)
        {
            fieldDescs = new short[0];
        }
        else
        {
            IFXFieldDescriptor[] descs = _implDescriptors.get(0).fieldDescriptors;
            fieldDescs = new short[4 * descs.length];
            for (int i = 0; i < descs.length; i++)
            {
                fieldDescs[4 * i] = descs[i].type;
                fieldDescs[4 * i + 1] = descs[i].lengthType;
                fieldDescs[4 * i + 2] = descs[i].isOptional ? (short)1 : (short)0;
                fieldDescs[4 * i + 3] = descs[i].isIndexable ? (short)1 : (short)0;
            }
        }
        return fieldDescs;
    }

    private void readClass(Class clazz, IFXFieldConfiguration fieldConfig)
    {
        _implDescriptors = new ArrayList<ResourceImplDescriptor>();
        // targetClasses serves only as a marker that implementations were read; its slots are
        // never filled.
        Class[] targetClasses = null;

        Annotation annot = clazz.getAnnotation(IFXPolymorphicObject.class);
        if (annot != null)
        {
            _isPolymorphic = true;
            IFXPolymorphicObject resObj = (IFXPolymorphicObject)annot;
            int nImpl = resObj.classes().length;
            if (nImpl > 0)
            {
                targetClasses = new Class[nImpl];
                for (int i = 0; i < nImpl; i++)
                {
                    ResourceImplDescriptor desc = readImplementation(resObj.classes()[i], fieldConfig);
                    _implDescriptors.add(desc);
                }
            }
        }

        if (targetClasses == null)
        {
            ResourceImplDescriptor desc = readImplementation(clazz, fieldConfig);
            _implDescriptors.add(desc);
        }
    }

    private ResourceImplDescriptor readImplementation(Class clazz, IFXFieldConfiguration fieldConfig)
    {
        ResourceImplDescriptor desc = new ResourceImplDescriptor(clazz);

        Field[] fields = getFields(clazz);

        // Indexed by position, so positions may range up to the count of all fields found,
        // annotated or not.
        IFXFieldDescriptor[] tempFields = new IFXFieldDescriptor[fields.length];
        int numFields = 0;

        for (int j = 0; j < fields.length; j++)
        {
            Field field = fields[j];
            String fieldName = field.getName();
            Annotation[] annotations = field.getAnnotations();
            for (int k = 0; k < annotations.length; k++)
            {
                Annotation annotation = annotations[k];

                if (annotation instanceof IFXSerializableField)
                {
                    IFXSerializableField tdField = (IFXSerializableField)annotation;
                    IFXFieldDescriptor fieldDesc = new IFXFieldDescriptor();

                    short fieldKey = tdField.key();
                    // A removable field needs both a key and a field configuration. When the
                    // configuration reports the key as removed, the field gets no descriptor and
                    // its position slot stays empty, which drops it from both reading and writing.
                    if (tdField.removable())
                    {
                        if (fieldKey == -1)
                        {
                            throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Field '" + fieldName + "' is removable but there is no key specified.");
                        }
                        if (fieldConfig == null)
                        {
                            throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Field '" + fieldName + "' is removable but there is no field configuration object.");
                        }
                        if (fieldConfig.isFieldRemoved(fieldKey))
                        {
                            continue;
                        }
                    }

                    fieldDesc.field = field;
                    fieldDesc.type = tdField.type();

                    // type 21: the actual type is taken from the field configuration
                    if (fieldDesc.type == 21)
                    {
                        // A configurable field needs both a configuration and a key; a result of
                        // -1 from getFieldType means the configuration has no type for that key.
                        if (fieldConfig == null)
                        {
                            throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Field '" + fieldName + "' is configurable but there is no field configuration object.");
                        }
                        if (fieldKey == -1)
                        {
                            throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Field '" + fieldName + "' is configurable but there is no key specified.");
                        }
                        fieldDesc.type = fieldConfig.getFieldType(fieldKey);
                        if (fieldDesc.type == -1)
                        {
                            throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Field '" + fieldName + "' is configurable but the configuration contains no value.");
                        }
                    }

                    fieldDesc.isOptional = tdField.optional();
                    fieldDesc.position = tdField.position();
                    fieldDesc.isIndexable = tdField.indexable();
                    fieldDesc.lengthType = tdField.lengthType();
                    fieldDesc.hasNullEntries = tdField.nullEntries();

                    // Positions must be below the number of fields getFields found and must not
                    // repeat. Gaps are allowed and closed later, so positions 0, 2 and 5 become
                    // wire order 0, 2, 5.
                    if (fieldDesc.position >= fields.length)
                    {
                        throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Invalid position value of field '" + fieldName + "'. Values must be in consecutive order (0,1,...,n)");
                    }
                    if (tempFields[fieldDesc.position] != null)
                    {
                        throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Duplicate position value of field: " + fieldName);
                    }
                    if (fieldDesc.position < 0 || fieldDesc.position >=  fields.length)
                    {
                        throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Invalid position value of field '" + fieldName + "'. Values must be in consecutive order (0,1,...,n)");
                    }
                    // valid length types are 0, 1 and 2
                    if (fieldDesc.lengthType != 0 && fieldDesc.lengthType != 1 && fieldDesc.lengthType != 2)
                    {
                        throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Invalid length type of field: " + fieldName);
                    }
                    // The check uses the resolved type, so a configurable field qualifies when its
                    // configuration makes it type 20.
                    if(fieldDesc.hasNullEntries && fieldDesc.type != 20)
                    {
                        throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Only fields of type object array may have null entries: " + fieldName);
                    }

                    // The child class is the field type, or the component type for arrays. The
                    // configuration may replace it with a subclass registered under this key, and
                    // a class that is not a subtype is rejected.
                    if (fieldDesc.type == 19 || fieldDesc.type == 20)
                    {
                        Class objClass;

                        if (fieldDesc.type == 19)
                        {
                            objClass = field.getType();
                        }
                        else
                        {
                            objClass = field.getType().getComponentType();
                        }
                        if (fieldConfig != null)
                        {
                            Class cclass = fieldConfig.getFieldClass(tdField.key());
                            if (cclass != null)
                            {
                                if (objClass.isAssignableFrom(cclass))
                                {
                                    objClass = cclass;
                                }
                                else
                                {
                                    throw new IllegalArgumentException("Error in class " + clazz.getName() + ": Class " + cclass.getName() + " does not extend " + objClass.getName() + " for field " + fieldName);
                                }
                            }
                        }

                        IFXResourceObject resourceObject;

                        // Reusing the cached entry makes every field of the same class share one
                        // IFXResourceObject.
                        if (_childResourcesCache.containsKey(objClass))
                        {
                            resourceObject = _childResourcesCache.get(objClass);

                        }
                        else
                        {
                            // The object is cached before its class is read, so a class reachable
                            // from its own fields finds this entry instead of recursing without
                            // end.
                            resourceObject = new IFXResourceObject(objClass, fieldConfig, false);
                            _childResourcesCache.put(objClass, resourceObject);
                            resourceObject.readClass(objClass, fieldConfig);
                        }

                        // Keyed by the raw position value, which is how serializeInstance and
                        // deserializeInstance look it up.
                        desc.childResources.put(new Integer(fieldDesc.position), resourceObject);
                    }

                    tempFields[fieldDesc.position] = fieldDesc;
                    numFields++;
                    // Only the first @IFXSerializableField annotation on a field is processed.
                    break;
                }
            }
        }

        // Compacts the slots in ascending position order; this order is the wire order.
        desc.fieldDescriptors = new IFXFieldDescriptor[numFields];

        int n = 0;
        for (int i = 0; i < tempFields.length; i++)
        {
            if (tempFields[i] != null)
            {
                desc.fieldDescriptors[n] = tempFields[i];
                n++;
            }
        }

        return desc;
    }

    /**
     * Collects fields from the class up through its superclasses. When a subclass and a superclass
     * declare the same name, the subclass field wins because it is seen first. Fields are made
     * accessible so private ones can be read and set. The returned order follows HashMap iteration
     * and carries no meaning, since wire order comes from positions.
     */
    private Field[] getFields(Class clazz)
    {
        HashMap<String,Field> fields = new HashMap();

        Class cur = clazz;

        while(cur != null)
        {
            Field[] curFields = cur.getDeclaredFields();

            for (int i = 0; i < curFields.length; i++)
            {
                String fieldName = curFields[i].getName();
                if (!fields.containsKey(fieldName))
                {
                    Field tempField = curFields[i];
                    tempField.setAccessible(true);
                    fields.put(fieldName, tempField);
                }
            }
            cur = cur.getSuperclass();
        }

        Field[] result = fields.values().toArray(new Field[fields.size()]);

        return result;
    }

    /**
     * Layout of one concrete class: its fields in position order and, for object and object-array
     * fields, the child resource keyed by position.
     */
    private static class ResourceImplDescriptor
    {
        private Class clazz;
        private HashMap<Integer,IFXResourceObject> childResources;
        private IFXFieldDescriptor[] fieldDescriptors;

        public ResourceImplDescriptor(Class cl)
        {
            clazz = cl;
            childResources = new HashMap();
        }
    }
}
