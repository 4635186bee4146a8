package com.garvonor.analyzer;

/**
 * Progress contract for long work shown with a progress display: total and current counts, a name,
 * and a done flag plus an abort flag.
 */
public interface LongTask {

    /**
     * Downloads (in background) the jar file when implementation is a Thread.
     *
     */
    public void go();

	/**
	 * The start flag's meaning is up to the implementation; JarTask ignores it.
	 */
	public void go(boolean start);

    /**
     * Returns the size of the JAR file when that value is known. Returns an undefined value when this value is not yet known. In that case, getCurrent() must be used.
     *
     */
    public long getLengthOfTask();

	/**
	 * Use zero or leave unset while the total is unknown.
	 */
	public void setLengthOfTask(long lengthOfTask);

    /**
     * Returns the number of bytes currently downloaded.
     *
     */
    public long getCurrent();

	public void setCurrent(long current);

    /**
     * Returns a string describing the task which is currently performed (no progress information, only straight descriptive information; here "downloading xyz").
     *
     */
    public String getCurrentTask();

	public String getTaskName();

    /**
     * Returns true when the download is done.
     *
     */
    public boolean IsDone();

    /**
     * Requests an abort; callers then check isAborted(), since no exception is thrown here.
     */
    public void Abort();

    public boolean isAborted();

}
