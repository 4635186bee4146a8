/*
 * Builds a Swing panel that stacks statistic charts in a vertical split pane: the first shown
 * chart goes on top and the rest go below. Every shown chart is kept on one shared X range, driven
 * by the zoom buttons, by zoom callbacks from the charts and by a horizontal scroll bar. In the
 * field version, node charts are filtered by a list of system ids picked through a role combo. A
 * Legend menu toggles named data views. Those choices are kept in a map and applied again each
 * time setCharts runs. Nested actions and a popup menu cover printing, zoom, point size, Y axis,
 * chart layout and saving. Zooming and scrolling act only on the array passed to setCharts, and
 * mFirstChart is the reference for start and stop times.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.RemotePacketDAO;
import com.garvonor.remote.api.NodeStatusInformation;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.TableDataModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Listens in four roles: chart zoom callbacks, adjustments of the bottom scroll bar, resizes of
 * the top chart's wrapper panel, and DAO changes. It is registered with the DAO in the
 * constructor.
 */
public class StatisticsPanel extends JPanel
	implements AnalyzerChart.ZoomListener, AdjustmentListener, ComponentListener,RemotePacketDAO.DAOListener
{
	/**
	 * Type codes understood by StatisticChartPopup.getItem. Any other value makes getItem return
	 * null.
	 */
	public static final int sMENU_ITEM = 0;
	public static final int sMENU_RADIO = 1;
	public static final int sMENU_MENU = 3;
	/**
	 * Used as the first, blank entry of the node selection combo and as the default scale suffix
	 * when printing.
	 */
	public static final String sEMPTY = "";
	/**
	 * Combo entry that makes setVisibility open a checkbox dialog instead of applying a fixed
	 * filter.
	 */
	public static final String sCUSTOM = "Custom...";

	private final AnalyzerDesktop mDesktop;
	private final RemotePacketDAO mDAO;
	final GraphsFrame mStatisticsFrame;
	/**
	 * Maps a data view name to a Boolean "shown" flag. ShowHideGraphs and CreateLegendMenu read
	 * it, so a user's legend choice survives each rebuild of the charts.
	 */
	private final Map mStatsMap;
	private final JToolBar mButtonPanel = new JToolBar();
	private JPanel mTop = new JPanel(new GridLayout(0,1));
	private JPanel mBottom = new JPanel(new GridLayout(0,1));
	/**
	 * The top half holds the first shown chart and the bottom half stacks all the others, one per
	 * grid row.
	 */
	private JSplitPane mSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mTop, mBottom);
	private JButton mZoomIn = new JButton(new ZoomInAction(this));
	private JButton mZoomOut = new JButton(new ZoomOutAction(this));
	private JLabel mSelected = new JLabel("Selected nodes: ");
	private JComboBox mSelection = new JComboBox();
	private StatisticsPanel.StatisticChartPopup mPopupMenu = null;
	/**
	 * A value of -1 means not yet known. The first setCharts call sets it from the first chart's
	 * preferred height, and ResizeCharts later records wherever the user left the divider.
	 */
	private int mDividerLocation = -1;
	private JScrollPane mScroll = new JScrollPane(mSplitPane); //scroll bar for charts
	/**
	 * Its value is an offset from the first chart's start time, not an absolute time.
	 * SetChartsToSameXAxis replaces this initial 0..10 range.
	 */
	private JScrollBar mScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 10, 0, 10);
	private JMenu mLegendMenu = new JMenu("Legend");
	private MouseAdapter mMouseListener = null;
	/**
	 * Replaced as a whole by setCharts. Entries may be null and are skipped everywhere.
	 */
	private AnalyzerChart [] mCharts = null;
	/**
	 * The first chart actually shown. Its start and stop times and its X width are the reference
	 * for the scroll bar and for zooming.
	 */
	private AnalyzerChart mFirstChart = null;
	/**
	 * Collects the wrapper panel of every shown chart, the top one included.
	 */
	private ArrayList mBottomCharts = new ArrayList();
	/**
	 * A null list means no filter is applied. An empty list makes setCharts hide the whole split
	 * pane.
	 */
	private Vector mVisibility = null;
	private boolean mZoomSupport = true;
	/**
	 * Per-chart combos are built only when this constructor flag and the pCombo argument of
	 * setCharts are both true.
	 */
	private boolean mCombo = false;
	private JComboBox [] mCombos = null;
	/**
	 * When zoomed, setCharts restores mZoomStart..mZoomStop instead of the first chart's full
	 * range.
	 */
	private boolean mZoomed = false;
	private double mZoomStart = 0.0;
	private double mZoomStop  = 0.0;

	public StatisticsPanel(AnalyzerDesktop pDesktop,
		RemotePacketDAO pDAO, GraphsFrame pStatFrame)
	{
		// Defaults to no per-chart combos and no zoom buttons.
		this(pDesktop, pDAO, pStatFrame, false, false);
	}
	public StatisticsPanel(AnalyzerDesktop pDesktop,
		RemotePacketDAO pDAO, GraphsFrame pStatFrame, boolean pCombo, boolean pZoomSupport)
	{		
		mDesktop = pDesktop;
		mDAO = pDAO;
		mStatisticsFrame = pStatFrame;
		mCombo = pCombo;
		mZoomSupport = pZoomSupport;
		mStatsMap = new HashMap();
		// The popup's InitGUI reads isZoomSupported and getFrameMode through this panel. Because
		// of that, mZoomSupport and mStatisticsFrame must already be assigned at this point.
		mPopupMenu = new StatisticChartPopup(this,"statistic",this);
		InitGUI();
		mDAO.addDAOListener(this);
	}

	public GraphsFrame getFrame(){return mStatisticsFrame;}
	/**
	 * Returns 0 when there is no frame. Mode 0 enables the per-statistic layout and the on-demand
	 * loading of status and watch data.
	 */
	public int getFrameMode()
	{
		if (mStatisticsFrame != null)
		{
			return mStatisticsFrame.getMode();
		}
		return 0;
	}
	private void InitGUI()
	{
		CreateActions();
		setLayout(new BorderLayout());
		mButtonPanel.setFloatable(false);
		// Fills the combo with a blank entry, then one entry per viewable role with its first
		// letter capitalised (for example "backup" becomes "Backup role"), then Spare, All and
		// Custom.
		if (ViewerUtils.isFieldVersion()&&(mSelection!=null))
		{
			mSelection.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent pAction)
				{
					if (pAction != null)
					{
						// Every combo selection, the blank entry included, goes through
						// setVisibility.
						String vSelected = (String)mSelection.getSelectedItem();
						if (vSelected != null)
						{
							setVisibility(vSelected);
						}
					}
				}
			});
			Set vViewableRoles = mDesktop.getConnectionManager().getClient().getViewableRoles();
			mSelection.addItem(sEMPTY);
			if (vViewableRoles != null)
			{
				for (Iterator vIter = vViewableRoles.iterator();vIter.hasNext();)
				{
					String vRole = (String)vIter.next();
					vRole = vRole.substring(0,1).toUpperCase() + vRole.substring(1);
					mSelection.addItem(vRole + " role");
				}
			}
			mSelection.addItem("Spare");
			mSelection.addItem("All");
			mSelection.addItem(sCUSTOM);
			// A fixed preferred and maximum size of 125x30 keeps the toolbar from stretching the
			// combo across the free space.
			Dimension vSize = new Dimension(125,30);
			mSelection.setPreferredSize(vSize);
			mSelection.setMaximumSize(vSize);
			mSelection.setSize(vSize);
		}
		if (mZoomSupport)
		{
			mZoomIn.setMargin(new Insets(0,0,0,0));
			mZoomOut.setMargin(new Insets(0,0,0,0));
			mButtonPanel.add(mZoomIn);
			mButtonPanel.add(mZoomOut);
		}
		if (ViewerUtils.isFieldVersion())
		{
			// The glue pushes the label and the combo to the right end of the toolbar.
			mButtonPanel.add(Box.createHorizontalGlue());
			mButtonPanel.add(mSelected);
			mButtonPanel.add(mSelection);
		}
		add(mButtonPanel, BorderLayout.NORTH);
		add(mScroll, BorderLayout.CENTER);
		add(mScrollBar, BorderLayout.SOUTH);
		mScrollBar.addAdjustmentListener(this);
		mScroll.setOpaque(true);
		// Horizontal movement is done by mScrollBar, which shifts the charts' X ranges instead of
		// scrolling pixels.
		mScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		mSplitPane.setOpaque(true);
		CreateMenu();
		// These two views start hidden until the user ticks them in the Legend menu.
		mStatsMap.put("Status Changes",new Boolean(false));
		mStatsMap.put("Watches Triggered",new Boolean(false));
	}
	public JToolBar getButtonPanel(){return mButtonPanel;}
	/**
	 * Rebuilds mVisibility as a list of chart system ids, then calls dataChanged(null) on the
	 * frame. setCharts reads the list on the next rebuild. Nothing happens while no charts are
	 * set.
	 */
	public void setVisibility(String pSelected)
	{
		if (mCharts != null)
		{
			if (mVisibility == null)
			{
				mVisibility = new Vector();
			}
			// All: every non-null chart's id, in array order.
			if (pSelected.equalsIgnoreCase("All"))
			{
				mVisibility.clear();
				for (int i = 0; i<mCharts.length;i++)
				{
					if (mCharts[i] != null)
					{
						mVisibility.add(mCharts[i].getSystemId());
					}
				}
			}
			else if (pSelected.equalsIgnoreCase(sCUSTOM))
			{
				// Custom: the ids of the charts shown now are added first. Then a dialog opens
				// with one checkbox per chart, each ticked as the chart is shown. On OK the list
				// is replaced by the ticked ids; otherwise it keeps what was added here.
				for (int i = 0; i<mCharts.length;i++)
				{
					if ((mCharts[i] != null)&&(mCharts[i].isVisible()))
					{
						mVisibility.add(mCharts[i].getSystemId());
					}
				}
				CheckBoxesPanel vAvailable = new CheckBoxesPanel("Charts");
				if (vAvailable != null)
				{
					for (int i = 0; i<mCharts.length;i++)
					{
						if (mCharts[i] != null)
						{
							vAvailable.AddCheckBox(mCharts[i].getSystemId(),
								mCharts[i].getName(), mCharts[i].isVisible());
						}
					}
					int vReturned = AnalyzerDialog.showOptionDialog(mDesktop.getDesktopComponent(), vAvailable,
						"Choose charts to be displayed", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,  null, null);
					if (vReturned == JOptionPane.OK_OPTION)
					{
						mVisibility.clear();
						for (int i = 0; i<mCharts.length;i++)
						{
							if (mCharts[i] != null)
							{
								String vId = mCharts[i].getSystemId();
								if (vId != null)
								{
									JCheckBox vChartBox = vAvailable.getCheckBox(vId);
									if ((vChartBox != null)&&(vChartBox.isSelected()))
									{
										mVisibility.add(vId);
									}
								}
							}
						}
					}
				}
			}
			else if (pSelected.length() > 0)
			{
				// A role entry loses its suffix and is lower-cased, so "Backup role" becomes
				// "backup". That value is then searched for, case-sensitively, inside each chart's
				// node roles string. Spare matches only when the whole roles string equals the
				// spare role constant, ignoring case.
				int vRoleIdx = pSelected.indexOf(" role");
				if (vRoleIdx > 0)
				{
					pSelected = pSelected.substring(0,vRoleIdx).toLowerCase();//without appendix " role"
				}

				mVisibility.clear();
				for (int i = 0; i<mCharts.length;i++)
				{
					if (mCharts[i] != null)
					{
						String vNodeRoles = mCharts[i].getNodeRoles();
						if (vNodeRoles != null)
						{
							if (pSelected.equalsIgnoreCase("Spare")&&vNodeRoles.equalsIgnoreCase(NodeStatusInformation.kSPARE_NODE_ROLE))
							{
								mVisibility.add(mCharts[i].getSystemId());
							}
							else if (vNodeRoles.indexOf(pSelected)>=0)
							{
								mVisibility.add(mCharts[i].getSystemId());
							}
						}
					}
				}
			}
			mStatisticsFrame.dataChanged(null);
		}
	}
	public boolean isZoomSupported(){return mZoomSupport;}
	public Vector getVisibility(){return mVisibility;}
	private void CreateActions()
	{
	}

	/**
	 * Only sets the mnemonic. The menu items are rebuilt by CreateLegendMenu on each setCharts.
	 */
	private void CreateMenu()
	{
		mLegendMenu.setMnemonic('L');
	}

	public AnalyzerChart [] getCharts(){return mCharts;}

	public StatisticsPanel.StatisticChartPopup getPopupMenu(){return mPopupMenu;}
	/**
	 * Returns null for an index out of range, before any combos exist, or for a chart that was
	 * hidden or built without a combo.
	 */
	public JComboBox getCombo(int pChartNumber)
	{
		if ((mCombos != null)&&(pChartNumber>=0)&&(pChartNumber< mCombos.length))
		{
			return mCombos[pChartNumber];
		}
		return null;
	}
	public void setCharts(AnalyzerChart [] pCharts, int pType)
	{
		setCharts(pCharts, pType, false);
	}
	/**
	 * Clears both halves and the legend, then detaches the old charts from this panel's zoom and
	 * mouse listeners and nulls their slots. Next it lays out each shown chart with a title bar,
	 * restores the X range, and rebuilds the Legend menu.
	 */
	public void setCharts(AnalyzerChart [] pCharts, int pType, boolean pCombo)
	{
		mTop.removeAll();
		mBottom.removeAll();
		mLegendMenu.removeAll();
		mCombos = null;
		// The node selection controls show only for chart type 0.
		mSelected.setVisible(pType == 0);
		mSelection.setVisible(pType == 0);
		if (mCharts != null)
		{
			for (int i = 0; i<mCharts.length;i++)
			{
				if (mCharts[i]!=null)
				{
					mCharts[i].setZoomListener(null);
					mCharts[i].removeMouseListener(mMouseListener);
					mCharts[i] = null;
				}
			}
		}
		mCharts = pCharts;
		mFirstChart = null;
		mBottomCharts.clear();
		if (mVisibility != null)
		{
			// An empty filter hides the split pane and returns before any chart is added. mCombos
			// stays null and the Legend menu stays empty.
			boolean vShow = mVisibility.size() != 0;
			mSplitPane.setVisible(vShow);
			mTop.setVisible(vShow);
			mBottom.setVisible(vShow);
			if (!vShow)
			{
				return;//no charts
			}
		}
		if ((mCharts != null)&&(mCharts.length > 0))
		{
			// Indexed like mCharts, so getCombo(i) belongs to chart i.
			mCombos = new JComboBox[mCharts.length];
			int vCount = 0;
			for (int i = 0; i<mCharts.length;i++)
			{
				if (mCharts[i]!=null)
				{
					JPanel vChart = new JPanel(new BorderLayout());
					final AnalyzerChart vFinal = mCharts[i];

					// Applies the remembered legend choices before the chart is shown.
					ShowHideGraphs(vFinal);
					String vChartId = vFinal.getSystemId();
					String vChartName = vFinal.getName();
					boolean vShow = true;
					// The visibility filter applies only to sCHART_TYPE_NODE charts that have an id. All
					// other charts are always shown.
					if ((mCharts[i].getType() == AnalyzerChart.sCHART_TYPE_NODE)&&(vChartId!=null)&&
						(mVisibility != null))
					{
						vShow = mVisibility.contains(vChartId);
					}
					vFinal.setVisible(vShow);
					if (vShow)
					{
						ColorLabel vLabel = new ColorLabel(vChartName, Color.blue);
						vLabel.setHorizontalAlignment(SwingConstants.CENTER);
						vLabel.setBackground(Color.white);
						vLabel.setOpaque(true);
						JPanel vTitleArea = new JPanel(new FlowLayout(FlowLayout.LEFT));
						vTitleArea.setBackground(Color.white);
						if (mCombo&&pCombo)
						{
							mCombos[i] = new JComboBox();
							mCombos[i].setBackground(Color.white);
							mCombos[i].addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent pAction)
								{
									if (pAction != null)
									{
										JComboBox vCombo = (JComboBox)pAction.getSource();
										if (vCombo != null)
										{
											// Combo items are expected to be AbstractActions. The
											// chosen action runs, then the combo resets to its
											// first entry.
											AbstractAction vAction = (AbstractAction)vCombo.getSelectedItem();
											if (vAction != null)
											{
												vAction.actionPerformed(null);
											}
											vCombo.setSelectedIndex(0);
										}
									}
								}
							});
							vTitleArea.add(mCombos[i]);
						}
						vTitleArea.add(vLabel);
						// Each shown chart gets its own print button, which prints this wrapper
						// panel.
						vTitleArea.add(new JButton(new PrintAction(this,vChart)));
						vChart.add(vTitleArea, BorderLayout.NORTH);
						// Zooming any chart calls zoomPerformed, which syncs all the others.
						vFinal.setZoomListener(this);
						vChart.add(vFinal, BorderLayout.CENTER);
						// The first shown chart goes on top and is watched for resizes. The
						// divider sits at its preferred height the first time and keeps the
						// recorded position after that.
						if (vCount == 0)
						{
							mFirstChart = vFinal;
							vChart.addComponentListener(this);
							mTop.add(vChart);
							if (mDividerLocation < 0)
							{
								Dimension vDim = mFirstChart.getPreferredSize();
								if (vDim != null)//just fits the size
								{
									mDividerLocation = vDim.height;
								}
							}
							mSplitPane.setDividerLocation(mDividerLocation);
						}
						else
						{
							vChart.add(new JSeparator(), BorderLayout.SOUTH);
							mBottom.add(vChart);
						}
						mBottomCharts.add(vChart);
						vCount++;
					}
				}
			}
			CreateLegendMenu();
			revalidate();
			// Restores either the saved zoom or the first chart's full range. This is skipped when
			// start is not before stop.
			if (mFirstChart != null)
			{
				double vStartTime = mFirstChart.getStartTime();
				double vStopTime = mFirstChart.getStopTime();
				if (mZoomed)
				{
					vStartTime = mZoomStart;
					vStopTime = mZoomStop;
				}
				if (vStartTime < vStopTime)
				{
					SetChartsToSameXAxis(vStartTime, vStopTime);
				}
			}
		}
	}
	private AnalyzerChart getFirstVisibleChart()
	{
		return mFirstChart;
	}
	/**
	 * Items are taken from the first shown chart's data views only. Toggling one calls
	 * setStatisticVisible by name, which reaches every chart through ShowHideGraphs.
	 */
	private void CreateLegendMenu()
	{
		mLegendMenu.removeAll();
		if (mCharts == null)
		{
			return;
		}
		if (mCharts.length > 0)
		{
			AnalyzerChart vChart = getFirstVisibleChart();
			if (vChart != null)
			{
				List vViewList = vChart.getDataView();
				if (vViewList != null)
				{
					for (Iterator iter = vViewList.iterator(); iter.hasNext(); )
					{
						ChartDataView vView = (ChartDataView)iter.next();
						if (vView != null)
						{
							String vName = vView.getName();
							JCheckBoxMenuItem vItem = new JCheckBoxMenuItem(vName, true);
							vItem.addActionListener(new ChartAction(this, vName));
							mLegendMenu.add(vItem);
							// Views with at least one series take their first series' line colour
							// and any remembered choice. Other views stay checked.
							if (vView.getNumSeries() > 0)
							{
								vItem.setForeground(vView.getSeries(0).getStyle().getLineColor());
								Boolean vOldVal = (Boolean) mStatsMap.get(vName);
								if (vOldVal != null)//set last user choice
								{
									vItem.setSelected(vOldVal.booleanValue());
								}
							}
						}
					}
				}
			}
		}
	}
	public JMenu getLegendMenu(){return mLegendMenu;}
	/**
	 * The chart that raised the zoom is not used. The range is saved so that setCharts can restore
	 * it after a rebuild.
	 */
	public void zoomPerformed(AnalyzerChart pChart, double pStart, double pStop)
	{
		if (mCharts != null)
		{
			mZoomed = true;
			mZoomStart = pStart;
			mZoomStop = pStop;
			SetChartsToSameXAxis(mZoomStart, mZoomStop);
		}
	}

	/**
	 * Applies the range to shown charts, then maps it onto the scroll bar relative to the first
	 * chart. With start 1000, stop 5000 and a zoom of 2000..3000, the value is 1000, the extent
	 * 1000 and the maximum 4000. Exceptions are passed to ViewerUtils.Debug.
	 */
	private void SetChartsToSameXAxis(double pStart, double pStop)
	{
	   //force all charts to the same X-axis values
		if (mCharts != null)
		{
			try
			{
				for (int i = 0; i<mCharts.length;i++)
				{
					if ((mCharts[i]!=null)&&(mCharts[i].isVisible()))
					{
						mCharts[i].setXMinMax(pStart,pStop);
					}
				}
				if (mFirstChart != null)
				{
					long vStartTime = mFirstChart.getStartTime();//reference start
					long vStopTime = mFirstChart.getStopTime();//reference stop
					long vValue = (long)Math.floor(pStart) - vStartTime;
					long vWidth = (long)Math.floor(pStop-pStart);
					mScrollBar.setValues((int)vValue, (int)vWidth,0,(int)(vStopTime-vStartTime));
				}
			}
			catch (Exception ignore)
			{
				ViewerUtils.Debug(ignore);
			}
		}
	}
	/**
	 * Turns the bar's offset back into an absolute time by adding the first chart's start, and
	 * keeps that chart's current width. With start 1000, value 1500 and width 1000, every non-null
	 * chart shows 2500..3500.
	 */
	public void adjustmentValueChanged(AdjustmentEvent pEvent)
	{
		if (pEvent != null)
		{
			Object vSource = pEvent.getSource();
			if (vSource == mScrollBar)
			{
				double vNewVal = pEvent.getValue();
				if (mCharts != null)
				{
					AnalyzerChart vFirst = getFirstVisibleChart();
					if (vFirst != null)
					{
						double mStartTime = vFirst.getStartTime();
						vNewVal = vNewVal + mStartTime;
						double vWidth = vFirst.getXMax()-vFirst.getXMin();
						for (int i = 0; i<mCharts.length;i++)
						{
							if (mCharts[i]!=null)
							{
								mCharts[i].setXMinMax(vNewVal, vNewVal+vWidth);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Registered only on the top chart's wrapper. The first chart's height is read now and copied
	 * to all charts in a later event, after the current layout pass.
	 */
	public void componentResized(ComponentEvent pEvent)
	{
		if (pEvent != null)
		{
			if (mFirstChart != null)
			{
				final Dimension vNewSize = mFirstChart.getSize();
				if (mCharts != null)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							ResizeCharts(vNewSize.height);
						}
					});
				}
			}
		}
	}
	public void componentMoved(ComponentEvent pIgnore){}
	public void componentShown(ComponentEvent pIgnore){}
	public void componentHidden(ComponentEvent pIgnore){}
	/**
	 * DAO change notifications trigger nothing in this panel.
	 */
	public void changePerformed(RemotePacketDAO pDAO)
	{
	}
	/**
	 * Point size is set on the frame, not on the charts.
	 */
	private void DoChangePointSize(int pSize)
	{
		if (mStatisticsFrame != null)
		{
			mStatisticsFrame.setPointSize(pSize);
		}
	}
	/**
	 * A null chart means every chart. The Y-axis lock is cleared and the frame is asked to
	 * refresh.
	 */
	final void doResetAxis(AnalyzerChart pChart)
	{
		if (pChart != null)
		{
			pChart.setYAxisLocked(false);
		}
		else
		{
			for (int i = 0; i < mCharts.length;i++)
			{
				if (mCharts[i] != null)
				{
					mCharts[i].setYAxisLocked(false);
				}
			}
		}
		mStatisticsFrame.dataChanged(null);
	}
	/**
	 * The dialog starts from the given chart, or from the first shown chart when none is given.
	 * Nothing happens when neither exists.
	 */
	final void doChangeAxis(AnalyzerChart pChart)
	{
		AnalyzerChart vChart = (pChart != null ? pChart : getFirstVisibleChart());
		if (vChart == null)
		{
			return;
		}
		ChangeAxis vUi = new ChangeAxis(vChart);
		String [] vOptions = {"OK", "Cancel"};
		int vResult = AnalyzerDialog.showOptionDialog(mDesktop.getDesktopComponent(), vUi, "Axis...",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, vOptions, vOptions[0]);
		// Index 0 is "OK" in vOptions. Cancel (1) and closing the dialog (-1) leave the axes as
		// they are.
		if (vResult != 0)
		{
			return;
		}
		// With no chart given, all charts get the same Y range and scale and are locked.
		// doResetAxis clears that lock.
		if (pChart == null)
		{
			for (int i = 0; i<mCharts.length;i++)
			{
				if (mCharts[i] != null)
				{
					mCharts[i].setYMinMax(vUi.getMin(), vUi.getMax(),
						vUi.isLogaritmic());
					mCharts[i].setYAxisLocked(true);
				}
			}
		}
		else
		{
			vChart.setYMinMax(vUi.getMin(), vUi.getMax(),
				vUi.isLogaritmic());
			vChart.setYAxisLocked(true);
		}
	}
	/**
	 * Halves the window and keeps its left edge, so 2000..4000 becomes 2000..3000. With no first
	 * chart the range is 0..0.
	 */
	private void DoZoomIn()
	{
		if ((mCharts != null)&&(mCharts.length>0))
		{
			double vStart = 0.0;
			double vEnd   = 0.0;
			AnalyzerChart vChart = getFirstVisibleChart();
			if (vChart != null)
			{
				vStart = vChart.getXMin();
				vEnd   = vChart.getXMax();
			}
			zoomPerformed(vChart, vStart, (vStart+vEnd)/2.0);
		}
	}
	/**
	 * Doubles the window and keeps its left edge, so 2000..3000 becomes 2000..4000.
	 */
	private void DoZoomOut()
	{
		if ((mCharts != null)&&(mCharts.length > 0))
		{
			double vStart = 0.0;
			double vEnd = 0.0;
			AnalyzerChart vChart = getFirstVisibleChart();
			if (vChart != null)
			{
				vStart = vChart.getXMin();
				vEnd = vChart.getXMax();
			}
			zoomPerformed(vChart, vStart, vStart+(vEnd-vStart)*2.0);
		}
	}
	/**
	 * Clears the saved zoom and returns to the first chart's full range.
	 */
	final void ZoomOut()
	{
		if (mCharts != null)
		{
			mZoomed = false;
			AnalyzerChart vFirst = getFirstVisibleChart();
			if (vFirst != null)
			{
				long vStartTime = vFirst.getStartTime();
				long vStopTime = vFirst.getStopTime();
				SetChartsToSameXAxis(vStartTime, vStopTime);
			}
		}
	}
	/**
	 * Keeps the width and sets both the preferred and the current size. Layout uses the preferred
	 * size on revalidate, and the current size is right until then.
	 */
	private void ResizeChart(AnalyzerChart pChart, int pHeight)
	{
		if (pChart != null)
		{
			Dimension vDim = pChart.getSize();
			vDim.height = pHeight;
			pChart.setPreferredSize(vDim);
			pChart.setSize(vDim);
		}
	}
	private void ResizeCharts(int pHeight)
	{
	   //set same height for all charts
		if (mCharts != null)
		{
			for (int i = 0; i<mCharts.length;i++)
			{
				ResizeChart(mCharts[i],pHeight);
			}
			// Records the divider so the next setCharts puts it back. The unit increment is a
			// quarter of the chart height, for example 200 px gives 50 px per step.
			mDividerLocation = mSplitPane.getDividerLocation();
			mScroll.getVerticalScrollBar().setUnitIncrement(pHeight/4);
		}
		revalidate();
	}

	/**
	 * Views that have no entry in mStatsMap keep their current visibility.
	 */
	private void ShowHideGraphs(AnalyzerChart pChart)
	{
		if (pChart != null)
		{
			List vViewList = pChart.getDataView();
			if (vViewList != null)
			{
				for (Iterator iter = vViewList.iterator(); iter.hasNext(); )
				{
					ChartDataView vView = (ChartDataView)iter.next();
					String vName = vView.getName();
					Boolean vShowFlag = (Boolean)mStatsMap.get(vName);
					if (vShowFlag != null)
					{
						vView.setVisible(vShowFlag.booleanValue());
					}
				}
			}
		}
	}

	/**
	 * Stores the choice by name. In frame mode 0, turning on Status Changes or Watches Triggered
	 * makes the DAO load any missing data, and the whole frame refreshes. In every other case only
	 * the views on the current charts are toggled.
	 */
	public void setStatisticVisible(String pName, boolean pVisible)
	{
		if (pName != null)
		{
			boolean vTriggerFrame = false;
			if (mStatsMap.containsKey(pName))
			{
				mStatsMap.remove(pName);
			}
			mStatsMap.put(pName, new Boolean(pVisible));
			if (pName.equalsIgnoreCase("Status Changes")&&
				(getFrameMode() == 0)&&
				pVisible&&(mDAO != null)&&(!mDAO.IsSTATUSAvailable()))
			{
				mDAO.MakeStatusAvailable();
				vTriggerFrame = true;
			}
			if (pName.equalsIgnoreCase("Watches Triggered")&&
				(getFrameMode() == 0)&&
				pVisible&&(mDAO != null)&&(!mDAO.IsWATCHESAvailable()))
			{
				mDAO.MakeWatchesAvailable();
				vTriggerFrame = true;
			}
			if (vTriggerFrame)
			{
				mStatisticsFrame.dataChanged(null);
			}
			else if (mCharts != null)
			{
				for (int i = 0; i<mCharts.length;i++)
				{
					ShowHideGraphs(mCharts[i]);
				}
			}
		}
	}

	/**
	 * Prints the chart with the legend rows drawn beneath it. The extra height is 10 plus (rows +
	 * 1) font heights, so 3 rows at 15 px need 70 px.
	 */
	private class PrintableChart extends PrintableComponent
	{
		private JCTable mLegend = null;

		public PrintableChart(Component pChart, JCTable pLegend)
		{
			super(pChart);
			mLegend = pLegend;
		}
		protected int getExtraDrawHeight()
		{
			if (mLegend != null)
			{
				TableDataModel vModel = mLegend.getDataSource();
				if (vModel != null)
				{
					int vNofRows = vModel.getNumRows();
					if (vNofRows > 0)
					{
						Font vFont = new Font("Courier", Font.BOLD, 12);
						FontMetrics vMetrics = StatisticsPanel.this.getFontMetrics(vFont);
						int vFontHeight = vMetrics.getHeight();
						return 10+(1+vNofRows)*vFontHeight;
					}
				}
			}
			return 0;
		}
		protected void DrawExtraInformation(Graphics pGraphics)
		{
			if (mLegend != null)
			{
				TableDataModel vModel = mLegend.getDataSource();
				Graphics2D vGraphics = (Graphics2D)pGraphics;
				if (vGraphics != null)
				{
					// The index is floor(log10(scaling)) + 6. A scaling of 1000 gives 3 + 6 = 9,
					// which is "1,000.0". A scaling of 0.01 gives 4, which is "0.01". A scaling of
					// 1 gives 6, which adds no suffix.
					String [] vScale = new String[13];
					vScale[0]="0.000001";
					vScale[1]="0.00001";
					vScale[2]="0.0001";
					vScale[3]="0.001";
					vScale[4]="0.01";
					vScale[5]="0.1";
					vScale[6]="1.0";
					vScale[7]="10.0";
					vScale[8]="100.0";
					vScale[9]="1,000.0";
					vScale[10]="10,000.0";
					vScale[11]="100,000.0";
					vScale[12]="1,000,000.0";
					Font vFont = new Font("Courier", Font.BOLD, 12);
					FontMetrics vMetrics = StatisticsPanel.this.getFontMetrics(vFont);
					int vFontHeight = vMetrics.getHeight();
					vGraphics.setFont(vFont);
					int vNofRows = vModel.getNumRows();
					for (int i = 0; i < vNofRows; i++)
					{
						int vX = 10;
						// Rows start one line below the chart plus 10 px, matching the (1 + rows)
						// lines counted in getExtraDrawHeight.
						int vY = mComponent.getHeight()+10+(i+1)*vFontHeight;
						StatisticInfo vInfo = (StatisticInfo)
							vModel.getTableDataItem(i, 0);
						if (vInfo != null)
						{
							vGraphics.setColor(vInfo.getColor());
							// The colour swatch is a square 80% of the font height (15 px gives 12
							// px). The text starts two font heights to the right of it.
							int vRectangle = vFontHeight*80/100;
							vGraphics.fillRect(vX,vY-vRectangle,vRectangle, vRectangle);
							vX+=2*vFontHeight;
							String vScaleDisplay = sEMPTY;
							double vFactor = vInfo.getScaling();
							double vExponent = Math.log10(vFactor);
							int vInt = (int)Math.floor(vExponent)+6;
							if (vInt != 6)
							{
								vScaleDisplay = " (scaled: "+
									vScale[vInt]+")";
							}

							vGraphics.drawString(vInfo.getDisplayName() +" "+
									vInfo.getUnit()+vScaleDisplay, vX, vY);
						}
					}
				}
			}
		}
	}

	/**
	 * Loads its icon relative to a class that is looked up once and cached. The text "Print" is
	 * shown only when the image is missing. Ctrl+P is the accelerator.
	 */
	static class PrintAction extends AbstractAction
	{
		private final JPanel mChart;
		private final StatisticsPanel mOwner;

		public PrintAction(StatisticsPanel pOwner, JPanel pChart)
		{
			super("");
			mOwner = pOwner;
			mChart = pChart;
			URL vUrl = ((sAnalyzerClass==null)?(sAnalyzerClass=classForName("com.garvonor.analyzer.Analyzer")):sAnalyzerClass).
				getResource("images/printer.gif");
			if (vUrl != null)
			{
				putValue(SMALL_ICON, new ImageIcon(vUrl));
			}
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK, false));
			putValue(SHORT_DESCRIPTION, "Print");
			putValue(LONG_DESCRIPTION, "Print");
			if (vUrl == null)
			{
				putValue(NAME, "Print");
			}
		}

		public void actionPerformed(ActionEvent pEvent)
		{
			// The legend comes from the frame's statistics table. When it is null, only the chart
			// is printed.
			JCTable vLegend = null;
			if (mOwner.mStatisticsFrame != null)
			{
				StatisticShowPanel vStats = mOwner.mStatisticsFrame.getShowStatPanel();
				if (vStats != null)
				{
					vLegend = vStats.getTable();
				}
			}
			PrintableComponent.PrintComponent(mOwner.new PrintableChart(mChart,vLegend));
		}
	}
	/**
	 * Cached on first use by all three icon-loading actions.
	 */
	static Class sAnalyzerClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
	 * be called inside constructor expressions.
	 */
	static Class classForName(String pName)
	{
		try
		{
			return Class.forName(pName);
		}
		catch (ClassNotFoundException pException)
		{
			throw new NoClassDefFoundError(pException.getMessage());
		}
	}
	/**
	 * The action name is the statistic name. Only events whose source is a checkbox menu item have
	 * any effect.
	 */
	static class ChartAction extends AbstractAction
	{
		private final StatisticsPanel mOwner;

		public ChartAction(StatisticsPanel pOwner, String pName)
		{
			super(pName);
			mOwner = pOwner;
		}
		public void actionPerformed(ActionEvent pEvent)
		{
			Object vSource = pEvent.getSource();
			String vStatName = (String)getValue(NAME);
			if (vSource instanceof JCheckBoxMenuItem)
			{
				JCheckBoxMenuItem vItem = (JCheckBoxMenuItem)vSource;
				mOwner.setStatisticVisible(vStatName, vItem.isSelected());
			}
		}
	}
	static class ZoomInAction extends AbstractAction
	{
		private final StatisticsPanel mOwner;

		public ZoomInAction(StatisticsPanel pOwner)
		{
			super("");
			mOwner = pOwner;
			URL vUrl = ((sAnalyzerClass==null)?(sAnalyzerClass=classForName("com.garvonor.analyzer.Analyzer")):sAnalyzerClass).
				getResource("images/zoomin.gif");
			if (vUrl != null)
			{
				putValue(SMALL_ICON, new ImageIcon(vUrl));
			}
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK, false));
			putValue(SHORT_DESCRIPTION, "Zoom in");
			putValue(LONG_DESCRIPTION, "Zoom in");
			if (vUrl == null)
			{
				putValue(NAME, "+");
			}
		}

		public void actionPerformed(ActionEvent pEvent)
		{
			mOwner.DoZoomIn();
		}
	}
	/**
	 * Shows "-" as its text when the icon cannot be found. Ctrl+O is the accelerator.
	 */
	static class ZoomOutAction extends AbstractAction
	{
		private final StatisticsPanel mOwner;

		public ZoomOutAction(StatisticsPanel pOwner)
		{
			super("");
			mOwner = pOwner;
			URL vUrl = ((sAnalyzerClass==null)?(sAnalyzerClass=classForName("com.garvonor.analyzer.Analyzer")):sAnalyzerClass).
				getResource("images/zoomout.gif");
			if (vUrl != null)
			{
				putValue(SMALL_ICON, new ImageIcon(vUrl));
			}
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK, false));
			putValue(SHORT_DESCRIPTION, "Zoom out");
			putValue(LONG_DESCRIPTION, "Zoom out");
			if (vUrl == null)
			{
				putValue(NAME, "-");
			}
		}

		public void actionPerformed(ActionEvent pEvent)
		{
			mOwner.DoZoomOut();
		}
	}
	
	/**
	 * The menu label is the size itself, 1 to 5 as added by the popup.
	 */
	static class PointSizeAction extends AbstractAction
	{
		private int mSize;
		private final StatisticsPanel mOwner;
		
		public PointSizeAction(StatisticsPanel pOwner, int pSize)
		{
			super(Integer.toString(pSize));
			mOwner = pOwner;
			mSize = pSize;
		}

		public void actionPerformed(ActionEvent pEvent)
		{
			mOwner.DoChangePointSize(mSize);
		}
	}

	/**
	 * Both constructor arguments receive the same panel from StatisticsPanel. mOwner is used for
	 * point size and mPanel for mode and zoom checks.
	 */
	public static class StatisticChartPopup extends BasicPopupMenu
	{
		private StatisticsPanel mPanel;
		private final ButtonGroup mButtonGroup;
		final StatisticsPanel mOwner;

		public StatisticChartPopup(StatisticsPanel pOwner, String pPopup,StatisticsPanel pPanel)
		{
			super(pPopup);
			mOwner = pOwner;
			mPanel = null;
			mButtonGroup = new ButtonGroup();
			mPanel = pPanel;
			InitGUI();
		}

		public StatisticsPanel getPanel(){return mPanel;}
		public ButtonGroup getButtonGroup(){return mButtonGroup;}
		/**
		 * A null item is skipped and null is returned, instead of being passed to add.
		 */
		public JMenuItem AddItem(JMenuItem pItem)
		{
			if (pItem != null)
			{
				return add(pItem);
			}
			return null;
		}

		/**
		 * Returns the argument even when it was null and nothing was inserted.
		 */
		public JMenuItem InsertItem(JMenuItem pItem, int pPosition)
		{
			if (pItem != null)
			{
				insert(pItem, pPosition);
			}
			return pItem;
		}

		public JMenuItem AddItem(Action pAction)
		{
			if (pAction != null)
			{
				return add(pAction);
			}
			return null;
		}
		public JMenuItem getItem(String pName, int pType,ActionListener pAction)
		{
			return getItem(pName, pType, false,pAction);
		}
		/**
		 * Returns null for a null name or an unknown type. The listener is attached only to an
		 * item that was actually built.
		 */
		public JMenuItem getItem(String pName, int pType,boolean pState,ActionListener pAction)
		{
			JMenuItem vItem = null;
			if (pName != null)
			{
				switch (pType)
				{
					case sMENU_ITEM: vItem = new JMenuItem(pName);break;
					case sMENU_RADIO: vItem = new JRadioButtonMenuItem(pName, pState);break;
					case sMENU_MENU: vItem = new JMenu(pName);break;
					default:;
				}
				if ((vItem != null)&&(pAction != null))
				{
					vItem.addActionListener(pAction);
				}
			}
			if (vItem != null)
			{
				return vItem;
			}
			return null;
		}

		public void RemoveItem(int pPosition)
		{
			remove(pPosition);
		}
		/**
		 * Returns 8 in frame mode 0 and -1 otherwise.
		 */
		public int getEndOfButtonGroup()
		{
			if ((mPanel != null)&&(mPanel.getFrameMode() == 0))
			{
				return 8;
			}
			return -1;
		}
		/**
		 * The casts rely on getItem returning a JMenu for sMENU_MENU and a JRadioButtonMenuItem
		 * for sMENU_RADIO. Reset Zoom appears only when zoom is supported, and Chart per Statistic
		 * only in frame mode 0. Both radio items share mButtonGroup, and Chart per Node starts
		 * selected.
		 */
		private void InitGUI()
		{
			JMenu vYAxisMenu = (JMenu)AddItem(getItem("Y Axis", sMENU_MENU, null));
			vYAxisMenu.add(getItem("Current Graph...", sMENU_ITEM, new StatisticsPanelChangeAxisCurrentListener(this)));
			vYAxisMenu.add(getItem("All Graphs...", sMENU_ITEM, new StatisticsPanelChangeAxisAllListener(this)));
			JMenu vResetYAxisMenu = (JMenu)AddItem(getItem("Reset Y Axis", sMENU_MENU, null));
			vResetYAxisMenu.add(getItem("Current Graph", sMENU_ITEM, new StatisticsPanelResetAxisCurrentListener(this)));
			vResetYAxisMenu.add(getItem("All Graphs", sMENU_ITEM, new StatisticsPanelResetAxisAllListener(this)));
			add(new JSeparator());
			if (mPanel.isZoomSupported())
			{
				AddItem(getItem("Reset Zoom", sMENU_ITEM, new StatisticsPanelResetZoomListener(this)));
			}
			JMenu vPointSize = (JMenu)AddItem(getItem("Point size",
				StatisticsPanel.sMENU_MENU,null));
			vPointSize.add(new PointSizeAction(mOwner,1));
			vPointSize.add(new PointSizeAction(mOwner,2));
			vPointSize.add(new PointSizeAction(mOwner,3));
			vPointSize.add(new PointSizeAction(mOwner,4));
			vPointSize.add(new PointSizeAction(mOwner,5));
			add(new JSeparator());
			JRadioButtonMenuItem vRadioItem;
			vRadioItem = (JRadioButtonMenuItem)AddItem(
				getItem("Chart per Node",StatisticsPanel.sMENU_RADIO,true,
					new StatisticsPanelChartPerNodeListener(this)));
			mButtonGroup.add(vRadioItem);
			boolean vAllowPerStatistic = true;
			if (mPanel != null)
			{
				vAllowPerStatistic = (mPanel.getFrameMode()==0);
			}
			if (vAllowPerStatistic)
			{
				vRadioItem = (JRadioButtonMenuItem)AddItem(
					getItem("Chart per Statistic",StatisticsPanel.sMENU_RADIO,
					new StatisticsPanelChartPerStatisticListener(this)));
				mButtonGroup.add(vRadioItem);
			}
			add(new JSeparator());
			AddItem(getItem("Save selected statistics...", StatisticsPanel.sMENU_ITEM, new StatisticsPanelSaveSelectedListener(this)));
			AddItem(getItem("Save all statistics...", StatisticsPanel.sMENU_ITEM, new StatisticsPanelSaveAllListener(this)));
			CompleteMenu();
		}
	}
}
