/*
 * A JClass table that adds a right-click popup, column sizing from the analyzer model, row-to-view
 * index mapping and copying of the selected cells to the system clipboard as tab-separated text.
 * The constructor registers the table as its own select and traverse listener and adds a mouse
 * listener, but the popup only appears once setPopupMenu has supplied a menu. setDataSource
 * applies each column's width and hidden flag when the model is an AnalyzerTableModel. Copying
 * runs through copySelectionToClipBoard, which calls setRangeAfterCopy for each selected range;
 * the two share the upper-bound fields, so each range must be normalized before its cells are
 * read.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.AnalyzerTableModel;
import com.klg.jclass.table.CellSize;
import com.klg.jclass.table.JCCellPosition;
import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCSelectEvent;
import com.klg.jclass.table.JCSelectListener;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTraverseCellEvent;
import com.klg.jclass.table.JCTraverseCellListener;
import com.klg.jclass.table.MouseActionInitiator;
import com.klg.jclass.table.TableDataModel;
import com.klg.jclass.table.TableDataView;
import com.klg.jclass.table.data.JCCachedDataSource;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BasicTable extends JCTable implements JCSelectListener, JCTraverseCellListener, BasicPopupInterface {
    public static final String NEWLINE = "\n";
    public static final String TAB = "\t";
    private AnalyzerDesktop mDesktop = null;
    BasicPopupMenu mPopupMenu = null;
    private Clipboard mClipboard = null;
    /**
     * Inclusive upper limits for the copy loops, written by setRangeAfterCopy and valid only for
     * the range it was last given.
     */
    private int mUpperRowBound = 0;
    private int mUpperColBound = 0;
    private StringSelection mStringSelection = null;
    /**
     * Holds the selection collection read by the most recent copy.
     */
    private Collection mSelection = null;
    private SwingResizeHandler mResizeHandler = new SwingResizeHandler(0);
    private boolean mLineSelectionSet = false;

    public BasicTable(AnalyzerDesktop pDesktop) {
        mDesktop = pDesktop;
        setIgnoreContainerSize(false);
        setVertSBAttachment(1);
        setHorizSBAttachment(1);
        setVertSBPosition(1);
        setHorizSBPosition(1);
        setRowLabelDisplay(false);
        addSelectListener(this);
        addTraverseCellListener(this);
        setSelectionPolicy(2);
        setResizeInteractive(true);
        setResizeEven(false);
        addAction(new MouseActionInitiator(-1, 1), 2);
        addResizeCellMotionListener(mResizeHandler);
        //context menu - this uses the JClass mouse down event
        this.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent pEvent) {
                if (mPopupMenu != null) {
                    // Only a button-3 press shows the popup at the pointer; any other press hides
                    // it if a menu is set.
                    if ((pEvent.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                        mPopupMenu.setLocation(pEvent.getPoint());
                        mPopupMenu.show(BasicTable.this, pEvent.getX(), pEvent.getY());
                    } else {
                        mPopupMenu.setVisible(false);
                    }
                }
            }
        });
    }

    //normalizes the range and clamps its upper bounds to the data source size
    private void setRangeAfterCopy(JCCellRange range) {
        // A start index of -1 is treated as 0, so the copy begins at the first row or column.
        if (range.start_row == -1)
            range.start_row = 0;
        if (range.start_column == -1)
            range.start_column = 0;

        // Swaps reversed bounds so start is never after end; a range dragged from row 7 up to row
        // 3 becomes rows 3 to 7.
        if (range.start_row > range.end_row) {
            int temp_row = range.start_row;
            range.start_row = range.end_row;
            range.end_row = temp_row;
        }
        if (range.start_column > range.end_column) {
            int temp_col = range.start_column;
            range.start_column = range.end_column;
            range.end_column = temp_col;
        }
        // Only the bound fields are clamped to the data source size, not the range's own end
        // fields; an end_row of 100 over 40 rows gives a bound of 39.
        mUpperRowBound = range.end_row;
        mUpperColBound = range.end_column;
        TableDataModel vModel = getDataSource();
        if (mUpperRowBound >= vModel.getNumRows())
            mUpperRowBound = vModel.getNumRows() - 1;
        if (mUpperColBound >= vModel.getNumColumns())
            mUpperColBound = vModel.getNumColumns() - 1;
    }

    private void copySelectionToClipBoard() {
        StringBuffer vBuffer = new StringBuffer();
        try {
            mSelection = getSelectedCells();
            for (Iterator iterator = mSelection.iterator(); iterator.hasNext();) {
                JCCellRange vRange = (JCCellRange) iterator.next();
                setRangeAfterCopy(vRange);
                // Both loops run up to and including the clamped bounds.
                for (int row = vRange.start_row; row <= mUpperRowBound; row++) {
                    for (int column = vRange.start_column; column <= mUpperColBound; column++) {
                        Object vObj = getDataView().getObject(row, column);
                        // A hidden column adds no text, but if it is the last column it still ends
                        // the line, so each row gets one newline. With columns 0 to 2 and column 2
                        // hidden, a row is written as value, tab, value, tab, newline.
                        if (!isColumnHidden(column)) {
                            // String concatenation renders a null cell as the text "null".
                            String vCopyValue = "" + vObj;
                            vBuffer.append(vCopyValue);
                            if (column < mUpperColBound) {
                                vBuffer.append(TAB);
                            } else {
                                vBuffer.append(NEWLINE);
                            }
                        } else {
                            if (column >= mUpperColBound) {
                                vBuffer.append(NEWLINE);
                            }
                        }
                    }
                }
            }
            mStringSelection = new StringSelection(vBuffer.toString());
            mClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The selection object is both the contents and its own clipboard owner.
            mClipboard.setContents(mStringSelection, mStringSelection);
        } catch (NullPointerException e) {
            Toolkit.getDefaultToolkit().beep();
        }
        // The reference is dropped whether or not the copy succeeded; the clipboard keeps its own.
        mStringSelection = null;
    }

    public void setPopupMenu(BasicPopupMenu pMenu) {
        mPopupMenu = pMenu;
        if (mPopupMenu != null) {
            // The menu is handed this table so it can bind its key strokes to it.
            mPopupMenu.setKeyStrokes(this);
        }
    }

    public BasicPopupMenu getPopupMenu() {
        return mPopupMenu;
    }

    public SwingResizeHandler getResizeHandler() {
        return mResizeHandler;
    }

    /** Sets the width of a column.
     @param pCol The column to change.
     @param pSize An integer (representing characters) giving the desired column width.
     */
    public void setColumnCharWidth(int pCol, int pSize) {
        CellSize vCellSize = new CellSize(pSize);
        setColumnCellSize(pCol, vCellSize);
    }

    /** Sets the width of a column.
     @param pCol The column to change.
     @param pPixels An integer (representing pixels) giving the desired column width.
     */
    public void setColumnPixelWidth(int pCol, int pPixels) {
        CellSize vCellSize = new CellSize(pPixels, Integer.MAX_VALUE, pPixels);
        setColumnCellSize(pCol, vCellSize);
    }

    /**
     * When the event reports -1 as its start column, the current cell moves to column 0 of the
     * start row; a -1 start row moves it to row 0 of the start column.
     */
    public void afterSelect(JCSelectEvent event) {
        if (event.getStartColumn() == -1)
            traverse(event.getStartRow(), 0, false, false);
        if (event.getStartRow() == -1)
            traverse(0, event.getStartColumn(), false, false);
    }

    public void beforeSelect(JCSelectEvent event) {}

    public void select(JCSelectEvent event) {}

    public void setSingleLineSelection() {
        // The flag makes this a one-time switch, so repeated calls neither replace the selection
        // model again nor stack more mouse listeners.
        if (!mLineSelectionSet) {
            mLineSelectionSet = true;
            setSelectionPolicy(2);
            setSelectionModel(new LineSelectionModel(this, true));
            //JClass single row click version when using line selection
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent pEvent) {
                    JCCellPosition vPos = XYToCell(pEvent.getX(), pEvent.getY());
                    if (vPos != null) {
                        // A press on any cell selects its whole row, from column 0 to
                        // getNumColumns(); a press outside the cells gives no position and changes
                        // nothing.
                        setSelection(vPos.row, 0, vPos.row, getNumColumns());
                    }
                }
            });
        }
    }

    /**
     * Returns the start row of the first range the iterator yields, or -1 when there is no
     * selection.
     */
    public int getSelectedRow() {
        int vResult = -1;
        Collection vSelection = getSelectedCells();
        if (vSelection != null && vSelection.size() > 0) {
            Iterator iter = vSelection.iterator();
            if (iter.hasNext()) {
                JCCellRange vRange = (JCCellRange) iter.next();
                vResult = vRange.start_row;
            }
        }
        return vResult;
    }

    public void afterTraverseCell(JCTraverseCellEvent event) {
        //ensure table repaints
        if (event.getTraverseType() == JCTraverseCellEvent.TRAVERSE_POINTER) {
            this.repaint();
        }
    }

    /**
     * Uses the model directly, without the caching wrapper.
     */
    public void setDataSource(TableDataModel pModel) {
        setDataSource(pModel, false);
    }

    public void setDataSource(TableDataModel pModel, boolean pCache) {
        if (pCache) {
            // The cache wraps the model, but the column setup below still reads widths and hidden
            // flags from pModel itself.
            super.setDataSource(new JCCachedDataSource(pModel));
        } else {
            super.setDataSource(pModel);
        }
        if (pModel instanceof AnalyzerTableModel) {
            AnalyzerTableModel vAM = (AnalyzerTableModel) pModel;
            // Each model column's width is applied as a character width, and its hidden flag is
            // copied onto the table column.
            for (int i = 0; i < vAM.getNumColumns(); i++) {
                TableColumn vColumn = vAM.getTableColumn(i);
                setColumnCharWidth(i, vColumn.GetWidth());
                setColumnHidden(i, vColumn.IsHidden());
            }
        }
    }

    public void traverseCell(JCTraverseCellEvent event) {}

    public int getDataRow(int pRow) {
        // -1 passes through unchanged without consulting the view, so "no row" stays "no row"
        // after mapping; the three methods below follow the same rule.
        if (pRow != -1) {
            TableDataView vView = (TableDataView) getDataView();
            return vView.getDataRow(pRow);
        } else {
            return -1;
        }
    }

    public int getDataColumn(int pCol) {
        if (pCol != -1) {
            TableDataView vView = (TableDataView) getDataView();
            return vView.getDataColumn(pCol);
        } else {
            return -1;
        }
    }

    public int getViewRow(int pRow) {
        if (pRow != -1) {
            TableDataView vView = (TableDataView) getDataView();
            return vView.getViewRow(pRow);
        } else {
            return -1;
        }
    }

    public int getViewColumn(int pCol) {
        if (pCol != -1) {
            TableDataView vView = (TableDataView) getDataView();
            return vView.getViewColumn(pCol);
        } else {
            return -1;
        }
    }

    /**
     * Delegates to the JClass method under the capitalized name used by the other public commands
     * here.
     */
    public void SetColumnHidden(int pIndex, boolean pHidden) {
        setColumnHidden(pIndex, pHidden);
    }

    /**
     * Every column whose label equals the name is changed, so duplicate labels are all affected; a
     * null name or a table without columns changes nothing.
     */
    public void SetColumnHidden(String name, boolean pHidden) {
        if (name != null) {
            String columns[] = GetColumns();
            if (columns != null) {
                for (int i = 0; i < columns.length; i++) {
                    if (name.equals(columns[i])) {
                        setColumnHidden(i, pHidden);
                    }
                }
            }
        }
    }

    public String[] GetColumns() {
        com.klg.jclass.table.TableDataModel model = getDataSource();
        if (model != null) {
            // An AnalyzerTableModel supplies its own column names, hidden columns included; other
            // models fall back to the data view's labels.
            if (model instanceof AnalyzerTableModel) {
                AnalyzerTableModel vAM = (AnalyzerTableModel) model;
                return vAM.getColumns();
            }
        }
        //otherwise get from JCTable instead
        int vCount = getNumColumns();
        // Returns null rather than an empty array when the table has no columns.
        if (vCount > 0) {
            List vResults = new ArrayList();
            for (int i = 0; i < vCount; i++) {
                String pLabel = getDataView().getTableColumnLabel(i).toString();
                vResults.add(pLabel);
            }
            return (String[]) vResults.toArray(new String[vResults.size()]);
        }
        return null;
    }

    /**
     * Lists only labels of columns that are not hidden; it gives null when there are no columns
     * but an empty array when every column is hidden.
     */
    public String[] GetVisibleColumns() {
        int vCount = getNumColumns();
        if (vCount > 0) {
            List vResults = new ArrayList();
            for (int i = 0; i < vCount; i++) {
                if (!isColumnHidden(i)) {
                    String pLabel = getDataView().getTableColumnLabel(i).toString();
                    vResults.add(pLabel);
                }
            }
            return (String[]) vResults.toArray(new String[vResults.size()]);
        }
        return null;
    }

    /**
     * Public entry point that runs the same clipboard copy as the private method.
     */
    public void CopyToClipboard() {
        copySelectionToClipBoard();
    }

    public void SelectAll() {
        selectAll();
    }

    public void DeselectAll() {
        clearSelection();
    }

    public AnalyzerDesktop getDesktop() {
        return mDesktop;
    }

    /**
     * The table itself serves as the component the popup interface works with.
     */
    public Component getComponent() {
        return this;
    }
}
