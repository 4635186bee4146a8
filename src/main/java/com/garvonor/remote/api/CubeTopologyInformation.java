/*
 * Parses a cube tag into a cube ID and an array of switch entries, sorted by SwitchInformation's
 * natural ordering with equal entries dropped. The switches are exposed by index, and cubes are
 * ordered by ID.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.util.TreeSet;

public class CubeTopologyInformation implements Comparable
{
	private int mCubeID = -1;
	private Object[] mSwitchInformationArray = null;
	
	public CubeTopologyInformation(XmlTag pXmlTag) throws ManageabilityClientException
	{
		mCubeID = -1;
		TreeSet vSwitchInformationTreeSet = new TreeSet();
		mSwitchInformationArray = null;
		
		if (pXmlTag != null)
		{
			String vTagName = pXmlTag.getName();
			
			if (vTagName.equalsIgnoreCase("cube"))
			{
				try
				{
					// An unparseable id is swallowed, leaving the ID at -1 rather than failing the
					// parse.
					mCubeID = pXmlTag.getInt("id", -1);
				}
				catch (XmlException xe)
				{
				}
				
				for (XmlTag vChildTag = pXmlTag.getChild(); vChildTag != null; vChildTag = vChildTag.getSibling())
				{
					String vChildTagName = vChildTag.getName();
					
					if (vChildTagName.equalsIgnoreCase("switch"))
					{
						SwitchInformation vSwitchInformation = new SwitchInformation(vChildTag);
						// The TreeSet sorts the switches and discards any that compare equal to
						// one already added.
						vSwitchInformationTreeSet.add(vSwitchInformation);
					}
				}
				
				mSwitchInformationArray = vSwitchInformationTreeSet.toArray();
			}
			else
			{
				// A null tag or any tag not named "cube" throws, so the array is always set after
				// successful construction.
				throw new ManageabilityClientException("Could not find cube tag in XML");
			}
		}
		else
		{
			throw new ManageabilityClientException("Could not find cube tag in XML");
		}
	}
	
	public int getCubeID()
	{
		return mCubeID;
	}
	
	public int getNumberOfSwitches()
	{
		return mSwitchInformationArray.length;
	}
	
	/**
	 * The index must be from 0 to getNumberOfSwitches() - 1. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SwitchInformation getSwitchInformation(int index) throws ArrayIndexOutOfBoundsException
	{
		Object object = mSwitchInformationArray[index];
		
		return (SwitchInformation) object;
	}
	
	public int compareTo(Object pOther)
	{
		CubeTopologyInformation vOtherCubeTopologyInformation = (CubeTopologyInformation) pOther;
		
		// Orders cubes by ascending ID, with an unparsed -1 sorting before real IDs.
		return mCubeID - vOtherCubeTopologyInformation.mCubeID;
	}
}
