/*
 * Reads a device tag's name, type and state, using placeholder strings for any missing attribute.
 * A null tag or a tag not named "device" leaves all three placeholders and throws nothing.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

public class DeviceStatusInformation
{
	public final static String sENABLED = "enabled";
	public final static String sDISABLED = "disabled";

	public final static String sNIC = "nic";
	public final static String sDISK = "disk";

	private String mDeviceName = null;
	private String mDeviceType = null;
	private String mDeviceState = null;
	
	public DeviceStatusInformation(XmlTag pXmlTag)
	{
		// The placeholders are set first so they remain when the tag is null or has another name.
		mDeviceName = "<no name>";
		mDeviceType = "<no type>";
		mDeviceState = "<no state>";
		
		if (pXmlTag != null)
		{
			String vTagName = pXmlTag.getName();
			
			if (vTagName.equalsIgnoreCase("device"))		
			{
				mDeviceName = pXmlTag.getString("name", "<no name>");
				mDeviceType = pXmlTag.getString("type", "<no type>");
				mDeviceState = pXmlTag.getString("state", "<no state>");
			}
		}
	}
	
	public String getDeviceName()
	{
		return mDeviceName;
	}
	
	public String getDeviceType()
	{
		return mDeviceType;
	}
	
	public String getDeviceState()
	{
		return mDeviceState;
	}
}
