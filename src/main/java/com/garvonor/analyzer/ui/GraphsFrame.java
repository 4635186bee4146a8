package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.Notifier;
import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.DAOUtils;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.analyzer.data.RemotePacketDAO;
import com.klg.jclass.chart.JCLabelGenerator;
import com.klg.jclass.table.JCTableDataListener;

import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * The common part of the frames that chart statistics (StatisticsFrame for a recording played
 * from a file, RealTimeFrame for the live cluster, HistoricReportFrame for a report): the data of
 * the frame (its DAO and storage), the panels (available statistics, shown statistics,
 * transactions, charts), the chart type (one chart per node or per statistic), the point size and
 * the saving of the charted statistics as text.
 */
public abstract class GraphsFrame extends AnalyzerInternalFrame implements Notifier, JCTableDataListener, ItemListener
{
	/** Chart type: one chart per node. */
	public static final int sCHART_PER_NODE = 0;

	/** The desktop this frame belongs to. */
	protected final AnalyzerDesktop mDesktop;

	/** The statistics, status and transactions the frame charts. */
	protected RemotePacketDAO mDAO = null;

	/** The packet storage behind the frame (a recording), and its file name. */
	protected IndexedCircularStorage mStorage = null;
	protected String mStorageName = null;

	/** Temporary files (File) to delete when the frame closes. */
	protected Vector mTemporaryFiles = new Vector();

	/** Set once the frame was told the connection or storage broke down. */
	protected boolean mNotified = false;

	/** Makes the time and detail labels of the charts. */
	protected LabelFactory mLabelFactory = new LabelFactory();

	/** Size of the points of the charts. */
	protected int mPointSize = 3;

	/** sCHART_PER_NODE or sCHART_PER_STATISTIC. */
	protected int mSelectedChartType = sCHART_PER_NODE;

	/** 0: statistics of a recording or report; 1: real time. */
	protected int mMode = 0;

	protected StatisticsPanel mStatisticsPanel = null;
	protected StatisticShowPanel mShowStatPanel = null;
	protected StatisticTreePanel mAvailStatPanel = null;
	protected StatisticTransactionPanel mTransactionPanel = null;

	public GraphsFrame(AnalyzerDesktop pDesktop, String pName)
	{
		super(pName);
		mDesktop = pDesktop;
	}

	public AnalyzerDesktop getDesktop()
	{
		return mDesktop;
	}

	public int getMode()
	{
		return mMode;
	}

	/**
	 * The chart type: sCHART_PER_NODE or sCHART_PER_STATISTIC.
	 */
	public int getType()
	{
		return mSelectedChartType;
	}

	/**
	 * Changes the chart type and rebuilds the charts.
	 */
	public void setType(int pType)
	{
		// The type is stored unchecked, and dataChanged(null) rebuilds the charts. setPointSize
		// works the same way.
		mSelectedChartType = pType;
		dataChanged(null);
	}

	/**
	 * Changes the size of the points and rebuilds the charts.
	 */
	public void setPointSize(int pSize)
	{
		mPointSize = pSize;
		dataChanged(null);
	}

	public StatisticShowPanel getShowStatPanel()
	{
		return mShowStatPanel;
	}

	/**
	 * The statistics (StatisticInfo) chosen in the shown-statistics table, in table order.
	 */
	protected Vector getInterestedStatistics()
	{
		Vector vResult = new Vector();
		if (mShowStatPanel != null && mShowStatPanel.getTable() != null)
		{
			// This cast assumes the table's data source is a BasicTableModel. Any other model
			// throws ClassCastException.
			BasicTableModel vModel = (BasicTableModel) mShowStatPanel.getTable().getDataSource();
			if (vModel != null)
			{
				List vRecords = vModel.getRecordList();
				for (int i = 0; i < vRecords.size(); i++)
				{
					// The Vector is new, so callers can add to or remove from it without touching
					// the model's list. The records themselves are shared.
					vResult.add(vRecords.get(i));
				}
			}
		}
		return vResult;
	}

	/**
	 * The transactions chosen in the transaction panel; empty when there are none.
	 */
	protected String[] getInterestedTransactions()
	{
		String[] vResult = null;
		if (mTransactionPanel != null)
		{
			vResult = mTransactionPanel.getSelectedTransactions();
		}
		// The result is never null, so callers can loop over it without a check.
		return (vResult != null) ? vResult : new String[0];
	}

	/**
	 * Adds the values of one statistic of one node to pTimeMap: for each time (Long, ms) a
	 * TreeMap from the statistic's name to its value (String). With pAll false only statistics
	 * shown in the shown-statistics table are taken.
	 */
	protected void ProcessStatisticToSave(String pNodeId, StatisticInfo pInfo, boolean pAll, TreeMap pTimeMap)
	{
		if (pInfo == null || mDAO == null)
			return;

		// With pAll false, a statistic must be selected in the shown panel. Without that panel,
		// nothing is saved.
		if (!pAll && (mShowStatPanel == null || !mShowStatPanel.IsSelected(pInfo.getName())))
			return;

		RemotePacketDAO.DataPoints vPoints = mDAO.getStatisticData(pNodeId, pInfo.getId());
		if (vPoints == null)
			return;

		double[] vX = vPoints.getXValues();
		// Raw values are preferred. The chart values are the fallback when there are no raw
		// values.
		double[] vY = vPoints.getRawYValues();
		if (vY == null)
			vY = vPoints.getYValues();
		if (vX == null || vY == null)
			return;

		// Reads only as many points as getSize and both arrays allow, so unused tails of the
		// arrays are never read.
		int vSize = Math.min(vPoints.getSize(), Math.min(vX.length, vY.length));
		for (int i = 0; i < vSize; i++)
		{
			// X values are millisecond times truncated to long. Statistics with a point at the
			// same millisecond share one row.
			Long vTime = Long.valueOf((long) vX[i]);
			TreeMap vStats = (TreeMap) pTimeMap.get(vTime);
			if (vStats == null)
			{
				vStats = new TreeMap();
				pTimeMap.put(vTime, vStats);
			}
			double vValue = vY[i];
			// Whole values are written without a fraction. For example, 42.0 gives "42" and 42.5
			// stays "42.5".
			vStats.put(pInfo.getName(), (vValue == Math.rint(vValue)) ? Long.toString((long) vValue) : Double.toString(vValue));
		}
	}

	/**
	 * Asks for a file and saves the statistics in it as text: per node its name, a header
	 * "millis;time;statistic;..." and a line per time. With pAll false only the shown statistics
	 * are saved.
	 */
	public void SaveStatistics(boolean pAll)
	{
		JFileChooser vChooser = ViewerUtils.getFileChooser(6, "Select a file to save to...");
		vChooser.setSelectedFile(new File("statistics.txt"));
		if (vChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;

		File vFile = vChooser.getSelectedFile();
		PrintWriter vWriter = null;
		try
		{
			vWriter = new PrintWriter(new FileOutputStream(vFile));
			// The access information is written first, so it heads the file.
			mDesktop.PrintAccessInfo(vWriter);
			WriteStatistics(vWriter, pAll);
		}
		catch (Exception e)
		{
			mDesktop.ShowError(mDesktop.getDesktopComponent(), "Could not save the statistics", e);
		}
		finally
		{
			// The writer is closed on success and failure alike. A partly written file stays on
			// disk.
			if (vWriter != null)
				vWriter.close();
		}
	}

	/**
	 * Writes the statistics of each node as SaveStatistics describes.
	 */
	protected void WriteStatistics(PrintWriter pWriter, boolean pAll)
	{
		// Recorded statistics and then generated ones go into one time map per node.
		StatisticInfo[] vInfos = mDAO.getStatisticsInfo();
		StatisticInfo[] vGenerated = mDAO.getGeneratedStatisticsInfo();
		RemotePacketDAO.NodeInfo[] vNodes = DAOUtils.getNodeNamesSortedOnRealNodeName(mDAO);
		for (int n = 0; vNodes != null && n < vNodes.length; n++)
		{
			String vNodeId = vNodes[n].getId();
			// Nodes without an id are skipped. A node without a name is headed by its id.
			if (vNodeId == null)
				continue;
			TreeMap vTimeMap = new TreeMap();
			for (int i = 0; vInfos != null && i < vInfos.length; i++)
				ProcessStatisticToSave(vNodeId, vInfos[i], pAll, vTimeMap);
			for (int i = 0; vGenerated != null && i < vGenerated.length; i++)
				ProcessStatisticToSave(vNodeId, vGenerated[i], pAll, vTimeMap);

			pWriter.print(((vNodes[n].getName() != null) ? vNodes[n].getName() : vNodeId) + "\n");

			Vector vColumns = new Vector();
			// Columns are kept in order of first appearance, with each time's names sorted. For
			// example, time 1 with {b, c} and time 2 with {a} gives the columns b;c;a.
			for (Iterator t = vTimeMap.values().iterator(); t.hasNext();)
			{
				for (Iterator s = ((TreeMap) t.next()).keySet().iterator(); s.hasNext();)
				{
					Object vName = s.next();
					if (!vColumns.contains(vName))
						vColumns.add(vName);
				}
			}
			pWriter.print("millis;time;");
			for (int j = 0; j < vColumns.size(); j++)
				pWriter.print(vColumns.get(j) + ";");
			pWriter.print("\n");

			// Rows come out in ascending time because the TreeMap has Long keys. A statistic with
			// no value at a time leaves an empty field between the semicolons.
			for (Iterator t = vTimeMap.keySet().iterator(); t.hasNext();)
			{
				Long vTime = (Long) t.next();
				TreeMap vStats = (TreeMap) vTimeMap.get(vTime);
				pWriter.print(vTime + ";" + mLabelFactory.createTimeLabel(vTime) + ";");
				for (int j = 0; j < vColumns.size(); j++)
				{
					Object vValue = vStats.get(vColumns.get(j));
					pWriter.print(((vValue != null) ? vValue.toString() : "") + ";");
				}
				pWriter.print("\n");
			}
		}
	}

	/**
	 * Makes the time labels of the x axis from the x values (ms).
	 */
	public class StatisticLabelGenerator implements JCLabelGenerator
	{
		public Object makeLabel(double pValue, int pPrecision)
		{
			// Chart x values are milliseconds, truncated to long for the label.
			return mLabelFactory.createTimeLabel(Long.valueOf((long) pValue));
		}
	}
}
