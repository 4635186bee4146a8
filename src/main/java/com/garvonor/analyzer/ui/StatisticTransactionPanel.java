package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.RemotePacketDAO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The transactions a statistics frame can chart next to its statistics: one row per transaction
 * with a check box (charted or not), its colour and its name. The rows are the transactions the
 * frame's data has seen and, when offered, the analyzer's known transactions. Checking a
 * row or changing its colour redraws the frame's charts; the popup menu changes the colour.
 */
public class StatisticTransactionPanel extends JPanel implements RemotePacketDAO.DAOListener
{
	/**
	 * Palette used in turn for new rows and for unlisted transactions; after the tenth colour it
	 * starts again, so the eleventh row is blue once more.
	 */
	private static final Color[] sCOLORS = { Color.blue, Color.red, Color.green.darker(), Color.magenta,
		Color.orange, Color.cyan.darker(), Color.pink, Color.gray, Color.black, Color.yellow.darker() };

	private final RemotePacketDAO mDAO;
	private final GraphsFrame mFrame;
	private final boolean mListen;
	private JTable mTable = null;
	/**
	 * Shared by new rows and by getColor for unlisted names; every such call moves the palette on
	 * by one.
	 */
	private int mNextColor = 0;

	/** The rows of the panel. */
	final CheckModel mCheckModel = new CheckModel();

	/** The known transactions: {display name, transaction name} (ViewerUtils.getTransactionList). */
	String[][] mListOfKnownTransactions = new String[0][];

	/** Whether the known transactions are in the list. */
	boolean mShowKnownTransactions = false;

	/**
	 * A panel listing the transactions the data has seen.
	 */
	public StatisticTransactionPanel(AnalyzerDesktop pDesktop, RemotePacketDAO pDAO, GraphsFrame pFrame)
	{
		// No known-transactions check box; rows come from the data as it changes.
		this(pDesktop, pDAO, pFrame, false, true);
	}

	/**
	 * @param pKnown  offer the known transactions (a check box adds them)
	 * @param pListen list the transactions the data has seen, as they come
	 */
	public StatisticTransactionPanel(AnalyzerDesktop pDesktop, RemotePacketDAO pDAO, GraphsFrame pFrame,
		boolean pKnown, boolean pListen)
	{
		mDAO = pDAO;
		mFrame = pFrame;
		mListen = pListen;

		setLayout(new BorderLayout());
		mTable = new JTable(mCheckModel);
		mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mTable.getColumnModel().getColumn(0).setMaxWidth(40);
		mTable.getColumnModel().getColumn(1).setMaxWidth(40);
		mTable.getColumnModel().getColumn(1).setCellRenderer(new ColorRenderer());
		final TransactionShowPopupMenu vPopup = new TransactionShowPopupMenu(this, "Transactions");
		mTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent pEvent)
			{
				if ((pEvent.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
				{
					// A right-click selects the row under the pointer so ChooseColor works on it;
					// outside any row the popup still opens, on the earlier selection.
					int vRow = mTable.rowAtPoint(pEvent.getPoint());
					if (vRow >= 0)
						mTable.setRowSelectionInterval(vRow, vRow);
					vPopup.show(mTable, pEvent.getX(), pEvent.getY());
				}
			}
		});
		add(new JScrollPane(mTable), BorderLayout.CENTER);

		if (pKnown)
		{
			mListOfKnownTransactions = ViewerUtils.getTransactionList();
			JCheckBox vShowKnown = new JCheckBox();
			vShowKnown.setAction(new StatisticTransactionPanelShowKnownAction(this, "Show known transactions", vShowKnown));
			add(vShowKnown, BorderLayout.NORTH);
		}

		// Rows for names the data already has are added before listening, so nothing seen earlier
		// is missed.
		if (mListen && mDAO != null)
		{
			changePerformed(mDAO);
			mDAO.addDAOListener(this);
		}
	}

	/**
	 * Adds the transactions the data has seen and not yet listed.
	 */
	public void changePerformed(RemotePacketDAO pDAO)
	{
		// The names are read on the calling thread; the rows are added on the event dispatch
		// thread, where table events must fire.
		final String[] vNames = pDAO.getTransactionNames();
		if (vNames == null)
			return;
		Runnable vAdd = new Runnable() {
			public void run()
			{
				for (int i = 0; i < vNames.length; i++)
				{
					// Null names are skipped, and so are names already listed, so repeated notices
					// add no duplicates.
					if (vNames[i] != null && mCheckModel.Find(vNames[i]) < 0)
						mCheckModel.Add(new CheckRow(vNames[i], vNames[i]));
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			vAdd.run();
		else
			SwingUtilities.invokeLater(vAdd);
	}

	/**
	 * The names of the checked transactions.
	 */
	public String[] getSelectedTransactions()
	{
		List vSelected = new ArrayList();
		for (int i = 0; i < mCheckModel.mRows.size(); i++)
		{
			CheckRow vRow = (CheckRow) mCheckModel.mRows.get(i);
			if (vRow.mSelected)
				vSelected.add(vRow.mName);
		}
		return (String[]) vSelected.toArray(new String[0]);
	}

	/**
	 * The colour of a transaction; a transaction not listed gets the next free colour.
	 */
	public Color getColor(String pTransaction)
	{
		int vIndex = mCheckModel.Find(pTransaction);
		if (vIndex >= 0)
			return ((CheckRow) mCheckModel.mRows.get(vIndex)).mColor;
		// The colour given here is not stored with any row, so two calls for the same unlisted
		// name get different colours.
		return NextColor();
	}

	public void setTransactionColor(String pTransaction, Color pColor)
	{
		int vIndex = mCheckModel.Find(pTransaction);
		if (vIndex >= 0)
		{
			((CheckRow) mCheckModel.mRows.get(vIndex)).mColor = pColor;
			mCheckModel.fireTableRowsUpdated(vIndex, vIndex);
		}
	}

	private Color NextColor()
	{
		// For example, the twelfth call (counter 11) gives sCOLORS[1], red.
		return sCOLORS[(mNextColor++) % sCOLORS.length];
	}

	/**
	 * Lets the user pick the colour of the selected transaction, then redraws the charts.
	 */
	void ChooseColor()
	{
		// The selected view row is used as the row index; this table has no sorter, so the two
		// match.
		int vRow = mTable.getSelectedRow();
		if (vRow < 0)
			return;
		CheckRow vCheck = (CheckRow) mCheckModel.mRows.get(vRow);
		Color vColor = JColorChooser.showDialog(this, "Color of " + vCheck.mDisplay, vCheck.mColor);
		// Null means the dialog was cancelled; nothing changes then.
		if (vColor != null)
		{
			setTransactionColor(vCheck.mName, vColor);
			if (mFrame != null)
				mFrame.dataChanged(null);
		}
	}

	/**
	 * One transaction of the list.
	 */
	class CheckRow
	{
		final String mName;
		final String mDisplay;
		boolean mSelected = false;
		Color mColor;

		CheckRow(String pName, String pDisplay)
		{
			mName = pName;
			mDisplay = pDisplay;
			// Every new row takes the next colour, even one that Add then drops as a duplicate.
			mColor = NextColor();
		}
	}

	/**
	 * The rows of the panel: show (check box), colour, name.
	 */
	class CheckModel extends AbstractTableModel
	{
		final List mRows = new ArrayList();

		public int getRowCount() { return mRows.size(); }

		public int getColumnCount() { return 3; }

		public String getColumnName(int pColumn)
		{
			return (pColumn == 0) ? "Show" : (pColumn == 1) ? "Color" : "Transaction";
		}

		public Class getColumnClass(int pColumn)
		{
			return (pColumn == 0) ? Boolean.class : (pColumn == 1) ? Color.class : String.class;
		}

		public boolean isCellEditable(int pRow, int pColumn)
		{
			return pColumn == 0;
		}

		public Object getValueAt(int pRow, int pColumn)
		{
			CheckRow vRow = (CheckRow) mRows.get(pRow);
			return (pColumn == 0) ? Boolean.valueOf(vRow.mSelected) : (pColumn == 1) ? (Object) vRow.mColor : vRow.mDisplay;
		}

		public void setValueAt(Object pValue, int pRow, int pColumn)
		{
			if (pColumn == 0)
			{
				((CheckRow) mRows.get(pRow)).mSelected = Boolean.TRUE.equals(pValue);
				fireTableCellUpdated(pRow, pColumn);
				// The charts are redrawn with the new set of checked transactions.
				if (mFrame != null)
					mFrame.dataChanged(null);
			}
		}

		int Find(String pName)
		{
			for (int i = 0; i < mRows.size(); i++)
				if (((CheckRow) mRows.get(i)).mName.equals(pName))
					return i;
			return -1;
		}

		void Add(CheckRow pRow)
		{
			// The first row for a name stays, with its display text; a later one is ignored.
			if (Find(pRow.mName) >= 0)
				return;
			mRows.add(pRow);
			fireTableRowsInserted(mRows.size() - 1, mRows.size() - 1);
		}

		/**
		 * Removes the transaction, unless it is checked or the data has seen it.
		 */
		void Remove(String pName)
		{
			int vIndex = Find(pName);
			// A checked row stays, so a charted transaction never loses its row.
			if (vIndex < 0 || ((CheckRow) mRows.get(vIndex)).mSelected)
				return;
			// While listening, a name the data has seen keeps its row when the known ones are
			// hidden.
			if (mListen && mDAO != null && mDAO.getTransactionNames() != null
				&& java.util.Arrays.asList(mDAO.getTransactionNames()).contains(pName))
				return;
			mRows.remove(vIndex);
			fireTableRowsDeleted(vIndex, vIndex);
		}
	}

	private static class ColorRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pSelected,
			boolean pFocus, int pRow, int pColumn)
		{
			// The cell shows no text; the colour is the background.
			super.getTableCellRendererComponent(pTable, "", pSelected, pFocus, pRow, pColumn);
			if (pValue instanceof Color)
				setBackground((Color) pValue);
			return this;
		}
	}

	/**
	 * The popup of the transaction list.
	 */
	static class TransactionShowPopupMenu extends BasicPopupMenu
	{
		final StatisticTransactionPanel mPanel;

		TransactionShowPopupMenu(StatisticTransactionPanel pPanel, String pPopup)
		{
			super(pPopup);
			mPanel = pPanel;
			JMenuItem vItem = new JMenuItem("Color...");
			vItem.addActionListener(new StatisticTransactionPanelColorListener(this));
			add(vItem);
		}
	}
}
