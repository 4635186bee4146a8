/*
 * Adapts the capacity availability display for 3.0 servers by reusing the v24 command and swapping
 * in two regeneration buffer components, both of which read the chwm_limit entry of the capacity
 * reply. The constructor builds the components and then stores them in slot 6 of the alerted array
 * and slot 5 of the hard-stop array.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.CapacityInformation;
import com.garvonor.remote.api.GetTotalCapacityCommandReply;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

/**
 * Adds no methods of its own. All behaviour comes from the parent plus the component objects
 * installed by the constructor.
 */
public class CLIShowCapacityAvailabilityFunction extends com.garvonor.remote.cli.v24.CLIShowCapacityAvailabilityFunction
{


    /**
     * Constructs a CLIShowCapacityAvailabilityFunction instance.
     *
     */
    //=============================================================
    public CLIShowCapacityAvailabilityFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
        
        // Compatibility here is the fixed version 3.0 built directly, not
        // PackageVersion.PACKAGE_VERSION as the other commands in this package use.
        setCompatibleServerVersion(new SoftwareVersion(3, 0, null));
        
        regenBufferAlertComp = new com.garvonor.remote.cli.CLIShowCapacityAvailabilityFunction.CapacityComponent("chwm_limit",
            CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_REGENBUFFERALERT_PREFIX"))
        {
            // Both branches of the conditional return the reply's own value, so a -1 from the
            // reply reaches the caller unchanged. pCubeCount plays no part, and getPercentage
            // behaves the same way.
            public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
            {
                CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
                long regen = capInfo.getValue("chwm_limit");
                return regen == -1 ? -1 : regen;
            }

            public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
            {
                CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
                int regen = capInfo.getPercentage("chwm_limit");
                return regen == -1 ? -1 : regen;
            }
        };

        // Same entry and logic as the alert component, differing only in the label prefix taken
        // from the message map.
        regenBufferStopComp = new com.garvonor.remote.cli.CLIShowCapacityAvailabilityFunction.CapacityComponent("chwm_limit",
            CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_REGENBUFFER_PREFIX"))
        {
            public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
            {
                CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
                long regen = capInfo.getValue("chwm_limit");
                return regen == -1 ? -1 : regen;
            }

            public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
            {
                CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
                int regen = capInfo.getPercentage("chwm_limit");
                return regen == -1 ? -1 : regen;
            }
        };

        // Must run after both components exist. Indexes 6 and 5 are positions in the inherited
        // arrays, and assigning to them replaces whatever component was stored there before.
        sSORTED_CAPACITY_COMPONENTS_ALERTED[6] = regenBufferAlertComp;
        sSORTED_CAPACITY_COMPONENTS_HARDSTOP[5] = regenBufferStopComp;
        
    } // end CLIShowCapacityAvailabilityFunction Constructor
    //=============================================================

}
