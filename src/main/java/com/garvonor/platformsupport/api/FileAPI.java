/*
 * An interface to set and read a long store timestamp held for a file.
 */
package com.garvonor.platformsupport.api;

import java.io.File;

public interface FileAPI
{

    public abstract boolean setStoreTimestamp(File file, long l);

    public abstract long getStoreTimestamp(File file);
}
