/*
 * Runs only the RUNNING operations of a set, in batches. The factory maps each operation's class
 * to an executor, operations that share an executor are gathered into one RangeOperations, and
 * each executor is called once with its batch.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BasicRangeOperationsExecutor implements RangeOperationsExecutor
{
    protected RangeOperationExecutorFactory executorFactory = 
        RangeOperationExecutorFactory.getInstance();
                
    public void execute(RangeOperations rangeOperations)
    {
        // Executors are HashMap keys, so their run order is undefined and batching follows their
        // equals and hashCode.
        Map map = mapExecutorToOperations(rangeOperations);
        for (Iterator it = map.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            RangeOperationExecutor executor = (RangeOperationExecutor) entry.getKey();
            RangeOperations rangeOperationsPerExecutor = (RangeOperations) entry.getValue();
            executor.execute(rangeOperationsPerExecutor);
        }
    }
    
    
    private Map mapExecutorToOperations(RangeOperations rangeOperations)
    {
        // Find only the range operations that should be executed now
        RangeOperations rangeOperationsToExecute =
            rangeOperations.findWithStatus(RangeOperationStatus.RUNNING);

        Map map = new HashMap();
        for (Iterator it = rangeOperationsToExecute.iterator(); it.hasNext();)
        {
            RangeOperation op = (RangeOperation) it.next();
            RangeOperationExecutor executor = executorFactory.getRangeOperationExecutor(op.getClass());
            RangeOperations coll = (RangeOperations) map.get(executor);
            if (coll == null)
            {
                coll = new RangeOperations();
            }
            coll.add(op);
            // Putting back an existing batch stores the same object again.
            map.put(executor, coll);
        }
        return map;
    }
}
