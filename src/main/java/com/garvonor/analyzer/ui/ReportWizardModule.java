/*
 * Builds a Swing panel in which the user assembles a report definition from statistics dropped or
 * pasted onto a list, edits settings for each statistic, and then saves the definition, loads it
 * back, or runs it. Drops and addTransferble both go through StatisticTransferHandler, which wraps
 * each item in a StatisticInfo and inserts it into the list model. Selecting an entry calls
 * valueChanged. It first writes the edit fields back into the entry shown before, through
 * updateCurrentStat, and then fills the fields from the new entry. The save and run actions call
 * updateCurrentStat themselves before DoSave, so the last edits are kept. DoSave writes the list
 * and report fields as XML, and DoLoad reads that format back after clearing the list and
 * resetting the report fields.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ReportModule;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.Statistic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ReportWizardModule extends BasicDesktopModule implements ListSelectionListener {

    /**
     * Set through setFrame and used as the parent of the save and load file choosers; it stays
     * null until setFrame is called.
     */
    private DesktopFrame mDesktopFrame = null;
    private AnalyzerDesktop mDesktop;
    /**
     * Serves both as the "nothing chosen" entry of the summarize and color combos and as the text
     * of mStatisticID when no entry is being edited; updateCurrentStat and DoSave test for this
     * exact string.
     */
    private static final String kNONE = "--";
    /**
     * Unit reported by StatisticInfo for dynamic statistics; DoSave leaves out the unit attribute
     * when it sees this value.
     */
    private static final String kNA = "n/a";

    /**
     * Assigned in Init, which the constructor calls, so it exists before any drop or
     * addTransferble call delegates to it.
     */
    private StatisticTransferHandler mTransferHandler = null;

    private JTextField mReportNameTextField = new JTextField(20);
    private JTextArea mReportHelpTextArea = new JTextArea(4, 25);
    private JCheckBox mTransposeCheckBox = new JCheckBox("Transpose");

    /**
     * The model must stay a DefaultListModel holding only StatisticInfo objects, because
     * DeleteAction, DoLoad, importData and the renderer all cast to those types.
     */
    private JList mStatNameList = new JList(new DefaultListModel());

    /**
     * Field initializers run before the constructor body, so these actions already hold their back
     * reference to this module when Init places the buttons.
     */
    private JButton mDeleteButton = new JButton(new DeleteAction(this));
    private JButton mLoadButton = new JButton(new LoadAction(this));
    private JButton mSaveButton = new JButton(new SaveAction(this));
    private JButton mOpenButton = new JButton(new OpenAction(this));

    private JLabel mStatisticID = new JLabel(kNONE);
    private JLabel mUnit = new JLabel(kNONE);
    /**
     * The index order is part of the file format: DoSave writes index 1 as FrontEnd and index 2 as
     * BackEnd, writes nothing for index 0, and DoLoad maps those values back.
     */
    private JComboBox mTarget = new JComboBox(new String[] {"All Nodes", "Access", "Storage" });
    /**
     * The chosen string is written verbatim as the summarize attribute; kNONE at index 0 means no
     * summary and no attribute.
     */
    private JComboBox mSummarize = new JComboBox(new String[] {kNONE, "total", "average", "min", "max"});
    /**
     * Any choice other than kNONE enables the operator widgets, through the listener added in
     * Init, and makes DoSave write a nested color element.
     */
    private JComboBox mColor = new JComboBox(new String[] {kNONE, "good", "error", "black", "darkgray", "gray", "lightgray", "green", "blue", "cyan", "magenta", "orange", "pink", "red", "white", "yellow"});
    /**
     * Written verbatim as the operation attribute; "==" is also what StatisticInfo.getOperation
     * returns when no operator was stored.
     */
    private JComboBox mOperation = new JComboBox(new String[] {"==", "!=", ">", "<", ">=", "<="});
    private JTextField mDisplayName = new JTextField(25);
    /**
     * Free-text threshold that is not validated here; when a color is set and this is empty,
     * DoSave writes "0".
     */
    private JTextField mOperationValue = new JTextField(5);

    public ReportWizardModule(AnalyzerDesktop pDesktop) {
        super(pDesktop);
        mDesktop = pDesktop;
        Init();
    }

    /**
     * Lays out three areas: report fields at the top, the statistic list with its Delete button in
     * the centre, and the editor for the selected statistic plus the Run, Load and Save buttons at
     * the bottom. It then installs the transfer handler, renderer and listeners and sets the
     * starting enabled states.
     */
    protected void Init() {

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));


        // initialize the Central panel
        JPanel vCentralPanel = new JPanel();
        vCentralPanel.setLayout(new BorderLayout());

        // init the report info panel
        JPanel vNorthPanel = new JPanel();
        vNorthPanel.setLayout(new BorderLayout());
        vNorthPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Report Info"),
            BorderFactory.createEmptyBorder(0, 5, 0, 5)));

        JPanel vReportInfoPanel = new JPanel();
        // init the layoutmanager
        GridBagConstraints vConstraints = new GridBagConstraints();
        vReportInfoPanel.setLayout(new GridBagLayout());
        vConstraints.ipadx = 4;
        vConstraints.ipady = 4;
        vConstraints.insets = new Insets(4, 4, 4, 4);
        vConstraints.gridwidth = 1;
        vConstraints.gridx = 0;
        vConstraints.gridy = 0;
        vConstraints.anchor = GridBagConstraints.EAST;

        // add the report name text field
        vReportInfoPanel.add(new JLabel("Report Name:", SwingConstants.RIGHT), vConstraints);
        vConstraints.gridx++;
        // The rigid area keeps column 1 as a spacer; the rows below skip it with gridx += 2 so
        // their fields line up with the name field in column 2.
        vReportInfoPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        vConstraints.gridx++;
        vConstraints.anchor = GridBagConstraints.WEST;
        // A width of two columns lets the name field match the help scroller below it and the
        // target combo plus Transpose checkbox in the third row.
        vConstraints.gridwidth = 2;
        vReportInfoPanel.add(mReportNameTextField, vConstraints);

        vConstraints.gridx = 0;
        vConstraints.gridy++;
        vConstraints.gridwidth = 1;
        vConstraints.anchor = GridBagConstraints.NORTHEAST;
        vReportInfoPanel.add(new JLabel("Report Help:", SwingConstants.RIGHT), vConstraints);
        vConstraints.gridx +=2;
        vConstraints.anchor = GridBagConstraints.WEST;
        vConstraints.gridwidth = 2;
        JScrollPane vHelpTextScroller = new JScrollPane(mReportHelpTextArea);

        vReportInfoPanel.add(vHelpTextScroller, vConstraints);

        vConstraints.gridx = 0;
        vConstraints.gridy++;
        vConstraints.gridwidth = 1;
        vConstraints.anchor = GridBagConstraints.EAST;
        vReportInfoPanel.add(new JLabel("Target:", SwingConstants.RIGHT), vConstraints);
        vConstraints.gridx +=2;
        vConstraints.anchor = GridBagConstraints.WEST;
        vReportInfoPanel.add(mTarget, vConstraints);
        vConstraints.gridx++;
        vConstraints.anchor = GridBagConstraints.EAST;
        vReportInfoPanel.add(mTransposeCheckBox, vConstraints);

        // Docked WEST so the fields keep their preferred widths while the centre spacer takes any
        // extra width.
        vNorthPanel.add(vReportInfoPanel, BorderLayout.WEST);
        vNorthPanel.add(Box.createRigidArea(new Dimension(5,5)), BorderLayout.CENTER);

        vCentralPanel.add(vNorthPanel, BorderLayout.NORTH);

        // init the list panel
        JPanel vStatNamePanel = new JPanel();
        vStatNamePanel.setLayout(new BoxLayout(vStatNamePanel, BoxLayout.X_AXIS));
        vStatNamePanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Statistic List"),
            BorderFactory.createEmptyBorder(0, 5, 0, 5)));

        // Single selection is required: updateCurrentStat, DeleteAction and the insert position in
        // importData all work with one selected index.
        mStatNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane vScrollList;
        vStatNamePanel.add(vScrollList = new JScrollPane(mStatNameList));
        // Without a large maximum size, BoxLayout would keep the scroller at its preferred size
        // instead of letting it fill the panel.
        vScrollList.setMaximumSize(new Dimension(Short.MAX_VALUE,Short.MAX_VALUE));
        // Top alignment matches the button column, so Delete sits level with the top of the list.
        vScrollList.setAlignmentY(Component.TOP_ALIGNMENT);
        vStatNamePanel.add(Box.createRigidArea(new Dimension(5,5)));
        {
            JPanel vListButtonPanel = new JPanel();
            vListButtonPanel.setLayout(new BoxLayout(vListButtonPanel, BoxLayout.Y_AXIS));
            vListButtonPanel.add(mDeleteButton);
            vListButtonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
            vStatNamePanel.add(vListButtonPanel);
        }
        vCentralPanel.add(vStatNamePanel, BorderLayout.CENTER);
        vCentralPanel.add(Box.createRigidArea(new Dimension(10,10)), BorderLayout.SOUTH);

        add(vCentralPanel, BorderLayout.CENTER);

        // init the SOUTH panel
        JPanel vSouthPanel = new JPanel();
        vSouthPanel.setLayout(new BoxLayout(vSouthPanel, BoxLayout.Y_AXIS));
        {
            JPanel vStatisticInfoPanel = new JPanel();
            vStatisticInfoPanel.setLayout(new BorderLayout());
            vStatisticInfoPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Statistic Info"),
                BorderFactory.createEmptyBorder(0, 5, 0, 5)));
            {
                JPanel vEditPanel = new JPanel();
                // init the layoutmanager
                vEditPanel.setLayout(new GridBagLayout());
                vConstraints.ipadx = 4;
                vConstraints.ipady = 4;
                vConstraints.insets = new Insets(4, 4, 4, 4);
                vConstraints.gridwidth = 1;
                vConstraints.gridx = 0;
                vConstraints.gridy = 0;

                // Statistic ID (readonly)
                vConstraints.anchor = GridBagConstraints.EAST;
                vEditPanel.add(new JLabel("Statistic:", SwingConstants.RIGHT), vConstraints);
                vConstraints.gridx++;
                vConstraints.anchor = GridBagConstraints.WEST;
                vEditPanel.add(mStatisticID, vConstraints);

                // Unit (readonly)
                vConstraints.gridx = 0;
                vConstraints.gridy++;
                vConstraints.anchor = GridBagConstraints.EAST;
                vEditPanel.add(new JLabel("Unit:", SwingConstants.RIGHT), vConstraints);
                vConstraints.gridx++;
                vConstraints.anchor = GridBagConstraints.WEST;
                vEditPanel.add(mUnit, vConstraints);

                // Display name
                vConstraints.gridx = 0;
                vConstraints.gridy++;
                vConstraints.anchor = GridBagConstraints.EAST;
                vEditPanel.add(new JLabel("Displayname:", SwingConstants.RIGHT), vConstraints);
                vConstraints.gridx++;
                vConstraints.anchor = GridBagConstraints.WEST;
                vEditPanel.add(mDisplayName, vConstraints);


                // Summarize choice
                vConstraints.gridx = 0;
                vConstraints.gridy++;
                vConstraints.anchor = GridBagConstraints.EAST;
                vEditPanel.add(new JLabel("Summarize:", SwingConstants.RIGHT), vConstraints);
                vConstraints.gridx++;
                vConstraints.anchor = GridBagConstraints.WEST;
                vEditPanel.add(mSummarize, vConstraints);

                // Color choice
                vConstraints.gridx = 0;
                vConstraints.gridy++;
                vConstraints.anchor = GridBagConstraints.EAST;
                vEditPanel.add(new JLabel("Color:", SwingConstants.RIGHT), vConstraints);
                // put color, operation value in its own panel.
                JPanel vColorPanel = new JPanel();
                vColorPanel.setLayout(new BoxLayout(vColorPanel, BoxLayout.X_AXIS));
                vColorPanel.add(mColor);
                vColorPanel.add(mOperation);
                vColorPanel.add(mOperationValue);
                vConstraints.gridx++;
                vConstraints.anchor = GridBagConstraints.WEST;
                vEditPanel.add(vColorPanel, vConstraints);


                vStatisticInfoPanel.add(vEditPanel, BorderLayout.WEST);
                vStatisticInfoPanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
            }
            vSouthPanel.add(vStatisticInfoPanel);
            vSouthPanel.add(Box.createRigidArea(new Dimension(5,10)));
            {
                JPanel vButtonPanel = new JPanel();
                vButtonPanel.setLayout(new BoxLayout(vButtonPanel, BoxLayout.X_AXIS));
                vButtonPanel.add(mOpenButton);
                vButtonPanel.add(Box.createHorizontalGlue());
                vButtonPanel.add(mLoadButton);
                vButtonPanel.add(Box.createRigidArea(new Dimension(5,5)));
                vButtonPanel.add(mSaveButton);
                vSouthPanel.add(vButtonPanel);

            }
        }
        add(vSouthPanel, BorderLayout.SOUTH);

        // init some external components
        mTransferHandler = new StatisticTransferHandler(this);
        mStatNameList.setTransferHandler(mTransferHandler);
        mStatNameList.setDragEnabled(true);
        mStatNameList.setCellRenderer(new StatisticCellRenderer());
        // This module's valueChanged handles every selection change and keeps the edit fields in
        // step with the selected entry.
        mStatNameList.addListSelectionListener(this);

        // initial disable some controls
        mDeleteButton.setEnabled(false);
        mSaveButton.setEnabled(false);
        mOpenButton.setEnabled(false);
        mTarget.setSelectedIndex(0);
        // The operator widgets start disabled because the color combo starts on kNONE.
        mOperation.setEnabled(false);
        mOperationValue.setEnabled(false);

        // name some widgets so they can be found by name
        mStatisticID.setName("statid");
        mUnit.setName("statunit");

        // The listener also fires when valueChanged sets the color programmatically. valueChanged
        // then sets the enabled states itself, so its values are the ones left in place.
        mColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String vSelectedColor = (String) mColor.getSelectedItem();
                boolean enabled = !kNONE.equals(vSelectedColor);
                mOperation.setEnabled(enabled);
                mOperationValue.setEnabled(enabled);
            }
        });

    }

    /**
     * Empty; this module handles no command results.
     */
    public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pException) {
    }

    public BasicTableModel getTableModel( ) {
        // Returns null; this module supplies no table model.
        return null;
    }

    public Thread getUpdateThread( ) {
        // Returns null; this module runs no update thread.
        return null;
    }

    /////////////////////////////////////////////////////////////////////
    // Save the Report
    /////////////////////////////////////////////////////////////////////
    /**
     * Numeric references only: the XmlReader that loads reports decodes no named entities.
     */
    private static String escapeXml(String pText) {
        // XmlUtils.encode runs first, then line breaks become numeric references, so help text
        // typed over two lines stays two lines inside a single attribute value instead of holding
        // raw newline characters.
        return XmlUtils.encode(pText).replace("\n", "&#10;").replace("\r", "&#13;");
    }

    /**
     * Writes the whole definition as one report element: optional transpose and target elements,
     * then one statistic element per list entry in list order, then optional help. The caller owns
     * the writer; this method flushes it but does not close it, and write failures show up only
     * through checkError.
     */
    private void DoSave(PrintWriter pWriter) {
        String vReportName = mReportNameTextField.getText();
        // An empty name is stored as "Untitled"; SaveAction suggests "Report" only for the file
        // name.
        if (vReportName.length() == 0) vReportName = "Untitled";

        pWriter.println("<report name=\"" + escapeXml(vReportName) + "\">");

        if (mTransposeCheckBox.isSelected()) {
            pWriter.println(" <transpose value=\"true\"/>");
        }
        // Index 0 ("All Nodes") writes no target element, which DoLoad reads as index 0 again
        // because it resets the combo before parsing.
        switch(mTarget.getSelectedIndex()) {
            case 1:
                pWriter.println(" <target name=\"type\" value=\"FrontEnd\"/>");
                break;
            case 2:
                pWriter.println(" <target name=\"type\" value=\"BackEnd\"/>");
                break;
            default:
                break;
        }

        ListModel vModel = mStatNameList.getModel();
        for(int i = 0; i < vModel.getSize(); i++) {
            // Every element is a StatisticInfo, since only importData and DoLoad add to the model.
            StatisticInfo vStat = (StatisticInfo) vModel.getElementAt(i);
            String vDisplayName = vStat.getDisplayName();
            String vUnit = vStat.getUnit();
            String vSummarize = vStat.getSummarize();
            String vColor = vStat.getColor();
            String vOperation = vStat.getOperation();
            String vOperationValue = vStat.getOperationValue();

            StringBuffer line = new StringBuffer();
            line.append(" <statistic ");
            line.append(" display=\"" + escapeXml(vDisplayName) + "\"");
            // The name attribute carries the statistic ID; on load the whole tag is handed to the
            // Statistic constructor.
            line.append(" name=\"" + vStat.getID() + "\"");
            // The unit is left out when it is missing, empty or kNA, which is the case for every
            // dynamic statistic.
            if (vUnit != null && vUnit.length() > 0 && !vUnit.equals(kNA)) {
                line.append(" unit=\"" + vUnit + "\"");
            }
            if (!vSummarize.equals(kNONE)) {
                line.append(" summarize=\"" + vSummarize + "\"");
            }

            // With a color, the statistic becomes an open and close pair around a color child. For
            // example, color "red", operator ">" and an empty value produce a color element with
            // name="red" operation=">" value="0". Without a color, the element is self-closing.
            if (!vColor.equals(kNONE)) {
                if (vOperationValue == null || vOperationValue.length() == 0) {
                    vOperationValue = "0";
                }
                line.append(">\n");
                line.append("  <color name=\"" + vColor + "\"");
                line.append(" operation=\"" + vOperation + "\"");
                line.append(" value=\"" + vOperationValue + "\"");
                line.append("/>\n");
                line.append(" </statistic>\n");
            } else {
                line.append("/>\n");
            }
            // Each branch already ends in a newline and println adds another, so statistic entries
            // are separated by blank lines in the file.
            pWriter.println(line.toString());
        }

        String vHelp = mReportHelpTextArea.getText();
        // Help is written last and only when non-empty; DoLoad accepts the tags in any order.
        if (vHelp.length() > 0) {
            pWriter.println(" <help text=\"" + escapeXml(vHelp) + "\"/>");
        }
        pWriter.println("</report>");
        // The flush makes sure all text has reached the stream before SaveAction checks for errors
        // and before OpenAction passes the temp file to createReport.
        pWriter.flush();
    }

    /////////////////////////////////////////////////////////////////////
    // Load the Report
    /////////////////////////////////////////////////////////////////////
    private void DoLoad(FileReader vFileReader) {
        // Tags are read flat, in sequence, with Start and then Fetch until null, without tracking
        // nesting. A color tag therefore applies to the most recent statistic that has no color
        // yet. The caller opens and closes the FileReader.
        XmlReader vReader = null;
        // clear the list.
        DefaultListModel vModel = (DefaultListModel) mStatNameList.getModel();

        vModel.removeAllElements();

        try {
            // open the reader on the given stream
            vReader = new XmlReader(null, vFileReader);

            // get the first tag from the reader.
            XmlTag vTag = vReader.Start();
            StatisticInfo vStatInfo = null;
            // Resetting target, transpose and help means a file that lacks those tags does not
            // inherit values from the previous report; the report name changes only when a report
            // tag is present.
            mTarget.setSelectedIndex(0);
            mTransposeCheckBox.setSelected(false);
            mReportHelpTextArea.setText("");
            while (vTag != null)
            {
                if (vTag.getName().equalsIgnoreCase("report")) {
                    mReportNameTextField.setText(vTag.getString("name", ""));
                } else if (vTag.getName().equalsIgnoreCase("statistic")) {
                    // Statistic reads its own attributes from the tag; display and summarize are
                    // read here separately because they belong to the wizard entry, not to the
                    // statistic.
                    Statistic vStat = new Statistic(vTag);
                    vStatInfo = new StatisticInfo(vStat);
                    vStatInfo.setSummarize(vTag.getString("summarize", null));
                    vStatInfo.setDisplayName(vTag.getString("display", null));
                    vModel.addElement(vStatInfo);
                } else if (vTag.getName().equalsIgnoreCase("color")) {
                    // vStatInfo is cleared after the first color, so a color tag before any
                    // statistic, or a second color for the same statistic, is ignored.
                    if (vStatInfo != null) {
                        vStatInfo.setColor(vTag.getString("name", null));
                        vStatInfo.setOperation(vTag.getString("operation", null));
                        vStatInfo.setOperationValue(vTag.getString("value", null));
                        vStatInfo = null;
                    }
                } else if (vTag.getName().equalsIgnoreCase("help")) {
                    mReportHelpTextArea.setText(vTag.getString("text", ""));
                } else if (vTag.getName().equalsIgnoreCase("transpose")) {
                    // A missing or absent value leaves Transpose unchecked, through the default
                    // false.
                    mTransposeCheckBox.setSelected(vTag.getBoolean("value", false));
                } else if (vTag.getName().equalsIgnoreCase("target")) {
                    String vTarget = vTag.getString("value", "");
                    // Matching ignores case, and any unknown value falls back to index 0.
                    if (vTarget.equalsIgnoreCase("FrontEnd")) {
                        mTarget.setSelectedIndex(1);
                    } else if (vTarget.equalsIgnoreCase("BackEnd")) {
                        mTarget.setSelectedIndex(2);
                    } else {
                        mTarget.setSelectedIndex(0);
                    }
                }

                // next line please.
                vTag = vReader.Fetch();
            }

        } catch (Exception oops) {
            // Any failure shows a warning and is logged; entries already added before the failure
            // stay in the list.
            AnalyzerDialog.Warning(mDesktop.getDesktopComponent(),
                "An exception occurred while parsing the report.\n\n" +
                "Please check its contents and try again.");
            ViewerUtils.Log(oops);
        } finally {
            vReader.Close();
        }
        // Save and Run follow the number of loaded entries. Delete is left as it is until a
        // selection change updates it.
        boolean vHasStats = vModel.getSize() > 0;
        mSaveButton.setEnabled(vHasStats);
        mOpenButton.setEnabled(vHasStats);
    }


    /////////////////////////////////////////////////////////////////////
    // Modifiers (mutators)
    /////////////////////////////////////////////////////////////////////

    public void addTransferble(Transferable transferable) {
        // Takes the same path as a drop: the component argument is not used by importData, and the
        // entry is inserted after the current selection or appended.
        mTransferHandler.importData(null, transferable);
    }


    /////////////////////////////////////////////////////////////////////
    // Public routines
    /////////////////////////////////////////////////////////////////////

    public String getTitle() {
        return "Report Wizard";
    }

    public String getDescription() {
        // The title doubles as the description.
        return getTitle();
    }

    public java.awt.Component getComponent() {
        // The module is itself the panel shown on the desktop.
        return this;
    }

    public java.awt.Component getPrintableComponent() {
        // Returns null; this module offers nothing to print.
        return null;
    }

    public void setFrame(DesktopFrame pFrame) {
        mDesktopFrame = pFrame;
    }

    public DesktopFrame getFrame() {
        return mDesktopFrame;
    }

    /**
     * Nothing to release; the module holds no threads or open files between actions.
     */
    public void Close() {
    }

    public void Stop() {
    }

    /**
     * Order matters here. updateCurrentStat runs while mStatisticID still names the entry shown
     * before, and only afterwards are the fields overwritten from the new selection. Reversing the
     * steps would lose the edits or store them on the wrong entry.
     */
    public void valueChanged(ListSelectionEvent listSelectionEvent) {

        // only process the event when it's finished updating.
        if (!listSelectionEvent.getValueIsAdjusting()) {
            int vSelectedIndex = mStatNameList.getSelectedIndex();
            ListModel vModel = mStatNameList.getModel();
            // first of all, store the edited values of the previously
            // shown statistic.
            updateCurrentStat();
            // enable the delete button only when the selectedIndex
            // >= 0, so there is a selected field.
            boolean enabled = vSelectedIndex >= 0;
            mDeleteButton.setEnabled(enabled);
            // Save and Run depend on the list size, not the selection, because this handler also
            // runs when a deletion clears the selection.
            enabled = vModel.getSize() > 0;
            mSaveButton.setEnabled(enabled);
            mOpenButton.setEnabled(enabled);
            if (vSelectedIndex >= 0) {
                // edit the selected element
                StatisticInfo vCurrentEditStat = (StatisticInfo) vModel.getElementAt(vSelectedIndex);
                mStatisticID.setText(vCurrentEditStat.getID());
                mUnit.setText(vCurrentEditStat.getUnit());
                mDisplayName.setText(vCurrentEditStat.getDisplayName());
                mSummarize.setSelectedItem(vCurrentEditStat.getSummarize());
                mColor.setSelectedItem(vCurrentEditStat.getColor());
                mOperation.setSelectedItem(vCurrentEditStat.getOperation());
                mOperationValue.setText(vCurrentEditStat.getOperationValue());
                // A dynamic statistic cannot be summarized or colored, so only its display name
                // stays editable.
                enabled = !vCurrentEditStat.isDynamicStatistic();
                mSummarize.setEnabled(enabled);
                mColor.setEnabled(enabled);
                mOperation.setEnabled(enabled);
                mOperationValue.setEnabled(enabled);
            } else {
                // clear the edit fields.
                mStatisticID.setText(kNONE);
                mUnit.setText(kNONE);
                mDisplayName.setText("");
                mOperationValue.setText("");
                mSummarize.setSelectedIndex(0);
                mColor.setSelectedIndex(0);
                // disable the fields
                mColor.setEnabled(false);
                mSummarize.setEnabled(false);
                mOperation.setEnabled(false);
                mOperationValue.setEnabled(false);
            }
        }
    }

    /**
     * Finds the entry by matching its ID against the text of the ID label and copies all five edit
     * fields into it. When several entries share an ID, only the first in list order is updated.
     * The values are copied even from disabled widgets, which still hold what valueChanged loaded.
     */
    private void updateCurrentStat() {
        // update the last selected statistic with the changed values.
        String vStatID = mStatisticID.getText();
        if (vStatID.equals(kNONE)) return;

        ListModel vModel = mStatNameList.getModel();
        for (int i = 0; i < vModel.getSize(); i++) {
            StatisticInfo vInfo = (StatisticInfo) vModel.getElementAt(i);
            if (!vInfo.getID().equals(vStatID)) continue;

            String vDisplayName = mDisplayName.getText();
            String vSummarize = (String)  mSummarize.getSelectedItem();
            String vColor = (String) mColor.getSelectedItem();
            String vOperation = (String) mOperation.getSelectedItem();
            String vOperationValue = mOperationValue.getText();

            // kNONE is stored as a real string; DoSave compares with kNONE, so a stored kNONE and
            // an unset value both produce no attribute.
            vInfo.setDisplayName(vDisplayName);
            vInfo.setSummarize(vSummarize);
            vInfo.setColor(vColor);
            vInfo.setOperation(vOperation);
            vInfo.setOperationValue(vOperationValue);

            break;
        }
    }

    /////////////////////////////////////////////////////////////////////
    // Actions
    /////////////////////////////////////////////////////////////////////
    private static class DeleteAction extends AbstractAction {
        /**
         * Removes the selected entry; the button is enabled only while a selection exists. The
         * removal changes the selection, which runs valueChanged.
         */
        private final ReportWizardModule owner;

        DeleteAction(final ReportWizardModule owner) {
            super("Delete");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            int vIndex = owner.mStatNameList.getSelectedIndex();
            DefaultListModel vModel = (DefaultListModel) owner.mStatNameList.getModel();
            vModel.remove(vIndex);
        }
    }

    private static class SaveAction extends AbstractAction {
        private final ReportWizardModule owner;

        SaveAction(final ReportWizardModule owner) {
            super("Save...");
            this.owner = owner;
        }

        /**
         * Writes back the current edits, asks for a file named after the report with a .cml
         * suffix, confirms before overwriting, and writes the definition through DoSave.
         */
        public void actionPerformed(ActionEvent e) {

            // update the current statistic
            owner.updateCurrentStat();

            // suggest the report name as default name
            String vReportName = owner.mReportNameTextField.getText();
            if (vReportName.length() == 0) {
                vReportName = "Report";
            }
            // show the file chooser.
            JFileChooser vChooser = ViewerUtils.getFileChooser(2,
                    "Select a file to save the report to...");
            // For example, the report name "Disk" suggests "Disk.cml".
            vChooser.setSelectedFile(new File(vReportName + ".cml"));
            if (vChooser.showSaveDialog(owner.mDesktopFrame) == JFileChooser.APPROVE_OPTION) {
                FileOutputStream vFileOutStream = null;
                PrintWriter vWriter = null;
                try {
                    File vFile = vChooser.getSelectedFile();
                    boolean vProceed = true;
                    if (vFile.exists()) {
                        // ask the user for permission to overwrite.
                        String vMessage = "Are you sure to overwrite this file?\n" + vFile.getAbsolutePath();
                        // Any answer other than Yes (option 0), including closing the dialog,
                        // cancels the save without writing.
                        if (AnalyzerDialog.showConfirmDialog(owner.mDesktop.getDesktopComponent(),
                                vMessage, "Please Confirm",
                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) != 0) {
                            vProceed = false;
                        }
                    }
                    if (vProceed) {
                        vFileOutStream = new FileOutputStream(vFile);
                        vWriter = new PrintWriter(vFileOutStream);
                        owner.DoSave(vWriter);
                        // PrintWriter catches its own write errors, so checkError is the only way
                        // to see them; throwing here routes them to the warning below.
                        if (vWriter.checkError()) {
                            throw new IOException("Could not write the report file.");
                        }
                    }
                } catch (Exception ignore) {
                    ViewerUtils.Log(ignore);
                    AnalyzerDialog.Warning(owner.mDesktop.getDesktopComponent(),
                        "The report could not be saved.\n\n" +
                        "Please check the file and try again.");
                } finally {
                    // Closing the writer also closes the stream it wraps; the separate stream
                    // close covers the case where the writer was never created.
                    if (vWriter != null) vWriter.close();
                    if (vFileOutStream != null) try { vFileOutStream.close(); } catch (Exception vE) {}
                }
            }
        }
    }

    private static class LoadAction extends AbstractAction {
        private final ReportWizardModule owner;

        LoadAction(final ReportWizardModule owner) {
            super("Load...");
            this.owner = owner;
        }

        /**
         * Errors opening the file are only logged; DoLoad shows its own warning for errors while
         * parsing.
         */
        public void actionPerformed(ActionEvent e) {
            JFileChooser vChooser = ViewerUtils.getFileChooser(1,
                "Select a report file...");
            vChooser.setSelectedFile(new File("report.cml"));
            if (vChooser.showOpenDialog(owner.mDesktopFrame) == JFileChooser.APPROVE_OPTION) {
                // now we have a filename, just open the file to read from.
                FileReader vFileReader = null;
                try {
                    File vFile = vChooser.getSelectedFile();
                    vFileReader = new FileReader(vFile);
                    owner.DoLoad(vFileReader);
                } catch (Exception oops) {
                    ViewerUtils.Log(oops);
                } finally {
                    if (vFileReader != null) {
                        try {
                            vFileReader.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        }
    }

    private static class OpenAction extends AbstractAction {
        private final ReportWizardModule owner;

        OpenAction(final ReportWizardModule owner) {
            super("Run report...");
            this.owner = owner;
        }

        /**
         * Runs the report without a save dialog: the current definition is written to a temporary
         * file that is passed to ReportModule.createReport.
         */
        public void actionPerformed(ActionEvent e) {
            FileOutputStream vFileOutStream = null;
            PrintWriter vWriter = null;

            try {
                // update the last statistic
                owner.updateCurrentStat();
                // create a temp file
                File vFile = File.createTempFile("fp_", ".cml");
                // The file remains after this method returns and is removed only when the JVM
                // exits.
                vFile.deleteOnExit();
                // save the report into the temp file
                vFileOutStream = new FileOutputStream(vFile);
                vWriter = new PrintWriter(vFileOutStream);
                // DoSave flushes before returning, so the file is complete when createReport
                // receives it even though the streams close only in finally.
                owner.DoSave(vWriter);
                // create a new report.
                ReportModule.createReport(owner.mDesktop, vFile);
            } catch (java.io.IOException ioe) {
                ViewerUtils.Log(ioe);
            } finally {
                if (vFileOutStream != null) try { vFileOutStream.close(); } catch (IOException ignore) {}
                if (vWriter != null) vWriter.close();
            }
        }

    }

    /////////////////////////////////////////////////////////////////////
    // Protected/Private inner classes
    /////////////////////////////////////////////////////////////////////
    private static class StatisticCellRenderer extends JLabel implements ListCellRenderer {

        private StatisticCellRenderer() {
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value, // value to display
                                                      int index, // Cell index
                                                      boolean isSelected, // Is selected
                                                      boolean cellHasFocus) // Cell has focus
        {
            // When the value is null the label is returned unchanged and keeps the previous cell's
            // text.
            if (list != null && value != null) {
                StatisticInfo vStat = (StatisticInfo) value;
                setHorizontalAlignment(SwingConstants.LEFT);
                setOpaque(true);

                // Dynamic entries are marked with a " [dynamic]" suffix, for example "load
                // [dynamic]".
                setText(vStat.getDisplayName() + (vStat.isDynamicStatistic() ? " [dynamic]" : ""));

                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
            }
            return this;
        }
    }

    /**
     * A list entry that wraps either a Statistic object or a dynamic ID string, depending on which
     * constructor built it, plus the report settings edited for it. Getters turn unset settings
     * into the defaults the combos and fields expect.
     */
    private class StatisticInfo {
        private Statistic mStatistic;
        private String mDynamicID;

        private String mDisplayName;
        private String mSummarize;
        private String mColor;
        private String mOperation;
        private String mOperationValue;

        /**
         * The display name defaults to the text after the last dot, so "node.cpu.load" becomes
         * "load" and an ID without dots is used whole.
         */
        StatisticInfo(String pDynamicID) {
            mDynamicID = pDynamicID;
            int vIndex = mDynamicID.lastIndexOf('.');
            if (vIndex >= 0) {
                mDisplayName = mDynamicID.substring(vIndex + 1);
            } else {
                mDisplayName = mDynamicID;
            }
        }

        StatisticInfo(Statistic pStatistic) {
            mStatistic = pStatistic;
        }

        public String getID() {
            // Dynamic entries have no Statistic, so the ID string itself serves as the ID.
            return mStatistic == null ? mDynamicID : mStatistic.getID();
        }

        public String getUnit() {
            return mStatistic == null ? kNA : mStatistic.getUnit();
        }

        public String getDisplayName() {
            // Precedence: an explicit display name, then the Statistic's own name, then "untitled"
            // when neither exists.
            return mDisplayName == null ? (mStatistic == null ? "untitled" : mStatistic.getName()) : mDisplayName;
        }

        public String getSummarize() {
            // A null setting maps to kNONE so setSelectedItem in valueChanged lands on an existing
            // combo entry.
            return mSummarize == null ? kNONE : mSummarize;
        }

        public String getColor() {
            return mColor == null ? kNONE : mColor;
        }

        public String getOperation() {
            return mOperation == null ? "==" : mOperation;
        }

        public String getOperationValue() {
            // An empty string lets setText clear the field when no value was stored.
            return mOperationValue == null ? "" : mOperationValue;
        }

        public void setDisplayName(String pDisplayName) {
            mDisplayName = pDisplayName;
        }

        public void setSummarize(String pSummarize) {
            mSummarize = pSummarize;
        }

        public void setColor(String pColor) {
            mColor = pColor;
        }

        public void setOperation(String pOperation) {
            mOperation = pOperation;
        }

        public void setOperationValue(String pOperationValue) {
            mOperationValue = pOperationValue;
        }

        public boolean isDynamicStatistic() {
            // True only for entries built from a string, since only that constructor sets
            // mDynamicID.
            return mDynamicID != null;
        }

    }

    /**
     * Accepts either a Statistic object passed by reference inside the same JVM or a plain string
     * that is treated as a dynamic statistic ID.
     */
    private static class StatisticTransferHandler extends TransferHandler {
        private DataFlavor mStatisticFlavor;
        private final ReportWizardModule owner;

        StatisticTransferHandler(final ReportWizardModule owner) {
            this.owner = owner;
            try {
                this.mStatisticFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=com.garvonor.remote.api.Statistic");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * The Statistic object flavor is asked for first. The string flavor is read only when that
         * flavor is not offered or returns null, and the string is then treated as a dynamic
         * statistic ID.
         */
        public boolean importData(JComponent comp, Transferable transferable) {
            // Guards against transferables offering neither flavor, which matters for
            // addTransferble, where Swing does not call canImport first.
            if (!canImport(null, transferable.getTransferDataFlavors())) {
                return false;
            }

            // we know we can handle it, so try it.
            try {
                StatisticInfo vStatisticInfo = null;
                Statistic vStatistic = null;
                if (transferable.isDataFlavorSupported(mStatisticFlavor)) {
                    vStatistic = (Statistic) transferable.getTransferData(mStatisticFlavor);
                }
                if (vStatistic != null) {
                    vStatisticInfo = owner.new StatisticInfo(vStatistic);
                } else {
                    String vID = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                    vStatisticInfo = owner.new StatisticInfo(vID);
                }
                // insert the statistic after the selected one, or append it.
                DefaultListModel vModel = (DefaultListModel) owner.mStatNameList.getModel();
                // The new entry goes right after the selection: with index 2 selected it is
                // inserted at 3; with nothing selected it is appended.
                int vIndex = owner.mStatNameList.getSelectedIndex();
                if (vIndex < 0) {
                    vModel.addElement(vStatisticInfo);
                } else {
                    vModel.add(vIndex + 1, vStatisticInfo);
                }
                // Enabled here directly because inserting after the selection, or appending
                // without one, leaves the selection unchanged and so raises no valueChanged.
                owner.mSaveButton.setEnabled(true);
                owner.mOpenButton.setEnabled(true);
                return true;
            } catch (UnsupportedFlavorException ufe) {
                // A failed transfer is printed and falls through to return false, so nothing is
                // added.
                ufe.printStackTrace();
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
            }
            return false;
        }

        /**
         * The component argument is ignored; a null flavor array is refused, and one offered
         * flavor matching either the Statistic flavor or the plain string flavor is enough.
         */
        public boolean canImport(JComponent comp, DataFlavor[] pFlavors) {
            if (pFlavors == null) {
                return false;
            }
            for (int i = 0; i < pFlavors.length; i++) {
                if (pFlavors[i].equals(mStatisticFlavor)) {
                    return true;
                }
                if (pFlavors[i].equals(DataFlavor.stringFlavor)) {
                    return true;
                }
            }
            return false;
        }
    }
}
