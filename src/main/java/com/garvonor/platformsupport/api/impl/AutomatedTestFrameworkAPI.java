/*
 * Prints the ID of each storage volume that the platform reports, one line per volume, as a
 * command-line check that the volume API can be reached.
 */
package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.Platform;
import com.garvonor.platformsupport.api.StorageVolume;

/**
* This class that performs the PlatformSupportAPI functions in the Automated test Framework.
*/
public class AutomatedTestFrameworkAPI {
    public static void main(String[] args){
        Platform pc = Platform.getInstance();
        // The cast assumes the platform instance is a LinuxPlatform; any other implementation
        // throws ClassCastException here.
        LinuxPlatform linuxPC = (LinuxPlatform)pc;
        StorageVolume[] allVolumes = linuxPC.getVolumeAPI().getStorageVolumes(); 
        for(int i = 0 ; i < allVolumes.length; i++){
            System.out.println("Calling volumeID. Got: " + allVolumes[i].getId());
        }	
    }
}
