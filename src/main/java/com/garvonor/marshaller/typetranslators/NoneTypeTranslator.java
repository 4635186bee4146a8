/*
 * A type translator that does no mapping: a class's type name is its fully qualified name, and a
 * name is turned back into a class with Class.forName.
 */
package com.garvonor.marshaller.typetranslators;

import com.emc.centera.util.Assert;
import com.garvonor.marshaller.TypeTranslator;

public class NoneTypeTranslator
    implements TypeTranslator
{

    public NoneTypeTranslator()
    {
    }

    public String getType(Class clazz)
    {
        Assert.checkForNull(clazz, "Class");
        return clazz.getName();
    }

    public String getType(Object obj, Class clazz)
    {
        return getType(clazz);
    }

    /**
     * Translations are ignored, so registering a name never affects getType or getClass.
     */
    public void addTranslation(Class clazz, String s)
    {
    }

    public Class getClass(String type)
    {
        Assert.checkForNull(type, "Type");
        Class result = null;
        try {
            result = Class.forName(type);
        }
        catch(ClassNotFoundException e) {
            // An unknown name yields null rather than an exception.
            return null;
        }
        return result;
    }
}
