/*
 * Marshals java.sql.Timestamp values as text under the empty key, writing them with toString and
 * reading them back with Timestamp.valueOf.
 */
package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.sql.Timestamp;

public class TimestampMarshalHandler
    implements MarshalHandler
{

	public Object unmarshal(Class objClass, ReadableDataContainer datacontainer, MarshalController marshalcontroller)
        throws MarshallerException
    {
        String value = datacontainer.getString("");
        // valueOf accepts the JDBC escape form yyyy-mm-dd hh:mm:ss[.fffffffff], the same form
        // toString produces. Any other text throws IllegalArgumentException, which is not wrapped
        // in MarshallerException.
        return Timestamp.valueOf(value);
    }

    public TimestampMarshalHandler()
    {
    }

    public void marshal(Object obj, MarshalController marshalcontroller, WritableDataContainer datacontainer)
        throws MarshallerException
    {
        datacontainer.put("", obj.toString());
    }
}
