/*
 * Runs a page-per-node wizard inside an internal frame: for each node it collects a DHCP or static
 * IP setup (address, mask, gateway, DNS) and an Eth2 media choice, then sends each node a role
 * command. setNodeList must be called first, because it stores the module, builds the NodeInfo
 * list and loads the first entry through SetCurrentNode. Widget listeners write edits into
 * mCurrentNodeInfo, which this frame observes, so each change re-runs EnforceInvariants to
 * recolour fields and gate the Next button. Finish runs SendSetNodeRoleTask, which issues the
 * commands through the desktop's ConnectionManager client.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.NodeListModule;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.swing.AnalyzerSwingUtilities;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Implements Observer so that changes made through the current NodeInfo's setters refresh the
 * validation state of the page.
 */
public class AccessNodePromptFrame extends javax.swing.JInternalFrame implements Observer {

    JLabel mNodenameLabel = new JLabel("--");
    JRadioButton mChooseDHCPRadio = new JRadioButton();
    JRadioButton mChooseManualIPRadio = new JRadioButton();
    JTextField mIPAddressTextField = new JTextField();
    JTextField mSubnetMaskTextField = new JTextField();
    JTextField mDefaultGWTextField = new JTextField();
    JTextField mDNSServerTextField = new JTextField();
    JComboBox mMediaPopup = new JComboBox(MEDIA_STRINGS);
    JButton mBackButton = new JButton();
    JButton mNextButton = new JButton();
    JButton mCancelButton = new JButton();

    /**
     * These texts also serve as action commands: NextButtonListener branches on the clicked
     * button's text, since no explicit action command is ever set.
     */
    private static final String NEXT_BUTTON = "Next";
    private static final String BACK_BUTTON = "Previous";
    private static final String FINISH_BUTTON = "Finish";
    /**
     * Order matters: SetCurrentNode maps index 1 to Fiber and falls back to index 0, storing
     * "UTP".
     */
    private static final String[] MEDIA_STRINGS = { "UTP", "Fiber" };

    /**
     * Set by setNodeList; the Cancel and Finish handlers dereference it, so the frame needs its
     * node list before any button is used.
     */
    NodeListModule mNodeListModule = null;
    /**
     * A blank NodeInfo until setNodeList runs; after that it is the entry at mNodeInfoIndex and
     * the only NodeInfo with this frame registered as an observer.
     */
    NodeInfo mCurrentNodeInfo = new NodeInfo();
    /**
     * Raw list with one NodeInfo per node, in the order passed to setNodeList; mNodeInfoIndex is
     * the page on screen and runs from 0 to size - 1.
     */
    ArrayList mNodeInfoList = new ArrayList();
    int mNodeInfoIndex = 0;


    /**
     * Builds only the widgets; no node data exists until setNodeList is called.
     */
    public AccessNodePromptFrame()
    {
        InitUI();
    }

    private void InitUI()
    {
        mChooseDHCPRadio.setText("Obtain IP address automatically");
        mChooseManualIPRadio.setText("Use the following IP address");
        // Grouping makes the radios mutually exclusive, so selecting one fires a DESELECTED event
        // on the other.
        ButtonGroup vButtonGroup = new ButtonGroup();
        vButtonGroup.add(mChooseDHCPRadio);
        vButtonGroup.add(mChooseManualIPRadio);
        
        mBackButton.setText(BACK_BUTTON);
        // Initial text; SetCurrentNode replaces it with Next or Finish, and that text then acts as
        // the action command.
        mNextButton.setText("--");
        mCancelButton.setText("Cancel");
        setTitle("Access node configuration");

        // Start to build UI
        // First panel: the node name panel
        JPanel vHeaderPanel = new JPanel();
        vHeaderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        vHeaderPanel.add(new JLabel("Node:", JLabel.TRAILING));
        vHeaderPanel.add(mNodenameLabel);

        // Second panel: the static IP configuration panel
        JPanel vManualIPPanel = new JPanel(new SpringLayout());
        vManualIPPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        JLabel l[] = new JLabel[5];
        String vLabelStrings[] = { "IP address:", "Subnet mask:", "Default gateway:", "Preferred DNS Server:"};
        JComponent vTextFields[] = { mIPAddressTextField, mSubnetMaskTextField, mDefaultGWTextField, mDNSServerTextField };
        // Adds each label followed by its field, so the grid fills row by row as label, field.
        for (int i = 0; i < vTextFields.length; i++)
        {
            l[i] = new JLabel(vLabelStrings[i], JLabel.TRAILING);
            vManualIPPanel.add(l[i]);
            l[i].setLabelFor(vTextFields[i]);
            vManualIPPanel.add(vTextFields[i]);
        }
        // Lays the eight components out as 4 rows by 2 columns to match the four label/field
        // pairs.
        AnalyzerSwingUtilities.makeCompactGrid(vManualIPPanel,4, 2, 6, 6, 6, 6);

        JPanel vIndentedManualPanel = new JPanel();
        vIndentedManualPanel.setLayout(new BoxLayout(vIndentedManualPanel, BoxLayout.X_AXIS));
        // A 15-pixel rigid strip on the left indents the static IP fields under their radio
        // button.
        vIndentedManualPanel.add(Box.createRigidArea(new Dimension(15,15)));
        vIndentedManualPanel.add(vManualIPPanel);
        
        // Third panel: the control buttons
        JPanel vButtonPanel = new JPanel();
        vButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        vButtonPanel.add(mBackButton);
        vButtonPanel.add(mNextButton);
        vButtonPanel.add(Box.createHorizontalStrut(10));
        vButtonPanel.add(mCancelButton);

        // Now add the above panels into one big panel
        JPanel vBodyPanel = new JPanel();
        vBodyPanel.setLayout(new BoxLayout(vBodyPanel, BoxLayout.Y_AXIS));
        vBodyPanel.add(vHeaderPanel);
        vBodyPanel.add(Box.createRigidArea(new Dimension(0, 15)));
        JPanel vRadioPanel = new JPanel();
        vRadioPanel.setLayout(new BoxLayout(vRadioPanel, BoxLayout.Y_AXIS));
        vRadioPanel.add(mChooseDHCPRadio);
        vRadioPanel.add(mChooseManualIPRadio);
        JPanel vMediaPanel = new JPanel();
        vMediaPanel.setLayout(new BoxLayout(vMediaPanel, BoxLayout.X_AXIS));
        vMediaPanel.add(new JLabel("Eth2 Media:"));
        vMediaPanel.add(Box.createRigidArea(new Dimension(6, 0)));
        vMediaPanel.add(mMediaPopup);
        // Caps the media row so the vertical BoxLayout does not stretch the combo box across the
        // whole frame.
        vMediaPanel.setMaximumSize(new Dimension(150, 30));
        vBodyPanel.add(vRadioPanel);
        vBodyPanel.add(vIndentedManualPanel);
        vBodyPanel.add(Box.createRigidArea(new Dimension(0, 15)));
        vBodyPanel.add(vMediaPanel);
        vBodyPanel.add(Box.createRigidArea(new Dimension(0, 15)));
        vBodyPanel.add(vButtonPanel);
        vBodyPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mChooseDHCPRadio.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        mChooseDHCPRadio.setPreferredSize(new Dimension(300, 24));
        mChooseManualIPRadio.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        mChooseManualIPRadio.setPreferredSize(new Dimension(300, 24));


        // A vertical BoxLayout places children by their alignmentX, so every child gets
        // LEFT_ALIGNMENT to keep the left edges in one column; mixed values would shift panels
        // sideways.
        vIndentedManualPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        vHeaderPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        vRadioPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        vButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        vManualIPPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        vMediaPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mChooseManualIPRadio.setAlignmentX(Component.LEFT_ALIGNMENT);
        mChooseDHCPRadio.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // Both radios use the same listener type, which acts only on SELECTED events, so each
        // switch is handled once, by the button that became selected.
        mChooseDHCPRadio.addItemListener(new DHCPButtonListener());
        mChooseManualIPRadio.addItemListener(new DHCPButtonListener());

        // Each caret listener copies its field's text into the current node on every caret move,
        // typing included; the isUpToDate guard blocks these writes while SetCurrentNode fills the
        // fields from another node.
        mIPAddressTextField.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent pCaretEvent)
            {
                if (!mCurrentNodeInfo.isUpToDate())
                    mCurrentNodeInfo.setIPAddress(mIPAddressTextField.getText());
            }
        });
        mSubnetMaskTextField.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent pCaretEvent)
            {
                if (!mCurrentNodeInfo.isUpToDate())
                    mCurrentNodeInfo.setSubnetMask(mSubnetMaskTextField.getText());
            }
        });
        mDefaultGWTextField.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent pCaretEvent)
            {
                if (!mCurrentNodeInfo.isUpToDate())
                    mCurrentNodeInfo.setDefaultGateway(mDefaultGWTextField.getText());
            }
        });
        mDNSServerTextField.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent pCaretEvent)
            {
                if (!mCurrentNodeInfo.isUpToDate())
                    mCurrentNodeInfo.setDomainServer(mDNSServerTextField.getText());
            }
        });
        // setSelectedIndex in SetCurrentNode fires this listener too; the same guard keeps that
        // programmatic selection out of the node being left.
        mMediaPopup.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!mCurrentNodeInfo.isUpToDate())
                    mCurrentNodeInfo.setMedia((String)mMediaPopup.getSelectedItem());
            }
        });

        // One listener type serves both navigation buttons and tells them apart by their text.
        mNextButton.addActionListener(new NextButtonListener());
        mBackButton.addActionListener(new NextButtonListener());
        mCancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pEvent)
            {
                // When the desktop has a FrameManager, the frame is unregistered from it before
                // closing.
                if (mNodeListModule.getDesktop() != null) {
                    FrameManager vMgr = mNodeListModule.getDesktop().getFrameManager();
                    if (vMgr != null)
                        vMgr.RemoveFrame(AccessNodePromptFrame.this);
                }
                doDefaultCloseAction();
            }
        });

        setClosable(true);
        setIconifiable(true);
        setResizable(true);

        // DHCP is the default choice until a node is loaded.
        mChooseDHCPRadio.setSelected(true);

        getContentPane().add(vBodyPanel);
    }

    public class DHCPButtonListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            // Because only the newly selected button is handled, the DHCP radio's isSelected gives
            // the new mode directly.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (!mCurrentNodeInfo.isUpToDate())
                    mCurrentNodeInfo.usesDHCP(mChooseDHCPRadio.isSelected());
                // Runs even when the node is not written, so field enabling follows the radio
                // while SetCurrentNode is loading.
                EnforceInvariants();
            }
        }
    }

    public class NextButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent pEvent)
        {
            // Stores the current node at its index before moving; the entry is normally this same
            // object, so this keeps the list and the page in step.
            mNodeInfoList.set(mNodeInfoIndex, mCurrentNodeInfo);
            JButton vButton = (JButton) pEvent.getSource();
            // Finish is refused unless every node passes isConfiguredOK, not only the visible one;
            // in that case the frame stays open on the current page.
            if (vButton.getActionCommand().equalsIgnoreCase(FINISH_BUTTON)) {
                if (!AllNodesConfiguredOK())
                    return;
                // Hidden first so only the wait dialog shows while the commands are sent;
                // afterwards the frame is unregistered and closed.
                setVisible(false);
                AnalyzerDialog.PleaseWait(mNodeListModule.getDesktop().getDesktopComponent(),
                    new SendSetNodeRoleTask(), 1, false);

                if (mNodeListModule.getDesktop() != null) {
                    FrameManager vMgr = mNodeListModule.getDesktop().getFrameManager();
                    if (vMgr != null)
                        vMgr.RemoveFrame(AccessNodePromptFrame.this);
                }
                doDefaultCloseAction();
            } else if (vButton.getActionCommand().equalsIgnoreCase(NEXT_BUTTON)) {
                // Moving forward passes the node being left as the previous node, so blank fields
                // on the next page inherit its values.
                mNodeInfoIndex++;
                SetCurrentNode((NodeInfo) mNodeInfoList.get(mNodeInfoIndex), mCurrentNodeInfo);
            } else if (vButton.getActionCommand().equalsIgnoreCase(BACK_BUTTON)) {
                // Moving back passes null, so the earlier node keeps exactly what it had.
                mNodeInfoIndex--;
                SetCurrentNode((NodeInfo) mNodeInfoList.get(mNodeInfoIndex), null);
            }
        }
    }

    /**
     * Builds one NodeInfo per entry from the node name alone and shows the first; pNodeInfo must
     * hold at least one element because get(0) is called unconditionally.
     */
    public void setNodeList(NodeStatusInformation[] pNodeInfo, NodeListModule pNodeListModule)
    {
        mNodeListModule = pNodeListModule;
        for (int i = 0; i < pNodeInfo.length; i++)
            mNodeInfoList.add(new NodeInfo(pNodeInfo[i].getNodeName()));

        SetCurrentNode((NodeInfo) mNodeInfoList.get(0), null);
        EnforceInvariants();
    }

    private void SetCurrentNode(NodeInfo pNode, NodeInfo pPrevNode)
    {
        mCurrentNodeInfo.setUpToDate(true);
        mNodenameLabel.setText(pNode.getNodeName());
        mIPAddressTextField.setText(pNode.getIPAddress());
        if (pPrevNode != null && pNode.getSubnetMask().length() == 0)
            pNode.setSubnetMask(pPrevNode.getSubnetMask());
        mSubnetMaskTextField.setText(pNode.getSubnetMask());
        if (pPrevNode != null && pNode.getDefaultGateway().length() == 0)
            pNode.setDefaultGateway(pPrevNode.getDefaultGateway());
        mDefaultGWTextField.setText(pNode.getDefaultGateway());
        if (pPrevNode != null && pNode.getDomainServer().length() == 0)
            pNode.setDomainServer(pPrevNode.getDomainServer());
        mDNSServerTextField.setText(pNode.getDomainServer());
        if (pPrevNode != null && pNode.getMedia().length() == 0)
            pNode.setMedia(pPrevNode.getMedia());

        // Any media other than Fiber, empty included, is shown as UTP and stored as UTP on the
        // node.
        if(pNode.getMedia().equalsIgnoreCase(MEDIA_STRINGS[1])) {
            mMediaPopup.setSelectedIndex(1);
        } else {
            mMediaPopup.setSelectedIndex(0);
            pNode.setMedia("UTP");
        }
        
        // On forward moves the DHCP choice is copied unconditionally, overriding whatever the node
        // had.
        if (pPrevNode != null)
            pNode.usesDHCP(pPrevNode.isUsingDHCP());
        
        mChooseDHCPRadio.setSelected(pNode.isUsingDHCP());
        mChooseManualIPRadio.setSelected(!pNode.isUsingDHCP());
        // Observer registration moves with the page: the old node loses all observers and the new
        // one gets this frame, so update() always concerns the node on screen.
        mCurrentNodeInfo.deleteObservers();
        mCurrentNodeInfo = pNode;
        mCurrentNodeInfo.addObserver(this);
        // Clearing the flag after the swap lets later user edits flow into the new node.
        mCurrentNodeInfo.setUpToDate(false);
        EnforceInvariants();
        // With a single node, index 0 is already last, so the first page shows Finish.
        mNextButton.setText(SelectedIsLast() ? FINISH_BUTTON : NEXT_BUTTON);
        mBackButton.setEnabled(mNodeInfoIndex > 0);
    }

    /**
     * Reads the parent's bounds, so the frame must already be in a container; after super.show it
     * centres itself, e.g. a parent of 800x600 and a frame of 300x200 give location (250, 200).
     */
    public void show()
    {
        Rectangle vParentBounds = getParent().getBounds();
        super.show();
        setLocation((vParentBounds.width - getWidth()) / 2, (vParentBounds.height - getHeight()) / 2);
    }

    /**
     * Sends the access role to every node whose name differs from the module's host node name, and
     * sends the matching node, if there is one, last.
     */
    private void SendSetNodeAccessRole()
    {
        String mHostNodeName = mNodeListModule.GetHostNodeName();
        NodeInfo vConnectedNode = null;
        for (int i = 0; i < mNodeInfoList.size(); i++) {
            NodeInfo vNodeInfo = (NodeInfo) mNodeInfoList.get(i);
            if (!vNodeInfo.getNodeName().equals(mHostNodeName))
                IssueSetNodeRoleAccess(vNodeInfo);
            else
                vConnectedNode = vNodeInfo;
        }

        if (vConnectedNode != null)
            IssueSetNodeRoleAccess(vConnectedNode);
    }

    /**
     * Skips nodes without a name. On a role-enabled cluster it adds the access role and passes the
     * media; otherwise it updates the node type to frontend without media. Failures are shown
     * rather than thrown: a reply with an error result shows its mapped message, zero replies with
     * non-recipients shows a failure listing, and any exception shows a generic message.
     */
    private void IssueSetNodeRoleAccess(NodeInfo pNodeInfo)
    {
        if (pNodeInfo == null || pNodeInfo.getNodeName() == null
            || pNodeInfo.getNodeName().length() == 0)
            return;

        try {
            ConnectionManager vConnectionManager = mNodeListModule.getDesktop().getConnectionManager();
            ManageabilityClient vClient = vConnectionManager.getClient();

            ManageabilityCommandResult vCommandResult;
            if (mNodeListModule.isRoleEnabledCluster()) {
                vCommandResult = vClient.IssueAddRoleCommand(
                    "systemname",
                    pNodeInfo.getNodeName(),
                    "access",
                    pNodeInfo.isUsingDHCP(),
                    pNodeInfo.getIPAddress(),
                    pNodeInfo.getSubnetMask(),
                    pNodeInfo.getDefaultGateway(),
                    pNodeInfo.getDomainServer(),
                    pNodeInfo.getMedia());
            } else {
                vCommandResult = vClient.IssueUpdateNodeTypeCommand(
                    "systemname",
                    pNodeInfo.getNodeName(),
                    "frontend",
                    pNodeInfo.isUsingDHCP(),
                    pNodeInfo.getIPAddress(),
                    pNodeInfo.getSubnetMask(),
                    pNodeInfo.getDefaultGateway(),
                    pNodeInfo.getDomainServer());
            }
            int vNumberOfReplies = vCommandResult.getNumberOfReplies();
            int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
            if (vNumberOfReplies > 0) {
                String vErrorResult = vCommandResult.getErrorResult();
                if (vErrorResult != null) {
                	String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vErrorResult);
                    mNodeListModule.getDesktop().ShowError(this, vMappedCommandStatus);
                }
            } else {
            	if (vNumberOfNonRecipients > 0) {
					String errorMessage = ViewerUtils
							.checkNonRepliesAndCreateErrorMessage(vCommandResult);
					mNodeListModule.getDesktop().ShowError(
							this,
							new StringBuffer().append(
									"Failed to execute the command:\n").append(
									errorMessage).toString());
				}
			}
        } catch (Exception ex) {
            mNodeListModule.getDesktop().ShowError(this, "Could not issue the update node type command");
        }
    }

    /**
     * Wraps the send for the wait dialog: the constructor sets the inherited mLength and
     * mCurrentTask, and the work runs inside the LongRunningTask constructor, so it happens when
     * getTask is called and sets mIsDone when the loop returns.
     */
    public class SendSetNodeRoleTask extends BasicLongTask
    {
        public SendSetNodeRoleTask()
        {
            mLength = 0;
            mCurrentTask = "Setting nodes to access role";
        }

        public Object getTask()
        {
            return new LongRunningTask();
        }

        private class LongRunningTask
        {
            public LongRunningTask()
            {
                SendSetNodeAccessRole();
                mIsDone = true;
            }
        }
    }

    /**
     * Called when the current NodeInfo notifies its observers; re-validates so colours and the
     * Next button follow each edit.
     */
    public void update(Observable o, Object arg)
    {
        EnforceInvariants();
    }

    /**
     * Derives widget state from the radio and the current node: fields are enabled only for manual
     * IP, each is black when valid and red otherwise, and Next or Finish is enabled only when the
     * node is configured OK.
     */
    private void EnforceInvariants()
    {
        SetExtraConfigurationEnabled(mChooseDHCPRadio.isSelected());
        UpdateIPField(mIPAddressTextField, mCurrentNodeInfo.hasValidIPAddress());
        UpdateIPField(mSubnetMaskTextField, mCurrentNodeInfo.hasValidSubnetMask());
        UpdateIPField(mDefaultGWTextField, mCurrentNodeInfo.hasValidDefaultGateway());
        UpdateIPField(mDNSServerTextField, mCurrentNodeInfo.hasValidDomainServer());
        mNextButton.setEnabled(mCurrentNodeInfo.isConfiguredOK());
    }

    private boolean SelectedIsLast()
    {
        // With 3 nodes this is true at index 2.
        return mNodeInfoIndex >= (mNodeInfoList.size() - 1);
    }

    /**
     * Checks every node, so Finish fails if any earlier or later page is incomplete.
     */
    private boolean AllNodesConfiguredOK()
    {
        for (int i = 0; i < mNodeInfoList.size(); i++)
        {
            if (!((NodeInfo) mNodeInfoList.get(i)).isConfiguredOK())
                return false;
        }
        return true;
    }

    private void SetExtraConfigurationEnabled(boolean isDHCPSelected)
    {
        mIPAddressTextField.setEnabled(!isDHCPSelected);
        mSubnetMaskTextField.setEnabled(!isDHCPSelected);
        mDefaultGWTextField.setEnabled(!isDHCPSelected);
        mDNSServerTextField.setEnabled(!isDHCPSelected);
    }

    public void UpdateIPField(javax.swing.JTextField pTextField, boolean pValid)
    {
        pTextField.setForeground(pValid ? java.awt.Color.black : java.awt.Color.red);
        pTextField.repaint();
    }
}
