/*
 * Collects the name/value pairs of "parameter" tags from a manageability reply into a map and
 * gives typed lookups over it. The constructor passes the reply to the base class and then calls
 * parseXML; a false result aborts construction with an exception. HandleTag, which overrides the
 * base handler, records each parameter tag through setParam. Keys are stored lowercased and
 * entity-decoded, but lookups only lowercase the requested name.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.HashMap;
import java.util.Map;

public class ParameterManageabilityCommandReply extends ManageabilityCommandReply
{
	/**
	 * Keys are lowercased, decoded parameter names and values are raw strings; a repeated name
	 * keeps the last value stored.
	 */
	Map mParameterList = new HashMap();
	
	
	public ParameterManageabilityCommandReply(String pSystemID,
            String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML);
		if (!parseXML())
		{
			throw new ManageabilityClientException("Could not parse XML in reply");
		}
	}
	

	public ParameterManageabilityCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}
	
	/**
	 * Calls the base handler first, then records "parameter" tags. A tag without a name is
	 * skipped, and a missing value is stored as "<no value>".
	 */
	protected void HandleTag(XmlTag pTag)
	{
		super.HandleTag(pTag);
		String vTagName = pTag.getName();

		if (vTagName
				.equalsIgnoreCase("parameter"))
		{
			String vName = pTag.getString("name", null);
			String vValue = pTag.getString("value", "<no value>");
			
			if (vName != null)
			{
				this.setParam(vName, vValue);
			}
		}
	}


	protected void setParam(String pName, String pValue)
	{
		// The key is lowercased before decoding, so an entity such as "&lt;" is recognised only in
		// lowercase form.
		mParameterList.put(deformatXMLString(pName.toLowerCase()), pValue);
	}

	protected String getParam(String pName)
	{
		return (String) mParameterList.get(pName.toLowerCase());
	}

	public String getParam(String pName, String pDefault)
	{
		String s = (String) mParameterList.get(pName.toLowerCase());
		return s == null ? pDefault : s;
	}

	/**
	 * A missing name gives -1, but a value that is present and not numeric throws
	 * NumberFormatException to the caller.
	 */
	public long getLongParam(String pName) throws NumberFormatException {
		String s = (String) mParameterList.get(pName.toLowerCase());
		if(s == null)
			return -1L;
		else
			return Long.parseLong(s);
	}


	/**
	 * Both a missing and a non-numeric value give pDefault, so no exception reaches the caller.
	 */
	public long getLongParam(String pName, long pDefault) {
		String s = (String) mParameterList.get(pName.toLowerCase());
		if (s != null) {
			try {
				return Long.parseLong(s);
			} catch(NumberFormatException nfe) {
				return pDefault;
			}
		} else {
			return pDefault;
		}
	}

	/**
	 * Returns null instead of a sentinel, so a stored "-1" can be told apart from a missing value.
	 */
	public Long getLong(String pName) {
		String s = (String) mParameterList.get(pName.toLowerCase());
		if (s != null) {
			try {
				return new Long(s);
			} catch  (NumberFormatException nfe) {
				return null;
			}
		}
		return null;

	}


	public boolean getBoolParam(String pName) {

		// The default "-" matches none of the accepted words, so a missing parameter reads as
		// false. Only "true", "enabled" or "on" in any case give true.
		String s = this.getParam(pName, "-");
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("enabled") || s.equalsIgnoreCase("on");
	}


	public Boolean getBool(String pName) {

		// Uses the same three words as getBoolParam, but returns null when the parameter is
		// missing.
		String s = (String)mParameterList.get(pName.toLowerCase());
		if (s != null) {
			return new Boolean(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("enabled") || s.equalsIgnoreCase("on"));
		} 
		return null;
	}

	public static String deformatXMLString(String pInput)
	{
		if (pInput == null)
			return null;

		// "&amp;" is decoded first, so "&amp;lt;" becomes "&lt;" and then "<": one pass can decode
		// twice.
		pInput = pInput.replaceAll("&amp;", "&");
		pInput = pInput.replaceAll("&lt;", "<");
		pInput = pInput.replaceAll("&gt;", ">");
		pInput = pInput.replaceAll("&quot;", "\"");
		pInput = pInput.replaceAll("&#38;", "&");
		pInput = pInput.replaceAll("&#60;", "<");
		pInput = pInput.replaceAll("&#62;", ">");
		pInput = pInput.replaceAll("&#39;", "'");
		pInput = pInput.replaceAll("&#34;", "\"");
		return pInput;
	}

}
