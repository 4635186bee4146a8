package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.TreeSet;

/**
 * Class representing the reply of a <code>fpgettopology</code> command.
 *
 */
public class FPGetTopologyCommandReply
    extends XMLManageabilityCommandReply
{
	/**
	 * Constructor for the <code>FPGetTopologyCommandReply</code> object.
	 *
	 * @param pSystemID
	 *  The system ID of the system to which the command was sent.
	 * @param pXML
	 *  The response returned by the system.
	 * @exception ManageabilityClientException
	 *  Thrown when the contents of <code>pXML</code> is invalid.
	 */
	public FPGetTopologyCommandReply(
		String pSystemID,
		String pXML
	) throws ManageabilityClientException
	{
		super(pSystemID, pXML);

		// TreeSets sort the entries by their compareTo and drop any entry that compares equal to
		// one already added. Both classes must therefore implement Comparable.
		TreeSet vCubeTopologyInformationTreeSet = new TreeSet();
		mCubeTopologyInformationArray = null;

		TreeSet vRootSwitchInformationTreeSet = new TreeSet();
		mRootSwitchInformationArray = null;

		// The walk starts at the cluster tag itself and follows getNextTag. Only tags named cube
		// or rootswitch, in any case, are kept, and all others are skipped.
		XmlTag vClusterNodeTag = findTag("cluster");
		for (
			XmlTag vTag = vClusterNodeTag;
			vTag != null;
			vTag = getNextTag(vTag)
		) {
			// A tag without a name would throw NullPointerException here.
			String vTagName = vTag.getName();

			if (vTagName.equalsIgnoreCase("cube")) {
				CubeTopologyInformation vCubeTopologyInformation =
				    new CubeTopologyInformation(vTag);
				vCubeTopologyInformationTreeSet.add(vCubeTopologyInformation);
			} else if (vTagName.equalsIgnoreCase("rootswitch")) {
				RootSwitchInformation vRootSwitchInformation = 
					new RootSwitchInformation(vTag);
				vRootSwitchInformationTreeSet.add(vRootSwitchInformation);
			}
		}
		// The arrays are always assigned, and are empty when nothing matched, so the count getters
		// never see null.
		mCubeTopologyInformationArray = vCubeTopologyInformationTreeSet.toArray();
		mRootSwitchInformationArray = vRootSwitchInformationTreeSet.toArray();
	}


	/**
	 * Constructor for the <code>FPGetTopologyCommandReply</code> object.
	 *
	 * @param pReply
	 *  The <code>ManageabilityCommandReply</code> object that should be
	 *  converted to a <code>FPGetTopologyCommandReply</code> object.
	 * @exception ManageabilityClientException
	 *  Thrown in case of a faulty XML string.
	 */
	public FPGetTopologyCommandReply(
		ManageabilityCommandReply pReply
	) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}


	/**
	 * Get the prefix.
	 * 
	 * @return The prefix.
	 */
        public String getPrefix(){
          // Always returns this fixed placeholder; the prefix is not read from the reply.
          return "<no prefix>";
        }


	/**
	 * Get the number of cube topologies defined.
	 *
	 * @return
	 *  The number of cube topology definitions.
	 */
	public int getNumberOfCubes()
	{
		return mCubeTopologyInformationArray.length;
	}


	/**
	 * Get the cube topology information of the cube topology definition 
         * with the given index.
	 * 
	 * @param pIndex
	 *  The index (0..N - 1) of the cube topology definition.
	 * @return
	 *  The <code>CubeTopologyInformation</code> object.
	 * @exception ArrayIndexOutOfBoundsException
	 *  Thrown in case the index is out of range.
	 */
	public CubeTopologyInformation getCubeTopologyInformation(
		int pIndex
	) throws ArrayIndexOutOfBoundsException
	{
		// The array holds Objects, so the element is cast back to its type. Indexes are in the
		// sorted order, not document order.
		return (CubeTopologyInformation) mCubeTopologyInformationArray[pIndex];
	}


	/**
	 * Get the number of root switches defined.
	 *
	 * @return
	 *  The number of root switches.
	 */
	public int getNumberOfRootSwitches()
	{
		return mRootSwitchInformationArray.length;
	}


	/**
	 * Get the root switch information of the root switch 
         * with the given index.
	 * 
	 * @param pIndex
	 *  The index (0..N - 1) of the root switch.
	 * @return
	 *  The <code>RootSwitchInformation</code> object.
	 * @exception ArrayIndexOutOfBoundsException
	 *  Thrown in case the index is out of range.
	 */
	public RootSwitchInformation getRootSwitchInformation(
		int pIndex
	) throws ArrayIndexOutOfBoundsException
	{
		return (RootSwitchInformation) mRootSwitchInformationArray[pIndex];
	}


	/** The array containing all <code>CubeTopologyInformation</code> objects. */
	private Object[] mCubeTopologyInformationArray = null;

	/** The array containing all <code>RootSwitchInformation</code> objects. */
	private Object[] mRootSwitchInformationArray = null;

}
