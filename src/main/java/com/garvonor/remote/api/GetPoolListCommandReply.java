/*
 * Collects every "pool" child of the "pools" element into PoolInformation objects and sorts them
 * with PoolNameComparator. It then supports lookup by name or ID and removal by ID. getPools hands
 * out the internal list itself, so removals and any changes made by callers are visible to both
 * sides.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GetPoolListCommandReply extends XMLManageabilityCommandReply {
	private ArrayList pools = new ArrayList();

	public GetPoolListCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);
		XmlTag vPoolsTag = findTag("pools");

		// Without a pools element the list stays empty, and the sort below runs on zero entries.
		if (vPoolsTag != null) {
			XmlTag vTag = vPoolsTag.getChild();

			while (vTag != null) {
				String vTagName = vTag.getName();

				// Children with other names are skipped; the name check ignores case.
				if (vTagName.equalsIgnoreCase("pool"))
					pools.add(new PoolInformation(vTag));

				vTag = vTag.getSibling();
			}
		}

		// Copies the pools to an array, sorts it and rebuilds the list, so the list holds pools in
		// comparator order.
		PoolInformation[] poolsArray =
			(PoolInformation[])pools.toArray(new PoolInformation[0]);

		Arrays.sort(poolsArray, new PoolNameComparator());

		pools = new ArrayList();

		for(int i = 0; i < poolsArray.length; i++)
			pools.add(poolsArray[i]);
	}

	public GetPoolListCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public List getPools() {
		return pools;
	}

	/**
	 * Linear scan that returns the first pool whose name matches exactly, with case counting, or
	 * null when none matches.
	 */
	public PoolInformation getPoolByName(String name) {
		Iterator it = pools.iterator();

		while (it.hasNext()) {
			PoolInformation pool = (PoolInformation)it.next();

			if (pool.getName().equals(name))
				return pool;
		}

		return null;
	}

	public PoolInformation getPoolByID(String id) {
		Iterator it = pools.iterator();

		while (it.hasNext()) {
			PoolInformation pool = (PoolInformation)it.next();

			if (pool.getID().equals(id))
					return pool;
		}
		return null;
	}

	/**
	 * An unknown ID yields a readable label instead of null, for example "42" gives "<id=42>".
	 */
	public String getPoolNameByID(String id) {
		PoolInformation pool = getPoolByID(id);

		if (pool == null)
			return "<id=" + id + ">";
		else
			return pool.getName();
	}

	/**
	 * Does nothing when no pool has this ID. Otherwise it removes the first pool found by
	 * getPoolByID.
	 */
	public void removePoolByID(String id) {
		PoolInformation pool = getPoolByID(id);

		if (pool != null)
			pools.remove(pool);
	}
}
