/*
 * Prints the "show capacity total" report from a total-capacity reply, and falls back to an older
 * layout built from a protection-list reply when the reply carries no capacity information.
 * ExecuteSpecific first tries formatNew; only if that returns false does it issue the
 * protection-list command and pass both results to formatOld. formatNew walks the static
 * sSORTED_CAPACITY_COMPONENTS table, asking each CapacityComponent for its value and percentage
 * from CapacityInformation and skipping any value of -1. formatOld derives raw space from free,
 * faulted and used space and estimates usable space per protection scheme from its data-to-storage
 * ratio.
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.CapacityInformation;
import com.garvonor.remote.api.GetProtectionListCommandReply;
import com.garvonor.remote.api.GetTotalCapacityCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProtectionInformation;
import com.garvonor.remote.cli.OutputSink.NoMoreOutput;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/*
 * This calss formats and displays the output for the "show capacity total"
 * function.
 */
public class CLIShowCapacityTotalFunction extends CLIFunction implements Authorization
{
    /*
     * Used keep track of the structure/order of how components of the "show
     * capacity total" output are displayed
     */
    private static class CapacityComponent
    {
        /**
         * Key passed to CapacityInformation.getValue and getPercentage to look up this component.
         */
        private String mComponentName;
        /**
         * Label printed before the right-aligned value on this component's line.
         */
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
         * Returns whatever CapacityInformation reports for the key; formatNew treats -1 as "not
         * reported" and prints no line for it.
         */
        public long getValue(CapacityInformation capInfo)
        {
            return capInfo.getValue(getComponentName());
        }

        public int getPercentage(CapacityInformation capInfo)
        {
            return capInfo.getPercentage(getComponentName());
        }
    }

    /**
     * Width of the value column in formatNew and printNodeInfo, also passed to FormatCapacity as
     * the width limit.
     */
    protected static final int sCAPACITY_WIDTH = 15;
    /*
     * Width of the field for total capacity and capacity components percentage
     * values.
     */
    private static final int sPCT_WIDTH = 8;

    /**
     * Uses US symbols so grouping is always a comma, whatever the default locale; for example
     * 1234567 becomes "1,234,567".
     */
    protected static final NumberFormat DECIMAL_FORMAT = new DecimalFormat("#,###",
            new DecimalFormatSymbols(Locale.US));
    
    /**
     * DecimalFormat's percent suffix multiplies by 100, so 0.25 is formatted as "(25%)".
     */
    protected static final NumberFormat PERCENTAGE_FORMAT = new DecimalFormat(
    	    "(#%)");

    /*
     * Used raw capacity; falls back to total minus free when the value is not
     * reported directly.
     */
    protected static final CapacityComponent usedRawComp = new CapacityComponent(
            CapacityInformation.USED_RAW_CAPACITY,
            CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_USEDRAWCAPACITY_PREFIX"))
    {
        // Prefers the directly reported used raw capacity and otherwise derives it, so the line
        // can still print for replies that lack the key.
        public long getValue(CapacityInformation capInfo)
        {
            long usedRaw = capInfo.getValue(CapacityInformation.USED_RAW_CAPACITY);
            // Any non-negative value, including 0, is taken as reported.
            if (usedRaw >= 0)
                return usedRaw;
            long total = capInfo.getValue("total_capacity");
            long free = capInfo.getValue("free_capacity");
            // Example: total 1000 and free 300 give 700; if either is -1 the result is -1 and
            // formatNew omits the line.
            return (total == -1L || free == -1L) ? -1L : (total - free);
        }

        public int getPercentage(CapacityInformation capInfo)
        {
            // Same fallback for the percentage: a reported value of 0 or more is returned
            // unchanged.
            int usedRaw = capInfo.getPercentage(CapacityInformation.USED_RAW_CAPACITY);
            if (usedRaw >= 0)
                return usedRaw;
            int free = capInfo.getPercentage("free_capacity");
            // Example: free at 30% gives 70%; an unknown free percentage of -1 stays -1.
            return (free == -1 ? -1 : (100 - free));
        }
    };

    /*
     * List of capacity components that will be displayed by this class, in
     * order. A null entry produces a blank line.
     * 
     * Each line has the form:
     * 
     * <Prefix><value right aligned in sCAPACITY_WIDTH><percentage right aligned in sPCT_WIDTH>
     */
    protected static final CapacityComponent[] sSORTED_CAPACITY_COMPONENTS = new CapacityComponent[] {
    		CLIShowCapacityTotalFunction.usedRawComp,
            new CapacityComponent("free_capacity",
                    CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_FREERAWCAPACITY_PREFIX")),
            null, // generate a blank line across columns

            CLIShowCapacityTotalFunction.usedRawComp,
            new CapacityComponent("system_resources",
                    CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_SYSTEMRESOURCES_PREFIX")),
            new CapacityComponent("offline_capacity",
                    CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_OFFLINECAPACITY_PREFIX")),
            new CapacityComponent("spare_capacity",
                    CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_SPARECAPACITY_PREFIX")),
            new CapacityComponent("used_capacity",
                    CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_USEDCAPACITY_PREFIX")),
            new CapacityComponent("audit_and_meta_data",
                    CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_AUDITMETADATA_PREFIX")),
            new CapacityComponent("protected_user_data",
                    CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_PROTECTEDUSERDATA_PREFIX"))
    };

    /**
     * Name and description come from the message map, so the command word is set there, not in
     * code.
     */
    public CLIShowCapacityTotalFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_RELATIVENAME"), CLIUtils
                .getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_DESCRIPTION"));
    }

    /**
     * Lists the manageability calls this command can make: total capacity, protection list and
     * node status.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] {
                new MAPIDefinition("CapacityManager", "gettotalcapacity"),
                new MAPIDefinition("PoolServer", "ShowProtection"),
                new MAPIDefinition("RemoteManager", "getnodestatus") };
    }

    /**
     * The protection-list command is issued only on the fallback path, so the common case makes a
     * single remote call.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, NoMoreOutput
    {
        // Get output object
        PrintStreamPaginator outputSink = getCLIState().getPaginator();

        // Issue the get total capacity command and print the result
        ManageabilityCommandResult vCapacityCommandResult = getManageabilityClient().IssueGetTotalCapacityCommand();

        // Issue the get protection list info command and print the result (only
        // needed if the simple format fails
        if (formatNew(vCapacityCommandResult, outputSink) == false)
        {
            // Reached only when formatNew found an OK reply with null or empty capacity
            // information.
            ManageabilityCommandResult vProtectionCommandResult = getManageabilityClient()
                    .IssueGetProtectionListCommand();
            formatOld(vCapacityCommandResult, vProtectionCommandResult, outputSink);
        }


        // Returns true on both paths; failed replies are reported as printed command results
        // instead.
        return true;
    }

    /**
     * Returns true when the result is null or has no replies, and false as soon as an OK reply has
     * null or empty CapacityInformation, which triggers the caller's fallback.
     */
    public boolean formatNew(ManageabilityCommandResult pCapacityCommandResult, PrintStreamPaginator pOutput)
            throws NoMoreOutput, ManageabilityClientException
    {
        for (int i = 0; pCapacityCommandResult != null && i < pCapacityCommandResult.getNumberOfReplies(); ++i)
        {
            GetTotalCapacityCommandReply vGetCapacityCommandReply = new GetTotalCapacityCommandReply(pCapacityCommandResult
                    .getReply(i));

            // A null status takes the else branch and is passed to printCommandResult rather than
            // being dereferenced.
            String vCommandStatus = vGetCapacityCommandReply.getCommandStatus();
            if (vCommandStatus != null && vCommandStatus.equalsIgnoreCase("OK"))
            {
                CapacityInformation capacityInfo = vGetCapacityCommandReply.getCapacityInformation();
                if (capacityInfo == null || capacityInfo.isEmpty())
                    return false;
                else
                {
                    // Node counts are printed before the capacity lines, followed by a blank line.
                    printNodeInfo(vGetCapacityCommandReply, pOutput);
                    pOutput.println();

                    // print the total capacity
                    long total = capacityInfo.getTotalRawCapacity();
                    // The total line is fixed at "(100%)" because the other percentages are
                    // relative to it.
                    if (total != -1L)
                        pOutput.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_TOTALRAWCAPACITY_PREFIX")
                                + FormatUtils.RightAlign(FormatUtils.FormatCapacity(total, 1, sCAPACITY_WIDTH),
                                        sCAPACITY_WIDTH) + FormatUtils.RightAlign("(100%)", sPCT_WIDTH));

                    // print out other stuff
                    for (int j = 0; j < sSORTED_CAPACITY_COMPONENTS.length; ++j)
                    {
                        // Entries are printed in table order; a null entry stands for a blank
                        // separator line.
                        CapacityComponent comp = sSORTED_CAPACITY_COMPONENTS[j];
                        if (comp == null)
                            pOutput.println();
                        else
                        {
                            // Goes through the component, so usedRawComp's fallback logic applies
                            // here.
                            long cap = comp.getValue(capacityInfo);
                            // Components reported as -1 are skipped entirely, with no blank line
                            // left in their place.
                            if (cap != -1L)
                            {
                                // The percentage column stays empty unless the total is known and
                                // positive, which also covers a total of -1 or 0.
                                String pctString = "";
                                if (total > 0)
                                    pctString = "(" + comp.getPercentage(capacityInfo) + "%)";

                                // The prefix is used as a message-map key at this point and the
                                // resolved text is printed.
                                pOutput.println(CLIUtils.getMessageMap().getMessage(comp.getPrefix())
                                        + FormatUtils.RightAlign(FormatUtils.FormatCapacity(cap, 1, sCAPACITY_WIDTH),
                                                sCAPACITY_WIDTH) + FormatUtils.RightAlign(pctString, sPCT_WIDTH));

                            }
                        }
                    }

                    // print used object count
                    pOutput.println();
                    // Printed after a blank line and without a percentage column; -1 suppresses
                    // it.
                    long usedObjects = capacityInfo.getUsedObjectCount();
                    if (usedObjects != -1L)
                        pOutput.println(CLIUtils.getMessageMap().getMessage(
                                "SHOWCAPACITYTOTALFUNCTION_USEDOBJECTCOUNT_PREFIX")
                                + FormatUtils.RightAlign(FormatUtils.FormatObjectCount(usedObjects, sCAPACITY_WIDTH),
                                        sCAPACITY_WIDTH));
                }
            } else
            {
                // Issue occurred with get capacity command.
                // Print command result.
                CLIUtils.printCommandResult(vCommandStatus, pOutput);
            }
        }

        return true;
    }

    /**
     * Prints the storage-node and spare-node counts from the reply, each right-aligned to
     * sCAPACITY_WIDTH.
     */
    protected void printNodeInfo(GetTotalCapacityCommandReply vGetCapacityCommandReply, OutputSink pOutput)
            throws NoMoreOutput
    {
        // Number of cluster nodes
        pOutput.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_NUMSTORAGENODES_PREFIX")
                + FormatUtils.RightAlign(Long.toString(vGetCapacityCommandReply.getNumberOfStorageNodes()), sCAPACITY_WIDTH));

        // Number of spare nodes
        pOutput.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_NUMSPARENODES_PREFIX")
                + FormatUtils.RightAlign(Long.toString(vGetCapacityCommandReply.getNumberOfSpareNodes()), sCAPACITY_WIDTH));
    }

    // //////////////////////////// OLD ///////////////////////////////////
    public void formatOld(ManageabilityCommandResult pCapacityCommandResult,
            ManageabilityCommandResult pProtectionCommandResult, PrintStreamPaginator pOutputSink)
            throws ManageabilityClientException, NoMoreOutput
    {
        // Both values are kept from the last capacity reply that printed successfully and used by
        // the protection loop; they stay 0 if none did.
        long vRawStorageSpace = 0;
        long vTotalUsableFreeSpace = 0;

        // Unlike formatNew, no null check is made on either result before its replies are read.
        for (int i = 0; i < pCapacityCommandResult.getNumberOfReplies(); ++i)
        {
            GetTotalCapacityCommandReply vGetCapacityCommandReply = new GetTotalCapacityCommandReply(pCapacityCommandResult
                    .getReply(i));
            // printCommandResult must return true for the reply's figures to be printed and
            // captured.
            if (CLIUtils.printCommandResult(vGetCapacityCommandReply, pOutputSink))
            {
                // Number of cluster nodes
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_NUMNODES_PREFIX")
                        + FormatUtils.RightAlign(Long.toString(vGetCapacityCommandReply.getNumberOfNodes()), 10));

                // Saved for the case where the protection-list reply is not OK.
                vTotalUsableFreeSpace = vGetCapacityCommandReply.getTotalUsableSpace();
                long vTotalFreeSpace = vGetCapacityCommandReply.getTotalFreeSpace();
                long vTotalFaultedSpace = vGetCapacityCommandReply.getTotalFaultedSpace();
                long vTotalUsedSpace = vGetCapacityCommandReply.getTotalUsedSpace();

                // Example: free 400, faulted 100 and used 700 give 1200 raw.
                vRawStorageSpace = vTotalFreeSpace + vTotalFaultedSpace + vTotalUsedSpace;

                // Total and component size dialog
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_RAWSTORAGE_PREFIX")
                        + FormatUtils.RightAlign(FormatUtils.FormatCapacity(vRawStorageSpace, 1, 9), 10));
                // The older layout uses a width of 9 for FormatCapacity and 10 for alignment,
                // narrower than sCAPACITY_WIDTH.
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_FREESTORAGE_PREFIX")
                        + FormatUtils.RightAlign(FormatUtils.FormatCapacity(vTotalFreeSpace, 1, 9), 10));
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_TOTALFAULTED_PREFIX")
                        + FormatUtils.RightAlign(FormatUtils.FormatCapacity(vTotalFaultedSpace, 1, 9), 10));
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_USEDSTORAGE_PREFIX")
                        + FormatUtils.RightAlign(FormatUtils.FormatCapacity(vTotalUsedSpace, 1, 9), 10));
            }
        }

        for (int i = 0; i < pProtectionCommandResult.getNumberOfReplies(); ++i)
        {
            GetProtectionListCommandReply vGetProtectionListCommandReply = new GetProtectionListCommandReply(
                    pProtectionCommandResult.getReply(i));
            String vCommandStatus = vGetProtectionListCommandReply.getCommandStatus();

            // A non-OK status prints only the usable free space and returns, so any later
            // protection replies are not read.
            if (vCommandStatus.equalsIgnoreCase("Ok") == false)
            {
                // Issue occurred with get protection list info command.
                // Print only the free usable space and exit.
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_FREEUSABLE_PREFIX")
                        + FormatUtils.RightAlign(FormatUtils.FormatCapacity(vTotalUsableFreeSpace, 1, 9), 10));
                return;
            }

            // Each scheme of an OK reply gets its own usable-space line, derived from the same raw
            // total.
            for (int j = 0; j < vGetProtectionListCommandReply.getNumberOfSchemes(); ++j)
            {
                ProtectionInformation vProtectionInformation = vGetProtectionListCommandReply.getProtectionInformation(j);

                String vProtectionName = vProtectionInformation.getProtectionName();
                int vDataSize = vProtectionInformation.getDataSize();
                int vStorageSize = vProtectionInformation.getStorageSize();

                // Schemes with a storage size of 0 are skipped, which avoids dividing by zero.
                if (vStorageSize != 0)
                {
                    // Long arithmetic with truncating division; example: raw 1200 with data 1 and
                    // storage 2 gives 600.
                    long vUsableSize = (vRawStorageSpace * vDataSize) / vStorageSize;

                    // Check for the standard protection scheme names.
                    if (vProtectionName.equalsIgnoreCase("r61"))
                    {
                        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_USABLEPARITY_PREFIX")
                                + FormatUtils.RightAlign(FormatUtils.FormatCapacity(vUsableSize, 1, 9), 10));
                    } else if (vProtectionName.equalsIgnoreCase("m2"))
                    {
                        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_USABLEMIRROR_PREFIX")
                                + FormatUtils.RightAlign(FormatUtils.FormatCapacity(vUsableSize, 1, 9), 10));
                    } else
                    {
                        // This label is built in code and is not taken from the message map.
                        pOutputSink.println("Total Usable Space(" + vProtectionName + "):      "
                                + FormatUtils.RightAlign(FormatUtils.FormatCapacity(vUsableSize, 1, 9), 10));
                    }
                }
            }
        }
    }
}
