/*
 * Stand-in for the node server's stage manager: makes the stages of a node, one per name.
 */
package com.garvonor.stage.core;

import java.util.HashMap;
import java.util.Map;

public class StageManager {

    private final Map mStages = new HashMap();

    public synchronized Stage createStage(String pName, String pConfigName, CallableCommandHandler pHandler) throws StageConfigurationException {
        if (mStages.containsKey(pName)) {
            return (Stage) mStages.get(pName);
        }
        Stage vStage = new Stage(pName, pHandler, 4);
        mStages.put(pName, vStage);
        return vStage;
    }
}
