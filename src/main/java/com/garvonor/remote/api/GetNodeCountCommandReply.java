/*
 * Wraps each "cluster" element of a list reply in a NodeCountInformation and keeps them in
 * document order in a Vector. Entries can be looked up by position or by node id.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Vector;

public class GetNodeCountCommandReply extends ListManageabilityCommandReply {
	private Vector mNodeCountVector = null;

	public GetNodeCountCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML, "cluster");

		XmlTag[] vClusterTags = getParamList();
		// One entry is added per element, so getNumberOfNodes equals the number of cluster
		// elements.
		mNodeCountVector = new Vector(vClusterTags.length);

		for (int i = 0; i < vClusterTags.length; i++) {
			NodeCountInformation vNodeCountInformation = new NodeCountInformation(vClusterTags[i]);
			mNodeCountVector.add(vNodeCountInformation);
		}
	}

	public GetNodeCountCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public int getNumberOfNodes() {
		return mNodeCountVector.size();
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside
	 * 0..getNumberOfNodes()-1.
	 */
	public NodeCountInformation getNodeCountInformation(int index) throws ArrayIndexOutOfBoundsException {
		Object object = mNodeCountVector.get(index);
		return (NodeCountInformation) object;
	}

	/**
	 * Scans in document order and returns the first entry whose getNodeId matches, ignoring case,
	 * for example "Node1" finds id "node1". Returns null when nothing matches.
	 */
	public NodeCountInformation getNodeCountInformation(String pNode) throws ArrayIndexOutOfBoundsException {

		NodeCountInformation vInfo;

		for (int i = 0; i < getNumberOfNodes(); i++) {

			vInfo = (NodeCountInformation) mNodeCountVector.get(i);

			if((vInfo != null) && vInfo.getNodeId().equalsIgnoreCase(pNode))
					return vInfo;
		}
		return null;
	}
}
