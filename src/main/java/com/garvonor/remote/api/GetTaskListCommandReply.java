package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Reply for task list command
 *
 */
public class GetTaskListCommandReply extends ListManageabilityCommandReply
{
	private TaskListInformation[] mTaskListInformationArray = null;	//< Array of task information

	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		reply XML
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetTaskListCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML, "task");

		XmlTag[] vTaskTags = getParamList();
		// There is one TaskListInformation per task tag, in document order. No tags gives a
		// zero-length array.
		this.mTaskListInformationArray = new TaskListInformation[vTaskTags.length];

		for (int i=0; i<vTaskTags.length; i++)
		{
			this.mTaskListInformationArray[i] = new TaskListInformation(vTaskTags[i]); 
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param pReply	reply to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetTaskListCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}
	
    /**
     * Get number of tasks
     * 
     * @return	number of tasks
     */
	public int getNumberOftasks()
	{
		return this.mTaskListInformationArray.length;
	}
	
    /**
     * Get task list information
     * 
     * @param	index 	index
     * 
     * @return	task list information
     * 
     * @throws ArrayIndexOutOfBoundsException
     */
    public TaskListInformation getTaskListInformation(int index) throws ArrayIndexOutOfBoundsException
    {
        // An index outside 0..getNumberOftasks()-1 throws ArrayIndexOutOfBoundsException.
        return this.mTaskListInformationArray[index];
    }
}
