/*
 * Copies an object's public instance fields to and from a data container by reflection. marshal
 * walks the public fields of the object's runtime class, skipping static and transient ones, and
 * adds the container the controller returns for each name, value and declared type. unmarshal
 * first builds an instance, then for each named sub container finds the public field of that name,
 * has the controller decode the sub container and assigns the result. The only state kept between
 * calls is the constructor parameter types and arguments given at construction.
 */
package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * This {@link MarshalHandler} uses reflection to serialize and deserialize the public fields of an object.
 * Each {@link Field} is stored under its {@link Field#getName()} value.<br><br>
 * This {@link MarshalHandler} skips transient and static fields by checking the {@link Modifier#TRANSIENT}
 * and {@link Modifier#STATIC} flags of {@link Field#getModifiers()}.<br><br>
 * 
 * 
 *
 */
public class ReflectionMarshalHandler implements MarshalHandler{
    /**
     * Constructor parameter types; while null, unmarshal uses the class's no-argument constructor
     * through Class.newInstance.
     */
    private Class         params[] = null;
    /**
     * Arguments for that constructor; they must match params in count and order.
     */
    private Object        values[] = null;
    
    /**
     * Default Constructor.
     */
    public ReflectionMarshalHandler(){
        super();
    }
    /**
     * Secondary Constructor for allocating special {@link Class} objects.
     */
    public ReflectionMarshalHandler(Class params[],Object values[]){
        this.params = params;
        this.values = values;
    }
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController context) throws MarshallerException{
        Object        object = null;
        try{
            if(this.params == null){
                object = objClass.newInstance();
            }else{
                // The constructor is looked up on every call rather than kept, so one handler can
                // serve several classes sharing the same parameter list.
                Constructor construct = objClass.getDeclaredConstructor(this.params);
                object = construct.newInstance(this.values);
            }
        }catch(NoSuchMethodException e){
            throw new MarshallerException("Exception in deserialization in ReflectionMarshalHandler.",e);
        } catch(IllegalAccessException e){
            throw new MarshallerException("Exception in deserialization in ReflectionMarshalHandler.",e);
        } catch(InvocationTargetException e){
            throw new MarshallerException("Exception in deserialization in ReflectionMarshalHandler.",e);
        } catch(InstantiationException e){
            throw new MarshallerException("Exception in deserialization in ReflectionMarshalHandler.",e);
        }
        Iterator                i;
        ReadableDataContainer   subDataContainer = null;
        String            fieldName = null;
        Field             field = null;
        Object            value = null;
        // Each sub container stands for one field, named by its container name; a name with no
        // public field on objClass aborts the whole object, even after earlier fields were set.
        for(i = dataContainer.getDataContainers().iterator(); i.hasNext(); ){
            subDataContainer = (ReadableDataContainer)i.next();
            try{
                fieldName = subDataContainer.getName();
                // getField also finds inherited public fields, and the lookup comes before
                // decoding, so nothing is unmarshalled for an unknown name.
                field = objClass.getField(fieldName);
                value = context.unmarshal(subDataContainer);
                // A final field makes set throw IllegalAccessException, which becomes a
                // MarshallerException.
                field.set(object, value);
            } catch(NoSuchFieldException e){
                throw new MarshallerException("Exception in deserialization in ReflectionMarshalHandler.",e);
            } catch(IllegalAccessException e){
                throw new MarshallerException("Exception in deserialization in ReflectionMarshalHandler.",e);
            }
        }
        return(object);
    }
    
    public void marshal(Object object, MarshalController context, WritableDataContainer dataContainer) throws MarshallerException{
        // The object must be non-null; its runtime class decides the fields, so a subclass
        // instance also writes the public fields it adds.
        Class            objClass = object.getClass();
        Field            fields[] = objClass.getFields();
        for (int i = 0; i < fields.length; ++i){
            if(Modifier.isTransient(fields[i].getModifiers()) == false && Modifier.isStatic(fields[i].getModifiers()) == false){
                try{
                    // Null field values are passed on too, together with the declared field type
                    // rather than the value's class.
                    dataContainer.put(context.marshal(fields[i].getName(), fields[i].get(object), fields[i].getType()));
                }catch(IllegalAccessException e){
                    throw new MarshallerException("Exception in serialization in ReflectionMarshalHandler.",e);
                }
            }
        }
    }
}
