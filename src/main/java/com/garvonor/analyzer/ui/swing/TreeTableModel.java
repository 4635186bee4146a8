package com.garvonor.analyzer.ui.swing;

/**
 * This interface defines the methods responsible for handling an hierarchical
 * table. In addition to the interface described by TreeModel it provides
 * the definition of the table, which is optional structural information.
 */
public interface TreeTableModel extends javax.swing.tree.TreeModel {

  /**
   * Return the number of columns in the model. A JTreeTable model has space for
   * a tree in the first column, and then some other number of columns.
   *
   * @return the number of columns in the model
   */
   int getColumnCount();

  /**
   * Return the TreeTableColumn for a given column
   *
   * @param pColumn 0-based index of the column of interest
   * @return TreeTableColumn object representing the column
   */
   TreeTableColumn getColumn(int pColumn);

  /**
   * Return the name of the given column.
   *
   * @param pColumn 0-based index of the column of interest
   * @return the name of the column of interest
   */
   String getColumnName(int pColumn);

  /**
   * Return the type of the values in the given column. This will be used
   * for e.g. sorting.
   *
   * @param pColumn 0-based index of the column of interest
   * @return the types of the values in the column
   */
   Class getColumnClass(int pColumn);

  /**
   * Return the value to be displayed for node <I>node</I>,
   * at column number <I>column</I>.
   *
   * @param pNode The node whose value is to be looked up
   * @param pColumn Column to look up the value for
   * @return The value to be displayed for <I>node</I>, at <I>column</I>.
   */
   Object getValueAt(Object pNode, int pColumn);

  /**
   * Returns the editability of one of the <I>node</I>'s cells.
   *
   * @param pNode The node whose cells are being queried
   * @param pColumn Column to look up the editability of
   * @return true if <I>node</I> is editable
   */
   boolean isCellEditable(Object pNode, int pColumn);

  /**
   * Sets the value for <I>node</I>'s cells at <I>column</I> to be <I>value</I>.
   *
   * @param pValue New value to set
   * @param pNode The node whose value is to be changed
   * @param pColumn Column whose value is to be changed
   */
   void setValueAt(Object pValue, Object pNode, int pColumn);
}
