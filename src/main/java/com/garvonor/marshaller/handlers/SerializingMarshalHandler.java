/*
 * Stores an object as a single Java serialization byte array under the empty key and rebuilds it
 * with standard object streams. marshal writes the object through an ObjectOutputStream over an
 * in-memory buffer and puts the bytes; unmarshal reads them back through an ObjectInputStream and
 * returns the one object read. The requested class is not consulted, since the stream itself names
 * the class.
 */
package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This {@link MarshalHandler} implementation is used for Serializing objects to 
 * byte[]'s. This class requires objects to implement {@link java.io.Serializable}
 * or {@link java.io.Externalizable} interfaces.<br>
 * <br>
 * This {@link MarshalHandler} uses the {@link WritableDataContainer#put(String, byte[])}
 * method to store the object's data.
 * 
 *
 */
public class SerializingMarshalHandler implements MarshalHandler{
    
    
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController context) throws MarshallerException{
        Object        obj = null;
        
        try{
            // Bytes that do not begin with a serialization header make this constructor throw an
            // IOException, reported as a MarshallerException.
            ObjectInputStream      in = new ObjectInputStream(new ByteArrayInputStream(dataContainer.getBytes("")));
            obj = in.readObject();
        }catch(IOException e){
            throw new MarshallerException("Exception in deserialization in SerializingMarshalHandler.",e);
        }catch(ClassNotFoundException e){
            // Raised when the class named in the stream cannot be loaded here.
            throw new MarshallerException("Exception in deserialization in SerializingMarshalHandler.",e);
        }
        return(obj);
    }
    
    public void marshal(Object object, MarshalController context, WritableDataContainer dataContainer) throws MarshallerException{
        String                  objectName = null;
        // A null object writes nothing under the empty key.
        if(object != null){
            objectName = "";
            try{
                ByteArrayOutputStream        dos = new ByteArrayOutputStream();
                ObjectOutputStream           out = new ObjectOutputStream(dos);
                out.writeObject(object);
                dataContainer.put(objectName, dos.toByteArray());
            }catch(Exception e){
                throw new MarshallerException("Exception in serialization in SerializingMarshalHandler.",e);
            }
        }
    }
}
