package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This is a {@link MarshalHandler} implementation that only creates a new instance
 * of the requested class through its declared constructor when unmarshalling.
 * Marshalling writes nothing.
 */
public class MarshalNodeHandler implements MarshalHandler{
    /**
     * Left null by the default constructor, which makes the lookup below select the no-argument
     * constructor.
     */
    private Class         params[] = null;
    private Object        values[] = null;
    private Constructor   construct  = null;
    
    /**
     * Default Constructor. The no-argument constructor of the class is used when unmarshalling.
     */
    public MarshalNodeHandler(){
        super();
    }
    /**
     * Constructor that stores the constructor parameter types and values used when unmarshalling.
     * The {@link Constructor} object is looked up on the first call of unmarshal.
     */
    public MarshalNodeHandler(Class params[],Object values[]){
        this.params = params;
        this.values = values;
    }
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController context) throws MarshallerException{
        Object        object = null;
        try{
            if(this.construct == null){
                // The constructor is cached on the first call, so later calls build the first
                // class seen, whatever objClass is passed.
                this.construct = objClass.getDeclaredConstructor(this.params);
            }
            // The data container is never read. The object carries only the state its constructor
            // gives it.
            object = this.construct.newInstance(this.values);
        } catch(IllegalAccessException e){
            throw new MarshallerException("Exception in deserialization in MarshalNodeHandler.",e);
        } catch(InvocationTargetException e){
            throw new MarshallerException("Exception in deserialization in MarshalNodeHandler.",e);
        } catch(InstantiationException e){
            throw new MarshallerException("Exception in deserialization in MarshalNodeHandler.",e);
        } catch(NoSuchMethodException e){
            throw new MarshallerException("Exception in deserialization in MarshalNodeHandler.",e);
        }
        return(object);
    }
    /**
     * Writes nothing, so a round trip keeps only the object's type.
     */
    public void marshal(Object object, MarshalController context, WritableDataContainer dataContainer){
        
    }
}
