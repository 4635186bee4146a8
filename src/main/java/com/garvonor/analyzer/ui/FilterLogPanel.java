/*
 * Builds an internal frame where the user picks which log files to download from a set of nodes.
 * The constructor reads directory, preprocess and name-mask settings, fills mNodeList, and then
 * runs RetrieveLogListingTask under a wait dialog, which turns each node's directory listing into
 * "<node>_<log>" labels in mLogList. Only after that does InitGUI build one checkbox per node and
 * per label. Node checkboxes enable or disable their node's labels, and the keyword filter and the
 * select buttons change which labels are ticked. Download groups the labels that are both ticked
 * and enabled by node into FilterUtils.TargetNode objects and passes them to a FilterUtils
 * download task.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.FilterUtils;
import com.garvonor.analyzer.LongTaskAbortedException;
import com.garvonor.analyzer.TargetSource;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.XmlParams;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Internal frame holding the node list, the log labels and the parallel lists of checkboxes that
 * the listeners below read and change.
 */
public class FilterLogPanel extends AnalyzerInternalFrame{
    private TargetSource            mNodeListSource;
    private AnalyzerDesktop         mDesktop;
    /**
     * Rebuilt by getNodeHash on each download and keyed by node name; it starts out null.
     */
    private Hashtable               mNodeHash;
    /**
     * Node names in display order; mNodeCheckList holds their checkboxes in the same order.
     */
    private Vector                  mNodeList           = new Vector();
    private Vector                  mNodeCheckList      = new Vector();
    /**
     * Labels of the form "<node>_<log>", one per listed file, added by the retrieval worker;
     * mLogCheckList holds their checkboxes in the same order.
     */
    private Vector                  mLogList            = new Vector();
    private Vector                  mLogCheckList       = new Vector();
    
    /**
     * One GridBagLayout and one constraints object are shared by every panel builder, so each
     * builder sets gridx, gridy and insets before each setConstraints call, and fill stays
     * HORIZONTAL once InitGUI sets it.
     */
    private GridBagLayout           mGridBag            = new GridBagLayout();
    private GridBagConstraints      mGbConstraint       = new GridBagConstraints();
    
    private static final String     mLogListStr         = "Select or deselect logs";
    private JButton                 mLogSelectBtn       = new JButton("Select All");
    private JButton                 mLogDeselectBtn     = new JButton("Deselect All");
    
    private static final String     mNodeFltrStr        = "Filter By Nodes";
    private JButton                 mNodeSelectBtn      = new JButton("Select All");
    private JButton                 mNodeDeselectBtn    = new JButton("Deselect All");
    
    private final String            mKeywdFltrStr       = "Filter By Keyword";
    private JRadioButton            mKeywdSelectRadio   = new JRadioButton("containing");
    private JRadioButton            mKeywdDeselectRadio = new JRadioButton("not containing");
    private final JLabel            mKeywdLabel         = new JLabel("Keyword:");
    private JTextField              mKeywdField         = new JTextField("");
    private JButton                 mKeywdFltrInBtn     = new JButton("Select logs");
    private JButton                 mKeywdFltrOutBtn    = new JButton("Deselect logs");
    
    private JCheckBox               mPrePrcsChkBox      = new JCheckBox("Preprocess logs");
    private JButton                 mResetBtn           = new JButton("Reset All");
    private JButton                 mDwnldBtn           = new JButton("Download");
    private JButton                 mClsBtn             = new JButton("Close");
    
    /**
     * Keys read from the XmlParams passed to the constructor.
     */
    private static final String     sDIRECTORY_PARAM    = "directory";
    private static final String     sPREPROCESS_PARAM   = "preprocess";
    private static final String     sNAME_PARAM         = "name";
    
    private static final String     LOG_SELECT_TT               = "Select all logs listed";
    private static final String     LOG_DESELECT_TT             = "Deselect all logs listed";
    
    private static final String     NODE_SELECT_TT              = "Select logs of this node";
    private static final String     NODE_DESELECT_TT            = "Deselect logs of this node";
    private static final String     KEYWORD_SELECT_RADIO_TT     = "Select logs matching keyword";
    private static final String     KEYWORD_DESELECT_RADIO_TT   = "Deselect logs matching keyword";
    private static final String     KEYWORD_FIELD_TT            = "Keyword to filter logs";
    private static final String     KEYWORD_FILTER_IN_TT        = "Select logs matching filter";
    private static final String     KEYWORD_FILTER_OUT_TT       = "Deselect logs matching filter";
    private static final String     PREPROCESS_TT               = "Remove common messages from logs";
    private static final String     RESET_TT                    = "Reset all selections";
    private static final String     CLOSE_TT                    = "Close this dialog";
    private static final String     DOWNLOAD_TT                 = "Download with current criteria";
   
    /**
     * Set from the params in the constructor; the defaults there are "/var/log", false and ".*".
     */
    private String                  mDirectory = null;
    private boolean                 mPreprocessAllowed = false;
    private String                  mLogMask = null;
    
    public FilterLogPanel(AnalyzerDesktop pDesktop, TargetSource pNodeListSource, XmlParams pParams){
        super("Filter Logs");
        
        mDesktop = pDesktop;
        mNodeListSource = pNodeListSource;
        
        mDirectory = pParams.getStringValue(sDIRECTORY_PARAM, "/var/log");
        mPreprocessAllowed = pParams.getBooleanValue(sPREPROCESS_PARAM, false);
        mLogMask = pParams.getStringValue(sNAME_PARAM, ".*");
        
        // Must run before the task is built, because the task length is mNodeList.size() and the
        // worker walks mNodeList.
        InitNodeList();
        // The GUI is built only when PleaseWait returns true; otherwise the frame is closed and
        // the constructor returns with no components added.
        boolean vProceed = AnalyzerDialog.PleaseWait(mDesktop.getDesktopComponent(), new RetrieveLogListingTask(mNodeList.size()));
        
        if(vProceed){
            // Runs after the listing because the checkbox panels are built from the filled
            // mLogList and sized from its length.
            InitGUI();
            this.setPreferredSize(new Dimension(500, 500));
            this.setMinimumSize(new Dimension(500, 500));
            mDesktop.getFrameManager().InstallFrame(this, false);
        }else{
            DoCloseDialog();
            return;
        }
    }
   
    /**
     * Long task whose length is the node count, so progress advances once per node.
     */
    private class RetrieveLogListingTask extends BasicLongTask{
        
        public RetrieveLogListingTask(int pNumberOfNodes){
            setLengthOfTask(pNumberOfNodes);
            mCurrentTask = "Retrieving Log Listing";
        }

        public Object getTask() {
            // The whole retrieval runs inside the worker's constructor, so it runs synchronously
            // in whichever thread calls getTask.
            return new RetrieveLogListingWorker();
        }
        
        private class RetrieveLogListingWorker{
            
            public RetrieveLogListingWorker(){
                try{
                    for(int i = 0; i < mNodeList.size(); i++){
                        // Abort is checked once per node, before its listing; an abort leaves
                        // mIsDone false and keeps the labels already added for earlier nodes.
                        if(mAbort) throw new LongTaskAbortedException();
                        String vName = (String)mNodeList.get(i);
                        List vList = getLogList(vName, mDirectory);
                        
                        for (int k = 0; k < vList.size(); k++){
                            // For example, node "n1" and file "messages" give the label
                            // "n1_messages"; getNodeSplit and CheckBoxListener later parse this
                            // prefix back out.
                            mLogList.add(vName + "_" + vList.get(k));
                        }
                        
                        // Progress counts completed nodes starting at one, so with three nodes it
                        // reports 1, 2 and 3 and reaches the task length.
                        setCurrent(i+1);
                    }
                    
                    // Set only after every node has been listed.
                    mIsDone = true;
                }catch(LongTaskAbortedException ignore){}
            }
        }
    }
    
    /**
     * Returns the matching entries of pDir with the directory prefix and one separator removed; a
     * null listing gives an empty list.
     */
    private List getLogList(String pNode, String pDir){
    	List vList = ViewerUtils.getDirectoryListing(mDesktop, pNode, pDir, mLogMask, true);
    	List vListNoDir = new ArrayList();
    	for(int i = 0; ((vList != null) && (i < vList.size())); i++){    		
    		// Assumes each entry begins with pDir plus one separator character; for example,
    		// "/var/log/messages" with pDir "/var/log" becomes substring(9), which is "messages".
    		String vNoDir = ((String)vList.get(i)).substring(pDir.length()+1);
    		vListNoDir.add(vNoDir);
    	}
    	return vListNoDir;
    }
    
    /**
     * Fills mNodeList from the target source, either by asking for the status of every node when
     * the first entry is "*", or by taking the listed names. The array must have at least one
     * element, because index 0 is read unconditionally.
     */
    public void InitNodeList(){
        String[] vSelectedNodes = mNodeListSource.getTargetNodes();
        
        if(vSelectedNodes[0].equalsIgnoreCase("*")){
            try{
                ManageabilityClient vClient = mDesktop.getConnectionManager().getClient();
                ManageabilityCommandResult vResult = vClient.IssueGetNodeStatusCommand("systemid", "*");
                // Only the first reply of the command result is read.
                GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(vResult.getReply(0));
                
                for(int i = 0; i < vReply.getNumberOfNodes(); i++){
                    NodeStatusInformation vStatus = vReply.getNodeStatusInformation(i);
                    
                    // Only nodes whose status is "online", compared without regard to case, and
                    // whose name is not null are kept.
                    if(vStatus.getStatus().equalsIgnoreCase("online")){
                        if(vStatus.getNodeName() != null){
                            mNodeList.add(vStatus.getNodeName());
                        }
                    }
                }
            }catch(Exception vException){
                ViewerUtils.Debug(vException);
            }

        }else{ // node names are at the odd positions of the target list
            // For example, {"a","n1","b","n2"} gives the nodes n1 and n2.
            for(int i = 1; i < vSelectedNodes.length; i+=2){
                mNodeList.add(vSelectedNodes[i]);
            }
        }
    }
    
    /**
     * Lays out a two-row grid: the log panel on top, and below it a row with the node and keyword
     * panes over the control panel. getLogSlctnPanel is called first, so mLogCheckList is filled
     * before the node checkboxes are made.
     */
    void InitGUI(){
        Container   vContainer  = this.getContentPane();
        JPanel      vPanel      = new JPanel();
        JPanel      vTopPanel   = getLogSlctnPanel();
        JPanel      vMidPanel   = new JPanel(new GridLayout(1,2));
        JPanel      vEndPanel   = new JPanel(new GridLayout(2,1));
        
        vPanel.setLayout(new GridLayout(2,1));
        vPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        
        // This fill value stays in the shared constraints object for the keyword and control
        // panels built afterwards.
        mGbConstraint.fill = GridBagConstraints.HORIZONTAL;
        mGbConstraint.gridx = 0;
        mGbConstraint.gridy = 0;
        mGbConstraint.insets = new Insets(0,4,4,4);
        mGridBag.setConstraints(vTopPanel, mGbConstraint);
        // vPanel uses a GridLayout, so its two children are placed in the order they are added.
        vPanel.add(vTopPanel);
        
        mGbConstraint.gridx = 0;
        mGbConstraint.gridy = 1;
        mGbConstraint.insets = new Insets(0,4,0,4);
        
        vMidPanel.add(getNodeSlctnPane());
        vMidPanel.add(getKeywdSlctnPane());
        vEndPanel.add(vMidPanel);
        vEndPanel.add(getCntrlPanel());
        
        mGridBag.setConstraints(vEndPanel, mGbConstraint);
        vPanel.add(vEndPanel);
        
        setToolTips();
        vPanel.setVisible(true);
        vContainer.add(vPanel);
        vContainer.repaint();
    }
    
    /**
     * Every call adds another pair of listeners to the shared log buttons, so it is meant to run
     * once per frame.
     */
    public JPanel getLogSlctnPanel(){
        JPanel vLogPanel    = new JPanel(new BorderLayout());
        JPanel vSelectPane  = new JPanel();
        
        vLogPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        vLogPanel.setBorder(BorderFactory.createTitledBorder(mLogListStr));
        vLogPanel.add(getLogScroll(), BorderLayout.CENTER);
        
        vSelectPane.setLayout(new BoxLayout(vSelectPane, BoxLayout.Y_AXIS));
        vSelectPane.setAlignmentX(Component.CENTER_ALIGNMENT);
        
        Box vBtnBox = new Box(BoxLayout.X_AXIS);
        vBtnBox.setBounds(4,4,4,15);
        vBtnBox.add(mLogSelectBtn);
        vBtnBox.add(mLogDeselectBtn);
        vSelectPane.add(vBtnBox);
        
        vLogPanel.add(vSelectPane, BorderLayout.SOUTH);
        
        AddLogActListeners();
        
        return vLogPanel;
    }
    
    public JPanel getLogScroll(){
        JPanel vScrollPanel = new JPanel();
        JPanel vLogScrlPanel = new JPanel();
        
        vLogScrlPanel.setLayout(new BorderLayout());
        vLogScrlPanel.add(new JScrollPane(vScrollPanel), BorderLayout.CENTER);
        
        // Each label gets about 25 pixels of preferred height so the scroll pane can scroll; for
        // example, 40 logs give 1000 pixels, and zero logs give a preferred height of 0 with a
        // minimum of 200.
        vScrollPanel.setPreferredSize(new Dimension(150, (mLogList.size()*25)));
        vScrollPanel.setMinimumSize(new Dimension(150, 200));
        vScrollPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        vScrollPanel.setLayout(new BoxLayout(vScrollPanel, BoxLayout.Y_AXIS));
        vScrollPanel.setAutoscrolls(true);
        
        for(int i = 0; i < mLogList.size(); i++){
            JCheckBox checkBox = new JCheckBox((String)mLogList.get(i));
            checkBox.setText((String)mLogList.get(i));
            // Every log starts out ticked and enabled.
            checkBox.setSelected(true);
            mLogCheckList.add(checkBox);
            vScrollPanel.add(checkBox);
        }
        
        return vLogScrlPanel;
    }
    
    public JPanel getNodeSlctnPane(){
        JPanel vNodePanel = new JPanel(new BorderLayout());
        Box    vBtnBox    = new Box(BoxLayout.X_AXIS);
        
        vNodePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        vNodePanel.setBorder(BorderFactory.createTitledBorder(mNodeFltrStr));
        vNodePanel.add(getNodeScroll(), BorderLayout.CENTER);
        
        vBtnBox.setBounds(4,4,4,15);
        vBtnBox.add(mNodeSelectBtn);
        vBtnBox.add(mNodeDeselectBtn);
        
        JPanel vBtnPanel = new JPanel();
        vBtnPanel.setLayout(new BoxLayout(vBtnPanel, BoxLayout.Y_AXIS));
        vBtnPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        vBtnPanel.add(vBtnBox);
        vNodePanel.add(vBtnPanel, BorderLayout.SOUTH);
        
        AddNodeActListeners();
        
        return vNodePanel;
    }
    
    /**
     * Builds one checkbox per node, in mNodeList order, into a scrolling panel.
     */
    public JPanel getNodeScroll(){
        JPanel vScrollPanel = new JPanel();
        JPanel vNodePanel = new JPanel();
        
        vNodePanel.setLayout(new BorderLayout());
        vNodePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        vNodePanel.add(new JScrollPane(vScrollPanel), BorderLayout.CENTER);
        
        vScrollPanel.setPreferredSize(new Dimension(150, (mNodeList.size()*25)));
        vScrollPanel.setMinimumSize(new Dimension(150, 250));
        vScrollPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        vScrollPanel.setLayout(new BoxLayout(vScrollPanel, BoxLayout.Y_AXIS));
        vScrollPanel.setAutoscrolls(true);
        
        for(int i = 0; i < mNodeList.size(); i++){
            JCheckBox checkBox = new JCheckBox((String)mNodeList.get(i));
            // The listener is attached before setSelected(true), so that call already fires
            // itemStateChanged and enables the node's labels, which getLogScroll has created by
            // this point.
            checkBox.addItemListener(new CheckBoxListener());
            checkBox.setSelected(true);
            mNodeCheckList.add(checkBox);
            vScrollPanel.add(checkBox);
        }
        
        return vNodePanel;
    }
    
    /**
     * Arranges three rows on the shared GridBag: the radio pair, the keyword field, then the
     * filter buttons.
     */
    public JPanel getKeywdSlctnPane(){
        JPanel vKeywdPanel      = new JPanel(mGridBag);
        
        Box vKeywdRadioBox      = new Box(BoxLayout.X_AXIS);
        ButtonGroup vKeywdGroup = new ButtonGroup();
        
        Box vKeywdTxtBox        = new Box(BoxLayout.X_AXIS);
        Box vBtnBox             = new Box(BoxLayout.X_AXIS);
        
        JPanel vBtnPanel        = new JPanel();
        
        vKeywdPanel.setBorder(BorderFactory.createTitledBorder(mKeywdFltrStr));

        // "containing" is the default mode, and the ButtonGroup keeps exactly one of the two
        // radios selected.
        mKeywdSelectRadio.setSelected(true);
        vKeywdGroup.add(mKeywdSelectRadio);
        vKeywdGroup.add(mKeywdDeselectRadio);
        
        vKeywdRadioBox.add(mKeywdSelectRadio);
        vKeywdRadioBox.add(mKeywdDeselectRadio);
        
        mGbConstraint.gridx = 0;
        mGbConstraint.gridy = 0;
        mGbConstraint.insets = new Insets(5,4,4,4);
        mGridBag.setConstraints(vKeywdRadioBox, mGbConstraint);
        
        vKeywdPanel.add(vKeywdRadioBox);
        
        vKeywdTxtBox.add(mKeywdLabel);
        vKeywdTxtBox.add(mKeywdField);
        
        mGbConstraint.gridx = 0;
        mGbConstraint.gridy = 1;
        mGbConstraint.insets = new Insets(4,4,4,4);
        mGridBag.setConstraints(vKeywdTxtBox, mGbConstraint);
        
        vKeywdPanel.add(vKeywdTxtBox);
        
        vBtnBox.setBounds(4,4,4,15);
        vBtnBox.add(mKeywdFltrInBtn);
        vBtnBox.add(mKeywdFltrOutBtn);
        
        vBtnPanel.setLayout(new BoxLayout(vBtnPanel, BoxLayout.Y_AXIS));
        vBtnPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        vBtnPanel.add(vBtnBox);
        
        mGbConstraint.gridx = 0;
        mGbConstraint.gridy = 2;
        mGbConstraint.insets = new Insets(4,4,15,4);
        mGridBag.setConstraints(vBtnPanel, mGbConstraint);
        
        vKeywdPanel.add(vBtnPanel);
        
        AddKeywdActListeners();
        
        return vKeywdPanel;
    }
    
    /**
     * Puts the preprocess checkbox above a row of Reset, Download and Close buttons.
     */
    public JPanel getCntrlPanel(){
        JPanel vLastPanel = new JPanel();
        JPanel vBtnPane = new JPanel(new GridLayout(1,3));
        
        vBtnPane.add(mResetBtn);
        vBtnPane.add(mDwnldBtn);
        vBtnPane.add(mClsBtn);
        
        mGbConstraint.fill = GridBagConstraints.HORIZONTAL;
        
        vLastPanel.setLayout(mGridBag);
        vLastPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        mGbConstraint.gridx = 0;
        mGbConstraint.gridy = 0;
        // The left inset of 100 indents the checkbox relative to the button row.
        mGbConstraint.insets = new Insets(4,100,4,4);
        // Preprocessing can be ticked only when the param allows it, and it starts ticked in that
        // case.
        mPrePrcsChkBox.setEnabled(mPreprocessAllowed);
        mPrePrcsChkBox.setSelected(mPreprocessAllowed);
        mGridBag.setConstraints(mPrePrcsChkBox, mGbConstraint);
        
        vLastPanel.add(mPrePrcsChkBox);
        
        mGbConstraint.gridx = 0;
        mGbConstraint.gridy = 1;
        mGbConstraint.insets = new Insets(4,4,4,4);
        mGridBag.setConstraints(vBtnPane, mGbConstraint);
        
        vLastPanel.add(vBtnPane);
        
        AddCntlListeners();
        
        return vLastPanel;
    }

    private void setToolTips(){
        mLogSelectBtn.setToolTipText(LOG_SELECT_TT);
        mLogDeselectBtn.setToolTipText(LOG_DESELECT_TT);
        
        mNodeSelectBtn.setToolTipText(NODE_SELECT_TT);
        mNodeDeselectBtn.setToolTipText(NODE_DESELECT_TT);
        
        mKeywdSelectRadio.setToolTipText(KEYWORD_SELECT_RADIO_TT);
        mKeywdDeselectRadio.setToolTipText(KEYWORD_DESELECT_RADIO_TT);
        
        mKeywdField.setToolTipText(KEYWORD_FIELD_TT);
        mKeywdFltrInBtn.setToolTipText(KEYWORD_FILTER_IN_TT);
        mKeywdFltrOutBtn.setToolTipText(KEYWORD_FILTER_OUT_TT);
        
        mPrePrcsChkBox.setToolTipText(PREPROCESS_TT);
        
        mClsBtn.setToolTipText(CLOSE_TT);
        mResetBtn.setToolTipText(RESET_TT);
        mDwnldBtn.setToolTipText(DOWNLOAD_TT);
    }
    
    /**
     * These buttons change only whether labels are ticked; labels disabled by their node stay
     * disabled and are still left out of the download.
     */
    void AddLogActListeners(){
        mLogSelectBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                
                for(int i = 0; i < mLogCheckList.size(); i++){
                    ((JCheckBox)mLogCheckList.get(i)).setSelected(true);
                }
            }
        });
        
        mLogDeselectBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                
                for(int i = 0; i < mLogCheckList.size(); i++){
                    ((JCheckBox)mLogCheckList.get(i)).setSelected(false);
                }
            }
        });
    }
    
    /**
     * Select All ticks every node and enables every label directly; the item listener also fires
     * for each node whose state actually changes.
     */
    void AddNodeActListeners(){
        mNodeSelectBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                for(int i = 0; i < mNodeCheckList.size(); i++){
                    ((JCheckBox)mNodeCheckList.get(i)).setSelected(true);
                }
                for(int i = 0; i < mLogCheckList.size(); i++){
                    ((JCheckBox)mLogCheckList.get(i)).setEnabled(true);
                }
            }
        });
        
        mNodeDeselectBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                for(int i = 0; i < mNodeCheckList.size(); i++){
                    ((JCheckBox)mNodeCheckList.get(i)).setSelected(false);
                }
                for(int i = 0; i < mLogCheckList.size(); i++){
                    ((JCheckBox)mLogCheckList.get(i)).setEnabled(false);
                }
            }
        });
    }
    
    /**
     * Ticks or unticks labels by a case-sensitive substring test on the whole label, including its
     * node prefix; labels that fail the test are left alone. For example, with keyword "err" and
     * "containing" selected, Select logs ticks "n1_error.log" and leaves "n1_messages" as it was.
     */
    private void DoKeywordFilter(boolean pSelectFunction){
        String vKeyword = mKeywdField.getText();
        
        // Only a truly empty field is rejected; a keyword made of spaces is used as typed.
        if(vKeyword.equalsIgnoreCase("")){
            AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), "Please enter a keyword.", this.getTitle(), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        
        // If this is true, the filter acts on the logs that contain the keyword.
        // If it is false, it acts on the logs that do not.
        boolean vNeedsContain = mKeywdSelectRadio.isSelected();
        boolean vContained;
        
        for(int i = 0; i < mLogCheckList.size(); i++){
            JCheckBox vCheckBox = (JCheckBox)mLogCheckList.get(i);
            vContained = vCheckBox.getText().indexOf(vKeyword) >= 0;
            
            // With "not containing", the labels that lack the keyword are the ones changed.
            // Disabled labels are changed too, though they remain excluded while disabled.
            if(vContained == vNeedsContain){
                vCheckBox.setSelected(pSelectFunction);
            }
        }
    }
    
    void AddKeywdActListeners(){
        mKeywdFltrInBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                DoKeywordFilter(true);
            }
        });
        
        mKeywdFltrOutBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                DoKeywordFilter(false);
            }
        });
    }
    
    /*
     * This method cleanly closes this frame dialog when invoked.
     */
    private void DoCloseDialog(){
        // Called both from the Close button and from the constructor when the listing does not
        // proceed; the frame is hidden and removed from the frame manager before the default
        // internal-frame close runs.
        this.setVisible(false);
        mDesktop.getFrameManager().RemoveFrame(this);
        doDefaultCloseAction();
    }
    
    void AddCntlListeners(){
        mClsBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                DoCloseDialog();
            }
        });
        
        mResetBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Reset leaves preprocessing unticked, whereas getCntrlPanel starts it ticked when
                // it is allowed.
                mPrePrcsChkBox.setSelected(false);
                
                // reset all node CheckBoxs to selected
                for(int i = 0; i < mNodeCheckList.size(); i++){
                    ((JCheckBox)mNodeCheckList.get(i)).setSelected(true);
                }
                
                // reset all log CheckBoxs to selected and enabled
                for(int i = 0; i < mLogCheckList.size(); i++){
                    ((JCheckBox)mLogCheckList.get(i)).setSelected(true);
                    ((JCheckBox)mLogCheckList.get(i)).setEnabled(true);
                }
                // The keyword text itself is kept, and only the mode returns to "containing".
                mKeywdSelectRadio.setSelected(true);
            }
        });
        
        mDwnldBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                DownloadProcess();
            }
        });
    }
    
    private void DownloadProcess(){
        String vDownloadDirPath = ViewerUtils.getDirectoryChooser(mDesktop);
        // A null or empty path from the chooser means nothing is downloaded.
        if(vDownloadDirPath != null && vDownloadDirPath.length() != 0){
            mNodeHash = getNodeHash();
            FilterUtils vFilterUtils = new FilterUtils(mDesktop, mNodeHash, vDownloadDirPath);
            // The result of the wait dialog is not used here.
            AnalyzerDialog.PleaseWait(mDesktop.getDesktopComponent(), vFilterUtils.getDownloadTask(), 0);
        }else{
            return;
        }
    }
    
    /**
     * When a node checkbox changes, this enables or disables every label whose trimmed text starts
     * with that node's trimmed name plus "_". Selection is not touched, so re-ticking a node
     * restores the earlier choices for its logs.
     */
    class CheckBoxListener implements ItemListener{
        
        public void itemStateChanged(ItemEvent e){
            JCheckBox vItem = (JCheckBox)e.getItemSelectable();
            
            for(int i = 0; i < mLogCheckList.size(); i++){
                JCheckBox vCheckBox = (JCheckBox)mLogCheckList.get(i);
                // log entries are named "<node>_<log>"
                if(vCheckBox.getText().trim().startsWith(vItem.getText().trim() + "_")){
                    vCheckBox.setEnabled(vItem.isSelected());
                }
            }
        }
    }
    
    private Hashtable getNodeHash(){
        // Preprocessing is requested only when both the checkbox and the param allow it.
        boolean vPreprocess = mPrePrcsChkBox.isSelected() && mPreprocessAllowed;
        Hashtable vNodeHash = new Hashtable();
        
        for(int i = 0; i < mLogCheckList.size(); i++){
            JCheckBox vCheckBox = (JCheckBox)mLogCheckList.get(i);
            
            // A log is downloaded only when it is both ticked and enabled; if none qualify, the
            // returned table is empty.
            if(vCheckBox.isSelected() && vCheckBox.isEnabled()){
                String vLogName = vCheckBox.getText();
                // The longest listed node name followed by "_" that starts the label is taken as
                // the node name, and everything after that underscore as the log path. This
                // matches the "<node>_<log>" labels built in the retrieval worker, and underscores
                // in either the node name or the log part are kept.
                int vSplit = getNodeSplit(vLogName);
                // For example, "n1_messages" with split 2 gives node "n1" and log "messages".
                String vNodeName = vLogName.substring(0, vSplit).trim();
                vLogName = vLogName.substring(vSplit + 1);
                FilterUtils.TargetNode vTargetNode;
                
                if(vNodeHash.containsKey(vNodeName)){
                    vTargetNode = (FilterUtils.TargetNode)vNodeHash.get(vNodeName);
                }else{
                    // A TargetNode is created the first time its node appears, with the directory,
                    // preprocess flag and name set once; later logs of the same node are added to
                    // that same object.
                    vTargetNode = new FilterUtils.TargetNode();
                    vTargetNode.setLogDir(mDirectory);
                    vTargetNode.setPreProcess(vPreprocess);
                    vTargetNode.setName(vNodeName);
                }
                
                vTargetNode.AddLog(vLogName.trim());
                vNodeHash.put(vNodeName, vTargetNode);
            }
        }
        
        return vNodeHash;
    }
    
    /**
     * Returns the index of the underscore that ends the node part of a "<node>_<log>" label.
     */
    private int getNodeSplit(String pLabel){
        // Starts from the first underscore and moves the split to the end of any longer listed
        // node name whose name plus "_" prefixes the label. For example, with nodes "db" and
        // "db_2" and the label "db_2_messages", the first underscore gives 2, "db" is not longer,
        // and "db_2" moves the split to 4, giving node "db_2" and log "messages".
        int vSplit = pLabel.indexOf("_");
        for(int i = 0; i < mNodeList.size(); i++){
            String vNode = (String)mNodeList.get(i);
            if(pLabel.startsWith(vNode + "_") && vNode.length() > vSplit){
                vSplit = vNode.length();
            }
        }
        return vSplit;
    }
 }
