package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MarshalHandler that invokes a specific constructor to restore an object during deserialization.
 */
public class ConstructorMarshalHandler implements MarshalHandler {

    /**
     * These are the constructor parameter types. When built from field names, they are the getter
     * return types in fieldNames order.
     */
    private Class[] clazzes;

    private Class clazz;

    private Method[] getters;

    /**
     * Mirrors fieldNames so that a child's name gives its argument position.
     */
    private List fieldList;

    private String[] fieldNames;

    public ConstructorMarshalHandler() {
        super();
    }

    /**
     * Constructs the handler to invoke the constructors for the given class with the given fields. The fields that should be marshalled
     * will be the (get...) methods as given in the given +fieldNames+.
     *
     * @param clazz - the clazz containing the constructor and getters
     * @param fieldNames - the list of fieldnames for which getters must exist having names formed by concatenating 'get' with the fieldName.
     * @throws MarshallerException - if a getter cannot be obtained
     */
    public ConstructorMarshalHandler(Class clazz, String[] fieldNames) throws MarshallerException {
        this.clazz = clazz;
        this.fieldNames = fieldNames;

        getters = new Method[fieldNames.length];
        clazzes = new Class[fieldNames.length];
        fieldList = new ArrayList();
        int i = 0;
        while (i < fieldNames.length) {
            fieldList.add(fieldNames[i]);
            // The name is "get" plus the field name as given, with no case change, so field "Name"
            // needs a public getName().
            String methodName = "get" + fieldNames[i];
            try {
                getters[i] = clazz.getMethod(methodName, null);
                clazzes[i] = getters[i].getReturnType();
            } catch (SecurityException e) {
                throw new MarshallerException(e);
            } catch (NoSuchMethodException e) {
                throw new MarshallerException(e);
            }
            i++;
        }
    }

    /**
     * Constructs the handler to invoke the constructors for any class of which the types are given in +clazzes+.
     *
     * @param clazzes - an array of classes that is used to determine the constructor for which the arguments classes all are assignable.
     */
    public ConstructorMarshalHandler(Class[] clazzes) {
        // No getters exist with this constructor. Marshal then writes nothing, and unmarshal takes
        // arguments in child order.
        this.clazzes = clazzes;

    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#unmarshal(java.lang.Class, com.garvonor.marshaller.ReadableDataContainer, com.garvonor.marshaller.MarshalController)
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        Object object = null;

        try {

            List dataContainers = dataContainer.getDataContainers();
            Object[] values = new Object[dataContainers.size()];
            Class[] tempClazzes = new Class[dataContainers.size()];

            int index = 0;
            Iterator i = dataContainers.iterator();
            while (i.hasNext()) {
                ReadableDataContainer subDataContainer = (ReadableDataContainer) i.next();
                // With field names, a child's position comes from its name, so children may arrive
                // in any order and the increment below is overwritten. Without them, position
                // follows child order.
                if (fieldList != null) {
                    index = fieldList.indexOf(subDataContainer.getName());
                }
                values[index] = controller.unmarshal(subDataContainer);
                if (clazzes == null) {
                    // Without declared types, a constructor matches only if each parameter accepts
                    // the runtime class of its value.
                    tempClazzes[index] = values[index].getClass();
                } else {
                    tempClazzes[index] = clazzes[index];
                }
                index++;
            }

            // Candidates come from getDeclaredConstructors, so non-public constructors are
            // included too.
            Constructor construct = determineConstructor(objClass, tempClazzes);
            object = construct.newInstance(values);

        } catch (IllegalAccessException e) {
            throw new MarshallerException("Exception in deserialization in ConstructorMarshalHandler:" + objClass.getName(), e);
        } catch (InvocationTargetException e) {
            throw new MarshallerException("Exception in deserialization in ConstructorMarshalHandler." + objClass.getName(), e);
        } catch (InstantiationException e) {
            throw new MarshallerException("Exception in deserialization in ConstructorMarshalHandler." + objClass.getName(), e);
        }

        return object;

    }

    private Constructor determineConstructor(Class objClass, Class[] clazzes) throws MarshallerException {
        // The first match depends on the order getDeclaredConstructors returns, which the platform
        // does not specify.
        List constructors = findConstructorsWithParams(objClass.getDeclaredConstructors(), clazzes);
        if (constructors.size() == 0) {
            String clazzesDescription = "";
            for (int i = 0; i < clazzes.length; i++) {
                clazzesDescription += ("") + clazzes[i].getName() + ";";
            }
            throw new MarshallerException("No constructor found for " + objClass.getName() + " with " + clazzesDescription);
        }
        // So far there is no way to prioritize multiple constructors so just take the first one.
        return (Constructor) constructors.get(0);
    }

    private List findConstructorsWithParams(Constructor[] constructors, Class[] clazzes) {
        List result = new ArrayList();
        for (int i = 0; i < constructors.length; i++) {
            Class[] constructorClazzes = constructors[i].getParameterTypes();
            if (isCompatible(constructorClazzes, clazzes)) {
                result.add(constructors[i]);
            }
        }
        return result;
    }

    private boolean isCompatible(Class[] constructorClazzes, Class[] clazzes) {
        // The parameter count must match exactly, and each parameter must accept its argument: a
        // Number parameter accepts an Integer, but an Integer parameter does not accept a Number.
        if (constructorClazzes.length != clazzes.length) {
            return false;
        }
        for (int i = 0; i < clazzes.length; i++) {
            if (!constructorClazzes[i].isAssignableFrom(clazzes[i])) {
                return false;
            }
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#marshal(java.lang.Object, com.garvonor.marshaller.MarshalController, com.garvonor.marshaller.WritableDataContainer)
     */
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {

        // Fields are written in fieldNames order and named by field name, which unmarshal maps
        // back through fieldList.
        if (getters != null) {
            int i = 0;
            while (i < getters.length) {
                try {
                    Object resultObject = getters[i].invoke(object, null);
                    // For a null result the declared return type is passed, so the controller
                    // always receives a type.
                    Class clazz = (resultObject != null ? resultObject.getClass() : getters[i].getReturnType());
                    dataContainer.put(controller.marshal(fieldNames[i], resultObject, clazz));
                    // The index advances only after a successful marshal. Any failure leaves the
                    // loop by throwing.
                    i++;
                } catch (IllegalAccessException e) {
                    throw new MarshallerException("Exception in serialization in NamedGettterSetterNodeHandler.", e);
                } catch (InvocationTargetException e) {
                    throw new MarshallerException("Exception in serialization in NamedGettterSetterNodeHandler.", e);
                }
            }
        }

    }

}
