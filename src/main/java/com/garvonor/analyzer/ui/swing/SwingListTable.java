/*
 * Puts an AnalyzerTableModel into a JTable. setDataSource connects a SwingModel adapter, which
 * reads cells straight from the analyzer model and listens to its data events, and a RawSorter,
 * which orders rows by the model's raw values. Column state is kept in two places that must stay
 * in step: mColumns holds one Swing column per model column, hidden ones included, while the
 * table's column model holds only the shown ones. Each model TableColumn keeps its width in
 * characters and its hidden flag, and CreateColumns rebuilds the Swing columns from them whenever
 * the model's structure changes. Rows given by callers are view rows; getDataRow maps them back,
 * and Dump writes in model order.
 */
package com.garvonor.analyzer.ui.swing;

import com.garvonor.analyzer.AnalyzerTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.AnalyzerCellRenderer;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicListTable;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.SwingResizeHandler;
import com.garvonor.analyzer.ui.TableColumn;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The Swing (JTable) kind of list table: shows an AnalyzerTableModel, sorts on a click in the
 * header (on the columns' raw values), hides columns, copies the selected rows to the clipboard
 * (Ctrl-C) and shows its popup menu on the right mouse button. The other kind is ObneroListTable.
 */
public class SwingListTable extends JTable implements BasicListTable, ActionListener {

    /**
     * Set once; SaveAsText asks it for the access info written before the table, and a null
     * desktop just skips that part.
     */
    private final AnalyzerDesktop mDesktop;
    /**
     * Null until setDataSource gets a model; SwingModel and RawSorter both read through this
     * field, so they always follow the current model.
     */
    private AnalyzerTableModel mModel = null;
    /**
     * A new one is made for each model, so the listener removed in setDataSource is the same
     * object that was added.
     */
    private SwingModel mSwingModel = null;
    private BasicPopupMenu mPopupMenu = null;
    private final SwingResizeHandler mResizeHandler;
    /**
     * Recreated with each SwingModel because its wrapper is bound to that adapter; null when no
     * model is set.
     */
    private RawSorter mSorter = null;
    /** The Swing columns by model column, kept so hidden columns can come back. */
    private javax.swing.table.TableColumn[] mColumns = new javax.swing.table.TableColumn[0];

    public SwingListTable(AnalyzerDesktop pDesktop) {
        mDesktop = pDesktop;
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
        setShowGrid(true);
        // Otherwise setModel and structure events would let JTable build its own columns, showing
        // hidden ones and dropping the widths and renderers that CreateColumns sets.
        setAutoCreateColumnsFromModel(false);
        // The handler's modes are JTable's auto resize modes; setting one sets the table's.
        mResizeHandler = new SwingResizeHandler(AUTO_RESIZE_OFF) {
            public void setAutoResizeMode(int pMode) {
                super.setAutoResizeMode(pMode);
                SwingListTable.this.setAutoResizeMode(getAutoResizeMode());
            }
        };
        setAutoResizeMode(AUTO_RESIZE_OFF);

        // Fires on key press; the "copy" command it carries is what actionPerformed looks for.
        KeyStroke vCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false);
        registerKeyboardAction(this, "copy", vCopy, JComponent.WHEN_FOCUSED);

        // Does nothing until a popup menu is set; a press of any button other than the right one
        // hides an open popup.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent pEvent) {
                if (mPopupMenu == null) {
                    return;
                }
                // The mask test only checks the right button's bit, so modifier keys held at the
                // same time do not stop the popup.
                if ((pEvent.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                    Point vPoint = pEvent.getPoint();
                    // A right-click with nothing selected selects the row under the pointer first,
                    // so the popup's actions have a row to work on.
                    if (getSelectedRow() < 0) {
                        int vRow = rowAtPoint(vPoint);
                        if (vRow >= 0 && vRow < getRowCount()) {
                            SelectRow(vRow);
                        }
                    }
                    mPopupMenu.show(SwingListTable.this, pEvent.getX(), pEvent.getY());
                } else {
                    mPopupMenu.setVisible(false);
                }
            }
        });
    }

    public void actionPerformed(ActionEvent pAction) {
        // Only the registered copy command copies; null events and other commands are ignored.
        if (pAction != null && "copy".equalsIgnoreCase(pAction.getActionCommand())) {
            CopyToClipboard();
        }
    }

    public int getType() {
        return sSWING;
    }

    public AnalyzerDesktop getDesktop() {
        return mDesktop;
    }

    public Component getComponent() {
        return this;
    }

    public void setPopupMenu(final BasicPopupMenu pMenu) {
        mPopupMenu = pMenu;
        if (mPopupMenu != null) {
            mPopupMenu.setKeyStrokes(this);
        }
    }

    public BasicPopupMenu getPopupMenu() {
        return mPopupMenu;
    }

    public SwingResizeHandler getResizeHandler() {
        return mResizeHandler;
    }

    //////////////////////////////////////////////////////////////////////////
    // Data source
    //////////////////////////////////////////////////////////////////////////

    public void setDataSource(AnalyzerTableModel pModel) {
        // Same as passing false for the cache flag, which this table kind does not use.
        setDataSource(pModel, false);
    }

    /**
     * The cache flag is for the other table kind; a Swing table always reads the model directly.
     * Null detaches the current model.
     */
    public void setDataSource(AnalyzerTableModel pModel, boolean pFlag) {
        // Detaches the old model first, so it stops firing into the adapter that is about to be
        // replaced.
        if (mModel != null) {
            mModel.setSwingConnection(null);
            mModel.removeTableDataListener(mSwingModel);
        }
        mModel = pModel;
        if (mModel == null) {
            mSwingModel = null;
            mSorter = null;
            setRowSorter(null);
            // An empty DefaultTableModel instead of null, since JTable needs a model; with
            // auto-create off it adds no columns.
            setModel(new DefaultTableModel());
            mColumns = new javax.swing.table.TableColumn[0];
            return;
        }
        // Each model gets its own adapter, registered as both swing connection and data listener
        // before it is shown and wrapped by a fresh sorter; the columns are built last.
        mSwingModel = new SwingModel();
        mModel.setSwingConnection(mSwingModel);
        mModel.addTableDataListener(mSwingModel);
        setModel(mSwingModel);
        mSorter = new RawSorter(mSwingModel);
        setRowSorter(mSorter);
        CreateColumns();
    }

    public AnalyzerTableModel GetDataSource() {
        return mModel;
    }

    /**
     * Builds one Swing column per model column, with the model column's width (in characters),
     * hidden state and renderer.
     */
    private void CreateColumns() {
        // Removes only what is shown; columns hidden earlier are not in the column model and go
        // away with the old mColumns array.
        while (getColumnModel().getColumnCount() > 0) {
            getColumnModel().removeColumn(getColumnModel().getColumn(0));
        }
        int vCount = (mModel != null) ? mModel.getNumColumns() : 0;
        mColumns = new javax.swing.table.TableColumn[vCount];
        for (int i = 0; i < vCount; i++) {
            // Model index i ties this column to model column i, however the view is reordered or
            // columns are hidden.
            javax.swing.table.TableColumn vSwingColumn = new javax.swing.table.TableColumn(i);
            TableColumn vColumn = mModel.getTableColumn(i);
            Object vLabel = mModel.getTableColumnLabel(i);
            // Header text: the model's label if there is one, else the column's name, else empty.
            vSwingColumn.setHeaderValue((vLabel != null) ? vLabel.toString() : ((vColumn != null) ? vColumn.GetName() : ""));
            if (vColumn != null) {
                // The stored width is in characters: with a font whose '0' is 8 pixels wide, a
                // width of 12 becomes 96 pixels.
                vSwingColumn.setPreferredWidth(AnalyzerSwingUtilities.getWidthInPixels(this, vColumn.GetWidth()));
                if (vColumn.GetRenderer() != null) {
                    vSwingColumn.setCellRenderer(new PaintRenderer(vColumn.GetRenderer()));
                }
            }
            // Kept even when hidden, so SetColumnHidden can add this same object back.
            mColumns[i] = vSwingColumn;
            if (vColumn == null || !vColumn.IsHidden()) {
                addColumn(vSwingColumn);
            }
        }
    }

    /**
     * Sorts the rows again with the last sort keys (after the data changed).
     */
    public void repeatLastSort() {
        // Sorts again only when the user has sorted; with no keys the rows stay in model order.
        if (mSorter != null && mSorter.getSortKeys() != null && !mSorter.getSortKeys().isEmpty()) {
            mSorter.sort();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Columns
    //////////////////////////////////////////////////////////////////////////

    public void SetColumnHidden(final int pColumn, final boolean pHidden) {
        if (pColumn < 0 || pColumn >= mColumns.length) {
            return;
        }
        javax.swing.table.TableColumn vSwingColumn = mColumns[pColumn];
        // convertColumnIndexToView gives -1 for a column that is not in the column model, which is
        // how a hidden column is told apart.
        boolean vShown = convertColumnIndexToView(pColumn) >= 0;
        if (pHidden && vShown) {
            removeColumn(vSwingColumn);
        } else if (!pHidden && !vShown) {
            // addColumn appends at the right end. Example: model columns 0, 2 and 5 are shown and
            // 3 comes back, appended at view 3; columns 0 and 2 are lower, so the target is 2 and
            // moveColumn puts it between 2 and 5.
            addColumn(vSwingColumn);
            // put it back among the shown columns in model order
            int vTarget = 0;
            for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                if (getColumnModel().getColumn(i).getModelIndex() < pColumn) {
                    vTarget = i + 1;
                }
            }
            moveColumn(getColumnModel().getColumnCount() - 1, vTarget);
        }
        // The model column's flag is set even when the view already matched, so the stored state
        // follows the last call.
        if (mModel != null) {
            TableColumn vColumn = mModel.getTableColumn(pColumn);
            if (vColumn != null) {
                vColumn.SetHidden(pHidden);
            }
        }
    }

    public void SetColumnHidden(String pColumn, boolean pHidden) {
        if (pColumn == null) {
            return;
        }
        // Every column with a matching name is changed, by its model index; names come from the
        // analyzer model when there is one.
        String[] vNames = GetColumns();
        for (int i = 0; vNames != null && i < vNames.length; i++) {
            if (pColumn.equals(vNames[i])) {
                SetColumnHidden(i, pHidden);
            }
        }
    }

    public String[] GetColumns() {
        if (mModel != null) {
            return mModel.getColumns();
        }
        // With no analyzer model this falls back to the Swing model's names, which for the empty
        // DefaultTableModel is an empty array.
        String[] vNames = new String[getModel().getColumnCount()];
        for (int i = 0; i < vNames.length; i++) {
            vNames[i] = getModel().getColumnName(i);
        }
        return vNames;
    }

    public String[] GetVisibleColumns() {
        // Header texts of the shown columns in view order; null instead of an empty array when
        // none are shown.
        int vCount = getColumnModel().getColumnCount();
        if (vCount <= 0) {
            return null;
        }
        String[] vNames = new String[vCount];
        for (int i = 0; i < vCount; i++) {
            vNames[i] = String.valueOf(getColumnModel().getColumn(i).getHeaderValue());
        }
        return vNames;
    }

    /**
     * pWidth is in characters of the table's font, as the model columns keep it.
     */
    public void setColumnWidth(final int pColumn, final int pWidth) {
        if (pColumn >= 0 && pColumn < mColumns.length) {
            // Indexed by model column, so it reaches hidden columns too; the model TableColumn's
            // stored width is left as it is.
            mColumns[pColumn].setPreferredWidth(AnalyzerSwingUtilities.getWidthInPixels(this, pWidth));
        }
    }

    public int getNumColumns() {
        // Counts only shown columns, unlike the analyzer model's getNumColumns.
        return getColumnCount();
    }

    public int getNumRows() {
        return getRowCount();
    }

    //////////////////////////////////////////////////////////////////////////
    // Selection
    //////////////////////////////////////////////////////////////////////////

    public void setSingleLineSelection() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setMultiLineSelection() {
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public Color getBackgroundColor() {
        return getBackground();
    }

    public Color getSelectionColor() {
        return getSelectionBackground();
    }

    public void SelectAll() {
        selectAll();
    }

    public void DeselectAll() {
        clearSelection();
    }

    public void SelectRow(final int pRow) {
        // pRow is a view row; rows out of range are ignored instead of throwing.
        if (pRow >= 0 && pRow < getRowCount()) {
            setRowSelectionInterval(pRow, pRow);
        }
    }

    public void AddToSelection(final int pRow) {
        if (pRow >= 0 && pRow < getRowCount()) {
            addRowSelectionInterval(pRow, pRow);
        }
    }

    /**
     * The model row of a shown (possibly sorted) row; -1 stays -1.
     */
    public int getDataRow(final int pRow) {
        // With rows sorted, view row 0 may be model row 7; callers need this before reading the
        // analyzer model.
        return (pRow < 0) ? -1 : convertRowIndexToModel(pRow);
    }

    public int getDataColumn(final int pColumn) {
        // Maps a view column past hidden and moved columns to its model index.
        return (pColumn < 0) ? -1 : convertColumnIndexToModel(pColumn);
    }

    //////////////////////////////////////////////////////////////////////////
    // Text output
    //////////////////////////////////////////////////////////////////////////

    /**
     * Copies the selected rows, shown columns tab-separated, one row a line.
     */
    public void CopyToClipboard() {
        // Both getSelectedRows and getValueAt work on view rows and columns, so the copy follows
        // the shown order, sort and hidden columns.
        int[] vRows = getSelectedRows();
        if (vRows == null || vRows.length == 0) {
            // Beeps and leaves the clipboard unchanged when nothing is selected.
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        StringBuffer vBuffer = new StringBuffer();
        for (int r = 0; r < vRows.length; r++) {
            for (int c = 0; c < getColumnCount(); c++) {
                // The string concatenation turns a null cell into the text "null".
                vBuffer.append("" + getValueAt(vRows[r], c));
                // The last shown column ends the line: cells a, b and c give a, tab, b, tab, c,
                // newline.
                vBuffer.append((c < getColumnCount() - 1) ? sTAB : sNEWLINE);
            }
        }
        StringSelection vSelection = new StringSelection(vBuffer.toString());
        try {
            // StringSelection is also a ClipboardOwner, so it serves as its own owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(vSelection, vSelection);
        } catch (Exception e) {
            // no clipboard (headless)
            ViewerUtils.Log(e);
        }
    }

    public void SaveAsText(File pFile) {
        if (pFile == null) {
            return;
        }
        PrintWriter vWriter = null;
        try {
            // Overwrites the file; the desktop's access info, if there is a desktop, comes before
            // the table.
            vWriter = new PrintWriter(new FileOutputStream(pFile));
            if (mDesktop != null) {
                mDesktop.PrintAccessInfo(vWriter);
            }
            Dump(vWriter);
        } catch (Exception e) {
            ViewerUtils.Log(e);
        } finally {
            // Closed in finally, so the file is released even when Dump or the access info throws.
            if (vWriter != null) {
                vWriter.close();
            }
        }
    }

    /**
     * Writes the shown columns' names, then each row in model order, ';'-terminated fields.
     */
    public void Dump(PrintWriter pWriter) {
        // Reads the analyzer model directly, so rows come in model order without the sort and
        // hidden columns are skipped; nothing is written without a model.
        if (pWriter == null || mModel == null) {
            return;
        }
        int vColumns = mModel.getNumColumns();
        for (int j = 0; j < vColumns; j++) {
            TableColumn vColumn = mModel.getTableColumn(j);
            if (vColumn != null && !vColumn.IsHidden()) {
                // Each field is followed by sSEPARATOR, the last one included.
                pWriter.print(vColumn.GetName() + sSEPARATOR);
            }
        }
        pWriter.println();
        for (int i = 0; i < mModel.getNumRows(); i++) {
            for (int j = 0; j < vColumns; j++) {
                TableColumn vColumn = mModel.getTableColumn(j);
                if (vColumn != null && !vColumn.IsHidden()) {
                    Object vObject = mModel.getTableDataItem(i, j);
                    // A null item becomes an empty field, so fields stay under their column names.
                    pWriter.print(((vObject != null) ? vObject.toString() : "") + sSEPARATOR);
                }
            }
            pWriter.println();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Helpers
    //////////////////////////////////////////////////////////////////////////

    /**
     * The Swing face of the AnalyzerTableModel. The model fires the row changes on it (its swing
     * connection); changes of its columns come through its own data events.
     */
    private class SwingModel extends AbstractTableModel implements JCTableDataListener {

        /**
         * Counts come from the current analyzer model on each call; nothing is cached in the
         * adapter.
         */
        public int getRowCount() {
            return (mModel != null) ? mModel.getNumRows() : 0;
        }

        public int getColumnCount() {
            return (mModel != null) ? mModel.getNumColumns() : 0;
        }

        public String getColumnName(int pColumn) {
            Object vLabel = (mModel != null) ? mModel.getTableColumnLabel(pColumn) : null;
            return (vLabel != null) ? vLabel.toString() : "";
        }

        public Object getValueAt(int pRow, int pColumn) {
            return (mModel != null) ? mModel.getTableDataItem(pRow, pColumn) : null;
        }

        /**
         * Any change to the set of columns rebuilds the Swing columns, since auto-create is off
         * and the old ones would keep stale model indexes.
         */
        public void dataChanged(JCTableDataEvent pEvent) {
            switch (pEvent.getCommand()) {
                case JCTableDataEvent.ADD_COLUMN:
                case JCTableDataEvent.REMOVE_COLUMN:
                case JCTableDataEvent.MOVE_COLUMN:
                case JCTableDataEvent.NUM_COLUMNS:
                    // The structure event comes first so the sorter and view drop their old state;
                    // CreateColumns then adds the new columns.
                    fireTableStructureChanged();
                    CreateColumns();
                    break;
                case JCTableDataEvent.RESET:
                    // A reset keeps the columns when their count still matches mColumns and only
                    // refreshes rows; a different count needs the full rebuild.
                    if (mColumns.length != getColumnCount()) {
                        fireTableStructureChanged();
                        CreateColumns();
                    } else {
                        fireTableDataChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sorts on the raw values of the model (numbers as numbers), not on the shown text.
     */
    private class RawSorter extends DefaultRowSorter {

        RawSorter(final SwingModel pModel) {
            // Counts come from the adapter but values from getRawTableDataItem, so rows sort on
            // raw values while cells show the formatted ones.
            setModelWrapper(new ModelWrapper() {
                public Object getModel() {
                    return pModel;
                }

                public int getColumnCount() {
                    return pModel.getColumnCount();
                }

                public int getRowCount() {
                    return pModel.getRowCount();
                }

                public Object getValueAt(int pRow, int pColumn) {
                    return (mModel != null) ? mModel.getRawTableDataItem(pRow, pColumn) : null;
                }

                public Object getIdentifier(int pRow) {
                    // Identifiers are model row numbers.
                    return Integer.valueOf(pRow);
                }
            });
        }

        /**
         * One comparator for every column: nulls sort first, Comparables of the same class use
         * their own order, mixed numbers compare as doubles (Integer 3 before Long 10), and
         * anything else compares by its text.
         */
        public Comparator getComparator(int pColumn) {
            return new Comparator() {
                public int compare(Object pFirst, Object pSecond) {
                    if (pFirst == null || pSecond == null) {
                        return (pFirst == null) ? ((pSecond == null) ? 0 : -1) : 1;
                    }
                    if (pFirst instanceof Comparable && pFirst.getClass() == pSecond.getClass()) {
                        return ((Comparable) pFirst).compareTo(pSecond);
                    }
                    if (pFirst instanceof Number && pSecond instanceof Number) {
                        return Double.compare(((Number) pFirst).doubleValue(), ((Number) pSecond).doubleValue());
                    }
                    return pFirst.toString().compareTo(pSecond.toString());
                }
            };
        }

        /**
         * False makes DefaultRowSorter hand the raw objects to the comparator instead of their
         * strings.
         */
        protected boolean useToString(int pColumn) {
            return false;
        }
    }

    /**
     * Paints a cell through the column's AnalyzerCellRenderer on the cell's background.
     */
    private static class PaintRenderer extends DefaultTableCellRenderer {

        private final AnalyzerCellRenderer mRenderer;
        private Object mValue = null;
        private boolean mSelected = false;

        PaintRenderer(AnalyzerCellRenderer pRenderer) {
            mRenderer = pRenderer;
        }

        public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pSelected,
                                                       boolean pFocus, int pRow, int pColumn) {
            // Super gets empty text so the label paints no value itself, but it still sets the
            // selection colors and focus border.
            super.getTableCellRendererComponent(pTable, "", pSelected, pFocus, pRow, pColumn);
            // Value and selection are kept for paintComponent, which runs after this call on the
            // same renderer object the column shares.
            mValue = pValue;
            mSelected = pSelected;
            return this;
        }

        protected void paintComponent(Graphics pGraphics) {
            // The background is filled first because the analyzer renderer draws over it; the
            // colors super set for a selected row show through.
            pGraphics.setColor(getBackground());
            pGraphics.fillRect(0, 0, getWidth(), getHeight());
            // The analyzer renderer gets the cell size, value and selection and draws all of the
            // content.
            mRenderer.paint(pGraphics, getWidth(), getHeight(), mValue, mSelected);
        }
    }
}
