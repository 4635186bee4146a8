/*
 * Stand-in for the node server's task framework: the stored data of a task: ID, name, type, parameters, step parameters and a private directory.
 */
package com.garvonor.task;

import com.garvonor.config.BasicParams;
import com.garvonor.config.Params;

import java.io.File;

public class TaskData {

    private final String mTaskID;
    private final String mTaskName;
    private final TaskType mTaskType;
    private final Params mParams;
    private final BasicParams mStepParams;
    private final File mDirectory;

    TaskData(String pTaskID, String pTaskName, TaskType pTaskType, Params pParams, BasicParams pStepParams, File pDirectory) {
        mTaskID = pTaskID;
        mTaskName = pTaskName;
        mTaskType = pTaskType;
        mParams = pParams;
        mStepParams = pStepParams;
        mDirectory = pDirectory;
        mDirectory.mkdirs();
    }

    public String getTaskID() {
        return mTaskID;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public TaskType getTaskType() {
        return mTaskType;
    }

    /**
     * @return the parameters a task keeps between its steps and runs
     */
    public Params getStepParams() {
        return mStepParams;
    }

    BasicParams getBasicStepParams() {
        return mStepParams;
    }

    public String getPrivateDirectory() {
        return mDirectory.getPath();
    }

    File getDirectory() {
        return mDirectory;
    }

    public String toString() {
        return mTaskID;
    }
}
