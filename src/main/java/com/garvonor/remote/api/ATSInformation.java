/*
 * Pairs a cube id with a detection status string, both "unknown" until the constructor replaces
 * them. Equality, hash code and ordering all depend on the cube id only, so two instances with
 * different status strings but the same id count as the same entry.
 */
package com.garvonor.remote.api;

public class ATSInformation
    implements Comparable
{
    private String mCubeId        = "unknown";
    private String mATSDetected   = "unknown";

    public ATSInformation(String pCubeId, String pDetected)
    {

        mCubeId       = pCubeId;
        mATSDetected  = pDetected;
    }

    public String getCubeId()
    {
        return mCubeId;
    }

    public String getATSDetected()
    {
        return mATSDetected;
    }

    /**
     * Equality looks only at the cube id, matching compareTo; a non-ATSInformation argument throws
     * ClassCastException, and hashCode is overridden to match.
     */
    public boolean equals(Object pOther)
    {
        ATSInformation vOtherATSInfo = (ATSInformation) pOther;
        return( mCubeId.compareTo(vOtherATSInfo.mCubeId) == 0 );
    }

    public int hashCode()
    {
        // A null cube id hashes to 0.
        return( mCubeId == null ? 0 : mCubeId.hashCode() );
    }

    public int compareTo( Object pOther)
    {
        ATSInformation vOtherATSInfo = (ATSInformation) pOther;
        // Throws ClassCastException for another type, and NullPointerException if this cube id is
        // null.
        return( mCubeId.compareTo(vOtherATSInfo.mCubeId) );
    }
}
