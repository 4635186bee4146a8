/*
 * Stand-in for the node server's range scanning (storage server): collects ranges into a key filter.
 */
package com.garvonor.storageserver.range;

import java.util.ArrayList;
import java.util.List;

public class RangeKeyFilterBuilder {

    private final List mBounds = new ArrayList();

    /**
     * Adds the range [pLower, pUpper), given as numbers and as keys.
     */
    public void append(long pLower, long pUpper, String pLowerKey, String pUpperKey) {
        mBounds.add(pLowerKey);
        mBounds.add(pUpperKey);
    }

    public RangeKeyFilter toRangeKeyFilter() {
        return new DefaultRangeKeyFilter((String[]) mBounds.toArray(new String[mBounds.size()]));
    }
}
