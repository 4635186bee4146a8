/*
 * Interactive CLI command that fetches the application registration topology from the server and
 * saves it to a local file as either trimmed XML or a tab-separated table. ExecuteSpecific asks
 * for the format and the file name, confirms before overwriting an existing file, issues the
 * topology request, then writes the chosen layout through one PrintWriter. The tab layout uses the
 * nested message map to turn server keys into column headings and getTimeAsUTC to render the two
 * authentication date fields. getMAPIList names the server call the command is declared to need.
 */
package com.garvonor.remote.cli.v31;

import com.emc.centera.logging.BasicMessageMap;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApplicationRegistrationCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CLIShowReportRegisteredApplicationsFunction extends CLIFunction implements Authorization
{
    /**
     * Internal codes for the two report layouts; they are only compared with each other in
     * ExecuteSpecific, so the values just need to differ.
     */
    private static final int TAB_FORMAT     = 1;
    private static final int RAW_XML_FORMAT = 2;
    /**
     * Shared formatter fixed to UTC by the static block, so report times do not depend on the
     * local zone; for example 0 ms formats as 1970 Jan 1 0:0:0 UTC, because H, m and s are not
     * zero-padded.
     */
    private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy MMM d H:m:s z");
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    /**
     * Maps each key the server returns for a registered application to a column heading for the
     * tab report's header row; the trailing spaces give every heading the same width.
     */
    private static class applicationRegistrationCodes extends BasicMessageMap
    {
        public String[][] getMessages()
        {
            return new String[][] {
                    //<key as returned by server>          <column heading>
                    {"dateoffirstauthentication",          "First authentication                 "},
                    {"dateoflastauthentication",           "Most recent authentication           "},
                    {"numberofsuccessfulauthentications",  "Number of successful authentications "},
                    {"profile",                            "Profile                              "},
                    {"os",                                 "OS                                   "},
                    {"sdkversion",                         "SDK Version                          "},
                    {"hostname",                           "Host Name                            "},
                    {"applicationname",                    "Application Name                     "},
                    {"applicationversion",                 "Application Version                  "}
            };
        }
    }
    
    public CLIShowReportRegisteredApplicationsFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
                pCLIState,
                CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPFUNCTION_DESCRIPTION"));

    }
    
    /**
     * Formats a millisecond count since the epoch with DATE_FORMAT; the two authentication date
     * columns arrive as decimal strings and are parsed to long before reaching here.
     */
    public static String getTimeAsUTC(long timeInMillis)
    {
        return DATE_FORMAT.format(new Date(timeInMillis));
    }

    /**
     * Declares the single server API, getConsolidatedTopology on ApplicationRegistrationManager,
     * that this command is associated with for authorization.
     */
    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[] { new MAPIDefinition("ApplicationRegistrationManager", "getConsolidatedTopology") };
    }

    /**
     * Returns true on every path that does not throw; an IOException is either absorbed, when its
     * message is abort, or rethrown as a CLIException.
     */
    protected boolean ExecuteSpecific()
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStream vOutput = getCLIState().getOutput();

        try
        {
            int formatType;

            // Reprompts until the answer is tab or xml in any letter case; xml is the default
            // offered to the user.
            while (true) {
                String vFormatString = CLIUtils.ObtainMandatoryStringFromUser("Format (xml, tab)", "xml", getKeyboardReader(), vOutput);
                if (vFormatString.equalsIgnoreCase("tab")) {
                    formatType = TAB_FORMAT;
                    break;
                } else if (vFormatString.equalsIgnoreCase("xml")) {
                    formatType = RAW_XML_FORMAT;
                    break;
                } else {
                    vOutput.println("The only report formats supported are 'tab' and 'xml'.");
                }
            }

            String vFileName = CLIUtils.ObtainMandatoryStringFromUser(
                    CLIUtils.getMessageMap().getMessage("Name of file to save report to"), "", getKeyboardReader(), vOutput);

            // vCreate stays true for a new file; for an existing one it takes the user's answer,
            // which defaults to no, and a refusal ends the command before the server is contacted.
            boolean vCreate = true;
            File vFile = new File(vFileName);
            if (vFile.exists())
            {
                vCreate = CLIUtils.ObtainConfirmationFromUser(
                        CLIUtils.getMessageMap().getMessage("FILE_OVERWRITE_PROMPT", new Object[] {vFileName}),
                        false, getKeyboardReader(), vOutput);
            }

            if (vCreate)
            {
                //get application registration topology
                ManageabilityCommandResult vResult = getManageabilityClient().IssueGetAppRegTopology();

                //write report to file
                if (vResult.getNumberOfReplies() > 0)
                {
                    // The file is opened only when at least one reply came back, so an empty
                    // result leaves any existing file untouched and prints no success message.
                    FileOutputStream vFileOutStream = new FileOutputStream(vFile);
                    PrintWriter vWriter = new PrintWriter(vFileOutStream);

                    // The XML layout reads only the first reply, while the tab layout walks every
                    // reply.
                    if (formatType == RAW_XML_FORMAT) {
                        String applications = vResult.getReply(0).getXML();
                        // Drops everything before the registered application list when that tag is
                        // present; otherwise the whole reply text is kept.
                        int index = applications.indexOf("<registeredapplicationlist>");
                        if (index >= 0) {
                            applications = applications.substring(index);
                        }
                        // Cuts at the first closing poolnode tag only when it lies past the start
                        // of the remaining text, keeping the list up to that tag.
                        index = applications.indexOf("</poolnode>");
                        if (index > 0) {
                            applications = applications.substring(0, index);
                        }
                        // Puts each application element and each closing tag on its own line;
                        // neither pattern contains regex metacharacters, so replaceAll matches
                        // them literally.
                        applications = applications.replaceAll("<application", "\n<application");
                        applications = applications.replaceAll("</", "\n</");
                        vWriter.print(applications);

                    } else if (formatType == TAB_FORMAT) { /* TAB formatting */
                        // Column keys in first-seen order, shared across all replies and
                        // applications so every row writes its cells in the same positions.
                        List vColumns = new ArrayList(10);
                        boolean vHeaderPrinted = false;
                        for (int replyIndex = 0; replyIndex < vResult.getNumberOfReplies(); replyIndex++) {
                            ApplicationRegistrationCommandReply vReply =
                                new ApplicationRegistrationCommandReply(vResult.getReply(replyIndex));
                            for (int appIndex = 0; appIndex < vReply.getRegisteredApplicationsCount(); appIndex++) {
                                Map vAppInfo = vReply.getRegisteredApplicationsInfo(appIndex);

                                Set vAppKeys = vAppInfo.keySet();
                                Iterator vIter = vAppKeys.iterator();
                                while (vIter.hasNext()) {
                                    String vKey = (String)vIter.next();
                                    if (!vColumns.contains(vKey)) vColumns.add(vKey);
                                }
                                // The header is written once, right after the first application's
                                // keys are collected, so it names only those columns; keys first
                                // seen in later applications are appended to vColumns and still
                                // get row cells.
                                if (!vHeaderPrinted) {
                                    BasicMessageMap applicationRegistrationMap = new applicationRegistrationCodes();
                                    for (int columnIndex = 0; columnIndex < vColumns.size(); columnIndex++) {
                                        vWriter.print(applicationRegistrationMap.getMessage((String) vColumns.get(columnIndex)));
                                        if (columnIndex < vColumns.size() - 1) vWriter.print("\t");
                                    }
                                    vWriter.println();
                                    vHeaderPrinted = true;
                                }
                                // A key absent from this application leaves an empty cell, but the
                                // separator is still written so later cells stay aligned; for
                                // columns os and hostname with no os value the row is a tab
                                // followed by the host name.
                                for (int columnIndex = 0; columnIndex < vColumns.size(); columnIndex++) {
                                    String column = (String) vColumns.get(columnIndex);
                                    String rowValue = (String) vAppInfo.get(column);
                                    if (rowValue != null) {
                                        // The two date fields hold epoch milliseconds as text and
                                        // go through getTimeAsUTC; every other value is written
                                        // exactly as received.
                                        if (column.equals("dateoffirstauthentication") ||
                                            column.equals("dateoflastauthentication")) {
                                            vWriter.print(getTimeAsUTC(Long.parseLong(rowValue)));
                                        } else {
                                            vWriter.print(rowValue);
                                        }
                                    }
                                    if (columnIndex < vColumns.size() - 1) vWriter.print("\t");
                                }
                                vWriter.println();
                            }
                        }
                    }
                    // Flushing and closing push the buffered text to the file before the success
                    // message reports its absolute path.
                    vWriter.flush();
                    vWriter.close();
                    vOutput.println("Report was successfully saved to " + vFile.getAbsolutePath());
                }
            }
        }
        catch (IOException e)
        {
            // An IOException whose message is abort, in any letter case, ends the command quietly
            // with true; any other is wrapped in a CLIException.
            if (!"abort".equalsIgnoreCase(e.getMessage()))
                throw new CLIException(e,"IO Exception");
            else
                return true;
        }
        return true;
    }

}
