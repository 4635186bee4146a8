/*
 * Range engine operation that deletes each key the cursor visits instead of sending an update, and
 * reuses the progress, statistics and checkpoint bookkeeping of RemoteUpdateRangeEngineOperation.
 * Each call to update handles exactly one key, and close saves the checkpoint.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.library.statistic.Counter;
import com.garvonor.library.statistic.Counter64;
import com.garvonor.library.statistic.Rate;
import com.garvonor.library.statistic.Status;
import com.garvonor.storageserver.LongRangeProgress;
import com.garvonor.storageserver.range.RangeKeyCursor;
import com.garvonor.util.Clock;

/**
 * Class responsible for local pruning of keys in the range. Extends RemoteUpdateRangeEngineOperation.
 */
public class LocalPruneRangeEngineOperation extends RemoteUpdateRangeEngineOperation {
    public LocalPruneRangeEngineOperation(Logger logger, LongRangeProgress progress,
            RangeManager rangeManager, Clock clock, Counter statProgress, Status statElapsedTime,
            Status statTimeLeft, Status statLETimeLeft, Rate statUpdateRate,
            Counter64 statUpdateSuccessCount, Counter64 statUpdateFailureCount,
            RangeEngine engine) {
        // Forwards all arguments to the parent unchanged, except the third, which is passed as
        // null.
        super(logger, progress, null, rangeManager, clock, statProgress, statElapsedTime,
                statTimeLeft, statLETimeLeft, statUpdateRate, statUpdateSuccessCount,
                statUpdateFailureCount, engine);
    }

    /**
     * Deletes the key at the cursor and updates the progress statistics.
     */
    public boolean update(RangeKeyCursor cursor) throws GeneralException {
        // In both branches the first count is 1, and the second 1 moves to the third argument when
        // delete returns false; the cursor's pseudo range key records the position reached.
        if (cursor.delete()) {
            updateProgressAndStats(1, 1, 0, cursor.getPseudoRangeKey());
        } else {
            updateProgressAndStats(1, 0, 1, cursor.getPseudoRangeKey());
        }
        // Returns true no matter what delete returned.
        return true;
    }

    /**
     * Saves the checkpoint and progress on close.
     */
    public void close() throws GeneralException {
        // Only saves the checkpoint and progress, passing null, and doesn't close any cursor.
        saveCheckpointAndProgress(null);
    }

}
