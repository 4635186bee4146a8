/*
 * Describes a task on a system: system ID, ID, name, type, message, directory, state and an
 * optional progress value, none of which change after construction. The shorter constructors chain
 * to the full one. They fill message and directory with UNKNOWN, and state with either UNKNOWN or
 * NOT_APPLICABLE. toString renders every field as one bracketed, comma-separated list, and
 * SaveAsText writes that list as a single line.
 */
package com.garvonor.analyzer;

import java.io.PrintWriter;

public class Task
{
	public static final String UNKNOWN = "unknown";

	public static final String NOT_APPLICABLE = "n/a";

	private String mSystemID = UNKNOWN;

	private String mId = UNKNOWN;

	private String mName = UNKNOWN;

	private String mType = UNKNOWN;

	private String mMessage = UNKNOWN;

	private String mDirectory = UNKNOWN;

	private String mState = UNKNOWN;

	/**
	 * Null means progress is not known; toString prints it as "?".
	 */
	private Integer mProgress = null;

	public Task(String pSystemID, String pId, String pName, String pType, Integer pProgress)
	{
		// In the five-argument form, message, directory and state all become UNKNOWN.
		this(pSystemID, pId, pName, pType, UNKNOWN, UNKNOWN, UNKNOWN, pProgress);
	}

	public Task(String pSystemID, String pId, String pName, String pType, String pMessage, String pDirectory,
			Integer pProgress)
	{
		// In the seven-argument form, state becomes NOT_APPLICABLE rather than UNKNOWN.
		this(pSystemID, pId, pName, pType, pMessage, pDirectory, NOT_APPLICABLE, pProgress);
	}

	public Task(String pSystemID, String pId, String pName, String pType, String pMessage, String pDirectory,
			String pState, Integer pProgress)
	{
		// Arguments replace the UNKNOWN field defaults as given, so a null argument stays null and
		// prints as "null".
		mSystemID = pSystemID;
		mId = pId;
		mName = pName;
		mType = pType;
		mMessage = pMessage;
		mDirectory = pDirectory;
		mState = pState;
		mProgress = pProgress;
	}

	public String getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	public String getType()
	{
		return mType;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public String getDirectory()
	{
		return mDirectory;
	}

	public String getState()
	{
		return mState;
	}

	public Integer getProgress()
	{
		return mProgress;
	}

	public String getSystemID()
	{
		return mSystemID;
	}

	public String toString()
	{
		String vPrint = "[";
		vPrint += mSystemID + ", ";
		vPrint += mId + ", ";
		vPrint += mName + ", ";
		vPrint += mType + ", ";
		vPrint += mMessage + ", ";
		vPrint += mDirectory + ", ";
		vPrint += mState + ", ";
		vPrint += (mProgress == null ? "?" : mProgress.toString());
		vPrint += "]";
		return vPrint;
	}

	public void SaveAsText(PrintWriter pWriter)
	{
		pWriter.println(toString());
	}
}
