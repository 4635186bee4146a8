/*
 * An interface for the physical layout: the disks, the hardware model, three temperature readings
 * and a setter for the cluster ID.
 */
package com.garvonor.platformsupport.api;

public interface PhysicalLayoutAPI
{

    public abstract PhysicalDisk[] getDisks();

    public abstract HardwareModel getHardwareModel();

    public abstract void setClusterID(String s);

    public abstract Temperature getLocalTemperature();

    public abstract Temperature getCPUTemperature();

    public abstract Temperature getSystemTemperature();
}
