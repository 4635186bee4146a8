package com.klg.jclass.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.Serializable;

/**
 * Describes a bean property by name, for JCBeanInfo, which turns it into a
 * java.beans.PropertyDescriptor once the bean class is known: the property's editor class (by
 * name, null for the default editor) and whether it is a boolean property read by "is" + name.
 */
public class JCPropertyDescriptor implements Serializable {

    protected String name;
    protected String editorClassName;
    protected boolean isBoolean;

    public JCPropertyDescriptor(String name, String editorClassName) {
        this(name, editorClassName, false);
    }

    public JCPropertyDescriptor(String name, String editorClassName, boolean isBoolean) {
        this.name = name;
        this.editorClassName = editorClassName;
        this.isBoolean = isBoolean;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds the descriptor of this property of <code>beanClass</code>.
     * @throws IntrospectionException if the bean has no such property
     * @throws ClassNotFoundException if the editor class is not found
     */
    public PropertyDescriptor createPropertyDescriptor(Class beanClass)
            throws IntrospectionException, ClassNotFoundException {
        PropertyDescriptor pd;
        if (isBoolean) {
            // For example, "enabled" becomes isEnabled and setEnabled. charAt(0) needs a name of
            // at least one character.
            String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            pd = new PropertyDescriptor(name, beanClass, "is" + cap, "set" + cap);
        } else {
            // PropertyDescriptor finds the getter (is or get) and the setter itself; the bean
            // needs both.
            pd = new PropertyDescriptor(name, beanClass);
        }
        // A null editor class name leaves the default editor for the property type.
        if (editorClassName != null)
            pd.setPropertyEditorClass(Class.forName(editorClassName));
        return pd;
    }
}
