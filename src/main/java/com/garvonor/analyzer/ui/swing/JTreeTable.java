package com.garvonor.analyzer.ui.swing;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicPopupInterface;
import com.garvonor.analyzer.ui.BasicPopupMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This class implements a table with expandable / collapsible nodes.
 *
 * Note that the rendering of the nodes is done by using a {@link JTree} object, while that
 * of the non-node values is done using the standard methods in {@link JTable}. The selection
 * of the tree and the table is shared through a {@link ListToTreeSelectionModelWrapper} object,
 * which also forwards the list selection events to registered listeners.
 */
public class JTreeTable extends JTable implements BasicPopupInterface {
    /**
     * A renderer object for the tree, displayed on the left side of the table.
     */
    protected TreeTableCellRenderer mTree = null;
    /**
     * The adapter which exposes the {@link TreeTableModel} as a table model.
     */
    protected TreeTableModelAdapter mAdapter = null;
    /**
     * A class which keeps the tree and table selection in sync and forwards the ListSelectionEvents.
     */
    protected ListToTreeSelectionModelWrapper mWrapper = new ListToTreeSelectionModelWrapper(this);
    /**
     * Variable which holds the active {@link BasicPopupMenu}. This variable is non-null
     * only if the {@link #setPopupMenu} method has explicitly been called.
     */
    BasicPopupMenu mPopupMenu = null;
    /**
     * Suffix of the property key holding whether a column is hidden.
     *
     * @see #saveColumnSettings
     * @see #loadColumnSettings
     */
    protected static final String PROP_HIDDEN_SUFFIX = ".ishidden";
    /**
     * Suffix of the property key holding the width of a column.
     *
     * @see #saveColumnSettings
     * @see #loadColumnSettings
     */
    protected static final String PROP_WIDTH_SUFFIX = ".width";
  /**
     * A static reference to the {@link TreeTableModel} class, used for finding out
     * which column to render using expand/collapse icons.
     */
    static Class treeTableModelClass;
    /**
     * Constructs a {@link JTreeTable} object without a {@link TreeTableModel} set. This
     * object will not look like a table and not display any columns until such a model has been set
     * with a call to the {@link #setModel(TreeTableModel)} method.
     */
    public JTreeTable() {
        this(null);
     }

    /**
     * Creates a {@link JTreeTable} object backed by the specified data model.
     *
     * @param pTreeTableModel the tree table model which is the backing object.
     */
    public JTreeTable(TreeTableModel pTreeTableModel) {
        Init();
        // When the model is null, setModel installs nothing, so the table has no columns until a
        // model is set.
        setModel(pTreeTableModel);
    }

    /**
     * Constructs a {@link JTreeTable} object backed by the specified data model.
     *
     * @param pTreeTableModel the tree table model which is the backing object.
     * @param pAutomatic passed to {@link #setAutomaticColumnWidth(boolean)}.
     */
    public JTreeTable(TreeTableModel pTreeTableModel, boolean pAutomatic) {
        Init();
        // At this point mAdapter is still null, so this call does nothing and the flag has no
        // effect.
        setAutomaticColumnWidth(pAutomatic);
        setModel(pTreeTableModel);
    }

    /**
     * Initializes the JTreeTable object.
     */
    protected void Init() {
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        addMouseListener(new MouseAdapter() {
           public void mousePressed(MouseEvent pEvent) {
               if (mPopupMenu != null) {
                    // A press with the right button shows the menu at the press point. Any other
                    // press hides it. Nothing happens when no menu has been set.
                    if ((pEvent.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
                        mPopupMenu.setLocation(pEvent.getPoint());
                        mPopupMenu.show(JTreeTable.this, pEvent.getX(), pEvent.getY());
                    } else {
                        mPopupMenu.setVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Forces an update of the {@link JTreeTable}. Normally, this is not needed, since
     * Swing updates the {@link JTreeTable} automatically when something changes, but may
     * come in handy anyhow.
     */
    public void refresh() {
        invalidate();
        revalidate();
        super.repaint();
    }

    /**
     * Returns true if the row at the specified row index is collapsed.
     *
     * @param pRow the row to query, by index.
     * @return True if collapsed, false otherwise.
     */
    public boolean isCollapsed(int pRow) {
        // A row that has no node, or a table with no model, reports false.
        if ((mAdapter != null) && (mAdapter.getTree().isCollapsed(pRow))) {
            return true;
        } else {
           return false;
        }
    }

    /**
     * Sets the model for the {@link JTreeTable} instance. The expanded nodes and the
     * hidden state of the columns of the previous model are carried over.
     *
     * @param pTreeTableModel The tree table model which is the backing object for this table.
     */
    public void setModel(TreeTableModel pTreeTableModel) {
        // The expanded node IDs and column hidden states are captured before a new renderer
        // replaces the tree, because each call creates a new JTree. IDs are kept rather than
        // TreePaths so that nodes of the new model can be matched.
        ArrayList vExpanded = new ArrayList();
        Map vVisibility = new TreeMap();
        if (mAdapter != null) {
            JTree vTree = mAdapter.getTree();
            if (vTree != null) {
                // Collection starts from the first visible row. A null enumeration, for example
                // when nothing under that row is expanded, is skipped.
                Enumeration vLoop = vTree.getExpandedDescendants(vTree.getPathForRow(0));
                if (vLoop != null) {
                    while (vLoop.hasMoreElements()) {
                        TreePath vPath = (TreePath) vLoop.nextElement();
                        if (vPath != null) {
                            Object[] vObjects = vPath.getPath();
                            for (int i = 0;i < vObjects.length;i++) {
                                // Every node in the model must be a TreeTableObject, or this cast
                                // fails. The root and leaves are skipped, so only interior nodes
                                // are recorded, and each ID is recorded once.
                                TreeTableObject vTTObject = (TreeTableObject) vObjects[i];
                                if ((vTTObject != null) && (!vTTObject.isRoot()) && (!vTTObject.isLeaf())) {
                                    String vId = vTTObject.getId();
                                    if ((vId != null) && (!vExpanded.contains(vId))) {
                                        vExpanded.add(vId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            TreeTableModel vModel = mAdapter.getTreeTableModel();
            if (vModel != null) {
                int vCount = vModel.getColumnCount();
                for (int i = 0;i < vCount;i++) {
                    TreeTableColumn vColumn = vModel.getColumn(i);
                    if (vColumn != null) {
                        // Hidden states are stored as "true" or "false", keyed by column name. A
                        // TreeMap does not accept a null key, so column names must not be null.
                        vVisibility.put(vColumn.getName(), String.valueOf(vColumn.isHidden()));
                    }
                }
            }
        }
        if (pTreeTableModel != null) {
            mTree = new TreeTableCellRenderer(this, pTreeTableModel);
            if (mTree != null) {
                mAdapter = new TreeTableModelAdapter(pTreeTableModel, mTree);
                super.setModel(mAdapter);
                // Columns are set up after super.setModel so that the table columns for the new
                // adapter exist and can be found by name.
                SetUpColumns(vVisibility);
                    // Share the selection model between the tree and the table.
                mTree.setSelectionModel(mWrapper);
                    // Install the selection model created when this component was
                    // created (mWrapper.getListSelectionModel() == this.getSelectionModel())
                setSelectionModel(mWrapper.getListSelectionModel());
                // TreeTableModel's Class is loaded once by name and cached in the static field.
                // Columns whose class is TreeTableModel are drawn by the tree renderer and handled
                // by the tree editor. The same lazy lookup appears in getEditingRow and
                // isCellEditable.
                setDefaultRenderer(treeTableModelClass == null
                                    ? (treeTableModelClass = loadClass("com.garvonor.analyzer.ui.swing.TreeTableModel"))
                                    : treeTableModelClass, mTree);
                setDefaultEditor(treeTableModelClass == null
                                    ? (treeTableModelClass = loadClass("com.garvonor.analyzer.ui.swing.TreeTableModel"))
                                    : treeTableModelClass, new TreeTableCellEditor(this));
                    // No grid.
                setShowGrid(false);
                    // No intercell spacing
                setIntercellSpacing(new Dimension(0, 0));
                    // Fall back to a height of 18 pixels.
                if (mTree.getRowHeight() < 1) {
                    // This goes through the overridden setRowHeight, so the tree gets the same 18
                    // pixels.
                    setRowHeight(18);
                }
            }
        }
        // Expansion is restored only after the new tree and adapter are installed. The walk starts
        // at the root, with a path that holds only the root.
        if ((vExpanded.size() > 0) && (mAdapter != null)) {
            JTree vTree = mAdapter.getTree();
            TreeTableModel vModel = mAdapter.getTreeTableModel();
            if ((vTree != null) && (vModel != null)) {
                TreeTableObject vRoot = (TreeTableObject) vModel.getRoot();
                TreeTableObject[] vPath = {vRoot};
                ExpandTree(vTree, vExpanded, vPath, vRoot);
            }
        }
    }

    /**
     * (Recursively) expands the nodes in the {@link JTree} tree object of this
     * {@link JTreeTable} object whose IDs are present in the ArrayList.
     *
     * @param pTree      Reference to the tree that represents the tree table.
     * @param pExpanded  An array list of Strings which are the IDs which should be expanded.
     * @param pPath      The path from the top of the tree to the current position.
     * @param pObject    A reference to the tree table object referred to by pPath.
     */
    private void ExpandTree(JTree pTree, ArrayList pExpanded, TreeTableObject[] pPath, TreeTableObject pObject) {
        // Recursion only descends into non-leaf nodes that report children. A null ID is never
        // expanded.
        if ((pTree != null) && (pExpanded != null) && (pObject != null) && (!pObject.isLeaf()) && (pObject.hasChildren())) {
            String vId = pObject.getId();
            if ((vId != null) && (pExpanded.contains(vId))) {
                // expandPath also makes the ancestors of the path viewable, so a parent that was
                // not in the list can become expanded too.
                pTree.expandPath(new TreePath(pPath));
            }
            ArrayList vOffspring = pObject.getChildren();
            if (vOffspring != null) {
                for (int i = 0;i < vOffspring.size();i++) {
                    TreeTableObject vChild = (TreeTableObject) vOffspring.get(i);
                    // Each child gets its own copy of the path, one element longer than its
                    // parent's. Sibling calls never share an array.
                    TreeTableObject[] vPath = new TreeTableObject[pPath.length + 1];
                    for (int j = 0;j < pPath.length;j++) {
                        vPath[j] = pPath[j];
                    }
                    vPath[pPath.length] = vChild;
                    ExpandTree(pTree, pExpanded, vPath, vChild);
                }
            }
        }
    }

    /**
     * Returns the row being edited, or -1 if the tree column is the one being edited.
     *
     * @return the editing row, or -1 for the tree column.
     */
    public int getEditingRow() {
        // A cell of the tree column is never reported as being edited. The table UI therefore
        // never treats the tree renderer as an active editor.
        return (getColumnClass(editingColumn) == (treeTableModelClass == null
                            ? (treeTableModelClass = loadClass("com.garvonor.analyzer.ui.swing.TreeTableModel"))
                            : treeTableModelClass))
                                     ? -1
                                     : editingRow;
    }

    /**
     * Update the UI of the {@link JTreeTable} class. This will also call {@link JTree#updateUI}
     * on the JTree object inside this {@link JTreeTable} object.
     */
    public void updateUI() {
        // JTable's constructor calls updateUI before this subclass has created a tree, so mTree
        // may still be null here.
        super.updateUI();
         if (mTree != null) {
            mTree.updateUI();
        }

        // Use the tree's default foreground and background colors in the
        // table.
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
    }

    /**
     * Sets up the columns in the {@link JTreeTable} object.
     *
     * @param pVisibility a mapping of name -> hidden state ("true" / "false").
     */
    private void SetUpColumns(Map pVisibility) {
        if (mAdapter != null) {
            TreeTableModel vTreeTableModel = mAdapter.getTreeTableModel();
            if (vTreeTableModel != null) {
                int vColumns = vTreeTableModel.getColumnCount();
                for (int i = 0; i < vColumns;i++) {
                    TreeTableColumn vColumn = vTreeTableModel.getColumn(i);
                    if (vColumn != null) {
                        // Columns are looked up by their header name, so column names must be
                        // unique within the model.
                        TableColumn vTableColumn = getColumn(vTreeTableModel.getColumnName(i));
                        if (vTableColumn != null) {
                            boolean vHide = vColumn.isHidden();
                            // A state carried over from the previous model overrides the column's
                            // own flag, and the result is written back to the column.
                            if ((pVisibility != null) && (pVisibility.containsKey(vColumn.getName()))) {
                                String vValue = (String) pVisibility.get(vColumn.getName());
                                if (vValue != null) {
                                    vHide = vValue.equalsIgnoreCase("true");
                                }
                            }
                            vColumn.setHidden(vHide);
                            if (vHide == true) {
                                // A hidden column is removed from the column model only. The data
                                // model still keeps it, and it is skipped by saveColumnSettings.
                                removeColumn(vTableColumn);
                            } else {
                                if (getAutoResizeMode() == AUTO_RESIZE_OFF) {
                                    // The width is applied only when auto resizing is off, which
                                    // Init sets. The stored width goes through getWidthInPixels.
                                    // saveColumnSettings writes widths through getWidthInChars.
                                    vTableColumn.setPreferredWidth(AnalyzerSwingUtilities.getWidthInPixels(this, vColumn.getWidth()));
                                }
                                if (vColumn.hasRenderer()) {
                                    vTableColumn.setCellRenderer(vColumn.getRenderer());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the hidden state of the column specified by name.
     *
     * @param name    the name of the column, as returned by the GetColumns method.
     * @param pHidden if true, the column will be hidden, if false, it will be visible.
     */
    public void SetColumnHidden(String name, boolean pHidden) {
        if ((name != null) && (mAdapter != null)) {
            TreeTableModel vTreeTableModel = mAdapter.getTreeTableModel();
            int vColumns = vTreeTableModel.getColumnCount();
            for (int i = 0; i < vColumns;i++) {
                if (name.equals(vTreeTableModel.getColumnName(i))) {
                    TreeTableColumn vColumn = vTreeTableModel.getColumn(i);
                    if ((vColumn != null) && (vColumn.isHidden() != pHidden)) {
                        // The flag is changed before setModel runs. setModel reads the hidden
                        // states from this same model, so the new state survives the rebuild.
                        // Expanded nodes are carried over too.
                        vColumn.setHidden(pHidden);
                            // Reset the model.
                        setModel(vTreeTableModel);
                    }
                }
            }
        }
    }
    /**
     * Changes the hidden state of the column specified by INDEX, note that the index does
     * not have to match the visual index of the column, rather it is matched with the index
     * as returned by <CODE>GetColumns</CODE> method.
     *
     * @param pIndex  the index of the column, as returned by the GetColumns method.
     * @param pHidden if true, the column will be hidden, if false, it will be visible.
     */
    public void SetColumnHidden(int pIndex, boolean pHidden) {
        if (mAdapter != null) {
            TreeTableModel vTreeTableModel = mAdapter.getTreeTableModel();
            int vColumns = vTreeTableModel.getColumnCount();
            // An index outside 0 to count - 1 is ignored.
            if ((pIndex >= 0) && (pIndex < vColumns)) {
                TreeTableColumn vColumn = vTreeTableModel.getColumn(pIndex);
                if ((vColumn != null) && (vColumn.isHidden() != pHidden)) {
                    vColumn.setHidden(pHidden);
                        // Reset the model.
                    setModel(vTreeTableModel);
                }
            }
        }
    }
    /**
     * Gets the columns in this table. This returns all columns
     * (hidden and visible).
     *
     * @return a String list of all the columns in the <code>TreeTableModel</code>.
     */
    public String[] GetColumns() {
        if (mAdapter != null) {
            TreeTableModel vTreeTableModel = mAdapter.getTreeTableModel();
            List vResults = new ArrayList();
            int vColumns = vTreeTableModel.getColumnCount();
            for (int i = 0; i < vColumns;i++) {
                vResults.add(vTreeTableModel.getColumnName(i));
            }
            return (String[]) vResults.toArray(new String[vResults.size()]);
        }
        // Returns null, not an empty array, when no model has been set.
        return null;
    }
    /**
     * Gets the visible columns in this table.
     *
     * @return a String list of all the columns that are visible in the <code>TreeTableModel</code>.
     */
    public String[] GetVisibleColumns() {
        if (mAdapter != null) {
            TreeTableModel vTreeTableModel = mAdapter.getTreeTableModel();
            List vResults = new ArrayList();
            int vColumns = vTreeTableModel.getColumnCount();
            for (int i = 0; i < vColumns;i++) {
                TreeTableColumn vColumn = vTreeTableModel.getColumn(i);
                if ((vColumn != null) && (!vColumn.isHidden())) {
                    vResults.add(vTreeTableModel.getColumnName(i));
                }
            }
            return (String[]) vResults.toArray(new String[vResults.size()]);
        }
        return null;
    }
    /**
     * Adds a new {@link ListSelectionListener} object to the {@link ListToTreeSelectionModelWrapper}
     * object used by this {@link JTreeTable} class, which will forward the events.
     *
     * @param pListener The class which implements the interface.
     */
    public void addListSelectionListener(ListSelectionListener pListener) {
        if ((pListener != null) && (mWrapper != null)) {
            mWrapper.addListSelectionListener(pListener);
        }
    }
    /**
     * Returns the {@link TreeTableModelAdapter} object used internally by this class.
     *
     * @return the mAdapter variable.
     */
    public TreeTableModelAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * Returns the {@link TreeTableObject} at the specified row in the {@link JTreeTable} instance.
     *
     * @param pRow the row of which to fetch a specific object.
     * @return the object at that row, or null if that does not match any object.
     */
    public TreeTableObject getObject(int pRow) {
        // A negative row, or one past the last row, gives null instead of an exception.
        if ((mAdapter != null) && (pRow >= 0) && (pRow < mAdapter.getRowCount())) {
             return (TreeTableObject) mAdapter.nodeForRow(pRow);
        } else {
           return null;
        }
    }
    /**
     * Sets the height, in number of pixels, at which a row is to be
     * rendered. The tree is given the same row height.
     *
     * @param pRowHeight the height in number of pixels.
     */
    public void setRowHeight(int pRowHeight) {
        super.setRowHeight(pRowHeight);
          // Maintain the same tree row height if possible.
        if ((mTree != null) && (mTree.getRowHeight() != pRowHeight)) {
            mTree.setRowHeight(getRowHeight());
        }
    }
    /**
     * Re-applies the current model to the table. The value itself is not used.
     *
     * @param pValue True if the automatic width is to be used, false if no automatic width is to be used.
     */
    public void setAutomaticColumnWidth(boolean pValue) {
        if (mAdapter != null)
            setModel(mAdapter.getTreeTableModel());
      }
      /**
       * Sets a popup menu to listen to mouse events. The key strokes of the
       * menu are registered on this table.
       *
       * @param pMenu the popup menu to handle key and mouse events.
       */
      public void setPopupMenu(BasicPopupMenu pMenu) {
          mPopupMenu = pMenu;
          if (mPopupMenu != null) {
              mPopupMenu.setKeyStrokes(this);
          }
      }
      /**
       * Gets the popup menu associated with the object. If setPopupMenu
       * was not called previously, this method will return null.
       *
       * @return the popup menu for events on the object.
       */
     public BasicPopupMenu getPopupMenu() {
         return mPopupMenu;
     }
     /**
      * Returns the {@link JTree} object, which renders the tree structure on the left
      * side of this table.
      *
      * @return the mTree variable.
      */
    public JTree getTree() {
        return mTree;
    }
    /**
     * Saves the data inside this {@link JTreeTable} object as text to
     * the specified {@link PrintWriter} stream.
     *
     * @param pWriter a stream to save the data of this {@link JTreeTable} instance to.
     */
    public void SaveAsText(PrintWriter pWriter) {
        if (mAdapter != null) {
            JTree vTree = mAdapter.getTree();
            if (vTree != null) {
                TreeModel vModel = vTree.getModel();
                if (vModel != null) {
                    PrintLeaves(pWriter, vModel, 0, (TreeTableObject) vModel.getRoot());
                }
            }
        }
    }
    /**
     * (Recursively) prints the pObject node and all nodes under it to the pWriter writer,
     * indented by one tab per depth level.
     *
     * @param pWriter a stream to save the data of this {@link JTreeTable} instance to.
     * @param pModel  the {@link TreeModel} object of which to print the nodes.
     * @param pDepth  used for recursion (to keep track of the tree depth level), should be
     *                called initially with a value of 0.
     * @param pObject the node from which the printing should be done, pass the root to get a
     *                full print.
     */
     private void PrintLeaves(PrintWriter pWriter, TreeModel pModel, int pDepth, TreeTableObject pObject) {
         if ((pModel != null) && (pObject != null)) {
            String vPrint = "";
            // A node at depth d gets d leading tabs. The root gets none, and a grandchild of the
            // root gets two.
            for (int i = 0;i < pDepth;i++) {
                vPrint += "\t";
            }
            pWriter.print(vPrint);
            pObject.SaveAsText(pWriter);
            // Whether a node is a leaf is decided by the tree model, but its children come from
            // the node's own list.
            if (!pModel.isLeaf(pObject)) {
                ArrayList vList = pObject.getChildren();
                if (vList != null) {
                    int vCount = vList.size();
                    for (int i = 0;i < vCount;i++) {
                        TreeTableObject vChild = (TreeTableObject) vList.get(i);
                        PrintLeaves(pWriter, pModel, pDepth + 1, vChild);
                    }
                }
            }
         }
    }
    /**
     * Does nothing.
     */
    public void CopyToClipboard() {
    }
    /**
     * Does nothing. To select all items in the JTreeTable, use the standard Swing method
     * {@link JTable#selectAll()}.
     */
    public void SelectAll() {
    }
    /**
     * Does nothing. To deselect all items in the JTreeTable, use the standard Swing method
     * {@link JTable#clearSelection()}.
     */
    public void DeselectAll() {
    }
    /**
     * Returns null, since the JTreeTable has no associated AnalyzerDesktop object.
     *
     * @return null always.
     */
    public AnalyzerDesktop getDesktop() {
          return null;
    }
    /**
     * Returns this {@link Component} object, since this object implements this {@link BasicPopupInterface}
     * instead of one of its children.
     *
     * @return this.
     */
    public Component getComponent() {
        return this;
    }

    /**
     * Remember the state[s] of the column[s] of the JTreeTable so we can recreate the
     * table from a previous invocation of the program. The settings are stored in the
     * ~/analyzer/&lt;module&gt;.properties file, where &lt;module&gt; is the first parameter to the method.
     *
     * @param pModuleName The name of the module, used to create the properties filename.
     */
    public void saveColumnSettings(String pModuleName) {
        // Only columns in the column model are saved, and hidden ones have been removed from it.
        // Every saved column is therefore written as not hidden. The header value must be a String
        // that equals the column name, because loadColumnSettings looks keys up by name.
        if ((getColumnModel() != null) && (getColumnModel().getColumnCount() != 0)) {
            Properties props = new Properties();
            int v;
            for (int i = 0;i < getColumnModel().getColumnCount();i++) {
                TableColumn vColumn = getColumnModel().getColumn(i);
                props.setProperty((String)vColumn.getHeaderValue() + PROP_HIDDEN_SUFFIX, "false");
                v = AnalyzerSwingUtilities.getWidthInChars(this, vColumn.getWidth());
                props.setProperty((String)vColumn.getHeaderValue() + PROP_WIDTH_SUFFIX, Integer.toString(v));
            }
            // The analyzer directory under the user's home must already exist. Otherwise opening
            // the file fails, the IOException is caught, and nothing is saved.
            String vFilename = System.getProperty("user.home") + File.separator + "analyzer" + File.separator + pModuleName + ".properties";
            try {
                OutputStream vOutput = new FileOutputStream(vFilename);
                props.store(vOutput, pModuleName + " columns");
                vOutput.flush();
                vOutput.close();
            } catch (IOException ioe) {
            }
        }
    }
    /**
     * Restore the state of the columns in the {@link TreeTableModel}.
     * The settings are stored in the ~/analyzer/&lt;module&gt;.properties file, where &lt;module&gt;
     * is the first parameter to the method. Columns without a stored hidden state are hidden.
     *
     * @param pModuleName The name of the module, used to create the properties filename.
     * @param pModel   The model object that we want to have
     *               the settings restored for.
     */
     public void loadColumnSettings(String pModuleName, TreeTableModel pModel) {
         String vFilename = System.getProperty("user.home") + File.separator + "analyzer" + File.separator + pModuleName + ".properties";
         // An empty model, or no settings file, leaves the columns as they are.
         if (pModel.getColumnCount() == 0) return;
         if (!new File(vFilename).exists()) return;
         try {
            Properties props = new Properties();
            InputStream vInput = new FileInputStream(vFilename);
            props.load(vInput);
            vInput.close();
// Apply the stored hidden state and width to every column of the model.
            for (int i = 0;i < pModel.getColumnCount();i++) {
                TreeTableColumn vColumn = pModel.getColumn(i);
                String vPropHidden = props.getProperty(vColumn.getName() + PROP_HIDDEN_SUFFIX);
                // A column with no stored hidden state is hidden. Any value other than "true",
                // compared ignoring case, makes the column visible.
                if ((vPropHidden == null) || (vPropHidden.length() == 0)) {
                    vColumn.setHidden(true);
                } else {
                    vColumn.setHidden(Boolean.valueOf(vPropHidden));
                }
                try {
                    String vPropWidth = props.getProperty(vColumn.getName() + PROP_WIDTH_SUFFIX);
                    if ((vPropWidth != null) && (vPropWidth.length() != 0)) {
                        // The stored width is set as read. A value that does not parse leaves the
                        // column's width unchanged.
                        vColumn.setWidth(Integer.parseInt(vPropWidth));
                    }
                } catch (NumberFormatException nfe) {
                }
            }
         } catch (IOException ioe) {
             ioe.printStackTrace();
         }
     }
     /**
      * Loads the class object specified by name and uses it as a static object to
      * determine column rendering function calls.
      *
      * @param pName The full name of the class.
      * @return Returns the queried class.
      */
     static Class loadClass(String pName) {
        try {
            return Class.forName(pName);
        } catch (ClassNotFoundException vException) {
            // The checked exception is turned into an Error, so callers such as the ternary
            // lookups need no try block.
            throw new NoClassDefFoundError(vException.getMessage());
        }
    }
    /**
     * ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel
     * to listen for changes in the ListSelectionModel it maintains. Once
     * a change in the ListSelectionModel happens, the paths are updated
     * in the DefaultTreeSelectionModel.
     */
    static class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
        /**
         * Set to true when we are updating the ListSelectionModel.
         */
        protected boolean mUpdatingListSelectionModel;
        /**
         * The listeners to which list selection events are forwarded.
         */
        protected ArrayList mListeners;
        /**
         * Reference to the JTreeTable object associated with this class.
         */
        private final JTreeTable mTreeTable;
        /**
         * Constructor providing a reference to the enclosing JTreeTable instance.
         *
         * @param pTreeTable a reference to the JTreeTable object that this
         *                       {@link ListToTreeSelectionModelWrapper} instance is a part of.
         */
        public ListToTreeSelectionModelWrapper(JTreeTable pTreeTable) {
            super();
            mTreeTable = pTreeTable;
            mListeners = new ArrayList();
            mUpdatingListSelectionModel = false;
            // This wrapper is created in a field initializer, before mTree exists. The handler
            // only reads mTreeTable.mTree later, when the selection changes. The same list model
            // is installed in the table by setModel, so table and tree share one selection.
            getListSelectionModel().addListSelectionListener(createListSelectionListener());
        }
        /**
         * Returns the list selection model. ListToTreeSelectionModelWrapper listens for
         * changes to this model and updates the selected paths accordingly.
         *
         * @return the list selection model.
         */
        ListSelectionModel getListSelectionModel() {
            return listSelectionModel;
        }
        /**
         * Adds a new ListSelectionListener object to this ListToTreeSelectionModelWrapper
         * object, which will forward the events.
         *
         * @param pListener The class which implements the interface.
         */
        public void addListSelectionListener(ListSelectionListener pListener) {
            if (pListener != null) {
                // Duplicates are not checked, so a listener added twice is notified twice.
                mListeners.add(pListener);
            }
        }
        /**
         * This is overridden to set <code>updatingListSelectionModel</code>
         * and message super. This is the only place DefaultTreeSelectionModel
         * alters the ListSelectionModel.
         */
       public void resetRowSelection() {
            // This is the other half of the guard in updateSelectedPathsFromSelectedRows. It is
            // set while DefaultTreeSelectionModel rewrites the list selection, so the list handler
            // does not rebuild the paths. The finally block clears the flag even if the reset
            // throws.
            if(!mUpdatingListSelectionModel) {
                mUpdatingListSelectionModel = true;
                try {
                    super.resetRowSelection();
                } finally {
                    mUpdatingListSelectionModel = false;
                }
            }
        }
        /**
        * Creates and returns an instance of ListSelectionHandler.
        */
        protected ListSelectionListener createListSelectionListener() {
            return new ListSelectionHandler();
        }
        /**
         * If <code>updatingListSelectionModel</code> is false, this will
         * reset the selected paths from the selected rows in the list
         * selection model.
         */
        protected void updateSelectedPathsFromSelectedRows() {
            // This guard breaks the feedback loop. Changing the tree selection here resets the row
            // selection, which changes the list model and calls this handler again. While the flag
            // is set, both directions stop.
            if(!mUpdatingListSelectionModel) {
                mUpdatingListSelectionModel = true;
                try {
                    // This is way expensive, ui needs something better.
                    int vMin = listSelectionModel.getMinSelectionIndex();
                    int vMax = listSelectionModel.getMaxSelectionIndex();
                    // The tree selection is rebuilt from scratch. Only indices between min and max
                    // that are still selected are added back. An empty list selection reports -1
                    // for both min and max, which leaves the tree selection empty.
                    clearSelection();
                    if(vMin != -1 && vMax != -1) {
                        for(int i = vMin; i <= vMax; i++) {
                            if(listSelectionModel.isSelectedIndex(i)) {
                                // Table rows and tree rows map one to one. A row with no tree path
                                // is skipped.
                                TreePath vSelectedPath = mTreeTable.mTree.getPathForRow(i);
                                if (vSelectedPath != null) {
                                    addSelectionPath(vSelectedPath);
                                }
                            }
                        }
                    }
                } finally {
                    mUpdatingListSelectionModel = false;
                }
            }
      }
      /**
       * Class responsible for calling updateSelectedPathsFromSelectedRows
       * when the selection of the list changes, and for forwarding the
       * event to the registered listeners.
       */
      class ListSelectionHandler implements ListSelectionListener {
            public void valueChanged(ListSelectionEvent e_lse) {
                // The tree selection is updated before listeners are called, so they see tree
                // paths that match the selected rows. The listener count is read once, so a
                // listener added during dispatch is only called from the next event on.
                updateSelectedPathsFromSelectedRows();
                int nofListeners = mListeners.size();
                 for ( int i = 0; i < nofListeners; i++){
                    ListSelectionListener listener = (ListSelectionListener)mListeners.get( i);
                       if ( listener != null){
                          listener.valueChanged( e_lse);
                    }
                }
            }
        }
    }
    /**
     * The TreeTableCellEditor is responsible for forwarding the {@link EventObject} object to the part of
     * the table where the cell rendering of the nodes takes place.
     */
    public static class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        /**
         * The {@link JTreeTable} associated with this {@link TreeTableCellEditor} object.
         */
        private final JTreeTable mTreeTable;
        /**
         * Constructor which initializes the internal reference to the enclosing {@link JTreeTable} object.
         *
         * @param pTreeTable the table associated with this tree table cell editor object.
         */
        public TreeTableCellEditor(JTreeTable pTreeTable) {
            super();
            mTreeTable = pTreeTable;
        }
        /**
         * This editor holds no value.
         *
         * @return null always.
         */
        public Object getCellEditorValue() {
            return null;
        }
        /**
         * Returns the tree of the enclosing table as the editing component.
         *
         * @param pTable the table being edited
         * @param pValue the value of the cell to be edited
         * @param pIsSelected true if the cell is to be rendered with highlighting
         * @param pRow the row of the cell being edited
         * @param pColumn the column of the cell being edited
         * @return the component for editing
         */
        public Component getTableCellEditorComponent(JTable pTable, Object pValue, boolean pIsSelected, int pRow, int pColumn) {
            return mTreeTable.mTree;
        }
        /**
         * Asks the editor if it can start editing using <code>anEvent</code>.
         * <code>anEvent</code> is in the invoking component coordinate system.
         * <p>
         * The implemenation here reforwards mouse events to the tree and returns false.
         *
         * @param pEvent is a {@link java.util.EventObject}
         * @return false always
         */
        public boolean isCellEditable(EventObject pEvent) {
            if (pEvent != null && pEvent instanceof MouseEvent) {
                // Columns are scanned from the last to the first. The event is forwarded as soon
                // as a column with the tree class is found, so only one column ever receives it.
                for (int i = mTreeTable.getColumnCount() - 1; i >= 0; i--) {
                    if (mTreeTable.getColumnClass(i) == (treeTableModelClass == null
                                        ? (treeTableModelClass = loadClass("com.garvonor.analyzer.ui.swing.TreeTableModel"))
                                        : treeTableModelClass)) {
                        MouseEvent vMouseEvent = (MouseEvent) pEvent;
                        if (vMouseEvent != null) {
                            // The x coordinate is made relative to the tree column by subtracting
                            // the left edge of that column's cell. For example, if the column
                            // starts at x = 120, a click at 150 reaches the tree at 30. Row 0 is
                            // used only to get the column's x position.
                            MouseEvent vNewMouseEvent = new MouseEvent(mTreeTable.mTree,
                                                                    vMouseEvent.getID(),
                                                                    vMouseEvent.getWhen(),
                                                                    vMouseEvent.getModifiers(),
                                                                    vMouseEvent.getX() - mTreeTable.getCellRect(0, i, true).x,
                                                                    vMouseEvent.getY(),
                                                                    vMouseEvent.getClickCount(),
                                                                    vMouseEvent.isPopupTrigger());
                            mTreeTable.mTree.dispatchEvent(vNewMouseEvent);
                            // Returning false keeps the table from ever entering edit mode. The
                            // tree handles the forwarded click itself, for example by expanding or
                            // collapsing a node.
                            return false;
                        }
                    }
                }
            }
            return false;
        }
    }
    /**
     * The TreeTableCellRenderer is a {@link JTree} which renders the tree column of the table.
     */
    public static class TreeTableCellRenderer extends JTree implements TableCellRenderer {
        /**
         * The row which is being rendered at the moment.
         */
        protected int mVisibleRow;
        /**
         * The {@link JTreeTable} associated with this {@link TreeTableCellRenderer} object.
         */
        private final JTreeTable mTreeTable;
        /**
         * Constructor which initializes the internal reference to the enclosing {@link JTreeTable} object.
         *
         * @param pTreeTable the table associated with this tree table cell renderer object.
         * @param pTreeModel the tree model which is the backing object for this tree.
         */
        public TreeTableCellRenderer(JTreeTable pTreeTable, TreeModel pTreeModel) {
            super(pTreeModel);
            mTreeTable = pTreeTable;
        }
        /**
         * Makes {@link JTree#clearToggledPaths} public.
         */
        public void clearToggledPaths() {
            super.clearToggledPaths();
        }
        /**
         * Makes {@link JTree#removeDescendantToggledPaths} public.
         *
         * @param pToRemove paths whose toggled descendants are to be removed
         */
        public void removeDescendantToggledPaths(Enumeration pToRemove) {
           super.removeDescendantToggledPaths(pToRemove);
        }
        /**
         * Updates the UI of the tree and makes the default cell renderer use the
         * table selection colors.
         */
        public void updateUI() {
            try {
                // The default tree renderer is given the table's selection colors, so a selected
                // tree cell matches the rest of its row. Exceptions are passed to the debug output
                // instead of being thrown.
                super.updateUI();
                TreeCellRenderer vRenderer = getCellRenderer();
                if (vRenderer instanceof DefaultTreeCellRenderer) {
                    DefaultTreeCellRenderer vDefault = (DefaultTreeCellRenderer) vRenderer;
                    vDefault.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
                    vDefault.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
                }
            } catch (Exception ignore) {
                ViewerUtils.Debug(ignore);
            }
        }
        /**
        * Sets the height, in number of pixels, at which a row is to be
        * rendered. The table is given the same row height.
        *
        * @param pRowHeight the height in number of pixels. Must be greater than 0 to change the rowheight.
        */
        public void setRowHeight(int pRowHeight) {
            // A height of zero or less is ignored, and the tree keeps its previous height.
            if (pRowHeight > 0) {
                super.setRowHeight(pRowHeight);
                // mTreeTable is assigned only after JTree's constructor returns, so it is null for
                // any call made during construction.
                if ((mTreeTable != null) && (mTreeTable.getRowHeight() != pRowHeight)) {
                    mTreeTable.setRowHeight(getRowHeight());
                }
            }
        }
        /**
         * Sets the bounds of this component. The tree always starts at the top
         * and is as high as the table; the row to render is moved into view in
         * {@link #paint(Graphics)}.
         *
         * @param pX new horizontal location
         * @param pY ignored
         * @param pWidth new width
         * @param pHeight ignored
         */
        public void setBounds(int pX, int pY, int pWidth, int pHeight) {
            // The y and height arguments are ignored so that the tree always starts at y = 0 and
            // spans the whole table. paint relies on this to find row N at N row heights from the
            // top, and isCellEditable relies on it to pass the mouse y through unchanged.
            super.setBounds(pX, 0, pWidth, mTreeTable.getHeight());
        }
        /**
        * Paints the tree shifted so that the current row is drawn at the top.
        * Any Exceptions will be passed to the debug output.
        *
        * @param pGraphics a {@link Graphics} object capable of painting onto the panel.
        */
        public void paint(Graphics pGraphics) {
            if (pGraphics != null) {
                try {
                    // The tree is laid out at the full table height, so every row is painted.
                    // Shifting up by mVisibleRow row heights brings the row being rendered to the
                    // top of the cell. For example, with a row height of 18 and row 5, the shift
                    // is 90 pixels. This only lines up if the tree and the table use the same row
                    // height.
                    pGraphics.translate(0, -mVisibleRow * getRowHeight());
                    super.paint(pGraphics);
                } catch (Exception ignore) {
                    ViewerUtils.Debug(ignore);
                }
            }
        }

        /**
         * Returns this tree as the renderer, with the background matching the
         * selection state of the cell.
         *
         * @param pTable the table being rendered
         * @param pValue the value of the cell
         * @param pIsSelected true if the cell is selected
         * @param pHasFocus true if the cell has the focus
         * @param pRow the row being rendered
         * @param pColumn the column being rendered
         * @return this
         */
        public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pIsSelected, boolean pHasFocus, int pRow, int pColumn) {
            if (pIsSelected) {
                // The tree is one component reused for every row, so its background is reset on
                // each call to match that row's selection state.
                setBackground(pTable.getSelectionBackground());
            } else {
                setBackground(pTable.getBackground());
            }
            // This is used (for the paint method)
            mVisibleRow = pRow;
            return this;
        }
    }
}
