package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.config.Params;
import com.garvonor.timer.BasicTimerImpl;
import com.garvonor.timer.IsHandleTimerExpired;
import com.garvonor.worker.WorkerClass;
import com.garvonor.worker.WorkerUtils;

/**
 * Periodically checks the range definition on a dedicated worker class while ranges are enabled.
 * The calls must come in order: Start registers the worker class, then creates the timer and sets
 * its period; Stop stops the timer before unregistering that worker class. Calling Stop or
 * resetExpirationInterval before Start fails, because mRangeTimer is still null.
 */
public class RangeDefinitionTimer implements IsHandleTimerExpired {
	private RangeManager rangeManager;

	private ClusterManager clusterManager;

	private WorkerClass mRangeTimerWorkerClass;

	private BasicTimerImpl mRangeTimer;

	private Logger logger;

	public RangeDefinitionTimer(RangeManager rangeMgr, ClusterManager clusterManager) {
		this.rangeManager = rangeMgr;
		this.clusterManager = clusterManager;
		logger = rangeMgr.getLogger();
	}

	public void Start(Params pParams) throws GeneralException {
		mRangeTimerWorkerClass = WorkerUtils.RegisterWorkerClass("ClusterManager.RangeManager", "AdvancedRangeTimerHandlerThread", null);
		mRangeTimer = new BasicTimerImpl(this, mRangeTimerWorkerClass);
		// The period comes from the range configuration when Start is called; later configuration
		// changes take effect only through resetExpirationInterval.
		mRangeTimer.ExpireEvery(rangeManager.getRangeConfiguration().getRangeCheckInterval());
	}

	public void Stop() throws GeneralException {
		mRangeTimer.StopTimer();
		WorkerUtils.UnregisterWorkerClass(mRangeTimerWorkerClass);
	}

	public void HandleTimerExpired() throws GeneralException {
		// The enabled flag is reread from the configuration on each tick, so toggling it takes
		// effect on the next expiry without a restart.
		if (rangeManager.getRangeConfiguration().isRangeEnabled()) rangeManager.checkRangeDefinition();
		else logger.Debug("Range disabled, not checking Range definition");
	}

	public void resetExpirationInterval() {
        // Applies the current configured check interval to the running timer.
        mRangeTimer.setExpirationInterval(rangeManager.getRangeConfiguration().getRangeCheckInterval());
	}

}
