package com.garvonor.marshaller.typetranslators;

import java.util.HashMap;
import java.util.Map;

/**
 * Translator that stores a class under the name given to addTranslation, and under its fully
 * qualified name when it has none; names map back the same way.
 */
public class BasicTypeTranslator
    extends NoneTypeTranslator
{
    private final Map names = new HashMap();
    private final Map classes = new HashMap();

    public BasicTypeTranslator()
    {
    }

    public String getType(Class clazz)
    {
        String name = (String) names.get(clazz);
        return name != null ? name : super.getType(clazz);
    }

    /**
     * A second name for a class replaces the name getType returns, but the old name still maps
     * back to the class. A name reused for another class maps back to the last one.
     */
    public void addTranslation(Class clazz, String name)
    {
        names.put(clazz, name);
        classes.put(name, clazz);
    }

    public Class getClass(String type)
    {
        Class clazz = (Class) classes.get(type);
        return clazz != null ? clazz : super.getClass(type);
    }
}
