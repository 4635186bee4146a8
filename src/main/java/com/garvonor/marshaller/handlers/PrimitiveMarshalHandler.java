package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This {@link MarshalHandler} implementation handles the marshalling  and 
 * unmarshalling of objects as {@link String}'s using the {@link ReadableDataContainer#getString(String)}
 * and {@link WritableDataContainer#put(String, String)} methods.
 * Marshalling stores the object's toString() value. <br><br>
 * For the unmarshalling case, this handler creates an instance of the class given to the
 * constructor by calling its constructor that takes a single {@link String}.
 *
 */
public class PrimitiveMarshalHandler implements MarshalHandler{
	/**
	 * When null, the String constructor is looked up from objClass on every unmarshal call and is
	 * not cached.
	 */
	private Constructor construct = null;
/**
 * Default Constructor.
 */
	public PrimitiveMarshalHandler() {
		super();
	}
/**
 * Secondary constructor that looks up the {@link String} constructor of the given class.
 */
	public PrimitiveMarshalHandler(Class primitiveClass) throws MarshallerException {
		try {
			Class	params[] = { String.class };
			// Requires a constructor taking one String, e.g. Integer: marshal writes "42" via
			// toString and unmarshal calls new Integer("42").
			this.construct = primitiveClass.getDeclaredConstructor(params);
		} catch (NoSuchMethodException e) {
			throw new MarshallerException("Exception in construction in PrimitiveMarshalHandler.", e);
		}
	}
	public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController context) throws MarshallerException {
		// The empty key matches the key marshal writes under.
		String value = dataContainer.getString("");
		Object obj = null;
		try {
			Object values[] = { value };
			Constructor c = this.construct;
			if (c == null) {
				Class	params[] = { String.class };
				c = objClass.getDeclaredConstructor(params);
			}
			// Exceptions thrown by the constructor, e.g. NumberFormatException for "abc", arrive
			// wrapped in InvocationTargetException.
			obj = c.newInstance(values);
		} catch (IllegalAccessException e) {
			throw new MarshallerException("Exception in deserialization in PrimitiveMarshalHandler.", e);
		} catch (InvocationTargetException e) {
			throw new MarshallerException("Exception in deserialization in PrimitiveMarshalHandler.", e);
		} catch (InstantiationException e) {
			throw new MarshallerException("Exception in deserialization in PrimitiveMarshalHandler.", e);
		} catch (NoSuchMethodException e) {
			throw new MarshallerException("Exception in deserialization in PrimitiveMarshalHandler.", e);
		}
		return (obj);
	}
	public void marshal(Object object, MarshalController context, WritableDataContainer dataContainer) throws MarshallerException {
		// A null object writes nothing into the container.
		if (object != null) {
			dataContainer.put("", object.toString());
		}
	}
}
