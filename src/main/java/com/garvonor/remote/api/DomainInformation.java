/*
 * Parses a domain tag into a name and a list of its cluster children, sorted by cluster ID and
 * deduplicated through ClusterInformation's ordering. Domains are ordered by name, and
 * getClusterByName looks up a cluster by ID ignoring case.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DomainInformation implements Comparable
{
	private String mName = "<no name>";

	private List mClusters;

	DomainInformation (String name) {
		mName= name;
	}

	public DomainInformation (XmlTag pXmlTag)
		throws ManageabilityClientException
	{
		// Because ClusterInformation compares IDs ignoring case, the TreeSet keeps only the first
		// cluster for IDs that differ only in case.
		Set vClusters = new TreeSet();

		if (pXmlTag != null)
		{
			String vTagName = pXmlTag.getName();

			if (vTagName.equalsIgnoreCase("domain"))
			{
				mName = pXmlTag.getString("name", "<no name>");

				for (XmlTag vChild = pXmlTag.getChild();
				     vChild != null;
				     vChild = vChild.getSibling())
				{
					String vChildName = vChild.getName();

					if (vChildName.equalsIgnoreCase("cluster"))
						vClusters.add(new ClusterInformation(vChild));
				}
			}
		}

		// A null tag or a tag not named "domain" gives an empty list and the placeholder name,
		// without throwing.
		mClusters = new ArrayList(vClusters);
	}

	public String getName ()
	{
		return mName;
	}

	public List getClusters ()
	{
		return mClusters;
	}

	/**
	 * Names equal ignoring case compare as 0. Otherwise the ordering is case-sensitive.
	 */
	public int compareTo (Object o)
	{
		DomainInformation vOther = (DomainInformation) o;

		if (getName().equalsIgnoreCase(vOther.getName()))
			return 0;
		else
			return getName().compareTo(vOther.getName());
	}

	/**
	 * A linear scan that returns the first cluster whose ID matches ignoring case. It returns null
	 * when nothing matches, including when name is null.
	 */
	public ClusterInformation getClusterByName (String name) {
		for (Iterator it = mClusters.iterator(); it.hasNext();) {
			ClusterInformation vCluster = (ClusterInformation) it.next();

			if (vCluster.getID().equalsIgnoreCase(name))
				return vCluster;
		}
		return null;
	}
}
