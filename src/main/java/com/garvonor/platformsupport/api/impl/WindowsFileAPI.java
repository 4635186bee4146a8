package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.FileAPI;

import java.io.File;

/**
 * Implements Platform Specific Windows operations on files. The calls are
 * routed through native code.
 * 
 *  @see com.garvonor.platformsupport.api.FileAPI
 */


class WindowsFileAPI implements FileAPI {

    /** Native method that will cause the creation timestamp of the file to
     * be set to the time indicated by the <B>timestamp</B> parameter.  The
     * timestamp parameter should be specified using a standard Java
     * time value (i.e. milliseconds from the epoch).
     *
     * @param   pathToFile  The absolute path to the file.
     * @param   timestamp   A java time value (i.e. milliseconds from the epoch)
     *                      that is to be used to set the time.
     *
     * @return  Boolean <B>true</B> if the execution of the native call
     *          succeeded, <B>false</B> otherwise.
     */

    private native boolean setFileCreationTime(String pathToFile, long timestamp);

    /** Native method that will retrieve the creation timestamp of the file.
     *  The time stamp will be returned as an UNIX style time value (in
     *  milliseconds from the epoch).
     *
     * @param pathToFile The absolute path to the file.
     * @return The creation time in milliseconds from the epoch.
     */

    private native long getFileCreationTime(String pathToFile);


    /**
     * Holds no state; all work is delegated to the native methods, which need the library loaded
     * by WindowsPlatform first.
     */
    public WindowsFileAPI() {}

    /** Indicate that this file is a store, in other words a CAS store file.
     *
     * @param f     A java.io.File instance that defines the file.
     * @param timestamp  The java based time (milliseconds from the epoch) that
     *                   will be used to timestamp this file.
     *
     * @return  Boolean <B>true</B> if the store timestamp was assigned to the
     *                    file, <B>false</B> otherwise.
     * @throws NullPointerException   Thrown if the java.io.File object is null.
     * @throws IllegalArgumentException Thrown if the
     *                   <B>timestamp</B> is negative.
     */

    public boolean setStoreTimestamp(File f, long timestamp)
    {
        if (null == f) {
            throw new NullPointerException("File object is null");
        }
        // A timestamp of zero, the epoch itself, is accepted; only values below it are refused
        // before the native call.
        if (timestamp < 0) {
            throw new IllegalArgumentException("Negative timestamp supplied");
        }
        // The absolute path is passed because the native side receives only a string and cannot
        // resolve it against the Java working directory.
        return setFileCreationTime(f.getAbsolutePath(), timestamp);
    }

    /** Retrieve the timestamp for the file creation.
     *
     * @param f The file that is being checked for creation timestamp.
     * @return  A value in milliseconds that represents the time that file created.
     * @throws NullPointerException   Thrown if the java.io.File object is null.
     */

    public long getStoreTimestamp(File f) throws NullPointerException {
        if (null == f) {
            throw new NullPointerException("File object is null");
        }
        // No check is made here on the returned value; whatever the native call yields is handed
        // back unchanged.
        return getFileCreationTime(f.getAbsolutePath());
    }
}
