package com.garvonor.analyzer.ui;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.FilterLogLevels;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.remote.api.FetchPostMortemLogCommandReply;
import com.garvonor.remote.api.GetPostMortemLogSizeCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * A window with the log of the cluster, or of one node, as it grows: every polling interval the
 * nodes' logs are read on from where the last round stopped (getpostmortemlogsize,
 * fetchpostmortemlog), each line becomes a log packet in the window's storage, and the window's
 * log panel shows the packets its filter lets through (a level and up, a transaction, a node).
 */
public class LogFrame extends AnalyzerInternalFrame
{
    /** The lines read per command. */
    private static final int sBLOCK = 200;

    private final AnalyzerDesktop mDesktop;
    private final String mSystemID;
    private final FilteredLogPanel mPanel;
    private IndexedCircularStorage mStorage = null;
    /** Per node (system id) the number of log lines read so far. */
    private final Map mOffsets = new HashMap();
    /**
     * mRunning is volatile because the poller thread reads it while dispose sets it on another
     * thread.
     */
    private Thread mPoller = null;
    private volatile boolean mRunning = false;

    /**
     * The log from pLevel up (1 debug ... 6 error) of the cluster, or of the node pSystemID.
     */
    public static LogFrame CreateLogFrame(AnalyzerDesktop pDesktop, int pLevel, String pSystemID)
    {
        return Create(pDesktop, "Log", pSystemID, new FilterLogLevels(pLevel, null, pSystemID, true));
    }

    /**
     * The whole log, and the filter dialog to choose what to show.
     */
    public static LogFrame CreateFilterLogFrame(AnalyzerDesktop pDesktop, String pSystemID)
    {
        LogFrame vFrame = Create(pDesktop, "Filtered Log", pSystemID,
            new FilterLogLevels(true, true, true, true, true, true, null, pSystemID, true));
        // The filter dialog opens only if the frame was built. Create returns null after reporting
        // its own error.
        if (vFrame != null)
            vFrame.mPanel.ShowLogFilterDialog();
        return vFrame;
    }

    /**
     * The log from pLevel up of the transactions whose thread starts with pTransID.
     */
    public static LogFrame CreateTransactionLogFrame(AnalyzerDesktop pDesktop, int pLevel, String pSystemID, String pTransID)
    {
        return Create(pDesktop, "Transaction " + pTransID + " Log", pSystemID, new FilterLogLevels(pLevel, pTransID, pSystemID, true));
    }

    private static LogFrame Create(AnalyzerDesktop pDesktop, String pTitle, String pSystemID, FilterLogLevels pFilter)
    {
        try
        {
            return new LogFrame(pDesktop, pTitle + ((pSystemID != null) ? " of " + pSystemID : ""), pSystemID, pFilter);
        }
        catch (Exception e)
        {
            pDesktop.ShowError(pDesktop.getDesktopComponent(), "Could not open the log window", e);
            return null;
        }
    }

    private LogFrame(AnalyzerDesktop pDesktop, String pTitle, String pSystemID, FilterLogLevels pFilter) throws Exception
    {
        super(pTitle);
        mDesktop = pDesktop;
        mSystemID = pSystemID;

        long vMaxPackets = mDesktop.getPrefsPanel().getNumberOfPackets();
        // A preference of 0 or less gives the storage room for 10000 packets.
        mStorage = new IndexedCircularStorage((vMaxPackets > 0) ? vMaxPackets : 10000);

        mPanel = new FilteredLogPanel(mDesktop, FilteredLogPanel.sREALTIME);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mPanel, BorderLayout.CENTER);
        mPanel.setLogStorage(mStorage);
        mPanel.setLogFilter(pFilter);
        setSize(640, 400);

        // Polling starts last, after the storage and panel exist, because the first round writes
        // into mStorage.
        Start();
    }

    /**
     * The table of the log panel.
     */
    public Component getTable()
    {
        return mPanel.getTable();
    }

    private void Start()
    {
        long vInterval = mDesktop.getPrefsPanel().getPollingInterval();
        // A polling interval of 0 or less falls back to 5 seconds.
        final long vSleep = (vInterval > 0) ? vInterval : 5000;
        mRunning = true;
        mPoller = new Thread("LogFrame " + getTitle())
        {
            public void run()
            {
                while (mRunning)
                {
                    Poll();
                    try
                    {
                        Thread.sleep(vSleep);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt during the sleep ends the thread at once, so dispose need
                        // not wait a whole interval.
                        break;
                    }
                }
            }
        };
        // The thread is a daemon, so an open log window does not keep the JVM running.
        mPoller.setDaemon(true);
        mPoller.start();
    }

    /**
     * One round: reads the new lines of each node's log into the storage (one round at a time).
     */
    synchronized void Poll()
    {
        // Poll is synchronized so rounds never overlap, and the plain HashMap mOffsets is used by
        // one round at a time.
        ConnectionManager vConnection = mDesktop.getConnectionManager();
        ManageabilityClient vClient = (vConnection != null) ? vConnection.getClient() : null;
        // With no client or no connection, the round does nothing and the offsets stay. The next
        // connected round resumes where reading stopped.
        if (vClient == null || !vConnection.IsConnected())
            return;
        try
        {
            ManageabilityCommandResult vSizes = vClient.IssueGetPostMortemLogSizeCommand();
            for (int r = 0; vSizes != null && r < vSizes.getNumberOfReplies() && mRunning; r++)
            {
                ManageabilityCommandReply vReply = vSizes.getReply(r);
                String vSystemID = vReply.getSystemID();
                // A frame for one node skips the other nodes' replies.
                if (mSystemID != null && !mSystemID.equals(vSystemID))
                    continue;
                long vSize = new GetPostMortemLogSizeCommandReply(vReply).getLogSize();
                Long vRead = (Long) mOffsets.get(vSystemID);
                long vOffset = (vRead != null) ? vRead.longValue() : 0;
                // a log that got shorter was started anew
                if (vSize < vOffset)
                    vOffset = 0;
                while (vOffset < vSize && mRunning)
                {
                    // Each fetch asks for at most sBLOCK lines. For example, 450 new lines from
                    // offset 0 take fetches of 200, 200 and 50.
                    long vCount = Math.min(sBLOCK, vSize - vOffset);
                    ManageabilityCommandResult vBlock = vClient.IssueFetchPostMortemLogCommand(vReply.getSystemName(), vOffset, vCount);
                    // A failed fetch stops this node for the round. The saved offset is where
                    // reading stopped, so the block is asked for again next round.
                    if (vBlock == null || vBlock.getNumberOfReplies() == 0)
                        break;
                    String vText = new FetchPostMortemLogCommandReply(vBlock.getReply(0)).getLogBlock();
                    if (vText != null)
                        AddLines(vSystemID, vReply.getSystemName(), vText);
                    // The offset moves by the count asked for, not by the lines that came back.
                    vOffset += vCount;
                }
                // The offset is saved after a break or a stop too, so the next round starts from
                // here.
                mOffsets.put(vSystemID, Long.valueOf(vOffset));
            }
        }
        catch (Exception e)
        {
            // A failure ends only this round. The poller keeps running.
            ViewerUtils.Debug(e);
        }
    }

    /**
     * Stores each line of pText as a log packet of the node.
     */
    private void AddLines(String pSystemID, String pName, String pText) throws Exception
    {
        // trim also drops a trailing carriage return, and blank lines make no packet.
        String[] vLines = pText.split("\n");
        for (int i = 0; i < vLines.length; i++)
        {
            String vLine = vLines[i].trim();
            if (vLine.length() == 0)
                continue;
            LogPacket vPacket = new LogPacket(3);
            vPacket.putTargetID(pSystemID);
            // A line without a usable timestamp gets the time it was read.
            long vTime = System.currentTimeMillis();
            // Plain text lines get level 4, the same as an unknown severity.
            int vLevel = 4;
            String vModule = "";
            String vMessage = vLine;
            XmlTag vTag = ParseLine(vLine);
            if (vTag != null)
            {
                try
                {
                    // A non-numeric timestamp keeps the read time.
                    vTime = Long.parseLong(vTag.getString("timestamp", String.valueOf(vTime)));
                }
                catch (NumberFormatException ignore)
                {
                }
                vLevel = getLevel(vTag.getString("severity", "status"));
                vModule = vTag.getString("symptomcode", "");
                vMessage = vTag.getString("description", vLine);
            }
            vPacket.putTimestamp(vTime);
            vPacket.putType(vLevel);
            vPacket.putModule(vModule);
            vPacket.putMessage(vMessage);
            vPacket.putThread("");
            byte[] vBytes = vPacket.AsInternalBytes();
            mStorage.Add(vBytes, vPacket.getSizeAsBytes());
        }
    }

    /**
     * A line that is one XML tag (an alert) as a tag; null for plain text.
     */
    private static XmlTag ParseLine(String pLine)
    {
        // Only lines starting with "<" are tried as XML. A parse failure turns them back into
        // plain text.
        if (!pLine.startsWith("<"))
            return null;
        XmlReader vReader = null;
        try
        {
            vReader = new XmlReader(null, new StringReader(pLine));
            return vReader.Start();
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (vReader != null)
                try { vReader.Close(); } catch (Exception ignore) {}
        }
    }

    /**
     * The log level (1 debug ... 6 error) of a severity name.
     */
    static int getLevel(String pSeverity)
    {
        // Severity matches by prefix and ignores case. "Warning" gives 5, "Critical" gives 6, and
        // "status" or anything unknown gives 4.
        String vSeverity = pSeverity.toLowerCase();
        if (vSeverity.startsWith("debug"))
            return 1;
        if (vSeverity.startsWith("verbose"))
            return 2;
        if (vSeverity.startsWith("profile"))
            return 3;
        if (vSeverity.startsWith("warn"))
            return 5;
        if (vSeverity.startsWith("err") || vSeverity.startsWith("crit") || vSeverity.startsWith("fatal"))
            return 6;
        return 4;
    }

    public void dispose()
    {
        // The flag is cleared before the interrupt. A sleeping poller exits at once, and a round
        // in progress stops at its next mRunning check.
        mRunning = false;
        if (mPoller != null)
            mPoller.interrupt();
        if (mDesktop.getFrameManager() != null)
            mDesktop.getFrameManager().RemoveFrame(this);
        if (mStorage != null)
        {
            try
            {
                mStorage.Close();
            }
            catch (IOException ignore)
            {
            }
            // mStorage is set to null so a second dispose does not close the storage again.
            mStorage = null;
        }
        super.dispose();
    }
}
