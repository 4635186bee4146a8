package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is {@link MarshalHandler} implementation for serializing {@link Enumeration} classes.
 * The names of a getter method and a static setter method are passed to the constructor.
 * The object receives an empty string ("") as a key identifier to the DataContainer.
 * This is done as the string representation of the {@link Enumeration} is the value.<br>
 * <br>
 * Here is an example of how to use it using this {@link Enumeration}:
 * <blockquote><pre>
 * public enum ItemIdType{
 *        ItemID,
 *        Sequence,
 *        Unknown;
 *  
 *  
 *        public static ItemIdType lookupType(String itemIdType){
 *          String type = itemIdType;
 *        
 *          if(type != null){
 *              ItemIdType      id;
 *              for(int i = 0; i < ItemIdType.values().length; ++i){
 *                  id = ItemIdType.values()[i];
 *                  if(type.equals(id.name())){
 *                      return(id);
 *                  }
 *              }
 *          }
 *          return(ItemIdType.Unknown);
 *      }
 *  
 *      public String toString(){
 *          String value = null;
 *          // define the values for externalization to xml
 *          switch(this){
 *              case ItemID:  value="ItemID";break;
 *              case Sequence:value="Sequence";break;
 *              default:      value="Unknown";
 *          }
 *          return(value);
 *      }
 *  }
 * </pre></blockquote>
 * The following marshalling implementation should be registered with the {@link Marshaller} object that this factory is added to:
 * <blockquote><pre>
 * marshaller.addMarshalHandler(ItemIdType.class, new EnumerationMarshalHandler(ItemIdType.class,"toString","lookupType"));
 * </pre></blockquote>
 * 
 */
public class EnumerationMarshalHandler implements MarshalHandler {
	private Method get = null;
	private Method set = null;
/**
 * Default Constructor for an {@link Enumeration} {@link MarshalHandler}.
 * @param clazz The {@link Class} object that this {@link MarshalHandler} should register.
 * @param getMethod The non-static method that returns the value whose string form is placed into the {@link DataContainer} object.
 * @param setMethod The static method that takes in the string value that is obtained from the {@link DataContainer} object.
 * @throws MarshallerException If the functionality of this {@link MarshalHandler} cannot be instantiated.
 */
	public EnumerationMarshalHandler(Class clazz, String getMethod, String setMethod) throws MarshallerException {
		try {
			Class			params[] = { String.class };
			// The setter must be public and take exactly one String. It must also be static,
			// because unmarshal invokes it with a null target.
			this.set = clazz.getMethod(setMethod, params);
			// A null parameter array looks up a public no-argument method. Inherited methods such
			// as toString are found too.
			this.get = clazz.getMethod(getMethod, null);
			this.get.toString();
		} catch (SecurityException e) {
			throw new MarshallerException(e);
		} catch (NoSuchMethodException e) {
			throw new MarshallerException(e);
		}
	}
	public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController context) throws MarshallerException {
		// The empty key matches the key marshal writes under, so both sides must keep using "".
		String value = dataContainer.getString("");
		Object obj = null;
		try {
			Object values[] = { value};
			// The static method alone maps the string back, e.g. lookupType("Sequence") returns
			// Sequence and an unmatched string returns Unknown. Exceptions thrown inside it arrive
			// here wrapped in InvocationTargetException.
			obj = set.invoke(null, values);
		} catch (IllegalAccessException e) {
			throw new MarshallerException(new StringBuffer("Exception in deserialization in EnumerationMarshalHandler:").append(e.getMessage()).toString(), e);
		} catch (InvocationTargetException e) {
			throw new MarshallerException(new StringBuffer("Exception in deserialization in EnumerationMarshalHandler:").append(e.getMessage()).toString(), e);
		}
		return (obj);
	}
	public void marshal(Object object, MarshalController context, WritableDataContainer dataContainer) throws MarshallerException {
		String objectName = null;
		// A null object writes nothing into the container.
		if (object != null) {
			objectName = "";
			try {
				// If the getter returns null, calling toString throws a NullPointerException,
				// which is not turned into a MarshallerException.
				String value = get.invoke(object, null).toString();
				dataContainer.put(objectName, value);
			} catch (InvocationTargetException e) {
				throw new MarshallerException(new StringBuffer("Exception in serialization:").append(e.getMessage()).toString(), e);
			} catch (IllegalAccessException e) {
				throw new MarshallerException(new StringBuffer("Exception in serialization:").append(e.getMessage()).toString(), e);
			}
		}
	}
}
