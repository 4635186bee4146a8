/*
 * Per-kind plug-in that a RangeEngine calls into; each method takes the engine and builds a part
 * of its work: a key cursor between two bounds, local and global gates, the client operation and
 * the task. It also reports whether the engine is ready, its share of total progress and its task
 * and transaction types, and it checks whether range operations should fail. The interface holds
 * no state, so all behaviour lies in its implementations.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.library.transaction.TransactionType;
import com.garvonor.cluster.range.RangeException;
import com.garvonor.storageserver.range.RangeClientOperation;
import com.garvonor.storageserver.range.RangeKeyCursor;
import com.garvonor.task.Task;
import com.garvonor.task.TaskType;
import com.garvonor.util.gate.GateHandle;

public interface EngineKit {
    public TaskType getTaskType();

    public String getName();

    public RangeKeyCursor createRangeKeyCursor(RangeEngine engine, String firstExclusive,
            String lastInclusive) throws RangeException;

    public GateHandle createLocalGate(RangeEngine engine) throws RangeException;

    public GateHandle createGlobalGate(RangeEngine engine) throws RangeException;

    public RangeClientOperation createOperation(RangeEngine engine) throws RangeException;

    public Task createTask(RangeEngine engine) throws RangeException;

    public boolean isReady(RangeEngine engine);

    public long getTotalProgressContribution(RangeEngine engine);

    public void checkFailRangeOperations(RangeEngine engine);

    public TransactionType getTransactionType();
}
