package com.garvonor.analyzer.ui.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base tree-table model that keeps columns in a list and reads children from TreeTableObject
 * nodes. Column 0 always shows the node id, and other columns read the node's data through the
 * column's field accessor.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {
    /**
     * Holds TreeTableColumn entries in display order. getColumn casts each element, so any other
     * type added here fails on read.
     */
    protected List                 mColumns = new ArrayList();
    protected Object               mRoot    = null;
    protected EventListenerList    mListenerList = new EventListenerList();

    /**
     * Default constructor.
     */
    public AbstractTreeTableModel() {
        // Delegates with a null root, so getRoot returns null until a subclass assigns mRoot.
        this(null);
    }

    /**
     * Constructs a model with the given root.
     *
     * @param pRoot The root for this model.
     */
    public AbstractTreeTableModel(TreeTableObject pRoot) {
        mRoot = pRoot;
    }

    // *********************************************************************************
    //            TABLE MODEL RELATED ATTRIBUTES, METHODS AND HANDLERS
    // *********************************************************************************

    /**
     * Returns the root node.
     * 
     * @return The root node.
     */
    public Object getRoot() {
        return mRoot;
    }

    /**
     * Sets the columns.
     * 
     * @param pColumns The columns.
     */
    public void setColumns(List pColumns) {
        // Keeps the caller's list rather than a copy, so later changes to that list show up as
        // columns. A null list makes getColumnCount throw.
        mColumns = pColumns;
    }

    /**
     * Returns the column at the given index.
     *
     * @param pColumn The column index.
     * @return The column at the given index.
     */
    public TreeTableColumn getColumn(int pColumn) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException instead of returning null,
        // so the null checks in callers only cover null elements.
        return (TreeTableColumn)mColumns.get(pColumn);
    }

    /**
     * Adds a column.
     * 
     * @param pColumn The column to add.
     */
    public void AddColumn(TreeTableColumn pColumn) {
        mColumns.add(pColumn);
    }

    /**
     * Returns the number of columns.
     *
     * @return The number of columns.
     */
    public int getColumnCount() {
        return mColumns.size();
    }
    
    /**
     * Returns the column name for the given column index.
     * 
     * @param pColumn The column index.
     * @return The column name for the given column index.
     */
    public String getColumnName(int pColumn) {
        TreeTableColumn vColumn = getColumn(pColumn);
        if (vColumn != null)
            return vColumn.getName();
        return null;
    }

    /**
     * Returns the class type for the given column index.
     * 
     * @param pColumn The column index.
     * @return The class type for the given column index.
     */
    public Class getColumnClass(int pColumn) {
        TreeTableColumn vColumn = getColumn(pColumn);
        if (vColumn != null)
            return vColumn.getColumnClass();
        return null;
    }

    // *********************************************************************************
    //                     TREE MODEL RELATED METHODS AND HANDLERS
    // *********************************************************************************

    /**
     * Returns whether or not the given node is a leaf node.
     * 
     * @param pNode The node.
     * @return Whether or not the given node is a leaf node.
     */
    public boolean isLeaf(Object pNode) {
        // A null node is reported as not a leaf. Any non-null node answers from its own isLeaf,
        // and the child-count fallback below is reached only if the cast yields null, which it
        // cannot here.
        if (pNode != null) {
            TreeTableObject vNode = (TreeTableObject)pNode;
            if (vNode != null)
                return vNode.isLeaf();
            return getChildCount(vNode) == 0;
        }            
        return false;
    }

    /**
     * Returns the children of the given node.
     * 
     * @param pNode The parent node.
     * @return The children of the given node.
     */
    protected Object[] getChildren(Object pNode) {
        if (pNode != null) {
            TreeTableObject vNode = (TreeTableObject)pNode;
            if (vNode != null) {
                // Builds a fresh array on every call. A null or empty child list gives null rather
                // than a zero-length array, and callers must allow for that.
                ArrayList vOffspring = vNode.getChildren();
                if (vOffspring != null) {
                    int vSize = vOffspring.size();
                    if (vSize > 0) {
                        TreeTableObject[] vChildren = new TreeTableObject[vSize];
                        for(int i=0;i<vOffspring.size();i++)
                            vChildren[i] = (TreeTableObject)vOffspring.get(i);  
                        return vChildren;
                    } 
                }
            } 
        }            
        return null;
    }

    /**
     * Returns the number of children of the given node.
     * 
     * @param pNode The parent node.
     * @return The number of children of the given node.
     */
    public int getChildCount(Object pNode) {
        Object[] vChildren = getChildren(pNode);
        // Treats the null returned for "no children" as a count of 0.
        return (vChildren == null ? 0 : vChildren.length);
    }

    /**
     * Returns the the child at the given parent and index.
     * 
     * @param pNode The parent.
     * @param pIndex The index.
     * @return The child of the give parent at the given index.
     */
    public Object getChild(Object pNode, int pIndex) {
        // Rebuilds the child array on each call. An index on a childless node throws
        // NullPointerException, because getChildren returns null.
        return getChildren(pNode)[pIndex];
    }

    /**
     * Sent when the user finishes editing the value of a node. Does nothing.
     * 
     */
    public void valueForPathChanged(TreePath pPath, Object pValue) {
    	// Edits from the view are ignored, so cell edits never change the model.
    	;
    }

    /**
     * Returns the index of the given child as defined by the given parent.
     * 
     * @param pParent The parent node.
     * @param pChild The child node.
     * @return The index of the child.
     */
    public int getIndexOfChild(Object pParent, Object pChild) {
        // getChildCount and getChild rebuild the array on every step, so this loop costs O(n²) for
        // n children. Returns -1 when the child is not found.
        for(int i=0;i<getChildCount(pParent);i++)
            if (getChild(pParent, i).equals(pChild))
                return i;
        return -1;
    }

    // *********************************************************************************
    //         TREE MODEL LISTENER RELATED METHODS AND HANDLERS 
    // *********************************************************************************

    /**
     * Adds a listener for the TreeModelEvent posted after the tree changes.
     * 
     * @param pListener Listener to add.
     */
    public void addTreeModelListener(TreeModelListener pListener) {
        // Caches the TreeModelListener Class on first use. The same Class object must key add,
        // remove and the fire loops, because EventListenerList matches by identity (==).
        if (pListener != null)
            mListenerList.add(
                    treeModelListenerClass == null ? 
                            treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"):
                            treeModelListenerClass
                    ,pListener
            );
    }

    /**
     * Removes a listener previously added with <code>addTreeModelListener()</code>.
     * 
     * @param pListener Listener to remove.
     */
    public void removeTreeModelListener(TreeModelListener pListener) {
        if (pListener != null)
            mListenerList.remove(
                    treeModelListenerClass == null ? 
                            treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"):
                            treeModelListenerClass,                            
                            pListener
            );
    }

    /**
     * Notifies all tree model listeners that nodes have changed.
     * 
     * @param pSource The source.
     * @param pPath The path.
     * @param pChildIndices The child indices.
     * @param pChildren The children.
     */
    protected void fireTreeNodesChanged(Object pSource,Object[] pPath,int[] pChildIndices,Object[] pChildren) {
        Object[]        vListeners = mListenerList.getListenerList();
        TreeModelEvent  vEvent = null;
        // EventListenerList stores pairs of (class, listener). Walking from the end, two slots at
        // a time, notifies the newest listener first. With 3 listeners the array length is 6, and
        // i takes 4, 2, 0.
        for (int i = vListeners.length - 2; i >= 0; i -= 2) {
            if (vListeners[i] == (treeModelListenerClass == null ? treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"):treeModelListenerClass)) {
                // The event is created lazily, only when at least one tree listener is present,
                // and one instance is shared by all listeners.
                if (vEvent == null) 
                    vEvent = new TreeModelEvent(pSource,pPath,pChildIndices,pChildren);
                ((TreeModelListener)vListeners[i + 1]).treeNodesChanged(vEvent);
            }
        }
    }               

    /**
     * Notifies all tree model listeners that nodes have been inserted.
     * 
     * @param pSource The source.
     * @param pPath The path.
     * @param pChildIndices The child indices.
     * @param pChildren The children.
     */
    protected void fireTreeNodesInserted(Object pSource,Object[] pPath,int[] pChildIndices,Object[] pChildren) {
        Object[]        vListeners = mListenerList.getListenerList();
        TreeModelEvent  vEvent = null;
        for (int i = vListeners.length - 2; i >= 0; i -= 2) {
            if (vListeners[i] == (treeModelListenerClass == null ? treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"):treeModelListenerClass)) {
                if (vEvent == null) 
                    vEvent = new TreeModelEvent(pSource, pPath, pChildIndices, pChildren);
                ((TreeModelListener)vListeners[i + 1]).treeNodesInserted(vEvent);
            }
        }
    }

    /**
     * Notifies all tree model listeners that nodes have been removed.
     * 
     * @param pSource The source.
     * @param pPath The path.
     * @param pChildIndices The child indices.
     * @param pChildren The children.
     */
    protected void fireTreeNodesRemoved(Object pSource,Object[] pPath,int[] pChildIndices,Object[] pChildren) {
        Object[]        vListeners = mListenerList.getListenerList();
        TreeModelEvent  vEvent = null;
        for (int i = vListeners.length - 2; i >= 0; i -= 2) {
            if (vListeners[i] == (treeModelListenerClass == null ? treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"):treeModelListenerClass)) {
                if (vEvent == null) 
                    vEvent = new TreeModelEvent(pSource,pPath,pChildIndices,pChildren);
                ((TreeModelListener)vListeners[i + 1]).treeNodesRemoved(vEvent);
            }
        }
    }

    /**
     * Notifies all tree model listeners that the tree structure has changed.
     * 
     * @param pSource The source.
     * @param pPath The path.
     * @param pChildIndices The child indices.
     * @param pChildren The children.
     */
    protected void fireTreeStructureChanged(Object pSource,Object[] pPath,int[] pChildIndices,Object[] pChildren) {
        Object[]        vListeners = mListenerList.getListenerList();
        TreeModelEvent  vEvent = null;
        for (int i = vListeners.length - 2; i >= 0; i -= 2) {
            if (vListeners[i] == (treeModelListenerClass == null ? treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"):treeModelListenerClass)) {
                if (vEvent == null) 
                    vEvent = new TreeModelEvent(pSource, pPath, pChildIndices, pChildren);
                ((TreeModelListener)vListeners[i + 1]).treeStructureChanged(vEvent);
            }
        }
    }
    
    // *********************************************************************************
    //                               TREE TABLE MODEL RELATED METHODS AND HANDLERS
    // *********************************************************************************

    /**
     * Returns whether the cell is editable, i.e. whether the column class is a TreeTableModel.
     * 
     * @param pNode The node.
     * @param pColumn The column.
     * @return Whether the cell at the node and column is editable.
     */
    public boolean isCellEditable(Object pNode, int pColumn) {
        // A cell counts as editable only when its column class is TreeTableModel or a subtype.
        // This is what lets the tree column receive mouse events. A null column class makes
        // isAssignableFrom throw.
        return (treeTableModelClass == null ? 
        		   treeTableModelClass = classForName("com.garvonor.analyzer.ui.swing.TreeTableModel"):
        		   treeTableModelClass
               ) 
               .isAssignableFrom(getColumnClass(pColumn));
    }

    /**
     * Returns the value at the node and column.
     * 
     * @param pNode The node.
     * @param pColumn The column.
     * @return The value at the node and column.
     */
    public Object getValueAt(Object pNode, int pColumn) {
        // Assumes every node is a TreeTableObject. Any other node type throws ClassCastException.
        TreeTableObject vNode = (TreeTableObject)pNode;
        // Column 0 shows the node id and never consults the column's accessor.
        if (pColumn == 0)
            return vNode.getId();
        TreeTableColumn vColumn = getColumn(pColumn);
        if (vColumn != null)  {
            Object vData = vNode.getData();
            // Nodes without data show empty cells in every column except 0.
            if (vData != null)
                return vColumn.getFieldAccessor().getValue(vData);
        }
        return null;
    }

    /**
     * Sets the value at the node and column.
     * 
     * @param pValue The value to set.
     * @param pNode The node.
     * @param pColumn The column.
     */
    public void setValueAt(Object pValue, Object pNode, int pColumn) {
        // Values cannot be written back, so editors have no effect on the model.
        ;
    }

    // *********************************************************************************
    //                                UTILITY METHODS AND ATTRIBUTES
    // *********************************************************************************

    static Class    treeModelListenerClass = null;
    /**
     * Lazily filled caches shared by all instances. They are unsynchronized, but a race only
     * repeats the same lookup.
     */
    static Class    treeTableModelClass = null;

    /**
     * Returns the Class object associated with the class or interface with the given string name.
     * 
     * @param pName The fully qualified name of the desired class.
     * @return The class.
     * @throws NoClassDefFoundError The class was not found (exception of ClassNotFoundException in reality).
     */
    static Class classForName(String pName) {
        try {
            return Class.forName(pName);
        } catch(ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an Error, so callers need no try/catch
            // for these fixed class names.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
