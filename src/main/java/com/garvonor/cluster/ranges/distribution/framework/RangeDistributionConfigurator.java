/*
 * Holds one eagerly created instance that stores the RangeOperationsExecutor in use. It starts
 * with a BasicRangeOperationsExecutor, and registerRangeOperationsExectutor replaces it for every
 * later caller of getRangeOperationsExecutor.
 */
package com.garvonor.cluster.ranges.distribution.framework;

public class RangeDistributionConfigurator {

    private static final RangeDistributionConfigurator instance = new RangeDistributionConfigurator();

    private RangeOperationsExecutor rangeOperationsExecutor = new BasicRangeOperationsExecutor();

    /**
     * Accessor to this singleton object.
     * @return The one and only instance of this class.
     */
    public static RangeDistributionConfigurator getInstance() {
        return instance;
    }

    public void registerRangeOperationsExectutor(RangeOperationsExecutor pRangeOperationsExecutor) {
        // A null argument is stored as it is, and getRangeOperationsExecutor then returns null.
        this.rangeOperationsExecutor = pRangeOperationsExecutor;
    }
    
    public RangeOperationsExecutor getRangeOperationsExecutor() {
        return this.rangeOperationsExecutor;
    }

}
