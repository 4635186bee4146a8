/*
 * Stand-in for the node server's range scanning (storage server): walks the blobs a node stores (blob index) from a lower key up to an upper key.
 */
package com.garvonor.storageserver.range;

import com.emc.centera.logging.Logger;
import com.garvonor.library.statistic.Rate;
import com.garvonor.storage.BlobEnumeration;

public class BIRangeKeyCursor implements RangeKeyCursor {

    private final Logger mLogger;
    private final BlobEnumeration mBlobs;
    private final String mLocalSystemID;
    private final String mLower;
    private final String mUpper;
    private final Rate mStatCursorCount;
    private final int mBatchSizeFactor;
    private String mKey;
    private boolean mFinished = false;

    public BIRangeKeyCursor(Logger pLogger, BlobEnumeration pBlobs, String pLocalSystemID, String pLower, String pUpper,
            Rate pStatCursorCount, int pBatchSizeFactor) {
        mLogger = pLogger;
        mBlobs = pBlobs;
        mLocalSystemID = pLocalSystemID;
        mLower = pLower;
        mUpper = pUpper;
        mStatCursorCount = pStatCursorCount;
        mBatchSizeFactor = pBatchSizeFactor;
    }

    public boolean advance() throws RangeException {
        if (mFinished) {
            return false;
        }
        if (!mBlobs.hasMoreElements()) {
            close();
            return false;
        }
        mKey = mBlobs.nextElement();
        if (mUpper != null && mKey.compareTo(mUpper) >= 0) {
            close();
            return false;
        }
        mStatCursorCount._Adjust(1);
        return true;
    }

    /**
     * Blobs are not deleted through the index.
     */
    public boolean delete() throws RangeException {
        return false;
    }

    public void flush() throws RangeException {
    }

    public void close() throws RangeException {
        mFinished = true;
        mKey = null;
    }

    public String getRangeKey() {
        return mKey;
    }

    public String getPseudoRangeKey() {
        return mKey;
    }

    public String toString() {
        return "BI@" + mLocalSystemID + ":" + mKey + "[" + mLower + ".." + mUpper + ")";
    }
}
