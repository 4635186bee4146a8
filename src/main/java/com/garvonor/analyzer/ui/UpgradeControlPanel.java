/*
 * Shows a table of nodes with their upgrade status and active version, with controls to pick an
 * upgrade type and image file and to start an upgrade through the supplied UpgradeTask. The
 * constructor builds the UI. If Conditions reports an upgrade already under way, the task is
 * switched to monitor mode and started, and input is disabled; otherwise node states are fetched
 * and loaded once. Pressing Upgrade runs a requirements check under a wait dialog, then starts the
 * task, asks for confirmation past unmet recommended preconditions, or refuses when mandatory ones
 * fail. Progress callbacks reach refresh, which merges the task's node map into the table model
 * and recolours rows.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.Conditions;
import com.garvonor.analyzer.LongTask;
import com.garvonor.analyzer.UpgradeTask;
import com.garvonor.analyzer.ViewerUtils;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCCellStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class UpgradeControlPanel
		extends javax.swing.JPanel
		implements ProgressPanel
{
	/**
	 * Static, so it is shared by every panel; refresh skips loading while it is TRUE.
	 */
	private static Boolean sBusy = new Boolean(false);
	private ObneroListTable mTable = null;
	private AnalyzerDesktop mDesktop = null;
	private UpgradeDataModel mData = null;
	private UpgradeTask mTask = null;
	/**
	 * Becomes true once the model is attached to the table, which happens on the first load that
	 * yields at least one row.
	 */
	private boolean mDataSourceSet = false;
	/**
	 * Reused across Upgrade presses and cleared at the start of each requirements check.
	 */
	private StringBuffer mMessageBuffer = new StringBuffer();
	private String mMessage = "";
	/**
	 * Row styles built in initUI from the table default: red with white text for offline nodes,
	 * green for complete ones.
	 */
	private CellStyleModel mError = null;
	private CellStyleModel mComplete = null;
	/**
	 * When true the bottom controls are never added, so the panel shows only the table.
	 */
	private boolean mMonitor = false;
	private ButtonGroup mTypeGroup = null;
	private JLabel mImageText;
	private JButton mStartButton;
	private JButton mBrowseButton;


	/**
	 * The desktop is looked up before initUI because the table is constructed with it; with a null
	 * task the radios do nothing and LoadData leaves the table empty.
	 */
	public UpgradeControlPanel(UpgradeTask pTask, boolean pMonitor)
	{
		mTask = pTask;
		mMonitor = pMonitor;
		Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
		if (vAnalyzer != null)
			mDesktop = vAnalyzer.getFrame();
		initUI();
		Dimension vSize = new Dimension(400, 400);
		setPreferredSize(vSize);
		setSize(vSize);
	}


	private void initUI()
	{
		setLayout(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEtchedBorder());

		if (mData == null)
			mData = new UpgradeDataModel();
		if (mTable == null)
			mTable = new ObneroListTable(mDesktop);
		if (mTable != null)
		{
			add(mTable, BorderLayout.CENTER);
			mTable.setSelectionPolicy(0);
			mStartButton = new JButton("Upgrade");
			// Stays disabled until doFileBrowse accepts an existing file that is not a directory.
			mStartButton.setEnabled(false);
			mStartButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doStart(e);
				}
			});
			JPanel vBottomPanel = new JPanel();
			vBottomPanel.setLayout(new BoxLayout(vBottomPanel, BoxLayout.Y_AXIS));
			JRadioButton vReadWriteRadio = new JRadioButton("Read Write");
			vReadWriteRadio.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Each radio pushes its own type string into the task when clicked; the
					// initial setSelected on Read Write fires no ActionEvent, so the task keeps
					// its current type until a radio is actually clicked.
					if (mTask != null)
						mTask.setUpgradeType("NDU");
				}
			});
			vReadWriteRadio.setSelected(true);
			JRadioButton vWriteRadio = new JRadioButton("Write Only");
			vWriteRadio.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (mTask != null)
						mTask.setUpgradeType("PDU");
				}
			});
			JRadioButton vNoAccessRadio = new JRadioButton("No Access");
			vNoAccessRadio.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (mTask != null)
						mTask.setUpgradeType("DU");
				}
			});
			// The group makes the three radios mutually exclusive and is also how disableAllInput
			// finds them.
			mTypeGroup = new ButtonGroup();
			mTypeGroup.add(vReadWriteRadio);
			mTypeGroup.add(vWriteRadio);
			mTypeGroup.add(vNoAccessRadio);
			JPanel vTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			vTypePanel.add(vReadWriteRadio);
			vTypePanel.add(vWriteRadio);
			vTypePanel.add(vNoAccessRadio);
			vBottomPanel.add(vTypePanel);

			JPanel vImagePanel = new JPanel(new BorderLayout());
			JPanel vImageFilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel vButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			mImageText = new JLabel("choose upgrade image... ");
			mImageText.setHorizontalAlignment(SwingConstants.CENTER);
			vImageFilePanel.add(mImageText);
			vImagePanel.add(vImageFilePanel, BorderLayout.WEST);
			mBrowseButton = null;
			URL vIconUrl = ViewerUtils.getResource("images/browse.gif");
			// Falls back to a text button when the icon resource is not found.
			if (vIconUrl != null)
				mBrowseButton = new JButton(new ImageIcon(vIconUrl));
			else mBrowseButton = new JButton("Browse...");
			mBrowseButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doFileBrowse(e);
				}
			});
			vButtonPanel.add(mBrowseButton);
			vButtonPanel.add(mStartButton);
			vImagePanel.add(vButtonPanel, BorderLayout.EAST);
			vBottomPanel.add(vImagePanel);

			// Both styles start as copies of the table default so that only the colours differ.
			CellStyleModel vDefault = mTable.getDefaultCellStyle();
			mError = new JCCellStyle(vDefault);
			mError.setBackground(Color.red);
			mError.setForeground(Color.white);
			mComplete = new JCCellStyle(vDefault);
			mComplete.setBackground(Color.green);
			if (mTask != null)
			{
				// An upgrade already running: the task is put in monitor mode and started, and the
				// controls are locked.
				if (Conditions.IsUpgrading())
				{
					mStartButton.setEnabled(false);
					disableAllInput();
					mTask.setMonitor(true);
					mTask.go();
				}
				else
				{
					// No upgrade running: node states are updated once and shown.
					mTask.UpdateUpgradeStates();
					refresh();
				}
			}
			// Added last, and only when not in monitor mode.
			if (!mMonitor)
				add(vBottomPanel, BorderLayout.SOUTH);
		}
	}


	/**
	 * Only an approved choice naming an existing non-directory file reaches the task; the label
	 * then shows the path cut to 40 characters and Upgrade is enabled. Cancelling leaves the
	 * previous image and button state unchanged.
	 */
	private void doFileBrowse(ActionEvent e)
	{
		File vImage = null;
		JFileChooser vChooser = ViewerUtils.getFileChooser(11, "Choose image to upload...");
		if (vChooser == null)
			ViewerUtils.Debug("unable to display filechooser");
		int vSelected = vChooser.showOpenDialog(this);
		if (vSelected == JFileChooser.APPROVE_OPTION)
		{
			vImage = vChooser.getSelectedFile();
		}
		if ((vImage != null) && vImage.exists() && !vImage.isDirectory())
		{
			mTask.setImage(vImage);
			mImageText.setText(abbreviate(vImage.getPath(), 40));
			mStartButton.setEnabled(true);
		}
	}   // doFileBrowse


	/**
	 * Requirements are gathered by UpgradeRequirementsTask under a wait dialog; a null array means
	 * no unmet conditions of that kind. Both null starts at once, mandatory failures block with an
	 * error dialog, and recommended-only failures ask the user whether to continue.
	 */
	private void doStart(ActionEvent e)
	{
		if (mTask != null)
		{
			UpgradeRequirementsTask vReqTask = new UpgradeRequirementsTask();
			boolean vNotCancelled = AnalyzerDialog.PleaseWait(mDesktop.getDesktopComponent(), vReqTask, 1);
			// Nothing further happens when PleaseWait returns false.
			if (vNotCancelled)
			{
				String[] vRecommendedMessages = vReqTask.getRecommendedMessages();
				String[] vMandatoryMessages = vReqTask.getMandatoryMessages();
				mMessageBuffer.delete(0, mMessageBuffer.length());

				if ((vRecommendedMessages == null) &&
					(vMandatoryMessages == null))
				{
					// After starting, the pressed button and every other input are disabled so the
					// settings cannot change during the upgrade.
					mTask.go();
					if (e != null)
					{
						JButton vSource = (JButton) e.getSource();
						if (vSource != null)
						{
							vSource.setEnabled(false);
						}
					}
					disableAllInput();
				}
				else
				{
					// Each non-null message is added after a tab inside an HTML blockquote with no
					// other separator, so {"a","b"} becomes a tab, "a", a tab, "b".
					if (vRecommendedMessages != null)
					{
						mMessageBuffer.append("Not all recommended preconditions were fulfilled:" +
											  "<br><blockquote>");
						for (int i = 0, j = vRecommendedMessages.length; i < j; i++)
						{
							if (vRecommendedMessages[i] != null)
							{
								String vThisMessage = "\t" + vRecommendedMessages[i];
								mMessageBuffer.append(vThisMessage);
							}
						}
						mMessageBuffer.append("</blockquote><br>");
					}
					// Any mandatory message means the error dialog is shown and the task is not
					// started; recommended messages collected above appear in the same dialog.
					if (vMandatoryMessages != null)
					{
						mMessageBuffer.append("Not all mandatory preconditions were fulfilled:" +
											  "<br><blockquote>");
						for (int i = 0, j = vMandatoryMessages.length; i < j; i++)
						{
							if (vMandatoryMessages[i] != null)
							{
								String vThisMessage = "\t" + vMandatoryMessages[i];
								mMessageBuffer.append(vThisMessage);
							}
						}
						mMessageBuffer.append("</blockquote>");

						mMessage = "<html>" + mMessageBuffer.toString() + "</html>";
						AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), mMessage,
														 "Mandatory conditions not fulfilled.", 2, null);
					}
					else
					{
						// Only recommended conditions failed: a true answer from Warning starts
						// the upgrade just as the clean path does.
						mMessage = "<html>" + mMessageBuffer.toString() +
								   "<br>Would you like to continue ?" +
								   "</html>";
						if (AnalyzerDialog.Warning(mDesktop.getDesktopComponent(), mMessage))
						{
							mTask.go();
							if (e != null)
							{
								JButton vSource = (JButton) e.getSource();
								if (vSource != null)
								{
									vSource.setEnabled(false);
								}
							}
							disableAllInput();
						}
					}
				}
			}
		}
	}


	/**
	 * Disables the radios, browse button and image label; the Upgrade button is disabled
	 * separately by the callers.
	 */
	private void disableAllInput()
	{
		if (mTypeGroup != null)
		{
			Enumeration vEnum = mTypeGroup.getElements();
			while (vEnum.hasMoreElements())
			{
				JRadioButton vRadio = (JRadioButton) vEnum.nextElement();
				vRadio.setEnabled(false);
			}
		}
		if (mBrowseButton != null)
			mBrowseButton.setEnabled(false);
		if (mImageText != null)
			mImageText.setEnabled(false);
	}


	/**
	 * Sets the shared busy flag around LoadData and skips the load when the flag is already set.
	 */
	public synchronized void refresh()
	{
		synchronized (sBusy)
		{
			if (!sBusy.booleanValue())
			{
				sBusy = Boolean.TRUE;
				LoadData();
				sBusy = Boolean.FALSE;
			}
		}
	}


	/**
	 * For each node in the task's map, every row whose node name matches case-insensitively is
	 * replaced, otherwise a row is appended. On the update path an offline node gets " (offline)"
	 * added unless its status already contains "offline": status "Installing" becomes "Installing
	 * (offline)", which applyRowColors paints red. New rows take the raw status. Exceptions are
	 * logged and loading stops.
	 */
	protected void LoadData()
	{
		boolean vRefresh = false;
		if ((mData != null) &&
            (mTask != null))
		{
			try
			{
				HashMap vInfo = mTask.getAllNodeInfo();
				if (vInfo != null)
				{
					Set vInfoSet = vInfo.keySet();
					Iterator vNextIt = vInfoSet.iterator();

					while (vNextIt.hasNext())
					{
						String vNodeName = (String) vNextIt.next();
						if (vNodeName != null)
						{
							UpgradeTask.NodeData vData = (UpgradeTask.NodeData) vInfo.get(vNodeName);
							if (vData != null)
							{
								// whether this node already has a row
								vRefresh = false;
								// update data table
								int vRowNum = mData.getNumRows();
								if (vRowNum > 0)
								{
									// The loop does not stop at a match, so duplicate rows for one
									// node are all updated.
									for (int i = 0; i < vRowNum; i++)
									{
										UpgradeInfo vRecord = (UpgradeInfo) mData.getRecord(i);
										String vThisNode = vRecord.getNode();
										if ((vThisNode != null) &&
											vThisNode.equalsIgnoreCase(vNodeName))
										{
											String vStatus = vData.getNodeStatus();
											if (!vData.getNodeOnline() &&
												(vStatus.indexOf("offline") < 0))
												vStatus = vStatus + " (offline)";
											mData.UpdateRecord(i,
															   new UpgradeInfo(vNodeName,
												vStatus,
												vData.getNodeVersion()));
											vRefresh = true;
										}
									}
								}
								if (!vRefresh)
								{
									mData.AddRecord(new UpgradeInfo(vNodeName,
																	vData.getNodeStatus(),
																	vData.getNodeVersion()));
								}
							}
						}
					}

					// trigger refresh of table
					if (!mDataSourceSet &&
						(mData.getNumRows() > 0))
					{
						mTable.setDataSource(mData);
						mTable.sortByColumn(0, 0);
						mDataSourceSet = true;
					}
					// Colours are reapplied on every load because statuses can change.
					applyRowColors();
				}
			}
			catch (Exception ignore)
			{
				ViewerUtils.Log(ignore);
			}
		}
	}    // loadData


	/**
	 * Walks table rows and maps each to its model row through getDataRow, so colours stay correct
	 * after sorting. The offline test runs after the complete test, so offline wins: "complete" is
	 * green, while "complete (offline)" fails the equality test and is red. Rows with a null
	 * status keep their earlier style.
	 */
	private void applyRowColors()
	{
		if ((mTable != null) &&
			(mData != null))
		{
			int vRows = mTable.getNumRows();
			int vColumns = mTable.getNumColumns();

			for (int i = 0; i < vRows; i++)
			{
				UpgradeInfo vInfo = (UpgradeInfo) mData.getRecord(mTable.getDataRow(i));
				if ((vInfo != null) &&
					(vInfo.getStatus() != null))
				{
					CellStyleModel vColor = mTable.getDefaultCellStyle();
					if (vInfo.getStatus().toLowerCase().equals("complete"))
						vColor = mComplete;
					if (vInfo.getStatus().toLowerCase().indexOf("offline") >= 0)
						vColor = mError;
					for (int j = 0; j < vColumns; j++)
					{
						mTable.setCellStyle(i, j, vColor);
					}
				}
			}
		}
	}


	/**
	 * Any progress report reloads all rows; the task argument is not read.
	 */
	public void ShowProgress(LongTask pIgnore)
	{
		refresh();
	}


	public Component getComponent()
	{
		return this;
	}


	/**
	 * Keeps the last len-3 characters behind "...", giving exactly len characters: a 50-character
	 * path with len 40 becomes "..." plus its last 37 characters. Null, short input or len below 3
	 * is returned unchanged.
	 */
	private String abbreviate(String pInput, int len)
	{
		if ((pInput != null) &&
			(len >= 3) &&
			(pInput.length() > len))
		{
			return "..." + pInput.substring(pInput.length() - len + 3);
		}
		return pInput;
	}


	/**
	 * Immutable row record; LoadData replaces whole records instead of editing them.
	 */
	protected class UpgradeInfo
	{
		private String mNode;
		private String mStatus;
		private String mVersion;


		public UpgradeInfo(String pNode,
						   String pStatus,
						   String pVersion)
		{
			mNode = pNode;
			mStatus = pStatus;
			mVersion = pVersion;
		}


		public String getNode()
		{
			return mNode;
		}


		public String getStatus()
		{
			return mStatus;
		}


		public String getVersion()
		{
			return mVersion;
		}
	}


	/**
	 * Each column's accessor casts the row object to UpgradeInfo and reads one field.
	 */
	private class UpgradeDataModel
			extends BasicTableModel
	{
		public UpgradeDataModel()
		{
			AddColumn(new TableColumn("Node Name",
									  8,
									  false,
									  new BasicFieldAccessor()
								{
									public Object getValue(Object pObj)
									{
										return ((UpgradeInfo) pObj).getNode();
									}
								}));
			AddColumn(new TableColumn("Upgrade Status",
									  15,
									  false,
									  new BasicFieldAccessor()
								{
									public Object getValue(Object pObj)
									{
										return ((UpgradeInfo) pObj).getStatus();
									}
								}));
			AddColumn(new TableColumn("Active Version",
									  25,
									  false,
									  new BasicFieldAccessor()
								{
									public Object getValue(Object pObj)
									{
										return ((UpgradeInfo) pObj).getVersion();
									}
								}));
		}
	}


	/**
	 * All the work runs in the LongRunningTask constructor, so the results are ready as soon as
	 * getTask returns and mIsDone is set; doStart reads them after PleaseWait returns.
	 */
	private class UpgradeRequirementsTask
			extends BasicLongTask
	{
		private String[] mRecommendedMessages = null;
		private String[] mMandatoryMessages = null;


		public UpgradeRequirementsTask()
		{
			mTaskName = "Gathering upgrade requirements";
		}


		public Object getTask()
		{
			return new LongRunningTask();
		}


		public String[] getRecommendedMessages()
		{
			return mRecommendedMessages;
		}


		public String[] getMandatoryMessages()
		{
			return mMandatoryMessages;
		}


		private class LongRunningTask
		{
			public LongRunningTask()
			{
				// Without a task both arrays stay null.
				if (UpgradeControlPanel.this.mTask != null)
				{
					mRecommendedMessages = UpgradeControlPanel.this.mTask.RecommendedPreconditions();
					mMandatoryMessages = UpgradeControlPanel.this.mTask.MandatoryPreconditions();
				}
				mIsDone = true;
			}
		}
	}
}
