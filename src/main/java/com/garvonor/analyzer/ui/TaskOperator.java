/*
 * A right-aligned panel of Stop, Pause and Resume buttons that act on a collected list of tasks.
 * Callers reset it with clearTasks and then feed tasks in through addTask; each added task can
 * only switch buttons on, based on words in its state string, so the buttons reflect whichever
 * held tasks allow an action. A button press runs one of the nested actions, which calls
 * performAction with a verb. That method asks for confirmation, listing the sorted task names, and
 * then sends the verb for every held task through the connection manager's client.
 * taskStatusToString is a separate static helper that turns a raw state into a display label.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.Task;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/***
 * The TaskOperator provices an UI element to stop, pause, and resume
 * a task.
 * 
 */
public class TaskOperator extends JPanel {
    /**
     * Holds Task objects in the order they were added; filled by addTask, emptied only by
     * clearTasks, and read by both getTasksAsString and performAction.
     */
    private ArrayList mTasks = new ArrayList(); // [Task]
    private JButton mResumeTask;
    private JButton mPauseTask;
    private JButton mStopTask;
    
    /***
     * Constructor, creates the buttons and lays them out
     */
    public TaskOperator() {
        super();
        // Each action keeps this panel as its owner, so a button press calls back into
        // performAction on this instance.
        mResumeTask = new JButton(new ResumeAction(this));
        mPauseTask  = new JButton(new PauseAction(this));
        mStopTask   = new JButton(new StopAction(this));

        InitUi();
    }
    
    private void InitUi() {
        setLayout(new FlowLayout(FlowLayout.RIGHT));
        setBorder(BorderFactory.createBevelBorder(5));
        
        mStopTask.setText("Stop");
        add(mStopTask);

        mPauseTask.setText("Pause");
        add(mPauseTask);

        mResumeTask.setText("Resume");
        add(mResumeTask);
         
        // Starts with an empty list and all buttons disabled, so nothing can be acted on until a
        // task enables a button.
        clearTasks();
    }
    public void clearTasks() 
    {
        mTasks.clear();
        mResumeTask.setEnabled(false);
        mPauseTask.setEnabled(false);
        mStopTask.setEnabled(false);
    }
    
    /**
     * The task is always kept, even when its state enables no button; performAction later acts on
     * every kept task.
     */
    public void addTask(Task pTask) 
    {
        mTasks.add(pTask);
        updateTaskButtonState(pTask);
    }

    /*** 
     * Check if to enable the task buttons now.
     * @param pTask
     */
    private void updateTaskButtonState(Task pTask) {
        // Tasks with no ID, with the literal ID "<no information>", or with no state never enable
        // a button.
        if (pTask==null) { return; }
        String idOfTask = pTask.getId();
        if (idOfTask==null) { return; }
        if (idOfTask.equals("<no information>")) { return; }
        
        String taskState = pTask.getState();
        if (taskState==null) { return; }
        // A state containing deleted, cancelled or failed after its first character leaves the
        // buttons as they are, even if it also mentions running or paused.
        if (taskState.indexOf("deleted")>0 
                || taskState.indexOf("cancelled")>0 
                || taskState.indexOf("failed")>0 ) { 
            return; 
        }
        // Running or submitted tasks can be stopped or paused. Buttons are only ever switched on
        // here, so once any task enables them they stay on until clearTasks.
        if (taskState.indexOf("running")>=0 
                || taskState.indexOf("submitted")>=0 ) { 
            if (!mStopTask.isEnabled()) mStopTask.setEnabled(true);
            if (!mPauseTask.isEnabled()) mPauseTask.setEnabled(true);
        }
        // A paused task enables Resume; a state such as "running,paused" would pass both checks
        // and enable all three buttons.
        if (taskState.indexOf("paused")>=0) {
            if (!mResumeTask.isEnabled()) {
                mResumeTask.setEnabled(true);
            }
        }
    }
    
    /***
     * Method getTasksAsString().
     * Creates a list of all tasks and returns it as string.
     * @return String
     */
    public String getTasksAsString() 
    {
        // sort the tasks
        Set vTaskList = new TreeSet();
        // A TreeSet sorts the names and drops duplicates, so two tasks with the same name are
        // listed once.
        for (int i=0; i<mTasks.size(); i++) {
            Task task = (Task)mTasks.get(i);
            vTaskList.add(task.getName());
        }
        
        StringBuffer tasksString = new StringBuffer();
        
        Iterator vIter = vTaskList.iterator();
        while (vIter.hasNext()) {
            String name=(String)vIter.next();
            tasksString.append(name).append("\n");
        }
        // Removes the trailing newline. For names "b" and "a" the result is "a\nb", and an empty
        // list gives the empty string.
        if (tasksString.length() > 0) {
            tasksString.setLength(tasksString.length()-1);
        }
        return tasksString.toString();
    }

    /**
    * Method taskStatusToString().
    * Returns a more readable status string for a task, based on the 
    * internal state.
    * @param pStatus
    * @return String
    */
    public static String taskStatusToString(String pStatus) 
    {
        // The check order decides the label: a failure word after the first character wins, then
        // running, paused and submitted. "n/a" gives an empty string, and null gives "Not running
        // (null)".
        if ("n/a".equals(pStatus)) return("");
        String returnString = "Not running";
        if (pStatus != null) 
        {
            if ( pStatus.indexOf("deleted")>0 
                || pStatus.indexOf("cancelled")>0 
                || pStatus.indexOf("failed")>0 ) 
            {
                returnString = "Not running";
            } else 
            if ( pStatus.indexOf("running")>=0)
            {
                returnString = "Running";
            } else 
            if ( pStatus.indexOf("paused")>=0) 
            {
                returnString = "Paused";
            } else 
            if ( pStatus.indexOf("submitted")>=0) 
            {
                returnString = "Submitted";
            }
        }
        // The raw state is always appended, so "x_running" becomes "Running (x_running)".
        return returnString + " " + "(" + pStatus + ")";
    }
    
    private void performAction(String pAction) 
    {
        if (pAction == null) return;
        
        // Without an Analyzer instance, the action does nothing and shows no dialog.
        Analyzer analyzerObject = ViewerUtils.getAnalyzer();
        if (analyzerObject == null) return;
        
        AnalyzerFrame analyzerFrame = analyzerObject.getFrame();
        //
        // Ask whether the action really should be performed
        //
        String vTaskList = getTasksAsString();
        
        String warningMessage = "Are you sure to "+pAction+" the following task";
        // A newline after the first character means at least two distinct names, so the question
        // is made plural.
        if (vTaskList.indexOf('\n')>0) warningMessage+="s";
        warningMessage += "?\n"
                        + getTasksAsString() + "\n";

        // Nothing is sent unless the warning dialog returns true; after that, a missing connection
        // manager or client ends the method silently.
        if (AnalyzerDialog.Warning(analyzerFrame.getDesktopComponent(),
                                  warningMessage))
        {
            // perform the stop/pause/resume action
            // start to get connection object
            ConnectionManager connectionManager = analyzerFrame.getConnectionManager();
            if (connectionManager == null) return;

            // then our ManagebilityClient
            ManageabilityClient clientConnection = connectionManager.getClient();
            if (clientConnection == null) { return; }
            
            // Acts on all held tasks, including those whose state did not enable the pressed
            // button; null entries are skipped.
            int nofTasks = mTasks.size();
            for(int i=0; i<nofTasks; i++) {
                Task taskToAct = (Task)mTasks.get(i);
                if (taskToAct != null) {
                    // Each task is sent on its own with its system ID and ID. A failure on one is
                    // only logged through ViewerUtils.Debug, and the loop goes on to the next
                    // task.
                    try {
                        clientConnection.IssuePerformActionOnTask(taskToAct.getSystemID(),
                                                                  taskToAct.getId(),
                                                                  pAction);
                    }
                    catch (ManageabilityClientException e_mce) {
                        ViewerUtils.Debug(e_mce);
                    }
                }
            }
        }
    }
    
    /**
     * Resolved by the first action constructed and then shared by all three actions to locate
     * their icon images.
     */
    static Class sAnalyzerClass;

    static class ResumeAction extends AbstractAction 
    {
        private final TaskOperator mOwner;

        public ResumeAction(TaskOperator pOwner) 
        {
            super("");
            mOwner = pOwner;
            
            if (sAnalyzerClass == null) sAnalyzerClass = classForName("com.garvonor.analyzer.Analyzer");
            // The image path is resolved relative to the Analyzer class's package; when the image
            // is absent, no icon is set.
            URL vUrl = sAnalyzerClass.getResource("images/play.gif");
            if (vUrl != null) { putValue(SMALL_ICON, new ImageIcon(vUrl)); }
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
            putValue(SHORT_DESCRIPTION, "Resume");
            putValue(LONG_DESCRIPTION, "Resume");
            // Without an icon the action falls back to a NAME ("Start" here), though InitUi then
            // sets the button text to "Resume" anyway.
            if (vUrl == null) { putValue(NAME, "Start"); }
        }

        public void actionPerformed(ActionEvent pEvent) 
        {
            mOwner.performAction("resume");
        }
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the action constructors
     * can call this without declaring an exception.
     */
    static Class classForName(String p)
    {
        try {
            return Class.forName(p);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static class PauseAction extends AbstractAction 
    {
        private final TaskOperator mOwner;

        public PauseAction(TaskOperator pOwner) 
        {
            super("");
            mOwner = pOwner;
            
            if (sAnalyzerClass == null) sAnalyzerClass = classForName("com.garvonor.analyzer.Analyzer");
            URL vUrl = sAnalyzerClass.getResource("images/pause_small.gif");
            if (vUrl != null) { putValue(SMALL_ICON, new ImageIcon(vUrl)); }
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
            putValue(SHORT_DESCRIPTION, "Pause");
            putValue(LONG_DESCRIPTION, "Pause");
            if (vUrl == null) { putValue(NAME, "Pause"); }
        }

        public void actionPerformed(ActionEvent pEvent) 
        {
            mOwner.performAction("pause");
        }
    }
    
    static class StopAction extends AbstractAction 
    {
        private final TaskOperator mOwner;

        public StopAction(TaskOperator pOwner) 
        {
            super("");
            mOwner = pOwner;
            
            if (sAnalyzerClass == null) sAnalyzerClass = classForName("com.garvonor.analyzer.Analyzer");
            URL vUrl = sAnalyzerClass.getResource("images/stop.gif");
            if (vUrl != null) { putValue(SMALL_ICON, new ImageIcon(vUrl)); }
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
            putValue(SHORT_DESCRIPTION, "Stop");
            putValue(LONG_DESCRIPTION, "Stop");
            if (vUrl == null) { putValue(NAME, "Stop"); }
        }

        public void actionPerformed(ActionEvent pEvent) 
        {
            mOwner.performAction("stop");
        }
    }
}
