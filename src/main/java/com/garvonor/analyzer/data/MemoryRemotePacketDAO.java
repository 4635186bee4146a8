/*
 * Keeps remote packets in memory and loads per-node statistics, transactions, status, watches and
 * logs on demand from a FileStructureCreator. It also derives new statistics (rate, average,
 * reset, a two-operand operation, and a cross-node aggregate) from sorted per-node data. Packets
 * reach the DAO through the inner handler, which passes each one to the inherited addRemotePacket.
 * setFileStructure must be called before the on-demand methods do anything; while the creator is
 * null they skip loading, and getLogs returns null. Each derived statistic gets a new generated
 * index and a ".Compound.<kind>.<name>" name, is recorded in both generated maps, is filled node
 * by node, and then marks the DAO modified.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.remote.RemoteConstants;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.util.ArrayUtils;
import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.StatisticsValue;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.RemotePacketHandler;

import java.util.List;

@SuppressWarnings("PMD.TooManyMethods")
public final class MemoryRemotePacketDAO extends BasicRemotePacketDAO implements
		RemotePacketDAO, RemoteConstants {

	/**
	 * Source of client names, statistic ids, transaction names and stored data; stays null until
	 * setFileStructure is called, and every loader checks it first.
	 */
	private FileStructureCreator mFileStructureData = null;

	/**
	 * Created once in the constructor, so getRemotePacketHandler hands out the same instance on
	 * every call.
	 */
	private PacketHandler mHandler = null;

	@Override
	public RemotePacketHandler getRemotePacketHandler() {
		return mHandler;
	}

	public MemoryRemotePacketDAO() {
		super();
		mHandler = new PacketHandler();
	}

	/**
	 * Non-static so that each handler forwards to the DAO that created it.
	 */
	class PacketHandler implements RemotePacketHandler {

		@Override
		public void HandlePacket(RemotePacket pPacket) {
			// Every incoming packet goes straight into the enclosing DAO; the handler holds no
			// state of its own.
			MemoryRemotePacketDAO.this.addRemotePacket(pPacket);
		}

		/**
		 * Shutdown needs no cleanup here, so nothing is done.
		 */
		@Override
		public void onShutDown() {
		}
	}

	/**
	 * Calls getNode once for each non-null client name from the creator and discards the result. A
	 * null creator, a null list or a null name is skipped.
	 */
	public void setFileStructure(FileStructureCreator pData) {
		mFileStructureData = pData;
		if (mFileStructureData != null) {
			List<String> vClients = mFileStructureData.getClients();
			if (vClients != null) {
				for (int i = 0; i < vClients.size(); i++) {
					String vName = vClients.get(i);
					if (vName != null) {
						getNode(vName);
					}
				}
			}
		}
	}

	/**
	 * Applies the single-node overload to every current node name; a null statistic or a null name
	 * array does nothing.
	 */
	public void MakeStatisticAvailable(StatisticInfo pStatistic) {
		if (pStatistic != null) {
			String[] vNodes = getNodeNames();
			if (vNodes != null) {
				for (int i = 0; i < vNodes.length; i++) {
					MakeStatisticAvailable(vNodes[i], pStatistic);
				}
			}
		}
	}

	public void MakeStatisticAvailable(String pNode, StatisticInfo pStatistic) {
		if (pStatistic != null) {
			// Ids are compared as decimal strings against the node's list, so id 42 is looked up
			// as "42". Loading is asked for only when the id is absent and a creator exists. The
			// DAO passes itself so the creator can deliver the data back.
			NodeInfo vNode = getNode(pNode);
			if (vNode != null) {
				@SuppressWarnings("unchecked")
				List<String> vStatistics = vNode.getStatistics();
				// getStatistics on the node must return a list, because contains is called on it
				// directly.
				if (!vStatistics.contains(String.valueOf(pStatistic.getId())) && mFileStructureData != null) {
					mFileStructureData.MakeStatisticAvailable(vNode.getId(), pStatistic.getId(), this);
				}
			}
		}
	}

	/**
	 * Same pattern as for statistics, but the node's transaction list is keyed by the thread
	 * string itself. A null thread does nothing.
	 */
	public void MakeTransactionAvailable(String pNode, String pThread) {
		if (pThread != null) {
			NodeInfo vNode = getNode(pNode);
			if (vNode != null) {
				@SuppressWarnings("unchecked")
				List<String> vTransactions = vNode.getTransactions();
				if (!vTransactions.contains(pThread) && mFileStructureData != null) {
					mFileStructureData.MakeTransactionAvailable(vNode.getId(), pThread, this);
				}
			}
		}
	}

	@Override
	protected void MakeStatusAvailable(String pNode) {
		// Without a creator the status of the node is never loaded.
		if (mFileStructureData != null) {
			mFileStructureData.MakeSTATUSAvailable(pNode, this);
		}
	}

	@Override
	protected void MakeWatchesAvailable(String pNode) {
		// Without a creator the watches of the node are never loaded.
		if (mFileStructureData != null) {
			mFileStructureData.MakeWATCHESAvailable(pNode, this);
		}
	}

	public IndexedCircularStorage getLogs(String pNode) {
		if (mFileStructureData != null) {
			// Returns the creator's OTHERS storage for the node, or null when no creator is set.
			return mFileStructureData.getOTHERSStorage(pNode);
		} else {
			return null;
		}
	}

	/**
	 * Only checks what is already loaded for the node and never triggers loading; an unknown node
	 * gives false.
	 */
	public boolean ExistsStatistic(String pNodeName, int pStatisticId) {
		NodeInfo vNode = getNode(pNodeName);

		if (vNode != null) {
			@SuppressWarnings("unchecked")
			List<String> vStatistics = vNode.getStatistics();
			return vStatistics.contains(String.valueOf(pStatisticId));
		} else {
			return false;
		}
	}

	@Override
	public String[] getStatistics() {
		if (mFileStructureData != null) {
			@SuppressWarnings("unchecked")
			List<Integer> vStatIds = mFileStructureData.getStatistics();
			if (vStatIds != null && (vStatIds.size() != mListOfStatistics.size())) {
				mListOfStatistics.clear();
				int vIdAsInt;
				for (int i = 0; i < vStatIds.size(); i++) {
					Integer vId = vStatIds.get(i);
					vIdAsInt = vId.intValue();
					String vIdAsString = vId.toString();
					// Missing entries are created from the creator's client statistic name. Ids
					// with neither an entry nor a name are left out. For example, creator ids [3,
					// 7] with only 3 resolvable give ["3"], and because the sizes then differ (2
					// against 1), the next call rebuilds the list again.
					if (mStatisticsMap[vIdAsInt] == null) {
						String vClient = mFileStructureData.getClientStatisticName(vIdAsInt);
						if (vClient != null) {
							StatisticInfo vStatInfo = new StatisticInfo(vIdAsInt, vClient);
							mStatisticsMap[vIdAsInt] = vStatInfo;
						}
					}

					if (mStatisticsMap[vIdAsInt] != null) {
						mListOfStatistics.add(vIdAsString);
					}
				}
			}
		}

		// Without a creator the last cached list is returned unchanged, or an empty array if
		// nothing was ever cached.
		return (String[]) mListOfStatistics.toArray(new String[0]);
	}

	@Override
	public String[] getTransactionNames() {
		if (mFileStructureData != null) {
			@SuppressWarnings("unchecked")
			List<String> vTransIds = mFileStructureData.getTransactions();
			if (vTransIds != null && (vTransIds.size() != mListOfTransactions.size())) {
				mListOfTransactions.clear();
				for (int i = 0; i < vTransIds.size(); i++) {
					String vTransId = vTransIds.get(i);
					if (vTransId != null) {
						mListOfTransactions.add(vTransId);
					}
				}
			}
		}

		return (String[]) mListOfTransactions.toArray(new String[0]);
	}

	@Override
	public boolean CreateNewStatistic(String pName, int pType,
			String pStatNames) {
		if (mFileStructureData != null) {
			switch (pType) {
			// Operations on two statistics
			case 0:
			case 1:
			case 2:
			case 3: {
				String[] vStatNames = ArrayUtils.StringToArray(pStatNames, ",");
				if ((vStatNames.length == 2)) {
					MakeStatisticAvailable(getStatisticInfo(vStatNames[0]));
					MakeStatisticAvailable(getStatisticInfo(vStatNames[1]));
				} else {
					return false;
				}
				break;
			}
			// Statistics derived from a single statistic
			case 4:
			case 5:
			case 7:
			case 8:
				MakeStatisticAvailable(getStatisticInfo(pStatNames));
				break;
			default:
				break;
			}
		}
		return super.CreateNewStatistic(pName, pType, pStatNames);
	}

	/**
	 * Convert a base statistic in counts or values to a statistic in counts and
	 * duration (time)
	 *
	 * oldStats :: [(Int, DataPoint)] -> newStats :: [(Int, DataPoint)]
	 * oldStats {[DataPoint time value]} newStats :: {[DataPoint time rate]} rate
	 * = 1000 * (value-previous.value) / (time-previous.time)
	 */
	@Override
	protected synchronized boolean AddCompoundStatisticRate(String pName,
			String pStatName) {
		// Builds a per-second style rate from one base statistic: each point is 1000 times the
		// value change divided by the time change since the previous sample.
		int vStat;
		int vStatIndex;
		String vNewStatName;
		StatisticsValue vPrevious;
		StatisticsValue vCurrent;
		StatisticsValue vNew;
		String vEnd;

		// The name is trimmed before lookup. An unknown statistic (-1) returns false before any
		// index is taken or name is built.
		vStat = StatisticNameToIndex(pStatName.trim());
		if (vStat == -1) {
			return false;
		}

		vStatIndex = getNewGeneratedIndex();

		// An explicit name wins. Otherwise the part of the source name picked by
		// ViewerUtils.FinalPartOfString on "." is used.
		if (pName != null && pName.length() > 0) {
			vEnd = pName;
		} else {
			vEnd = ViewerUtils.FinalPartOfString(pStatName.trim(), ".");
		}
		vNewStatName = ".Compound.Rate." + vEnd;

		// A duplicate name returns false before anything is registered.
		if (ExistsGeneratedStatistic(vNewStatName)) {
			return false;
		}

		StatisticInfo vInfo = new GeneratedStatistic(vStatIndex,
				vNewStatName, "Rate", pStatName);
		if (vInfo != null) {
			// The new statistic is recorded both by index string and by name, so either key finds
			// it.
			mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);

			mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
			AddGeneratedStatistic(vNewStatName);

			String vNode;
			NodeInfo vNodeInfo;
			DataPoints vSortedData;
			DataPoints vNewStatData;
			double[] vSortedXValues;
			Object[] vSortedSubjects;
			String[] vNodes = getNodeNames();
			int j;
			double vValue;

			for (int i = 0; i < vNodes.length; i++) {
				vNode = vNodes[i];
				if (vNode != null) {
					vNodeInfo = getNode(vNode);
					if (vNodeInfo != null) {
						// Add new statistics
						vSortedData = vNodeInfo.getSortedStatisticData(vStat);
						// Nodes whose sorted series is empty (highest index -1) get no rate points
						// at all.
						if (vSortedData != null && (vSortedData.getHighestIndex() != -1)) {
							vNewStatData = vNodeInfo.getStatisticData(vStatIndex);
							if (vNewStatData != null) {
								vSortedXValues = vSortedData.getXValues();
								vSortedSubjects = vSortedData.getSubjects();
								// A single sample has no predecessor, so its rate is 0.0 and it
								// keeps the original subject object.
								if (vSortedXValues.length == 1) {
									vNewStatData.setDataPoint(0, vSortedXValues[0], 0.0, vSortedSubjects[0]);
								} else {
									// The predecessor starts as the first sample itself. Point 0
									// therefore compares equal times and stays at the 99999.99
									// marker.
									vPrevious = (StatisticsValue) vSortedSubjects[0];
									for (j = 0; j < vSortedXValues.length; j++) {
										vCurrent = (StatisticsValue) vSortedSubjects[j];
										// 99999.99 marks an unknown value
										vValue = 99999.99;

										if (vCurrent.getValue() != 99999.99
												&& vPrevious.getValue() != 99999.99
												&& vCurrent.getTime() != vPrevious.getTime()) {
											// Example: samples (1000, 50) then (3000, 250) give
											// 1000 * (250 - 50) / (3000 - 1000) = 100 at time
											// 3000. A marker on either side, or equal times,
											// leaves the marker as the value.
											vValue = 1000.0 * (vCurrent.getValue() - vPrevious.getValue())
													/ (vCurrent.getTime() - vPrevious.getTime());
										}
										vNew = new StatisticsValue(vCurrent.getTime(),
												vValue);
										// Written at index j, so rate points line up position for
										// position with the source series.
										vNewStatData.setDataPoint(j, vNew.getTime(), vNew.getValue(), vNew);

										vPrevious = vCurrent;
									}
								}
							}
						}
					}
				}
			}

			setModified(true);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * oldStats :: [(Int, Statistic)] -> newStats :: [(Int, Statistic)]
	 * oldStats {[DataPoint time value]} newStats :: {[DataPoint time average]}
	 * avg = (sum of all values) / (number of values)
	 */
	protected synchronized boolean AverageStatistic(String pName, String pStatName) {
		int vStat;
		int vStatIndex;
		String vNewStatName;
		StatisticsValue vNew;
		String vEnd;
		String vNode;
		NodeInfo vNodeInfo;
		DataPoints vSortedData;
		DataPoints vNewStatData;
		StatisticsValue[] vValues;
		Object[] vObjectValues;
		double vAvg;
		double vValue;
		int vSize;
		double vTotal;
		int vCount;
		String[] vNodes;
		int j;

		vStat = StatisticNameToIndex(pStatName.trim());
		if (vStat == -1) {
			return false;
		}

		vStatIndex = getNewGeneratedIndex();

		if (pName != null && pName.length() > 0) {
			vEnd = pName;
		} else {
			vEnd = ViewerUtils.FinalPartOfString(pStatName.trim(), ".");
		}
		vNewStatName = ".Compound.Average." + vEnd;

		if (ExistsGeneratedStatistic(vNewStatName)) {
			return false;
		}

		StatisticInfo vInfo = new GeneratedStatistic(vStatIndex,
				vNewStatName, "Average", pStatName);
		if (vInfo != null) {
			mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);

			mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
			AddGeneratedStatistic(vNewStatName);

			vNodes = getNodeNames();

			for (int i = 0; i < vNodes.length; i++) {
				vNode = vNodes[i];
				if (vNode != null) {
					vNodeInfo = getNode(vNode);
					if (vNodeInfo != null) {
						// Add new statistics
						vSortedData = vNodeInfo.getSortedStatisticData(vStat);
						if (vSortedData != null && (vSortedData.getHighestIndex() != -1)) {
							vNewStatData = vNodeInfo.getStatisticData(vStatIndex);
							if (vNewStatData != null) {
								// getHighestIndex is the last used position, so the series holds
								// vSize + 1 samples and every loop runs up to and including it.
								vSize = vSortedData.getHighestIndex();
								vTotal = 0;
								vCount = 0;
								vObjectValues = vSortedData.getSubjects();
								vValues = new StatisticsValue[vSize + 1];
								for (j = 0; j <= vSize; j++) {
									vValues[j] = (StatisticsValue) vObjectValues[j];
								}

								for (j = 0; j <= vSize; j++) {
									if (vValues[j] != null) {
										vValue = vValues[j].getValue();
										// Markers, NaN and infinities are left out of both the
										// total and the count. Example: 10, 99999.99, 30 give
										// total 40, count 2, average 20.
										if (vValue != 99999.99 && !Double.isNaN(vValue) && !Double.isInfinite(vValue)) {
											vTotal += vValue;
											vCount++;
										}
									}
								}
								// Only the values added to the total are counted; with none the
								// average is 0
								vAvg = vTotal / Math.max(vCount, 1);

								// Each non-null sample gets the same average at its own time. A
								// null sample leaves its position unset.
								for (j = 0; j <= vSize; j++) {
									if (vValues[j] != null) {
										vNew = new StatisticsValue(vValues[j].getTime(),
												vAvg);
										vNewStatData.setDataPoint(j, vNew.getTime(), vNew.getValue(), vNew);
									}
								}
							}
						}
					}
				}
			}

			setModified(true);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * oldStats :: [(Int, Statistic)] -> newStats :: [(Int, Statistic)]
	 * oldStats {[DataPoint time value]} newStats :: {[DataPoint time value]}
	 * value = value - first value
	 */
	protected synchronized boolean ResetStatistic(String pName, String pStatName) {
		int vStat;
		int vStatIndex;
		String vNewStatName;
		StatisticsValue vNew;
		String vEnd;
		String vNode;
		NodeInfo vNodeInfo;
		DataPoints vSortedData;
		DataPoints vNewStatData;
		StatisticsValue[] vValues;
		Object[] vObjectValues;
		double vFirstValue;
		double vValue;
		int vSize;
		String[] vNodes;
		int j;

		vStat = StatisticNameToIndex(pStatName.trim());
		if (vStat == -1) {
			return false;
		}

		vStatIndex = getNewGeneratedIndex();

		if (pName != null && pName.length() > 0) {
			vEnd = pName;
		} else {
			vEnd = ViewerUtils.FinalPartOfString(pStatName.trim(), ".");
		}
		vNewStatName = ".Compound.Reset." + vEnd;

		if (ExistsGeneratedStatistic(vNewStatName)) {
			return false;
		}

		StatisticInfo vInfo = new GeneratedStatistic(vStatIndex,
				vNewStatName, "Reset", pStatName);
		if (vInfo != null) {
			mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);

			mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
			AddGeneratedStatistic(vNewStatName);

			vNodes = getNodeNames();

			for (int i = 0; i < vNodes.length; i++) {
				vNode = vNodes[i];
				if (vNode != null) {
					vNodeInfo = getNode(vNode);
					if (vNodeInfo != null) {
						// Add new statistics
						vSortedData = vNodeInfo.getSortedStatisticData(vStat);
						if (vSortedData != null && (vSortedData.getHighestIndex() != -1)) {
							vNewStatData = vNodeInfo.getStatisticData(vStatIndex);
							if (vNewStatData != null) {
								vSize = vSortedData.getHighestIndex();
								vFirstValue = 0;
								vObjectValues = vSortedData.getSubjects();
								vValues = new StatisticsValue[vSize + 1];
								for (j = 0; j <= vSize; j++) {
									vValues[j] = (StatisticsValue) vObjectValues[j];
								}

								// The first sample that is not the 99999.99 marker is the zero. If it
								// is null the offset stays 0 and values are copied unchanged.
								for (j = 0; j < vSize && vValues[j] != null && vValues[j].getValue() == 99999.99; j++) {
								}
								// The search also stops at the last index, so when every earlier
								// sample is a marker the offset comes from that last sample even
								// if it is a marker itself.
								if (vValues[j] != null) {
									vFirstValue = vValues[j].getValue();
								}

								for (j = 0; j <= vSize; j++) {
									if (vValues[j] != null) {
										// Markers stay markers, so unknown samples are never
										// shifted. Example: 99999.99, 40, 55 becomes 99999.99, 0,
										// 15.
										vValue = 99999.99;
										if (vValues[j].getValue() != 99999.99) {
											vValue = vValues[j].getValue() - vFirstValue;
										}
										vNew = new StatisticsValue(vValues[j].getTime(),
												vValue);
										vNewStatData.setDataPoint(j, vNew.getTime(), vNew.getValue(), vNew);
									}
								}
							}
						}
					}
				}
			}

			setModified(true);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * oldStats :: [(Int, DataPoint)] -> newStats :: [(Int, DataPoint)]
	 * oldStats {[DataPoint time value]} newStats :: {[DataPoint time value op
	 * statistic]}
	 */
	@SuppressWarnings("PMD.NcssCount")
	protected synchronized boolean AddCompoundStatisticOp(String pName,
			int pOperation, String pStatNames) {
		String vStatName1;
		String vStatName2;
		String[] vStatNames;

		int vStat1;
		int vStat2;
		double vStat2Value = 0;
		int vStatIndex;
		String vNewStatName;
		String vOperation;
		String vOp;
		NodeInfo vNodeInfo;
		DataPoints vNewStatData;
		String vNode;
		DataPoints vSortedList1;
		DataPoints vSortedList2;
		StatisticsValue vCurrent1;
		StatisticsValue vCurrent2;
		StatisticsValue vNew;
		boolean vFoundMatch;
		String vEnd;
		Object[] vSubjects1;
		Object[] vSubjects2;
		String[] vNodes;
		int index1;
		int index2 = 0;
		double vValue;
		long vStatInterval;

		final int STAT_NOT_FOUND = -1;
		final int STAT_IS_CONSTANT = -2;

		// Exactly two comma-separated operands are required; any other count returns false.
		vStatNames = ArrayUtils.StringToArray(pStatNames, ",");
		if ((vStatNames.length != 2)) {
			return false;
		}
		vStatName1 = vStatNames[0].trim();
		vStatName2 = vStatNames[1].trim();

		vStat1 = StatisticNameToIndex(vStatName1);
		vStat2 = StatisticNameToIndex(vStatName2);
		// An unknown second operand made only of digits and dots is read as a constant. Text such
		// as "" or "1.2.3" matches the pattern but fails parseDouble and returns false.
		if (vStat2 == STAT_NOT_FOUND && vStatName2.matches("[0-9.]*"))
		{
			try {
				vStat2Value = Double.parseDouble(vStatName2);
				vStat2 = STAT_IS_CONSTANT;
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}

		if (vStat1 == STAT_NOT_FOUND || vStat2 == STAT_NOT_FOUND) {
			return false;
		}

		// Operation codes 0 to 3 map to Sum, Subtraction, Product and Quotient. Any other code
		// returns false before an index is allocated.
		switch (pOperation) {
		case 0:
			vOperation = "Sum";
			vOp = "+";
			break;
		case 1:
			vOperation = "Subtraction";
			vOp = "-";
			break;
		case 2:
			vOperation = "Product";
			vOp = "*";
			break;
		case 3:
			vOperation = "Quotient";
			vOp = "/";
			break;
		default:
			return false;
		}

		vStatIndex = getNewGeneratedIndex();

		if (pName != null && pName.length() > 0) {
			vEnd = pName;
		} else {
			// The default name joins the final parts of both operands with the operator sign, so
			// it ends up as ".Compound.<operation>.<first><sign><second>".
			vEnd = ViewerUtils.FinalPartOfString(vStatName1, ".") + vOp
					+ ViewerUtils.FinalPartOfString(vStatName2, ".");
		}
		vNewStatName = ".Compound." + vOperation + "." + vEnd;

		if (ExistsGeneratedStatistic(vNewStatName)) {
			return false;
		}

		StatisticInfo vInfo = new GeneratedStatistic(vStatIndex,
				vNewStatName, vOperation, vStatName1, vStatName2);
		if (vInfo != null) {
			mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);

			mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
			AddGeneratedStatistic(vNewStatName);

			vNodes = getNodeNames();

			for (int i = 0; i < vNodes.length; i++) {
				vNode = vNodes[i];
				if (vNode != null) {
					vNodeInfo = getNode(vNode);
					if (vNodeInfo != null) {
						// The match window is half the spacing of the first two samples of the
						// first operand. Samples at 0 and 10000 give 5000, so a second-operand
						// sample matches when it lies less than 5000 away. With one sample, the
						// full start-to-stop span is used instead. A constant operand needs no
						// window.
						vStatInterval = -1;
						vSortedList2 = null;
						vSortedList1 = vNodeInfo.getSortedStatisticData(vStat1);
						if (vStat2 >= 0) {
							vSortedList2 = vNodeInfo.getSortedStatisticData(vStat2);
						}

						if (vSortedList2 != null) {
							// When either operand has no samples on a node, that node gets no
							// points.
							if ((vSortedList1.getHighestIndex() == -1 || vSortedList2.getHighestIndex() == -1)) {
								continue;
							} else if (vSortedList1.getHighestIndex() > 0) {
								double[] vTime = vSortedList1.getXValues();

								vStatInterval = (long) (vTime[1] - vTime[0]);
							} else {
								vStatInterval = (getStopTime() - getStartTime()) * 2;
							}

							vStatInterval /= 2;
						}
						// Add new statistics
						vNewStatData = vNodeInfo.getStatisticData(vStatIndex);
						// index2 is kept across the outer loop, making this a merge of two
						// time-sorted lists. Each second-operand sample is used at most once.
						// Samples that fall earlier than the current time and outside the window
						// are passed over for good.
						index2 = 0;
						vSubjects1 = vSortedList1.getSubjects();
						for (index1 = 0; index1 <= vSortedList1.getHighestIndex(); index1++) {
							vFoundMatch = false;
							vCurrent1 = (StatisticsValue) vSubjects1[index1];
							vCurrent2 = null;
							if (vSortedList2 != null) {
								vSubjects2 = vSortedList2.getSubjects();

								for (; index2 <= vSortedList2.getHighestIndex(); index2++) {
									vCurrent2 = (StatisticsValue) vSubjects2[index2];
									if (Math.abs(vCurrent2.getTime()
											- vCurrent1.getTime()) < vStatInterval) {
										// Found a match!!!
										vFoundMatch = true;
										index2++;
										break;
									} else if (vCurrent2.getTime() > vCurrent1
											.getTime()) {
										// Not found in sorted array...
										// Didn't find a match!!!
										break;
									}
								}
							} else {
								// A constant is wrapped as a sample that always matches; its time
								// -1 is not used because the output takes the first operand's
								// time.
								vCurrent2 = new StatisticsValue(-1, vStat2Value);
								vFoundMatch = true;
							}

							if (vFoundMatch) {
								// Unlike the rate, an unknown or unmatched input produces no
								// output point at all.
								if (vCurrent1 != null && vCurrent2 != null && (vCurrent1.getValue() != 99999.99)
										&& (vCurrent2.getValue() != 99999.99)) {
									vValue = 0;
									switch (pOperation) {
									case 0:
										vValue = vCurrent1.getValue()
												+ vCurrent2.getValue();
										break;
									case 1:
										vValue = vCurrent1.getValue()
												- vCurrent2.getValue();
										break;
									case 2:
										vValue = vCurrent1.getValue()
												* vCurrent2.getValue();
										break;
									case 3:
										vValue = vCurrent1.getValue()
												/ vCurrent2.getValue();
										// Division by zero, or 0 / 0, is stored as 0, so 5 / 0
										// becomes 0.
										if (Double.isNaN(vValue) || Double.isInfinite(vValue)) {
											vValue = 0;
										}
										break;
									default:
										break;
									}

									vNew = new StatisticsValue(vCurrent1.getTime(),
											vValue);
									// Points are appended, so the result holds only the matched
									// times and its positions need not line up with either
									// operand.
									vNewStatData
									.addDataPoint(vNew.getTime(), vNew.getValue(), vNew);
								}
							}
						}
					}
				}
			}

			setModified(true);

			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("PMD.NcssCount")
	protected synchronized boolean AggregateStatistic(String pName, String pStatName) {
		int vStat;
		String[] vNodes;
		DataPoints[] vStatLists;
		int vStatIndex;
		String vNewStatName;
		NodeInfo vAggregateNode;
		StatisticsValue vCurrent1;
		StatisticsValue vCurrent2 = null;
		StatisticsValue vStatValue;
		DataPoints vData;
		DataPoints vDataForNode;
		double vValue;
		String vEnd;
		Object[] vSubjects;
		Object[] vSubjectsForNode;
		DataPoints vNewStatData;
		int[] vIndices;
		int[] vSkippedStatistics;
		// Find the node with the most statistic values. This will drive the algorithm
		// because it is the most accurate.
		int vNodeWithMostStatisticValues;
		int vMost = 0;

		vStat = StatisticNameToIndex(pStatName.trim());
		if (vStat == -1) {
			return false;
		}

		// Sorted data for every node is fetched before the name checks, and node positions in
		// vStatLists follow getNodeNames.
		vNodes = getNodeNames();
		vStatLists = new DataPoints[vNodes.length];
		for (int i = 0; i < vNodes.length; i++) {
			if (vNodes[i] != null) {
				vStatLists[i] = getSortedStatisticData(vNodes[i],
						vStat);
			}
		}

		vStatIndex = getNewGeneratedIndex();

		if (pName != null && pName.length() > 0) {
			vEnd = pName;
		} else {
			vEnd = ViewerUtils.FinalPartOfString(pStatName.trim(), ".");
		}
		vNewStatName = ".Compound.Aggregate." + vEnd;

		if (ExistsGeneratedStatistic(vNewStatName)) {
			return false;
		}

		StatisticInfo vInfo = new GeneratedStatistic(vStatIndex,
				vNewStatName, "Aggregate", pStatName);
		if (vInfo != null) {
			mGeneratedStatisticsMap.put(String.valueOf(vStatIndex), vInfo);

			mGeneratedStatistics.put(vNewStatName, String.valueOf(vStatIndex));
			AddGeneratedStatistic(vNewStatName);

			vAggregateNode = getNode("Aggregate");
			if (vAggregateNode != null) {
				vNewStatData = vAggregateNode.getStatisticData(vStatIndex);

				if (vAggregateNode.getName() == null) {
					vAggregateNode.setName("Aggregate");
				}

				vIndices = new int[vStatLists.length];
				vSkippedStatistics = new int[vStatLists.length];
				for (int i = 0; i < vStatLists.length; i++) {
					vIndices[i] = 0;
					vSkippedStatistics[i] = 0;
				}
				vNodeWithMostStatisticValues = 0;
				vMost = 0;
				// Only a strictly greater highest index replaces the reference, so ties keep the
				// earliest node. When every node has at most one sample, node 0 is the reference.
				for (int i = 0; i < vStatLists.length; i++) {
					if (vStatLists[i].getHighestIndex() > vMost) {
						vMost = vStatLists[i].getHighestIndex();
						vNodeWithMostStatisticValues = i;
					}
				}

				// An empty reference series returns false, because there are no times to aggregate
				// over.
				if (vStatLists[vNodeWithMostStatisticValues].getHighestIndex() == -1) {
					return false;
				}

				long vStatInterval;
				if ((vStatLists[vNodeWithMostStatisticValues].getHighestIndex() > 0))
				{
					double[] vTime = vStatLists[vNodeWithMostStatisticValues].getXValues();

					vStatInterval = (long) (vTime[1] - vTime[0]);
				} else {
					vStatInterval = (getStopTime() - getStartTime()) * 2;
				}

				// The window is derived as in AddCompoundStatisticOp: half the reference spacing,
				// or the start-to-stop span when the reference has one sample.
				vStatInterval /= 2;

				// Each reference sample yields exactly one output point. Every other node
				// contributes at most one matched sample, found by advancing that node's own
				// cursor. Example: reference times 0 and 10000, node B at 200 with window 5000: B
				// joins the sum at time 0, then B is used up, so the point at 10000 sums the
				// reference alone.
				while (vIndices[vNodeWithMostStatisticValues] <= vStatLists[vNodeWithMostStatisticValues].getHighestIndex()) {
					vData = vStatLists[vNodeWithMostStatisticValues];
					if (vData != null) {
						vSubjects = vData.getSubjects();
						vCurrent1 = (StatisticsValue) vSubjects[vIndices[vNodeWithMostStatisticValues]];
						vCurrent2 = null;
						// The reference node's own value starts the sum, unless it is 99999.99.
						vValue = (vCurrent1.getValue() != 99999.99) ? vCurrent1.getValue() : 0;

						for (int j = 0; j < vStatLists.length; j++) {
							boolean vFoundMatch = false;
							if (j != vNodeWithMostStatisticValues) {
								vDataForNode = vStatLists[j];
								if (vDataForNode != null) {
									vSubjectsForNode = vDataForNode.getSubjects();

									while (vIndices[j] <= vStatLists[j].getHighestIndex()) {
										vCurrent2 = (StatisticsValue) vSubjectsForNode[vIndices[j]];

										// A null subject is stepped over, so the cursor moves on to
										// the next sample.
										if (vCurrent2 != null) {
											if (Math.abs(vCurrent2.getTime()-vCurrent1.getTime()) < vStatInterval) {
												// Found a match!!!
												vFoundMatch = true;
												vIndices[j]++;
												break;
											} else if (vCurrent2.getTime()> vCurrent1.getTime()) {
												// Not found in sorted array...
												// Don't increase indices[j],
												//   whenever we found a match, we know that there may be more values in the next nodes...
												break;
											} else {
												// A sample that lies before the window can never
												// match a later reference time, so it is stepped
												// past and counted in vSkippedStatistics.
												vIndices[j]++;
												vSkippedStatistics[j]++;
											}
										} else {
											vIndices[j]++;
										}
									}
								}

								if (vFoundMatch) {
									// vCurrent2 is the matched sample here, since the search broke
									// right after finding it. A marker adds nothing to the sum.
									if (vCurrent2.getValue() != 99999.99) {
										vValue += vCurrent2.getValue();
									}
								}
							}
						}

						vStatValue = new StatisticsValue(vCurrent1.getTime(),
								vValue);
						vNewStatData
						.addDataPoint(vStatValue.getTime(), vStatValue.getValue(), vStatValue);
						// The reference cursor advances only after all other nodes have been
						// scanned for the current time.
						vIndices[vNodeWithMostStatisticValues]++;
					}
				}
			}

			setModified(true);

			return true;
		} else {
			return false;
		}
	}

}
