/*
 * Prints the capacity availability report. ExecuteSpecific asks the manageability client for total
 * capacity, available capacity and the status of every node, counts the distinct cube IDs among
 * those nodes, and hands all three to format. format pairs each total-capacity reply with the
 * available-capacity reply at the same index and prints the node counts. It then prints a
 * raw-capacity table and an object-count table. Each table row is a CapacityComponent whose
 * getValue and getPercentage either read a named entry from CapacityInformation or derive it from
 * other components. A -1 from any source passes through as unknown, and a row whose value is -1 is
 * not printed.
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.CapacityInformation;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.GetTotalCapacityCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The components are instance fields built as anonymous subclasses. Several of them read sibling
 * fields only when getValue or getPercentage runs: for example, systemBufferComp reads
 * availCapacityAlertModeComp, which is declared after it. Because those reads happen only at call
 * time, the components may refer to fields declared later.
 */
public class CLIShowCapacityAvailabilityFunction extends CLIFunction implements Authorization
{
    /**
     * The capacity column and the two node-count lines are right-aligned to this same width, so
     * their numbers end in the same column.
     */
    protected static final int sCAPACITY_WIDTH = 15;
	/**
	 * Width of the percentage column; a full string such as "(100%)" takes six of these
	 * characters.
	 */
	private static final int sPCT_WIDTH = 8;

    protected static final NumberFormat DECIMAL_FORMAT = new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.US));
    protected static final NumberFormat PERCENTAGE_FORMAT = new DecimalFormat("(#%)");

    /**
     * Used raw capacity is not read from the reply.
     */
    protected final CapacityComponent usedRawComp = new CapacityComponent("used_raw_capacity", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_USEDRAWCAPACITY_PREFIX"))
    {
        // Computed as total minus free, so a total of 1000 and free of 400 give 600. If either
        // input is -1, the result is -1 and the row is hidden.
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            long total = capInfo.getValue("total_capacity");
            long free = capInfo.getValue("free_capacity");
            return (total != -1 && free != -1)?total - free:-1;
        }

        // The complement of the free percentage: 40% free shows as 60% used, and an unknown free
        // percentage stays -1.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            int free = capInfo.getPercentage("free_capacity");
            return (free == -1)?-1:(100 - free);
        }
    };

    protected final CapacityComponent totalRawComp = new CapacityComponent("total_capacity", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_TOTALRAWCAPACITY_PREFIX"))
    {
        // Always 100%, whatever the reply holds.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            return 100;
        }
    };

    /**
     * No override: the base class reads "free_capacity" and its percentage straight from the
     * reply.
     */
    protected final CapacityComponent freeRawComp = new CapacityComponent("free_capacity", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_FREERAWCAPACITY_PREFIX"));

    /**
     * The system buffer is the part of free capacity not counted as available. It subtracts the
     * alert-mode available figure in both tables, so in hard-stop mode the regeneration buffer is
     * not removed here.
     */
    protected final CapacityComponent systemBufferComp = new CapacityComponent("system_buffer", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_SYSTEMBUFFER_PREFIX"))
    {
        // Free minus the clamped safe free capacity, so free 400 and safe free 300 give 100.
        // Either input being -1 makes the result unknown.
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            long freecap = capInfo.getValue("free_capacity");
            long availcap = availCapacityAlertModeComp.getValue(vGetCapacityCommandReply, pCubeCount);

            return (availcap != -1 && freecap != -1)?freecap - availcap:-1;
        }

        // The same subtraction on percentages: 40% free and 30% safe free give 10%.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            int freecap = capInfo.getPercentage("free_capacity");
            int availcapacitypct = availCapacityAlertModeComp.getPercentage(vGetCapacityCommandReply, pCubeCount);
            return (availcapacitypct !=-1 && freecap != -1)?freecap - availcapacitypct:-1;
        }
    };

    protected final CapacityComponent availCapacityAlertModeComp = new CapacityComponent("safe_free_capacity", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_AVAILCAPACITY_PREFIX"))
    {
        // The -1 check comes before the clamp so that unknown stays -1 instead of turning into 0.
        // Any other negative value, such as -50, is shown as 0.
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            long sfc = capInfo.getValue("safe_free_capacity");
            if (sfc == -1)
            {
                return -1;
            }
            return (sfc < 0)?0:sfc;
        }

        // Follows the same rule as the value: -1 stays unknown and other negatives become 0.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            int sfcperc = capInfo.getPercentage("safe_free_capacity");
            if (sfcperc == -1)
            {
                return -1;
            }
            return (sfcperc < 0)?0:sfcperc;
        }
    };

    protected final CapacityComponent availCapacityStopModeComp = new CapacityComponent("safe_free_capacity", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_AVAILCAPACITY_PREFIX"))
    {
        // Removes the regeneration buffer for all cubes from the raw, unclamped safe free value
        // and clamps the result at 0. For example, safe free 300 minus 2 cubes × 50 gives 200,
        // while safe free 80 gives 0 rather than -20.
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            long safefree = capInfo.getValue("safe_free_capacity");
            long regen = regenBufferStopComp.getValue(vGetCapacityCommandReply, pCubeCount);
            if (safefree != -1 && regen != -1)
            {
                long avai = safefree - regen;
                return (avai < 0)?0:avai;
            }
            else
            {
                return -1;
            }
        }

        // The percentage is derived the same way: 30% minus 2 × 5% gives 20%, and a negative
        // result is shown as 0.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            int safefree = capInfo.getPercentage("safe_free_capacity");
            int regen = regenBufferStopComp.getPercentage(vGetCapacityCommandReply, pCubeCount);
            if (safefree != -1 && regen != -1)
            {
                int avai = safefree - regen;
                return (avai < 0)?0:avai;
            }
            else
            {
                return -1;
            }
        }
    };

    // The regeneration buffer is reported per cube and scaled by the number of cubes
    public CapacityComponent regenBufferAlertComp = new CapacityComponent("chwm_limit", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_REGENBUFFERALERT_PREFIX"))
    {
        // For example, chwm_limit 50 with 2 cubes gives 100. A cube count of 0, which happens when
        // no node status was returned, gives 0 rather than unknown.
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            long regen = capInfo.getValue("chwm_limit");
            return (regen == -1)?-1:(pCubeCount * regen);
        }

        // Scaled the same way, so 5% per cube over 3 cubes shows 15%. Nothing caps the result at
        // 100.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            int regen = capInfo.getPercentage("chwm_limit");
            return (regen == -1)?-1:(pCubeCount * regen);
        }
    };

    /**
     * Computes exactly what regenBufferAlertComp computes and differs only in its label. The
     * hard-stop table and availCapacityStopModeComp read it.
     */
    public CapacityComponent regenBufferStopComp = new CapacityComponent("chwm_limit", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_REGENBUFFER_PREFIX"))
    {
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            long regen = capInfo.getValue("chwm_limit");
            return (regen == -1)?-1:(pCubeCount * regen);
        }

        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            int regen = capInfo.getPercentage("chwm_limit");
            return (regen == -1)?-1:(pCubeCount * regen);
        }
    };

    protected final CapacityComponent availCapacityAlertComp = new CapacityComponent("avail_capacity_alert", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_AVAILCAPACITYALERT_PREFIX"))
    {
        // Alert-mode availability after the buffer: clamped safe free minus the scaled
        // regeneration buffer, so 300 - 100 gives 200. There is no clamp here, so a buffer larger
        // than the safe free capacity prints a negative amount.
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            long regen = regenBufferAlertComp.getValue(vGetCapacityCommandReply, pCubeCount);
            long avail = availCapacityAlertModeComp.getValue(vGetCapacityCommandReply, pCubeCount);
            return (avail != -1 && regen != -1)?avail - regen:-1;
        }

        // The same difference on percentages: 30% minus 10% gives 20%.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            int regen = regenBufferAlertComp.getPercentage(vGetCapacityCommandReply, pCubeCount);
            int avail = availCapacityAlertModeComp.getPercentage(vGetCapacityCommandReply, pCubeCount);
            return (avail != -1 && regen != -1)?avail - regen:-1;
        }

    };

    protected final CapacityComponent totalObjectsComp = new CapacityComponent("total_object_count", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_TOTALOBJECTCOUNT_PREFIX"))
    {
        // The reply's object count is multiplied by the number of storage nodes, so 1,000,000 on 4
        // nodes gives 4,000,000. The cube count is ignored.
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubecount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            long count = capInfo.getValue("total_object_count");
            return (count == -1)?-1:vGetCapacityCommandReply.getNumberOfStorageNodes() * count;
        }

        // Always 100%; usedObjectsComp divides by this component's value.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            return 100;
        }
    };

    protected final CapacityComponent usedObjectsComp = new CapacityComponent("used_object_count", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_USEDOBJECTCOUNT_PREFIX"))
    {
        // Taken as reported, with no scaling by node count.
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            CapacityInformation capInfo = vGetCapacityCommandReply.getCapacityInformation();
            return capInfo.getValue("used_object_count");
        }

        // Used over the scaled total with integer division, so 1,500,000 of 4,000,000 gives 37.
        // The product 100 * used is computed in long, and a total of 0 yields 0 instead of a
        // division by zero.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            long used = getValue(vGetCapacityCommandReply, pCubeCount);
            long total = totalObjectsComp.getValue(vGetCapacityCommandReply, pCubeCount);
            if (used != -1 && total != -1)
            {
                return (total == 0)?0:(int)((100 * used) / total);
            }
            else
            {
                return -1;
            }
        }
    };

    protected final CapacityComponent freeObjectsComp = new CapacityComponent("free_object_count", CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILFUNCTION_FREEOBJECTCOUNT_PREFIX"))
    {
        // The scaled total minus the used count: 4,000,000 - 1,500,000 gives 2,500,000.
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            long used = usedObjectsComp.getValue(vGetCapacityCommandReply, pCubeCount);
            long total = totalObjectsComp.getValue(vGetCapacityCommandReply, pCubeCount);
            return (used != -1 && total != -1)?total - used:-1;
        }

        // 100 minus the truncated used percentage, so 37% used shows as 63% free. Whenever both
        // are known, the two percentages add up to 100.
        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubeCount)
        {
            int used = usedObjectsComp.getPercentage(vGetCapacityCommandReply, pCubeCount);
            int total = totalObjectsComp.getPercentage(vGetCapacityCommandReply, pCubeCount);
            return (used != -1 && total != -1)?total - used:-1;
        }
    };


    // A null entry prints an empty separator line
    protected CapacityComponent sSORTED_CAPACITY_COMPONENTS_ALERTED[] = new CapacityComponent[]
    {
        totalRawComp,
        usedRawComp,
        freeRawComp,
        null,
        systemBufferComp,
        availCapacityAlertModeComp,
        regenBufferAlertComp,
        availCapacityAlertComp
    };

    /**
     * Row order for hard-stop mode. Like the alert array, it must be declared after every
     * component it lists. Array initializers copy field values during construction, so an earlier
     * declaration would store null entries, and format prints a null entry as a blank line.
     */
    protected CapacityComponent sSORTED_CAPACITY_COMPONENTS_HARDSTOP[] = new CapacityComponent[]
    {
        totalRawComp,
        usedRawComp,
        freeRawComp,
        null,
        systemBufferComp,
        regenBufferStopComp,
        availCapacityStopModeComp
    };

    /**
     * Rows of the object table, printed after the capacity table in this order.
     */
    protected final CapacityComponent sOBJECT_CAPACITY_COMPONENTS[] = new CapacityComponent[]
    {
        totalObjectsComp,
        usedObjectsComp,
        freeObjectsComp
    };

    public CLIShowCapacityAvailabilityFunction(CLIFunction pParent, CLIState pCLIState)
    {
        // Both the command name and its description are looked up in the message map.
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILABILITYFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWCAPACITYAVAILABILITYFUNCTION_DESCRIPTION"));
    }

    /**
     * Returns a new array on each call, holding three manager and operation name pairs.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]
        {
            new MAPIDefinition("CapacityManager", "gettotalcapacity"),
            new MAPIDefinition("SuicidePreventionManager", "getCapacityAvailability"),
            new MAPIDefinition("RemoteManager", "getnodestatus")
        };
    }

    /**
     * Both capacity requests are issued before the node status request, and the results go to
     * format unchanged. The method returns true even when format returns false.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator outputSink = getCLIState().getPaginator();
        ManageabilityCommandResult vCapacityTotalCommandResult = getManageabilityClient().IssueGetTotalCapacityCommand();
        ManageabilityCommandResult vCapacityAvailCommandResult = getManageabilityClient().IssueGetAvailableCapacityCommand();
        // Cube IDs are kept as strings in a TreeSet so each cube counts once however many nodes
        // report it; nodes in cubes 1, 1 and 2 give a count of 2.
        TreeSet cubeIDs = new TreeSet();

        // Count the distinct cubes over all nodes
        ManageabilityCommandResult commandResult = getManageabilityClient().IssueGetNodeStatusCommand("systemid", "*");
        // A null result leaves the count at 0, which makes both regeneration rows print 0.
        for(int i = 0; (commandResult != null) && (i < commandResult.getNumberOfReplies()); ++i) {
            GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(commandResult.getReply(i));
            for(int j = 0; j < vReply.getNumberOfNodes(); ++j) {
                NodeStatusInformation nsi = vReply.getNodeStatusInformation(j);
                cubeIDs.add(nsi.getCubeID()+"");
            }
        }

        format(vCapacityTotalCommandResult, vCapacityAvailCommandResult, cubeIDs.size(), outputSink);
        return true;
    }

    protected void printNodeInfo(GetTotalCapacityCommandReply vGetCapacityCommandReply, OutputSink pOutput) throws OutputSink.NoMoreOutput
    {
        // The node counts are right-aligned to the capacity width, so they line up with the table
        // printed after them.
        pOutput.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_NUMSTORAGENODES_PREFIX") + FormatUtils.RightAlign(Long.toString(vGetCapacityCommandReply.getNumberOfStorageNodes()), sCAPACITY_WIDTH));
        pOutput.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_NUMSPARENODES_PREFIX") + FormatUtils.RightAlign(Long.toString(vGetCapacityCommandReply.getNumberOfSpareNodes()), sCAPACITY_WIDTH));
    }

    /**
     * Returns false as soon as a reply with OK status carries null or empty capacity information,
     * and any later replies are skipped. Otherwise it returns true, even if some replies only
     * printed an error status. Replies are paired by index, so pAvailCapacityResult must hold at
     * least as many replies as the total result.
     */
    public boolean format(ManageabilityCommandResult pTotalCapacityCommandResult, ManageabilityCommandResult pAvailCapacityResult, int pCubeCount, PrintStreamPaginator pPaginator) throws OutputSink.NoMoreOutput, ManageabilityClientException
    {
        String vCommandStatus;
        for(int i = 0; (pTotalCapacityCommandResult != null) && (i < pTotalCapacityCommandResult.getNumberOfReplies()); ++i)
        {
            ManageabilityCommandReply vTotalCapacityReply = pTotalCapacityCommandResult.getReply(i);
            ManageabilityCommandReply vAvailCapacityReply = pAvailCapacityResult.getReply(i);
            vCommandStatus = vTotalCapacityReply.getCommandStatus();
            // The status check ignores case. A null or non-OK status is printed instead of any
            // table.
            if (vCommandStatus != null && vCommandStatus.equalsIgnoreCase("OK"))
            {
                vCommandStatus = vAvailCapacityReply.getCommandStatus();
                if (vCommandStatus != null && vCommandStatus.equalsIgnoreCase("OK"))
                {
                    // The two replies are merged into one object, and every component reads from
                    // it.
                    GetTotalCapacityCommandReply vGetCapacityCommandReply = new GetTotalCapacityCommandReply(vTotalCapacityReply, vAvailCapacityReply);
                    CapacityInformation capacityInfo = vGetCapacityCommandReply.getCapacityInformation();
                    if (capacityInfo == null || capacityInfo.isEmpty())
                    {
                        return false;
                    }
                    else
                    {
                        printNodeInfo(vGetCapacityCommandReply, pPaginator);
                        pPaginator.println();

                        // Percentages are shown only when total raw capacity is positive;
                        // otherwise a row carries just the label and the value.
                        long total = capacityInfo.getTotalRawCapacity();
                        // Alert mode shows the safe free figures and the regeneration buffer for
                        // alerts. Hard-stop mode shows the buffer already subtracted from
                        // availability.
                        CapacityComponent[] sCapacityComponents = vGetCapacityCommandReply.isAlertMode()?sSORTED_CAPACITY_COMPONENTS_ALERTED:sSORTED_CAPACITY_COMPONENTS_HARDSTOP;
                        for(int j = 0; j < sCapacityComponents.length; j++)
                        {
                            CapacityComponent comp = sCapacityComponents[j];
                            // Null entries in the array become blank separator lines.
                            if (comp == null)
                            {
                                pPaginator.println();
                            }
                            else
                            {
                                long cap = comp.getValue(vGetCapacityCommandReply, pCubeCount);
                                // A row with an unknown value is left out entirely, not printed as
                                // -1.
                                if (cap != -1)
                                {
                                    String pctString = "";
                                    if (total > 0)
                                    {
                                        pctString = "(" + comp.getPercentage(vGetCapacityCommandReply, pCubeCount) + "%)";
                                    }
                                    // Each row has the label, the capacity right-aligned in 15
                                    // characters, and the percentage right-aligned in 8.
                                    pPaginator.println(CLIUtils.getMessageMap().getMessage(comp.getPrefix()) + FormatUtils.RightAlign(FormatUtils.FormatCapacity(cap, 1, sCAPACITY_WIDTH), sCAPACITY_WIDTH) + FormatUtils.RightAlign(pctString, sPCT_WIDTH));
                                }
                            }
                        }
                        pPaginator.println();

                        // In the object table, percentages are gated on the total object count
                        // instead of the raw capacity.
                        total = vGetCapacityCommandReply.getCapacityInformation().getTotalObjectCount();
                        for (int j = 0; j < sOBJECT_CAPACITY_COMPONENTS.length; j++)
                        {
                            CapacityComponent comp = sOBJECT_CAPACITY_COMPONENTS[j];
                            if (comp == null)
                            {
                                pPaginator.println();
                            }
                            else
                            {
                                long objects = comp.getValue(vGetCapacityCommandReply, pCubeCount);
                                if (objects != -1)
                                {
                                    String pctString = "";
                                    if (total > 0)
                                    {
                                        pctString = "(" + comp.getPercentage(vGetCapacityCommandReply, pCubeCount) + "%)";
                                    }
                                    // Object counts go through FormatObjectCount, not
                                    // FormatCapacity.
                                    pPaginator.println(CLIUtils.getMessageMap().getMessage(comp.getPrefix()) + FormatUtils.RightAlign(FormatUtils.FormatObjectCount(objects, sCAPACITY_WIDTH), sCAPACITY_WIDTH) + FormatUtils.RightAlign(pctString, sPCT_WIDTH));
                                }
                            }
                        }
                    }
                }
                else
                {
                    // The failing status of the available-capacity reply is printed.
                    CLIUtils.printCommandResult(vCommandStatus, pPaginator);
                }
            }
            else
            {
                // The failing status of the total-capacity reply is printed, and its paired
                // available-capacity reply is not inspected.
                CLIUtils.printCommandResult(vCommandStatus, pPaginator);
            }
        }
        return true;
    }


    /**
     * One report row: a key into CapacityInformation and a label. By default the value and the
     * percentage are read directly under the key, and subclasses override either method to derive
     * them.
     */
    public static class CapacityComponent
    {
        private String mComponentName;
        private String mPrefix;

        public CapacityComponent(String pComponentName, String pPrefix)
        {
            mPrefix = pPrefix;
            mComponentName = pComponentName;
        }

        public String getPrefix()
        {
            return mPrefix;
        }

        public String getComponentName()
        {
            return mComponentName;
        }

        /**
         * The default lookup ignores the cube count.
         */
        public long getValue(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubecount)
        {
            return vGetCapacityCommandReply.getCapacityInformation().getValue(getComponentName());
        }

        public int getPercentage(GetTotalCapacityCommandReply vGetCapacityCommandReply, int pCubecount)
        {
            return vGetCapacityCommandReply.getCapacityInformation().getPercentage(getComponentName());
        }
    }
}
