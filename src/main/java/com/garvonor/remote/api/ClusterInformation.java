/*
 * Parses a cluster tag into an ID and a sorted list of access addresses with duplicates removed,
 * and orders clusters by ID.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ClusterInformation implements Comparable
{
	/**
	 * Kept as-is when the tag is null or is not named "cluster". No exception is thrown in that
	 * case.
	 */
	private String mID = "<no id>";

	private List mAccessNodes;

	ClusterInformation (String id) {
		mID= id;
	}

	public ClusterInformation (XmlTag pXmlTag)
		throws ManageabilityClientException
	{
		// The TreeSet sorts the addresses and drops duplicates before they are copied into the
		// list.
		Set vAccessNodes = new TreeSet();

		if (pXmlTag != null)
		{
			String vTagName = pXmlTag.getName();

			if (vTagName.equalsIgnoreCase("cluster"))
			{
				mID = pXmlTag.getString("id", "<no id>");

				for (XmlTag vChild = pXmlTag.getChild();
				     vChild != null;
				     vChild = vChild.getSibling())
				{
					String vChildName = vChild.getName();

					if (vChildName.equalsIgnoreCase("address"))
					{
						// Builds "ip" or "ip:port". A missing ip becomes an empty string, which
						// would give ":port" when a port is present.
						String vIP = vChild.getString("ip", "");
						String vPort = vChild.getString("port", null);
						if (vPort != null) {
							vIP = vIP + ":" + vPort;
						}
						vAccessNodes.add(vIP);
					}
				}
			}
		}

		mAccessNodes = new ArrayList(vAccessNodes);
	}

	public String getID ()
	{
		return mID;
	}

	public List getAccessNodes ()
	{
		return mAccessNodes;
	}

	/**
	 * IDs equal ignoring case compare as 0. Otherwise the ordering is case-sensitive, so "A" and
	 * "a" are equal, but "B" sorts before "a".
	 */
	public int compareTo (Object o)
	{
		ClusterInformation vOther = (ClusterInformation) o;

		if (getID().equalsIgnoreCase(vOther.getID()))
			return 0;
		else
			return getID().compareTo(vOther.getID());
	}
}
