package com.garvonor.analyzer.data;

import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.Filter;
import com.garvonor.analyzer.Notifier;
import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.StatisticsValue;
import com.garvonor.analyzer.TransactionInfo;
import com.garvonor.remote.api.RemotePacketHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to node statistics, transactions and status derived from received remote packets, plus
 * the nested types used to describe them.
 */
public interface RemotePacketDAO {

	/**
	 * Statistic built from other statistics. It holds a type and up to two argument descriptions,
	 * and the second may be null.
	 */
	class GeneratedStatistic extends StatisticInfo {
		private String mType = null;
		private String[] mStatistics = new String[2];

		/**
		 * Single-argument form, so the second argument stays null.
		 */
		public GeneratedStatistic(int pId, String pName, String pType, String pStatistic) {
			this(pId, pName, pType, pStatistic, null);
		}

		public GeneratedStatistic(int pId, String pName, String pArgument, String pADescription, String pBDescription) {
			super(pId, pName);
			mType = pArgument;
			mStatistics[0] = pADescription;
			mStatistics[1] = pBDescription;
		}

		public String getType() {
			return mType;
		}

		public String[] getStatistics() {
			return mStatistics;
		}

		/**
		 * Names are expected to contain ".Compound.<type>." as a prefix. The part after that
		 * prefix becomes the XML name. A name without the marker gives an empty "statistic" tag.
		 */
		public XmlTag getXml() {
			XmlTag vTag = XmlTag.New("statistic");
			String vType = getType();
			String vName = getName();

			String vLookFor = ".Compound." + vType + ".";
			int vLookLength = vLookFor.length();

			if (vName.indexOf(vLookFor) >= 0)
			{
				// Cuts by the marker length from position 0, so this is correct only when the
				// marker sits at the start of the name.
				String vPureName = vName.substring(vLookLength);

				vTag.putString("name", vPureName);
				vTag.putString("type", getType());
				vTag.putString("argument", mStatistics[0]);
				if (mStatistics[1] != null)
					vTag.putString("argument2", mStatistics[1]);
			}
			return vTag;
		}
	}

	/**
	 * Per-node view of identity, status, statistics, transactions and their plotted series.
	 */
	interface NodeInfo
		{
		public String getId();
		public String getName();
		public String getNodeRoles();
		public int getStatus();

		public void setName(String pName);
		public void setNodeRoles(String pNodeRoles);
		public void setStatus(long pTime, int pStatus);

		public void Clear();

		public ArrayList getStatistics();
		public ArrayList getTransactions();

		public void addStatistic(int pStatisticId, StatisticsValue pValue);
		public void addTransaction(TransactionInfo pTransaction);
		public void RemoveTransaction(String pName);

		public DataPoints getTimeData ();
		public DataPoints getStatisticData (int pId);
		public DataPoints getSortedStatisticData (int pId);
		public DataPoints getTransactionData (String pId);
		public DataPoints getStatusData();
		public DataPoints getWatchData();
		}

	/**
	 * Series of x/y points with an optional subject per point. Clear(double) drops points before a
	 * given time.
	 */
	interface DataPoints {
		public void Clear();
		public void Clear (double pBeforeTime);
		public void getDataFrom(DataPoints pSource);
		public int getSize();
		public int getHighestIndex ();
		public double[] getXValues();
		public double getMinX();
		public double getMaxX();
		public double[] getYValues();
		public double[] getRawYValues();
		public double getMinY();
		public double getMaxY();
		public void Scale (double pScale);
		public double getScale();
		public Object[] getSubjects();
		public void setDataPoint (int pIndex, double pX, double pY, Object pSubject);
		public void addDataPoint (double pX, double pY, Object pSubject);
		}

	static interface DAOListener
	{
		public void changePerformed(RemotePacketDAO pDAO);
	}
	
	static interface DAODataPointsListener
	{
		/**
		 * Receives the change in time and in value for one statistic on one node.
		 */
		public void notify(NodeInfo Node, int pStatisticId, double deltaTime, double deltaValue);
	}

	/**
	 * Statistic type codes. Code 6 is not used.
	 */
	static int sMAX_NUMBER_OF_STATISTICS = 5000;
	
	static public int sSUM_STATISTIC = 0;
	static public int sMINUS_STATISTIC = 1;
	static public int sMULTIPLY_STATISTIC = 2;
	static public int sDIVIDE_STATISTIC = 3;
	static public int sRATE_STATISTIC = 4;
	static public int sAGGREGATION_STATISTIC = 5;
	static public int sAVERAGE_STATISTIC = 7;
	static public int sRESET_STATISTIC = 8;

	public RemotePacketHandler getRemotePacketHandler();

	public void setStatisticsMapping(String pFileName);
	
	public void setTransactionFilter(Filter pFilter);
	
	public void setPollingInterval(long pPollingInterval);
	
	/**
	 * Removes all nodes and their statistics and transactions.
	 */
	public void Clear();

	/**
	 * Removes all statistics and transactions before a given time
	 */
	public void CleanUpHistory(double pTime);
	
	/**
	 * @return The ID's of all active nodes for which statistics or transactions have been processed.
	 */
	public String[] getNodeNames();

	/**
	 * Retrieves a NodeInfo object using the ID of a node.
	 * @param pNodeId
	 * @return The NodeInfo object for ID = pNodeId.
	 */
	public NodeInfo getNode(String pNodeId);
	
	/**
	 * Retrieves the name of a node using the ID of a node.
	 * @param pNodeId
	 * @return The name of a node based on its ID.
	 */
	public String getNodeName(String pNodeId);

	/**
	 * Retrieves the roles of a node using the ID of a node.
	 * @param pNodeId
	 * @return The roles of a node based on its ID.
	 */
	public String getNodeRoles(String pNodeId);

	/**
	 * @return The names of all transactions found in the packets sent since the last Clear() method
	 */
	public String[] getTransactionNames();

	/**
	 * @return The names of all transactions for a given node
	 */
	public String[] getTransactionNames(String pNodeId);

	/**
	 * @return All statistics and their IDs for all known nodes
	 */
	public StatisticInfo[] getAllStatisticsInfo();

	/**
	 * @return All statistics (names only) for all known nodes
	 */
	public String[] getStatistics();

	/**
	 * @return All statistics and their IDs for all known nodes
	 */
	public StatisticInfo[] getStatisticsInfo();

	/**
	 * @return All statistics (names only) for a given node
	 */
	public String[] getStatistics(String pNodeId);

	/**
	 * @return All statistics and their IDs for a given node
	 */
	public StatisticInfo[] getStatisticsInfo(String pNodeId);

	/**
	 * @return All system/client statistics
	 */
	public String[] getClientStatistics();

	/**
	 * Returns a StatisticInfo object representing the statistic with the argument ID
	 */
	public StatisticInfo getStatisticInfo(int pId);
	
	/**
	 * Returns a StatisticInfo object representing the statistic with the argument name
	 */
	public StatisticInfo getStatisticInfo (String pName);
	
	/**
	 * Whether a statistic with this ID exists for the given node.
	 */
	public boolean ExistsStatistic(String pNodeID, int pId);
	
	/**
	 * @param pName - The name of a transaction
	 * @return True of transaction with name pName exists for any node
	 */
	public boolean ExistsTransaction(String pName);

	/**
	 * @param pNodeID - An ID for a node, may be null to cover all nodes
	 * @param pName - The name of a transaction
	 * @return True of transaction with name pName exists for node with ID pNodeID or for any node if pNodeID == null
	 */
	public boolean ExistsTransaction(String pNodeID, String pName);
		
	/**
	 * Registers a derived statistic. The boolean reports whether it was created.
	 */
	public boolean CreateNewStatistic(String pName, int pFlags, String pDescription);
	
	public String[] getGeneratedStatistics();
	
	public GeneratedStatistic[] getGeneratedStatisticsInfo();
	
	public int getNewGeneratedIndex();
	
	/**
	 * @param pNodeId
	 * @return Time/X-axis values for a given node
	 */
	public DataPoints getTimeData(String pNodeId);

	/**
	 * @param pNodeId - An ID for a node
	 * @param pStatisticId - An ID for a statistic
	 * @return The data for statistic pStatisticId for node pNodeId
	 */
	public DataPoints getStatisticData(String pNodeId, int pStatisticId);

	/**
	 * @param pNodeId - An ID for a node
	 * @param pTransaction - The name of a transaction
	 * @return The data for transaction pTransaction for node pNodeId
	 */
	public DataPoints getTransactionData(String pNodeId, String pTransaction);

	/**
	 * @param pNodeId
	 * @return User-assigned watch data for a given node
	 */
	public DataPoints getWatchData(String pNodeId);
	
	/**
	 * @param pNodeId
	 * @return Down/Up/Unknown status changes for a given node
	 */
	public DataPoints getStatusData(String pNodeId);
	
	public long getPacketsProcessed();
	public long getStartTime();
	public long getStopTime();

	public void setBatched (boolean pBatched);

	/**
	 * Adds a new DAOListener implementation to the list
	 */
	public void addDAOListener(DAOListener pListener);

	/**
	 * Removes a DAOListener from the list
	 */
	public void removeDAOListener(DAOListener pListener);
	
	/**
	 * Adds a new Notifier object to the list
	 */
	public void addNotifier (Notifier pNotifier);

	/**
	 * Returns a list of all notifier objects that are currently registered.
	 */
	public List getNotifiers();

	/**
	 * Whether status and watch series exist. The Make methods turn them on.
	 */
	public boolean IsSTATUSAvailable();	
	
	public boolean IsWATCHESAvailable();

	public void MakeStatusAvailable();
	
	public void MakeWatchesAvailable();
		
}
