/*
 * Stores a Date as its millisecond time in the container's unnamed long value, and rebuilds it by
 * calling objClass's constructor that takes a single long. This way a subclass with such a
 * constructor, for example java.sql.Timestamp, comes back as its own type. Reflection failures are
 * wrapped in MarshallerException.
 */
package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

/**
 * Marshalhandler that marshals and unmarshals the java.util.Date class
 */
public class DateMarshalHandler implements MarshalHandler {

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#unmarshal(java.lang.Class, com.garvonor.marshaller.ReadableDataContainer, com.garvonor.marshaller.MarshalController)
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        // If no value is stored, date is null, and unboxing it for the long parameter makes
        // newInstance throw IllegalArgumentException, which propagates unchanged.
        Long date = dataContainer.getLong("");
        Class[] params = { long.class };
        // Reflection unboxes this Long to match the primitive long parameter.
        Object[] values = { date };

        Object obj = null;
        Constructor construct = null;
        try {
            // getDeclaredConstructor also finds non-public constructors, but calling an
            // inaccessible one fails with IllegalAccessException, which is wrapped below.
            construct = objClass.getDeclaredConstructor(params);
            obj = construct.newInstance(values);
        } catch (InvocationTargetException e) {
            throw new MarshallerException("Exception in deserialization in DateMarshalHandler.", e);
        } catch (NoSuchMethodException e) {
            throw new MarshallerException("Exception in deserialization in DateMarshalHandler.", e);
        } catch (InstantiationException e) {
            throw new MarshallerException("Exception in deserialization in DateMarshalHandler.", e);
        } catch (IllegalAccessException e) {
            throw new MarshallerException("Exception in deserialization in DateMarshalHandler.", e);
        }

        return obj;
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#marshal(java.lang.Object, com.garvonor.marshaller.MarshalController, com.garvonor.marshaller.WritableDataContainer)
     */
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        if (object != null) {
            Date date = (Date) object;
            // Milliseconds since the epoch, for example one second past the epoch stores 1000.
            dataContainer.put("", date.getTime());
        }
    }

}
