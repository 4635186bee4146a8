/*
 * Holds the length, progress, task names and abort flag of a long-running job whose actual work is
 * done by getTask, which returns null here and is meant to be overridden. go runs getTask on a
 * SwingWorker background thread, or directly on the caller's thread when pUi is false. The
 * progress and abort fields are plain fields, so a subclass's getTask can check isAborted and call
 * setCurrent while another thread polls getCurrent.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.SwingWorker;

public class BasicLongTask implements LongTask
{
    protected boolean mIsDone = false;
    protected boolean mAbort = false;
    protected long mLength = 100;
    protected long mProgress = 0;
    protected String mCurrentTask = "";
    protected String mTaskName = "";

    private SwingWorker mWorker = null;

    public void go()
    {
        go(true);
    }

    public void go(boolean pUi)
    {
        if (pUi)
        {
            mWorker = new SwingWorker()
            {
                public Object construct()
                {
                    return getTask();
                }
            };
            if (mWorker != null)
            {
                mWorker.start();
            }
        }
        else
        {
            // When pUi is false, the work blocks the caller until it finishes, and getTask's
            // result is discarded.
            getTask();
        }
    }

    public Object getTask()
    {
        return null;
    }

    public long getLengthOfTask()
    {
        return mLength;
    }

    public void setLengthOfTask(long pLength)
    {
        mLength = pLength;
    }

    public long getCurrent()
    {
        return mProgress;
    }

    public void setCurrent(long pProgress)
    {
        mProgress = pProgress;
    }

    public String getCurrentTask()
    {
        return mCurrentTask;
    }

    public String getTaskName()
    {
        return mTaskName;
    }

    public boolean IsDone()
    {
        return mIsDone;
    }

    public void Abort()
    {
        ViewerUtils.Debug("BasicLongTask: Abort()");
        mAbort = true;
    }

    public boolean isAborted()
    {
        return mAbort;
    }
}
