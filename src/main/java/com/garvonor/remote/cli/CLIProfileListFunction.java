package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Function for listing the profiles in a cluster.
 */
public class CLIProfileListFunction extends CLIFunction
    implements Authorization
{
    /**
     * Constructor.
     *
     * @param pParent the parent function of this function.
     * @param pCLIState the state maintained by the CLI.
     */
    /*package*/ CLIProfileListFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState,
              CLIUtils.getMessageMap().
                  getMessage("PROFILELISTFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().
                  getMessage("PROFILELISTFUNCTION_DESCRIPTION"));
    }

    /**
     * Return a list of MAPI commands/functions used by this module.
     * @return an array of MAPI commands/functions used by this module
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]
        {
            new MAPIDefinition("ApplicationProfileManager", "listprofiles")
        };
    }

    /**
     * Executes the function.
     *
     * @return a boolean indicating whether the function was executed
     *          successfully.
     * @exception CLIException general error occurred during execution
     */
    protected boolean ExecuteSpecific()
        throws CLIException, ManageabilityClientException,
               OutputSink.NoMoreOutput
    {
        // Takes no arguments. The whole profile list is fetched in one command and then formatted.
        ManageabilityCommandResult vGetProfileListCommandResult =
            getManageabilityClient().IssueListProfilesCommand();
        Format(vGetProfileListCommandResult, getCLIState().getPaginator());

        return true;
    }

    // A capability is effective only if it is on for both the root profile and the given profile.
    private static Map getEffectiveCapabilities(Map pRootMap, Map pChildMap)
    {
        // Only keys present in the child map are kept, so a key only the root map has is dropped.
        // Each kept value becomes "on" or "off". For example, root read on, write off and child
        // read on, write on give read on, write off.
        HashMap vNewMap = new HashMap();
        Set pSet = pChildMap.keySet();
        Iterator vIter = pSet.iterator();
        while(vIter.hasNext())
        {
            Object vKey = vIter.next();
            Object vChildObject = pChildMap.get(vKey);
            Object vRootObject = pRootMap.get(vKey);
            if(ApiProfileUtils.isOn(vRootObject) && ApiProfileUtils.isOn(vChildObject))
            {
                vNewMap.put(vKey, "on");
            }
            else
            {
                vNewMap.put(vKey, "off");
            }
        }
        return vNewMap;
    }

    /**
     * Formats output from the list profile function.
     *
     * @pre None.
     * @post Profile info has been put into the table model.
     *
     * @param pRoot the root profile information
     * @param pProfile the profile information
     * @param pTable reference to the table model
     * @param pRow the row in which to add the profile information
     */
    public static void FormatProfile(ProfileInformation pRoot, ProfileInformation pProfile,
           TableModel pTable, int pRow)
    {
        String vProfileName                 = pProfile.getName();
        String vPermissions                 = ApiProfileUtils.getStringFromCapabilityMap(pProfile.getCapabilities());
        String vEffectivePermissions            =
            ApiProfileUtils.getStringFromCapabilityMap(getEffectiveCapabilities(pRoot.getCapabilities(), pProfile.getCapabilities()));
        boolean vEnabled                    = pProfile.isEnabled();

        // Column order is name, own permissions, effective permissions, then enabled as yes or no.
        pTable.set(pRow, 0, vProfileName);
        pTable.set(pRow, 1, vPermissions);
        pTable.set(pRow, 2, vEffectivePermissions);
        pTable.set(pRow, 3, vEnabled ? "yes" : "no");
    }

    /**
     * Format list profile reply.
     *
     * @pre reference to output stream is not null
     * @pre Command reply is of the appropriate type.
     * @post The reply has been formatted and written to the stream.
     *
     * @param pCommandResult list result
     * @param pPaginator reference to the print stream paginator
     * @exception ManageabilityClientException error occurred in server
     */
    private static void Format(ManageabilityCommandResult pCommandResult, PrintStreamPaginator pPaginator)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        pPaginator.println();

        TableModel vTable = BasicTableModel.create
            (CLIUtils.getMessageMap().getMessage("PROFILELISTFUNCTION_HEADING"));

        for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++)
        {
            ListProfilesCommandReply vProfileListCommandReply = new ListProfilesCommandReply(pCommandResult.getReply(i));
            // Only replies that printCommandResult accepts are added to the table.
            if (CLIUtils.printCommandResult(vProfileListCommandReply, pPaginator))
            {
                ProfileInformation vRootProfile = vProfileListCommandReply.getRootProfile();

                ProfileInformation vAnonymousProfile = vProfileListCommandReply.getAnonymousProfile();

                // Rows 0 and 1 are always root and anonymous. The root is measured against itself,
                // so its effective column matches its own on and off settings.
                FormatProfile(vRootProfile, vRootProfile, vTable, 0);

                FormatProfile(vRootProfile, vAnonymousProfile, vTable, 1);

                int vCounter = 2;
                for (int j = 0; j < vProfileListCommandReply.getNumberOfProfiles(); j++)
                {
                    ProfileInformation vProfileInformation =
                        vProfileListCommandReply.getProfileInformation(j);
                    // Root and anonymous already sit in rows 0 and 1, so they are skipped here to
                    // avoid duplicate rows; the other profiles fill rows from 2 upward.
                    if (vProfileInformation.isRoot() || vProfileInformation.isAnonymous())
                    {
                        continue;
                    }
                    else
                    {
                        FormatProfile(vRootProfile, vProfileInformation, vTable, vCounter++);
                    }
                }
            }
        }
        // The table is printed after the loop even when no reply was accepted.
        TableFormatter vFormatter =
            TableFormatterFactory.createFormatter(3, false, "");

        String vTableString = vFormatter.format(vTable);
        pPaginator.println(vTableString);
    }
}
