/*
 * Reads a component tag's name and status, filling in placeholders for missing attributes.
 * Instances are ordered and compared for equality by name only.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

public class ComponentInformation implements Comparable
{
	private String mName;
	private String mStatus;

	/**
	 * Throws for a null tag or for any tag not named "component", so both fields are set whenever
	 * construction succeeds.
	 */
	public ComponentInformation (XmlTag pXmlTag)
		throws ManageabilityClientException
	{
		if (pXmlTag != null)
		{
			String vTagName = pXmlTag.getName();

			if (vTagName.equalsIgnoreCase("component"))
			{
				mName = pXmlTag.getString("name", "<no name>");
				mStatus = pXmlTag.getString("status", "<no status>");
			}
			else
				throw new ManageabilityClientException("Could not find component tag in XML");
		}
		else
			throw new ManageabilityClientException("Could not find component tag in XML");
	}

	public String getName ()
	{
		return mName;
	}

	public String getStatus ()
	{
		return mStatus;
	}

	/**
	 * Case-sensitive comparison by name. Any other type of object raises ClassCastException.
	 */
	public int compareTo (Object o) throws ClassCastException
	{
		if (o instanceof ComponentInformation)
			return getName().compareTo(((ComponentInformation) o).getName());
		else
			throw new ClassCastException("Compared object not ComponentInformation");
	}

	/**
	 * Status is ignored, so two components with the same name are equal even if their status
	 * differs.
	 */
	public boolean equals (Object o)
	{
		if (o instanceof ComponentInformation)
			return getName().equals(((ComponentInformation) o).getName());
		else
			return false;
	}
}
