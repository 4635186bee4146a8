/*
 * Stand-in for the node server's task framework: stores task data in the task manager's directory (one directory per task, holding task.properties with ID, name, type and the step parameters).
 */
package com.garvonor.task;

import com.garvonor.config.BasicParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class TaskDataStorageFacade {

    private static final String STEP = "step.";

    private final File mDirectory;

    TaskDataStorageFacade(File pDirectory) {
        mDirectory = pDirectory;
        mDirectory.mkdirs();
    }

    TaskData create(String pTaskID, String pTaskName, TaskType pType, BasicParams pParams) {
        return new TaskData(pTaskID, pTaskName, pType, pParams, new BasicParams(), new File(mDirectory, pTaskID));
    }

    void save(TaskData pData) throws TaskException {
        Properties vProperties = new Properties();
        vProperties.setProperty("id", pData.getTaskID());
        vProperties.setProperty("name", pData.getTaskName());
        vProperties.setProperty("type", pData.getTaskType().getName());
        vProperties.putAll(prefixed(pData.getBasicStepParams()));
        try {
            OutputStream vOut = new FileOutputStream(new File(pData.getDirectory(), "task.properties"));
            try {
                vProperties.store(vOut, null);
            }
            finally {
                vOut.close();
            }
        }
        catch (IOException e) {
            throw new TaskException(e, "Could not save task data: <" + pData + ">");
        }
    }

    private static Properties prefixed(BasicParams pParams) {
        Properties vResult = new Properties();
        Properties vValues = pParams.getProperties();
        for (Enumeration en = vValues.propertyNames(); en.hasMoreElements();) {
            String vName = (String) en.nextElement();
            vResult.setProperty(STEP + vName, vValues.getProperty(vName));
        }
        return vResult;
    }

    /**
     * @return the saved task data of the type
     */
    TaskData[] restore(TaskType pType) {
        List vResult = new ArrayList();
        File[] vDirs = mDirectory.listFiles();
        if (vDirs != null) {
            for (int i = 0; i < vDirs.length; i++) {
                File vFile = new File(vDirs[i], "task.properties");
                if (!vFile.exists()) {
                    continue;
                }
                Properties vProperties = new Properties();
                try {
                    InputStream vIn = new FileInputStream(vFile);
                    try {
                        vProperties.load(vIn);
                    }
                    finally {
                        vIn.close();
                    }
                }
                catch (IOException e) {
                    continue;
                }
                if (!pType.getName().equals(vProperties.getProperty("type"))) {
                    continue;
                }
                BasicParams vStep = new BasicParams();
                for (Enumeration en = vProperties.propertyNames(); en.hasMoreElements();) {
                    String vName = (String) en.nextElement();
                    if (vName.startsWith(STEP)) {
                        vStep.putStringValue(vName.substring(STEP.length()), vProperties.getProperty(vName));
                    }
                }
                vResult.add(new TaskData(vProperties.getProperty("id"), vProperties.getProperty("name"), pType, new BasicParams(), vStep, vDirs[i]));
            }
        }
        return (TaskData[]) vResult.toArray(new TaskData[vResult.size()]);
    }

    void remove(TaskData pData) {
        File[] vFiles = pData.getDirectory().listFiles();
        if (vFiles != null) {
            for (int i = 0; i < vFiles.length; i++) {
                vFiles[i].delete();
            }
        }
        pData.getDirectory().delete();
    }
}
