/*
 * Converts objects to and from a single string stored under the empty key of a data container.
 * marshal writes the object's toString() text. unmarshal reads that text back and passes it to the
 * target class's one-argument String constructor, which it finds by reflection. The constructor is
 * looked up on the first unmarshal call and kept in the construct field, and each later call on
 * the same handler reuses it.
 */
package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class StringValueNodeHandler
    implements MarshalHandler
{

    public StringValueNodeHandler()
    {
        construct = null;
    }

    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController marshalcontroller)
        throws MarshallerException
    {
        String value = dataContainer.getString("");
        Object out = null;
        try {
            // Only the first call reaches this lookup. After that, objClass is not consulted and
            // the cached constructor builds every result.
            if(construct == null)
            {
                Class params[] = {
                    stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
                };
                // getDeclaredConstructor also finds non-public constructors. Calling one that is
                // not accessible fails in newInstance with IllegalAccessException, which is
                // wrapped below.
                Constructor con = objClass.getDeclaredConstructor(params);
                construct = con;
            }
            Object values[] = {value};
            out = construct.newInstance(values);
        }
        catch(IllegalAccessException e)
        {
            // Each reflection failure, including an exception thrown by the constructor itself, is
            // rethrown as MarshallerException with the original as its cause.
            throw new MarshallerException("Exception in deserialization in StringValueNodeHandler.", e);
        }
        catch(InvocationTargetException e) {
            throw new MarshallerException("Exception in deserialization in StringValueNodeHandler.", e);
        }
        catch(InstantiationException e) {
            throw new MarshallerException("Exception in deserialization in StringValueNodeHandler.", e);
        }
        catch(NoSuchMethodException e) {
            throw new MarshallerException("Exception in deserialization in StringValueNodeHandler.", e);
        }
        return out;
    }

    public void marshal(Object object, MarshalController marshalcontroller, WritableDataContainer datacontainer)
        throws MarshallerException
    {
        // A null object writes nothing, so the empty key stays absent from the container.
        if(object != null)
            datacontainer.put("", object.toString());
    }

    static Class classForName(String x0)
    {
        try {
            return Class.forName(x0);
        }
        catch(ClassNotFoundException x1) {
            // Turns the checked lookup failure into an unchecked error and keeps the original
            // exception as its cause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(x1);
        }
    }

    private Constructor construct;
    static Class stringClass;
}
