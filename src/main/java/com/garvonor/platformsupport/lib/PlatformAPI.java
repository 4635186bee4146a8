package com.garvonor.platformsupport.lib;

import com.garvonor.platformsupport.api.ContainerLayoutAPI;
import com.garvonor.platformsupport.api.Platform;

/**
 * Static access to the APIs of the platform this process runs on.
 */
public class PlatformAPI
{
    /**
     * Static access only; no instances.
     */
    private PlatformAPI()
    {
    }

    public static ContainerLayoutAPI getContainerLayoutAPI()
    {
        // Asks the platform instance anew at each call.
        return Platform.getInstance().getContainerLayoutAPI();
    }
}
