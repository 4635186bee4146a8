package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.storageserver.range.PseudoRange;
import com.garvonor.storageserver.range.RangeException;
import com.garvonor.storageserver.range.RangeKeyCursor;
import com.garvonor.storageserver.range.RangeKeyCursorWrapper;

/**
 * Keeps track of the current position within a pseudo range. Acts as a wrapper for
 * another RangeKeyCursor.
 */
public class EngineRangeKeyCursor extends RangeKeyCursorWrapper {
    protected RangeEngine engine;

    protected PseudoRange pseudoRange;

    protected boolean isDirty;

    public EngineRangeKeyCursor(RangeKeyCursor cursor, RangeEngine engine, PseudoRange pseudoRange) {
        super(cursor);
        this.engine = engine;
        this.pseudoRange = pseudoRange;
        this.isDirty = false;
    }

    /**
     * Advances the range key cursor. Sets the dirty flag to indicate that the flush will be
     * required.
     */
    public boolean advance() throws RangeException {
        try {
            // The dirty flag is set only when advance returns normally. Any exception clears it so
            // flush does not report progress that was never made.
            boolean didAdvance = cursor.advance();
            isDirty = true;
            return didAdvance;
        } catch (RuntimeException e) {
            isDirty = false;
            throw e;
        } catch (Error e) {
            isDirty = false;
            throw e;
        } catch (RangeException e) {
            isDirty = false;
            throw e;
        }
    }

    /**
     * If the cursor has advanced since the last flush, reports the processed part of the
     * pseudo range to the engine by invoking finishPseudoRange.
     */
    public void flush() throws RangeException {
        if (isDirty) {
            String currentPseudoRangeKey = cursor.getPseudoRangeKey();
            // A null key means the cursor has finished, so the whole pseudo range is reported.
            // Otherwise only the part from the lower bound up to the current key is reported.
            if (currentPseudoRangeKey == null) {
                engine.finishPseudoRange(pseudoRange);
            } else {
                engine.finishPseudoRange(new PseudoRange(pseudoRange.getInclusiveLowerBound(),
                        currentPseudoRangeKey));
            }
            isDirty = false;
        }
    }

    /**
     * Closes the RangeKeyCursor after flushing.
     */
    public void close() throws RangeException {
        // Flushing before close records the last progress. If flush throws, the wrapped cursor
        // stays open.
        flush();
        super.close();
    }

    /**
     * Returns the wrapped cursor enclosed in braces.
     */
    public String toString() {
        return "{" + cursor + "}";
    }
}
