/*
 * Registers the range operation executors and status handlers with their factory singletons. The
 * engine and executor worker classes, logger and range manager are supplied at construction and
 * used only when run is called. Type-specific executors are registered only when a StorageServer
 * component exists; the default NullRangeOperationExecutor and all five status handlers are
 * registered either way, unless a lookup or registration throws first.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.logging.Logger;
import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationExecutorFactory;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatusHandlerFactory;
import com.garvonor.cluster.ranges.distribution.implementation.BasicCleanupDatabaseRangeOperationStatusHandler;
import com.garvonor.cluster.ranges.distribution.implementation.BasicCleanupRangeOperationStatusHandler;
import com.garvonor.cluster.ranges.distribution.implementation.BasicCopyRangeOperationStatusHandler;
import com.garvonor.cluster.ranges.distribution.implementation.BasicInitRangeOperationStatusHandler;
import com.garvonor.cluster.ranges.distribution.implementation.BasicRepairRangeOperationStatusHandler;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.CopyRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation;
import com.garvonor.storageserver.StorageServer;
import com.garvonor.task.TaskException;
import com.garvonor.task.TaskManager;
import com.garvonor.worker.WorkerClass;

class RegisterRangeOperationExecutorRunnable implements Runnable {

    private final Logger logger;
    private final RangeManager rangeManager;
    private final WorkerClass engineWorkerClass;
    private final WorkerClass executorWorkerClass;
    
    public RegisterRangeOperationExecutorRunnable(final RangeManager rangeManager, final WorkerClass engineWorkerClass, final WorkerClass executorWorkerClass, final Logger logger) {

        this.rangeManager = rangeManager;
        this.engineWorkerClass = engineWorkerClass;
        this.executorWorkerClass = executorWorkerClass;
        this.logger = logger;
    }
    
    public void run() {

        // A failed lookup is ignored and leaves storageServer null, which switches off the
        // type-specific executors below.
        StorageServer storageServer = null;
        try {
            storageServer =
                    (StorageServer)Agent.getComponent(StorageServer.class);
        }
        catch (AgentException e) {}
        
        final RangeOperationExecutorFactory rangeOperationExecutorFactory = RangeOperationExecutorFactory.getInstance();
        try {
            if (storageServer != null) {

                final ClusterManager clusterManager = (ClusterManager)Agent.getComponent(ClusterManager.class);
                final TaskManager taskManager = (TaskManager)Agent.getComponent(TaskManager.class);
                
                // Init, copy and cleanup use range engines on the engine worker class, while
                // repair and database cleanup use basic executors on the executor worker class,
                // which also need the cluster, range, task and storage components.
                rangeOperationExecutorFactory.registerRangeOperationExecutor(InitRangeOperation.class          , RangeEngine.createRangeEngine(logger, new RangeInitEngineKit          (), engineWorkerClass));
                rangeOperationExecutorFactory.registerRangeOperationExecutor(CopyRangeOperation.class          , RangeEngine.createRangeEngine(logger, new RangeCopyEngineKit           (), engineWorkerClass));
                rangeOperationExecutorFactory.registerRangeOperationExecutor(RepairRangeOperation.class      , BasicRangeOperationExecutor.createRangeRepairOperationExecutor(logger, clusterManager, rangeManager, taskManager, storageServer, executorWorkerClass));
                rangeOperationExecutorFactory.registerRangeOperationExecutor(CleanupRangeOperation.class        , RangeEngine.createRangeEngine(logger, new RangeCleanupEngineKit(), engineWorkerClass));
                rangeOperationExecutorFactory.registerRangeOperationExecutor(CleanupDatabaseRangeOperation.class , BasicRangeOperationExecutor.createRangeDatabaseCleanUpOperationExecutor(logger, clusterManager, rangeManager, taskManager, storageServer, executorWorkerClass));
            }
            // This is the fallback for operation types with no executor of their own, and it is
            // the only executor registered when no StorageServer is present.
            rangeOperationExecutorFactory.registerDefaultRangeOperationExecutor(new NullRangeOperationExecutor());
            
            final RangeOperationStatusHandlerFactory rangeOperationStatusHandlerFactory = RangeOperationStatusHandlerFactory.getInstance();
            
            rangeOperationStatusHandlerFactory.registerRangeOperationStatusHandler(InitRangeOperation.class        , new BasicInitRangeOperationStatusHandler         (logger));
            rangeOperationStatusHandlerFactory.registerRangeOperationStatusHandler(CopyRangeOperation.class        , new BasicCopyRangeOperationStatusHandler         (logger));
            rangeOperationStatusHandlerFactory.registerRangeOperationStatusHandler(RepairRangeOperation.class    , new BasicRepairRangeOperationStatusHandler       (logger));
            rangeOperationStatusHandlerFactory.registerRangeOperationStatusHandler(CleanupRangeOperation.class      , new BasicCleanupRangeOperationStatusHandler      (logger));
            rangeOperationStatusHandlerFactory.registerRangeOperationStatusHandler(CleanupDatabaseRangeOperation.class, new BasicCleanupDatabaseRangeOperationStatusHandler(logger));
        }
        catch (AgentException e) {
            logger.Error(e, "Unable to register RangeOperationExecutors");
        }
        catch (TaskException e) {
            logger.Error(e, "Unable to register RangeOperationExecutors");
        }
    }
}
