/*
 * Reads the domain tags under the domains tag into DomainInformation objects. It sorts and
 * de-duplicates them through a TreeSet, then exposes them as a list with lookup by name.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class GetDomainListCommandReply
		extends XMLManageabilityCommandReply
{

	// private data
	private List mDomains = new Vector();

	// constructors
	public GetDomainListCommandReply(String pSystemID, String pXML)
			throws ManageabilityClientException
	{
		super(pSystemID, pXML);

		// get a set of DomainInformation objects
		Set vDomains = new TreeSet();
		// A reply without a domains tag yields an empty list.
		XmlTag vDomainsTag = findTag("domains");
		if (vDomainsTag != null)
		{

			// Only direct children named domain (ignoring case) are taken, and other children are
			// skipped.
			for (XmlTag vTag = vDomainsTag.getChild(); vTag != null; vTag = vTag.getSibling())
			{
				String vTagName = vTag.getName();
				if (vTagName.equalsIgnoreCase("domain"))
				{
					vDomains.add(new DomainInformation(vTag));
				}
			}
		}

		// build a list
		mDomains = new ArrayList(vDomains);
	}

	public GetDomainListCommandReply(ManageabilityCommandReply pReply)
			throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}


	// accessor mehtods
	public List getDomains()
	{
		// Returns the stored list itself, not a copy.
		return mDomains;
	}

	public DomainInformation getDomainByName(String name)
	{
		// A linear search that returns the first domain whose name matches ignoring case, or null
		// when none does; a null name matches nothing.
		for (Iterator it = mDomains.iterator(); it.hasNext();)
		{
			DomainInformation vDomain = (DomainInformation) it.next();
			if (vDomain.getName().equalsIgnoreCase(name))
			{
				return vDomain;
			}
		}

		return null;
	}
}
