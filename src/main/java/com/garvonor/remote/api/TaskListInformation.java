package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Library internal class to create task list information storage, could be a extended by derived classes with
 * platform specific data.
 *
 *
 */
public class TaskListInformation implements Comparable
{
    private String mId = "";
    private String mName = "";
    private String mStep = "";
    private String mTaskType = "";
    private String mState = "";
    private String mDirectory = "";
    private String mProgress = "";
    private String mMessage = "";

    /**
     * This constructor creates a task list information object by parsing the input XML tag. If any problem occurs then an exception is thrown.
     *
     * @param pXmlTag  the XML tag containing the task list information.
     *
     * @exception ManageabilityClientException if any error occurs.
     */
    public TaskListInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        // Fields start as placeholders so a rejected tag still never leaves them as the empty
        // initial strings.
        this.mId = "<no information>";
        this.mName = "<no information>";
        this.mStep = "<no information>";
        this.mTaskType = "<no information>";
        this.mState = "<no information>";
        this.mDirectory = "<no information>";
        this.mProgress = "<no information>";
        this.mMessage = "<no information>";
        // A null tag and a tag not named "task" both fail with the same message.
        if (pXmlTag == null)
        {
            throw new ManageabilityClientException("Could not find task tag in XML");
        }

        String vTagName = pXmlTag.getName();
        if (vTagName.equalsIgnoreCase("task"))
        {
            // All values are attributes of the task tag itself; children are not read, and any
            // missing attribute reads as "<no information>".
            this.mId = pXmlTag.getString("id", "<no information>");
            this.mName = pXmlTag.getString("name", "<no information>");
            this.mStep = pXmlTag.getString("step", "<no information>");
            this.mTaskType = pXmlTag.getString("tasktype", "<no information>");
            this.mState = pXmlTag.getString("state", "<no information>");
            this.mDirectory = pXmlTag.getString("directory", "<no information>");
            this.mProgress = pXmlTag.getString("progress", "<no information>");
            this.mMessage = pXmlTag.getString("message", "<no information>");
        }
        else
        {
            throw new ManageabilityClientException("Could not find task tag in XML");
        }
    }

    public String getId()
    {
        return this.mId;
    }

    public String getName()
    {
        return this.mName;
    }

    public String getStep()
    {
        return this.mStep;
    }

    public String getTaskType()
    {
        return this.mTaskType;
    }

    public String getState()
    {
        return this.mState;
    }

    public String getDirectory()
    {
        return this.mDirectory;
    }

    public String getProgress()
    {
        return this.mProgress;
    }

    public String getMessage()
    {
        return this.mMessage;
    }

    /**
     * This method compares this task list information object with another object and returns the result of comparison.
     *
     * @param pOther  the other object that needs to be compared with this object.
     *
     * @return the result of comparison between this object and the input object.
     */
    public int compareTo(Object pOther)
    {
        TaskListInformation vOtherTaskListInformation = (TaskListInformation)pOther;
        // Ordering is by name only, case-sensitive, so two tasks with the same name compare equal
        // even when their ids differ.
        return this.mName.compareTo(vOtherTaskListInformation.mName);
    }

    /**
     * This method overrides the default Java implementation of converting the task list information object into a string
     *
     * @return the task list information object in string format.
     */
    public String toString()
    {
        // Fields are joined with single spaces, so values that contain spaces cannot be split back
        // apart.
        return this.mId + " " + this.mName + " " + this.mStep + " " + this.mTaskType + " " + this.mState + " " + this.mDirectory + " " + this.mProgress + " " + this.mMessage;
    }
}
