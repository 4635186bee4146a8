package com.garvonor.analyzer.data;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemoteConstants;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.StatListEventPacket;
import com.emc.centera.remote.StatPacket;
import com.emc.centera.remote.StatusPacket;
import com.emc.centera.remote.WatchPacket;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.Filter;
import com.garvonor.analyzer.Notifier;
import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.StatisticsValue;
import com.garvonor.analyzer.StringPrefixFilter;
import com.garvonor.analyzer.TransactionInfo;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.XmlParams;
import com.garvonor.analyzer.client.ClientStatPacket;
import com.garvonor.remote.api.RemotePacketHandler;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public abstract class BasicRemotePacketDAO implements RemotePacketDAO, RemoteConstants {

    /**
     * Gap marker value: data points holding it are stored but left out of the min/max bounds and
     * of scaling, and addStatistic records it when a node is not in status 16.
     */
    public final static double sHOLE = 99999.99;

    /**
     * The ids of the nodes accessible through this dao.
     */
    protected ArrayList mListOfNodes = null;

    /**
     * The ids of the statistics accessible through this dao.
     */
    protected ArrayList mListOfStatistics = null;
    protected ArrayList mListOfTransactions = null;
    // nodes keyed by node id
    protected Map mNodes = null;
    // statistic infos indexed by statistic id
    protected StatisticInfo[] mStatisticsMap = null;
    // the total number of mapped stats, should not be larger than 5000
    protected int mNumberOfMappedStats = 0;
    protected Map mGeneratedStatisticsMap = null;
    protected Map mGeneratedStatistics = null;
    protected ArrayList mGeneratedSequence = null;
    protected Map mClients = null;
    private boolean mBatched = false;
    private boolean mModified = false;
    private List mDAOListeners = new ArrayList();
    private Object mListenersLock = new Object();
    private Filter mTransactionFilter = null;
    private long mPacketsProcessed = 0;
    private long mStartTime = System.currentTimeMillis();
    private long mStopTime = System.currentTimeMillis() + 1L;
    private boolean mStartAndStop = false;
    protected long mPollingInterval = 1L;
    protected boolean mSTATUSAvailable = false;
    protected boolean mWATCHESAvailable = false;
    private final static File sCONFIG_FILE = new File(new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append("analyzer").append(File.separator).append("data.properties").toString());
    protected static boolean sLoaded = false;
    public static double sSAME_TRANSACTION = 200.0;
    private final static String sSAME_TRANSACTION_KEY = "same_transaction";
    public final static int sEXTENDS = 100;

    /**
     * create the list of nodes, statistics and transcations
     */
    protected BasicRemotePacketDAO() {
        mListOfNodes = new ArrayList();
        mListOfStatistics = new ArrayList();
        mListOfTransactions = new ArrayList();
        mNodes = new TreeMap();
        // Mapped statistic ids index this array directly, so only ids 0..4999 are kept here;
        // larger ids live in the generated map.
        mStatisticsMap = new StatisticInfo[5000];
        mGeneratedStatisticsMap = new TreeMap();
        mClients = new TreeMap();
        mGeneratedStatistics = new TreeMap();
        mGeneratedSequence = new ArrayList();
        // By default, transactions whose id begins with "#" are the ones passed to the filter;
        // setTransactionFilter(null) turns filtering off.
        mTransactionFilter = new StringPrefixFilter("#");
        for (int i = 0; i < 5000; i++) {
            mStatisticsMap[i] = null;
        }
        LoadPreferences(sCONFIG_FILE);
    }

    /**
     * load all properties from config file
     * @param configFile the file to load the properties from.
     */
    protected void LoadPreferences(File configFile) {
        if (sLoaded == false) {

            try {
                if (configFile.exists()) {
                    Properties vProps = new Properties();
                    FileInputStream vStream = null;
                    try {
                        vStream = new FileInputStream(configFile);
                        vProps.load(vStream);
                    } catch (Exception ignore) {
                        ViewerUtils.Log(ignore);
                    } finally {
                        if (vStream != null) {
                            try {
                                vStream.close();
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    // The default written back is the current value cut to a whole number, and a
                    // value with a fraction in the file fails to parse and leaves the old setting.
                    String vStr = vProps.getProperty(sSAME_TRANSACTION_KEY, Long.toString((long) sSAME_TRANSACTION));
                    sSAME_TRANSACTION = Long.parseLong(vStr);
                }
            } catch (Exception ignore) {
                ViewerUtils.Log(ignore);
            }
        }
        // Set even when the file is missing or fails to load, so later instances never read the
        // file again during this run.
        sLoaded = true;
    }

    /**
     * Sets the polling interval.
     *
     * @param pInterval  The interval for polling
     */
    public void setPollingInterval(long pInterval) {
        mPollingInterval = pInterval;
    }

    /**
     * This clears all of the data points from existance.
     *
     */
    public void Clear() {
        // Node entries themselves stay registered; only their data is dropped, and the time range
        // falls back to a fresh start.
        String[] vNodes = getNodeNames();
        for (int i = 0; i < vNodes.length; i++) {
            RemotePacketDAO.NodeInfo vInfo = getNode(vNodes[i]);
            if (vInfo != null) {
                vInfo.Clear();
            }
        }
        mStartTime = System.currentTimeMillis();
        mStopTime = System.currentTimeMillis() + 1L;
        mStartAndStop = false;
        mPacketsProcessed = 0;
        System.gc();
        setModified(true);
    }

    /**
     * Does nothing in this implementation.
     *
     */
    public void CleanUpHistory(double pValue) {
    }

    public String[] getNodeNames() {
        return (String[]) mListOfNodes.toArray(new String[0]);
    }

    /**
     * Return information regarding all of the statistics available for this
     * data access.
     *
     * @return StatisticInfo[]
     */
    public StatisticInfo[] getAllStatisticsInfo() {
        ArrayList vList = new ArrayList();
        if (vList != null) {
            // first add all mapped statistics
            for (int i = 0; i < 5000; i++) {
                if (mStatisticsMap[i] != null) {
                    vList.add(mStatisticsMap[i]);
                }
            }
            // then add all generated statistic infos
            Set vKeys = mGeneratedStatisticsMap.keySet();
            if (vKeys != null) {
                Iterator vLoop = vKeys.iterator();
                if (vLoop != null) {
                    while (vLoop.hasNext()) {
                        String vStatId = (String) vLoop.next();
                        if (vStatId != null) {
                            StatisticInfo vInfo = (StatisticInfo) mGeneratedStatisticsMap.get(vStatId);
                            if (vInfo != null) {
                                vList.add(vInfo);
                            }
                        }
                    }
                }
            }
            return (StatisticInfo[]) vList.toArray(new StatisticInfo[0]);
        } else {
            return null;
        }
    }

    /**
     * Return the id's for all the statistics available for this data access.
     *
     * @return String[]
     */
    public String[] getStatistics() {
        return (String[]) mListOfStatistics.toArray(new String[0]);
    }

    /**
     * Return the id's for all the statistics available for this node in this 
     * data access.
     *
     * @param pNode The node Id of the node in question
     * @return String[]
     */
    public String[] getStatistics(String pNode) {
        NodeInfo vNode = getNode(pNode);
        if (vNode != null) {
            return (String[]) vNode.getStatistics().toArray(new String[0]);
        } else {
            return null;
        }
    }

    /**
     * Return true if the given statistic is available for the given node, false 
     * otherwise.
     *
     * @param pId The statistic ID trying to be found
     */
    public boolean ExistsStatistic(String pNode, int pId) {
        NodeInfo vNode = getNode(pNode);
        if (vNode != null) {
            ArrayList vStatsOnNode = vNode.getStatistics();
            if (vStatsOnNode != null) {
                return vStatsOnNode.contains(String.valueOf(pId));
            }
        }
        return false;
    }

    /**
     * Return true if the given transaction is available in this data access
     *
     * @param pId The transaction ID trying to be found
     */
    public boolean ExistsTransaction(String pId) {
        return mListOfTransactions.contains(pId);
    }

    /**
     * Return true if the given transaction is available for the given node.
     *
     * @param pId The transaction ID trying to be found
     */
    public boolean ExistsTransaction(String pNode, String pId) {
        NodeInfo vNode = getNode(pNode);
        if (vNode != null) {
            ArrayList vTransactionsOnNode = vNode.getTransactions();
            if (vTransactionsOnNode != null) {
                return vTransactionsOnNode.contains(pId);
            }
        }
        return false;
    }

    /**
     * Return statistics info for all of the statistics available for this
     * data access.
     *
     * @return StatisticInfo[]
     */
    public StatisticInfo[] getStatisticsInfo() {
        String[] vList = getStatistics();
        if (vList != null) {
            StatisticInfo[] vReturn = new StatisticInfo[vList.length];
            for (int i = 0; i < vList.length; i++) {
                StatisticInfo vInfo = null;
                String vId = vList[i];
                if (vId != null) {
                    int vStatId = Integer.parseInt(vId);
                    vInfo = getStatisticInfo(vStatId);
                }
                vReturn[i] = vInfo;
            }
            return vReturn;
        } else {
            return null;
        }
    }

    /**
     * Not supported by this implementation; always returns null.
     *
     * @param pNode The node Id of the node in question
     * @return StatisticInfo[]
     */
    public StatisticInfo[] getStatisticsInfo(String pNode) {
        return null;
    }

    /**
     * Requests an NodeInfo object for the given node, creating and
     * registering it if it does not exist yet.
     *
     * @param pId The Id for the node in question.
     * @return NodeInfo
     */
    public NodeInfo getNode(String pId) {
        // Any lookup creates the node if missing, so getters such as getNodeName or getStatusData
        // register a node as a side effect and never return null.
        if (mNodes.containsKey(pId)) {
            return (NodeInfo) mNodes.get(pId);
        } else {
            NodeInfo vNode = new DAONodeInfo(pId);
            mNodes.put(pId, vNode);
            mListOfNodes.add(pId);
            return vNode;
        }
    }

    /**
     * Requests the name of the node with the given string id.
     *
     * @param pSystemId The system id of the node in question
     * @return Name of the node
     */
    public String getNodeName(String pSystemId) {
        NodeInfo vNode = getNode(pSystemId);
        if (vNode != null) {
            return vNode.getName();
        }
        return null;
    }

    /**
     * Requests the roles offered by the node with the given string id.
     *
     * @param pSystemId The system id of the node in question
     * @return Roles of the node
     */
    public String getNodeRoles(String pSystemId) {
        NodeInfo vNode = getNode(pSystemId);
        if (vNode != null) {
            return vNode.getNodeRoles();
        }
        return null;
    }

    /**
     * This is good for when the time data exists (is stored) however is
     * probably not the preferred method for getting time values because
     * this method will require allocation of the statistics. It is better to
     * just allocate the data points, and set the time explicitly.
     *
     * @param pNodeName The node Id of the node in question
     * @return The data points of the node's first statistic
     */
    public DataPoints getTimeData(String pNodeName) {
        NodeInfo vNode = getNode(pNodeName);
        if (vNode != null) {
            return vNode.getTimeData();
        } else {
            return null;
        }
    }

    /**
     * Get the specific statistic data with the given id for the given node.
     *
     * @param pNodeName  The string  of the node in question
     * @param pId  The id of the statistic
     * @return DataPoints - The array data points to represent that statistic
     */
    public DataPoints getStatisticData(String pNodeName, int pId) {
        NodeInfo vNode = getNode(pNodeName);
        if (vNode != null) {
          return vNode.getStatisticData(pId);
        } else {
          return null;
        }
    }

    /**
     * Get the specific statistic data with the given id for the given node;
     * this implementation does not sort the data.
     *
     * @param pNodeName  The string  of the node in question
     * @param pId  The id of the statistic
     * @return DataPoints - The array data points to represent that statistic
     */
    protected DataPoints getSortedStatisticData(String pNodeName, int pId) {
        DataPoints vData = getStatisticData(pNodeName, pId);
        if (vData != null) {
            return vData;
        }
        return null;
    }

    /**
     * Get the watch events for the node with the specified id.
     *
     * @param pNodeName The node Id of the node in question
     * @return DataPoints
     */
    public DataPoints getWatchData(String pNodeName) {
        NodeInfo vNode = getNode(pNodeName);
        if (vNode != null) {
            return vNode.getWatchData();
        } else {
            return null;
        }
    }

    /**
     * Get the status events for the node with the specified id.
     *
     * @param pNodeName The node id of the node in question
     * @return DataPoints
     */
    public DataPoints getStatusData(String pNodeName) {
        NodeInfo vNode = getNode(pNodeName);
        if (vNode != null) {
            return vNode.getStatusData();
        } else {
            return null;
        }
    }

    /**
     * Requests information regarding the given statistic.
     *
     * @param pId Id of the statistic in question
     * @return StatisticInfo - the info associated with this statistic.
     */
    public StatisticInfo getStatisticInfo(int pId) {
        // Ids 0..4999 are looked up in the fixed array, larger ids in the generated map by their
        // decimal string, and negative ids give null.
        if (pId >= 0) {
            if (pId >= 0 && pId < 5000) {
                return mStatisticsMap[pId];
            } else {
                return (StatisticInfo) mGeneratedStatisticsMap.get(String.valueOf(pId));
            }
        } else {
            return null;
        }
    }

    /**
     * Requests information regarding the given statistic.
     *
     * @param pName Name of the statistic in question
     * @return StatisticInfo - the info associated with this statistic.
     */
    public StatisticInfo getStatisticInfo(String pName) {
        for (int i = 0; i < 5000; i++) {
          if ((mStatisticsMap[i] != null) && (mStatisticsMap[i].getDisplayName().equalsIgnoreCase(pName))) {
            return mStatisticsMap[i];
          }
        }
        Set vKeys = mGeneratedStatisticsMap.keySet();
        if (vKeys != null) {
            Iterator vLoop = vKeys.iterator();
            if (vLoop != null) {
                while (vLoop.hasNext()) {
                    String vStatId = (String) vLoop.next();
                    if (vStatId != null) {
                        StatisticInfo vInfo = (StatisticInfo) mGeneratedStatisticsMap.get(vStatId);
                        if (vInfo != null && vInfo.getDisplayName().equalsIgnoreCase(pName)) {
                          return vInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a list of the external statistics
     * @return String[] list of client statistcs
     */
    public String[] getClientStatistics() {
        Set vKeys = mClients.keySet();
        if (vKeys != null) {
          return (String[]) vKeys.toArray(new String[0]);
        }
        return null;
    }

    /**
     * Returns a list of the generated statisics
     * @return String[] list of generated statistics
     */
    public String[] getGeneratedStatistics() {
        if (mGeneratedSequence != null) {
          return (String[]) mGeneratedSequence.toArray(new String[0]);
        }
        return null;
    }

    /**
     * Returns a list of the generated statisics information
     * @return information on the generated statistics
     */
    public RemotePacketDAO.GeneratedStatistic[] getGeneratedStatisticsInfo() {
        String[] vNames = getGeneratedStatistics();
        if (vNames != null && vNames.length > 0) {
            RemotePacketDAO.GeneratedStatistic[] vReturn = new RemotePacketDAO.GeneratedStatistic[vNames.length];
            for (int i = 0; i < vNames.length; i++) {
                String vGeneratedId = (String) mGeneratedStatistics.get(vNames[i]);
                if (vGeneratedId != null) {
                    vReturn[i] = (RemotePacketDAO.GeneratedStatistic) mGeneratedStatisticsMap.get(vGeneratedId);
                } else {
                    vReturn[i] = null;
                }
            }
            return vReturn;
        }
        return null;
    }

    /**
     * Requests the array of all transaction names.
     *
     * @return Array of all transaction names as strings
     */
    public String[] getTransactionNames() {
        return (String[]) mListOfTransactions.toArray(new String[0]);
    }

    /**
     * Requests the array of all of the transaction names for the given
     * node.
     *
     * @param pNodeName The name of the node in question
     * @return Array of all transaction names as strings
     */
    public String[] getTransactionNames(String pNodeName) {
        NodeInfo vNode = getNode(pNodeName);
        if (vNode != null) {
            return (String[]) vNode.getTransactions().toArray(new String[0]);
        } else {
            return null;
        }
    }

    /**
     * Requests the transaction information for the given transaction ID.
     *
     * @param pNodeName The name of the node in question
     * @param pId The Id of the transaction in question
     * @return DataPoints information regarding the given transaction
     */
    public DataPoints getTransactionData(String pNodeName, String pId) {
        NodeInfo vNode = getNode(pNodeName);
        if (vNode != null) {
            return vNode.getTransactionData(pId);
        } else {
            return null;
        }
    }

    /**
     * Set the modified flag and notify listeners if the flag goes from
     * false to true.
     *
     * @param pModified true if this DAO has been modified.
     */
    protected void setModified(boolean pModified) {
        // With batching off, a change notifies listeners right away and the flag drops back to
        // false, so the next setModified(true) notifies again.
        if (pModified != mModified) {
            mModified = pModified;
            if (mModified && !mBatched) {
                triggerDAOListeners();
                mModified = false;
            }
        }
    }

    /**
     * If batched is true, do not notify listeners regarding changes to the DAO.
     * If batched issues from true to false, notify listeners.
     *
     * @param pBatched true if changes to this DAO are being batched.
     */
    public void setBatched(boolean pBatched) {
        if (mBatched != pBatched) {
            mBatched = pBatched;
            // Changes made while batched are only reported once, when batching is switched off.
            if (!mBatched && mModified) {
                triggerDAOListeners();
                mModified = false;
            }
        }
    }

    /**
     * Reads the statistics mapping from the given XML and stores each
     * statistic at the index given by its id.
     */
    public synchronized void setStatisticsMapping(String pXML) {
        try {
            XmlParams vParams = new XmlParams();
            vParams.fromString(pXML);
            XmlTag[] vTags = vParams.getTags("statistic");

            // The new mapping's size becomes the counter that addStatisticsMapping continues from,
            // but slots from an earlier, larger mapping are not cleared.
            mNumberOfMappedStats = vTags.length;
            // we got a new map, so use that as the current data set
            for (int i = 0; i < mNumberOfMappedStats; i++) {
                // A missing idx yields "<idx?>", which fails to parse and aborts the rest of the
                // mapping through the catch, leaving the tags already stored in place.
                String vID = vTags[i].getString("idx", "<idx?>");
                String vName = vTags[i].getString("id", "<id?>");
                String vDisplay = vTags[i].getString("displayname", vName);
                String vUnit = vTags[i].getString("unit", null);
                boolean vHidden = vTags[i].getString("hide", "false").equalsIgnoreCase("true");
                // store the ID and name in map index equal to statistics ID number
                int vIndex = Integer.parseInt(vID);
                StatisticInfo vInfo = new StatisticInfo(Integer.parseInt(vID), vName, vDisplay, vUnit, vHidden);
                // Indexes outside 0..4999 are parsed but not stored.
                if (vIndex >= 0 && vIndex < 5000) {
                    mStatisticsMap[vIndex] = vInfo;
                }
            }

        } catch (Exception ignore) {
            ViewerUtils.Debug(ignore.getMessage());
        }
    }

    /**
     * This method assumes a new range map sent from the device for client statistics,
     * any statistics names are added to the mapping on the next available index.
     */
    public synchronized void addStatisticsMapping(String pXML) {
        try {
            XmlParams vParams = new XmlParams();
            vParams.fromString(pXML);
            XmlTag[] vTags = vParams.getTags("stat");

            for (int i = 0; i < vTags.length; i++) {
                String vName = vTags[i].getString("id", "<id?>");
                String vDisplay = vTags[i].getString("displayname", "<displayname?>");
                String vUnit = vTags[i].getString("unit", null);
                // Each added statistic takes the next index after the mapped ones; the counter
                // still advances past 4999, but such entries are not stored.
                int vNewIndex = mNumberOfMappedStats++;
                StatisticInfo vInfo = new StatisticInfo(vNewIndex, vName, vDisplay, vUnit);
                if (vNewIndex >= 0 && vNewIndex < 5000) {
                    mStatisticsMap[vNewIndex] = vInfo;
                }
            }

        } catch (Exception ignore) {
            ViewerUtils.Debug(ignore.getMessage());
        }
    }

    /**
     * This filter will be used in the first spot to determine if a given
     * transaction should be accepted in collecting statistics.
     *
     * @param pFilter  will discard transactions if not null and pFilter.accept() = false.
     */
    public void setTransactionFilter(Filter pFilter) {
        mTransactionFilter = pFilter;
    }

    /**
     * Convert a statistic name to its index, so it can 
     * be fed into our internal generating mechanism.
     *
     * @param pStatName A statistic name
     * @return The index for that name or -1 if not found
     */
    int StatisticNameToIndex(String pStatName) {
        for (int i = 0; i < 5000; i++) {
          if (mStatisticsMap[i] != null) {
              String vName = mStatisticsMap[i].getDisplayName();
              if (vName != null && vName.equalsIgnoreCase(pStatName)) {
                return i;
              }
            }
        }
        // Mapped display names are searched first, then generated names, then client statistic
        // names; the first match wins.
        if (mGeneratedStatistics.containsKey(pStatName)) {
            String vId = (String) mGeneratedStatistics.get(pStatName);
            if (vId != null) {
                return Integer.parseInt(vId);
            }
        }
        if (mClients.containsKey(pStatName)) {
            String vId = (String) mClients.get(pStatName);
            if (vId != null) {
                return Integer.parseInt(vId);
            }
        }
        return -1;
    }

    /**
     * Type 6 and unknown types create nothing and return false.
     */
    public boolean CreateNewStatistic(String pName, int pType, String pStatNames) {
        boolean vResult = false;
        switch (pType) {
            case 0:
            case 1:
            case 2:
            case 3:
              vResult = AddCompoundStatisticOp(pName, pType, pStatNames);
              break;
            case 4:
              vResult = AddCompoundStatisticRate(pName, pStatNames);
              break;
            case 5:
              vResult = AggregateStatistic(pName, pStatNames);
              break;
            case 7:
              vResult = AverageStatistic(pName, pStatNames);
              break;
            case 8:
              vResult = ResetStatistic(pName, pStatNames);
              break;
        }
        return vResult;
    }

    protected abstract boolean AddCompoundStatisticRate(String pName, String pStatNames);
    protected abstract boolean AggregateStatistic(String pName, String pStatNames);
    protected abstract boolean AverageStatistic(String pName, String pStatNames);
    protected abstract boolean ResetStatistic(String pName, String pStatNames);
    protected abstract boolean AddCompoundStatisticOp(String pName, int pType, String pStatNames);

    /**
     * keep track of all generated statistics
     * @param pName the name of the new generated statistic
     */
    public void AddGeneratedStatistic(String pName) {
        if (pName != null && mGeneratedSequence != null) {
          mGeneratedSequence.add(pName);
        }
    }

    /**
     * this will give the next available index to assign to 
     * a generated statistic
     * @return int 
     */
    public int getNewGeneratedIndex() {
        // Generated ids begin at 5001 and rise with the number of entries in
        // mGeneratedStatisticsMap, so they never collide with mapped ids 0..4999 as long as
        // entries are only added.
        return 5000 + mGeneratedStatisticsMap.size() + 1;
    }

    /**
     * returns if we already calculated the statistic with
     * the given name
     * @param pName name of the statistic to find
     * @return boolean 
     */
    protected boolean ExistsGeneratedStatistic(String pName) {
        return mGeneratedStatistics.containsKey(pName);
    }

    /**
     * Add a DAOListener to be notified when changes occur to this DAO.
     *
     * @param pListener One of the changes needed
     */
    public void addDAOListener(DAOListener pListener) {
        synchronized (mListenersLock) {
            // Copy-on-write: a new list replaces the old one, so triggerDAOListeners can iterate
            // without the lock while listeners are added or removed.
            List vClone = new ArrayList(mDAOListeners);
            vClone.add(pListener);
            mDAOListeners = vClone;
        }
    }

    /**
     * Remove an DAOListener associated with changes to this DAO.
     *
     * @param pListener One of the changes needed
     */
    public void removeDAOListener(DAOListener pListener) {
        synchronized (mListenersLock) {
            if (mDAOListeners.contains(pListener)) {
                List vClone = new ArrayList(mDAOListeners);
                vClone.remove(pListener);
                mDAOListeners = vClone;
            }
        }
    }

    /**
     * Cycle through the list of listeners, notifying change in this DAO.
     */
    protected void triggerDAOListeners() {
        // Reads the list reference once without locking; listeners added during the loop are
        // notified on the next change.
        Iterator iter = mDAOListeners.iterator();
        while (iter.hasNext()) {
            DAOListener vListener = (DAOListener) iter.next();
            vListener.changePerformed(this);
        }
    }

    /**
     * Add a notifier to work with the data collected through this DAO.
     * The implementation here does not accept notifiers.
     *
     * @param pNotify The notifer to add.
     */
    public void addNotifier(Notifier pNotify) {
    }

    /**
     * This implementation keeps no notifiers and returns null.
     */
    public List getNotifiers() {
        return null;
    }

    /**
     * Process a packet handed to this DAO.  Call different subroutines so that the
     * processing is a bit easier.
     *
     * @param pPacket The packet to process
     */
    public void addRemotePacket(RemotePacket pPacket) {
        // If the event type cannot be read, -1 falls into default, yet the packet is still counted
        // and listeners are still notified.
        int vEventType = -1;
        try {
            vEventType = pPacket.getEventType();
        } catch (Exception ignore) {
            ViewerUtils.Debug(new StringBuffer().append("Could not get the event type:\n").append(ignore.toString()).toString());
        }
        switch (vEventType) {
            case 0:
                addLogPacket(pPacket);
                break;
            case 1:
                addWatchPacket(pPacket);
                break;
            case 3:
                addStatusPacket(pPacket);
                break;
            case 4:
                addLogMultiPacket(pPacket);
                break;
            case 5:
                addStatisticsPacket(pPacket);
                break;
            case 6:
                addClientStatisticsPacket(pPacket);
                break;
            case 7:
                AddOrRemoveStatistic(pPacket);
                break;
            default:
                break;
        }
        // Every packet is counted and marks the DAO modified, including packets of unknown type or
        // ones whose handler failed.
        mPacketsProcessed++;
        setModified(true);
    }

    /**
     * Returns the number of packets processed by this DAO.
     */
    public long getPacketsProcessed() {
        return mPacketsProcessed;
    }

    /**
     * This DAO does not return a remote packet handler.
     */
    public RemotePacketHandler getRemotePacketHandler() {
        return null;
    }

    /**
     * Keeps track of the maximum and minimum times a log or watch packet has been
     * recorded.
     *
     * @param pTime the time used to keep track of max and min times.
     */
    void setStartAndStop(long pTime) {
        // The first recorded time replaces the construction-time defaults, so start and stop
        // reflect packet times only; Clear() resets this.
        if (!mStartAndStop) {
            mStartTime = Long.MAX_VALUE;
            mStopTime = Long.MIN_VALUE;
            mStartAndStop = true;

        }
        if (pTime < mStartTime) {
            mStartTime = pTime;
        }
        if (pTime > mStopTime) {
            mStopTime = pTime;
        }
    }

    /**
     * Requests the earliest time that a log or watch packet has been reported.
     *
     * @return the minimum time
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Requests the latest time that a log or watch packet has been reported.
     *
     * @return the maximum time
     */
    public long getStopTime() {
        return mStopTime;
    }

    /**
     * Adds a WATCH event packet to this DAO.
     *
     * @param pPacket The packet to add
     */
    public void addWatchPacket(RemotePacket pPacket) {
        try {
            WatchPacket vWatchPacket = new WatchPacket();
            pPacket.CopyTo(vWatchPacket);

            long vTime = vWatchPacket.getTimestamp();
            String vNodeName = vWatchPacket.getSourceTargetID();
            String vMessage = vWatchPacket.getRuleMessage();
            String vStatID = vWatchPacket.getStatID();

            // A timestamp of -1 means no time, and such packets are dropped before they can affect
            // the start/stop range.
            if (vTime == -1) {
                return;
            }
            setStartAndStop(vTime);
            // The time range is widened before this check, so a watch packet missing node, message
            // or statistic id still counts toward the time range.
            if ((vNodeName == null) || (vMessage == null) || (vStatID == null)) {
                return;
            }

            NodeInfo vNode = getNode(vNodeName);
            if (vNode != null) {
                vNode.getWatchData().addDataPoint(vWatchPacket.getTimestamp(), 0, vWatchPacket);
            }
        } catch (Exception ignore) {
            ViewerUtils.Debug(ignore);
        }
    }

    /**
     * Adds a Status event packet to this DAO.
     *
     * @param pPacket The packet to add
     */
    public void addStatusPacket(RemotePacket pPacket) {
        if (pPacket == null) {
            return;
        }
        try {
            StatusPacket vPacket = new StatusPacket();
            vPacket.CopyFrom(pPacket);

            long vTime = vPacket.getTimestamp();
            int vCode = pPacket.getCode();
            long vTimeStamp = pPacket.getTimestamp();
            String vSystemID = vPacket.getSourceTargetID();
            if (vTime == -1) {
                return;
            }
            setStartAndStop(vTime);
            String vSubject = null;
            try {
                vSubject = vPacket.getSubject();
            } catch (Exception ignore) {
                ViewerUtils.Log(ignore);
            }

            ViewerUtils.Debug(new StringBuffer().append("addStatusPacket() ").append(vSubject).toString());
            if (vSubject != null) {
                NodeInfo vNode = getNode(vSystemID);
                if (vNode != null) {
                    vNode.getStatusData().addDataPoint(vPacket.getTimestamp(), 0, vPacket);
                }

                // Only codes 16 and 17 change a node's status; for 16 the target node id is taken
                // from between "(" and the first "," of the subject when the subject has a "("
                // after its first character.
                if ((vCode == 16) || (vCode == 17)) {
                    String vTargetID = vPacket.getTargetID();
                    String vTargetName = vPacket.getTargetName();
                    String vTargetNodeID = null;
                    ViewerUtils.Debug(new StringBuffer().append("addStatusPacket() ").append(vTargetID).append(" @ ").append(vTargetName).toString());
                    switch (vCode) {
                        case 16:
                            if (vSubject.indexOf("(") > 0) {
                                // This assumes a "," follows the "("; if it does not, substring
                                // throws and the outer catch drops the rest of the packet after
                                // the status point was already added.
                                vTargetNodeID = vSubject.substring(vSubject.indexOf("(") + 1, vSubject.indexOf(","));
                            } else {
                                vTargetNodeID = vSubject;
                            }
                            break;
                        case 17:
                            vTargetNodeID = vSubject;
                        // Case 17 falls through into default, which only breaks, so the
                        // fall-through changes nothing.
                        default:
                            break;
                    }
                    if (vTargetNodeID != null) {
                        NodeInfo vTargetNode = getNode(vTargetNodeID);
                        if (vTargetNode != null) {
                            vTargetNode.setStatus(vTimeStamp, vCode);
                        }
                    }
                }
            }
        } catch (Exception exc) {
            ViewerUtils.Debug(exc);
        }
    }

    /**
     * Adds a LOG event packet to this DAO.
     *
     * @param pPacket The packet to add
     */
    private void addLogPacket(RemotePacket pPacket) {
        try {
            // This check is needed because addLogMultiPacket passes sub-packets back in here, and
            // only event type 0 is handled.
            if (pPacket.getEventType() != 0) {
                return;
            }
            LogPacket vLogPacket = new LogPacket();
            vLogPacket.FromInternalBytes(pPacket.AsInternalBytes(), pPacket.getSizeAsBytes());

            String vTransID = vLogPacket.getThread();
            boolean vAccept = true;
            // The filter runs before any node is created, so rejected transactions never register
            // a node; by default ids starting with "#" are the ones matched by the prefix filter.
            if (mTransactionFilter != null) {
                vAccept = mTransactionFilter.accept(vTransID);
            }
            if (!vAccept) {
                return;
            }
            String vSystemID = vLogPacket.getSourceTargetID();
            // The node is looked up, and so created, before the timestamp check, so a packet
            // without a timestamp still registers its source node.
            NodeInfo vNode = getNode(vSystemID);

            long vTime = vLogPacket.getTimestamp();
            if (vTime == -1) {
                ViewerUtils.Debug("addLogPacket() Received log packet with no timestamp");
                return;
            } 
            if (!mListOfTransactions.contains(vTransID)) {
                ViewerUtils.Debug(new StringBuffer().append("addLogPacket() new transaction: ").append(vTransID).toString());
                mListOfTransactions.add(vTransID);
            }
            TransactionInfo vInfo = new TransactionInfo(vTransID, vTime);
            if (vInfo != null) {
                vNode.addTransaction(vInfo);
                // Log packets of type 4 are also recorded as status points on the node.
                if (vLogPacket.getType() == 4) {
                    vNode.getStatusData().addDataPoint(vLogPacket.getTimestamp(), 0, vLogPacket);
                }
            }
        } catch (Exception exception) {
            ViewerUtils.Debug(new StringBuffer().append("Unexpected log packet problem").append(exception.toString()).toString());
        }
    }

    /**
     * Adds a MULTI_EVENT event packet to this DAO.
     *
     * @param pPacket The packet to add
     */
    private void addLogMultiPacket(RemotePacket pPacket) {
        try {
            if (pPacket.getEventType() == 4) {
                LogPacket vLogPacket = new LogPacket();
                vLogPacket.CopyFrom(pPacket);

                LogPacket vSubPacket = new LogPacket();
                // The sub-packet object is passed back into each fetch call, and iteration ends
                // when a fetch returns null.
                vSubPacket = vLogPacket.FetchFirstSubPacket(vSubPacket);
                while (vSubPacket != null) {
                    addLogPacket(vSubPacket);
                    vSubPacket = vLogPacket.FetchNextSubPacket(vSubPacket);
                }
            }
        } catch (Exception exc) {
            ViewerUtils.Debug(new StringBuffer().append("Unexpected log packet problem").append(exc).toString());
        }
    }

    /**
     * Adds the transaction with the given id for the given node to this DAO.
     *
     * @param pSystemID the system id for the node creating the transaction
     * @param pTransID the transaction id which is unique within this system
     * @param pTime  Time of the transaction, usually the start time
     */
    public void addTransaction(String pSystemID, String pTransID, long pTime) {
        if (pSystemID == null) {
            return;
        }
        if (pTransID == null) {
            return;
        }
        setStartAndStop(pTime);
        if (pTransID != null && !mListOfTransactions.contains(pTransID)) {
            ViewerUtils.Debug(new StringBuffer().append("addTransaction() ").append(pTransID).toString());
            mListOfTransactions.add(pTransID);
        }
        NodeInfo vNode = getNode(pSystemID);
        if (vNode != null) {
            TransactionInfo vInfo = new TransactionInfo(pTransID, pTime);
            vNode.addTransaction(vInfo);
        }
    }

    /**
     * Adds the statistic to this DAO.
     *
     * @param pSystemID the system id for the node creating the transaction
     * @param pTransID the transaction id which is unique within this system
     * @param pTime  Time of the transaction, usually the start time
     */
    public void addStatistic(String pSystemID, String pTransID, long pTime, int pStat, String pVal) {
        // Statistics with no known info are dropped before anything is recorded, so a statistics
        // packet that arrives before the mapping loses its values.
        StatisticInfo vInfo = getStatisticInfo(pStat);
        if (vInfo == null) {
            ViewerUtils.Debug(new StringBuffer().append("BasicRemotePacketDAO addStatistic() could not find statistic #").append(pStat).toString());
            return;
        }
        setStartAndStop(pTime);
        if (vInfo != null && !mListOfStatistics.contains(String.valueOf(pStat))) {
            ViewerUtils.Debug(new StringBuffer().append("RealTimeRemotePacketDAO: addStatistic() ").append(vInfo.getName()).toString());
            mListOfStatistics.add(String.valueOf(pStat));
        }
        if (pTransID != null && !mListOfTransactions.contains(pTransID)) {
            mListOfTransactions.add(pTransID);
        }
        NodeInfo vNode = getNode(pSystemID);
        if (vNode != null) {
            // Starts as the gap marker, so a parse failure still adds a point at pTime instead of
            // skipping it.
            double vDblValue = sHOLE;
            try {
                // A value is recorded only while the node's status is 16; in any other status, or
                // when the text does not parse, the point is stored as sHOLE so the graph shows a
                // gap.
                if (vNode != null && vNode.getStatus() == 16) {
                    vDblValue = Double.parseDouble(pVal);
                }
            }
            catch (NumberFormatException ignore) {
              ViewerUtils.Log(ignore);
            }
            StatisticsValue vValue = new StatisticsValue(pTime, vDblValue);
            vNode.addStatistic(pStat, vValue);
        }
    }

    /**
     * Adds a Statistics event packet to this DAO.
     *
     * @param pPacket The packet to add
     */
    private void addStatisticsPacket(RemotePacket pPacket) {
        try {
            StatPacket vStatPacket = new StatPacket();
            vStatPacket.CopyFrom(pPacket);

            String vTransID = null;
            long vTime = vStatPacket.getTimestamp();
            String vSystemID = vStatPacket.getSourceTargetID();

            int vStatID = vStatPacket.FetchFirstStatIdx();
            while (vStatID >= 0) {
                String vStatValue = vStatPacket.FetchStatString();
                addStatistic(vSystemID, vTransID, vTime, vStatID, vStatValue);
                vStatID = vStatPacket.FetchNextStatIdx();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            ViewerUtils.Debug(new StringBuffer().append("Could not handle statistics packet:\n").append(exception.toString()).toString());
            ViewerUtils.Debug(pPacket.toString());
        }
    }

    /**
     * Checks the map with client statistics for the given statistic
     */
    private int getClientStatisticId(String pStat) {
        if (pStat != null && pStat.trim().length() > 0 && mClients.containsKey(pStat)) {
            String vId = (String) mClients.get(pStat);
            if (vId != null) {
                return Integer.parseInt(vId);
            }
        }
        return -1;
    }

    /**
     * Adds a client statistics event packet to this DAO.
     *
     * @param pPacket The packet to add
     */
    private void addClientStatisticsPacket(RemotePacket pPacket) {
        try {
            ClientStatPacket vStatPacket = new ClientStatPacket();
            vStatPacket.CopyFrom(pPacket);

            String vTransID = null;
            long vTime = vStatPacket.getTimestamp();
            String vSystemID = vStatPacket.getSourceTargetID();

            String vStatID = vStatPacket.FetchFirstStatIdx();
            while (vStatID != null) {
                // An unknown client statistic name gets a new generated id, which is registered in
                // both maps before its value is added, so addStatistic can find its info.
                int vID = getClientStatisticId(vStatID);
                if (vID < 0) {
                  int vNewId = getNewGeneratedIndex();
                  StatisticInfo vStatInfo = new StatisticInfo(vNewId, vStatID);
                  mGeneratedStatisticsMap.put(String.valueOf(vNewId), vStatInfo);
                  mClients.put(vStatID, String.valueOf(vNewId));
                  vID = vNewId;
                }
                String vStatValue = vStatPacket.FetchStatString();
                addStatistic(vSystemID, vTransID, vTime, vID, vStatValue);
                vStatID = vStatPacket.FetchNextStatIdx();
            }
        } catch (Exception exception) {
            ViewerUtils.Debug(new StringBuffer().append("Could not handle client statistics packet:\n").append(exception.toString()).toString());
        }
    }

    /**
     * Reacts on an event that changes the statistics mapping at all.
     *
     * @param pPacket The packet to add
     */
    private synchronized void AddOrRemoveStatistic(RemotePacket pPacket) {
        if (pPacket != null) {
            try {
                StatListEventPacket vEventPacket = new StatListEventPacket();
                vEventPacket.CopyFrom(pPacket);
                String vStatList = vEventPacket.getStatList();
                if (vStatList != null) {
                    ViewerUtils.Debug(new StringBuffer().append("AddOrRemoveStatistic [DAO]: ").append(vStatList).toString());
                    addStatisticsMapping(vStatList);
                }
            } catch (Exception ignore) {
                ViewerUtils.Log(ignore);
            }
        }
    }

    /**
     * Make all status data points available at once.
     */
    public void MakeStatusAvailable() {
        String[] vNodes = getNodeNames();
        if (vNodes != null) {
            for (int i = 0; i < vNodes.length; i++) {
                MakeStatusAvailable(vNodes[i]);
            }
        }
        mSTATUSAvailable = true;
    }

    protected void MakeStatusAvailable(String pNode) {
    }

    /**
     * Make all watches available at once.
     */
    public void MakeWatchesAvailable() {
        String[] vNodes = getNodeNames();
        if (vNodes != null) {
            for (int i = 0; i < vNodes.length; i++) {
                MakeWatchesAvailable(vNodes[i]);
            }
        }
        mWATCHESAvailable = true;
    }

    protected void MakeWatchesAvailable(String pNode) {
    }

    public boolean IsSTATUSAvailable() {
        return mSTATUSAvailable;
    }

    public boolean IsWATCHESAvailable() {
        return mWATCHESAvailable;
    }

    class DAODataPoints implements DataPoints {

        protected double[] mXValues;
        protected double[] mYValues;
        protected double[] mRawYValues;
        protected Object[] mSubjects;
        /**  Points size */
        protected int mSize = 0;
        protected double mScale = 1.0;
        /**  Minimum and maximum x-values used when graphing */
        protected double mMaxX = Double.MIN_VALUE;
        protected double mMinX = Double.MAX_VALUE;
        /**  Minimum and maximum y-values used when graphing */
        protected double mMaxY = Double.MIN_VALUE;
        protected double mMinY = Double.MAX_VALUE;
        double mRawMaxY = Double.MIN_VALUE;
        double mRawMinY = Double.MAX_VALUE;
        protected int mHighestIndex = -1;

        /**
         * Initialize the arrays and the sizes of the arrays.
         */
        public DAODataPoints() {
            this(100);
        }

        /**
         * Initialize the arrays and the sizes of the arrays.
         */
        public DAODataPoints(int pInitialSize) {
            mSize = pInitialSize;
            mXValues = new double[mSize];
            mYValues = new double[mSize];
            mRawYValues = new double[mSize];
            mSubjects = new Object[mSize];
        }

        /**
         * Unset all of this data's points.
         */
        public synchronized void Clear() {
            mMaxX = Double.MIN_VALUE;
            mMinX = Double.MAX_VALUE;
            mMaxY = Double.MIN_VALUE;
            mMinY = Double.MAX_VALUE;
            mRawMaxY = Double.MIN_VALUE;
            mRawMinY = Double.MAX_VALUE;
            mHighestIndex = -1;
            for (int i = 0; i < mXValues.length; i++) {
                mXValues[i] = 0;
                mYValues[i] = 0;
                mRawYValues[i] = 0;
                mSubjects[i] = null;
            }
        }

        /**
         * Unset all of the data points before the given pTime.
         */
        public synchronized void Clear(double pTime) {
            // When even the largest x is before pTime, every point is dropped and the object
            // returns to its freshly constructed state.
            if (mMaxX < pTime) {
                mMaxX = Double.MIN_VALUE;
                mMinX = Double.MAX_VALUE;
                mMaxY = Double.MIN_VALUE;
                mMinY = Double.MAX_VALUE;
                mRawMaxY = Double.MIN_VALUE;
                mRawMinY = Double.MAX_VALUE;
                mHighestIndex = -1;
                for (int i = 0; i < mXValues.length; i++) {
                    mXValues[i] = 0;
                    mYValues[i] = 0;
                    mRawYValues[i] = 0;
                    mSubjects[i] = null;
                }
            } else if (mHighestIndex >= 0) {
                // otherwise remove everything before given time, shift everything
                // that needs to be kept to the first position, the positions after
                // that should be zeroed, the mHighestIndex should be adjusted...
                int vStart = -1;
                // Finds the first point strictly later than pTime; the loop stops as soon as
                // vStart is set.
                for (int vLoop = 0; vStart < 0 && vLoop <= mHighestIndex; vLoop++) {
                    if (mXValues[vLoop] > pTime) {
                      vStart = vLoop;
                    }
                }
                // When vStart is 0 nothing lies before pTime and nothing changes; when no point is
                // later than pTime, vStart stays -1 and the data is also left as is.
                if (vStart > 0) {
                    mMinX = mXValues[vStart];
                    // Worked example: mHighestIndex 9 and vStart 3 keep 7 points, which are moved
                    // to slots 0..6, and slots 7..9 are zeroed below.
                    int vNofPoints = mHighestIndex - vStart + 1;
                    // The y bounds restart from the first kept point and are widened only by the
                    // kept points, so dropped points no longer count.
                    mMinY = Double.MAX_VALUE;
                    mMaxY = Double.MIN_VALUE;
                    mRawMinY = Double.MAX_VALUE;
                    mRawMaxY = Double.MIN_VALUE;
                    for (int i = 0; i < vNofPoints; i++) {
                        mXValues[i] = mXValues[vStart + i];
                        mYValues[i] = mYValues[vStart + i];
                        mRawYValues[i] = mRawYValues[vStart + i];
                        mSubjects[i] = mSubjects[vStart + i];
                        if (mYValues[i] < mMinY && mRawYValues[i] != sHOLE) {
                          mMinY = mYValues[i];
                        }
                        if (mRawYValues[i] < mRawMinY && mRawYValues[i] != sHOLE) {
                          mRawMinY = mRawYValues[i];
                        }
                        if (mYValues[i] > mMaxY && mRawYValues[i] != sHOLE) {
                          mMaxY = mYValues[i];
                        }
                        if (mRawYValues[i] > mRawMaxY && mRawYValues[i] != sHOLE) {
                          mRawMaxY = mRawYValues[i];
                        }
                    }
                    // This zeroes the vStart slots right after the kept block, which covers
                    // exactly the old tail from vNofPoints up to the old mHighestIndex.
                    for (int i = 0; i < vStart; i++) {
                        mXValues[vNofPoints + i] = 0;
                        mYValues[vNofPoints + i] = 0;
                        mRawYValues[vNofPoints + i] = 0;
                        mSubjects[vNofPoints + i] = null;
                    }
                    mHighestIndex -= vStart;
                }
            }
        }

        /**
         * Copy all of pCopy's data over my data.
         *
         * @param   pCopy   DataPoints to copy
         */
        public void getDataFrom(DataPoints pCopy) {
            if (pCopy != null) {
                // create a new array of the new size
                int vNewSize = pCopy.getSize();
                // The arrays are only reallocated when the sizes differ; otherwise they are
                // overwritten in place, and slots past the copied length keep their old contents.
                if (mSize != vNewSize) {
                    mXValues = new double[vNewSize];
                    mYValues = new double[vNewSize];
                    mRawYValues = new double[vNewSize];
                    mSubjects = new Object[vNewSize];
                    mSize = vNewSize;
                }
                System.arraycopy(pCopy.getXValues(), 0, mXValues, 0, pCopy.getXValues().length);
                System.arraycopy(pCopy.getYValues(), 0, mYValues, 0, pCopy.getYValues().length);
                System.arraycopy(pCopy.getRawYValues(), 0, mRawYValues, 0, pCopy.getRawYValues().length);
                System.arraycopy(pCopy.getSubjects(), 0, mSubjects, 0, pCopy.getSubjects().length);
                mHighestIndex = pCopy.getHighestIndex();
                mMinX = pCopy.getMinX();
                mMinY = pCopy.getMinY();
                mMaxX = pCopy.getMaxX();
                mMaxY = pCopy.getMaxY();
                // The raw bounds are recomputed from the copied raw values over the set points,
                // not copied from the source.
                mRawMaxY = Double.MIN_VALUE;
                mRawMinY = Double.MAX_VALUE;
                double mRawYValue = 0;
                for (int i = 0; i < mRawYValues.length && i <= mHighestIndex; i++) {
                    mRawYValue = mRawYValues[i];
                    if (mRawYValue > mRawMaxY && mRawYValue != sHOLE) {
                      mRawMaxY = mRawYValue;
                    }
                    if (mRawYValue < mRawMinY && mRawYValue != sHOLE) {
                      mRawMinY = mRawYValue;
                    }
                }
                mScale = pCopy.getScale();
            }
        }

        /**
         * Return the highest set index
         */
        public int getHighestIndex() {
            return mHighestIndex;
        }

        /**
         * Return the array size of the points.
         *
         * @return the array size
         */
        public int getSize() {
            return mSize;
        }

        /**
         *  Get the x-values that have been set so far.
         *
         * @return the x-values for this data.
         */
        public double[] getXValues() {
            // Returns a copy sized to the set points only, so changing it does not touch this
            // series; an empty series gives a zero-length array.
            double[] vReturn = new double[mHighestIndex + 1];
            System.arraycopy(mXValues, 0, vReturn, 0, mHighestIndex + 1);
            return vReturn;
        }

        /**
         *  Get the y-values that have been set so far.
         *
         * @return the y-values for this data.
         */
        public double[] getYValues() {
            double[] vReturn = new double[mHighestIndex + 1];
            System.arraycopy(mYValues, 0, vReturn, 0, mHighestIndex + 1);
            return vReturn;
        }

        /**
         *  Return the unscaled y-values
         */
        public double[] getRawYValues() {
            // Unlike getXValues, this returns the internal array at its full capacity, including
            // unset trailing slots.
            return mRawYValues;
        }

        /**
         *  Get the subjects for these values.
         *
         * @return an array of subjects for these points.
         */
        public Object[] getSubjects() {
            return mSubjects;
        }

        /**
         * Add the given data point to this series at the next index
         *
         * @param pX X value for this point
         * @param pY Y value for this point
         * @param pSubject subject for this point
         */
        public synchronized void addDataPoint(double pX, double pY, Object pSubject) {
            setDataPoint(mHighestIndex + 1, pX, pY, pSubject);
        }

        /**
         * Set the data point at the given index, growing the arrays if needed.
         *
         * @param pIndex  The index to set
         * @param pX X value for this point
         * @param pY Y value for this point
         * @param pSubject subject for this point
         */
        public synchronized void setDataPoint(int pIndex, double pX, double pY, Object pSubject) {
            // The arrays grow by sEXTENDS (100) slots in one step, so an index more than 100 past
            // the current length still fails; addDataPoint always passes mHighestIndex + 1, which
            // never skips past the new end.
            if (pIndex >= mXValues.length) {
                // extend all values points
                int vSize = mXValues.length;
                double[] vTempXValues = new double[vSize + sEXTENDS];
                double[] vTempYValues = new double[vSize + sEXTENDS];
                double[] vTempRawYValues = new double[vSize + sEXTENDS];
                Object[] vTempSubjects = new Object[vSize + sEXTENDS];
                System.arraycopy(mXValues, 0, vTempXValues, 0, vSize);
                System.arraycopy(mYValues, 0, vTempYValues, 0, vSize);
                System.arraycopy(mRawYValues, 0, vTempRawYValues, 0, vSize);
                System.arraycopy(mSubjects, 0, vTempSubjects, 0, vSize);
                mXValues = vTempXValues;
                mYValues = vTempYValues;
                mRawYValues = vTempRawYValues;
                mSubjects = vTempSubjects;
                mSize = vSize + sEXTENDS;
            }
            mXValues[pIndex] = pX;
            // The scaled value goes to the y array and the unscaled one to the raw array, so
            // Scale() can rebuild y from raw later; a HOLE point is still multiplied here, and
            // only Scale() later keeps it unscaled.
            mYValues[pIndex] = pY * mScale;
            mRawYValues[pIndex] = pY;
            mSubjects[pIndex] = pSubject;
            // mHighestIndex only rises, so overwriting an earlier index keeps the count of set
            // points unchanged.
            if (pIndex > mHighestIndex) {
              mHighestIndex = pIndex;
            }
            // A point whose x or y equals sHOLE is stored but never moves the min/max bounds, so a
            // gap marker of 99999.99 cannot stretch the graph's range.
            if (pX != sHOLE && pY != sHOLE) {
                // only adjust the Max and Min if the values are not a HOLE!
                if (pX > mMaxX) {
                  mMaxX = pX;
                }
                if (pX < mMinX) {
                  mMinX = pX;
                }
                if (pY > mRawMaxY) {
                    mRawMaxY = pY;
                    // The scaled maximum is only updated together with the raw maximum, so mMaxY
                    // always equals mRawMaxY times the scale that was current when it was set; for
                    // example a raw 4.0 at scale 2.5 gives 10.0.
                    mMaxY = pY * mScale;
                }
                if (pY < mRawMinY) {
                    mRawMinY = pY;
                    mMinY = pY * mScale;
                }
            }
        }

        /**
         * Return minimum x value for this set of data
         * @return the minimum x value for this data series.
         */
        public double getMinX() {
            return mMinX;
        }

        /**
         * Return maximum x value for this set of statistics
         * @return the maximum x value for this data series.
         */
        public double getMaxX() {
            return mMaxX;
        }

        /**
         * Return the minimum y value for this series.
         * @return the minimum y value for this series.
         */
        public double getMinY() {
            return mMinY;
        }

        /**
         * Return the maximum y value for this series.
         * @return the maximum y value for this series.
         */
        public double getMaxY() {
            return mMaxY;
        }

        /**
         * Return the scaling factor being used by this series
         */
        public double getScale() {
            return mScale;
        }

        /**
         * Set the scaling factor to use by this series.
         *
         * @param pFactor  Scaling factor to use
         */
        public synchronized void Scale(double pFactor) {
            if (mScale != pFactor) {
                mScale = pFactor;
                // The bounds are recomputed from the raw bounds instead of by rescaling the old
                // scaled ones, which avoids compounding rounding over repeated Scale() calls.
                mMinY = mRawMinY * mScale;
                mMaxY = mRawMaxY * mScale;
                // The whole array is rescaled, including unused slots past mHighestIndex; those
                // slots hold 0 and stay 0.
                for (int i = 0; i < mRawYValues.length; i++) {
                    // HOLE entries are copied unscaled so they keep the exact sentinel value that
                    // the min/max checks and readers compare against.
                    if (mRawYValues[i] != sHOLE) {
                      mYValues[i] = mRawYValues[i] * mScale;
                    } else {
                      mYValues[i] = mRawYValues[i];
                    }
                }
            }
        }

        /**
         * Convert the state of this object to a String.
         */
        public String toString() {
            StringBuffer vBuffer = new StringBuffer();
            vBuffer.append(new StringBuffer().append("DAODataPoints (").append(hashCode()).append(")\n").toString());
            vBuffer.append(new StringBuffer().append("  Scale: ").append(mScale).append("\n").toString());
            vBuffer.append(new StringBuffer().append("  Number of Points: ").append(mSubjects.length).append("\n").toString());
            vBuffer.append("  Data Points:\n");
            for (int i = 0; i < mSubjects.length; i++) {
                vBuffer.append(new StringBuffer().append("    X=").append(mXValues[i]).append(" Y=").append(mRawYValues[i]).append("\n").toString());
            }
            return vBuffer.toString();
        }
    }

    class DAONodeInfo implements RemotePacketDAO.NodeInfo, Comparable {

        private String mId = null;
        private String mName = null;
        private String mNodeRoles = null;
        private int mStatus = 0;
        protected ArrayList mStatistics = null;
        protected ArrayList mTransactions = null;
        protected DataPoints[] mStatisticsData = null;
        protected Map mGeneratedData = null;
        protected Map mTransactionsData = null;
        protected DataPoints mWatchData = null;
        protected DataPoints mStatusData = null;

        public DAONodeInfo(String pId) {
            this(pId, pId);
        }

        public DAONodeInfo(String pId, String pName) {
            mId = pId;
            mName = pName;
            // New nodes start in status 16, which is the only status in which addStatistic records
            // real values.
            mStatus = 16;
            mStatistics = new ArrayList();
            mTransactions = new ArrayList();
            mStatisticsData = new DataPoints[5000];
            mGeneratedData = new TreeMap();
            mTransactionsData = new TreeMap();
            mStatusData = new DAODataPoints();
            mWatchData = new DAODataPoints();
        }

        /**
         * Compare this node info to another node info object by name.
         *
         * @param pOther object to compare with for < == >
         * @return 0 if same name, negative if this is less than other,
         * positive if this is greater than other.
         */
        public int compareTo(Object pOther) {
            NodeInfo vOther = (NodeInfo) pOther;
            // Nodes are ordered by name, and a node's name defaults to its id.
            return mName.compareTo(vOther.getName());
        }

        /**
         * Elimniates all of the information regarding this node.
         */
        public void Clear() {
            mStatistics.clear();
            mTransactions.clear();
            for (int i = 0; i < 5000; i++) {
                mStatisticsData[i] = null;
            }
            mGeneratedData.clear();
            mTransactionsData.clear();
            mStatusData.Clear();
            mWatchData.Clear();
        }

        /**
         * Return this node's Id.
         * @return this node's Id.
         */
        public String getId() {
            return mId;
        }

        /**
         * Return this node's name.
         * @return this node's name.
         */
        public String getName() {
            return mName;
        }

        /**
         * Return this node's roles
         * @return this node's roles
         */
        public String getNodeRoles() {
            return mNodeRoles;
        }

        /**
         * Return this node's status
         *
         * @return this node's status
         */
        public int getStatus() {
            return mStatus;
        }

        /**
         * Return the array list of statistics that return for this node.
         * @return the array of statistics
         */
        public ArrayList getStatistics() {
            return mStatistics;
        }

        /**
         * Return the array list of transaction that are returned for this node.
         * @return the array of transactions.
         */
        public ArrayList getTransactions() {
            return mTransactions;
        }

        /**
         * This is good for when the time data exists (is stored), however is
         * probably not the preferred method for getting time values because
         * this method will require allocation of the statistics. It is better to
         * just allocate the data points, and set the time explicitly.
         *
         * @return the data points of this node's first statistic, or null if
         * it has none
         */
        public DataPoints getTimeData() {
            if (mStatistics.size() > 0) {
                String vStatistic = (String) mStatistics.get(0);
                if (vStatistic != null) {
                    int vId = Integer.parseInt(vStatistic);
                    return getStatisticData(vId);
                }
            }
            return null;
        }

        /**
         * Returns the data points of the given statistic, creating them if needed.
         *
         * @param pId The id of the statistic in question
         * @return The array data points to represent that statistic
         */
        public DataPoints getStatisticData(int pId) {
            String vIdAsString = String.valueOf(pId);
            DataPoints vData = null;
            // Reading the data of an unknown statistic registers that statistic on the node.
            if (!mStatistics.contains(vIdAsString)) {
                mStatistics.add(vIdAsString);
            }
            // Ids below 5000 use the fixed array, others the map; a negative id makes the array
            // access throw.
            if (pId < 5000) {
                if (mStatisticsData[pId] != null) {
                    vData = mStatisticsData[pId];
                } else {
                    vData = new DAODataPoints();
                    mStatisticsData[pId] = vData;
                }
            } else if (mGeneratedData.containsKey(vIdAsString)) {
                vData = (DataPoints) mGeneratedData.get(vIdAsString);
            } else {
                vData = new DAODataPoints();
                mGeneratedData.put(vIdAsString, vData);
            }
            return vData;
        }

        /**
         * Returns the same data as getStatisticData; no sorting is done here.
         *
         * @param pId The id of the statistic in question
         * @return The array data points to represent that statistic
         */
        public DataPoints getSortedStatisticData(int pId) {
            return getStatisticData(pId);
        }

        /**
         * Returns the data points of the given transaction, creating them if needed.
         *
         * @param pId The id of the transaction in question
         * @return The array data points to represent that transaction
         */
        public DataPoints getTransactionData(String pId) {
            DataPoints vData = null;

            if (pId != null) {
                if (!mTransactions.contains(pId)) {
                    mTransactions.add(pId);
                }
                if (mTransactionsData.containsKey(pId)) {
                    vData = (DataPoints) mTransactionsData.get(pId);
                } else {
                    vData = new DAODataPoints();
                    mTransactionsData.put(pId, vData);
                }
            }
            return vData;
        }

        /**
         * Returns the status data of this node.
         *
         * @return The array data points to represent that status data
         */
        public DataPoints getStatusData() {
            return mStatusData;
        }

        /**
         * Returns the watch data of this node.
         *
         * @return The array data points to represent that watch data
         */
        public DataPoints getWatchData() {
            return mWatchData;
        }

        /**
         * Set the name of this node.
         *
         * @param pName The name of the node.
         */
        public void setName(String pName) {
            mName = pName;
        }

        /**
         * Set this node's roles at this DAO
         * @param pType a certain node role as it can be declared in the remote API
         */
        public void setNodeRoles(String pType) {
            // Several synonyms are folded into "access", "storage" or "spare", and any other role
            // is kept lower-cased; a null role throws.
            if (pType.equalsIgnoreCase("FrontEnd") || pType.equalsIgnoreCase("Access") || pType.equalsIgnoreCase("AccessNode")) {
                pType = "access";
            } else if (pType.equalsIgnoreCase("BackEnd") || pType.equalsIgnoreCase("Storage") || pType.equalsIgnoreCase("StorageNode")) {
                pType = "storage";
            } else if (pType.equalsIgnoreCase("Spare")) {
                pType = "spare";
            }
            mNodeRoles = pType.toLowerCase();
        }

        /**
         * Set this node's status.
         *
         * @param pStatus The status of the node
         */
        public synchronized void setStatus(long pTime, int pStatus) {
            // Every status change appends a sHOLE point to each of this node's statistics at
            // pTime, so lines are broken across the change and are not drawn through the gap.
            if (mStatus != pStatus) {
                mStatus = pStatus;
                if (mStatistics != null) {
                    List vStats = getStatistics();
                    for (int i = 0; i < vStats.size(); i++) {
                        String vId = (String) vStats.get(i);
                        if (vId != null) {
                            int vStatId = Integer.parseInt(vId);
                            DataPoints vData = getStatisticData(vStatId);
                            if (vData != null) {
                                StatisticsValue vValue = new StatisticsValue(pTime, sHOLE);
                                vData.addDataPoint(vValue.getTime(), vValue.getValue(), vValue);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Convert the state of this object to a String.
         */
        public String toString() {
            StringBuffer vBuffer = new StringBuffer();
            vBuffer.append(new StringBuffer().append("Node Name: ").append(mName).append("\n").toString());
            vBuffer.append(new StringBuffer().append("Number of Statistics: ").append(mStatistics.size()).append("\n").toString());
            for (int i = 0; i < mStatistics.size(); i++) {
                String vId = (String) mStatistics.get(i);
                if (vId != null) {
                    int vStatId = Integer.parseInt(vId);
                    DataPoints vData = getStatisticData(vStatId);
                    // Reports array capacity, not the number of set points, and the lookup
                    // registers the statistic if missing.
                    vBuffer.append(new StringBuffer().append("\t Stat: ").append(vStatId).append(" size ").append(vData.getSize()).toString()).append("\n");
                }
            }
            vBuffer.append(new StringBuffer().append("Number of Watches: ").append(mWatchData.getSize()).append("\n").toString());
            vBuffer.append(new StringBuffer().append("Number of Status: ").append(mStatusData.getSize()).append("\n").toString());
            return vBuffer.toString();
        }

        /**
         * Add a statistic value for this node.
         * @param pId the id of the statistic
         * @param pValue the value to add
         */
        public synchronized void addStatistic(int pId, StatisticsValue pValue) {
            if (pId >= 0) {
                String vIdAsString = String.valueOf(pId);
                if (!mStatistics.contains(vIdAsString)) {
                    mStatistics.add(vIdAsString);
                }
                if (pValue != null) {
                    DataPoints vData = getStatisticData(pId);
                    if (vData != null) {
                        vData.addDataPoint(pValue.getTime(), pValue.getValue(), pValue);
                    }
                }
            }
        }

        /**
         * This is the method for adding a new transaction.
         */
        public synchronized void addTransaction(TransactionInfo pInfo) {
            if (pInfo != null) {
                String vId = pInfo.getName();
                if (vId != null) {
                    if (!mTransactions.contains(vId)) {
                        mTransactions.add(vId);
                    }
                    DataPoints vData = getTransactionData(vId);
                    if (vData != null) {
                        vData.addDataPoint(pInfo.getStartTime(), 0, pInfo);
                    }
                }
            }
        }

        /**
         * This is the method for removing a transaction.
         */
        public void RemoveTransaction(String pId) {
            if (pId != null) {
                if (mTransactions.contains(pId)) {
                    mTransactions.remove(pId);
                }
                if (mTransactionsData.containsKey(pId)) {
                    mTransactionsData.remove(pId);
                }
            }
        }
    }
}
