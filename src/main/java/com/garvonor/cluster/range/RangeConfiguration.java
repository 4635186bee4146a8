/*
 * Holds the range module's settings, each starting at a built-in default. A caller creates it with
 * a logger, which may be null, and then calls update with the parameters, as often as needed. Each
 * update overwrites every setting from the parameters. A summary is logged only when a logger is
 * present and verbose. The getters just return the current fields.
 */
package com.garvonor.cluster.range;

import com.emc.centera.logging.Logger;
import com.garvonor.config.Params;

/**
 * The settings of the range module. Each setting is read from the parameters under the name of
 * its getter without "get"/"is" (e.g. "UpDelay", "RangeEnabled"); a missing one keeps its value.
 * Times are in milliseconds.
 */
public class RangeConfiguration {

    /**
     * May be null; update checks it before logging.
     */
    private Logger logger;

    private boolean rangeEnabled = true;
    private boolean allowedToAnalyse = true;
    /**
     * 600000 ms is 10 minutes.
     */
    private long upDelay = 600000L;
    /**
     * 1800000 ms is 30 minutes.
     */
    private long downDelay = 1800000L;
    /**
     * 60000 ms is one minute.
     */
    private long minTimeBeforeSync = 60000L;
    /**
     * 30000 ms is 30 seconds.
     */
    private long rangeCheckInterval = 30000L;
    private long checkpointInterval = 60000L;
    private int batchSize = 100;
    private int maxNonComputations = 10;
    private int maxOfflineNodesPercentage = 20;
    private int maxOfflineNodesThreshold = 2;
    private int rangeRedundancyLevel = 2;
    private int rangeCalculatorSafetyActivation = 4;
    private int rangeCalculatorSafetyPercentage = 10;
    private int rangeCalculatorSafetyMin = 0;
    private int rangeCalculatorSafetyMax = 2;

    public RangeConfiguration(Logger logger) {
        this.logger = logger;
    }

    /**
     * Takes the settings found in the parameters; null changes nothing.
     */
    public synchronized void update(Params params) {
        // A null parameter set leaves all sixteen settings as they are.
        if (params == null) {
            return;
        }
        // The fallback handed to each read is the field's current value, not its initial default.
        // A setting missing from a later parameter set therefore keeps what an earlier update gave
        // it. For example, if UpDelay is set to 5000 and a later set lacks UpDelay, it stays 5000
        // rather than going back to 600000.
        rangeEnabled = params.getBooleanValue("RangeEnabled", rangeEnabled);
        allowedToAnalyse = params.getBooleanValue("AllowedToAnalyse", allowedToAnalyse);
        upDelay = params.getLongValue("UpDelay", upDelay);
        downDelay = params.getLongValue("DownDelay", downDelay);
        minTimeBeforeSync = params.getLongValue("MinTimeBeforeSync", minTimeBeforeSync);
        rangeCheckInterval = params.getLongValue("RangeCheckInterval", rangeCheckInterval);
        checkpointInterval = params.getLongValue("CheckpointInterval", checkpointInterval);
        batchSize = params.getIntValue("BatchSize", batchSize);
        maxNonComputations = params.getIntValue("MaxNonComputations", maxNonComputations);
        maxOfflineNodesPercentage = params.getIntValue("MaxOfflineNodesPercentage", maxOfflineNodesPercentage);
        maxOfflineNodesThreshold = params.getIntValue("MaxOfflineNodesThreshold", maxOfflineNodesThreshold);
        rangeRedundancyLevel = params.getIntValue("RangeRedundancyLevel", rangeRedundancyLevel);
        rangeCalculatorSafetyActivation = params.getIntValue("RangeCalculatorSafetyActivation", rangeCalculatorSafetyActivation);
        rangeCalculatorSafetyPercentage = params.getIntValue("RangeCalculatorSafetyPercentage", rangeCalculatorSafetyPercentage);
        rangeCalculatorSafetyMin = params.getIntValue("RangeCalculatorSafetyMin", rangeCalculatorSafetyMin);
        rangeCalculatorSafetyMax = params.getIntValue("RangeCalculatorSafetyMax", rangeCalculatorSafetyMax);
        // Logging comes after all sixteen fields are set, so the summary shows the new values.
        if (logger != null && logger.IsVerbose()) {
            logger.Log("Range configuration: <" + this + ">");
        }
    }

    public boolean isRangeEnabled() { return rangeEnabled; }

    public boolean isAllowedToAnalyse() { return allowedToAnalyse; }

    public long getUpDelay() { return upDelay; }

    public long getDownDelay() { return downDelay; }

    public long getMinTimeBeforeSync() { return minTimeBeforeSync; }

    public long getRangeCheckInterval() { return rangeCheckInterval; }

    public long getCheckpointInterval() { return checkpointInterval; }

    public int getBatchSize() { return batchSize; }

    public int getMaxNonComputations() { return maxNonComputations; }

    public int getMaxOfflineNodesPercentage() { return maxOfflineNodesPercentage; }

    public int getMaxOfflineNodesThreshold() { return maxOfflineNodesThreshold; }

    public int getRangeRedundancyLevel() { return rangeRedundancyLevel; }

    public int getRangeCalculatorSafetyActivation() { return rangeCalculatorSafetyActivation; }

    public int getRangeCalculatorSafetyPercentage() { return rangeCalculatorSafetyPercentage; }

    public int getRangeCalculatorSafetyMin() { return rangeCalculatorSafetyMin; }

    public int getRangeCalculatorSafetyMax() { return rangeCalculatorSafetyMax; }

    /**
     * Covers six of the sixteen settings: enabled, analyse, the two delays, redundancy and check
     * interval; the rest do not appear in the log line.
     */
    public String toString() {
        return "enabled:" + rangeEnabled + " analyse:" + allowedToAnalyse + " upDelay:" + upDelay
                + " downDelay:" + downDelay + " redundancy:" + rangeRedundancyLevel
                + " checkInterval:" + rangeCheckInterval;
    }
}
