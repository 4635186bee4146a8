/*
 * Stand-in for the node server's range scanning (storage server): passes on only the keys the filter accepts, counting accepted and rejected keys.
 */
package com.garvonor.storageserver.range;

import com.garvonor.library.statistic.Counter64;

public class FilterRangeKeyCursor extends RangeKeyCursorWrapper {

    private final RangeKeyFilter mFilter;
    private final Counter64 mAccepted;
    private final Counter64 mRejected;

    public FilterRangeKeyCursor(RangeKeyCursor pCursor, RangeKeyFilter pFilter, Counter64 pAccepted, Counter64 pRejected) {
        super(pCursor);
        mFilter = pFilter;
        mAccepted = pAccepted;
        mRejected = pRejected;
    }

    public boolean advance() throws RangeException {
        while (cursor.advance()) {
            if (mFilter.accept(cursor.getPseudoRangeKey())) {
                mAccepted.Adjust(1);
                return true;
            }
            mRejected.Adjust(1);
        }
        return false;
    }

    public String toString() {
        return "Filter(" + cursor + "," + mFilter + ")";
    }
}
