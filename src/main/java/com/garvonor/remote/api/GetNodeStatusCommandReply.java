/*
 * Turns each "node" element into a NodeStatusInformation and orders them through a TreeSet using
 * that class's natural ordering. The sorted result is kept as an array for indexed access.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.TreeSet;

public class GetNodeStatusCommandReply extends ListManageabilityCommandReply {
	private Object[] mNodeStatusInformationArray = null;

	public GetNodeStatusCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML, "node");

		TreeSet vNodeSet = new TreeSet();
		XmlTag[] vNodeTags = getParamList();
		mNodeStatusInformationArray = new NodeStatusInformation[vNodeTags.length];

		for (int i = 0; i < vNodeTags.length; i++) {
			// TreeSet compares entries with compareTo, so entries that compare equal collapse into
			// one, and the count can be lower than the number of node elements.
			vNodeSet.add(new NodeStatusInformation(vNodeTags[i]));
		}

		// toArray returns an Object[] in ascending order, which is why the getter casts each
		// entry.
		mNodeStatusInformationArray = vNodeSet.toArray();
	}

	public GetNodeStatusCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public int getNumberOfNodes() {
		return mNodeStatusInformationArray.length;
	}

	/**
	 * An index outside 0..getNumberOfNodes()-1 throws ArrayIndexOutOfBoundsException.
	 */
	public NodeStatusInformation getNodeStatusInformation(int index) throws ArrayIndexOutOfBoundsException {
		return (NodeStatusInformation) mNodeStatusInformationArray[index];
	}
}
