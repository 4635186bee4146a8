/*
 * One storage volume: its id, device name, mount point, online state and directory layout version.
 */
package com.garvonor.platformsupport.api;

public interface StorageVolume
{

    public abstract VolumeLayoutVersion getLayoutVersion();

    public abstract boolean isOnline();

    public abstract String getMountPoint();

    public abstract long getId();

    public abstract String getDeviceName();
}
