/*
 * Runs a Perl consolidation script on a set of remote nodes, fetches each node's resulting log
 * file back in numbered parts, parses it into log packets held in a circular store, and shows them
 * in a desktop frame. The constructor reads target and event settings from the XML parameters and
 * starts the work at once. ConsolidationTask runs under a please-wait dialog, and its
 * LongRunningTask sends the script with arguments built by ParseArguments and then feeds each node
 * reply to Consolidate. Once the task reports done, a ConsolidatedFrame is built over the task's
 * storage and installed, and closing that frame closes the storage.
 */
package com.garvonor.analyzer;

import com.emc.centera.packet.SmartPacket;
import com.emc.centera.remote.LogPacket;
import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.data.CircularStorageHandler;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.FilteredLogPanel;
import com.garvonor.analyzer.ui.FrameManager;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShellCommandReply;
import com.garvonor.remote.api.ShellCommandResult;
import com.klg.jclass.table.JCTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class ConsolidatedLogging
{
    /**
     * Size argument passed to each IndexedCircularStorage created here: 4800 * 60 = 288000.
     */
    public static final           long       sMAX_STORAGE = 4800 * 60;

    /**
     * These keys are looked up in XmlParams by the constructor, except sEVENTS, which is compared
     * case-insensitively against the name attribute of parameter tags.
     */
    public static final           String     sTARGET_TYPE = "targetsource";
    public static final           String     sTARGET_VALUE = "targetvalue";
    public static final           String     sEVENTS = "events";
    public static final           String     sPERIOD = "period";

    /**
     * Local directory that receives the downloaded node file consolidate.txt.
     */
    public static final           String     sDownloadDirectory = AnalyzerConfiguration.sTEMP_DIRECTORY;

    /**
     * Parses the first tab-separated field of each downloaded line; within this file it is used
     * only by the synchronized Consolidate.
     */
    public static                 SimpleDateFormat sDateFormat = new SimpleDateFormat("yyy.MM.dd HH:mm:ss");


// object variables
    private        static final   boolean    sIN_MEMORY = true;

    private                       AnalyzerDesktop mDesktop = null;

    /**
     * Target kind and value handed to IssueGenericCommand to choose which nodes run the script;
     * the defaults are systemid and "*".
     */
    private                       String     mTargetType = "systemid";
    private                       String     mTargetValue = "*";
    /**
     * The parameter tag named events whose event children ParseArguments turns into Perl; while
     * null, no arguments are generated.
     */
    private                       XmlTag     mEvents = null;
    /**
     * Written into the script arguments as $period.
     */
    private                       int        mPeriod = 4;

    /**
     * Reads the settings and then starts the consolidation, so constructing an instance is all a
     * caller does to open the result frame. A non-numeric period makes Integer.parseInt throw
     * NumberFormatException before any work starts. pNodeListSource is not read.
     */
    public ConsolidatedLogging(AnalyzerDesktop pDesktop, TargetSource pNodeListSource, XmlParams pParams)
    {
        mDesktop = pDesktop;
        mTargetType = pParams.getStringValue(sTARGET_TYPE, "systemid");
        mTargetValue = pParams.getStringValue(sTARGET_VALUE, "*");
        String vValue = pParams.getStringValue(sPERIOD, "4");
        mPeriod = Integer.parseInt(vValue);

        // If several parameter tags are named events, the last one wins because the loop keeps
        // overwriting mEvents.
        XmlTag vParameters[] = pParams.getTags("parameter");
        if (vParameters != null)
        {
            for (int i = 0; i < vParameters.length; i++)
            {
                if (vParameters[i] != null)
                {
                    String vName = vParameters[i].getString("name", null);
                    if (vName != null && vName.equalsIgnoreCase(sEVENTS))
                    {
                        mEvents = vParameters[i];
                    }
                }
            }
        }

        StartConsolidationProcess();
    }


    /**
     * Shows a please-wait dialog for the task and builds the result frame only if the task has set
     * its done flag by the time PleaseWait returns.
     */
    private void StartConsolidationProcess()
    {
        ConsolidationTask vTask = new ConsolidationTask();
        if (vTask != null)
        {
            AnalyzerDialog.PleaseWait(ViewerUtils.getAnalyzer().getFrame(), vTask, 0);

            if (vTask.IsDone())
            {
                IndexedCircularStorage vStorage = vTask.getStorage();
                ConsolidatedFrame vFrame = new ConsolidatedFrame(this, mDesktop, vStorage);

                // From here the frame owns the storage: DISPOSE_ON_CLOSE makes closing the frame
                // fire internalFrameClosed, which closes the storage; a failure to close is only
                // logged.
                vFrame.addInternalFrameListener(new InternalFrameAdapter()
                    {
                        public void internalFrameClosed(InternalFrameEvent pEvent)
                        {
                            if (vStorage != null)
                            {
                                try
                                    {
                                        vStorage.Close();
                                    }
                                catch (IOException ignore)
                                    {
                                        ViewerUtils.Debug(ignore);
                                    }
                            }
                        }
                    });

                // Replaces whatever size the panel asked for with a fixed 600 by 500.
                Dimension vDim = vFrame.getPreferredSize();
                    vDim.width = 600;
                    vDim.height = 500;
                vFrame.setPreferredSize(vDim);

                // Without a desktop or a frame manager the frame is built but not installed
                // anywhere.
                if (mDesktop != null)
                {
                    FrameManager vFrameMgr = mDesktop.getFrameManager();
                    if (vFrameMgr != null)
                    {
                        vFrameMgr.InstallFrame(vFrame, false);
                    }
                }
            }
        }
    }


    /**
     * Builds Perl source text declaring %events and $period for the script. Each event child
     * contributes its value, prefixed with (subst) when a subst attribute exists, to the 'fp' list
     * when its type is fp, the default, and to the 'os' list for any other type; children without
     * a value are skipped. Example: an fp event a and an os event b with subst x, period 4, yield
     * the lines "my (%events) = (", "'fp' => ['a'],", "'os' => ['(x)b']", ");" and "my ($period) =
     * 4;", each preceded by a newline. Without mEvents the result is empty.
     */
    private String ParseArguments()
    {
        String vReturn = "";

        String vFpEvents = null;
        String vOsEvents = null;

        if (mEvents != null)
        {
            vReturn = vReturn + "\nmy (%events) = (";

            // Walks only the direct children of the events tag through sibling links; tags not
            // named event are ignored.
            for (XmlTag vXmlTag = mEvents.getChild(); vXmlTag != null; vXmlTag = vXmlTag.getSibling())
            {
                if (vXmlTag != null)
                {
                    String vXmlTagName = vXmlTag.getName();

                    if (vXmlTagName.equalsIgnoreCase("event"))
                    {
                        String vType = vXmlTag.getString("type", "fp");
                        String vName = vXmlTag.getString("value", null);
                        String vSubst = vXmlTag.getString("subst", null);

                        if (vName != null)
                        {
                            if (vSubst != null)
                            {
                                vName = "(" + vSubst + ")" + vName;
                            }

                            if (vType.equalsIgnoreCase("fp"))
                            {
                                if (vFpEvents == null)
                                {
                                    vFpEvents = "'" + vName + "'";
                                }
                                else
                                {
                                    vFpEvents = vFpEvents + ", '" + vName + "'";
                                }
                            }
                            else
                            {
                                if (vOsEvents == null)
                                {
                                    vOsEvents = "'" + vName + "'";
                                }
                                else
                                {
                                    vOsEvents = vOsEvents + ", '" + vName + "'";
                                }
                            }
                        }
                   }
                }
            }

            if (vFpEvents != null)
            {
                vReturn = vReturn + "\n'fp' => [" + vFpEvents + "]";
            }
            // The comma is emitted only when both lists exist, so either list can appear alone
            // without a trailing separator.
            if (vOsEvents != null)
            {
                if (vFpEvents != null)
                {
                    vReturn = vReturn + ",";
                }

                vReturn = vReturn + "\n'os' => [" + vOsEvents + "]";
            }

            // Even with no usable event children the hash is closed and the period declared,
            // giving an empty %events.
            vReturn = vReturn + "\n);";
            vReturn = vReturn + "\nmy ($period) = " + mPeriod + ";";
        }

        return vReturn;
    }


    /**
     * Internal frame that displays one consolidation's storage in a FilteredLogPanel; being
     * static, it reaches its owner only through mOwner.
     */
    private static class ConsolidatedFrame extends JInternalFrame
    {
        private IndexedCircularStorage mStorage = null;
        private FilteredLogPanel       mLogPanel = null;

        private final ConsolidatedLogging       mOwner;


        public ConsolidatedFrame(ConsolidatedLogging pOwner, AnalyzerDesktop pDesktop, IndexedCircularStorage pStorage)
        {
            // Title, then resizable, closable, maximizable and iconifiable all enabled.
            super("Consolidated logging", true, true, true, true);

            mOwner = pOwner;

            mStorage = null;
            mLogPanel = null;

            setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

            // Writes the desktop back into the owner's field; the caller in this file passes the
            // owner's own desktop, so the value stays the same there.
            pOwner.mDesktop = pDesktop;
            mStorage = pStorage;

            InitUi();
        }


        /**
         * Fills the content pane with a log panel bound to the storage and sorts its table on the
         * first column before the frame is shown.
         */
        private void InitUi()
        {
            Container vContent = getContentPane();
            vContent.setLayout(new BorderLayout());

            mLogPanel = new FilteredLogPanel(ViewerUtils.getAnalyzer().getFrame(), 2);
            if (mLogPanel != null)
            {
                mLogPanel.setLogStorage(mStorage);

                JCTable vTable = mLogPanel.getTable();
                if (vTable != null)
                {
                    vTable.sortByColumn(0, 1);
                }

                vContent.add(mLogPanel, BorderLayout.CENTER);
            }
        }
    }


    /**
     * Long task whose work object is LongRunningTask; it owns the storage that the result frame
     * later displays and the handler that inserts parsed packets into it. The fields mTaskName,
     * mCurrentTask, mProgress, mAbort and mIsDone come from BasicLongTask, and mCurrentTask is
     * updated at each phase as a status line.
     */
    private class ConsolidationTask extends BasicLongTask
    {
        private       IndexedCircularStorage mStorage = null;
        private       CircularStorageHandler mStorageHandler = null;

        public ConsolidationTask()
        {
            mTaskName = "Consolidating";
            mCurrentTask = "...";

            // If the storage cannot be created the error is only logged; mStorage and
            // mStorageHandler stay null, parsing still runs but packets are dropped, and the frame
            // receives a null storage.
            try
            {
                mStorage = new IndexedCircularStorage(sMAX_STORAGE);
                if (mStorage != null)
                {
                    mStorageHandler = new CircularStorageHandler(mStorage);
                }
            }
            catch (Exception ignore)
            {
                ViewerUtils.Debug(ignore);
            }
        }


        public IndexedCircularStorage getStorage()
        {
            return mStorage;
        }


        /**
         * All the work runs inside the LongRunningTask constructor, so each call performs a full
         * consolidation on the calling thread before returning the object.
         */
        public Object getTask()
        {
            return new LongRunningTask();
        }


        /**
         * Handles one node's reply: each non-blank result is a remote file path that is downloaded
         * in numbered parts into a local file, parsed line by line into LogPackets, and then
         * removed on the node with rm -f. Synchronized on the task, so two calls cannot use the
         * single consolidate.txt at the same time.
         */
        private synchronized void Consolidate(ShellCommandReply pReply)
        {
            if (pReply != null)
            {
                String vNodeId = pReply.getSystemID();
                String vNodeName = pReply.getSystemName();

                mCurrentTask = "Retrieving node: " + vNodeName;
                    
                int vResults = pReply.getNumberOfResults();

                for (int i = 0; i < vResults; i++)
                {
                    ShellCommandResult vResult = pReply.getResult(i);
                    if (vResult != null)
                    {
                        String vFile = vResult.getResult();

                        File vTemp = null;

                        // A blank or null result means there is no file for this result, so
                        // download, parsing and cleanup are all skipped.
                        if (vFile != null && vFile.trim().length() > 0)
                        {
                           // download file
                            if (vFile != null)
                            {
                                int vSplits = ViewerUtils.getNumberOfSplits(mDesktop, vNodeName, vFile);

                                ViewerUtils.Debug("Node " + vNodeName + " file " + vFile + " has " + vSplits + " splits.");

                                // With zero splits vTemp stays null, so parsing is skipped but the
                                // remote cleanup below still runs.
                                if (vSplits > 0)
                                {
                                    try
                                    {
                                        // The same local path is reused for every node and result;
                                        // deleting it first keeps an earlier node's lines from
                                        // being read again.
                                        vTemp = new File(sDownloadDirectory + File.separatorChar + "consolidate.txt");
                                        if (vTemp != null)
                                        {
                                            vTemp.delete();
                                            ViewerUtils.registerTemporaryObject(vTemp);

                                            FileOutputStream vFileOStream = new FileOutputStream(vTemp);
                                            if (vFileOStream != null)
                                            {
                                                // Parts are numbered from 1 up to and including
                                                // vSplits and appended in that order, e.g. 3 splits
                                                // fetch parts 1, 2 and 3; a null part is skipped and
                                                // the rest is still written.
                                                for (int z = 1; z <= vSplits; z++)
                                                {
                                                    byte vPart[] = ViewerUtils.getPartOfFile(mDesktop, vNodeName, vFile, z);

                                                    ViewerUtils.Debug("Got split #" + z + " for node " + vNodeName + " file " + vFile + ", data is null: " + (vPart == null));

                                                    if (vPart != null)
                                                    {
                                                        vFileOStream.write(vPart);
                                                    }
                                                }

                                                vFileOStream.close();
                                            }
                                        }
                                    }
                                    catch (IOException ignore)
                                    {
                                        // An IOException while writing leaves vTemp set, so
                                        // whatever was written so far is still parsed.
                                        ViewerUtils.Debug(ignore);
                                    }
                                }
                            }
                        // consolidate
                            if (vTemp != null)
                            {
                                try
                                {
                                    mCurrentTask = "Consolidating node: " + vNodeName;

                                    FileReader vReader = new FileReader(vTemp);
                                    if (vReader != null)
                                    {
                                        LineNumberReader vLines = new LineNumberReader(vReader);
                                        if (vLines != null)
                                        {
                                            String vLine = vLines.readLine();

                                            while (vLine != null)
                                            {
                                                if (vLine.trim().length() > 0)
                                                {
                                                    // Each non-blank line must split on tabs into
                                                    // exactly three fields; other field counts are
                                                    // logged and the line is skipped.
                                                    List vParts = FormatUtils.StringToList(vLine, "\t");
                                                    if (vParts != null)
                                                    {
                                                        if (vParts.size() == 3)
                                                        {
                                                            LogPacket vLogPacket = new LogPacket();
                                                            if (vLogPacket != null)
                                                            {
                                                                try
                                                                {
                                                                // tab separated: timestamp, type, message
                                                                    vLogPacket.putTargetID(vNodeId);
                                                                    vLogPacket.putModule(vNodeName);
                                                                    // Every packet gets event type 0, the node id as
                                                                    // target and the node name as module; its type comes
                                                                    // from the second field through SmartPacket.getType.
                                                                    vLogPacket.putEventType(0);
                                                                    vLogPacket.putType(SmartPacket.getType((String)vParts.get(1)));
                                                                    // parse with a ParsePosition returns null instead of
                                                                    // throwing when the text does not match, so the
                                                                    // following getTime throws NullPointerException,
                                                                    // which the catch below logs, and that line is
                                                                    // dropped.
                                                                    Date vDate = sDateFormat.parse((String)vParts.get(0), new ParsePosition(0));
                                                                    vLogPacket.putTimestamp(vDate.getTime());
                                                                    vLogPacket.putMessage((String)vParts.get(2));

                                                                    // The handler is what stores the packet; the same
                                                                    // storage is later handed to the result frame.
                                                                    if (mStorageHandler != null)
                                                                    {
                                                                        mStorageHandler.HandlePacket(vLogPacket);
                                                                    }
                                                                }
                                                                catch (Exception ignore)
                                                                {
                                                                    ViewerUtils.Debug(ignore);
                                                                }
                                                            }
                                                        }
                                                        else
                                                        {
                                                            ViewerUtils.Debug("ConsolidatedLogging: expected 3 parts (got " + vParts.size() + ")");
                                                        }
                                                    }
                                                }

                                                vLine = vLines.readLine();
                                            }

                                            vLines.close();
                                        }

                                        vReader.close();
                                    }
                                }
                                catch (Exception ignore)
                                {
                                    ViewerUtils.Debug(ignore);
                                }
                            }
                        // cleanup
                            if (vFile != null)
                            {
                                // Runs whenever a result path was given, even after a failed
                                // download or parse, so removal of the node's file is requested in
                                // those cases too. The shell command is Base64-encoded and sent to
                                // the one node selected by system name.
                                try
                                {
                                    ConnectionManager vMgr = mDesktop.getConnectionManager();
                                    try
                                    {
                                        mCurrentTask = "Cleaning up node: " + vNodeName;

                                        String vShellCommand = "rm -f " + vFile;

                                        String vToExecute = FormatUtils.EncodeBase64(vShellCommand.getBytes());

                                        ViewerUtils.IssueGenericCommand(vMgr, "systemname", vNodeName,
                                                                        ManageabilityClient.GENERIC_SHELL_COMMAND,
                                                                        vToExecute);
                                    }

                                    catch (Exception discard)
                                    {
                                        ViewerUtils.Debug(discard);
                                    }
                                }
                                catch (Exception ignore)
                                {
                                    ViewerUtils.Debug(ignore);
                                }
                            }
                        }
                    }
                }
            }
        }


        /**
         * Performs the consolidation in its constructor: it sends the script to the targets as a
         * Perl command, sets progress to 10, then spreads the remaining 90 over the replies.
         * Example: 3 replies add (int)(90 / 3) = 30 each and reach 100; 7 replies add 12 each and
         * end at 94 because of truncation.
         */
        private class LongRunningTask
        {
            public LongRunningTask()
            {
                ConnectionManager vMgr = mDesktop.getConnectionManager();
                mProgress = 0;
                mCurrentTask = "Initiating consolidation";

                try
                {
                    String vFile = ":resource:perl/consolidate.pl";
                    String vArgs = ParseArguments();

                    // The script resource path and the generated Perl arguments go to
                    // ReadAndEncodeFile, whose result is sent as the command payload.
                    String vToExecute = ViewerUtils.ReadAndEncodeFile(vFile, vArgs);

                    ManageabilityCommandResult vResult =
                        ViewerUtils.IssueGenericCommand(vMgr, mTargetType, mTargetValue,
                                                        ManageabilityClient.GENERIC_PERL_COMMAND,
                                                        vToExecute);

                    mProgress = 10;

                    int vNofResults = vResult.getNumberOfReplies();
                    int vProgress = (int) (100 * (1.0 - 0.1) / (double) vNofResults);
                    if (vNofResults > 0)
                    {
                        for (int i = 0; i < vNofResults; i++)
                        {
                            // Abort is checked only between replies, so a reply already inside
                            // Consolidate finishes first; the abort exception is swallowed below.
                            if (mAbort) { throw new LongTaskAbortedException(); }
                            ShellCommandReply vPerlReply = new ShellCommandReply(vResult.getReply(i));
                            if (vPerlReply != null)
                            {
                                Consolidate(vPerlReply);
                            }
                            mProgress += vProgress;
                        }
                    }
                }
                catch (ManageabilityClientException ignore)
                {
                    ViewerUtils.Debug(ignore);
                }
                catch (LongTaskAbortedException ignore)
                {}

                // Reached after normal completion, a client exception or an abort, so
                // StartConsolidationProcess sees done in each of these cases and shows whatever
                // was stored.
                mIsDone = true;
            }
        }
    }
}
