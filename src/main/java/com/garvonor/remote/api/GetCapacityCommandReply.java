/*
 * Turns a capacity reply into per-node records, per-mirror-group totals, replication settings and
 * cluster-wide sums, all computed once in the constructor. It walks the tags from getPoolNodeTag
 * through getNextTag. Each node tag becomes a NodeCapacityInformation that is both stored and
 * folded into its mirror group's running totals through UpdateMirrorGroupTotals. A replication tag
 * sets the replication fields. After the walk, the nodes are frozen into a sorted array and the
 * groups are moved into a sorted set. The four totals are then summed over that array, and the
 * accessors only read these stored results.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class GetCapacityCommandReply
    extends XMLManageabilityCommandReply
{


    // private members
    private Object[] mNodeCapacityInformationArray = null;
    /**
     * Stays false unless a replication tag is found, in which case a missing enabled attribute
     * also gives false.
     */
    private boolean mReplicationEnabled = false;
    /**
     * The constructor replaces this null with "<no address>", so callers see that text rather than
     * null when no replication tag or address attribute exists.
     */
    private String mReplicationAddress = null;
    /**
     * Sorted by the natural ordering of MirrorGroupCapacityInformation, and filled only after
     * every node has been added to its group.
     */
    private TreeSet mMirrorGroupCapacityInformationTreeSet = null;

    // sum totals for all the nodes for which capacity information is
    // returned
    private long mTotalFreeSpace = 0;
    private long mTotalFaultedSpace = 0;
    private long mTotalUsedSpace = 0;
    private long mTotalFiles = 0;
    
    /**
     * A null XML string leaves this false without searching.
     */
    private boolean mOldVersion = false;


    // constructors
    public GetCapacityCommandReply(String pSystemID, String pXML)
        throws ManageabilityClientException
    {
        super(pSystemID, pXML);

        // initialize old version flag. 
        // HACK: If the "freeblock=" attributes are present, we are looking at an older version.
        mOldVersion = (pXML != null) && (pXML.indexOf("freeblock=") >= 0);
        
        // The TreeSet orders nodes by their natural ordering, and a node that compares equal to
        // one already present is dropped. The mirror group totals are still updated for every node
        // tag, because UpdateMirrorGroupTotals runs whether or not add succeeds.
        TreeSet vNodeCapacityInformationTreeSet = new TreeSet();
        mNodeCapacityInformationArray = null;
        mReplicationEnabled = false;
        // This default is kept when the reply has no replication tag.
        mReplicationAddress = "<no address>";
        mMirrorGroupCapacityInformationTreeSet = new TreeSet();
      
        // mirror group totals are collected by hand from the node
        // information, while the node information is saved as well
        Vector vMirrorGroupCapacityInformationVector = new Vector();

        // Tag names are matched ignoring case, and any other tag is skipped. If several
        // replication tags appear, the last one's values win.
        for(XmlTag vTag = getPoolNodeTag(); vTag != null; vTag = getNextTag(vTag)) 
        {
          String vTagName = vTag.getName();
          if (vTagName.equalsIgnoreCase("node"))
          {
            NodeCapacityInformation vNodeCapacityInformation = new NodeCapacityInformation(vTag);
            vNodeCapacityInformationTreeSet.add(vNodeCapacityInformation);
            UpdateMirrorGroupTotals(vMirrorGroupCapacityInformationVector, vNodeCapacityInformation);
          }
          else if (vTagName.equalsIgnoreCase("replication"))
          {
            mReplicationEnabled = vTag.getBoolean("enabled", false);
            mReplicationAddress = vTag.getString("address", "<no address>");
          }
        }
        // The array holds the nodes in sorted order, and the index-based accessors and the summing
        // loop below read from it.
        mNodeCapacityInformationArray = vNodeCapacityInformationTreeSet.toArray();
        
        // add the mirror group information to the tree set
        for (Iterator vMirrorGroupCapacityInformationIterator = vMirrorGroupCapacityInformationVector.iterator();
             vMirrorGroupCapacityInformationIterator.hasNext(); )
        {
          MirrorGroupCapacityInformation vMirrorGroupCapacityInformation = (MirrorGroupCapacityInformation)vMirrorGroupCapacityInformationIterator.next();
          mMirrorGroupCapacityInformationTreeSet.add(vMirrorGroupCapacityInformation);
        }

        // calculate sum totals for each configuration variable.
        // we'll ignore any -1 return codes for any of them
        mTotalFreeSpace = 0;
        mTotalFaultedSpace = 0;
        mTotalUsedSpace = 0;
        mTotalFiles = 0;
        // Only strictly positive values are added, so zero and any negative marker are skipped;
        // for example, free values 100, -1 and 50 give a total of 150.
        for(int i=0; i<getNumberOfNodes(); i++)
        {
          NodeCapacityInformation vNodeCapacityInformation = getNodeCapacityInformation(i);
          
          long vCurrentFree = vNodeCapacityInformation.getFree();
          if (vCurrentFree > 0)
          {
            mTotalFreeSpace += vCurrentFree;
          }

          long vCurrentFaulted = vNodeCapacityInformation.getFaulted();
          if (vCurrentFaulted > 0)
          {
            mTotalFaultedSpace += vCurrentFaulted;
          }
          
          long vCurrentUsed = vNodeCapacityInformation.getUsed();
          if (vCurrentUsed > 0)
          {
            mTotalUsedSpace += vCurrentUsed;
          }
          
          long vCurrentFiles = vNodeCapacityInformation.getFiles();
          if (vCurrentFiles > 0)
          {
            mTotalFiles += vCurrentFiles;
          }
        }
    }
    public GetCapacityCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }


    // accessor methods
    public int getNumberOfNodes()
    {
        // Counts nodes after duplicate removal by the set, so it can be smaller than the number of
        // node tags.
        return mNodeCapacityInformationArray.length;
    }
    public NodeCapacityInformation getNodeCapacityInformation(int pIndex)
    throws ArrayIndexOutOfBoundsException
    {
        // An index outside 0 to getNumberOfNodes()-1 throws ArrayIndexOutOfBoundsException.
        Object object = mNodeCapacityInformationArray[pIndex];
        return (NodeCapacityInformation)object;
    }
    public boolean getReplicationEnabled()
    {
        return mReplicationEnabled;
    }
    public String getReplicationAddress()
    {
        return mReplicationAddress;
    }
    public int getNumberOfMirrorGroups()
    {
        // One entry per distinct non-empty mirror group name seen on the nodes.
        return mMirrorGroupCapacityInformationTreeSet.size();
    }
    public Iterator getMirrorGroupCapacityInformationIterator()
    {
        // Iterates the groups in their sorted order.
        return mMirrorGroupCapacityInformationTreeSet.iterator();
    }
    public long getTotalFreeSpace()
    {
        return mTotalFreeSpace;
    }
    public long getTotalFaultedSpace()
    {
        return mTotalFaultedSpace;
    }
    public long getTotalUsedSpace()
    {
        return mTotalUsedSpace;
    }
    public long getTotalFiles()
    {
        return mTotalFiles;
    }
    public boolean isOldVersion() {
      return mOldVersion;
    }

    // misc methods
  
    // HACK: finds matching MirrorGroupCapacityInformation and adds
    // current node total to running counts
    protected void UpdateMirrorGroupTotals(Vector pMirrorGroupCapacityInformationVector, NodeCapacityInformation pNodeCapacityInformation)
      throws ManageabilityClientException
    {
      // A node with a null or empty group name is added to no group and creates no entry.
      String vMirrorGroupName = pNodeCapacityInformation.getMirrorGroup();
      if (vMirrorGroupName != null && vMirrorGroupName.length() > 0)
      {
        MirrorGroupCapacityInformation vMirrorGroupCapacityInformation = null;
        boolean vMatched = false;

        for (Iterator vIterator = pMirrorGroupCapacityInformationVector.iterator(); vIterator.hasNext(); )
        {
          vMirrorGroupCapacityInformation = (MirrorGroupCapacityInformation)vIterator.next();
          // Group names match exactly and with case, unlike the tag name checks in the
          // constructor.
          if (vMirrorGroupCapacityInformation.getName().compareTo(vMirrorGroupName) == 0)
          {
            vMatched = true;
            break;
          }
        }
        
        // it's a new mirror group
        if (!vMatched)
        {
          // The first node carrying a name creates the group, and later nodes with that name add
          // to this same object.
          vMirrorGroupCapacityInformation = new MirrorGroupCapacityInformation(vMirrorGroupName);
          pMirrorGroupCapacityInformationVector.add(vMirrorGroupCapacityInformation);
        }
    
        // add this node's sizes to the total counts 
        vMirrorGroupCapacityInformation.AddSizes(pNodeCapacityInformation);
      } 
    }
}
