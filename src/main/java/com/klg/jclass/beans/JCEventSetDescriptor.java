package com.klg.jclass.beans;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.io.Serializable;

/**
 * Describes an event set of a bean by name, for JCBeanInfo, which turns it into a
 * java.beans.EventSetDescriptor once the bean class is known. The bean must follow the usual
 * pattern: add/remove + listener type name, and the listener interface's methods.
 */
public class JCEventSetDescriptor implements Serializable {

    protected String name;
    protected String listenerClassName;
    protected String[] listenerMethodNames;

    /**
     * @param name the event set name ("action" for ActionListener)
     * @param listenerClassName the listener interface, fully qualified
     * @param listenerMethodNames the listener's methods that deliver the events
     */
    public JCEventSetDescriptor(String name, String listenerClassName, String[] listenerMethodNames) {
        this.name = name;
        this.listenerClassName = listenerClassName;
        this.listenerMethodNames = listenerMethodNames;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds the descriptor of this event set of <code>beanClass</code>.
     */
    public EventSetDescriptor createEventSetDescriptor(Class beanClass)
            throws IntrospectionException, ClassNotFoundException {
        // A missing listener class throws ClassNotFoundException, which JCBeanInfo reports before
        // skipping the event set.
        Class listenerClass = Class.forName(listenerClassName);
        // This uses the simple name; for example, "java.awt.event.ActionListener" gives
        // addActionListener and removeActionListener.
        String type = listenerClassName.substring(listenerClassName.lastIndexOf('.') + 1);
        // This throws IntrospectionException when the bean lacks the add or remove method, or when
        // a listener method is not found.
        return new EventSetDescriptor(beanClass, name, listenerClass, listenerMethodNames,
                                      "add" + type, "remove" + type);
    }
}
