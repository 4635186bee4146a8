package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * This is {@link MarshalHandler} implementation for serializing objects with setter and getter methods.
 * The names of the elements and of the get and set methods are passed to the constructor
 * instead of assuming named get and set patterns.<br>
 * <br>
 * Here is an example using the this {@link Class}:
 * <blockquote><pre>
 * public class TestClass{
 *      private int id = -1;
 *      private String username = null;
 *      public TestClass(){}
 *      public int getId(){
 *          return(id);
 *      }
 *      public void setId(int val){
 *          this.id = val;
 *      }
 *      public String getUsername(){
 *          return(this.username);
 *      }
 *      public void setUsername(String val){
 *          this.username=val;
 *      }
 *  }
 *  </pre></blockquote>
 * The following marshalling implementation should be registered with the {@link Marshaller} 
 * object that this factory is added to:
 *  <blockquote><pre>
 *  marshaller.addMarshalHandler(TestClass.class, new NamedGetterSetterMarshalHandler(TestClass.class, new String[]{"Id", "Username"},new String[]{"getId", "getUsername"},new String[]{"setId", "setUsername"}));
 *  </pre></blockquote>
 * 
 *          
 */
public class NamedGetterSetterMarshalHandler implements MarshalHandler{
    private Class             params[] = null;
    private Object            values[] = null;
    /**
     * Index i of names, getterMethods, getterReturns and setterMethods all describe the same
     * element.
     */
    private String            names[] = null;
    private Method            getterMethods[] = null;
    private Class             getterReturns[] = null;
    private Method            setterMethods[] = null;
    private Constructor       construct  = null;
    /**
     * Default Constructor for an {@link NamedGetterSetterMarshalHandler}.
     * @param objClass - The {@link Class} for which this class initializes
     * @param elementNames - A {@link String} array of the names to insert into the
     * {@link MarshaledDataContainer}
     * @param getMethods - A {@link String} array of the getter method names. The items in this array
     * correspond directly with the {@link String} items in the elementNames array.
     * @param setMethods - A {@link String} array of the setter method names. The items in this array
     * correspond directly with the {@link String} items in the elementNames array.
     * @throws MarshallerException If the functionality of this {@link MarshalHandler} cannot be instantiated.
     */
    public NamedGetterSetterMarshalHandler(Class objClass, String elementNames[], String getMethods[], String setMethods[]) throws MarshallerException{
        this.names = elementNames;
        initMethods(objClass, elementNames, getMethods, setMethods, null, null);
    }
    /**
     * Secondary Constructor for an {@link NamedGetterSetterMarshalHandler}. This allows setter methods
     * to have different data types.
     * @param objClass - The {@link Class} for which this class initializes
     * @param elementNames - A {@link String} array of the names to insert into the
     * {@link MarshaledDataContainer}
     * @param getMethods - A {@link String} array of the getter method names. The items in this array
     * correspond directly with the {@link String} items in the elementNames array.
     * @param setMethods - A {@link String} array of the setter method names. The items in this array
     * correspond directly with the {@link String} items in the elementNames array.
     * @param setterClasses - A {@link Class} array that is used for looking up the variable types that match
     * the number of setter methods.
     * @throws MarshallerException If the functionality of this {@link MarshalHandler} cannot be instantiated.
     */
    public NamedGetterSetterMarshalHandler(Class objClass, String elementNames[], String getMethods[], String setMethods[], Class setterClasses[]) throws MarshallerException{
        this.names = elementNames;
        initMethods(objClass, elementNames, getMethods, setMethods, setterClasses, null);
    }
    /**
     * Default Constructor for an {@link NamedGetterSetterMarshalHandler}.
     * @param objClass - The {@link Class} for which this class initializes
     * @param elementNames - A {@link String} array of the names to insert into the
     * {@link MarshaledDataContainer}
     * @param getMethods - A {@link String} array of the getter method names. The items in this array
     * correspond directly with the {@link String} items in the elementNames array.
     * @param setMethods - A {@link String} array of the setter method names. The items in this array
     * correspond directly with the {@link String} items in the elementNames array.
     * @param constructParams - The parameters that the contructor uses to create this type of object. For
     * example, if the class takes an int and a String, the constructParams will have int.class, String.class.
     * @param constructParamValues - The values that are used for the parameters in order to create a usable 
     * instance of this {@link Class}.
     * @throws MarshallerException If the functionality of this {@link MarshalHandler} cannot be instantiated.
     */
    public NamedGetterSetterMarshalHandler(Class objClass, String elementNames[], String getMethods[], String setMethods[], Class constructParams[], Object constructParamValues[]) throws MarshallerException{
        this.names = elementNames;
        this.params = constructParams;
        this.values = constructParamValues;
        initMethods(objClass, elementNames, getMethods, setMethods, null, constructParams);
    }
    private void initMethods(Class objClass, String elementNames[], String getMethods[], String setMethods[], Class setterClasses[], Class constructParams[]) throws MarshallerException{
        if(getMethods != null){
            this.getterMethods = new Method[getMethods.length];
            this.getterReturns = new Class[getMethods.length];
            for(int i = 0; i < getMethods.length; ++i){
                try{
                    // Each getter must be public and take no arguments.
                    this.getterMethods[i] = objClass.getMethod(getMethods[i], null);
                    this.getterReturns[i] = this.getterMethods[i].getReturnType();
                }catch(NoSuchMethodException e){
                    throw new MarshallerException("Exception in initialization in NamedGettterSetterNodeHandler.",e);
                }
            }
        }
        if(setMethods != null){
            this.setterMethods = new Method[setMethods.length];
            // This loop runs over names, not setMethods. setMethods, and setterClasses when given,
            // must have at least names.length entries. When setterClasses is null, getMethods must
            // as well, or an unchecked exception leaves the constructor.
            for(int i = 0; i < this.names.length; ++i){
                try{
                    Class methodClasses[] = new Class[1];
                    if(setterClasses == null){
                        // Without setterClasses, the setter parameter must equal the getter return
                        // type exactly, e.g. getId() returning int needs setId(int).
                        methodClasses[0] = this.getterMethods[i].getReturnType();
                    }else{
                        methodClasses[0] = setterClasses[i];
                    }
                    this.setterMethods[i] = objClass.getMethod(setMethods[i],methodClasses);
                }catch(NoSuchMethodException e){
                    throw new MarshallerException("Exception in initialization in NamedGettterSetterNodeHandler.",e);
                }
            }
        }
    }
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController context) throws MarshallerException{
        Object        object = null;
        Object            paramValue = null;
        int                 index = 0;
        try{
            if(this.construct == null){
                // A null params array selects the no-argument constructor. The constructor is
                // cached, so the first objClass wins.
                this.construct = objClass.getDeclaredConstructor(this.params);
            }
            object = this.construct.newInstance(this.values);
            ReadableDataContainer           subDataContainer = null;
            Object                          values[] = null;
            Iterator                        i = dataContainer.getDataContainers().iterator();
            while(i.hasNext()){
                subDataContainer = (ReadableDataContainer)i.next();
                // An unknown name yields -1. The setter lookup below then throws
                // ArrayIndexOutOfBoundsException, which is wrapped into a MarshallerException.
                // Every child name must therefore be one of names.
                index = getIndex(subDataContainer.getName());
                // The child is unmarshalled before the index is used, so its unmarshalling runs
                // even when the name is unknown.
                paramValue = context.unmarshal(subDataContainer);
                values = new Object[1];
                values[0] = paramValue;
                this.setterMethods[index].invoke(object, values);
            }
        } catch(NoSuchMethodException e){
            throw new MarshallerException("Exception in deserialization in NamedGettterSetterNodeHandler.",e);
        } catch(IllegalAccessException e){
            throw new MarshallerException("Exception in deserialization in NamedGettterSetterNodeHandler.",e);
        } catch(InvocationTargetException e){
            throw new MarshallerException("Exception in deserialization in NamedGettterSetterNodeHandler.",e);
        } catch(InstantiationException e){
            throw new MarshallerException("Exception in deserialization in NamedGettterSetterNodeHandler.",e);
        } catch(ArrayIndexOutOfBoundsException e){
            throw new MarshallerException("Exception in deserialization in NamedGettterSetterNodeHandler. Check if methodsnames! ",e);
        }
        return(object);
    }
    private int getIndex(String name){
        for(int i = 0; i < this.names.length; ++i){
            // With duplicate names, the first match wins.
            if(name.equals(this.names[i])){
                return(i);
            }
        }
        // Default in case we can't find an index
        return(-1);
    }
    public void marshal(Object object, MarshalController context, WritableDataContainer dataContainer) throws MarshallerException{
        Object                resultObject = null;
        if(this.getterMethods != null){
            // Unlike GetterSetterMarshalHandler, null getter results are also passed on. names
            // must be at least as long as getMethods.
            for(int i = 0; i < this.getterMethods.length; ++i){
                try{
                    resultObject = this.getterMethods[i].invoke(object, null);
                    dataContainer.put(context.marshal(this.names[i], resultObject, this.getterReturns[i]));
                }catch(IllegalAccessException e){
                    throw new MarshallerException("Exception in serialization in NamedGettterSetterNodeHandler.",e);
                }catch(InvocationTargetException e){
                    throw new MarshallerException("Exception in serialization in NamedGettterSetterNodeHandler.",e);
                }
            }
        }
    }
}
