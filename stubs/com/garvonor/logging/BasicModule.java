/*
 * Stand-in for the node server's module base: a named part of a component with its own logger.
 */
package com.garvonor.logging;

import com.emc.centera.logging.Logger;
import com.emc.centera.logging.StdOutErrLogger;

public class BasicModule {

    private final Object mOwner;
    private final String mName;
    private final Logger mLogger;

    /**
     * @param pOwner the component owning the module
     * @param pName the module name, used by the logger
     * @param pLogger the logger to use, null for one writing to standard out
     */
    public BasicModule(Object pOwner, String pName, Logger pLogger) {
        mOwner = pOwner;
        mName = pName;
        mLogger = pLogger != null ? pLogger : new StdOutErrLogger(pName, Boolean.getBoolean("ranges.debug"));
    }

    public Logger getLogger() {
        return mLogger;
    }
}
