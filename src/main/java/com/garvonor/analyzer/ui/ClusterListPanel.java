/*
 * Shows the saved cluster connection definitions in a single-selection table and lets the user
 * add, edit, remove, reorder and sort them. The inner table model reads four columns from each
 * AccessInfo record, while LoadData fills that model from a properties file in the user's home
 * directory and SaveData writes the records back in the table's current row order. Add and edit
 * open modal option-pane dialogs whose property listener checks the entered AccessInfo with Verify
 * before changing the model. When no file exists, a default record is created and flagged so that
 * the first selection after a traversal opens its editor once. The popup menu, the side buttons
 * and the move actions all call back into the panel's protected methods.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.AccessInfo;
import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.DialogSelectListener;
import com.garvonor.analyzer.DialogSelectSupport;
import com.garvonor.analyzer.SelectEvent;
import com.garvonor.analyzer.ViewerUtils;
import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCSelectEvent;
import com.klg.jclass.table.JCSelectListener;
import com.klg.jclass.table.JCTraverseCellEvent;
import com.klg.jclass.table.JCTraverseCellListener;
import com.klg.jclass.table.Sort;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This is a list of all available clusters.
 * It is the starting point for the analyzer to work.
 * The user has here the possibility to add, remove, edit and select
 * a certain cluster.
 */



public class ClusterListPanel
            extends JPanel
            implements DialogSelectSupport, JCSelectListener,JCTraverseCellListener {

  /**
     * Configuration file for the connection information
     */
    public static final File CONFIG_FILE = new File( System.getProperty("user.home")
      + File.separator + "analyzer" + File.separator + "connection.properties");


    /**
     * Fallback host, user name and port; LoadData writes the same values as literals when the file
     * or a key is missing.
     */
    private static final String DEFAULT_IP = "127.0.0.1";
    private static final String DEFAULT_USERNAME = "admin";
    private static final String DEFAULT_PORT   = "3682";




    // The analyzer
    private final AnalyzerDesktop mDesktop;

    // The table itself
    private final BasicListTable  mTable;

    // Counts initial cell traversals so the new-cluster editor opens only once
    private static int sOnceOnly = 0;

    /**
        * The data for the table
        */

    private ClusterDataSource mData = null;



    /**
     * Set to true only when LoadData finds no configuration file and adds the default record;
     * select reads it to decide whether to open the editor.
     */
    private boolean mNewCluster = false;

    /**
     * Optional hook that runs on a double-click in the table; when it is null, double-clicks do
     * nothing.
     */
    AnalyzerDialogCallback mCallback = null;


    /**
     * Registered DialogSelectListener objects; addSelectListener swaps in a new copy of the list
     * instead of adding to the current one.
     */
    private List mDialogListeners;



  /**
   * Builds the panel without a double-click callback.
   */
  public ClusterListPanel(AnalyzerDesktop pDesktop) {
        this(pDesktop, null);
  }

  /**
   * The order matters: mData and mCallback must be set before UiInit, because UiInit binds the
   * table to mData and the mouse listener reads mCallback.
   */
  public ClusterListPanel(AnalyzerDesktop pDesktop, AnalyzerDialogCallback pCallback) {
    mDesktop = pDesktop;
    // The table is always an ObneroListTable, so the casts to that type elsewhere in the panel
    // rely on this assignment.
    mTable = new ObneroListTable(mDesktop);

    mDialogListeners  = new ArrayList();

    mData = new ClusterDataSource();

    mCallback = pCallback;

    // Builds the columns, buttons and popup, then fixes the panel's preferred size at 475 by 200
    // pixels.
    UiInit();
    setPreferredSize(new Dimension(475, 200));
  }

  /**
   * Setup this dialog - table columns, buttons and popup menu.
   */

  private void UiInit() {

    // mTable holds the ObneroListTable created in the constructor, so this cast succeeds.
    ObneroListTable vTable = (ObneroListTable) mTable;
    if (vTable == null) {
        return;
    }
    vTable.setDataSource(mData);
    // Hide the username column
    vTable.setColumnHidden(3, true);
    // Row labels are hidden and auto-edit is off, so cells change only through the edit dialog.
    vTable.setRowLabelDisplay(false);
    vTable.setAllowResizeBy(2);
    vTable.setAllowCellResize(2);
    vTable.setAutoEdit(false);
    // Single-line selection means getSelectedRow always names at most one cluster.
    vTable.setSingleLineSelection();
    // The panel listens to the table itself: select drives the one-time editor, and traverseCell
    // feeds the static counter.
    vTable.addSelectListener(this);
    vTable.addTraverseCellListener(this);
    vTable.setTraverseCycle(false);

    vTable.addMouseListener(new MouseAdapter() {
    public void mousePressed(MouseEvent mouseClicked) {
      // Only a press whose click count is 2 runs the callback; single clicks just change the
      // selection.
      if ((mouseClicked != null) && mouseClicked.getClickCount() == 2 && mCallback != null) {
            mCallback.callback();
       }
      };
    });

    // The label goes on top, the table in the center, the Add/Remove/Edit buttons on the right and
    // the up/down move buttons on the left.
    setLayout(new BorderLayout(5, 5));
    JLabel vLabel = new JLabel("Please select a cluster to connect to:",SwingConstants.CENTER);

        // Place buttons on the right
    JPanel vButtonPanel = new JPanel();
    vButtonPanel.setLayout(new BoxLayout(vButtonPanel, BoxLayout.Y_AXIS));
    vButtonPanel.setBorder(BorderFactory.createEtchedBorder());

    // Each side button gets the same 100 by 25 size as its preferred, minimum and maximum size, so
    // the vertical BoxLayout keeps all three the same width.
    JButton vButton = new JButton(new ClusterListPanelAddAction(this, "Add..."));

    Dimension vSize = new Dimension(100, 25);
    vButton.setPreferredSize(vSize);
    vButton.setMinimumSize(vSize);
    vButton.setMaximumSize(vSize);
    vButtonPanel.add(vButton);

    vButton = new JButton(new ClusterListPanelRemoveAction(this, "Remove"));
    vButton.setPreferredSize(vSize);
    vButton.setMinimumSize(vSize);
    vButton.setMaximumSize(vSize);
    vButtonPanel.add(vButton);
    vButton = new JButton(new ClusterListPanelEditAction(this, "Edit..."));
    vButton.setPreferredSize(vSize);
    vButton.setMinimumSize(vSize);
    vButton.setMaximumSize(vSize);
    vButtonPanel.add(vButton);

    JPanel vMovePanel = new JPanel(new BorderLayout());
    // The up action sits above the down action. Both share this panel, and each moves the selected
    // row by one.
    vMovePanel.add(new JButton(new MoveAction(this, true)), BorderLayout.NORTH);
    vMovePanel.add(new JButton(new MoveAction(this, false)), BorderLayout.SOUTH);

    add(vLabel, BorderLayout.NORTH);
    add(mTable.getComponent(), BorderLayout.CENTER);
    add(vButtonPanel, BorderLayout.EAST);
    add(vMovePanel, BorderLayout.WEST);

    // Activate the first cluster
    vTable.setSelectedCells(new JCCellRange(0,0,0,3));
    // Enable a PopUp-Menu for this list
    ClusterPopupMenu vPopup = new ClusterPopupMenu("Cluster List",this);
    // The popup offers the same add, remove and edit operations as the buttons, plus sorting.
    mTable.setPopupMenu(vPopup);
  }


  /**
   * Opens the editor for a newly created default cluster on the first selection.
   */
  public void select(JCSelectEvent event) {

    // Only SELECT is handled. The editor opens only when the counter is exactly 1, that is,
    // after one traversal of type 11 from traverseCell. Incrementing it here raises it to 2, so it
    // never opens again in this JVM.
    if (event.getAction() == JCSelectEvent.SELECT) {
      // The count is static and is shared by every panel in the JVM. A second panel therefore sees
      // the value a first one has already advanced.
      if (sOnceOnly == 1) {
        if (mNewCluster && event.getStartRow() == 0) {
          sOnceOnly++;
          // allow one time to edit the cluster details
          // without closing
          EditSelectedCluster();
        }
        // The focus returns to the table whenever the count is 1, whether or not the editor was
        // shown.
        ObneroListTable vTable = (ObneroListTable) mTable;
        if (vTable != null) {
          vTable.requestFocus();
        }
      }
    }
  }

  /**
   * The remaining listener methods are empty because only select and traverseCell have work to do.
   */
  public void afterSelect(JCSelectEvent event) { }

  public void beforeSelect(JCSelectEvent event) { }

  public void afterTraverseCell(JCTraverseCellEvent event) { }

  public void traverseCell(JCTraverseCellEvent event) {
    // Each traversal of type 11 raises the shared counter by one; select acts only while the
    // counter is exactly 1.
    if (event.getTraverseType() == 11) {
      sOnceOnly++;
    }
  }

/**
 * Returns -1 when mTable is null; otherwise it passes on the table's own view-row index.
 */
private int getSelectedRow() {
    if (mTable != null) {
        return mTable.getSelectedRow();
    }
    return -1;
}

/**
 * Converts the selected view row into the model index that mData uses. Every read or change of a
 * selected record goes through this mapping, because moving rows changes the view order.
 */
private int getSelectedDataRow() {
    int vIndex = getSelectedRow();
    if (vIndex >= 0) {
        return mTable.getDataRow(vIndex);
    }
    return -1;
}

/**
 * True when a view row is selected; the popup's enable rules use the same test.
 */
public boolean IsClusterSelected(){
    return getSelectedRow() !=-1;
}

  /**
   * Public entry point that rebuilds the model from the configuration file and discards any
   * unsaved changes.
   */
  public void RestoreSettings() {
    LoadData();
  }

  /**
   * Public entry point that writes the table's current rows to the configuration file.
   */
  public void SaveSettings()    {
    SaveData();
  }

  /**
   * Does nothing when no row is selected; otherwise it removes the model record behind the
   * selected view row.
   */
  protected void RemoveSelectedCluster() {
    int vIdx = getSelectedDataRow();
    if (vIdx != -1) {
        mData.RemoveRecord(vIdx);
    }

  }

  /**
   * The model index is captured before the dialog opens, and the Save handler later updates that
   * same index.
   */
  protected void EditSelectedCluster() {
        int vDataIdx = getSelectedDataRow();
    if (vDataIdx == -1) {
        return;
    }
    ConnectionPanel vPanel = new ConnectionPanel(mDesktop);
    if (vPanel == null) {
        return;
    }
    // The panel starts out filled with the selected record's current values.
    vPanel.setAccessInfo((AccessInfo)mData.getRecord(vDataIdx));

    final String vOptions[] = {"Save", "Cancel"};
    // The options are passed as strings, so getValue returns the clicked string and is compared
    // against vOptions[0]. "Save" is the initial choice.
    final JOptionPane vAddCluster = new JOptionPane(vPanel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION , null, vOptions, vOptions[0]);
    final JDialog vDialog = new JDialog(ViewerUtils.getAnalyzer().getFrame(),"Edit a cluster configuration", true);
    if (vDialog != null) {
        vDialog.setContentPane(vAddCluster);
        // With DO_NOTHING_ON_CLOSE, the window's close box does nothing, so only a successful Save
        // or the Cancel button hides the dialog.
        vDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        vAddCluster.addPropertyChangeListener( new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String vProp = e.getPropertyName();

                // Reacts only to value changes of this option pane while the dialog is showing,
                // and ignores layout and other property events.
                if (vDialog.isVisible() && (e.getSource() == vAddCluster) && (vProp.equals(JOptionPane.VALUE_PROPERTY) || vProp.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                    Object vValue = vAddCluster.getValue();
                    if (vValue == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }
                    // Weird to have to getValue before you can setValue!!
                    vAddCluster.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    // On Save, invalid data shows an error and leaves the dialog open for
                    // correction; any other choice just hides it.
                    if (vValue.equals(vOptions[0])) {
                        AccessInfo vInfo = vPanel.getAccessInfo();
                        if (vInfo != null) {
                            if (vInfo != null && (vInfo.Verify())) {
                                mData.UpdateRecord(vDataIdx, vInfo);
                                vDialog.setVisible(false);
                            } else {
                                mDesktop.ShowError(null,"Invalid data, please check entered data");
                            }
                        }
                    } else {
                        vDialog.setVisible(false);
                    }
                }
            }
        });

        vDialog.pack();
        vDialog.setResizable(false);
      AnalyzerDialog.CenterDialog(vDialog);

      // The dialog is modal, so this call blocks until the listener hides the dialog.
      vDialog.setVisible(true);
    }
  }

  /**
   * Sorts by the cluster-name column without regard to case: "beta" and "Alpha" become "alpha" and
   * "beta", so Alpha comes first. A null value compares equal to anything.
   */
  protected void SortCluster() {

    ObneroListTable vTable = (ObneroListTable) mTable;
    if (vTable == null) {
        return;
    }
    Sort.sortByColumn(vTable, 0, 0, new Comparator() {
        public int compare (Object o1, Object o2) {
            if (o1 != null && o2 != null) {
                String v1 = o1.toString().toLowerCase();
                String v2 = o2.toString().toLowerCase();
                return v1.compareTo(v2);
            }
            return 0;
        }
    });
    // After sorting, the selection moves to the top row. SaveData then writes the rows in the new
    // view order, and LoadData rebuilds the model in that order, so model indices match the view
    // again.
    vTable.traverse(0, 0, false, false);
    SaveData();
    LoadData();
  }

  /** * Open a JOptionPane and add a new cluster handle */

  protected void AddCluster() {
        // Follows the same dialog pattern as EditSelectedCluster, but starts from an empty
        // ConnectionPanel and adds a record instead of updating one.
        ConnectionPanel vPanel = new ConnectionPanel(mDesktop);
        if (vPanel == null) {
            return;
        }
        final String vOptions[] = {"Add", "Cancel"};
        // No initial value is given here, unlike the edit dialog.
        final JOptionPane vAddCluster = new JOptionPane(vPanel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION , null, vOptions);
        final JDialog vDialog = new JDialog(ViewerUtils.getAnalyzer().getFrame(),"Create a new cluster definition",true);
        if (vDialog != null) {
            vDialog.setContentPane(vAddCluster);
            vDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            vAddCluster.addPropertyChangeListener(
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        String vProp = e.getPropertyName();

                        if (vDialog.isVisible() && (e.getSource() == vAddCluster) && (vProp.equals(JOptionPane.VALUE_PROPERTY) || vProp.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                            Object vValue = vAddCluster.getValue();
                            if (vValue == JOptionPane.UNINITIALIZED_VALUE) {
                                // ignore reset
                                return;
                            }
                            // Weird to have to getValue before you can setValue!!
                            vAddCluster.setValue(JOptionPane.UNINITIALIZED_VALUE);
                            // A verified record is appended, and invalid data keeps the dialog
                            // open with an error; Cancel just hides it.
                            if (vValue.equals(vOptions[0])) {
                                AccessInfo vInfo = vPanel.getAccessInfo();
                                if (vInfo != null) {
                                    if (vInfo != null && (vInfo.Verify())) {
                                        mData.AddRecord(vInfo);
                                        ObneroListTable vTable = (ObneroListTable) mTable;
                                        if (vTable != null) {
                                            // Selects the last row so the new cluster is
                                            // highlighted; with three rows, it moves to row 2.
                                            vTable.traverse(mTable.getNumRows()-1, 0, false, false);
                                        }
                                        vDialog.setVisible(false);
                                    } else {
                                        mDesktop.ShowError(null,"Invalid data, please check entered data");
                                    }
                                }
                            } else {
                                vDialog.setVisible(false);
                            }
                        }
                    }
                });

            vDialog.pack();
            vDialog.setResizable(false);
            AnalyzerDialog.CenterDialog(vDialog);

            vDialog.setVisible(true);
        }
    }

   /**
    * Returns null when no row is selected; otherwise it returns the record behind the selected
    * view row.
    */
   public AccessInfo getSelectedAccessInfo() {
        int vIdx = getSelectedDataRow();
        if (vIdx != -1) {
            return (AccessInfo) (mData.getRecord(vIdx));
        }
        return null;
    }


    /**
     * The AccessInfo is used to flag that the password needs to be verified again.
     */
    public void InvalidatePassword() {
        // Does nothing without a selection. The flagged record is written back through
        // UpdateRecord so the model sees the change.
        int vIdx = getSelectedDataRow();
        if (vIdx != -1) {
            AccessInfo vInfo = (AccessInfo)mData.getRecord(vIdx);

            if (vInfo != null) {
                vInfo.InvalidatePassword();
                mData.UpdateRecord(vIdx, vInfo);
            }
        }
    }

      /**
     * This is the internal data source implementation
     */
    class ClusterDataSource extends BasicTableModel {

    /**
     * The columns are created before LoadData is called.
     */
    public ClusterDataSource() {
        CreateHeader();
        LoadData();
    }


    /**
     * The column order is relied on elsewhere: 0 is the name (sorted by SortCluster), 1 is the
     * host, 2 is the port and 3 is the user name (hidden by UiInit). Each column reads one
     * AccessInfo getter through its accessor.
     */
    private void CreateHeader() {
        AddColumn(new TableColumn("Cluster Name",10,false,
                    new BasicFieldAccessor() {
            public Object getValue(Object pObj) {
                return ((AccessInfo)pObj).getClustername();
            }
                    }));
        AddColumn(new TableColumn("IP Address",8,false,
                    new BasicFieldAccessor() {
            public Object getValue(Object pObj) {
                return ((AccessInfo)pObj).getHost();
                        }
                    }));
        AddColumn(new TableColumn("Port",4,false,
                    new BasicFieldAccessor() {
            public Object getValue(Object pObj) {
                // The port is boxed as an Integer so the table receives an object value.
                return new Integer(((AccessInfo)pObj).getPort());
            }
        }));

        AddColumn(new TableColumn("Username",8,true,
                    new BasicFieldAccessor() {
            public Object getValue(Object pObj) {
                return ((AccessInfo)pObj).getUsername();
            }
                    }));

        }
    }

  /**
   * Loads the stored cluster definitions from the configuration file,
   * or adds a default cluster if there is no configuration file yet.
   */
   private void LoadData() {
    // Does nothing until mData has been assigned.
    if (mData == null) {
        return;
    }
    try {
        // Clearing first means a reload replaces the records instead of adding to them.
        mData.Clear();

        if (CONFIG_FILE.exists())    {

            Properties vProps = new Properties();
            FileInputStream vStream = null;
            try {
                vStream = new FileInputStream(CONFIG_FILE);
                // If loading fails, the message is shown and processing goes on with whatever
                // vProps holds.
                vProps.load(vStream);
            } catch (Exception exc) {
                mDesktop.ShowText("Could not load connection preferences: " + exc.getMessage());
            } finally {
                if (vStream != null) {
                    try {
                        vStream.close();
                    } catch (Exception ignore) {}
                }
            }

            String vStr = vProps.getProperty("connection.version");
            if (vStr == null ) {
                String vUser = vProps.getProperty("connection.username","admin");
                String vIP = vProps.getProperty("connection.ip", "127.0.0.1");
                int vPort = Integer.parseInt(vProps.getProperty("connection.port", "3682"));

                mData.AddRecord(new AccessInfo("default",vIP, vPort,vUser));
            } else {
                // Versioned files hold connection.count entries with indexed keys. A count of 2,
                // for example, reads connection.0.name through connection.1.username.
                int vCount = Integer.parseInt(vProps.getProperty("connection.count","0"));

                for (int i = 0; i < vCount; i++) {
                    // A missing name becomes "unnamed #" plus the index, so entry 3 without a name
                    // shows as "unnamed #3".
                    String vName = vProps.getProperty("connection." + i +".name", "unnamed #" + i);
                    String vIP = vProps.getProperty("connection." + i + ".ip", "127.0.0.1");
                    int vPort = Integer.parseInt(vProps.getProperty("connection."+i+".port", "3682"));
                    String vUser = vProps.getProperty("connection."+i+".username","admin");
                    AccessInfo vAccessInfo = new AccessInfo(vName,vIP, vPort,vUser);
                    // Alternate addresses are read as otherip.0, otherip.1 and so on, stopping at
                    // the first missing index or after 100.
                    for (int j = 0; j < 100; j++) {
                        String s = vProps.getProperty("connection."+i+".otherip."+j,null);
                        if (s == null) {
                            break;
                        }
                        vAccessInfo.addAlternateIP(s);
                    }
                    // The record is added with its file index i, so the file order decides the
                    // initial table order.
                    mData.AddRecord(i, vAccessInfo);
                }
            }
        } else {
            // With no file at all, one default record is added and flagged so that select offers
            // to edit it.
            mData.AddRecord(new AccessInfo("default","127.0.0.1",3682,"admin"));
            mNewCluster = true;
        }
    } catch (Exception ignore) {
        // Any exception, such as a non-numeric port, ends the load and goes to debug output;
        // records added before it stay in the model.
        ViewerUtils.Debug(ignore);
    }
  }


  /**
   * Called to save the current information.
   */
  private void SaveData() {
        // Create properties based on current table info.
    File vConfig = CONFIG_FILE.getAbsoluteFile();
    // The parent directory is created if needed, and the file is written only when that directory
    // exists afterwards.
    File vParent = vConfig.getParentFile();

    if (!vParent.exists()) {
        // Don't get the return value here, as if there is a problem
        // here we'll fail in the next step anyway.
        vParent.mkdirs();
    }

    if (vParent.exists()) {
        Properties vProps = new Properties();

        // The row count is written as connection.count, and the version key makes LoadData use the
        // indexed format on the next read.
        int vTableCount = mTable.getNumRows();
        vProps.setProperty("connection.count", Integer.toString(vTableCount));
        vProps.setProperty("connection.version", "1");
        int vCount = 0;

        for (int i = 0; i < vTableCount; i++) {
            // Rows are visited in view order, so swaps and sorts shown in the table become the
            // saved order.
            int vIndex = mTable.getDataRow(i);
            if (vIndex >= 0) {
                try {
                    AccessInfo vInfo = (AccessInfo)mData.getRecord(vIndex);
                    if (vInfo != null) {
                        // vCount, not the row index, numbers the keys, so the indexes written stay
                        // consecutive from 0.
                        vProps.setProperty("connection." + vCount + ".name", vInfo.getClustername());
                        vProps.setProperty("connection." + vCount + ".ip", vInfo.getHost());
                        vProps.setProperty("connection." + vCount + ".port", Integer.toString(vInfo.getPort()));

                        vProps.setProperty("connection." + vCount + ".username", vInfo.getUsername());

                        // Alternate addresses are written under consecutive indices until the
                        // first null, up to 100, which matches the limit LoadData reads.
                        for (int j = 0; j < 100; j++) {
                            String s = vInfo.getAlternateIP(j);
                            if (s == null) {
                                break;
                            }
                            vProps.setProperty("connection."+vCount+".otherip."+j, vInfo.getAlternateIP(j));
                        }

                        vCount++;
                    }
                } catch (Exception pIgnore) {
                    ViewerUtils.Debug(pIgnore);
                }
            }
        }

        FileOutputStream vStream = null;
        try {
            vStream = new FileOutputStream(vConfig);
            // A failed write is reported through ShowText with a warning prefix; it is not thrown.
            vProps.store(vStream, "Connection Panel Configuration");
        } catch (Exception exception) {
            mDesktop.ShowText("WARNING: Could not store the connection settings" + exception.getMessage());
        } finally {
            if (vStream != null) {
                try {
                    vStream.close();
                } catch (Exception ign) { };
            }
        }
    }

   }

    /**
     * The listener is added to a fresh copy that then replaces the field, so a list already handed
     * to an iterator is not changed by the add.
     */
    public void addSelectListener(DialogSelectListener pListener) {
        synchronized (mDialogListeners) {
            List vNewList = new ArrayList(mDialogListeners);
            vNewList.add(pListener);
            mDialogListeners = vNewList;
        }
    }

    /**
     * When the listener is present, a copy without it replaces the field.
     */
    public void removeSelectListener(DialogSelectListener pListener) {
        synchronized (mDialogListeners) {
            int vIdx = mDialogListeners.indexOf(pListener);
            if (vIdx != -1) {
                List vNewList = new ArrayList(mDialogListeners);
                vNewList.remove(pListener);
                mDialogListeners = vNewList;
            }
        }
        mDialogListeners.remove(pListener);
    }

    /**
     * Listeners are called in the order they were added, on the calling thread, through the list
     * the field holds when the loop starts.
     */
    public void triggerSelectListeners(SelectEvent pEvent) {
        Iterator iter = mDialogListeners.iterator();
        while (iter.hasNext()) {
            DialogSelectListener vListener = (DialogSelectListener)iter.next();
            vListener.selectPerformed(pEvent);
        }
    }

    /**
     * The popup menu uses this to check the row count before enabling removal.
     */
    public BasicListTable getTable() {
        return mTable;
    }

    /**
     * Private popup menu class.
     */
    private static class ClusterPopupMenu extends BasicPopupMenu
            implements PopupMenuListener {

        // Overall popup menu items
        private final JMenuItem[] mItem = new JMenuItem[4];

        /**
         * The owning panel, whose protected operations the menu items call.
         */
        private final ClusterListPanel mPanel;

        public ClusterPopupMenu(String pPopup, ClusterListPanel pPanel){
            super(pPopup);
            mPanel = pPanel;
            InitUi();
        }

        private void InitUi() {
            // The shortcuts are Ctrl+Insert to add, Ctrl+Delete to remove and Ctrl+E to edit;
            // sorting has no shortcut.
            mItem[0] = new JMenuItem("Add Cluster...",KeyEvent.VK_A);
            mItem[0].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,ActionEvent.CTRL_MASK,false));
            mItem[0].addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent pEvent) {
                    mPanel.AddCluster();
                }
            });
            mItem[1] = new JMenuItem("Remove Cluster",KeyEvent.VK_R);
            mItem[1].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,ActionEvent.CTRL_MASK,false));
            mItem[1].addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent pEvent) {
                    mPanel.RemoveSelectedCluster();
                }
            });
            mItem[2] = new JMenuItem("Edit Cluster...",KeyEvent.VK_E);
            mItem[2].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,ActionEvent.CTRL_MASK,false));
            mItem[2].addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent pEvent) {
                    mPanel.EditSelectedCluster();
                }
            });
            mItem[3] = new JMenuItem("Sort Clusterlist");
            mItem[3].addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent pEvent) {
                    mPanel.SortCluster();
                }
            });
            add(mItem[0]);
            add(mItem[1]);
            add(mItem[2]);
            add(mItem[3]);
        }

        /** This menu item must be implemented */
        public void popupMenuWillBecomeVisible(PopupMenuEvent pEvent) {

            // Remove is enabled only when a row is selected and more than one row exists, so the
            // menu never offers to remove the last cluster.
            mItem[1].setEnabled(mPanel.getTable().getNumRows()>1 && (mPanel.getSelectedRow() != -1));
            // Edit needs only a selection.
            mItem[2].setEnabled(mPanel.getSelectedRow() != -1);
        }
        /** This menu item must be implemented */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent pEvent) {
        }

        /** This menu item must be implemented */
        public void  popupMenuCanceled(PopupMenuEvent pEvent) { }
    }

    /**
     * Move cluster order action
     */
    static class MoveAction extends AbstractAction {
        /**
         * True moves the selected row up, false moves it down.
         */
        private boolean mUp;

        private final ClusterListPanel mPanel;

        public MoveAction(ClusterListPanel pPanel, boolean pUp) {
            super("");
            mPanel = pPanel;
            mUp = pUp;
            // The icon path is resolved as a resource relative to the Analyzer class, which is
            // looked up once and cached in sAnalyzerClass.
            String vIcon = "images/";
            vIcon += (pUp ? "up.gif" : "down.gif");
            URL vUrl = (sAnalyzerClass == null ? (sAnalyzerClass = classForName("com.garvonor.analyzer.Analyzer")) : sAnalyzerClass).getResource(vIcon);
            if (vUrl != null) {
                putValue(SMALL_ICON, new ImageIcon(vUrl));
            }
            // Ctrl+U moves up and Ctrl+D moves down.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke((pUp ? KeyEvent.VK_U : KeyEvent.VK_D),ActionEvent.CTRL_MASK,false));
            putValue(SHORT_DESCRIPTION,"Move");
            putValue(LONG_DESCRIPTION,"Move");
            // Without an icon, the button shows the text "up" or "down" so it still has a visible
            // label.
            if (vUrl == null) {
                putValue(NAME, pUp ? "up" : "down");
            }
        }

        /**
         * Does nothing without a selection or at the edge, for example up on row 0. Otherwise it
         * swaps the row with its neighbour and selects the moved row, so moving row 2 up swaps
         * rows 2 and 1 and selects row 1, and repeated presses keep moving the same cluster.
         */
        public void actionPerformed(ActionEvent pEvent) {
            if (mPanel.mTable != null) {
                int vSelectedIdx = mPanel.getSelectedRow();
                if (vSelectedIdx != -1) {
                    if (mUp && vSelectedIdx == 0) {
                        return;
                    }
                    if (!mUp && vSelectedIdx == mPanel.mTable.getNumRows()-1) {
                        return;
                    }
                    int vNewSelection = mUp ? vSelectedIdx -1 : vSelectedIdx+1;
                    ((ObneroListTable) mPanel.mTable).swapRows(vSelectedIdx,vNewSelection);
                    mPanel.mTable.SelectRow(vNewSelection);
                }
            }
        }
    }

    // Cached Analyzer class, used to locate the icon resources
    static Class sAnalyzerClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup can sit inside the icon expression in MoveAction.
     */
    static Class classForName(final String pClassName) {
    try {
        return Class.forName(pClassName);
    }
    catch (final ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
    }


}
