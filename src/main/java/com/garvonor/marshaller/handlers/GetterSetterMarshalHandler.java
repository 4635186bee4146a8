package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a {@link MarshalHandler} implementation for serializing objects with setter and getter methods.
 * <br><br>
 * Every public method whose name starts with "get" (except getClass) is used as a getter. The field name
 * is the method name without the "get" prefix. When marshalling, every non-null getter value is marshalled
 * under its field name. When unmarshalling, each sub container is passed to the setter named "set" followed
 * by the field name, if one exists that takes the getter's return type.
 * <br><br>
 * If no class is given to the constructor, the methods are looked up on the first call of marshal or unmarshal.
 */
public class GetterSetterMarshalHandler implements MarshalHandler {
    private static final String GETTER_PREFIX = "get";
    private static final String SETTER_PREFIX = "set";
    /**
     * Used as the substring offset, e.g. "getName" (prefix length 3) gives the field name "Name".
     */
    private static final int    GETTER_PREFIX_LENGTH = GETTER_PREFIX.length();
    private Class                                                                                     params[] = null;
    private Object values[] = null;
    private Method            methods[]     = null;
    private HashMap                                                                         getterMethods             = new HashMap();
    private HashMap                                                                         setterMethods             = new HashMap();
    private HashMap                                                                   returnTypes                           = new HashMap();
    private Constructor construct  = null;
    /**
     * Set by init. The class-taking constructors set it at once; the default constructor leaves it
     * false until the first marshal or unmarshal supplies the class. After that the method maps
     * stay fixed, even if later calls pass other classes.
     */
    private boolean initialized = false;
/**
 * Default Constructor that does not intialize the {@link GetterSetterMarshalHandler}. Initialization will happen on first call of marshal or unmarshal.
 */
	public GetterSetterMarshalHandler() {
		super();
	}
/**
 * Constructor that initializes the {@link GetterSetterMarshalHandler} for the given class.
 */
	public GetterSetterMarshalHandler(Class baseClass) {
		init(baseClass);
	}
/**
 * Constructor that initializes the {@link GetterSetterMarshalHandler} for the given class and uses the given
 * constructor parameter types and values when creating objects.
 */
	public GetterSetterMarshalHandler(Class baseClass, Class[] params, Object[] values) {
		this.params = params;
		this.values = values;
		init(baseClass);
	}
/**
 * Collects the getter and setter methods of the given class.
 */
	public void init(Class baseClass) {
		this.methods = baseClass.getMethods();
		if (this.methods != null) {
			String fieldName = null;
			Method getterMethod = null;
			for (int i = 0; i < this.methods.length; ++i) {
				try {
					// getClass is excluded so that the Class object is not marshalled as a field.
					// Every other name starting with "get" counts, including getters that take
					// arguments, which marshal later skips.
					if (this.methods[i].getName().startsWith(GETTER_PREFIX) && (this.methods[i].getName().equals("getClass") == false)) {
						fieldName = this.methods[i].getName().substring(GETTER_PREFIX_LENGTH);
						// The getter is stored before the setter lookup, so a missing setter still
						// leaves the field marshallable.
						this.getterMethods.put(fieldName, this.methods[i]);
						Class returnType = this.methods[i].getReturnType();
						this.returnTypes.put(fieldName, returnType);
						Class[] classes = { returnType };
						// The setter must take exactly the getter's return type, e.g. getAge()
						// returning int needs setAge(int); setAge(Integer) is not found.
						getterMethod = baseClass.getMethod(new StringBuffer(SETTER_PREFIX).append(fieldName).toString(), classes);
						this.setterMethods.put(fieldName, getterMethod);
					}
				} catch (NoSuchMethodException e) {
					// Getter without a matching setter; it is only used for marshalling.
				}
			}
		}
		initialized = true;
	}
	public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController context) throws MarshallerException {
		if (!initialized) {
			init(objClass);
		}
		Object object = null;
		String fieldName = null;
		try {
			if (this.construct == null) {
				// A null params array selects the no-argument constructor. The constructor is
				// cached, so every later call builds instances of the first class seen.
				this.construct = objClass.getDeclaredConstructor(params);
			}
			object = this.construct.newInstance(this.values);
			ReadableDataContainer subDataContainer = null;
			Object[] values = null;
			Object paramValue = null;
			Iterator i = dataContainer.getDataContainers().iterator();
			Method method = null;
			while (i.hasNext()) {
				subDataContainer = (ReadableDataContainer)i.next();
				fieldName = subDataContainer.getName();
				// Unnamed sub containers, and names without a setter, are skipped silently.
				if (fieldName != null) {
					paramValue = context.unmarshal(subDataContainer);
					values = new Object[1];
					values[0] = paramValue;
					method = (Method)this.setterMethods.get(fieldName);
					if (method != null) {
						method.invoke(object, values);
					}
				}
			}
		} catch (NoSuchMethodException e) {
			throw new MarshallerException(new StringBuffer("Exception in deserialization in GettterSetterNodeHandler. class:").append(objClass.getName()).append("method:").append(fieldName).toString(), e);
		} catch (IllegalAccessException e) {
			throw new MarshallerException("Exception in deserialization in GettterSetterNodeHandler.", e);
		} catch (InvocationTargetException e) {
			throw new MarshallerException("Exception in deserialization in GettterSetterNodeHandler.", e);
		} catch (InstantiationException e) {
			throw new MarshallerException("Exception in deserialization in GettterSetterNodeHandler.", e);
		}
		return (object);
	}
	public void marshal(Object object, MarshalController context, WritableDataContainer dataContainer) throws MarshallerException {
		if (!initialized) {
			// A null object fails here with a NullPointerException on the first, uninitialized
			// call.
			init(object.getClass());
		}
		Method method = null;
		String fieldName = null;
		Class returnType = null;
		Object value = null;
		// HashMap iteration order is not fixed, so the order of the written fields can vary.
		Iterator i = this.getterMethods.keySet().iterator();
		while (i.hasNext()) {
			fieldName = (String)i.next();
			method = (Method)this.getterMethods.get(fieldName);
			returnType = (Class)this.returnTypes.get(fieldName);
			try {
				value = method.invoke(object, null);
				// Null values are not written, so on unmarshal the setter is never called and the
				// field keeps its constructor value.
				if (value != null) {
					dataContainer.put(context.marshal(fieldName, value, returnType));
				}
			} catch (IllegalAccessException e) {
				throw new MarshallerException("Exception in serialization in GettterSetterNodeHandler.", e);
			} catch (InvocationTargetException e) {
				throw new MarshallerException("Exception in serialization in GettterSetterNodeHandler.", e);
			} catch (IllegalArgumentException e) {
				/*
				 * The getter cannot be called on this object (e.g. it takes arguments); it is skipped.
				 */
			}
		}
	}
}
