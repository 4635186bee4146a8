/*
 * Stand-in for the node server's task framework: the progress of a task: its total and message.
 */
package com.garvonor.task;

public class TaskProgress {

    private long mTotal = 100;
    private String mMessage = "";

    public synchronized void setTotal(long pTotal) {
        mTotal = pTotal;
    }

    public synchronized long getTotal() {
        return mTotal;
    }

    /**
     * Sets the message: its module, code and arguments.
     */
    public synchronized void setMessage(String pModule, String pCode, Object[] pArgs) {
        StringBuffer vText = new StringBuffer(pModule).append(":").append(pCode);
        if (pArgs != null) {
            for (int i = 0; i < pArgs.length; i++) {
                vText.append(" ").append(pArgs[i]);
            }
        }
        mMessage = vText.toString();
    }

    public synchronized String getMessage() {
        return mMessage;
    }

    public String toString() {
        return getTotal() + " " + getMessage();
    }
}
