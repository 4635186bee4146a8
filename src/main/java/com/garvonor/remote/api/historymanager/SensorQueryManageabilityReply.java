/*
 * Turns the XML of a sensor query reply into a two-level index from cluster ID to sensor ID to the
 * sensors reported under it, and offers lookups by cluster and by sensor. The constructor walks
 * the tree in a single loop with no recursion. Container tags step down to their first child.
 * Other tags step on to their next sibling. The walk never climbs back to a parent, so it stops at
 * the first sibling chain that runs out.
 */
package com.garvonor.remote.api.historymanager;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//---------------------------------------------------------------------------
public class SensorQueryManageabilityReply extends ManageabilityCommandReply {

	/**
	 * Keys are cluster IDs and values are maps from sensor ID to a List of SensorInformation; only
	 * addSensor writes to it.
	 */
	protected Map mClusters = new HashMap();

	//-----------------------------------------------------------------------
	public SensorQueryManageabilityReply(String pSystemID,
		String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);
		try {
			// The root element is the first child of the parsed document, and the walk starts at
			// the root's first child.
			XmlTag aRootNode = XmlUtils.StringToXml(pXML).getChild();
			XmlTag aTag = aRootNode.getChild();
			String aName = null;
			String aClusterID = null;
			
			while(aTag != null) {
				aName = aTag.getName();
				if (aName.equalsIgnoreCase("hmresponse")) {
					aTag = aTag.getChild();
				} else if (aName.equalsIgnoreCase("cluster")) {
					aTag = aTag.getChild();
				} else if (aName.equalsIgnoreCase("clusterIdentification")) {
					// The ID is kept across iterations, so every sensor tag met later is filed
					// under the most recent cluster; while it is null, addSensor drops those
					// sensors.
					aClusterID = aTag.getString("clusterID", null);
					aTag = aTag.getSibling();
				} else if (aName.equalsIgnoreCase("sensors")) {
					aTag = aTag.getChild();
				} else if (aName.equalsIgnoreCase("clusterSensorList")) {
					aTag = aTag.getChild();
				} else if (aName.equalsIgnoreCase("sensor")) {
					// A sensor is a leaf, so the walk moves on to its sibling instead of its
					// children.
					addSensor(aClusterID,new SensorInformation(aTag));
					aTag = aTag.getSibling();
				} else {
					aTag = aTag.getSibling();
				}
			}
		} catch (XmlException aX) {
			// Parse failures reach callers as the client exception type, with the XmlException as
			// cause.
			throw new ManageabilityClientException(aX, "Could not parse XML "
				+ "in sensor query reply");
		}
	}


	//-----------------------------------------------------------------------
	protected void addSensor(String pClusterID, SensorInformation pSensor) {
		// Sensors seen before any clusterID, or with a null one, are discarded without error.
		if (pClusterID != null) {
			if (!mClusters.containsKey(pClusterID)) {
				mClusters.put(pClusterID, new HashMap());
			}
			Map aSensors = (Map)mClusters.get(pClusterID);
			// A sensor ID that repeats within a cluster adds to the same list, in document order,
			// instead of replacing the earlier entry.
			if (!aSensors.containsKey(pSensor.getId())) {
				aSensors.put(pSensor.getId(), new ArrayList());
			}
			List aList = (List)aSensors.get(pSensor.getId());
			aList.add(pSensor);
		}
	}


	//-----------------------------------------------------------------------
	public Set getClusters() {
		// This is the map's live key set, so removing from it also removes clusters from this
		// reply.
		return this.mClusters.keySet();
	}


	//-----------------------------------------------------------------------
	public Set getSensors(String pClusterID) {
		if (this.mClusters.containsKey(pClusterID)) {
			Map aSensors = (Map)mClusters.get(pClusterID);
			return aSensors.keySet();
		}
		// An unknown cluster gives null, not an empty set.
		return null;
	}


	//-----------------------------------------------------------------------
	public List getSensor(String pClusterID, String pSensorID) {
		if (this.mClusters.containsKey(pClusterID)) {
			Map aSensors = (Map)mClusters.get(pClusterID);
			if (aSensors.containsKey(pSensorID)) {
				return (List)aSensors.get(pSensorID);
			}
		}
		// Null means the cluster or the sensor ID is absent; otherwise the list holds at least one
		// entry.
		return null;
	}

}
//---------------------------------------------------------------------------
