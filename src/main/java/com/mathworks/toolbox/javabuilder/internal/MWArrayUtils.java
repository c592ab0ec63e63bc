package com.mathworks.toolbox.javabuilder.internal;

import com.mathworks.toolbox.javabuilder.MWException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Utilities for MWArray and MWStructArray
 */
public class MWArrayUtils {
    /**
     * Convert a java Properties object into an MWStructArray. 
     * 
     * This converts the properties into a 1x1 MWStructArray which has 
     * the properties as fields and the values as values. Both keys and 
     * values need to be strings.
     * 
     * This method relies on there being a public constructor of the form 
     * public MWStructArray( int dimension1, int dimension2, String[] fields )
     * in the returned class.
     * 
     * The return type is a parameterized type, and the actual type of the returned
     * object is the second argument (the 'type' argument).
     * 
     * @param properties the properties that will be turned into an MWStructArray
     * @param type the type of the MWStructArray to construct
     * @return the object of type T that has been constructed
     */
    @SuppressWarnings("unchecked")
	public static <T> T structFromProperties(Properties properties, Class<T> type) {
    	// Properties offers no size that includes default properties, so a first pass over
    	// propertyNames() counts the keys for the field-name array.
    	Enumeration props = properties.propertyNames();
    	int count = 0;
    	while (props.hasMoreElements()) {
    		count++;
    		props.nextElement();
    	}

    	String[] fieldNames = new String[count];
		// Enumerations cannot be rewound, so a fresh one is taken to fill the array counted above.
		props = properties.propertyNames();
    	int i = 0;
    	while (props.hasMoreElements()) {
    		// The cast fails for a non-String key; that exception is not caught here and reaches
    		// the caller.
    		fieldNames[i++] = (String) props.nextElement();
    	}
    	
    	Object newStruct = null;
    	try {
    		// The struct class must have a public (int, int, String[]) constructor; it is built
    		// 1x1 with one field per property name.
    		Constructor<T> c = type.getConstructor( int.class, int.class, String[].class );
    		newStruct = c.newInstance(1, 1, fieldNames);
    		Method setFieldMethod = type.getMethod( "set", String.class, int.class, Object.class );
			for (String fieldName : fieldNames) {
				// Index 1 is the single element of the 1x1 struct (one-based), and each value is
				// read back as a String by getProperty.
				setFieldMethod.invoke(newStruct, fieldName, 1, properties.getProperty(fieldName));
			}
		}  catch(Exception e) {
			// A struct that could not be built or filled is reported, not returned.
			throw new IllegalArgumentException("Issue creating MWStructArray from properties.  Error: " + e.getMessage(), e);
		}
    	
    	return (T) newStruct;
	}

	/**
	 * Convert a java Map object into an MWStructArray. 
	 * 
	 * This works similar to {@link #structFromProperties(Properties, Class)}, except with an arbitary
	 * map, without requiring all keys and values to be converted to strings.
	 * 
	 * Just like {@link #structFromProperties(Properties, Class)}, the return type is a parameterized 
	 * type, and the actual type of the returned object is the second argument (the 'type' argument).
	 * 
	 * @param values the map that will be turned into an MWStructArray
	 * @param type the type of the MWStructArray to construct
	 * @return the object of type T that has been constructed
	 * @throws MWException if there is a problem.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T structFromMap( Map<String, Object> values, Class<T> type ) throws MWException {
		try {
			Constructor<T> c = type.getConstructor( int.class, int.class, String[].class );
			// Field names come from keySet() and values from entrySet() of the same map, so every
			// key set below is a declared field.
			T newStruct = c.newInstance( 1, 1, values.keySet().toArray( new String[ values.size() ] ) );
			Method setFieldMethod = type.getMethod( "set", String.class, int.class, Object.class );
			for ( Map.Entry<String, Object> e : values.entrySet() ) {
				// Values are passed through unconverted; index 1 addresses the only element of the
				// 1x1 struct.
				setFieldMethod.invoke( newStruct, e.getKey(), 1, e.getValue() );
			}
			return newStruct;
		} catch ( Exception e ) {
			// Only the cause's message is kept, so for an InvocationTargetException the text may
			// be null and the original stack trace is lost.
			throw new MWException( "Issue creating MWStructArray from map.  Error: " + e.getMessage() );
		}
	}

	/**
	 * Convert a java Bean into an MWStructArray. 
	 * 
	 * This works similar to {@link #structFromProperties(Properties, Class)}, except with an arbitary
	 * bean, using the fields/values pairs set/get pairs.  The java introspector is used to look at 
	 * the get methods of the bean to determine fields and values.
	 * 
     * Just like {@link #structFromProperties(Properties, Class)}, the return type is a parameterized 
     * type, and the actual type of the returned object is the second argument (the 'type' argument).
	 * 
	 * @param bean the bean that will be turned into an MWStructArray
	 * @param type the type of the MWStructArray to construct
	 * @return the object of type T that has been constructed
	 * @throws MWException if there is a problem.
	 * @throws IntrospectionException if there is a problem interropecting the bean. See java.beans.Introspector for more information.
	 */
	public static <T> T structFromBean( Object bean, Class<T> type ) throws IntrospectionException, MWException {
		// Properties inherited from superclasses are included, which is why getClass must be
		// filtered out below.
		BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
		PropertyDescriptor[] propDescs = beanInfo.getPropertyDescriptors();
		Map<String, Object> values = new HashMap<String, Object>();
		for ( PropertyDescriptor propDesc : propDescs ) {
			Method getter = propDesc.getReadMethod();
			try {
				// Write-only properties have no read method and are skipped; the class property
				// from Object is excluded by name.
				if ( getter != null && !getter.getName().equalsIgnoreCase( "getClass" ) ) {
					// HashMap keeps no property order, so the struct's field order is not the
					// bean's declaration order.
					values.put( propDesc.getName(), getter.invoke( bean ) );
				}
			} catch (IllegalArgumentException e) {
				throw new MWException( "Issue creating MWStructArray from Bean.  Error: " + e.getMessage() );
			} catch (IllegalAccessException e) {
				throw new MWException( "Issue creating MWStructArray from Bean.  Error: " + e.getMessage() );
			} catch (InvocationTargetException e) {
				throw new MWException( "Issue creating MWStructArray from Bean.  Error: " + e.getMessage() );
			}
		}
		// Struct construction and field errors surface as MWException from structFromMap.
		return structFromMap(values, type);
	}
}
