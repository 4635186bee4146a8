package com.garvonor.remote.api;

/**
 * The capacity totals of one mirror group, summed from its nodes' capacity. Sizes a node does
 * not report (negative) are not added.
 */
public class MirrorGroupCapacityInformation implements Comparable
{
    private String mName = null;
    private long mFree = 0L;
    private long mUsed = 0L;
    private long mFaulted = 0L;
    private long mFiles = 0L;

    public MirrorGroupCapacityInformation(String pName)
    {
        mName = pName;
    }

    public void AddSizes(NodeCapacityInformation pNode)
    {
        // Only positive sizes are added, so the -1 a node gives for an absent figure never lowers
        // a total.
        if (pNode.getFree() > 0) mFree += pNode.getFree();
        if (pNode.getUsed() > 0) mUsed += pNode.getUsed();
        if (pNode.getFaulted() > 0) mFaulted += pNode.getFaulted();
        if (pNode.getFiles() > 0) mFiles += pNode.getFiles();
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Mirror groups are ordered by name.
     */
    public int compareTo(Object pOther)
    {
        // Both names must be non-null, as the constructor does not check.
        return mName.compareTo(((MirrorGroupCapacityInformation) pOther).mName);
    }
}
