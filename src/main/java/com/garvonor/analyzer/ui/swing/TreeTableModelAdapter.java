package com.garvonor.analyzer.ui.swing;

/**
 * This is a wrapper class takes a TreeTableModel and
 * implements the table model interface, allowing the JTreeTable
 * component to access it.  Taken care of are the syncronization
 * of the JTable model and JTree model.
 */
public class TreeTableModelAdapter extends javax.swing.table.AbstractTableModel {
   /**
   * Storage for a reference to the TreeTableRenderer in use
   */
   JTreeTable.TreeTableCellRenderer		mTree		= null;

   /**
   * Storage for the reference to the tree model in use
   */
   TreeTableModel				mTreeTableModel	= null;

   /**
   * Constructor of class; we need a reference to the TreeTableModel in use
   * and a reference to the TreeTableRenderer. The table data is refreshed
   * whenever the tree is expanded or collapsed.
   *
   * @param pTreeTableModel model to use
   * @param pTree renderer we use
   */
   public TreeTableModelAdapter(
     TreeTableModel			pTreeTableModel,
     JTreeTable.TreeTableCellRenderer	pTree) {

	super();

	mTree = pTree;
	mTreeTableModel = pTreeTableModel;

        // Expanding or collapsing changes which nodes occupy which rows, so the whole table is
        // told its data changed; a finer event would leave rows mapped to the wrong nodes.
        mTree.addTreeExpansionListener(
          new javax.swing.event.TreeExpansionListener() {
		public void treeExpanded(javax.swing.event.TreeExpansionEvent e) {
	      		fireTableDataChanged();
	    	}
	    	public void treeCollapsed(javax.swing.event.TreeExpansionEvent e) {
	      		fireTableDataChanged();
	    	}
          });

	return;

   }

   /**
    * Exposes the wrapped model so callers can reach tree-level data not available through the
    * table interface.
    */
   public TreeTableModel getTreeTableModel() {return mTreeTableModel;}

   public JTreeTable.TreeTableCellRenderer getTree() {return mTree;}

   public int getColumnCount() {
	return mTreeTableModel.getColumnCount();
   }

   public String getColumnName(int pColumn) {
	return mTreeTableModel.getColumnName(pColumn);
   }

   public Class getColumnClass(int pColumn) {
	return mTreeTableModel.getColumnClass(pColumn);
   }

   /**
    * The row count is the number of currently visible tree rows, so it grows and shrinks with
    * expansion rather than with the model's total node count.
    */
   public int getRowCount() {
	return mTree.getRowCount();
   }

  /**
   * Determine the node in the tree, that should go in the
   * given row.
   *
   * @param pRow Row to lookup the node for
   * @return Node in that row
   */
   protected Object nodeForRow(int pRow) {
	// Out-of-range rows yield null instead of an exception, which getValueAt, isCellEditable and
	// setValueAt turn into null, false and a silent no-op.
	if (pRow < 0 || pRow >= getRowCount())
	    return null;
	// The tree can still return no path for a row inside the count, so that case is handled
	// separately.
	javax.swing.tree.TreePath vTreePath = mTree.getPathForRow(pRow);
	if (vTreePath != null)
	    return vTreePath.getLastPathComponent();
	return null;
   }

  /**
   * Return the value to be displayed at the given row and column.
   *
   * @param pRow Row to look up the value for
   * @param pColumn Column to look up the value for
   * @return Value to be displayed at <I>row</I> and <I>column</I>
   */
   public Object getValueAt(int pRow, int pColumn) {
	Object vNode = nodeForRow(pRow);
	if (vNode != null)
	    return mTreeTableModel.getValueAt(vNode, pColumn);
	return null;
   }

  /**
   * Returns the editability of the cell at the given row and column.
   *
   * @param pRow The row to query
   * @param pColumn The column to query
   * @return true if <I>row</I>, <I>column</I> is editable
   */
   public boolean isCellEditable(int pRow, int pColumn) {
	Object vNode = nodeForRow(pRow);
	if (vNode != null)
	    return mTreeTableModel.isCellEditable(vNode, pColumn);
	return false;
    }

  /**
   * Sets the value for <I>node</I>'s cells at <I>column</I> to be <I>value</I>.
   *
   * @param pValue New value to set
   * @param pRow The row whose value is to be changed
   * @param pColumn Column whose value is to be changed
   */
   public void setValueAt(Object pValue, int pRow, int pColumn) {
	Object vNode = nodeForRow(pRow);
	if (vNode != null)
	    mTreeTableModel.setValueAt(pValue,vNode,pColumn);
	return;
    }

}
