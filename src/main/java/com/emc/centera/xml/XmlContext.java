package com.emc.centera.xml;

/** XML interface to CSDKs <code>Macro</code> mechanism*/

public interface XmlContext {

    /**
     * Return the Macro VALUE associated with pName.
     * Expands a macro name into its value.
     * @param pName The name of the macro
     * @return The value of the macro, or null.
     */
    public String ResolveMacroName(String pName);

    /**
     * Return the Macro VALUE associated with pName.
     * When the macro is a function, then the list array contains the name
     * and arguments.
     * @param pList The Name and its arguments.
     * @return The value of the macro, or null.
     */
    public String ResolveFunction(String[] pList);
}
