/*
 * Adapts the range client update operation to a RangeEngine: the engine supplies the task handed
 * to the superclass, and checkpoints are persisted by saving the engine.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.RangeException;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.library.statistic.Counter;
import com.garvonor.library.statistic.Counter64;
import com.garvonor.library.statistic.Rate;
import com.garvonor.library.statistic.Status;
import com.garvonor.storageserver.LongRangeProgress;
import com.garvonor.storageserver.range.RangeClientUpdateOperation;
import com.garvonor.util.Clock;

public class RemoteUpdateRangeEngineOperation extends RangeClientUpdateOperation {
    protected RangeEngine engine;
    /**
     * engine must be non-null, because its task field is read in the super call before anything
     * else runs.
     */
    public RemoteUpdateRangeEngineOperation(Logger logger, LongRangeProgress progress, ClusterRangeList rangeList, RangeManager rangeManager, Clock clock, Counter statProgress, Status statElapsedTime, Status statTimeLeft, Status statLETimeLeft, Rate statUpdateRate, Counter64 statUpdateSuccessCount, Counter64 statUpdateFailureCount, RangeEngine engine) {
        super(logger, engine.task, progress, rangeList, rangeManager, clock, statProgress, statElapsedTime, statTimeLeft, statLETimeLeft, statUpdateRate, statUpdateSuccessCount, statUpdateFailureCount);
        this.engine = engine;
    }

    /**
     * Persists progress through engine.save(). lastCheckpointTime moves forward only after a
     * successful save; a RangeException is logged as a warning against the engine and is not
     * rethrown.
     */
    protected void saveCheckpointAndProgress(String checkpoint) {
        try {
            engine.save();
            lastCheckpointTime = clock.currentTimeMillis();
        } catch (RangeException re) {
            engine.logger.Warning(re, "" + engine + ": Checkpoint could not be saved in engine!");
        }
    }
}
