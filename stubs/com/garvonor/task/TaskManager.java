/*
 * Stand-in for the node server's task framework: creates tasks, runs them on its own threads and tells the listeners. A failed task runs again after its type's retry delay; a completed, stopped or cancelled one is removed and its data deleted.
 */
package com.garvonor.task;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.library.transaction.TransactionType;
import com.emc.centera.library.transaction.TransactionUtils;
import com.garvonor.agent.Agent;
import com.garvonor.config.BasicParams;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class TaskManager {

    private final TaskEventDispatcher mDispatcher = new TaskEventDispatcher();
    private final TaskDataStorageFacade mStorage;
    private final Agent mAgent = Agent.current();
    private final Map mTransactionTypes = new HashMap();

    public TaskManager(File pDirectory) {
        mStorage = new TaskDataStorageFacade(pDirectory);
    }

    public void addListener(TaskManagerListener pListener) {
        mDispatcher.addListener(pListener);
    }

    public void addListener(Task pTask, TaskListener pListener) {
        pTask.addListener(pListener);
    }

    public Task createTask(String pTaskID, String pTaskName, TaskType pType, BasicParams pParams, Class pTaskClass,
            TransactionType pTransactionType, TaskContext pContext) throws TaskException {
        TaskData vData = mStorage.create(pTaskID, pTaskName, pType, pParams);
        Task vTask = newTask(pTaskClass, vData, pContext);
        synchronized (mTransactionTypes) {
            mTransactionTypes.put(vTask, pTransactionType);
        }
        mDispatcher.created(vTask);
        return vTask;
    }

    /**
     * Creates a task of restored data.
     */
    public Task createTask(Class pTaskClass, TaskData pData, TaskContext pContext) throws TaskException {
        Task vTask = newTask(pTaskClass, pData, pContext);
        mDispatcher.created(vTask);
        return vTask;
    }

    private Task newTask(Class pTaskClass, TaskData pData, TaskContext pContext) throws TaskException {
        try {
            Constructor vConstructor = pTaskClass.getConstructor(new Class[] { TaskData.class, TaskContext.class,
                    TaskEventDispatcher.class, TaskDataStorageFacade.class });
            return (Task) vConstructor.newInstance(new Object[] { pData, pContext, mDispatcher, mStorage });
        }
        catch (Exception e) {
            throw new TaskException(e, "Could not create task of class: <" + pTaskClass.getName() + ">");
        }
    }

    public TaskData[] restoreTaskData(TaskType pType) {
        return mStorage.restore(pType);
    }

    public void removeRestoredTaskData(TaskData pData) {
        mStorage.remove(pData);
    }

    /**
     * Stores the task's data when its type is kept over a restart, then runs the task on a
     * thread of its own.
     */
    public void submit(final Task pTask) throws TaskException {
        if (pTask.getTaskData().getTaskType().isPersistent()) {
            pTask.save();
        }
        mDispatcher.submitted(pTask);
        Thread vThread = new Thread(new Runnable() {
            public void run() {
                if (mAgent != null) {
                    mAgent.enter();
                }
                execute(pTask);
            }
        }, "Task:" + pTask);
        vThread.setDaemon(true);
        vThread.start();
    }

    private void execute(Task pTask) {
        TransactionType vTransactionType;
        synchronized (mTransactionTypes) {
            vTransactionType = (TransactionType) mTransactionTypes.get(pTask);
        }
        while (true) {
            if (pTask.isBreakRequested()) {
                mDispatcher.dispatch(pTask, "cancelled", null);
                break;
            }
            if (vTransactionType != null) {
                TransactionUtils.setTransactionContext(vTransactionType, null);
            }
            mDispatcher.dispatch(pTask, "started", null);
            TaskResult vResult;
            try {
                vResult = pTask.runTask();
            }
            catch (GeneralException e) {
                mDispatcher.dispatch(pTask, "error", e);
                vResult = TaskResult.FAILED;
            }
            catch (RuntimeException e) {
                mDispatcher.dispatch(pTask, "error", e);
                vResult = TaskResult.FAILED;
            }
            if (vResult == TaskResult.COMPLETED) {
                mDispatcher.dispatch(pTask, "completed", null);
                break;
            }
            if (vResult == TaskResult.STOPPED) {
                mDispatcher.dispatch(pTask, pTask.isBreakRequested() ? "cancelled" : "stopped", null);
                break;
            }
            mDispatcher.dispatch(pTask, "failed", null);
            FailPolicy vPolicy = pTask.getTaskData().getTaskType().getFailPolicy();
            if (vPolicy == null) {
                break;
            }
            try {
                Thread.sleep(vPolicy.getRetryDelay());
            }
            catch (InterruptedException e) {
                mDispatcher.dispatch(pTask, "shutdown", null);
                break;
            }
        }
        mStorage.remove(pTask.getTaskData());
        mDispatcher.removed(pTask);
    }

    /**
     * Asks the task to stop; its listeners hear "cancelled" when it has.
     */
    public void cancel(Task pTask) {
        pTask.requestBreak();
    }
}
