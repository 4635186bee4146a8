/*
 * Wraps GeneralException so XML errors carry a message code, an optional cause and optional
 * parameters, with the module set to the literal "Xml" unless a constructor taking a module name
 * is used.
 */
package com.emc.centera.xml;

import com.emc.centera.exception.GeneralException;

/**
 * Standard XML exception notifies user
*/
public class XmlException extends GeneralException
{
	public XmlException(Throwable pReason, String pCode)
	{
		super(pReason,"Xml", pCode);
	}
	public XmlException(Throwable pReason, String pCode, Object[] pParamNames)
	{
		super(pReason, "Xml",pCode,pParamNames);
	}
	public XmlException(String pCode)
	{
		super("Xml",pCode);
	}
	public XmlException(String pCode, Object[] pParamNames)
	{
		super("Xml",pCode, pParamNames);
	}
	/**
	 * This constructor and the last one pass a caller-chosen module name in place of "Xml".
	 */
	public XmlException(String pModule, String pCode, Object[] pParamNames)
	{
		super(pModule, pCode, pParamNames);
	}
	public XmlException(Throwable pReason, String pMODULE, String pCode, Object[] pParamNames)
	{
		super(pReason, pMODULE, pCode, pParamNames);
	}
}
