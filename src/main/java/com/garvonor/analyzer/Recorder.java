/*
 * Polls a cluster through a ManageabilityClient on a daemon thread and turns each round into
 * packets for a dispatcher. PreRecordingSettings should run before Record: it loads the node list
 * and the map from statistic id to index, and without that map Poll sends only status packets.
 * Record builds the dispatcher, which feeds the configuration's recording storage (when there is
 * one) and the given handler, then starts a thread that calls Poll and sleeps one polling
 * interval. The loop ends when Stop or a lost connection clears mRunning. The static helpers and
 * PreRecordingTask write and read the configuration entries this polling depends on.
 */
package com.garvonor.analyzer;

import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.StatPacket;
import com.emc.centera.remote.StatusPacket;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.data.CircularStorageHandler;
import com.garvonor.analyzer.data.DispatchRemotePacketHandler;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.remote.api.ConnectionListener;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.RemotePacketHandler;
import com.garvonor.remote.api.ShowStatisticsCommandReply;
import com.garvonor.remote.api.Statistic;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Records a cluster: every polling interval it asks the nodes for their status and statistics,
 * turns the answers into status packets (codes 16/17 for a node online/offline) and statistics
 * packets (numbered as in the configuration's statistics.cml), stores them in the configuration's
 * recording (through a CircularStorageHandler) and passes them to the handler given to Record.
 * Listeners (the frames) are notified when the connection is lost or the storage reports an
 * error.
 */
public class Recorder implements Notifier, ConnectionListener {

    //! Notification: the connection to the cluster was lost.
    public static final int sCONNECTION_LOST = -100;

    /**
     * Used for every command; its connect status decides whether a failed round counts as a lost
     * connection.
     */
    private ManageabilityClient mClient;
    private AnalyzerConfiguration mConfiguration;
    /**
     * Created only by Record, and only when the configuration has a recording; it reports storage
     * errors back to this recorder's Notify.
     */
    private CircularStorageHandler mStorageHandler = null;
    /**
     * Replaced on each Record call; Poll and RecordStatistics hand every packet to it, so Record
     * must run before Poll.
     */
    private DispatchRemotePacketHandler mDispatcher = null;
    private List mListeners = new ArrayList();
    /**
     * Filled by PreRecordingSettings and only counted by getNumberOfNodes; Poll asks for the node
     * list again on every round.
     */
    private List mNodes = new ArrayList();
    /**
     * Statistic id (String) to column index (Integer), as read from statistics.cml.
     */
    private Map mStatisticIndexes = new TreeMap();
    private long mPollingInterval;
    private Thread mPoller = null;
    /**
     * Volatile because the poller thread reads it while Stop and connectionLost write it from
     * other threads.
     */
    private volatile boolean mRunning = false;

    public Recorder(ManageabilityClient pClient, AnalyzerConfiguration pConfiguration) {
        mClient = pClient;
        mConfiguration = pConfiguration;
        // A zero or negative configured interval falls back to 5000 ms.
        mPollingInterval = (pConfiguration.getPollingInterval() > 0) ? pConfiguration.getPollingInterval() : 5000;
    }

    public void AddListener(Notifier pListener) {
        // Locked because Notify copies the list from the poller thread while frames may be adding
        // themselves.
        synchronized (mListeners) {
            mListeners.add(pListener);
        }
    }

    public long getPollingInterval() {
        return mPollingInterval;
    }

    /**
     * Reads the nodes of the cluster and the statistic numbering of the configuration.
     */
    public void PreRecordingSettings() throws Exception {
        mNodes.clear();
        // A result can hold several replies and each reply several nodes, so both levels are
        // walked; a null result leaves the list empty.
        ManageabilityCommandResult vResult = mClient.IssueGetNodeStatusCommand("systemid", "*");
        for (int r = 0; (vResult != null) && (r < vResult.getNumberOfReplies()); r++) {
            GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(vResult.getReply(r));
            for (int i = 0; i < vReply.getNumberOfNodes(); i++) {
                mNodes.add(vReply.getNodeStatusInformation(i));
            }
        }
        mStatisticIndexes.clear();
        // PreRecordingTask writes this entry as statistic tags carrying idx and id attributes.
        String vMapping = mConfiguration.getConfig("statistics.cml");
        if (vMapping != null) {
            XmlParams vParams = new XmlParams();
            vParams.fromString(vMapping);
            XmlTag[] vTags = vParams.getTags("statistic");
            for (int i = 0; i < vTags.length; i++) {
                // A missing idx gives -1, which RecordStatistics ignores; a non-numeric idx throws
                // NumberFormatException out of this method; a repeated id keeps the last index.
                mStatisticIndexes.put(vTags[i].getString("id", ""), Integer.valueOf(vTags[i].getString("idx", "-1")));
            }
        }
    }

    public long getNumberOfNodes() {
        return mNodes.size();
    }

    public long getNumberOfStatistics() {
        return mStatisticIndexes.size();
    }

    /**
     * Starts recording; the packets go to the recording and to pHandler.
     */
    public void Record(RemotePacketHandler pHandler) {
        // Without a recording, packets go only to pHandler, and getNodesXml stays null.
        IndexedCircularStorage vStorage = mConfiguration.getRecording();
        mDispatcher = new DispatchRemotePacketHandler("Recorder");
        if (vStorage != null) {
            mStorageHandler = new CircularStorageHandler(vStorage);
            // Storage error codes come back through Notify and are passed on to the listeners.
            mStorageHandler.setNotify(this);
            mDispatcher.addHandler(mStorageHandler);
        }
        if (pHandler != null) {
            mDispatcher.addHandler(pHandler);
        }
        // Set before the thread starts, otherwise the loop would exit at once.
        mRunning = true;
        mPoller = new Thread("Recorder") {
            public void run() {
                // Poll runs before the first sleep, so one round happens right after Record; an
                // interrupt during the sleep ends the loop.
                while (mRunning) {
                    Poll();
                    try {
                        Thread.sleep(mPollingInterval);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };
        // Daemon, so a poller that is still running does not keep the JVM alive.
        mPoller.setDaemon(true);
        mPoller.start();
    }

    /**
     * One round: a status packet and a statistics packet per node.
     */
    public void Poll() {
        try {
            // One timestamp for the whole round, so every node's packets line up at the same
            // instant.
            long vNow = System.currentTimeMillis();
            ManageabilityCommandResult vResult = mClient.IssueGetNodeStatusCommand("systemid", "*");
            for (int r = 0; (vResult != null) && (r < vResult.getNumberOfReplies()); r++) {
                GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(vResult.getReply(r));
                for (int i = 0; i < vReply.getNumberOfNodes(); i++) {
                    NodeStatusInformation vNode = vReply.getNodeStatusInformation(i);
                    // "on" or "online" in any case counts as online; any other status, including
                    // null, produces code 17.
                    boolean vOnline = "on".equalsIgnoreCase(vNode.getStatus()) || "online".equalsIgnoreCase(vNode.getStatus());
                    StatusPacket vStatus = new StatusPacket(vOnline ? 16 : 17);
                    vStatus.putTargetID(vNode.getSystemID());
                    vStatus.putTimestamp(vNow);
                    vStatus.putSubject(vNode.getSystemID());
                    vStatus.putTargetName(vNode.getNodeName());
                    mDispatcher.HandlePacket(vStatus);
                    // Statistics are asked for only from online nodes and only when a numbering
                    // was loaded.
                    if (vOnline && !mStatisticIndexes.isEmpty()) {
                        RecordStatistics(vNode.getSystemID(), vNow);
                    }
                }
            }
        } catch (Exception e) {
            ViewerUtils.Debug(e);
            // Any failure in the round is logged. Only a disconnected client counts as a lost
            // connection and stops the loop; otherwise the next round tries again.
            if (mClient.getConnectStatus() == ManageabilityClient.STATUS_DISCONNECTED) {
                connectionLost();
            }
        }
    }

    private void RecordStatistics(String pSystemID, long pTime) throws Exception {
        ManageabilityCommandResult vResult = mClient.IssueShowStatisticsCommand("systemid", pSystemID, "");
        // Keyed by Integer index, so values are written in index order and firstKey is the lowest
        // index.
        TreeMap vValues = new TreeMap();
        for (int r = 0; (vResult != null) && (r < vResult.getNumberOfReplies()); r++) {
            ShowStatisticsCommandReply vReply = new ShowStatisticsCommandReply(vResult.getReply(r));
            for (int i = 0; i < vReply.getNumberOfStatistics(); i++) {
                Statistic vStat = vReply.getStatistic(i);
                Integer vIndex = (Integer) mStatisticIndexes.get(vStat.getID());
                // Ids missing from the numbering, negative indexes and null values are dropped; an
                // id repeated across replies keeps its last value.
                if ((vIndex != null) && (vIndex.intValue() >= 0) && (vStat.getValue() != null)) {
                    vValues.put(vIndex, vStat.getValue());
                }
            }
        }
        // No statistics packet is sent when nothing matched.
        if (vValues.isEmpty()) {
            return;
        }
        StatPacket vPacket = new StatPacket(33);
        vPacket.putTargetID(pSystemID);
        vPacket.putTimestamp(pTime);
        // The packet records where its first value sits. For example, indexes 3 and 7 put
        // FIRST_STAT_INDEX at STAT_START_INDEX+3, and the two values at STAT_START_INDEX+3 and +7.
        vPacket.StoreInt(StatPacket.FIRST_STAT_INDEX, StatPacket.STAT_START_INDEX + ((Integer) vValues.firstKey()).intValue());
        for (Iterator i = vValues.keySet().iterator(); i.hasNext(); ) {
            Integer vIndex = (Integer) i.next();
            vPacket.StoreString(StatPacket.STAT_START_INDEX + vIndex.intValue(), (String) vValues.get(vIndex));
        }
        mDispatcher.HandlePacket(vPacket);
    }

    public void Stop() {
        // The flag is cleared first so the loop ends on its next check, even if the interrupt
        // lands while Poll is running rather than during the sleep.
        mRunning = false;
        if (mPoller != null) {
            mPoller.interrupt();
            try {
                // Waits at most 5 s, so Stop can return while a slow Poll is still in progress.
                mPoller.join(5000);
            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * The nodes seen while recording, as &lt;nodes&gt;&lt;node systemid name/&gt;...&lt;/nodes&gt;.
     */
    public String getNodesXml() {
        // Null before Record and when there is no recording.
        return (mStorageHandler != null) ? mStorageHandler.getNodesXml() : null;
    }

    public IndexedCircularStorage getCurrentStorage() {
        // Before Record, or without storage, this falls back to the configuration's recording,
        // which may itself be null.
        return (mStorageHandler != null) ? mStorageHandler.getStorage() : mConfiguration.getRecording();
    }

    /**
     * The ids of the transaction streams recorded; statistics and status are polled, so there are
     * none.
     */
    public List getTransactionsIds() {
        return new ArrayList();
    }

    /**
     * Passes a notification (a storage error code, the loss of the connection) to the listeners.
     */
    public void Notify(int pEvent) {
        // Listeners are copied under the lock and called outside it, so a slow listener does not
        // block AddListener on other threads.
        Object[] vListeners;
        synchronized (mListeners) {
            vListeners = mListeners.toArray();
        }
        for (int i = 0; i < vListeners.length; i++) {
            ((Notifier) vListeners[i]).Notify(pEvent);
        }
    }

    public void connectionEstablished(String pSystemId) {
    }

    public void connectionLost() {
        // Only the first loss while running notifies; later calls, from Poll or from the client,
        // do nothing.
        if (mRunning) {
            mRunning = false;
            Notify(sCONNECTION_LOST);
        }
    }

    public void connectionRetry(String pSleepTime, String pSystemId) {
    }

    //////////////////////////////////////////////////////////////////////////
    // Helpers for the configuration files
    //////////////////////////////////////////////////////////////////////////

    /**
     * The text at a URL, or null.
     */
    public static String GetUrlContents(URL pURL) {
        // A null URL and any read failure both give null.
        if (pURL == null) {
            return null;
        }
        try {
            InputStream vInput = pURL.openStream();
            try {
                // The bytes are decoded with the platform default charset.
                return new String(vInput.readAllBytes());
            } finally {
                vInput.close();
            }
        } catch (Exception e) {
            ViewerUtils.Debug(e);
            return null;
        }
    }

    /**
     * A filter passing the transactions whose id starts with one of the prefixes of
     * &lt;transaction prefix="..." status="..."/&gt; tags; null without any.
     */
    public static Filter CreateTransactionFilter(String pXml) {
        // Only the prefix attribute is read; status is not used. Each prefix becomes a
        // StringPrefixFilter inside the or-filter.
        String[] vPrefixes = getAttributes(pXml, "transaction", "prefix");
        if ((vPrefixes == null) || (vPrefixes.length == 0)) {
            return null;
        }
        LogicalOrFilter vFilter = new LogicalOrFilter();
        for (int i = 0; i < vPrefixes.length; i++) {
            vFilter.AddFilter(new StringPrefixFilter(vPrefixes[i]));
        }
        return vFilter;
    }

    /**
     * The names of the &lt;watch name="..."/&gt; tags; null without any.
     */
    public static String[] GetWatchNames(String pXml) {
        return getAttributes(pXml, "watch", "name");
    }

    private static String[] getAttributes(String pXml, String pTag, String pAttribute) {
        // Null or blank text gives null, but text with no matching tag gives an empty array, so
        // callers must handle both.
        if ((pXml == null) || (pXml.trim().length() == 0)) {
            return null;
        }
        List vValues = new ArrayList();
        XmlReader vReader = null;
        try {
            vReader = new XmlReader(null, new StringReader(pXml));
            for (XmlTag vTag = vReader.Start(); vTag != null; vTag = vReader.Fetch()) {
                // Tag names match in any case; a matching tag without the attribute is skipped.
                if (vTag.getName().equalsIgnoreCase(pTag)) {
                    String vValue = vTag.getString(pAttribute, null);
                    if (vValue != null) {
                        vValues.add(vValue);
                    }
                }
            }
        } catch (Exception e) {
            // On a parse error, the values read up to that point are still returned.
            ViewerUtils.Debug(e);
        } finally {
            if (vReader != null) {
                try {
                    vReader.Close();
                } catch (Exception ignore) {
                }
            }
        }
        // An empty list gives an empty array, not null.
        return (String[]) vValues.toArray(new String[0]);
    }

    /**
     * Gathers, before a recording starts, the configuration files that go with it: TYPE, the
     * numbering of the cluster's statistics (statistics.cml), the node list at the start
     * (initial_node_list.cml), the transactions to record (transactions.cml) and the watches of
     * the templates (watches.cml).
     */
    public static class PreRecordingTask extends BasicLongTask {
        private AnalyzerConfiguration mConfiguration;
        private ManageabilityClient mClient;

        public PreRecordingTask(AnalyzerConfiguration pConfiguration, ManageabilityClient pClient) {
            mConfiguration = pConfiguration;
            mClient = pClient;
            mTaskName = "Preparing the recording";
            // Four progress steps; mProgress reaches 4 only when every step succeeds.
            mLength = 4;
        }

        public Object getTask() {
            try {
                mCurrentTask = "Type";
                mConfiguration.setConfig("TYPE", AnalyzerConfiguration.sRECORDED_TYPE);
                mProgress = 1;

                mCurrentTask = "Statistics";
                TreeMap vStatistics = new TreeMap();
                // Statistics from all nodes are keyed by id, so an id reported by several nodes
                // appears once.
                ManageabilityCommandResult vResult = mClient.IssueShowStatisticsCommand("systemid", "*", "");
                for (int r = 0; (vResult != null) && (r < vResult.getNumberOfReplies()); r++) {
                    ShowStatisticsCommandReply vReply = new ShowStatisticsCommandReply(vResult.getReply(r));
                    for (int i = 0; i < vReply.getNumberOfStatistics(); i++) {
                        Statistic vStat = vReply.getStatistic(i);
                        vStatistics.put(vStat.getID(), vStat);
                    }
                }
                StringBuffer vMapping = new StringBuffer();
                int vIndex = 0;
                // Indexes follow the sorted order of the ids; for example, ids c, a, b become a=0,
                // b=1, c=2.
                for (Iterator i = vStatistics.values().iterator(); i.hasNext(); vIndex++) {
                    Statistic vStat = (Statistic) i.next();
                    vMapping.append("<statistic idx=\"").append(vIndex)
                        .append("\" id=\"").append(vStat.getID())
                        .append('"');
                    if (vStat.getUnit() != null) {
                        vMapping.append(" unit=\"").append(vStat.getUnit()).append('"');
                    }
                    vMapping.append("/>\n");
                }
                // This is the numbering that PreRecordingSettings reads back into
                // mStatisticIndexes.
                mConfiguration.setConfig("statistics.cml", vMapping.toString());
                mProgress = 2;

                // The node step does not advance mProgress.
                mCurrentTask = "Nodes";
                StringBuffer vNodes = new StringBuffer("<nodelist>");
                ManageabilityCommandResult vStatus = mClient.IssueGetNodeStatusCommand("systemid", "*");
                for (int r = 0; (vStatus != null) && (r < vStatus.getNumberOfReplies()); r++) {
                    GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(vStatus.getReply(r));
                    for (int i = 0; i < vReply.getNumberOfNodes(); i++) {
                        NodeStatusInformation vNode = vReply.getNodeStatusInformation(i);
                        vNodes.append("<node id=&quote").append(vNode.getSystemID())
                            .append("&quote name=&quote").append(vNode.getNodeName())
                            .append("&quote type=&quote").append(vNode.getNodeRoles()).append("&quote/>");
                    }
                }
                vNodes.append("</nodelist>");
                // the node list at the start, as a saved command result (quotes written as &quote)
                mConfiguration.setConfig("initial_node_list.cml", "<command_result type=\"nodelist\">"
                    + "<command_reply value=\"" + vNodes + "\"/></command_result>");

                mCurrentTask = "Transactions";
                // A null transaction list is stored as an empty entry.
                mConfiguration.setConfig("transactions.cml",
                    (mConfiguration.getTransactions() != null) ? mConfiguration.getTransactions() : "");
                mProgress = 3;

                mCurrentTask = "Watches";
                // When the templates URL is null or cannot be read, an empty watches.cml is
                // stored.
                String vWatches = GetUrlContents(mConfiguration.getTemplates());
                mConfiguration.setConfig("watches.cml", (vWatches != null) ? vWatches : "");
                mProgress = 4;
            } catch (Exception e) {
                // A failing step is logged, and the entries of the later steps are not written.
                ViewerUtils.Log(e);
            } finally {
                // Set in finally, so a caller waiting on the task sees it finish even after a
                // failure.
                mIsDone = true;
            }
            return null;
        }
    }
}
