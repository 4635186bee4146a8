package com.emc.centera.xml;

import com.emc.centera.util.ArrayUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base implementation of Xml Context.
 *
 * <p> This class implements macro substitution in XPath expressions or, generally
 * speaking, in XML.
 *
 * <p> It is intended to be used as an interface,
 * basic implementation has a rather limited functionality<br/>
 *
 * For example, it do not have a parent context.
 *
 */
public class XmlRootContext implements XmlContext, Serializable {
	private static Map			sMacroDefs;
	private static XmlContextDelegate	sContextDelegate;

	static {
		// Shared by every instance: a definition added through one context is visible through all
		// of them.
		sMacroDefs = Collections.synchronizedMap(new HashMap());

		sMacroDefs.put("FS", File.separator);
		sMacroDefs.put("PS", File.pathSeparator);

		sMacroDefs.put("EARLIEST_POSSIBLE_DATE", new Date(0).toString());
		sMacroDefs.put("LATEST_POSSIBLE_DATE", new Date(Long.MAX_VALUE).toString());
	}

public void setParentContext(XmlContext parentContext) {
	// restricted context ignores parent context.
}

/**
 * Sets a delegate that resolves macro names and functions
 * @param pDelegate
 */
public static void SetXmlContextDelegate(XmlContextDelegate pDelegate)
{
	sContextDelegate = pDelegate;
}

/**
 * Assigns a user-defined value to the macro name
 * @param pMacroName
 * @param pMacroValue
 */
public void AddMacroDefinition(String pMacroName, String pMacroValue)
{
	if (sContextDelegate != null) {
		sContextDelegate.AddMacroDefinition(pMacroName, pMacroValue, sMacroDefs);
	}else{
		// Names are stored upper-case and ResolveMacroName upper-cases its lookup, so macro names
		// are case-insensitive.
		sMacroDefs.put(pMacroName.toUpperCase(), pMacroValue);
	}
}

/**
 * Returns the value of the macro given as "NAME" or "NAME=default", or the default
 * value if no value is associated with the macro.
 * @param pMacro
 * @return String
 */
public String ResolveMacroName(String pMacro)
{
	String vMacroName = null;
	String vMacroDefault = null;
	String vResult = null;

	// "HOME=/tmp" gives name "HOME" and default "/tmp"; the default is used only when neither the
	// map nor the delegate has a value.
	String[] vParts = ArrayUtils.StringToArray(pMacro, "=");

	vMacroName = vParts[0].toUpperCase();
	if (vParts.length > 1) {
		vMacroDefault = vParts[1];
	}

	vResult = (String)sMacroDefs.get(vMacroName);
	if (vResult == null && sContextDelegate != null) {
		vResult = sContextDelegate.ResolveMacroNameExt(vMacroName);
	}
	if(vResult == null) {
		vResult = vMacroDefault;
	}

	return(vResult);
}

/**
 * Resolves a function, using the delegate, if it is set.
 * @param pArgs
 * @return String
 */
public String ResolveFunction(String[] pArgs)
{
	if (sContextDelegate != null) {
		return(sContextDelegate.ResolveFunction(pArgs));
	}
	return(null);
}

}
