package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.StatisticInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Select a single statistic or combine 2 statistics.
 * The UI allows to choose 1 of several operations for 2 statistics
 * and choose a name for the new statistic. 
 */
public class SelectStatistic extends JPanel implements ActionListener {
    /**
     * Mode values chosen at construction; any value other than sONE_STATISTIC builds the
     * two-statistic layout with operation buttons.
     */
    public static final int sONE_STATISTIC = 0;    // collect 1 statistic
    public static final int sTWO_STATISTICS = 1;   // merge and collect

    public static final int sTEXT_WIDTH = 20;      // width of text fields

    /**
     * A statistic choice. Provide composition for the included fields.
     * A statistic choice displays a tree of available statistic and a text field
     * showing the result of the choice.
     */
    private static class StatisticChoice extends JPanel implements TreeSelectionListener {
        private String mTitle;        // title displayed for the choice
        private JLabel mTitleLabel;   // the UI component for displaying the title
        private JTextField mStatistic; // the field with the statistic name
        private JTree mTree;          // the tree used to select a stat
        private JScrollPane mScroller;// for the tree
        /**
         * Needed at construction because UiInit reads mOwner.mTreeModel, so every choice shares
         * the owner's single tree model.
         */
        private final SelectStatistic mOwner;          // the enclosing instance

        /**
         * @param pOwner - the enclosing instance
         * @param pTitle - the title displayed for the choice
         */
        public StatisticChoice(SelectStatistic pOwner,
                               String pTitle) {
            mOwner = pOwner;
            mTitle = "";
            mTitleLabel = null;
            mStatistic = null;
            mTree = null;
            mScroller = null;
            // Set before UiInit, which builds the title label from mTitle.
            mTitle = pTitle;
            UiInit();
        }

        // setup the interface: title on top, statistic tree in the center,
        // the chosen statistic name below
        private void UiInit() {
            setLayout(new BorderLayout());

            mTitleLabel = new JLabel(mTitle);
            mStatistic = new JTextField(sTEXT_WIDTH);

            // All choices view the same model, so changes to it show in every tree.
            mTree = new JTree(mOwner.mTreeModel);
            // The root is hidden and handles shown so the top-level categories appear as the first
            // visible level.
            mTree.setRootVisible(false);
            mTree.setShowsRootHandles(true);
            // Only one node can be picked, so each choice maps to exactly one statistic name.
            mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            mTree.addTreeSelectionListener(this);

            mScroller = new JScrollPane(mTree);

            add(mTitleLabel, BorderLayout.NORTH);
            add(mScroller, BorderLayout.CENTER);
            // The text field stays editable, so getStatistic returns whatever the user typed, not
            // only a name picked in the tree.
            add(mStatistic, BorderLayout.SOUTH);

            setMinimumSize(new Dimension(100, 200));
            setPreferredSize(new Dimension(200, 400));
        }

        public String getStatistic() {
            if (mStatistic != null) return mStatistic.getText();
            return null;
        }

        /**
         * TreeSelectionListener callback.
         * When a statistic node is selected in the tree, its display name
         * is shown in the statistic text field.
         */
        public void valueChanged(TreeSelectionEvent pEvent) {
            if (pEvent != null) {
                TreePath vPath = pEvent.getPath();
                if (vPath != null) {
                    Object vObject = vPath.getLastPathComponent();
                    StatisticInfo vInfo = null;
                    // Selecting any other node type leaves the text field unchanged.
                    if (vObject instanceof StatisticTreePanel.StatisticNode) {
                        // selected statistic
                        StatisticTreePanel.StatisticNode vNode = (StatisticTreePanel.StatisticNode) vObject;
                        if (vNode != null) {
                            vInfo = (StatisticInfo) vNode.getUserObject();
                            if (vInfo != null) {
                                mStatistic.setText(vInfo.getDisplayName());
                            }
                        } 
                    } 
                }
            }
        }
    }

    private int mMode = sONE_STATISTIC;             // the mode of the panel
    private TreeModel mTreeModel = null;            // the model used by all the choices
    private Vector mChoices = new Vector();         // the choice fields and UI
    private JTextField mName = null;                // the name of the target statistic
    private JToggleButton mAdd = null;              // the + operation button
    private JToggleButton mSubtract = null;         // the - operation button
    private JToggleButton mMultiply = null;         // the * operation button
    private JToggleButton mDivide = null;           // the / operation button
    private JToggleButton mSelected = null;         // the currently selected operation

    public SelectStatistic(TreeModel pTreeModel, int pMode) {
        mMode = pMode;
        mTreeModel = pTreeModel;
        UiInit();
    }

    // configure the UI
    private void UiInit() {
        setLayout(new BorderLayout());

        // assemble the title
        JPanel vTitlePanel = new JPanel();
        vTitlePanel.add(new JLabel("Statistic Name: "));
        mName = new JTextField(sTEXT_WIDTH);
        vTitlePanel.add(mName);
        // One row, columns added as needed: one cell in single mode, three (choice, buttons,
        // choice) in two-statistic mode.
        JPanel vCenterPart = new JPanel(new GridLayout(1, 0));

        // assemble statistic selection
        if (mMode == sONE_STATISTIC) {
            // In single mode the operation buttons stay null, so getOperation always returns -1.
            StatisticChoice mChoice = new StatisticChoice(this, "Select Statistic");
            mChoices.add(mChoice);
            vCenterPart.add(mChoice);
        } else {
        // assemble combined statistics choice
            StatisticChoice mChoice = new StatisticChoice(this, "First Statistic");
            mChoices.add(mChoice);
            mChoice = new StatisticChoice(this, "Second Statistic");
            mChoices.add(mChoice);
            // assemble the operation buttons
            JPanel vButtons = new JPanel();
            BoxLayout vButtonsLayout = new BoxLayout(vButtons, BoxLayout.Y_AXIS);
            vButtons.setLayout(vButtonsLayout);
            mAdd = setButton("../images/add.gif", "+");
            mSubtract = setButton("../images/minus.gif", "-");
            mMultiply = setButton("../images/multiply.gif", "*");
            mDivide = setButton("../images/divide.gif", "/");

            vButtons.add(mAdd);
            vButtons.add(mSubtract);
            vButtons.add(mMultiply);
            vButtons.add(mDivide);
            // The panel is not laid out yet, so getSize is normally 0 by 0; only the width of 50
            // is meaningful here.
            Dimension vDimension = vButtons.getSize();
            vDimension.width = 50;
            vButtons.setMaximumSize(vDimension);

            vCenterPart.add((StatisticChoice) mChoices.get(0));
            vCenterPart.add(vButtons);
            // sTWO_STATISTICS is 1, the index of the second choice added above.
            vCenterPart.add((StatisticChoice) mChoices.get(sTWO_STATISTICS));
        }

        add(vTitlePanel, BorderLayout.NORTH);
        add(vCenterPart, BorderLayout.CENTER);
    }

    // create an operation toggle button showing the requested resource icon,
    // or the alternative text if the icon is not found.
    // return null if the resource or the alternative is missing.
    private JToggleButton setButton(String pResource, String pAlternative) {
        JToggleButton vButton = null;
        ImageIcon vIcon = null;
        if (pResource != null && pAlternative != null) {
            // The icon paths are relative, so they are resolved against the Analyzer class's
            // package rather than this one; the class is loaded once and cached.
            Class vClass = (mAnalyzerClass == null) ?
                (mAnalyzerClass = loadClass("com.garvonor.analyzer.Analyzer")) :
                mAnalyzerClass;
            // A missing image gives a null URL, which falls back to the text button.
            URL vUrl = vClass.getResource(pResource);
            if (vUrl != null) vIcon = new ImageIcon(vUrl);

            if (vIcon != null) {
                vButton = new JToggleButton(vIcon);
            } else {
                vButton = new JToggleButton(pAlternative);
            }
            // Every button reports to this panel, which keeps the selection exclusive by hand
            // instead of through a ButtonGroup.
            vButton.addActionListener(this);
            vButton.setAlignmentX(0.5f);
        }
        return vButton;
    }

    // handle operation selection
    public void actionPerformed(ActionEvent pAction) {
        if (pAction != null) {
            // Deselects the previous operation; clicking the selected button again leaves it
            // unselected while mSelected still points to it, so getOperation still reports it.
            if (mSelected != null) mSelected.setSelected(false);
            mSelected = (JToggleButton) pAction.getSource();
        }
    }

    // return the operation index (+, -, * or /) presently selected
    public int getOperation() {
        if (mSelected != null) {
            // Indices: 0 is +, 1 is -, 2 is *, 3 is /; -1 means nothing chosen.
            if (mSelected == mAdd) return 0;
            else if (mSelected == mSubtract) return 1;
            else if (mSelected == mMultiply) return 2;
            else if (mSelected == mDivide) return 3;
        }
        return -1;
    }

    // return the name of the new statistic
    public String getName() {
        if (mName != null) return mName.getText();
        return null;
    }

    // return the text of the requested statistic choice (DisplayName)
    public String getStatistic(int pIndex) {
        // Valid indexes are 0 in single mode and 0 or 1 in two-statistic mode; others throw
        // ArrayIndexOutOfBoundsException.
        StatisticChoice vChoice = (StatisticChoice) mChoices.get(pIndex);
        if (vChoice != null) return vChoice.getStatistic();
        return null;
    }

    // bootstrapping method to retrieve the analyzer's class
    static Class mAnalyzerClass;
    static Class loadClass(String pClassName) {
        try {
        	return Class.forName(pClassName);
        } catch (ClassNotFoundException vException) {
            // Rethrown as an Error so callers need not handle a checked exception for a class that
            // must be present.
            throw new NoClassDefFoundError(vException.getMessage());
        }
    }
}
