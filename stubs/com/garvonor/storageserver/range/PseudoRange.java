/*
 * Stand-in for the node server's range scanning (storage server): an interval of keys [inclusive lower, exclusive upper), compared as text.
 */
package com.garvonor.storageserver.range;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PseudoRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mLower;
    private final String mUpper;

    public PseudoRange(String pInclusiveLowerBound, String pExclusiveUpperBound) {
        mLower = pInclusiveLowerBound;
        mUpper = pExclusiveUpperBound;
    }

    public String getInclusiveLowerBound() {
        return mLower;
    }

    public String getExclusiveUpperBound() {
        return mUpper;
    }

    /**
     * @return if the key lies in the range
     */
    public boolean spans(String pKey) {
        return pKey.compareTo(mLower) >= 0 && pKey.compareTo(mUpper) < 0;
    }

    private boolean isEmpty() {
        return mLower.compareTo(mUpper) >= 0;
    }

    public boolean overlaps(PseudoRange pOther) {
        return !isEmpty() && !pOther.isEmpty() && mLower.compareTo(pOther.mUpper) < 0 && pOther.mLower.compareTo(mUpper) < 0;
    }

    /**
     * @return this range cut at the bounds of the other that lie inside it: the part below the
     *         other, the overlap and the part above; this range alone when they don't overlap
     */
    public Collection split(PseudoRange pOther) {
        List vParts = new ArrayList();
        if (!overlaps(pOther)) {
            vParts.add(this);
            return vParts;
        }
        String vLower = max(mLower, pOther.mLower);
        String vUpper = min(mUpper, pOther.mUpper);
        if (mLower.compareTo(vLower) < 0) {
            vParts.add(new PseudoRange(mLower, vLower));
        }
        vParts.add(new PseudoRange(vLower, vUpper));
        if (vUpper.compareTo(mUpper) < 0) {
            vParts.add(new PseudoRange(vUpper, mUpper));
        }
        return vParts;
    }

    /**
     * @return the parts of this range not in the other
     */
    public Collection diff(PseudoRange pOther) {
        List vParts = new ArrayList();
        if (!overlaps(pOther)) {
            vParts.add(this);
            return vParts;
        }
        if (mLower.compareTo(pOther.mLower) < 0) {
            vParts.add(new PseudoRange(mLower, pOther.mLower));
        }
        if (pOther.mUpper.compareTo(mUpper) < 0) {
            vParts.add(new PseudoRange(pOther.mUpper, mUpper));
        }
        return vParts;
    }

    private static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    private static String min(String a, String b) {
        return a.compareTo(b) <= 0 ? a : b;
    }

    public boolean equals(Object pObject) {
        if (!(pObject instanceof PseudoRange)) {
            return false;
        }
        PseudoRange vOther = (PseudoRange) pObject;
        return mLower.equals(vOther.mLower) && mUpper.equals(vOther.mUpper);
    }

    public int hashCode() {
        return mLower.hashCode() * 31 + mUpper.hashCode();
    }

    public String toString() {
        return "[" + mLower + "," + mUpper + ")";
    }
}
