/*
 * One physical disk: its device name, online state, slot number and the storage volumes on it.
 */
package com.garvonor.platformsupport.api;

public interface PhysicalDisk
{

    public abstract String getDeviceName();

    public abstract boolean isOnline();

    public abstract StorageVolume[] getStorageVolumes();

    public abstract int getSlot();
}
