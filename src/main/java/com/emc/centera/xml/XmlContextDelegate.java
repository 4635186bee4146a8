package com.emc.centera.xml;

import java.util.Map;

/** XmlContextDelegate interface to CAS macro stuff*/

public interface XmlContextDelegate {

    /**
     * Definition for adding a macro instance
     * Adds a macro definition in to the context object.
     *
     * @param pName     Name of the macro
     * @param pValue    Value to map pName
     * @param pTagAttr  Mapping of Attributes.
     */
    public void AddMacroDefinition(String pName, String pValue, Map pTagAttr);

    /**
     * Return the macro value associated with pName, null if not found
     * @param pName Name of the macro
     * @return String pValue    Value to map Name
     */
    public String ResolveMacroNameExt(String pName);

    /**
     * Return the Macro VALUE associated with pName.
     * When the macro is a function, then the list array contains the name
     * and arguments.
     * @param pList The Name, Variacle part and its arguments.
     * @return The value of the macro, or null.
     */
    public String ResolveFunction(String[] pList);
}
