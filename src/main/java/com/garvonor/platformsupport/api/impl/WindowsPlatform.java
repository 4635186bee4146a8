package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.CapacityAPI;
import com.garvonor.platformsupport.api.ContainerLayoutAPI;
import com.garvonor.platformsupport.api.ErrorManagementAPI;
import com.garvonor.platformsupport.api.FileAPI;
import com.garvonor.platformsupport.api.MaintenanceAPI;
import com.garvonor.platformsupport.api.PhysicalLayoutAPI;
import com.garvonor.platformsupport.api.Platform;
import com.garvonor.platformsupport.api.PlatformRoleAPI;
import com.garvonor.platformsupport.api.SafeCapacityAPI;

/**
 * Defines Windows Platform.
 * 
 *  @see com.garvonor.platformsupport.api.Platform
 */

public class WindowsPlatform extends Platform {
    private static final String JNILIB = "platformjni";

    private FileAPI fileInstance;

    static {
        // Must run before any WindowsFileAPI native method is invoked, otherwise those calls fail
        // with UnsatisfiedLinkError; the static block guarantees this once per class loader.
        System.loadLibrary(JNILIB);
    }

    public WindowsPlatform() {
        super();

        // Only the file API has a Windows implementation; one instance is created per platform and
        // shared by every caller of getFileAPI.
        fileInstance = new WindowsFileAPI();
    }

    /**
     * Gets capacity API.
     *
     * @return Capacity API.
     */

    public CapacityAPI getCapacityAPI() {
        // Every other API accessor throws instead of returning null, so callers must catch
        // UnsupportedOperationException or check the platform first.
        throw new UnsupportedOperationException("Native CapacityAPI is not implemented for Windows");
    }

    /**
     * Gets file API.
     *
     * @return File API.
     */

    public FileAPI getFileAPI() {
        return fileInstance;
    }

    /**
     * Gets safe capacity API
     *
     * @return Safe capacity API.
     */

    public SafeCapacityAPI getSafeCapacityAPI() {
        throw new UnsupportedOperationException("Native SafeCapacityAPI is not implemented for Windows");
    }

    /**
     * Gets maintenance API.
     *
     * @return Maintenance API.
     */

    public MaintenanceAPI getMaintenanceAPI() {
        throw new UnsupportedOperationException("Native MaintenanceAPI is not implemented for Windows");
    }

    /**
     * Gets the error management API.
     *
     * @return the error management API.
     */

    public ErrorManagementAPI getErrorManagementAPI() {
        throw new UnsupportedOperationException("Native ErrorManagementAPI is not implemented for Windows");
    }

    /**
     * Declares the Linux volume type but, like the other unsupported accessors, always throws on
     * Windows.
     */
    public LinuxVolumeAPI getVolumeAPI() {
        throw new UnsupportedOperationException("Native VolumeAPI is not implemented for Windows");
    }

    /**
     * Gets physical layout API.
     *
     * @return The physical layout API.
     */

    public PhysicalLayoutAPI getPhysicalLayoutAPI() {
        throw new UnsupportedOperationException("Native PhysicalLayoutAPI is not implemented for Windows");
    }

    /**
     * Gets platform role API.
     *
     * @return Platform Role API.
     */

    public PlatformRoleAPI getPlatformRoleAPI() {
        throw new UnsupportedOperationException("Native PlatformRoleAPI is not implemented for Windows");
    }

    /**
     * Gets container layout API.
     *
     * @return Container Layout API.
     */

    public ContainerLayoutAPI getContainerLayoutAPI() {
        throw new UnsupportedOperationException("Native ContainerLayoutAPI is not implemented for Windows");
    }
}
