/*
 * Stand-in for the node server's range scanning (storage server): walks the cursors its factories make, one after the other.
 */
package com.garvonor.storageserver.range;

import com.emc.centera.logging.Logger;
import com.garvonor.library.statistic.Status;
import org.apache.commons.collections.Buffer;

public class CompositeRangeKeyCursor implements RangeKeyCursor {

    protected Logger logger;

    /** the factories of the cursors still to walk */
    protected Buffer factoryBuffer;

    /** the cursor being walked, null between two */
    protected RangeKeyCursor cursor;

    protected Status statCurrentRange;

    public CompositeRangeKeyCursor(Logger pLogger, Buffer pFactoryBuffer, Status pStatCurrentRange) {
        logger = pLogger;
        factoryBuffer = pFactoryBuffer;
        statCurrentRange = pStatCurrentRange;
    }

    public synchronized boolean advance() throws RangeException {
        while (true) {
            if (cursor == null) {
                if (factoryBuffer.isEmpty()) {
                    return false;
                }
                cursor = ((RangeKeyCursorFactory) factoryBuffer.remove()).createRangeKeyCursor();
                if (statCurrentRange != null) {
                    statCurrentRange.setValueString(String.valueOf(cursor));
                }
            }
            if (cursor.advance()) {
                return true;
            }
            cursor.close();
            cursor = null;
        }
    }

    public boolean delete() throws RangeException {
        return cursor != null && cursor.delete();
    }

    public synchronized void flush() throws RangeException {
        if (cursor != null) {
            cursor.flush();
        }
    }

    public synchronized void close() throws RangeException {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    public String getRangeKey() {
        RangeKeyCursor vCursor = cursor;
        return vCursor != null ? vCursor.getRangeKey() : null;
    }

    public String getPseudoRangeKey() {
        RangeKeyCursor vCursor = cursor;
        return vCursor != null ? vCursor.getPseudoRangeKey() : null;
    }
}
