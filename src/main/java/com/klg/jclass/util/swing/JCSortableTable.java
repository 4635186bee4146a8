package com.klg.jclass.util.swing;

import com.klg.jclass.cell.EditorRendererRegistry;
import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.cell.swing.JCCellEditorToJTable;
import com.klg.jclass.cell.swing.JCCellRendererToJTable;
import com.klg.jclass.util.JCEnvironment;
import com.klg.jclass.util.JCVersion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JCSortableTable extends {@link JTable} to provide basic row sorting 
 * functionality.
 * Clicking on a column header will sort the table based upon the
 * values in that column.  Clicking on the column header again will reverse the
 * sort order.  It uses JCRowSort<em>xxx</em>TableModel under the covers.  It
 * can be used interchangeably with JTable (i.e. simply replace all references
 * to JTable with JCSortableTable).<br>
 * @see com.klg.jclass.util.swing.JCRowSortTableModel
 */
public class JCSortableTable extends JTable
{

    /**
     * Default icon to paint when the sort order is in an ascending order.
     */
    protected SortIcon upIcon = new SortIcon(true);

    /**
     * Default icon to paint when the sort order is in an descending order.
     */
    protected SortIcon downIcon = new SortIcon(false);

    /**
     * The table model which this instance is utilizing.
     */
    protected JCRowSortTableModel sortModel;

    /**
     * Empty border used for the sort button in the table header.
     */
    private final static Border emptyBorder = new EmptyBorder(0, 0, 0, 0);

    /**
     * The mouse listener to use when the table header is clicked to
     * initiate sorting by a column.
     */
    protected MouseListener tableHeaderMouseListener;


    /**
     * Creates a default JCSortableTable with a default data model, 
     * default column model, and default selection model.
     */
    public JCSortableTable() {
        super();
        // when in design mode, provide a default TableModel to make it
        // easier to work with in BDEs
        if (JCEnvironment.isDesignTime()) {
            // Sample rows are provided only at design time so a builder shows a visible 2 by 2
            // table; runtime tables start empty.
            Vector row1 = new Vector();
            row1.addElement("Row 1, Column 1");
            row1.addElement("Row 1, Column 2");
            Vector row2 = new Vector();
            row2.addElement("Row 2, Column 1");
            row2.addElement("Row 2, Column 2");
            Vector rows = new Vector();
            rows.addElement(row1);
            rows.addElement(row2);
            Vector columns = new Vector();
            columns.addElement("Column 1");
            columns.addElement("Column 2");
            setModel(new DefaultTableModel(rows, columns));
        }
    }

    /**
     * Creates a JCSortableTable with the specified data model, a default column
     * model, and a default selection model.  <code>dm</code> must implement
     * {@link JCRowSortTableModel JCRowSort<em>xxx</em>TableModel}.  If not,
     * a {@link DefaultRowSortTableModel} wrapper is used to provide basic
     * sorting behavior.
     *
     * @param dm the data model for the table
     * @see javax.swing.JTable
     */
    public JCSortableTable(TableModel dm) {
        super(dm);
    }

    /**
     * Creates a JCSortableTable with the specified data model and column model, 
     * and a default selection model.
     *
     * @see javax.swing.JTable
     */
    public JCSortableTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }


    /**
     * Creates a JCSortableTable with the specified data model, column model, and 
     * selection model.
     *
     * @see javax.swing.JTable
     */
    public JCSortableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    /**
     * Constructs a JCSortableTable with <code>numRows</code> and
     * <code>numColumns</code> of empty cells, a default column model,
     * and a default selection model.
     *
     * @param numRows   initial number of rows
     * @param numColumns   initial number of columns
     */
    public JCSortableTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    /**
     * Constructs a JCSortableTable to display the values in <code>rowData</code>
     * and the column identifiers in <code>columnNames</code>.
     * A default {@link DefaultRowSortTableModel} wrapper is used to provide basic
     * sorting behavior.
     *
     * @param rowData   the data for the new table
     * @param columnNames   names of each column
     */
    public JCSortableTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    /**
     * Constructs a JCSortableTable to display the values in <code>rowData</code>
     * and the column identifiers in <code>columnNames</code>.
     * A default {@link DefaultRowSortTableModel} wrapper is used to provide basic
     * sorting behavior.
     *
     * @param rowData   the data for the new table
     * @param columnNames   names of each column
     */
    public JCSortableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    public Dimension getPreferredSize() {
        if (JCEnvironment.isDesignTime()) {
            // A fixed 200 by 200 size is used at design time so the empty table is still visible
            // in a builder.
            return new Dimension(200, 200);
        }
        return super.getPreferredSize();
    }

    public void setAbout(String about) {
        // for BDEs
    }

    public String getAbout() {
        return JCVersion.getVersionString();
    }

    /**
     * Sets the data model for this table to <code>dm</code> and registers
     * with it for listener notifications from the new data model.  <code>dm</code>
     * must implement the {@link JCRowSortTableModel}.  If
     * not, a {@link DefaultRowSortTableModel} wrapper is used to provide
     * basic sorting behavior.
     *
     * @param newModel the new data source for this table
     * @see javax.swing.JTable#setModel(TableModel)
     */
    public void setModel(TableModel newModel) {
        if (newModel instanceof JCRowSortTableModel) {
            sortModel = (JCRowSortTableModel) newModel;
            super.setModel(newModel);
        } else {
            // Any model that does not implement JCRowSortTableModel is wrapped, so sortModel is
            // never null after setModel and every table built through JTable's constructors ends
            // up with a sortable model.
            sortModel = new DefaultRowSortTableModel(newModel);
            super.setModel((TableModel) sortModel);
        }
        // The header listener is removed before being re-added so that repeated setModel calls
        // never leave the same listener registered on the header more than once.
        removeTableHeaderMouseListener();
        addTableHeaderMouseListener();
    }

    /** 
     * If the model has been sorted (e.g. user has clicked on the 
     * column header), return the original, unsorted row.  Otherwise, 
     * return the row given.
     * @param currentRowNumber the unsorted row
     */
    public int getUnsortedRow(int currentRowNumber) {
        return sortModel.getUnsortedRow(currentRowNumber);
    }

    /**
     * Returns true if automatic resorting of rows is enabled.
     * @see #setAutoSort
     */
    public boolean getAutoSort() {
        return sortModel.getAutoSort();
    }

    /**
     * Automatic resorting of rows can be enabled with this method.
     * By enabling auto-sorting, a setValueAt will result in a resort of the
     * table data.
     * 
     * @param autoSort Turn auto-resorting on or off.
     */
    public void setAutoSort(boolean autoSort) {
        sortModel.setAutoSort(autoSort);
    }

    /** 
     * This API is only applicable if underlying TableModel implements 
     * JCRowSortTableModel.
     * 
     * @param numKeys how many key columns (must be at least 1)
     * @param keyList an array of integers;  the first integer is the primary 
     * column, the 2nd integer is secondary, etc.
     * @pre The keyList's length must equal the numKeys parameter and must not
     * be null
     */
    public void setKeyColumns(int numKeys, int keyList[]) {
        ((JCRowSortTableModel) dataModel).setKeyColumns(numKeys, keyList);
    }

    /**
     * This API is only applicable if underlying TableModel implements 
     * JCRowSortTableModel.
     * <p>
     * @see #setKeyColumns
     *
     * @param withKeys if true, get the key columns;  if false, get the
     * columns which are not key columns.
     */
    public int[] getKeyColumns(int withKeys) {
        return ((JCRowSortTableModel) dataModel).getKeyColumns(withKeys);
    }

    /**
     * Sets the table header for this table to <code>newHeader</code>.
     * The TableHeaderMouseListener (used for handling mouse clicks
     * within the header for initiating sorting) is re-initialized.
     * 
     * @param newHeader new table header
     */
    public void setTableHeader(JTableHeader newHeader) {
        // The listener is detached from the old header before the header is replaced; otherwise
        // the old header would keep sorting this table on clicks.
        if (getTableHeaderMouseListener() != null) {
            removeTableHeaderMouseListener();
        }
        super.setTableHeader(newHeader);
        // addTableHeaderMouseListener does nothing when newHeader is null, so a table without a
        // header simply has no click sorting.
        addTableHeaderMouseListener();
    }

    /**
     * Overrides <code>JTable.getCellEditor(row, col)</code> to add support
     * for JClass Cell Editors.
     * @see javax.swing.JTable
     */
    public TableCellEditor getCellEditor(int row, int column) {
        // An editor set on the column wins; the JClass registry is consulted only for
        // JCTableColumn columns without one, and the class default is the final fallback.
        TableColumn tableColumn = getColumnModel().getColumn(column);
        TableCellEditor editor = tableColumn.getCellEditor();
        if (editor == null && tableColumn instanceof JCTableColumn) {
            // The registry lookup uses both the column's value class and its registry type, so two
            // columns with the same class can receive different editors.
            JCCellEditor jceditor = EditorRendererRegistry.getCentralRegistry()
                    .getCellEditorInstance(getColumnClass(column), ((JCTableColumn) tableColumn).getRegistryType());
            if (jceditor == null) {
                editor = null; // fall back to the default editor below
            } else {
                // A JClass editor is wrapped so JTable can drive it through the TableCellEditor
                // interface; a new wrapper is created on every call.
                editor = new JCCellEditorToJTable(jceditor);
            }
        }
        if (editor == null) {
            editor = getDefaultEditor(getColumnClass(column));
        }
        return editor;
    }

    /**
     * Overrides <code>JTable.getCellRenderer(row, col)</code> to add support
     * for JClass Cell Renderers.
     * @see javax.swing.JTable
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tableColumn = getColumnModel().getColumn(column);
        TableCellRenderer renderer = tableColumn.getCellRenderer();
        if (renderer == null && tableColumn instanceof JCTableColumn) {
            // The renderer lookup follows the same order as getCellEditor: column renderer, then
            // the registry for JCTableColumn, then the class default.
            JCCellRenderer jcrenderer = EditorRendererRegistry.getCentralRegistry()
                    .getCellRendererInstance(getColumnClass(column), ((JCTableColumn) tableColumn).getRegistryType());
            if (jcrenderer == null) {
                renderer = null; // fall back to the default renderer below
            } else {
                // A new wrapper is created on each call, which happens for every painted cell of
                // such a column.
                renderer = new JCCellRendererToJTable(jcrenderer);
            }
        }
        if (renderer == null) {
            renderer = getDefaultRenderer(getColumnClass(column));
        }
        return renderer;
    }

    /**
     * Configures the enclosing scroll pane and adds the
     * mouse event handling code back into the header.
     */
    protected void configureEnclosingScrollPane() {
        // JTable's scroll-pane setup can install the header into the scroll pane, so the listener
        // is detached first and reattached afterwards; re-adding without the removal would
        // register it twice on the same header.
        removeTableHeaderMouseListener();
        super.configureEnclosingScrollPane();
        addTableHeaderMouseListener();
    }

    /**
     * Adds the TableHeaderMouseListener to the table header.  The listener receives
     * all mouse clicks on the table header and dispatches them to the table
     * to handle sorting.
     */
    protected void addTableHeaderMouseListener() {
        if (getTableHeader() == null) {
            return;
        }
        if (getTableHeaderMouseListener() == null) {
            setTableHeaderMouseListener(createTableHeaderMouseListener());
        }
        // One listener instance is created lazily and reused for every header; removeMouseListener
        // in the remove step relies on receiving this same instance.
        getTableHeader().addMouseListener(getTableHeaderMouseListener());
    }

    /**
     * Removes the TableHeaderMouseListener from the table header.
     */
    protected void removeTableHeaderMouseListener() {
        if (getTableHeader() == null) {
            return;
        }
        // When no listener has been created yet the field is null, and removing a null listener
        // from a Swing component is a no-op, so this is safe to call before the first add.
        getTableHeader().removeMouseListener(getTableHeaderMouseListener());
    }

    /**
     * Returns the mouse listener using to listen for mouse clicks on the table header.
     */
    protected MouseListener getTableHeaderMouseListener() {
        return tableHeaderMouseListener;
    }

    /**
     * Sets the mouse listener to use to listen for mouse clicks on the table header.
     */
    protected void setTableHeaderMouseListener(MouseListener l) {
        tableHeaderMouseListener = l;
    }

    /**
     * Creates a default table header mouse listener.
     * @see #getTableHeaderMouseListener
     */
    protected MouseAdapter createTableHeaderMouseListener() {
        return new TableHeaderMouseListener(this);
    }


    /**
     * Initiates sorting of the table by the specified column.  If the table is
     * already sorted by that column, the sort order is reversed.
     */
    public void sort(int column) {
        // Only models implementing JCRowSortTableModel can be sorted; setModel normally guarantees
        // this, but dataModel can still be set by JTable code paths that bypass setModel.
        if (!(dataModel instanceof JCRowSortTableModel)) {
            throw new IllegalArgumentException("TableModel is not an instance of JCRowSortTableModel");
        } else {
            // An active editor is stopped before sorting because reordering rows under an open
            // editor would write its value into whatever row now occupies that position.
            if (isEditing()) {
                // If we are currently editing we should end it before doing any
                // modifications.
                if (cellEditor != null) {
                    // If the editor refuses to stop, for example on invalid input, the sort is
                    // abandoned and the current order is kept.
                    if (!cellEditor.stopCellEditing()) {
                        JCMessageHelper.showError("Error", "Sort cannot be performed while a cell is editing.");
                        return;
                    }
                }
            }
            // The clicked view column is converted to its model index, so a user-dragged column
            // order does not change which data is sorted.
            int modelCol = convertColumnIndexToModel(column);
            // Clicking the column that is already the sort column reverses the order; clicking any
            // other column makes it the new sort column.
            if (((JCRowSortTableModel) dataModel).getSortColumn() == modelCol) {
                ((JCRowSortTableModel) dataModel).toggleSortOrder();
            } else {
                ((JCRowSortTableModel) dataModel).setSortColumn(modelCol);
            }
            // The first sort switches the model into sorted mode; later clicks only change column
            // or order.
            if (!((JCRowSortTableModel) dataModel).isDataSorted()) {
                ((JCRowSortTableModel) dataModel).setDataSorted(true);
            }
        }
    }

    /**
     * Exits sort mode.  The table is returned to the way it was before the sort.
     */
    public void unsort() {
        if (!(dataModel instanceof JCRowSortTableModel)) {
            throw new IllegalArgumentException("TableModel is not an instance of JCRowSortTableModel");
        } else {
            ((JCRowSortTableModel) dataModel).setDataSorted(false);
        }
    }

    /**
     * This method is called when the table's data changes.
     * In addition to <code>JTable</code>'s normal functionality, 
     * when the data is sorted, the column by which the sort is done
     * displays the sort icon.
     */
    public void tableChanged(TableModelEvent e) {
        // Icons on every column are cleared before the current sort column gets its icon, so a
        // column that was sorted earlier does not keep a stale arrow after the sort column
        // changes.
        clearSortIcons();
        if (sortModel.isDataSorted()) {
            int modelCol = ((JCRowSortTableModel) dataModel).getSortColumn();
            // A negative sort column means no column is chosen yet, so no icon is set even while
            // the data is flagged as sorted.
            if (modelCol >= 0) {
                // The model stores the sort column as a model index; it is converted back to a
                // view index because the icon is placed on a column of the column model, which may
                // be reordered.
                int viewCol = convertColumnIndexToView(modelCol);
                if (viewCol >= 0) {
                    setSortIcon(viewCol, ((JCRowSortTableModel) dataModel).getSortOrder());
                }
            }
        }
        // The icon is updated before JTable handles the event, so the header is repainted with the
        // new icon as part of the same change.
        super.tableChanged(e);
    }

    /**
     * Creates default columns for the table from
     * the data model using the <code>getColumnCount</code> method
     * defined in the <code>TableModel</code> interface.
     * <p>
     * Clears any existing columns before creating the
     * new columns based on information from the model.
     *
     * @see #getAutoCreateColumnsFromModel
     */
    public void createDefaultColumnsFromModel() {
        TableModel m = getModel();
        if (m != null) {
            // Remove any current columns
            TableColumnModel cm = getColumnModel();
            // The table stops listening to the column model while columns are rebuilt, so it does
            // not handle one event per removed or added column.
            cm.removeColumnModelListener(this);
            while (cm.getColumnCount() > 0) {
                // Column 0 is removed repeatedly because each removal shifts the remaining columns
                // down; removing by a rising index would skip every other column.
                cm.removeColumn(cm.getColumn(0));
            }

            // Create new columns from the data model
            for (int i = 0; i < m.getColumnCount(); i++) {
                // Columns are SortableTableColumn instances rather than plain TableColumn, so each
                // gets the sortable header renderer and JCTableColumn registry support.
                TableColumn newColumn = createSortableTableColumn(i);
                addColumn(newColumn);
            }
            cm.addColumnModelListener(this);
        }
    }

    /**
     * Creates a default sortable table colum.
     * @see JCTableColumn
     *
     * @param modelIndex            the index of the column in the model that this
     *                              <code>TableColumn</code> will display
     */
    protected TableColumn createSortableTableColumn(int modelIndex) {
        return new SortableTableColumn(this, modelIndex);
    }

    /**
     * Calls <code>setSortIcon(int col, int iconType)</code> on all columns,
     * removing all sort icons.
     */
    protected void clearSortIcons() {
        // Passing 0 selects neither arrow, which removes the icon from every column.
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            setSortIcon(i, 0);
        }
    }

    /**
     * Sets the sort icon of the given column according to the current
     * sort order of the underlying table model.
     */
    protected void setSortIcon(int col) {
        setSortIcon(col, ((JCRowSortTableModel) dataModel).getSortOrder());
    }

    /**
     * Sets the sort icon in whatever column header component is being used.
     * This recursive method handles the default case of the column header being a 
     * <code>JLabel</code>.  To use your own custom header, implement a 
     * <code>setSortIcon(Icon)</code>.
     */
    protected void setSortIcon(Component renderer, Icon sortIcon) {
        // Header components are probed from most specific to most general; a custom header only
        // needs to implement SortableColumnHeader to receive the icon.
        if (renderer instanceof SortableColumnHeader) {
            ((SortableColumnHeader) renderer).setSortIcon(sortIcon);

            tableHeader.repaint();

        } else if (renderer instanceof JLabel) {
            ((JLabel) renderer).setHorizontalTextPosition(SwingConstants.LEADING);
            ((JLabel) renderer).setIcon(sortIcon);

            tableHeader.repaint();

        } else if (renderer instanceof JButton) {
            ((JButton) renderer).setHorizontalTextPosition(SwingConstants.LEADING);
            ((JButton) renderer).setIcon(sortIcon);

            tableHeader.repaint();

        } else if (renderer instanceof Container
                && ((Container) renderer).getComponentCount() != 0) {
            // Containers are searched recursively so an icon reaches a label or button nested
            // anywhere inside a composite header; an empty container is ignored.
            Component[] kids = ((Container) renderer).getComponents();

            for (int i = 0; i < kids.length; i++) {
                setSortIcon(kids[i], sortIcon);
            }
        }
    }

    /**
     * Sets the sort icon in whatever column header component is being used.
     * The iconType specifies up or down or no sort-arrow appearing in the column.
     *
     * @see #setSortIcon(Component, Icon)
     *
     * @param col the column upon which the icon will be placed.
     * @param iconType the type of icon: JCRowSortTableModel.DESCENDING for the down icon,
     * ASCENDING for the up icon, any other value for no icon
     */
    protected void setSortIcon(int col, int iconType) {
        Icon sortIcon = null;

        // DESCENDING shows the down arrow; ASCENDING shows the up arrow; any other value clears the
        // icon.
        if (iconType == JCRowSortTableModel.DESCENDING) {
            sortIcon = downIcon;
        } else if (iconType == JCRowSortTableModel.ASCENDING) {
            sortIcon = upIcon;
        }

        TableColumn tableColumn = columnModel.getColumn(col);
        // Columns built by createSortableTableColumn always have a header renderer; columns
        // without one get no icon.
        TableCellRenderer renderer = tableColumn.getHeaderRenderer();
        if (renderer == null) {
            return;
        }

        // Row -1 identifies a header cell; the shared renderer component is reconfigured for this
        // column and then receives the icon.
        Component component = renderer.getTableCellRendererComponent(this,
                tableColumn.getHeaderValue(),
                false,
                false,
                -1,
                col);
        setSortIcon(component, sortIcon);
    }

    /**
     * The TableHeaderMouseListener class is used to handle the clicking of the
     * table header within the sortable table.  When a single click is detected
     * over a column of the header, the sort() method of JCSortableTable is invoked.
     */
    protected static class TableHeaderMouseListener extends MouseAdapter implements Serializable {

        private final JCSortableTable table;

        /**
         * Creates a <code>TableHeaderMouseListener</code> for the specified table
         *
         * @param table the table for which the mouse listener listens for 
         * table header mouse clicks
         */
        protected TableHeaderMouseListener(JCSortableTable table) {
            super();
            this.table = table;
        }

        /**
         * Initiates the sort upon a click of the mouse in the table header.
         */
        public void mouseClicked(MouseEvent event) {
            // Only single non-popup clicks sort, so a double click does not toggle the order twice
            // and a context-menu click does not sort.
            if ((event.getClickCount() == 1) && (!event.isPopupTrigger())) {
                Point pos = event.getPoint();
                int column = table.columnAtPoint(pos);

                // columnAtPoint returns -1 for a click past the last column, which is ignored.
                if (column >= 0) {
                    // dispatch the sort command to the table, so that
                    // the handling of sorting is easier to override
                    table.sort(column);
                }
            }
        }
    }

    /**
     * This column uses <code>SortableHeaderRenderer</code> as the default
     * <code>TableCellRenderer</code> for the column header of
     * <code>JCSortableTable</code>s (and derived classes).
     */
    protected static class SortableTableColumn
            extends JCTableColumn
            implements Serializable {

        private final JCSortableTable table;

        /**
         * Creates a <code>SortableTableColumn</code> with <code>modelIndex</code>
         * and a default header renderer.
         */
        public SortableTableColumn(JCSortableTable table, int modelIndex) {
            super(modelIndex);
            this.table = table;
            // Each column gets its own renderer instance, so the icon set on one column's header
            // does not appear on another column.
            setHeaderRenderer(createDefaultHeaderRenderer());
        }

        /**
         * Returns a <code>TableCellRenderer</code> for use as a header renderer.
         */
        protected TableCellRenderer createDefaultHeaderRenderer() {
            return new SortableHeaderRenderer(table);
        }
    }

    /**
     * Columns of a sortable table must have an icon that represents how the column
     * is being sorted.  Outlined below is the interface that is used to set the 
     * icon to paint by the column renderer.
     */
    public interface SortableColumnHeader {

        /**
         * Sets the current sort icon to paint in the column being rendered. If null,<br>
         * then no icon should be painted.
         */
        public void setSortIcon(Icon icon);
    }

    /**
     * Default Table Column Header renderer
     */
    protected static class SortableHeaderRenderer extends JPanel
            implements TableCellRenderer,
            SortableColumnHeader,
            Serializable {

        protected JLabel label;
        protected JButton sortButton;
        protected JCBrace brace;
        private final JCSortableTable table;

        /**
         * Creates a default <code>SortableHeaderRenderer</code>.
         */
        public SortableHeaderRenderer(JCSortableTable table) {
            super();
            this.table = table;

            label = new JLabel("label");
            sortButton = new JButton();
            // The brace of width 3 keeps a gap between the label and the sort button when both are
            // shown.
            brace = JCBrace.createHorizontalBrace(3);

            // horizontal layout, aligned to the start
            JCElasticLayout layout = new JCElasticLayout(JCElasticLayout.HORIZONTAL);
            // START places components from the start of the panel.
            layout.setAlignment(JCElasticLayout.START);
            this.setLayout(layout);

            sortButton.setBorder(emptyBorder);
            // The label stretches horizontally while the button keeps its natural size at the end.
            this.add(label,
                    JCElasticLayout.HORIZONTALLY_ELASTIC_CONSTRAINT);
        }

        /**
         * Returns the component used for drawing the cell.  The <code>Object</code>
         * passed is converted into the string to display using <code>toString()</code>.  
         * If it is <code>null</code> than an empty string is displayed.
         */
        public Component getTableCellRendererComponent(JTable jtable, Object cellValue,
                boolean isSelected, boolean hasFocus, int row, int column) {

            if (jtable != null) {
                TableColumn tableColumn = jtable.getColumnModel().getColumn(column);
                if (tableColumn != null && tableColumn instanceof JCTableColumn) {
                    int align = ((JCTableColumn) tableColumn).getHeaderLabelHorizontalAlignment();
                    // A negative alignment from the column means no preference, and the label
                    // keeps its current alignment.
                    if (align >= 0) {
                        label.setHorizontalAlignment(align);
                    }
                }

                JTableHeader header = jtable.getTableHeader();
                if (header != null) {
                    label.setForeground(header.getForeground());
                    label.setBackground(header.getBackground());
                    // The label is made opaque so it paints the header background instead of
                    // showing the panel through it.
                    label.setOpaque(true);
                    label.setFont(header.getFont());
                    sortButton.setBackground(header.getBackground());
                    sortButton.setForeground(header.getForeground());
                    setBackground(header.getBackground());
                    setForeground(header.getForeground());
                }
            }

            if (cellValue != null) {
                label.setText(cellValue.toString());
            } else {
                label.setText("");
            }

            // The border is fetched from the look and feel each time, so the header follows a
            // look-and-feel change.
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));

            return this;
        }

        /**
         * Sets the <code>Icon</code> representing the sort order of the column painted by
         * this renderer as returned by getTableCellRendererComponent().
         */
        public void setSortIcon(Icon sortIcon) {
            // The button and brace are added and removed together, and only when their presence
            // changes, so repeated calls never add them twice.
            if (sortIcon == null && sortButton.getParent() != null) {
                this.remove(sortButton);
                this.remove(brace);
            } else if (sortIcon != null) {
                sortButton.setIcon(sortIcon);

                // Checking the parent keeps the button from being added again when only the arrow
                // direction changes.
                if (sortButton.getParent() == null) {
                    this.add(sortButton);
                    this.add(brace);
                }
            }
        }
    }

    /**
     * This class implements a default look for the sort icons.
     */
    protected class SortIcon
            implements Icon, Serializable {

        protected boolean isUp;
        protected Color color = Color.black;
        protected Color outlineColor = Color.gray;
        protected int width = 6;
        protected int height = 6;
        protected int xpoints[] = new int[3];
        protected int ypoints[] = new int[3];

        /**
         * Creates a sort icon.
         * @param isUp true indicates an up icon
         */
        SortIcon(boolean isUp) {
            this.isUp = isUp;
        }

        /**
         * Creates a sort icon with the color and outline color specified.
         * @param isUp true indicates up icon
         * @param color color of the icon
         * @param outlineColor color of the icon's outline
         */
        SortIcon(boolean isUp, Color color, Color outlineColor) {
            this.isUp = isUp;
            this.color = color;
            this.outlineColor = outlineColor;
        }

        /**
         * Return the current color of the icon.
         * @return icon color
         */
        public Color getColor() {
            return color;
        }

        /**
         * Applies the specified color to the icon.
         * @param color new icon color
         */
        public void setColor(Color color) {
            // A null color is ignored, so the icon always has a color to paint with.
            if (color != null) {
                this.color = color;
            }
        }

        /**
         * Return the current outline color of the icon.
         * @return icon outline color
         */
        public Color getOutlineColor() {
            return outlineColor;
        }

        /**
         * Applies the specified outline color to the icon.
         * @param color the outline color
         */
        public void setOutlineColor(Color color) {
            if (color != null) {
                this.outlineColor = color;
            }
        }

        /**
         * Draws the icon at the specified location. 
         *
         * @param c The component to which the icon is drawn
         * @param g The graphics context
         * @param x X co-ordinate
         * @param y Y co-ordinate
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (isUp) {
                xpoints[0] = x;
                ypoints[0] = y + height;
                // With width 6 the apex is at x + 3; the up triangle points to y and its base is
                // at y + 6.
                xpoints[1] = x + width / 2;
                ypoints[1] = y;
                xpoints[2] = x + width;
                ypoints[2] = y + height;
            } else {
                xpoints[0] = x;
                ypoints[0] = y;
                xpoints[1] = x + width / 2;
                ypoints[1] = y + height;
                xpoints[2] = x + width;
                ypoints[2] = y;
            }
            g.setColor(color);
            // The filled triangle is painted first and the outline drawn over it so the edge stays
            // visible.
            g.fillPolygon(xpoints, ypoints, xpoints.length);
            g.setColor(outlineColor);
            g.drawPolygon(xpoints, ypoints, xpoints.length);
        }

        /**
         * Returns the width of the icon in pixels. 
         *
         * @return width
         */
        public int getIconWidth() {
            return width;
        }

        /**
         * Returns the height of the icon in pixels. 
         *
         * @return height
         */
        public int getIconHeight() {
            return height;
        }
    }
}
