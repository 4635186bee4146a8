package com.garvonor.analyzer;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

/**
 * Holds progress counters for a task on one JAR file; go() only resets them, so whatever does the
 * work must advance them through setCurrent().
 */
public class JarTask implements LongTask {

	protected File mJarFile = null;

	protected long mTotalNumberOfBytes = 0;

	protected long mNumberOfBytes = 0;

	protected boolean mIsDone = false;

	protected boolean mAbort = false;

	protected Component mParent = null;

	/**
	 * The total starts at zero, meaning unknown, until setLengthOfTask() is called.
	 */
	public JarTask(File pJarFile) {
		mJarFile = pJarFile;
		mTotalNumberOfBytes = 0;
	}

	public void setParent(Component c) {
		mParent = c;
	}

	public void go() {
		go(true);
	}

	/**
	 * The start flag is ignored; both overloads only reset progress and mark the task not done,
	 * and nothing here ever sets it done.
	 */
	public void go(boolean start) {
		mNumberOfBytes = 0;
		mIsDone = false;
	}

	/**
	 * Returns the size of the JAR file when that value is known. Returns an undefined value when this value is not yet known. In that case, getCurrent() must be used.
	 *
	 */
	public long getLengthOfTask() {
		return mTotalNumberOfBytes;
	}

	public void setLengthOfTask(long l) {
		mTotalNumberOfBytes = l;
	}

	/**
	 * Returns the number of bytes currently downloaded.
	 *
	 */
	public long getCurrent() {
		return mNumberOfBytes;
	}

	public void setCurrent(long i) {
		this.mNumberOfBytes = i;
	}

	/**
	 * Returns a string describing the task which is currently performed (no progress information, only straight descriptive information; here "downloading xyz").
	 *
	 */
	public String getCurrentTask() {
		return "";
	}

	/**
	 * With no file the name is an empty string, never null.
	 */
	public String getTaskName() {
		if (mJarFile != null) {
			return mJarFile.getName();
		} else {
			return "";
		}
	}

	/**
	 * Returns true when the download is done.
	 *
	 */
	public boolean IsDone() {
		return mIsDone;
	}

	/**
	 * Only sets a flag; the work loop has to poll isAborted() and stop on its own.
	 */
	public void Abort() {
		mAbort = true;
	}

	public boolean isAborted() {
		return mAbort;
	}

	public Vector getTemporaryFiles() {
		// if there were some we should return a vector of the files to be deleted
		return null;
	}

}
