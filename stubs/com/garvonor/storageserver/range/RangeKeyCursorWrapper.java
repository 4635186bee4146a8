/*
 * Stand-in for the node server's range scanning (storage server): passes all calls to another cursor.
 */
package com.garvonor.storageserver.range;

public class RangeKeyCursorWrapper implements RangeKeyCursor {

    protected RangeKeyCursor cursor;

    public RangeKeyCursorWrapper(RangeKeyCursor pCursor) {
        cursor = pCursor;
    }

    public boolean advance() throws RangeException {
        return cursor.advance();
    }

    public boolean delete() throws RangeException {
        return cursor.delete();
    }

    public void flush() throws RangeException {
        cursor.flush();
    }

    public void close() throws RangeException {
        cursor.close();
    }

    public String getRangeKey() {
        return cursor.getRangeKey();
    }

    public String getPseudoRangeKey() {
        return cursor.getPseudoRangeKey();
    }

    public String toString() {
        return String.valueOf(cursor);
    }
}
