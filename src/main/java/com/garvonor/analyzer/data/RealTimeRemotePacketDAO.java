/*
 * Keeps statistics and transactions for live display in fixed-size series, one new point at a
 * time, and derives generated statistics from them as the points arrive. Packets come in through
 * the PacketHandler returned by getRemotePacketHandler and go to the inherited addRemotePacket.
 * The node and series objects are the real-time inner types created here. Each generated statistic
 * is a DAODataPointsListener held in mStatListeners under its source statistic id, and is attached
 * to every series of that id, whether the series already exists or is created later. When such a
 * series gets a point it calls its listeners, and they write their derived value into another
 * series of the same node, or of the "Aggregation" node.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.remote.RemoteConstants;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.util.ArrayUtils;
import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.StatisticsValue;
import com.garvonor.analyzer.TransactionInfo;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.RemotePacketHandler;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class is intended for in-memory, real-time data display.
 * <BR>
 * Related classes: <BR>
 * {@link BasicRemotePacketDAO}
 */
public final class RealTimeRemotePacketDAO extends BasicRemotePacketDAO
  implements RemotePacketDAO, RemoteConstants
{
  /**
   * All packets will be sent to this class through this
   * interface.
   */
  private PacketHandler mHandler = null;
  /**
   * Number of points kept per data series.
   */
  private static int sRealTimeBuffer = 20;
  /**
   * Here we will store any statistic that must be
   * generated AS THEY ARE RECEIVED: averages, percentages, rates
   * and so forth.
   */
  private HashMap mStatListeners = new HashMap();
  /**
   * Little synchronization to avoid custom statistic
   * addition and remote packet processing get in the way
   * of each other.
   */
  private Object mStatListenersLock = new Object();

  /**
   * Constructor.
   */
  public RealTimeRemotePacketDAO(int pRealTimeBuffer)
  {
    // Every packet handed to this handler is passed on to addRemotePacket of this DAO.
    mHandler = new PacketHandler();
    // sRealTimeBuffer is static, so the latest constructor call sets the series length for every
    // RealTimeDAODataPoints created after it, in all instances of this DAO.
    sRealTimeBuffer = pRealTimeBuffer;
  }

  /********************************************************
    Service methods
  */
  public RemotePacketHandler getRemotePacketHandler()
  {
    return mHandler;
  }

  public int getRealTimeBuffer()
  {
    return sRealTimeBuffer;
  }

  /********************************************************
    Methods common to all DAO's
  */

  public NodeInfo getNode(String pId)
  {
    // Unknown ids are not rejected: the first call with a new id creates a RealTimeDAONodeInfo,
    // stores it and adds the id to mListOfNodes. Any lookup by name therefore registers a node, as
    // the aggregate statistic does with "Aggregation".
    if (mNodes.containsKey(pId))
    {
      return (NodeInfo) mNodes.get(pId);
    }
    NodeInfo vNode = new RealTimeDAONodeInfo(pId);
    mNodes.put(pId, vNode);
    mListOfNodes.add(pId);
    return vNode;
  }

  /**
   * This method only makes sense for real time thus:
   * Remove transaction data points no longer needed.
   */
  public void CleanUpHistory(double pValue)
  {
    // Trims each transaction series to the cutoff pValue. A transaction is dropped from the DAO
    // and from every node only when no node has a point at or after pValue once trimmed. Nothing
    // happens with no nodes or no transactions.
    String[] vNodes = getNodeNames();
    if (vNodes.length > 0 && mListOfTransactions.size() > 0)
    {
      // Ids to drop are gathered first and removed in a second pass, so mListOfTransactions is
      // never changed while the first loop indexes through it.
      Vector vToRemove = new Vector();
      try
      {
        //
        // Look for transaction data points no longer needed
        // An useless transaction is a trans that was fully
        // drawn or all its data points are now LOST:
        // < pValue.
        //
        for (int i = 0; i < mListOfTransactions.size(); i++)
        {
          String vTransId = (String) mListOfTransactions.get(i);
          boolean vRemove = true;
          // For each node
          for (int j = 0; j < vNodes.length; j++)
          {
            NodeInfo vNode = getNode(vNodes[j]);
            if (vNode != null && vNode.getTransactions().contains(vTransId))
            {
              DataPoints vData = vNode.getTransactionData(vTransId);
              if (vData != null)
              {
                // Each node's series is trimmed with the cutoff before its max X is read, so the
                // keep-or-drop decision uses only the points left after trimming.
                vData.Clear(pValue);
                double vMax = vData.getMaxX();
                // If there is just one node with useful points, don't remove that transaction
                if (vMax >= pValue)
                {
                  vRemove = false;
                }
              }
            }
          }
          // vRemove is still true if no node holds this transaction, or if every series that holds
          // it ends before pValue.
          if (vRemove)
          {
            vToRemove.add(vTransId);
          }
        }
      }
      catch (Exception ignore)
      {
      }
      try
      {
        if (vToRemove.size() > 0)
        {
          String vTransaction;
          for (int i = 0; i < vToRemove.size(); i++)
          {
            vTransaction = (String) vToRemove.get(i);
            if (vTransaction != null)
            {
              // The id leaves the DAO list and each node's own list, so later cleanups and
              // displays no longer see it.
              mListOfTransactions.remove(vTransaction);
              for (int j = 0; j < vNodes.length; j++)
              {
                NodeInfo vNode = getNode(vNodes[j]);
                if (vNode != null)
                {
                  vNode.RemoveTransaction(vTransaction);
                }
              }
            }
          }
          // Marked modified only when at least one transaction was removed.
          setModified(true);
        }
      }
      catch (Exception ignore)
      {
        ViewerUtils.Log(ignore);
      }
    }
  }

  /**
   * Called when a node creates a new series: every listener stored for pStatID is attached to it,
   * paired with the owning node. Returns at once when no generated statistic uses that id.
   */
  private void AddStatListenersToDAODataPoints(int pStatID
                                            , NodeInfo pOwningNode
                                            , RealTimeDAODataPoints pNewPoints)
  {
    synchronized (mStatListenersLock)
    {
      ArrayList vListenerList = (ArrayList) mStatListeners.get(new Integer(pStatID));
      if (vListenerList == null) return;

      int vLimit = vListenerList.size();
      for (int i = 0; i < vLimit; i++)
      {
        pNewPoints.addListener((DAODataPointsListener) vListenerList.get(i)
                             , pOwningNode);
      }
    }
  }


  /**
   * Creates the list for pStatID on first use. Each call appends, so adding the same listener
   * twice keeps two entries; addListener on the series skips the second.
   */
  private void AddStatListener(int pStatID, DAODataPointsListener pListener)
  {
    synchronized (mStatListenersLock)
    {
      ArrayList vListenerList = (ArrayList) mStatListeners.get(new Integer(pStatID));
      if (vListenerList == null)
      {
        vListenerList = new ArrayList();
        mStatListeners.put(new Integer(pStatID), vListenerList);
      }
      vListenerList.add(pListener);
    }
  }

  /**
   * The listener is stored first so series created from now on pick it up in getStatisticData.
   * Then it is attached to the series each node already has. A series reached by both paths gets
   * the listener once, because addListener ignores a listener it already holds.
   */
  private void AddDependentStatistic(int pSourceStat, DAODataPointsListener pListener)
  {
    AddStatListener(pSourceStat, pListener);
    // Notify it to all existing DataPoints
    String[] vNodes = getNodeNames();
    if (vNodes != null)
    {
      for (int i = 0; i < vNodes.length; i++)
      {
        NodeInfo vNode = getNode(vNodes[i]);
        // The contains test comes first because getStatisticData registers the id and creates a
        // series when none exists. Nodes that never had the source statistic would otherwise get
        // an empty one.
        if (vNode != null
            && vNode.getStatistics().contains(String.valueOf(pSourceStat)))
        {
          RealTimeDAODataPoints vData =
                (RealTimeDAODataPoints) vNode.getStatisticData(pSourceStat);
          if (vData != null)
          {
            vData.addListener(pListener, vNode);
          }
        }
      }
    }
  }

  /********************************************************
    Generated statistics
  */

  protected synchronized boolean AddCompoundStatisticRate(String pName, String pStatName)
  {
    // Creates a rate statistic from the named source. It returns false when the source name does
    // not resolve or when a generated statistic of the resulting name already exists. On success
    // the new statistic is registered and its listener starts receiving the source's points.
    int vStat = StatisticNameToIndex(pStatName.trim());
    if (vStat == -1)
    {
      return false;
    }

    int vStatIndex = getNewGeneratedIndex();
    String vEnd;
    // A non-empty pName is used as given, so pName "Reads" gives ".Compound.Rate.Reads". Otherwise
    // the end comes from ViewerUtils.FinalPartOfString of the trimmed source name, split on ".".
    if (pName != null && pName.length() > 0)
    {
      vEnd = pName;
    }
    else
    {
      vEnd = ViewerUtils.FinalPartOfString(pStatName.trim(), ".");
    }
    String vNewStatName = new StringBuffer().append(".Compound.Rate.")
                                            .append(vEnd)
                                            .toString();
    if (ExistsGeneratedStatistic(vNewStatName))
    {
      return false;
    }
    StatisticInfo vInfo = new GeneratedStatistic(vStatIndex, vNewStatName, "Rate", pStatName);
    if (vInfo != null)
    {
      // Two lookups are kept: generated index to info, and name to index as a string. Both use the
      // same vStatIndex, which the listener later uses as its output series id through
      // mMyInfo.getId().
      mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);
      mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
      AddGeneratedStatistic(vNewStatName);
      CompoundRateStatistic vNewStat = new CompoundRateStatistic(vInfo);
      // Only now does the listener start receiving points from the source.
      AddDependentStatistic(vStat, vNewStat);
      setModified(true);
      return true;
    }
    return false;
  }

  // This is quite similar to AddCompoundStatisticRate
  protected synchronized boolean AverageStatistic(String pName, String pStatName)
  {
    // Same steps as AddCompoundStatisticRate, but with the ".Compound.Average." prefix, the
    // "Average" kind and a CompoundAverageStatistic listener.
    int vStat = StatisticNameToIndex(pStatName.trim());
    if (vStat == -1)
    {
      return false;
    }

    int vStatIndex = getNewGeneratedIndex();
    String vEnd;
    if (pName != null && pName.length() > 0)
    {
      vEnd = pName;
    }
    else
    {
      vEnd = ViewerUtils.FinalPartOfString(pStatName.trim(), ".");
    }
    String vNewStatName = new StringBuffer().append(".Compound.Average.")
                                            .append(vEnd)
                                            .toString();
    if (ExistsGeneratedStatistic(vNewStatName))
    {
      return false;
    }
    StatisticInfo vInfo = new GeneratedStatistic(vStatIndex, vNewStatName, "Average", pStatName);
    if (vInfo != null)
    {
      mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);
      mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
      AddGeneratedStatistic(vNewStatName);
      CompoundAverageStatistic vNewStat = new CompoundAverageStatistic(vInfo);
      AddDependentStatistic(vStat, vNewStat);
      setModified(true);
      return true;
    }
    return false;
  }

  // This is quite similar to AddCompoundStatisticRate
  protected synchronized boolean ResetStatistic(String pName, String pStatName)
  {
    // Same steps as AddCompoundStatisticRate, but with the ".Compound.Reset." prefix and a
    // CompoundResetStatistic, which shows each node's values relative to its first real value.
    int vStat = StatisticNameToIndex(pStatName.trim());
    if (vStat == -1)
    {
      return false;
    }

    int vStatIndex = getNewGeneratedIndex();
    String vEnd;
    if (pName != null && pName.length() > 0)
    {
      vEnd = pName;
    }
    else
    {
      vEnd = ViewerUtils.FinalPartOfString(pStatName.trim(), ".");
    }
    String vNewStatName = new StringBuffer().append(".Compound.Reset.")
                                            .append(vEnd)
                                            .toString();
    if (ExistsGeneratedStatistic(vNewStatName))
    {
      return false;
    }
    StatisticInfo vInfo = new GeneratedStatistic(vStatIndex, vNewStatName, "Reset", pStatName);
    if (vInfo != null)
    {
      mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);
      mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
      AddGeneratedStatistic(vNewStatName);
      CompoundResetStatistic vNewStat = new CompoundResetStatistic(vInfo);
      AddDependentStatistic(vStat, vNewStat);
      setModified(true);
      return true;
    }
    return false;
  }

  /**
   * Combines two statistics, given in pStatNames separated by a comma, with one of the four
   * CompoundOpStatistic operations. It returns false unless there are exactly two names, both
   * resolve, the operation is known and the resulting name is unused.
   */
  protected synchronized boolean AddCompoundStatisticOp(String pName
                                                      , int pOperation
                                                      , String pStatNames)
  {
    String[] vStatNames = ArrayUtils.StringToArray(pStatNames, ",");
    if (vStatNames.length != 2) return false;

    int vStat1 = StatisticNameToIndex(vStatNames[0].trim());
    int vStat2 = StatisticNameToIndex(vStatNames[1].trim());
    if (vStat1 == -1 || vStat2 == -1) return false;

    String opName;
    String opSymbol;
    // An unknown operation returns false before a generated index is taken.
    switch(pOperation)
    {
      case CompoundOpStatistic.SUM:
        opName = "Sum";
        opSymbol = "+";
        break;
      case CompoundOpStatistic.SUBTRACTION:
        opName = "Subtraction";
        opSymbol = "-";
        break;
      case CompoundOpStatistic.PRODUCT:
        opName = "Product";
        opSymbol = "*";
        break;
     case CompoundOpStatistic.QUOTIENT:
        opName = "Quotient";
        opSymbol = "/";
        break;
     default:
       return false;
    }

    int vStatIndex = getNewGeneratedIndex();
    String vEnd;
    if (pName != null && pName.length() > 0)
    {
      vEnd = pName;
    }
    else
    {
      // With no pName, the end is built from both name ends joined by the operator symbol. With
      // pName "Ratio" and QUOTIENT, the name is ".Compound.Quotient.Ratio".
      vEnd = new StringBuffer().append(ViewerUtils.FinalPartOfString(vStatNames[0].trim(), "."))
                               .append(opSymbol)
                               .append(ViewerUtils.FinalPartOfString(vStatNames[1].trim(), "."))
                               .toString();
    }
    String vNewStatName = new StringBuffer().append(".Compound.")
                                            .append(opName)
                                            .append(".")
                                            .append(vEnd)
                                            .toString();
    if (ExistsGeneratedStatistic(vNewStatName))
    {
      return false;
    }
    StatisticInfo vInfo = new GeneratedStatistic(vStatIndex, vNewStatName, opName, vStatNames[0].trim(), vStatNames[1].trim());
    if (vInfo != null)
    {
      mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);
      mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
      AddGeneratedStatistic(vNewStatName);
      CompoundOpStatistic vNewStat = new CompoundOpStatistic(vInfo, pOperation, vStat1, vStat2);
      // One listener instance is attached to both sources. It tells them apart by the pStatID
      // passed to notify.
      AddDependentStatistic(vStat1, vNewStat);
      AddDependentStatistic(vStat2, vNewStat);
      setModified(true);
      return true;
    }
    return false;
  }

  /**
   * Same steps as AddCompoundStatisticRate, but with the ".Compound.Aggregate." prefix and a
   * CompoundAggregateStatistic, which sums the source over all nodes into the "Aggregation" node.
   */
  protected synchronized boolean AggregateStatistic(String pName, String pStatName)
  {
    int vStat = StatisticNameToIndex(pStatName.trim());
    if (vStat == -1)
    {
      return false;
    }

    int vStatIndex = getNewGeneratedIndex();
    String vEnd;
    if (pName != null && pName.length() > 0)
    {
      vEnd = pName;
    }
    else
    {
      vEnd = ViewerUtils.FinalPartOfString(pStatName.trim(), ".");
    }
    String vNewStatName = new StringBuffer().append(".Compound.Aggregate.")
                                            .append(vEnd)
                                            .toString();
    if (ExistsGeneratedStatistic(vNewStatName))
    {
      return false;
    }
    StatisticInfo vInfo = new GeneratedStatistic(vStatIndex, vNewStatName, "Aggregate", pStatName);
    if (vInfo != null)
    {
      mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);
      mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
      AddGeneratedStatistic(vNewStatName);
      CompoundAggregateStatistic vNewStat = new CompoundAggregateStatistic(vInfo);
      AddDependentStatistic(vStat, vNewStat);
      setModified(true);
      return true;
    }
    return false;
  }

  /**
   * <I>
   * Nodes can start gathering statistics at different times and they don't
   * have the same statistics. This method verifies this and fills
   * the blanks, thus creating a virtual 'equality' in nodes while in
   * real time.
   * </I>
   */
  public void VerifyRealTimeData()
  {
    // Double.MIN_VALUE is the smallest positive double and serves here as the "not found" marker.
    // A value left equal to it tells AlignData that no node had a usable bound.
    double vMin = Double.MIN_VALUE;
    double vMax = Double.MIN_VALUE;
    String[] vNodes = getNodeNames();
    for (int i = 0; i < vNodes.length; i++)
    {
      RealTimeDAONodeInfo vNode = (RealTimeDAONodeInfo) getNode(vNodes[i]);
      if (vNode != null)
      {
        // vMin becomes the latest of the nodes' earliest times, and vMax the latest of their
        // newest times. With node A starting at 100 and node B at 160, vMin is 160.
        double[] vInterval = vNode.getTimeInterval();
        if (vInterval[0] != Double.MAX_VALUE
            && vInterval[0] > vMin) vMin = vInterval[0];
        if (vInterval[1] != Double.MIN_VALUE
            && vInterval[1] > vMax) vMax = vInterval[1];
      }
    }
    // Alignment runs only after both bounds are known across all nodes.
    for (int i = 0; i < vNodes.length; i++)
    {
      RealTimeDAONodeInfo vNode = (RealTimeDAONodeInfo) getNode(vNodes[i]);
      if (vNode != null)
      {
        vNode.AlignData(vMin, vMax);
      }
    }
  }

  /********** Inner classes ********/

  /**
   * Mostly the same as BasicRemotePacketDAO.DAONodeInfo
   * but DataPoints are from RealTimeDAODataPoints.
   */
  class RealTimeDAONodeInfo extends BasicRemotePacketDAO.DAONodeInfo
  {
    /**
     * Guards the map of generated series, so two threads asking for the same new generated id
     * cannot both create a series for it.
     */
    private Object mStatListLock = new Object();

    /**
     * The id is used as both arguments of the base constructor. The status and watch series are
     * replaced with real-time ones whose id is -1, so they never notify listeners.
     */
    public RealTimeDAONodeInfo(String pId)
    {
      super(pId, pId);
      mStatusData = new RealTimeDAODataPoints();
      mWatchData = new RealTimeDAODataPoints();
    }

    /**
     * Records the transaction id once. Its interval is stored as a point at its start time with Y
     * 0, or merged into the newest point when the two are close enough.
     */
    public synchronized void addTransaction(TransactionInfo pInfo)
    {
      if (pInfo != null)
      {
        String vId = pInfo.getName();
        if (vId != null)
        {
          if (!mTransactions.contains(vId))
          {
            mTransactions.add(vId);
          }
          //
          // Add the process as a data point.
          // Consolidate if |vNewStart - vLatestStop| <= sSAME_TRANSACTION
          //
          if (pInfo != null)
          {
            DataPoints vData = getTransactionData(vId);
            if (vData != null)
            {
              boolean vAddNewPoint = true;
              //
              // Look for last added point and check if it is better to
              // consolidate it. (new start, latest stop)
              //
              int vLatest = vData.getHighestIndex();
              // The newest point's subject is compared with the new transaction. If the gap
              // between its stop time and the new start is at most sSAME_TRANSACTION, the two are
              // merged and no point is added.
              if (vLatest >= 0)
              {
                Object[] vInfo = vData.getSubjects();
                if (vInfo != null)
                {
                  TransactionInfo vRealInfo = (TransactionInfo) vInfo[vLatest];
                  if (vRealInfo != null)
                  {
                    double vLatestTime = vRealInfo.getStopTime();
                    double vDifference = Math.abs(pInfo.getStartTime() - vLatestTime);
                    if (vDifference <= sSAME_TRANSACTION)
                    {
                      vRealInfo.Merge(pInfo);
                      vAddNewPoint = false;
                    }
                  }
                }
              }
              if (vAddNewPoint)
              {
                vData.addDataPoint(pInfo.getStartTime(), 0, pInfo);
              }
            }
          }
        }
      }
    }

    /**
     * This method will also ensure that even virtual statistics will register on this node
     * so dimension changes is easy.
     */
    public DataPoints getStatisticData(int pId)
    {
      // The id is added to mStatistics before the lookup, so any id asked for, generated or not,
      // is listed as a statistic of this node. Ids below 5000 use the fixed mStatisticsData array,
      // and higher ids are kept in mGeneratedData by their string form.
      String vIdAsString = String.valueOf(pId);
      DataPoints vData = null;
      if (!mStatistics.contains(vIdAsString))
      {
        mStatistics.add(vIdAsString);
      }

      if (pId < 5000)
      {
        if (mStatisticsData[pId] != null)
        {
          vData = mStatisticsData[pId];
        }
        else
        {
          vData = new RealTimeDAODataPoints(pId);
          mStatisticsData[pId] = vData;
          // A series created here immediately gets every listener stored for its id. This is how
          // generated statistics attach to nodes that report a source after the statistic was
          // defined.
          AddStatListenersToDAODataPoints(pId, this, (RealTimeDAODataPoints) vData);
        }
      }
      else
      {
        // Because this branch also serves generated ids, a generated statistic's output series
        // notifies listeners keyed on its own id. Generated statistics can therefore be built on
        // other generated statistics.
        synchronized (mStatListLock)
        {
          if (mGeneratedData.containsKey(vIdAsString))
          {
            vData = (DataPoints) mGeneratedData.get(vIdAsString);
          }
          else
          {
            vData = new RealTimeDAODataPoints(pId);
            mGeneratedData.put(vIdAsString, vData);
            mStatistics.add(vIdAsString);
            //
            // Add as listeners every listener for this statistic.
            //
            AddStatListenersToDAODataPoints(pId, this, (RealTimeDAODataPoints) vData);
          }
        }
      }
      return vData;
    }

    /**
     * Returns {earliest oldest X, latest newest X} over the fixed-index series of this node. Slots
     * still holding the 99999.99 sentinel are skipped. Until some series has filled its oldest
     * slot, the first entry stays Double.MAX_VALUE.
     */
    public double[] getTimeInterval()
    {
      double[] vReturn = new double[2];
      double vMin = Double.MAX_VALUE;
      double vMax = Double.MIN_VALUE;
      double[] vTime;
      for (int i = 0; i < mStatisticsData.length; i++)
      {
        if (mStatisticsData[i] != null)
        {
          vTime = mStatisticsData[i].getXValues();
          // Index 0 is the oldest slot and the last index is the newest, because
          // RealTimeDAODataPoints shifts left on every add.
          if (vTime[0] != 99999.99
              && vTime[0] < vMin) vMin = vTime[0];
          if (vTime[vTime.length - 1] != 99999.99
              && vTime[vTime.length - 1] > vMax) vMax = vTime[vTime.length - 1];
        }
      }
      vReturn[0] = vMin;
      vReturn[1] = vMax;
      return vReturn;
    }

    /**
     * With a common start pMin, any series whose oldest slot is empty or starts more than 1.5
     * polling intervals before pMin is padded at pMax with its newest Y until that is no longer
     * true. With only pMax known, any series whose newest point is 1.5 intervals or more away from
     * pMax gets one sentinel-valued point at pMax.
     */
    public void AlignData(double pMin, double pMax)
    {
      // Times within 1.5 polling intervals count as equal. With an interval of 10 and pMin 100, an
      // oldest X of 86 is accepted and 84 is not.
      double vBorder = mPollingInterval * 1.5;
      if (pMin != Double.MIN_VALUE)
      {
        double vLatest;
        double vFirst;
        double[] vTime;
        double[] vValues;
        boolean vFinished;
        for (int i = 0; i < mStatisticsData.length; i++)
        {
          if (mStatisticsData[i] != null)
          {
            vTime = mStatisticsData[i].getXValues();
            vFirst = vTime[0];
            vFinished = false;
            if (vFirst != 99999.99)
            {
              vFinished = (vFirst >= pMin || Math.abs(vFirst - pMin) < vBorder);
            }
            if (!vFinished)
            {
              vValues = mStatisticsData[i].getYValues();
              vLatest = vValues[vValues.length - 1];
              // vTime is the live mXValues array, because getXValues returns the field itself.
              // Each addDataPoint shifts it, so rereading vTime[0] sees the new oldest slot and
              // the loop can end.
              while (!vFinished)
              {
                // Repeats the newest Y at time pMax. Every add pushes the oldest slot out, until
                // the oldest slot holds a value at or near pMin.
                mStatisticsData[i].addDataPoint(pMax, vLatest, new StatisticsValue((long) pMax, vLatest));
                vFirst = vTime[0];
                if (vFirst != 99999.99)
                {
                  vFinished = (vFirst >= pMin || Math.abs(vFirst - pMin) < vBorder);
                }
              }
            }
          }
        }
      }
      else if (pMax != Double.MIN_VALUE)
      {
        double vLatest;
        double[] vTime;
        for (int i = 0; i < mStatisticsData.length; i++)
        {
          if (mStatisticsData[i] != null)
          {
            vTime = mStatisticsData[i].getXValues();
            vLatest = vTime[vTime.length - 1];
            if (vLatest != 99999.99
                && Math.abs(vLatest - pMax) >= vBorder) // Min and Max for same node
            {
              // Adds a 99999.99 value at pMax, so this series reaches the common end time with no
              // real value there.
              mStatisticsData[i].addDataPoint(pMax, 99999.99, new StatisticsValue((long) pMax, 99999.99));
            }
          }
        }
      }
    }
  }

  /**
   * Mostly the same as <CODE>BasicRemotePacketDAO.DAODataPoints</CODE>
   * but no sorting is needed, shorter logic but still keeping
   * min's and max's.
   * <BR>
   * Data points will be generated for every point received so
   * user has instant snapshots. We still need Min's and Max's
   * updated.
   */
  class RealTimeDAODataPoints extends BasicRemotePacketDAO.DAODataPoints
  {
    /**
     * -1 marks series that never notify, such as status and watch data; statistic series get their
     * id from the constructor.
     */
    private int mStatId = -1;
    /**
     * Holds listeners and their owning nodes in pairs: listener at an even index, node right after
     * it.
     */
    private ArrayList mListeners = null;
    private Object mListenersLock = new Object();
    /**
     * Counts accepted points and is used only to find the oldest filled slot while the buffer is
     * not yet full.
     */
    private int mSamples = 0;

    public RealTimeDAODataPoints()
    {
        this(-1);
    }

    public RealTimeDAODataPoints(int pStatId)
    {
      super(sRealTimeBuffer);
      // The highest index is fixed at the last slot because new points are always written there.
      mHighestIndex = mSize - 1;
      mStatId = pStatId;
      // Every slot starts as the 99999.99 sentinel. Code in this file treats that value as "no
      // data" throughout.
      for (int i = 0; i < mSize; i++)
      {
        mXValues[i] = 99999.99;
        mRawYValues[i] = 99999.99;
        mYValues[i] = 99999.99;
        mSubjects[i] = null;
      }
    }

    /**
     * The arrays are returned directly, not copied, so callers see and depend on later shifts.
     */
    public double[] getXValues()
    {
      return mXValues;
    }

    public double[] getYValues()
    {
      return mYValues;
    }

    // Override
    public synchronized void addDataPoint(double pX, double pY, Object pSubject)
    {
      // Always writes the newest slot. The index argument of setDataPoint is not used.
      setDataPoint(mSize - 1, pX, pY, pSubject);
    }

    // Override
    public synchronized void setDataPoint(int pIgnore, double pX, double pY, Object pSubject)
    {
      // Points whose X is the sentinel are ignored completely: no shift, no count and no
      // notification.
      if (pX != 99999.99)
      {
        // Shift values one position to the left
        for (int i = 1; i < mSize; i++)
        {
          mXValues[i - 1] = mXValues[i];
          mRawYValues[i - 1] = mRawYValues[i];
          mYValues[i - 1] = mYValues[i];
          mSubjects[i - 1] = mSubjects[i];
        }

        // After the left shift, the oldest point is gone and the new one takes the last slot; Y is
        // stored both raw and multiplied by mScale.
        mXValues[mSize - 1] = pX;
        mRawYValues[mSize - 1] = pY;
        mYValues[mSize - 1] = pY * mScale;
        mSubjects[mSize - 1] = pSubject;

        // While filling, the oldest real point sits mSamples slots before the end. With 20 slots
        // and 3 earlier samples, it is index 16 once the fourth is written at 19.
        if (mSamples < mSize)
        {
          mMinX = mXValues[mSize - mSamples - 1];
        }
        else
        {
          mMinX = mXValues[0];
        }

        mMaxX = mXValues[mSize - 1];
        // Min and max Y are updated only with real values. They are never recomputed when points
        // shift out, so they cover every point ever added, not only those still stored.
        if (pY != 99999.99)
        {
          if (pY > mRawMaxY)
          {
            mRawMaxY = pY;
            mMaxY = pY * mScale;
          }
          if (pY < mRawMinY)
          {
            mRawMinY = pY;
            mMinY = pY * mScale;
          }
        }

        mSamples++;
        //
        // Was I invoked for a generated statistics?
        //
        if (mStatId >= 0)
        {
          // Listeners get the raw Y, not the scaled value, and also get the sentinel when pY is
          // 99999.99.
          notifyListeners(pX, pY);
        }
      }
    }

    /********** Listeners methods ************/
    /**
     * @param pListener a generator of a statistic AFTER
     *                  this one. It needs updates from this.
     * @param pOwningNode the NodeInfo to which this points belong to
     */
    public void addListener(DAODataPointsListener pListener, NodeInfo pOwningNode)
    {
      synchronized (mListenersLock)
      {
        if (mListeners == null)
        {
          mListeners = new ArrayList();
        }

        // A listener is added once per series, together with the node it was given the first time.
        if (!mListeners.contains(pListener))
        {
          mListeners.add(pListener);
          // Add owning node just after its listener.
          mListeners.add(pOwningNode);
        }
      }
    }

    /**
     * Notify all DAODataPointsListener registered to me.
     */
    private void notifyListeners(double pX, double pY)
    {
      if (mStatId >= 0)
      {
        if (mListeners == null) return;

        synchronized (mListenersLock)
        {
          int vLimit = mListeners.size();
          DAODataPointsListener vListener;
          NodeInfo vNode;
          // Steps by two to read each listener with its owning node.
          for (int i = 0; i < vLimit; i += 2)
          {
            vListener = (DAODataPointsListener) mListeners.get(i);
            vNode = (NodeInfo) mListeners.get(i + 1);
            if (vListener != null)
            {
              vListener.notify(vNode, mStatId, pX, pY);
            }
          }
        }
      }
    }
  }

  /**
   * Produces, per node, the change of the source value times 1000 divided by the change in time.
   * The previous point of each node is kept in mNodeMap.
   */
  private class CompoundRateStatistic implements DAODataPointsListener
  {
    private StatisticInfo mMyInfo;
    private HashMap mNodeMap;

    public CompoundRateStatistic(StatisticInfo pMyInfo)
    {
      mMyInfo = pMyInfo;
      mNodeMap = new HashMap();
    }

    public void notify(NodeInfo pNode, int pStatID, double pNewTime, double pNewValue)
    {
      if (pNode != null)
      {
        // Asking for the output series already creates it on the node, with id mMyInfo.getId(), on
        // the first notification.
        DataPoints vData = pNode.getStatisticData(mMyInfo.getId());
        Point2D.Double vLastPoint =(Point2D.Double) mNodeMap.get(pNode);
        // The first point of a node only seeds the previous value, so no rate is produced for it.
        if (vLastPoint == null)
        {
          vLastPoint = new Point2D.Double(pNewTime, pNewValue);
          mNodeMap.put(pNode, vLastPoint);
        }
        else if (vData != null)
        {
          double vNewValue = 99999.99;
          // A rate needs two real values at different times; otherwise the sentinel is written.
          // From (1000, 50) to (3000, 90), the rate is 40 * 1000 / 2000 = 20.
          if (pNewValue != 99999.99 && vLastPoint.getY() != 99999.99 && pNewTime != vLastPoint.getX())
          {
            vNewValue = ((pNewValue - vLastPoint.getY()) * 1000) / (pNewTime - vLastPoint.getX());
          }
          vData.addDataPoint(pNewTime, vNewValue, null);
        }
        // Each call, including the first, makes this point the previous one for the next call.
        vLastPoint.setLocation(pNewTime, pNewValue);
      }
    }
  }

  /**
   * Produces, per node, the mean of all real source values so far. The count (x) and total (y) are
   * kept in one Point2D in mNodeMap.
   */
  private class CompoundAverageStatistic implements DAODataPointsListener
  {
    private StatisticInfo mMyInfo;
    private HashMap mNodeMap;

    public CompoundAverageStatistic(StatisticInfo pMyInfo)
    {
      mMyInfo = pMyInfo;
      mNodeMap = new HashMap();
    }

    public void notify(NodeInfo pNode, int pStatID, double pNewTime, double pNewValue)
    {
      if (pNode != null)
      {
        DataPoints vData = pNode.getStatisticData(mMyInfo.getId());
        Point2D.Double vPreviousAverage = (Point2D.Double) mNodeMap.get(pNode);
        if (vPreviousAverage == null)
        {
          vPreviousAverage = new Point2D.Double(0, 0);
          mNodeMap.put(pNode, vPreviousAverage);
        }
        if (vData != null)
        {
          double vNumValues = vPreviousAverage.getX();
          double vRunningTotal = vPreviousAverage.getY();
          // Sentinel, NaN and infinite values are left out of the mean, but a point is still
          // written at their time with the current mean.
          if (pNewValue != 99999.99
              && !Double.isNaN(pNewValue)
              && !Double.isInfinite(pNewValue))
          {
            vRunningTotal += pNewValue;
            vNumValues++;
          }
          // Values 10, then sentinel, then 30 give outputs 10, 10 and 20.
          vData.addDataPoint(pNewTime, vRunningTotal / vNumValues, null);
          vPreviousAverage.setLocation(vNumValues, vRunningTotal);
        }
      }
    }
  }

  /**
   * Writes, per node, each source value minus the node's first real value.
   */
  private class CompoundResetStatistic implements DAODataPointsListener
  {
    private StatisticInfo mMyInfo;
    private HashMap mNodeMap;

    public CompoundResetStatistic(StatisticInfo pMyInfo)
    {
      mMyInfo = pMyInfo;
      mNodeMap = new HashMap();
    }

    public void notify(NodeInfo pNode, int pStatID, double pNewTime, double pNewValue)
    {
      if (pNode != null)
      {
        DataPoints vData = pNode.getStatisticData(mMyInfo.getId());
        Double vInitialValue = (Double) mNodeMap.get(pNode);
        // The first non-sentinel value seen for each node becomes its zero. Later points show the
        // change from it, for example first 50 then 80 gives 30.
        if (vInitialValue == null && pNewValue != 99999.99)
        {
          vInitialValue = new Double(pNewValue);
          mNodeMap.put(pNode, vInitialValue);
        }
        if (vData != null)
        {
          // Until a node has reported a real value, and for every sentinel value, the output is
          // the sentinel.
          double vNewValue = 99999.99;
          if (pNewValue != 99999.99 && vInitialValue != null)
          {
            vNewValue = pNewValue - vInitialValue.doubleValue();
          }
          vData.addDataPoint(pNewTime, vNewValue, null);
        }
      }
    }
  }

  /**
   * Combines the newest values of two source statistics per node. It writes a result only when
   * both arrived at nearly the same time, then forgets both, so each pair is used once.
   */
  private class CompoundOpStatistic implements DAODataPointsListener
  {
    static final int SUM = 0;
    static final int SUBTRACTION = 1;
    static final int PRODUCT = 2;
    static final int QUOTIENT = 3;

    private StatisticInfo mMyInfo;
    private HashMap mNodeMap;
    private int mOperation;
    private int mStatistic1;
    private int mStatistic2;
    /**
     * Learned once from the first node that gives two timed updates of one source, then shared by
     * all nodes.
     */
    private double mInterval = -1;

    public CompoundOpStatistic(StatisticInfo pMyInfo, int pOperation, int pStat1, int pStat2)
    {
      mMyInfo = pMyInfo;
      mNodeMap = new HashMap();
      mOperation = pOperation;
      mStatistic1 = pStat1;
      mStatistic2 = pStat2;
    }

    public void notify(NodeInfo pNode, int pStatID, double pNewTime, double pNewValue)
    {
      if (pNode != null)
      {
        DataPoints vData = pNode.getStatisticData(mMyInfo.getId());
        // Slot 0 holds the newest (time, value) from the first source and slot 1 from the second.
        Point2D.Double[] vLastPoint =(Point2D.Double[]) mNodeMap.get(pNode);
        if (vLastPoint == null)
        {
          // The first notification for a node only creates its slots and drops its value. Time -1
          // marks a slot that has never been set.
          vLastPoint = new Point2D.Double[2];
          vLastPoint[0] = new Point2D.Double(-1, 0);
          vLastPoint[1] = new Point2D.Double(-1, 0);
          mNodeMap.put(pNode, vLastPoint);
        }
        else
        {
          // If both statistics are the same (something divided by 1,
          // for example), we wouldn't get a value
          int vIndex;
          // Any id other than the first statistic's goes to slot 1.
          if (pStatID ==  mStatistic1) vIndex = 0;
          else vIndex = 1;
          //
          // Calculate interval
          //
          if (mInterval < 0 && vLastPoint[vIndex].getX() > 0)
          {
            // Half the gap between two updates of the same source. Updates at 101 and 111 give 5.
            // Slot times of -1, or 0 after a reset, are not used for this.
            mInterval = (pNewTime - vLastPoint[vIndex].getX()) / 2;
          }

          vLastPoint[vIndex].setLocation(pNewTime, pNewValue);
          // When both sources are the same statistic, only slot 0 would ever be set. Copying into
          // slot 1 makes their times equal, so a result is written on every update.
          if (mStatistic1 == mStatistic2)
          {
              // In case we divide by 1 or multiply by 0
              vLastPoint[1].setLocation(pNewTime, pNewValue);
          }

          // A result needs a known interval and two slot times closer than it. With interval 5,
          // slots at 110 and 111 produce a value at 111.
          if (vData != null
              && mInterval > 0
              && Math.abs(vLastPoint[0].getX() - vLastPoint[1].getX()) < mInterval)
          {
            double vValue = 0;
            switch (mOperation)
            {
              case CompoundOpStatistic.SUM:
                vValue = vLastPoint[0].getY() + vLastPoint[1].getY();
                break;
              case CompoundOpStatistic.SUBTRACTION:
                vValue = vLastPoint[0].getY() - vLastPoint[1].getY();
                break;
              case CompoundOpStatistic.PRODUCT:
                vValue = vLastPoint[0].getY() * vLastPoint[1].getY();
                break;
              case CompoundOpStatistic.QUOTIENT:
                // A quotient that is NaN or infinite, for example after dividing by zero, is
                // written as 0.
                vValue = vLastPoint[0].getY() / vLastPoint[1].getY();
                if (Double.isNaN(vValue) || Double.isInfinite(vValue))
                {
                  vValue = 0;
                }
                break;
            }
            vData.addDataPoint(pNewTime, vValue, null);
            // Both slots are reset to time 0. The next value of one source is then far from the
            // other's time, so no result appears until both have new values.
            vLastPoint[0].setLocation(0, 0);
            vLastPoint[1].setLocation(0, 0);
          }
        }
      }
    }
  }

  /**
   * Sums one source statistic over all nodes into the "Aggregation" node. It collects (time,
   * value) points from every node and writes their total each time a window of mInterval closes.
   */
  private class CompoundAggregateStatistic implements DAODataPointsListener
  {
    private StatisticInfo mMyInfo;
    private ArrayList mValues;
    private double mInterval = -1;
    private double mFirstTimeValue = -1;
    private NodeInfo mNodeForIntervalCalculation = null;

    public CompoundAggregateStatistic(StatisticInfo pMyInfo)
    {
      mMyInfo = pMyInfo;
      mValues = new ArrayList();
    }

    public void notify(NodeInfo pNode, int pStatID, double pNewTime, double pNewValue)
    {
      if (pNode != null)
      {
        // Learns the window once from the first node seen: its first two times. Points from other
        // nodes in the meantime are dropped, and so is every point used for learning.
        if (mInterval < 0)
        {
          if (mNodeForIntervalCalculation == null)
          {
            mNodeForIntervalCalculation = pNode;
            mFirstTimeValue = pNewTime;
          }
          else if (mNodeForIntervalCalculation == pNode)
          {
            // The window is two thirds of that node's update gap. Times 1000 and 1300 give 200.
            mInterval = 2 * (pNewTime - mFirstTimeValue) / 3;
            mNodeForIntervalCalculation = null;
          }
        }
        else
        {
          // The "Aggregation" node is created by getNode the first time it is asked for.
          NodeInfo vAggregate = getNode("Aggregation");
          if (vAggregate != null)
          {
            DataPoints vData = vAggregate.getStatisticData(mMyInfo.getId());
            // Consolidate values AFTER interval if possible
            int vLimit = mValues.size();
            boolean vInFuture = false;
            double vAggregation = 0;
            for (int i = 0; i < vLimit; i++)
            {
              // If any buffered value lies more than one window away from the new time, the window
              // is closed. All buffered values other than the sentinel, including the old ones, are
              // summed into one point at the new time.
              if (Math.abs(((Point2D.Double) mValues.get(i)).getX() - pNewTime) > mInterval)
              {
                // Any buffered point more than mInterval from the new time closes the window.
                vInFuture = true;
              }
              if (((Point2D.Double) mValues.get(i)).getY() != 99999.99)
              {
                vAggregation += ((Point2D.Double) mValues.get(i)).getY();
              }
            }
            //
            // New time interval
            //
            if (vInFuture)
            {
              // The new point is not part of this total. It starts the next window.
              if (vData != null) vData.addDataPoint(pNewTime, vAggregation, null);
              // A fresh list drops the summed points.
              mValues = new ArrayList();
            }
            // Aggregate this data point (could be in future too)
            mValues.add(new Point2D.Double(pNewTime, pNewValue));
          }
        }
      }
    }
  }

  /**
   * All packets will be sent to my containing class through this
   * interface.
   */
  class PacketHandler implements RemotePacketHandler
  {
    /**
     * Only forwards the packet. Parsing and storing are done by addRemotePacket of the enclosing
     * DAO.
     */
    public void HandlePacket(RemotePacket pPacket)
    {
      addRemotePacket(pPacket);
    }

    /**
     * Shutdown needs no action here: nothing is released and the stored data is kept.
     */
    public void onShutDown()
    {
    }
  }
}
