package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ui.swing.TreeTableObject;

/**
 * Class representing the Tags and Task entries of the TasksTree.
 * It has an ID and a textual description field.
 */
public class TaskObject extends TreeTableObject {
    /**
     * The type codes are passed to TreeTableObject, and isLeaf depends only on them.
     */
    public static final int sNODE = 1; // type of an inner node

    public static final int sTASK = 2; // type of a task (leaf)

    /**
     * Constructor with type and ID of node.
     * @param pType type of the node, can be sTASK or sNODE
     * @param pId unique identification of the task/node.
     */
    public TaskObject(int pType, String pId) {
        super(pType, pId);
    }

    /**
     * @see TreeTableObject#isLeaf()
     */
    public boolean isLeaf() {
        // Any type other than sTASK, including unknown codes, is treated as an inner node.
        return mType == sTASK;
    }
}
