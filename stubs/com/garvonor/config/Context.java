/*
 * Stand-in for the node server's configuration context of a component: a private directory and
 * parameters saved in it (context.properties). The private data context is a sub context in the
 * directory "data".
 */
package com.garvonor.config;

import java.io.File;
import java.io.IOException;

public class Context {

    private final File mDirectory;
    private final BasicParams mParams = new BasicParams();
    private Context mPrivateDataContext;
    private Thread mLockOwner;

    public Context(File pDirectory) {
        mDirectory = pDirectory;
        mDirectory.mkdirs();
        try {
            mParams.load(getFile());
        }
        catch (IOException e) {
            // unreadable saved parameters: start from none
        }
    }

    private File getFile() {
        return new File(mDirectory, "context.properties");
    }

    public File getPrivateDirectory() {
        return mDirectory;
    }

    public synchronized Context getPrivateDataContext() {
        if (mPrivateDataContext == null) {
            mPrivateDataContext = new Context(new File(mDirectory, "data"));
        }
        return mPrivateDataContext;
    }

    public Params getParams() {
        return mParams;
    }

    /**
     * Takes the context for the current thread, waiting at most pTimeout milliseconds.
     */
    public synchronized void Lock(String pOwner, long pTimeout) throws ConfigurationException {
        long vEnd = System.currentTimeMillis() + pTimeout;
        while (mLockOwner != null && mLockOwner != Thread.currentThread()) {
            long vLeft = vEnd - System.currentTimeMillis();
            if (vLeft <= 0) {
                throw new ConfigurationException("Could not lock context: <" + mDirectory + "> for: <" + pOwner + ">");
            }
            try {
                wait(vLeft);
            }
            catch (InterruptedException e) {
                throw new ConfigurationException("Interrupted while locking context: <" + mDirectory + ">");
            }
        }
        mLockOwner = Thread.currentThread();
    }

    public synchronized void Release() {
        if (mLockOwner == Thread.currentThread()) {
            mLockOwner = null;
            notifyAll();
        }
    }

    /**
     * Writes the parameters to the directory.
     */
    public void Save() throws ConfigurationException {
        try {
            mParams.store(getFile());
        }
        catch (IOException e) {
            throw new ConfigurationException("Could not save context: <" + mDirectory + ">: " + e.getMessage());
        }
    }
}
