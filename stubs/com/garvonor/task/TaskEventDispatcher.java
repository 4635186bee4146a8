/*
 * Stand-in for the node server's task framework: sends the events of tasks to the task listeners and the task manager listeners.
 */
package com.garvonor.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskEventDispatcher {

    private final List mManagerListeners = new ArrayList();

    synchronized void addListener(TaskManagerListener pListener) {
        mManagerListeners.add(pListener);
    }

    private synchronized List managerListeners() {
        return new ArrayList(mManagerListeners);
    }

    void created(Task pTask) {
        for (Iterator it = managerListeners().iterator(); it.hasNext();) {
            ((TaskManagerListener) it.next()).taskCreated(new TaskEvent(pTask, null));
        }
    }

    void submitted(Task pTask) {
        for (Iterator it = managerListeners().iterator(); it.hasNext();) {
            ((TaskManagerListener) it.next()).taskSubmitted(new TaskEvent(pTask, null));
        }
    }

    void removed(Task pTask) {
        for (Iterator it = managerListeners().iterator(); it.hasNext();) {
            ((TaskManagerListener) it.next()).taskRemoved(new TaskEvent(pTask, null));
        }
    }

    /**
     * Sends a task event ("started", "stopped", "completed", "failed", "error", "cancelled",
     * "shutdown") to the task's listeners.
     */
    void dispatch(Task pTask, String pWhat, Throwable pReason) {
        TaskEvent vEvent = new TaskEvent(pTask, pReason);
        for (Iterator it = pTask.getListeners().iterator(); it.hasNext();) {
            TaskListener vListener = (TaskListener) it.next();
            if ("started".equals(pWhat)) {
                vListener.taskStarted(vEvent);
            }
            else if ("stopped".equals(pWhat)) {
                vListener.taskStopped(vEvent);
            }
            else if ("completed".equals(pWhat)) {
                vListener.taskCompleted(vEvent);
            }
            else if ("failed".equals(pWhat)) {
                vListener.taskFailed(vEvent);
            }
            else if ("error".equals(pWhat)) {
                vListener.taskError(vEvent);
            }
            else if ("cancelled".equals(pWhat)) {
                vListener.taskCancelled(vEvent);
            }
            else if ("shutdown".equals(pWhat)) {
                vListener.taskShutdown(vEvent);
            }
        }
    }
}
