/*
 * Gives the timeouts and try counts of range requests. The class has no setters and no
 * constructor, so every instance returns the same fixed values. Under the batching rule above, a
 * batch of 50 queries waits 10000 + 50 × 100 = 15000 ms.
 */
package com.garvonor.cluster.range;

/**
 * Timeouts (milliseconds) and tries of the range requests sent to other nodes. A batched request
 * waits its base timeout plus the entry ack timeout for each entry.
 */
public class RangeTimeoutConfiguration {

    /**
     * The query, update and prune groups share the same defaults: 10000 ms, 2 tries and 100 ms per
     * batch entry.
     */
    private long queryRangeTimeout = 10000L;
    private int queryRangeTries = 2;
    private long queryBatchEntryAckTimeout = 100L;
    private long updateRangeTimeout = 10000L;
    private int updateRangeTries = 2;
    private long updateBatchEntryAckTimeout = 100L;
    private long pruneRangeTimeout = 10000L;
    private int pruneRangeTries = 2;
    private long pruneBatchEntryAckTimeout = 100L;
    /**
     * Fetching a range definition gets the longest timeout, 30000 ms, again with 2 tries.
     */
    private long getRangeDefinitionTimeout = 30000L;
    private int getRangeDefinitionTries = 2;

    public long getQueryRangeTimeout() { return queryRangeTimeout; }

    public int getQueryRangeTries() { return queryRangeTries; }

    public long getQueryBatchEntryAckTimeout() { return queryBatchEntryAckTimeout; }

    public long getUpdateRangeTimeout() { return updateRangeTimeout; }

    public int getUpdateRangeTries() { return updateRangeTries; }

    public long getUpdateBatchEntryAckTimeout() { return updateBatchEntryAckTimeout; }

    public long getPruneRangeTimeout() { return pruneRangeTimeout; }

    public int getPruneRangeTries() { return pruneRangeTries; }

    public long getPruneBatchEntryAckTimeout() { return pruneBatchEntryAckTimeout; }

    public long getGetRangeDefinitionTimeout() { return getRangeDefinitionTimeout; }

    public int getGetRangeDefinitionTries() { return getRangeDefinitionTries; }
}
