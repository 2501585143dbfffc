package com.pelmeria.leshop.common.period;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Utility class to perform any basic reflection 
 * operation on a given class or instance. 
 *
 */
public class ReflectionUtils
{

	// Logger
	private static final String TAG = ReflectionUtils.class.getName();
	
	
	/**
	 * Get field value
	 * @param aClass class
	 * @param fieldName field name
	 * @param instance object instance
	 * @return object
	 */
	public static Object getFieldValue(Class<?> aClass, String fieldName, Object instance)
	{
		try{
			// getDeclaredField finds only fields declared on aClass itself, not inherited ones.
			// Pass null as instance for a static field.
			Field field = aClass.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(instance);
		}catch(Exception e){
			Log.w(TAG, Log.getStackTraceString(e));
		}
		// Any failure is logged and gives null, so null can mean either an error or a real null
		// value.
		return null;
	}
	
	/**
	 * Set a field value
	 * @param aClass class
	 * @param fieldName field name
	 * @param instance object instance
	 * @param value new field value
	 */
	public static void setFieldValue(Class<?> aClass, String fieldName, Object instance, Object value)
	{
		try{
			Field field = aClass.getDeclaredField(fieldName);
			field.setAccessible(true);
			// Failures are only logged, so the caller cannot tell whether the value was set.
			field.set(instance, value);
		}catch(Exception e){
			Log.w(TAG, Log.getStackTraceString(e));
		}
	}
	
	
	/**
	 * Invoke a class method
	 * @param aClass a class to inspect
	 * @param methodName method name
	 * @param parameters parameters
	 * @param instance a class instance
	 * @return object
	 */
	public static Object invokeMethod(Class<?> aClass, String methodName, Class<?>[] parameters, Object instance, Object...args)
	{
		try{
			Class<?>[] cArg = parameters;
			// parameters must match the declared parameter types exactly. Exceptions thrown by the
			// method itself arrive wrapped in InvocationTargetException and are logged.
			Method meth = aClass.getDeclaredMethod(methodName, cArg);
			meth.setAccessible(true);
			return meth.invoke(instance, args);
		}catch(Exception e){
			Log.w(TAG, Log.getStackTraceString(e));
		}
		// Null is returned for void methods, null results and failures alike.
		return null;
	}
}
