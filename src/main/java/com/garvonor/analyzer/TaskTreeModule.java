package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.TaskObject;
import com.garvonor.analyzer.ui.TaskOperator;
import com.garvonor.analyzer.ui.swing.AbstractTreeTableModel;
import com.garvonor.analyzer.ui.swing.JTreeTable;
import com.garvonor.analyzer.ui.swing.ProgressRenderer;
import com.garvonor.analyzer.ui.swing.TreeTableColumn;
import com.garvonor.analyzer.ui.swing.TreeTableModel;
import com.garvonor.analyzer.ui.swing.TreeTableObject;
import com.garvonor.remote.api.GetTaskListCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.TaskListInformation;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**************************************************

   This class displays the Tasks that are running on a cluster.
   There are 2 different views for the tasks,

   Node View:

   This is the typical view of the tasks.  Each system has a
   subtree of tasks below it.

   Task View:

   In this mode, the FilePool has a subtree for each
   unique task.  The nodes on which that task is running
   are the leaves of the tree.

   Progress:

   Some of the task types report their progress in terms
   of percent complete.  When the progress is available, it is
   displayed in a column in the table.  In the Node View,
   the average of the progress values reported by a node's
   tasks is shown as the overall progress for that node.

*********************************************/

public class TaskTreeModule extends BasicDesktopModule implements TreeExpansionListener,
        KeyListener {

    // The variable below is the id of the system to query
    // ("*" for all systems).
    private String mSystemId = "*";

    // This variable has the Task display.  It is defined
    // as a JTreeTable (subclass of JTable) to allow greater
    // flexibility in formatting the data fields.
    private JTreeTable mTaskTree = new JTreeTable();

    // This is the object that allows tasks to take certain
    // actions on the target system (e.g.  Cancel, Pause,
    // Resume, etc.)
    private TaskOperator mOperator = new TaskOperator();

    // The variable below determines whether the view should
    // be by task (mInverted = true) or by node (mInverted = false)
    private boolean mInverted = false;

    // The variable below has the root of the tree, and it is defined
    // at the module level so we can have access to it in the
    // different views.
    private TaskObject mRoot = null;

    // Key under which the column settings are saved and loaded
    private static final String MODULE_NAME = "TaskTreeModule";

    public TaskTreeModule(AnalyzerDesktop pDesktop) {

        // Query all systems by default.
        this(pDesktop, "*");
    }

    public TaskTreeModule(AnalyzerDesktop pDesktop, String pSystemId) {

        // The owning desktop is passed up to the super class to store.
        super(pDesktop);

        // The variable below is the system id
        mSystemId = pSystemId;

        // Initialize the module
        Init();

        // Retrieve the initial data
        PerformCommand();

        // The key listener below is to allow expanding all nodes
        mTaskTree.addKeyListener(this);
    }

    protected void Init() {
        super.Init();

        // Configure the tree, add it to a scroll pane, and add the
        // pane to the module's content pane

        if (mTaskTree != null) {

            // Set the pane's background to be the same as the tabular data
            getContentPane().setBackground(mTaskTree.getBackground());

            // Set the table's autoresizing properties
            mTaskTree.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // Add the listener so we can track the selection events in
            // the table
            mTaskTree.addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e_lse) {

                    // The selection is rebuilt from scratch on every change, so tasks from rows no
                    // longer selected never linger in the operator.
                    mOperator.clearTasks();

                    int[] selected = mTaskTree.getSelectedRows();

                    if (selected.length > 0) {

                        for (int ii = 0; ii < selected.length; ii++) {

                            // getObject may return null for a row without a tree object; such rows
                            // are skipped.
                            TaskObject ts = (TaskObject) mTaskTree.getObject(selected[ii]);

                            if (ts != null) {

                                Task task = (Task) ts.getData();

                                // Only in the Task View is a task-less row a group whose children
                                // hold the tasks; in the Node View a node row without progress
                                // data carries no task and adds nothing.
                                if (mInverted && task == null) {

                                    // In the Task View a grouping row carries no task.
                                    // We then step through the children and add their tasks.
                                    ArrayList vChildren = ts.getChildren();

                                    if (vChildren != null) {

                                        Iterator vIter = vChildren.iterator();

                                        while (vIter.hasNext()) {

                                            TaskObject vChildObject = (TaskObject) vIter.next();
                                            // Every child of a Task View group is built with a
                                            // Task as its data, so each child adds a real task.
                                            Task vChildTask = (Task) vChildObject.getData();
                                            mOperator.addTask(vChildTask);
                                        }
                                    }
                                } else if (task != null) {

                                    // A row carrying a task is selected; add it directly.
                                    mOperator.addTask(task);
                                }
                            }
                        }
                    }
                }
            });

            // Put the tree into a scroll pane to provide the ability
            // to scroll if the data entries are greater than what is
            // visually available.  Then add the content pane to the
            // desktop component.
            JScrollPane vScroller = new JScrollPane(mTaskTree,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            // Initialize the pop-up menu for the tree table
            BasicPopupMenu vPopup = new BasicPopupMenu("Edit", this, mTaskTree);

            // This check never fails after the constructor call; the menu is always extended with
            // the Invert item.
            if (vPopup != null) {

                // Separate the Invert menu item from the standard edit items
                // so it is the last item on the list.
                vPopup.add(new JSeparator());

                JMenuItem vInvertItem = new JMenuItem("Invert");

                vInvertItem.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent pEvent) {
                        // Flipping the flag alone does not change the display; the tree is rebuilt
                        // from a fresh query in the new orientation.
                        mInverted = !mInverted;
                        PerformCommand();
                    }
                });

                vPopup.add(vInvertItem);

                // Set the popup menu as the popup menu for the entire module
                // and for the tree table.
                setPopupMenu(vPopup);
                mTaskTree.setPopupMenu(vPopup);
            }

            getContentPane().add(vScroller, BorderLayout.CENTER);

            // The Operator is only shown in development versions;
            // it shows the buttons that can be used to manipulate the tasks.
            if (ViewerUtils.isDevelopmentVersion()) {

                // In the Node View a node row may carry a "Node Progress" task built with empty
                // ids, so the operator can receive such a task when that row is selected.
                getContentPane().add(mOperator, BorderLayout.SOUTH);
            }
        }
    }

    public BasicTableModel getTableModel() {

        // This module shows its data through the tree table model built in HandleCommandResults,
        // not through a BasicTableModel.
        return null;
    } // getTableModel ends

    public void Save() {

        if (mTaskTree == null) {

            return;
        }

        // A null file means nothing is chosen and nothing is written.
        File vFile = getFileToSave();

        if (vFile != null) {

            FileOutputStream vFileOutStream = null;
            PrintWriter vWriter = null;

            try {

                vFileOutStream = new FileOutputStream(vFile);
                vWriter = new PrintWriter(vFileOutStream);

                // Print a common header for all output.
                mDesktop.PrintAccessInfo(vWriter);

                // Any failure while writing is logged and swallowed; the finally block still
                // closes both streams.
                mTaskTree.SaveAsText(vWriter);
            } catch (Exception ignore) {

                ViewerUtils.Log(ignore);
            } // catch ends
            finally {

                if (vWriter != null) {

                    // Closing the writer also closes the underlying stream; the second close is
                    // harmless and its error is ignored.
                    vWriter.close();
                } // if ends

                if (vFileOutStream != null) {

                    try {

                        vFileOutStream.close();
                    } // try ends
                    catch (Exception ignore) {

                    } // catch ends
                } // if ends
            }
        }
    }

    public void Stop() {

        if (mTaskTree != null) {

            // Column widths and order are saved so the next module instance can restore them.
            mTaskTree.saveColumnSettings(MODULE_NAME);
        }

        // Let the base class finish stopping the module.
        super.Stop();
    } // Stop ends

    public Thread getUpdateThread() {

        // A new thread is created for each update; each one issues a single query and then ends.
        return new Updater(this);
    } // getUpdateThread ends

    /**
     * Not used by this module; results are delivered through
     * HandleCommandResults.
     */
    public void HandleCommandResult(String pSystemID, String pXml, String pStatus,
            String pStackTrace) {
    }

    /**
     * This method handles the result of a command.
     * 
     * @param pResult
     *            The ManageabilityCommandResult instance.
     */
    public void HandleCommandResults(ManageabilityCommandResult pResult) {

        try {

            // The orientation is read when results arrive, so an Invert between request and reply
            // applies to that reply.
            if (!mInverted) {

                // Show the nodes as the parents and the tasks as the children.
                // This is the common expectation.
                AddNodesAndTasks(pResult);
            } else {

                // This will show the tasks as the parents and the nodes as
                // the children.
                AddTasksAndNodes(pResult);
            }

            if (mTaskTree != null) {

                // Settings are saved before the model is replaced, because the new TaskModel
                // constructor loads them back; this keeps user column changes across refreshes and
                // inversions.
                mTaskTree.saveColumnSettings(MODULE_NAME);
            }

            mTaskTree.setModel(new TaskModel(mRoot));
            // The listener is added again on each refresh; the tree is reached through the adapter
            // after the model is set.
            mTaskTree.getAdapter().getTree().addTreeExpansionListener(this);
        } catch (Exception ignore) {

            ViewerUtils.Log(ignore);
        } // catch ends
        finally {

            // The update thread also re-enables performing after this returns, so the call runs
            // twice per update; both set the same value.
            setAllowPerform(true);
        } // finally ends
    } // HandleCommandResults ends

    private void AddNodesAndTasks(ManageabilityCommandResult pResult)
            throws ManageabilityClientException {
        // Create the new tree - the column values are read
        // through the accessors in the TaskModel class
        TaskObject vNode;
        TaskObject vTask;
        TaskListInformation vTaskListInformation;
        GetTaskListCommandReply vGetTaskListCommandReply;

        // Create the root of the tree ... this is a virtual node
        // representing the FilePool to which all the systems connect.
        mRoot = new TaskObject(0, "FilePool");

        // Each reply is one system; a system with zero tasks still gets a node with no children.
        for (int ii = 0; ii < pResult.getNumberOfReplies(); ii++) {

            vGetTaskListCommandReply = new GetTaskListCommandReply(pResult.getReply(ii));

            String vNodeName = vGetTaskListCommandReply.getSystemName();
            String vNodeID = vGetTaskListCommandReply.getSystemID();

            // If the node name is not available, we set the
            // node name to be blank.
            if (vNodeName == null) {
                vNodeName = "";
            }

            // Levels are 0 for the root, 1 for a system or task group and 2 for a leaf.
            vNode = new TaskObject(1, vNodeName);

            // For the total progress per node, we first accumulate it as
            // an int for efficiency and then convert to Integer when there
            // will be writes to the tree.
            int vNodeProgress = 0;
            int vNodeCount = 0;

            if (vNode != null) {

                for (int jj = 0; jj < vGetTaskListCommandReply.getNumberOftasks(); jj++) {

                    vTaskListInformation = vGetTaskListCommandReply.getTaskListInformation(jj);
                    vTask = new TaskObject(2, vTaskListInformation.getName());

                    // For each task, we create a new object to store the information.
                    // This makes it possible to add the object to the tree and have
                    // the object display in the tree as the task name.  The data points
                    // to the object that has the other attributes of the object ...
                    // the state, progress, etc.
                    Integer vProgress = new Integer(vTaskListInformation.getProgress());

                    vTask.setData(new Task(vNodeID, vTaskListInformation.getId(), vTaskListInformation
                            .getName(), vTaskListInformation.getTaskType(), vTaskListInformation
                            .getMessage(), vTaskListInformation.getDirectory(), vTaskListInformation
                            .getState(), vProgress));

                    // We don't track progress if the task is not reporting progress.
                    // In this case the value of the progress is -1 (which means
                    // no progress).
                    if (vProgress.intValue() > -1) {

                        vNodeProgress += vProgress.intValue();
                        vNodeCount++;
                    }

                    vNode.AddChild(vTask);
                } // for ends
            }

            // If there was progress reported by the tasks, we can report the overall
            // progress for the server.
            if (vNodeProgress > 0) {

                if (vNodeCount > 0) {

                    // Integer division truncates; 50 and 51 average to 50.
                    vNodeProgress = vNodeProgress / vNodeCount;
                }

                // Create an Integer instance to hold the progress for the
                // display to the user.
                Integer vNodeProgressInt = new Integer(vNodeProgress);
                // This node-level Task has no task id and its name is the "Node Progress" label.
                Task vData = new Task(vNodeID, "", "Node Progress", "", "", "", vNodeProgressInt);

                if (vData != null) {

                    // Without progress the node keeps null data, and the selection listener then
                    // adds nothing for it in the Node View.
                    vNode.setData(vData);
                }
            }

            mRoot.AddChild(vNode);
        } // for ends
    }

    private void AddTasksAndNodes(ManageabilityCommandResult pResult)
            throws ManageabilityClientException {
        // Create the tree - the column values are read
        // through the accessors in the TaskModel class.
        TaskObject vNode;
        TaskObject vTask;
        TaskListInformation vTaskListInformation;
        GetTaskListCommandReply vGetTaskListCommandReply;
        mRoot = new TaskObject(0, "FilePool");

        for (int ii = 0; ii < pResult.getNumberOfReplies(); ii++) {

            vGetTaskListCommandReply = new GetTaskListCommandReply(pResult.getReply(ii));

            String vNodeName = vGetTaskListCommandReply.getSystemName();
            String vNodeID = vGetTaskListCommandReply.getSystemID();

            // Group each task under a parent named after the task,
            // with the reporting system as the child
            for (int jj = 0; jj < vGetTaskListCommandReply.getNumberOftasks(); jj++) {

                vTaskListInformation = vGetTaskListCommandReply.getTaskListInformation(jj);
                // Groups are matched by task name, so equal names from different systems share one
                // parent.
                vNode = (TaskObject) mRoot.findChild(vTaskListInformation.getName());

                if (vNode == null) {

                    vNode = new TaskObject(1, vTaskListInformation
                            .getName());
                    mRoot.AddChild(vNode);
                }

                // Unlike the Node View, a null system name is not replaced with an empty string
                // here.
                vTask = new TaskObject(2, vNodeName);

                // For each task, we create a new object to store the information.
                // The data points to the object that has the other attributes of
                // the task ... the state, progress, etc.
                Integer vProgress = new Integer(vTaskListInformation.getProgress());

                vTask.setData(new Task(vNodeID, vTaskListInformation.getId(), vTaskListInformation
                        .getName(), vTaskListInformation.getTaskType(), vTaskListInformation
                        .getMessage(), vTaskListInformation.getDirectory(), vTaskListInformation
                        .getState(), vProgress));

                // Group rows never get data, which is what lets the selection listener treat them
                // as groups.
                vNode.AddChild(vTask);
            } // for ends
        } // for ends
    }

    /**
     * This method automatically expands all non-leaf rows of the tree.
     * It has no effect unless the Ctrl key is being pressed.
     */
    public void treeExpanded(TreeExpansionEvent event) {

        // Expansion cascades only while the flag is set; a normal click expands just one row.
        if (mExpandAllSwitch) {

            // The listener is detached while expanding, since each expandPath would fire this
            // method again.
            mTaskTree.getAdapter().getTree().removeTreeExpansionListener(this);
            JTree vTree = mTaskTree.getAdapter().getTree();

            // The row count grows as paths expand, so rows added below are also visited; row 0 is
            // the root and is skipped.
            for (int ii = 1; ii < vTree.getRowCount(); ii++) {

                TreePath vPath = vTree.getPathForRow(ii);
                Object vNodeObject = vPath.getLastPathComponent();
                TreeTableObject vNode;

                // Leaf nodes are not expanded; other objects are.
                if (!(vNodeObject instanceof TreeTableObject)
                        || !(vNode = (TreeTableObject) vNodeObject).isLeaf()) {

                    if (!vTree.isExpanded(vPath)) {

                        vTree.expandPath(vPath);
                    }
                }
            }

            mTaskTree.getAdapter().getTree().addTreeExpansionListener(this);
        }
    }

    /**
     * This method automatically collapses all rows below the root.
     * It has no effect unless the Ctrl key is being pressed.
     */
    public void treeCollapsed(TreeExpansionEvent event) {

        if (mExpandAllSwitch) {

            mTaskTree.getAdapter().getTree().removeTreeExpansionListener(this);
            JTree vTree = mTaskTree.getAdapter().getTree();

            // Walking from the last row upwards keeps indexes of rows yet to visit valid while
            // rows vanish on collapse.
            for (int ii = vTree.getRowCount() - 1; ii >= 0; ii--) {

                TreePath vPath = vTree.getPathForRow(ii);

                // Paths of length 1 are the root, which stays expanded.
                if (vPath.getPathCount() > 1) {

                    if (vTree.isExpanded(vPath)) {

                        vTree.collapsePath(vPath);
                    }
                }
            }

            mTaskTree.getAdapter().getTree().addTreeExpansionListener(this);
        }
    }

    // The variable below indicates if the Ctrl key is being pressed
    // (or more generally, if we are expanding all nodes).
    private boolean mExpandAllSwitch = false;

    public void setExpandAll(boolean p) {

        mExpandAllSwitch = p;
    }

    public boolean isExpandingAll() {

        return mExpandAllSwitch;
    }

    /**
     * Pressing the Ctrl key has the effect of expanding (or collapsing) all
     * nodes on the tree.
     */
    public void keyTyped(KeyEvent e) {

        // keyTyped events report VK_UNDEFINED as key code, so this always clears the flag.
        setExpandAll((e.getKeyCode() == KeyEvent.VK_CONTROL) ? true : false);
    }

    /**
     * Pressing the Ctrl key has the effect of expanding (or collapsing) all
     * nodes on the tree.
     */
    public void keyPressed(KeyEvent e) {

        setExpandAll((e.getKeyCode() == KeyEvent.VK_CONTROL) ? true : false);
    }

    /**
     * Pressing the Ctrl key has the effect of expanding (or collapsing) all
     * nodes on the tree.
     */
    public void keyReleased(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {

            // Other key releases leave the flag as it is.
            setExpandAll(false);
        }
    }

    static class Updater extends Thread {

        final TaskTreeModule mModule;

        public Updater(TaskTreeModule pModule) {

            super("TaskTreeUpdater");

            mModule = pModule;

        } // Updater constructor ends

        public void run() {

            // The ManageabilityClient is used directly to
            // request the task list.

            // First, we get the instance of the connection manager and
            // then the client
            ConnectionManager vMgr = mModule.getDesktop().getConnectionManager();
            ManageabilityClient vClient = vMgr.getClient();

            try {

                // The result of the command comes back as a
                // ManageabilityCommandResult

                final ManageabilityCommandResult vResult;

                // The query is filtered by system id, where "*" asks for all systems.
                vResult = vClient.IssueGetTaskListCommand("systemid", mModule.mSystemId);

                // Only hand the result to HandleCommandResults when
                // there are replies to decode.
                if (vResult.getNumberOfReplies() > 0) {

                    // The tree is a Swing component, so rebuilding it is moved onto the event
                    // dispatch thread.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {

                            try {

                                // The ManageabilityCommandResult instance is passed to the
                                // method below, which in turn processes the result.
                                mModule.HandleCommandResults(vResult);
                            } finally {

                                // Allow operations to take place on this module.
                                mModule.setAllowPerform(true);
                            } // finally ends
                        } // run ends
                    }); // invokeLater ends
                } // if ends
                else {

                    // Since there was no data, we do not proceed with the
                    // update.
                    mModule.FatalCommand();
                } // else ends
            } // try ends
            catch (Exception exception) {

                exception.printStackTrace();

                // Since we encountered an exception, we end the
                // Load State.
                mModule.FatalCommand();
            } // catch ends
        } // run ends
    } // Updater ends

    /**
     * These class objects are looked up once and cached on first use by any TaskModel.
     */
    static Class sTreeTableModelClass;
    static Class sStringClass;
    static Class sIntegerClass;
    
    private class TaskModel extends AbstractTreeTableModel implements TreeTableModel {

        /**
         * Constructor - the pRoot is the base of the tree. Columns are defined
         * below in the orientation they will appear in.
         * 
         * @param pRoot
         *            - The root of the tree
         */
        public TaskModel(TreeTableObject pRoot) {

            // The first column holds the tree itself and has no field accessor.
            super(pRoot);

            // In the code below we are describing the columns and setting their
            // properties.
            AddColumn(new TreeTableColumn("Name", (sTreeTableModelClass == null) ? (sTreeTableModelClass = classForName("com.garvonor.analyzer.ui.swing.TreeTableModel"))
                    : sTreeTableModelClass, 30, false, null));

            AddColumn(new TreeTableColumn("Type", (sStringClass == null) ? (sStringClass = classForName("java.lang.String"))
                    : sStringClass, 20, true, new BasicFieldAccessor() {

                public Object getValue(Object pObject) {

                    return ((Task) pObject).getType();
                }
            }));

            AddColumn(new TreeTableColumn("Message", (sStringClass == null) ? (sStringClass = classForName("java.lang.String"))
                    : sStringClass, 20, true, new BasicFieldAccessor() {

                public Object getValue(Object pObject) {

                    return ((Task) pObject).getMessage();
                }
            }));

            AddColumn(new TreeTableColumn("State", (sStringClass == null) ? (sStringClass = classForName("java.lang.String"))
                    : sStringClass, 10, false, new BasicFieldAccessor() {

                public Object getValue(Object pObject) {

                    return TaskOperator.taskStatusToString(((Task) pObject).getState());
                }
            }));

            AddColumn(new TreeTableColumn("Progress", (sIntegerClass == null) ? (sIntegerClass = classForName("java.lang.Integer"))
                    : sIntegerClass, 10, false, new BasicFieldAccessor() {

                public Object getValue(Object pObject) {

                    Integer vProgressInt = ((Task) pObject).getProgress();

                    // -1 is shown as text rather than a number.
                    if (vProgressInt.equals(new Integer(-1))) {

                        return "no progress";
                    }

                    return ((Task) pObject).getProgress();
                }
            }));

            AddColumn(new TreeTableColumn("Progress Bar", (sIntegerClass == null) ? (sIntegerClass = classForName("java.lang.Integer"))
                    : sIntegerClass, 10, true, new BasicFieldAccessor() {

                public Object getValue(Object pObject) {

                    return ((Task) pObject).getProgress();
                }
            }, new ProgressRenderer()));

            AddColumn(new TreeTableColumn("Directory", (sStringClass == null) ? (sStringClass = classForName("java.lang.String"))
                    : sStringClass, 40, true, new BasicFieldAccessor() {

                public Object getValue(Object pObject) {

                    return ((Task) pObject).getDirectory();
                }
            }));

            // Restore the saved column settings of this module.
            mTaskTree.loadColumnSettings(MODULE_NAME, this);

        } // TaskModel constructor ends

    } // TaskModel class ends

    /**
     * This method is a wrapper for the Class.forName() method that turns a
     * missing class into a NoClassDefFoundError.
     */
    static Class classForName(String pClassName) {

        try {

            return Class.forName(pClassName);
        } // try ends
        catch (ClassNotFoundException x1) {

            // A lookup failure becomes an Error, so a callers' catch of Exception will not hold
            // it.
            throw new NoClassDefFoundError(x1.getMessage());
        } // catch ends
    } // classForName method ends

} // TaskTreeModule class ends
