package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.util.Set;
import java.util.TreeSet;

/**
 * Parses every "recount" entry into a TaskInfo, with tasks kept ordered by start date.
 */
public class GetCapacityTasksCommandReply extends ListManageabilityCommandReply
{

    // private members
    private Set mPoolTasks = null;

    //
    // constructors
    //

    /**
     * Standard constructor.
     * The reply will be parsed and task information created here.
     *
     * @param pSystemID local system identifier
     * @param pXML xml string reply
     */
    public GetCapacityTasksCommandReply(String pSystemID, String pXML)
        throws ManageabilityClientException
    {
        super(pSystemID, pXML, "recount");
        XmlTag[] vRecountTags = getParamList();

        mPoolTasks = new TreeSet();

        for (int i=0; i<vRecountTags.length; i++)
        {
            // Tasks are ordered by start date alone, so a task whose start date equals an earlier
            // one is dropped by the set.
            mPoolTasks.add(new GetCapacityTasksCommandReply.TaskInfo(vRecountTags[i]));
        }
    }

    /**
     * Constructor to use when re-creating command reply from wrapper
     * reply.
     *
     * @param pReply base reply object
     */
    public GetCapacityTasksCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }

    //
    // accessor methods
    //

    public Set getPoolTasks()
    {
        return mPoolTasks;
    }

    //
    // class for storing recount task information
    //
    public class TaskInfo implements Comparable
    {

        // private members
        private long mStartDate;
        private long mEndDate;
        private long mETA;
        private float mProgress;
        private String mStatus;

        // constructor
        public TaskInfo(XmlTag pTag)
            throws ManageabilityClientException
        {
            try
            {
                // Missing attributes fall back to 0 or null. An XmlException is rewrapped, so
                // callers only see ManageabilityClientException.
                mStartDate = pTag.getLong("from", 0L);
                mEndDate = pTag.getLong("to", 0L);
                mETA = pTag.getLong("eta", 0L);
                mProgress = (float) pTag.getDouble("progress", 0.0);
                mStatus = pTag.getString("status", null);
            }
            catch (XmlException e)
            {
                throw new ManageabilityClientException(e, "missing tag attribute");
            }
        }

        //
        // accessor methods
        //

        public long getStartDate()
        {
            return mStartDate;
        }

        public long getEndDate()
        {
            return mEndDate;
        }

        public long getETA()
        {
            return mETA;
        }

        public float getProgress()
        {
            return mProgress;
        }

        public String getStatus()
        {
            return mStatus;
        }

        //
        // comparable methods
        //

        // tasks are ordered by their start date
        public int compareTo(Object pOther)
        {
            GetCapacityTasksCommandReply.TaskInfo vOther = (GetCapacityTasksCommandReply.TaskInfo) pOther;
            if (getStartDate() < vOther.getStartDate())
            {
                return -1;
            }
            if (getStartDate() > vOther.getStartDate())
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }
}
