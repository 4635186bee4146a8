/*
 * Runs a RangeEngine as a long-lived task: it looks the engine up in the task context, polls every
 * five seconds until the engine reports ready, prepares it once and then calls drive repeatedly.
 * The task completes when drive returns false, stops when a break is requested between iterations,
 * and fails on a GeneralException. During the run the thread's transaction context is replaced,
 * first with the range engine type and then with the engine kit's own type. The caller's context
 * is restored on every exit.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.library.transaction.TransactionContext;
import com.emc.centera.library.transaction.TransactionUtils;
import com.garvonor.task.Task;
import com.garvonor.task.TaskContext;
import com.garvonor.task.TaskData;
import com.garvonor.task.TaskDataStorageFacade;
import com.garvonor.task.TaskEventDispatcher;
import com.garvonor.task.TaskResult;
import com.garvonor.util.concurrent.Threads;

public class RangeEngineTask extends Task
{
    public RangeEngineTask(TaskData taskData, TaskContext taskContext, TaskEventDispatcher taskEventDispatcher, TaskDataStorageFacade taskDataStorageFacade) {
        super(taskData, taskContext, taskEventDispatcher, taskDataStorageFacade);
    }

    public TaskResult runTask() {
        TransactionContext transactionContext = TransactionUtils.getTransactionContext();
        TransactionUtils.setTransactionContext(RangeEngine.TXN_TYPE_RANGE_ENGINE, null);
        try {
            engine = (RangeEngine)getTaskContext().lookup(RangeEngineTask.rangeEngineClass
                    == null ? (RangeEngineTask.rangeEngineClass = classForName("com.garvonor.cluster.range.advancedimpl.RangeEngine")) : RangeEngineTask.rangeEngineClass);

            engine.logger.Status("Engine: <" + engine + "> started");
            // The range engine transaction type covers only the lookup; once the engine is known,
            // its kit's type replaces it.
            TransactionUtils.setTransactionContext(engine.kit.getTransactionType(), null);
            do {
                if(engine.isReady()) {
                    engine.prepare();
                    do {
                        // drive runs at least once before the break flag is checked. A false
                        // result ends the task as completed even if a break was also requested.
                        if(!engine.drive()) {
                            return TaskResult.COMPLETED;
                        }
                    } while(!isBreakRequested());

                    return TaskResult.STOPPED;
                }

                engine.logger.Log("Waiting for readiness of engine: <" + engine + ">");
                // A break requested while waiting is only seen after this sleep, so stopping can
                // take up to five seconds.
                sleep(5000L);
            } while(!isBreakRequested());

            return TaskResult.STOPPED;
        }
        catch(GeneralException e) {
            // engine is still null if the lookup threw, so it is checked here and in the finally
            // block.
            if(engine != null) {
                engine.logger.Error(e);
            }

            return TaskResult.FAILED;
        }
        finally {
            if(engine != null) {
                engine.logger.Status("Engine: <" + engine + "> stopped");
            }
            // Restores the context saved on entry. This also runs for unchecked exceptions, which
            // are not caught and leave runTask without a result.
            TransactionUtils.setTransactionContext(transactionContext);
        }
    }

    public String toString() {
        return getTaskData().getTaskName();
    }

    void sleep(long millis) {
        Threads.SleepMillis(millis);
    }

    protected RangeEngine engine;

    static Class rangeEngineClass;

    // Loads a class by name; a missing class is reported as NoClassDefFoundError
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
