/*
 * Shows the cluster's nodes in a table and offers per-node operations from a popup menu. A
 * background Updater fetches node status through the manageability client, or reuses externally
 * supplied XML, and hands the result to the Swing thread. HandleCommandResult then merges it into
 * the shared NodeListModel by system ID and reapplies the combo-box selection rule. Every menu
 * action reads its targets from the table selection through GetSelectedNodes. Configuration
 * changes split the selection so that the node whose external IP matches the connection host is
 * addressed last. Long operations run under a wait dialog as BasicLongTask subclasses.
 */
package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ui.AccessNodePromptFrame;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicListTable;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.DesktopFrame;
import com.garvonor.analyzer.ui.FrameManager;
import com.garvonor.analyzer.ui.InfoDrawer;
import com.garvonor.analyzer.ui.LogFrame;
import com.garvonor.analyzer.ui.ShutdownPanel;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableCellLimiter;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.analyzer.ui.TableContentResizer;
import com.garvonor.analyzer.ui.TransactionPanel;
import com.garvonor.analyzer.ui.swing.SwingListTable;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.ClusterConditionChecker;
import com.garvonor.remote.api.ExternalIPInformation;
import com.garvonor.remote.api.GetExternalIPCommandReply;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.GetRoleListCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIConditions;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.v24.CLISetNodeRoleFunction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

public class NodeListModule extends BasicDesktopModule implements TargetSource {
  /**
   * Groups digits with commas and uses US symbols, so output does not depend on the default
   * locale; for example 1234567 becomes "1,234,567". Used for object counts, and for capacities
   * when capacity formatting is off.
   */
  protected static final NumberFormat DECIMAL_FORMAT =
      new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.US));

  /**
   * Capacity keys, in column order. NodeListModel adds a value column and a percentage column for
   * each key, so these eight keys yield sixteen columns. Display names come from
   * CapacityMessageMap.
   */
  private static final String[] sSORTED_CAPACITY_COMPONENTS = {
      "system_resources", "offline_capacity",
      "spare_capacity", "used_capacity", "audit_and_meta_data",
      "protected_user_data", "free_capacity", "safe_free_capacity"
  };

  /**
   * Entries of the target combo box; setSelection matches them. sFIRST and sALL are compared
   * case-insensitively, sSPARE exactly.
   */
  public static final String sFIRST = "First";

  public static final String sALL = "All";

  public static final String sSPARE = "Spare";

  /**
   * Created lazily by getTableModel. GetSelectedNode, GetSelectedNodes and GetHostNodeName read it
   * directly, so it must exist before they run.
   */
  private NodeListModel mTableModel = null;

  /**
   * The restart and shutdown actions each pass a fixed action string to ManipulateNode. The same
   * Action instances are shared by every popup menu item that shows them.
   */
  private final Action mShutdownNodeAction = new ShutdownNodeAction(this);

  private final Action mRestartNodeAction = new RestartNodeAction(this);

  private final Action mShutdownFPAction = new ShutdownFPAction(this);

  private final Action mRestartFPAction = new RestartFPAction(this);

  private final Action mShowDeviceListAction = new DeviceListAction(this);

  /**
   * The label doubles as the parameter; IdentifyNodeAction lowercases it before sending, so "On"
   * is sent as "on".
   */
  private final Action mIdentifyOnAction = new IdentifyNodeAction(this, "On");

  private final Action mIdentifyOffAction = new IdentifyNodeAction(this, "Off");

  /**
   * Picking an entry reselects rows through setSelection. HandleCommandResult also reapplies the
   * current entry after each refresh.
   */
  private JComboBox<String> mTargetBox = null;

  /**
   * True only when the constructor received non-null XML, status and system ID. In that case no
   * live queries or configuration menus are built, and the Updater shows the stored XML.
   */
  private boolean mExternal = false;

  String mExternalXml = null;

  String mExternalSystemId = null;

  String mExternalStatus = null;

  /**
   * Runs SetNodeType under AnalyzerDialog.PleaseWait. The work happens in the LongRunningTask
   * constructor, so getTask returns only after every command has been issued. The type "storage"
   * is sent to the cluster as "backend"; every other type is passed through unchanged.
   */
  public class SetNodeTypeTask extends BasicLongTask {
    private String mType = "";

    public SetNodeTypeTask(String pType) {
      mType = pType;
      mLength = 0;
      // Status text shown by the wait dialog, for example "Setting nodes to spare"; mLength 0
      // gives the task no measured length.
      mCurrentTask = new StringBuffer().append("Setting nodes to ").append(mType)
          .toString();
    }

    public Object getTask() {
      return new LongRunningTask();
    }

    private class LongRunningTask {
      public LongRunningTask() {
        if (mType.equalsIgnoreCase("storage")) {
          SetNodeType("backend");
        } else {
          SetNodeType(mType);
        }
        // Marks the task finished only after SetNodeType returns, including when it has shown an
        // error.
        mIsDone = true;
      }
    }
  }

  /**
   * Like SetNodeTypeTask, but calls ModifyNodeRole for one role, adding or removing it on all
   * selected nodes.
   */
  public class SetNodeRoleTask extends BasicLongTask {
    private String mRole = "";
    private boolean mIsAddAction;

    public SetNodeRoleTask(boolean pIsAddAction, String pRole) {
      mIsAddAction = pIsAddAction;
      mRole = pRole;
      mLength = 0;
      if (mIsAddAction) {
        mCurrentTask = new StringBuffer().append("Adding '").append(mRole)
            .append("' role to nodes").toString();
      } else {
        mCurrentTask = new StringBuffer().append("Removing '").append(mRole)
            .append("' role from nodes").toString();
      }
    }

    public Object getTask() {
      return new LongRunningTask();
    }

    private class LongRunningTask {
      public LongRunningTask() {
        ModifyNodeRole(mIsAddAction, mRole);
        // Adding "storage" also adds the "blc" role in a second round of commands. Removing
        // storage does not remove "blc".
        if (mIsAddAction && mRole.equalsIgnoreCase("storage")) {
          ModifyNodeRole(mIsAddAction, "blc");
        }
        mIsDone = true;
      }
    }
  }

  /**
   * Builds the node table's context menu once, at construction. Later, it enables or disables
   * parts of the menu each time the menu opens. The configuration, shutdown, start and identify
   * menus and the user's custom menu are built only when mVisible is true.
   */
  static class NodePopupMenu extends BasicPopupMenu {
    /**
     * Snapshot of the popup's items taken at the end of InitUi. popupMenuWillBecomeVisible indexes
     * into it.
     */
    private Object[] mMenuItemArray;

    /**
     * Index of the item after which every entry needs all selected nodes to be online; -1 until
     * InitUi records it.
     */
    private int mFirstIndex;

    /**
     * Set from the constructor's vSelect argument; Init passes ViewerUtils.isFieldVersion().
     */
    private boolean mVisible;

    /**
     * The "Start" submenu; null unless mVisible. It is enabled only when every selected node is
     * offline.
     */
    private JMenu mStartFilePool;

    /**
     * Role names used to build the add-role and remove-role menus; a raw Set of strings.
     */
    Set mRoleList;
    final NodeListModule module;

    /**
     * Init passes the same module as both module and pModule; pModule goes to the superclass,
     * module is kept for the menu actions.
     */
    public NodePopupMenu(NodeListModule module, String pPopup, NodeListModule pModule) {
      this(module, pPopup, pModule, true);
    }

    public NodePopupMenu(NodeListModule module, String pPopup, NodeListModule pModule,
        boolean vSelect) {
      super(pPopup, pModule);
      this.module = module;
      mMenuItemArray = null;
      mFirstIndex = -1;
      mVisible = false;
      mStartFilePool = null;
      mRoleList = null;
      setSaveColumnSettings(true);
      mVisible = vSelect;
      // InitUi must run after the fields above are set, because it reads module and mVisible.
      InitUi();
    }

    /**
     * When the module shows external data, no menu is built and only mMenuItemArray is filled.
     * Otherwise the method asks the cluster which roles can be managed, builds the menus, and
     * appends optional menus parsed from property files.
     */
    private void InitUi() {
      if (!module.mExternal) {
        ConnectionManager connectionManager = module.getDesktop().getConnectionManager();
        ManageabilityClient mapiClient = connectionManager.getClient();
        try {
          // Queries the roles available for "manage"; only the first reply is used.
          ManageabilityCommandResult rolesToManage = mapiClient
              .IssueGetAvailableRoleList("manage");
          if (rolesToManage.getNumberOfReplies() == 0) {
            mRoleList = new TreeSet();
          } else {
            GetRoleListCommandReply roleList = new GetRoleListCommandReply(rolesToManage
                .getReply(0));
            mRoleList = roleList.getRoleList();
          }
        } catch (ManageabilityClientException e) {
          // On a client error mRoleList stays null, and the default roles below are used instead.
          ViewerUtils.Log(e);
        }
        // Falls back to the two roles "access" and "storage" when the query failed or returned
        // none.
        if (mRoleList == null || mRoleList.size() == 0) {
          mRoleList = new TreeSet();
          mRoleList.add("access");
          mRoleList.add("storage");
        }
        JMenu vConfigure = new JMenu("Configure");
        if (mVisible) {
          JMenu vSetNodeTypeMenu = new JMenu("Node type");
          // The listener gets the submenu so that it can adjust the submenu's entries when the
          // submenu opens.
          vSetNodeTypeMenu.getPopupMenu().addPopupMenuListener(
              new NodeListModuleNodeTypeMenuListener(this, vSetNodeTypeMenu));
          // Labels are "Spare", "Access" and "Storage"; SetNodeTypeAction lowercases them before
          // use.
          vSetNodeTypeMenu.add(new SetNodeTypeAction(module, "Spare", "This command makes an access node unavailable. Applications \n"
            + "can no longer connect to it and might fail.\n\tSet the node(s) to Spare ?"));
          vSetNodeTypeMenu.add(new SetNodeTypeAction(module, "Access","This command changes the cluster configuration.\n\tSet the node(s) to Access ?"));
          vSetNodeTypeMenu.add(new SetNodeTypeAction(module, "Storage","This command changes the cluster configuration.\n\tSet the node(s) to Storage ?"));
          vConfigure.add(vSetNodeTypeMenu);

          JMenu vAddNodeRoleMenu = new JMenu("Add Node Role");
          Iterator vIter = mRoleList.iterator();
          while (vIter.hasNext()) {
            String vRole = (String) vIter.next();
            // One add action per role, in the set's iteration order (sorted for the TreeSet
            // fallback). The confirmation text names the role.
            vAddNodeRoleMenu.add(new SetNodeRoleAction(module, true, vRole,
                "This command changes the cluster configuration:\nIt adds the '" + vRole
                    + "' role to the node.\nAre you sure?"));
          }
          vConfigure.add(vAddNodeRoleMenu);

          vAddNodeRoleMenu.getPopupMenu().addPopupMenuListener(
              new NodeListModuleAddRoleMenuListener(this, vAddNodeRoleMenu));
          vConfigure.add(vAddNodeRoleMenu);

          JMenu vRemoveNodeRoleMenu = new JMenu("Remove Node Role");
          Iterator vIter1 = mRoleList.iterator();
          while (vIter1.hasNext()) {
            String vRole = (String) vIter1.next();
            vRemoveNodeRoleMenu.add(new SetNodeRoleAction(module, false, vRole,
                "This command changes the cluster configuration:\nIt removes the '" + vRole
                    + "' role from the node.\nAre you sure?"));
          }
          vConfigure.add(vRemoveNodeRoleMenu);

          vRemoveNodeRoleMenu.getPopupMenu().addPopupMenuListener(
              new NodeListModuleRemoveRoleMenuListener(this, vRemoveNodeRoleMenu));
          vConfigure.add(vRemoveNodeRoleMenu);

          // The popup-level listener receives all three configuration submenus.
          this.addPopupMenuListener(new NodeListModuleMenuVisibilityListener(this, vSetNodeTypeMenu,
              vAddNodeRoleMenu, vRemoveNodeRoleMenu));
          // Records getLastAddedItemIndex before Configure is added, so Configure and every later
          // item fall under the all-online check. When mVisible is false, the check below records
          // the index after the device-list item instead.
          if (mFirstIndex < 0) {
            mFirstIndex = getLastAddedItemIndex();
          }
        }

        // Built in both modes. The five speed entries keep the order used by the indexes from
        // findLinkSpeedMenu; "Auto" uses the single-mode constructor with "auto".
        JMenu vDuplexSettingsMenu = new JMenu("eth2 linkspeed");
        vDuplexSettingsMenu.getPopupMenu().addPopupMenuListener(
            new NodeListModuleLinkSpeedMenuListener(this, vDuplexSettingsMenu));
        vDuplexSettingsMenu.add(new JCheckBoxMenuItem(new DuplexAction(module, "10BaseT-HD", "10", "H")));
        vDuplexSettingsMenu.add(new JCheckBoxMenuItem(new DuplexAction(module, "10BaseT-FD", "10", "F")));
        vDuplexSettingsMenu
            .add(new JCheckBoxMenuItem(new DuplexAction(module, "100BaseTx-HD", "100", "H")));
        vDuplexSettingsMenu
            .add(new JCheckBoxMenuItem(new DuplexAction(module, "100BaseTx-FD", "100", "F")));
        vDuplexSettingsMenu.add(new JCheckBoxMenuItem(
            new DuplexAction(module, "1000BaseTx-FD", "1000", "F")));
        vDuplexSettingsMenu.add(new JCheckBoxMenuItem(new DuplexAction(module, "Auto",
            "auto")));
        vConfigure.add(vDuplexSettingsMenu);
        AddMenuItemToPopup(vConfigure);
        // The device list opens for each selected node; the second argument is the item's
        // description text.
        AddMenuItemToPopup(module.mShowDeviceListAction,
            "Get the device list of the selected cluster node");
        if (mFirstIndex < 0) {
          mFirstIndex = getLastAddedItemIndex();
        }
        if (mVisible) {
          // Submenus "Shutdown > Restart" and "Shutdown > Halt", each holding the software and OS
          // variants. They map to restart_/shutdown_ filepool and node in ManipulateNode.
          JMenu vFilepool = new JMenu("Shutdown");
          JMenu vRestart = new JMenu("Restart");
          JMenu vHalt = new JMenu("Halt");
          vFilepool.add(vRestart);
          vRestart.add(module.mRestartFPAction);
          vRestart.add(module.mRestartNodeAction);
          vFilepool.add(vHalt);
          vHalt.add(module.mShutdownFPAction);
          vHalt.add(module.mShutdownNodeAction);
          AddMenuItemToPopup(vFilepool);

          // Reuses the software-restart action so that offline nodes can be started.
          // popupMenuWillBecomeVisible enables it only for an all-offline selection.
          mStartFilePool = new JMenu("Start");
          mStartFilePool.add(module.mRestartFPAction);
          AddMenuItemToPopup(mStartFilePool);

          JMenu vIdentify = new JMenu("Identify");
          vIdentify.add(module.mIdentifyOnAction);
          vIdentify.add(module.mIdentifyOffAction);
          AddMenuItemToPopup(vIdentify);
        }

        JMenu vCustomMenu = null;
        // First optional menu: a "Tools" menu parsed from a properties resource next to the
        // Analyzer class. It is added only if the resource exists, reads without IOException and
        // yields at least one item.
        MenuParser vMenuParser = new MenuParser(module.getDesktop(), module);
        URL vURL = Analyzer.class.getResource("menu/nodemenu.properties");
        if (vURL != null) {
          try {
            InputStream vURLInputStream = vURL.openStream();
            vCustomMenu = vMenuParser.ParseMenu("Tools", vURLInputStream);
          } catch (IOException ioe) {
            vCustomMenu = null;
          }
        }
        if (vCustomMenu != null && vCustomMenu.getItemCount() > 0) {
          AddMenuItemToPopup(vCustomMenu);
        }

        vCustomMenu = null;
        if (mVisible) {
          // Second optional menu: a "Custom" menu read from analyzer/nodemenu.properties under the
          // user's home directory. A missing file simply means no custom menu. Unlike "Tools", it
          // is added even if it is empty.
          File vCustomMenuFile = new File(new StringBuffer().append(
              System.getProperty("user.home")).append(File.separator).append("analyzer")
              .append(File.separator).append("nodemenu.properties").toString());
          try {
            vCustomMenu = vMenuParser.ParseMenu("Custom", new FileInputStream(vCustomMenuFile));
          } catch (FileNotFoundException fnfe) {
            vCustomMenu = null;
          }
        }
        if (vCustomMenu != null) {
          AddMenuItemToPopup(vCustomMenu);
        }

        if (mVisible) {
          CompleteMenu();
        }
      }
      // Taken last so that it includes every item added above, including CompleteMenu's.
      mMenuItemArray = getMenuItems();
    }

    /**
     * Returns {speedIndex, mode} for the eth2 link. speedIndex is 0 to 4 in the order 10 HD, 10
     * FD, 100 HD, 100 FD, 1000 FD; mode is 1 for "m", 0 for "a". Either value stays -1 when
     * unknown. Values are filled in only for exactly one selected node with the access role. For
     * example, speed "100", duplex "Full" and mode "A" give {3, 0}.
     */
    protected int[] findLinkSpeedMenu() {
      int[] returnValue = new int[2];
      returnValue[0] = -1;
      returnValue[1] = -1;

      if (module.GetSelectedNodes().length == 1 && module.SelectionContainsOnlyNodeRole("access")) {
        NodeStatusInformation vSelectedNode = module.GetSelectedNode();
        String vSelectedNodeId = vSelectedNode.getSystemID();
        ManageabilityClient client = module.getDesktop().getConnectionManager().getClient();
        if (client != null) {
          try {
            // Fetches external IP information for the cluster in one call, then picks the selected
            // node's entry by system ID.
            ManageabilityCommandResult vResult = client.IssueGetExternalIPCommand();
            // Exactly one reply is required; anything else leaves both values at -1.
            if (vResult != null && vResult.getNumberOfReplies() == 1) {
              GetExternalIPCommandReply vReply = new GetExternalIPCommandReply(vResult.getReply(0));
              ExternalIPInformation ipInfo = vReply.getExternalIPInformation(vSelectedNodeId);
              if (ipInfo != null) {
                String linkSpeed = ipInfo.getLinkSpeed();
                String duplexMode = ipInfo.getDuplexSetting();
                String linkMode = ipInfo.getMode();
                if (linkSpeed != null && duplexMode != null && linkMode != null) {
                  // Only the first letter of the lowercased duplex setting is checked, so "Half"
                  // and "h" both count as half duplex. Half duplex at 1000 has no index.
                  duplexMode = duplexMode.toLowerCase();
                  if (linkSpeed.equals("10") && duplexMode.startsWith("h")) {
                    returnValue[0] = 0;
                  } else if (linkSpeed.equals("10") && duplexMode.startsWith("f")) {
                    returnValue[0] = 1;
                  } else if (linkSpeed.equals("100") && duplexMode.startsWith("h")) {
                    returnValue[0] = 2;
                  } else if (linkSpeed.equals("100") && duplexMode.startsWith("f")) {
                    returnValue[0] = 3;
                  } else if (linkSpeed.equals("1000") && duplexMode.startsWith("f")) {
                    returnValue[0] = 4;
                  }

                  if (linkMode.equalsIgnoreCase("m")) {
                    returnValue[1] = 1;
                  } else if (linkMode.equalsIgnoreCase("a")) {
                    returnValue[1] = 0;
                  }
                }
              }
            }
          } catch (ManageabilityClientException ignore) {
            // Client failures are logged and the method still returns {-1, -1} or the values found
            // so far.
            ViewerUtils.Log(ignore);
          }
        }
      }
      return returnValue;
    }

    /**
     * Runs each time the popup opens. Every item after mFirstIndex is enabled only if all selected
     * nodes are "online". With no selection, OnlyNodesInSelectionWithState returns false, so these
     * items are disabled. "Start" follows the same rule for "offline". EnableMenu runs last.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent pEvent) {
      if (mFirstIndex >= 0) {
        boolean enabled = module.OnlyNodesInSelectionWithState("online");
        for (int i = mFirstIndex + 1; i < mMenuItemArray.length; i++) {
          if (mMenuItemArray[i] instanceof JMenuItem) {
            ((JMenuItem) mMenuItemArray[i]).setEnabled(enabled);
          }
        }
      }
      if (mStartFilePool != null) {
        boolean enabled = module.OnlyNodesInSelectionWithState("offline");
        mStartFilePool.setEnabled(enabled);
      }
      EnableMenu();
    }
  }

  /**
   * One refresh pass. A new thread comes from getUpdateThread for each run, since a Java Thread
   * cannot be started twice.
   */
  static class Updater extends Thread {
    final NodeListModule module;

    public Updater(NodeListModule module) {
      super("NodeListUpdater");
      this.module = module;
    }

    public void run() {
      if (!module.mExternal) {
        ConnectionManager vMgr = module.getDesktop().getConnectionManager();
        ManageabilityClient vClient = vMgr.getClient();
        try {
          // Scope "systemid" with value "*" requests status for every node. FilterToViewableRoles
          // then drops nodes whose roles this login may not view.
          String vTarget = "systemid";
          String vValue = "*";
          ManageabilityCommandResult vTempResult = vClient.IssueGetNodeStatusCommand(
              vTarget, vValue);
          final ManageabilityCommandResult vResult = vClient.FilterToViewableRoles(vTempResult);
          // The table is changed only on the Swing event thread, so the result is passed to
          // invokeLater rather than applied here.
          SwingUtilities.invokeLater(new NodeListModuleCommandResultTask(this, vResult));
        } catch (Exception ignore) {
          ViewerUtils.Log(ignore);
          // Any failure, including a missing client, is logged and reported through FatalCommand.
          module.FatalCommand();
        } finally {
          // Runs on success and failure alike, so a failed refresh does not keep further commands
          // blocked.
          module.setAllowPerform(true);
        }
      } else {
        // External mode needs no network call; the stored XML is handed to the event thread as is.
        SwingUtilities.invokeLater(new NodeListModuleExternalResultTask(this));
      }
    }
  }

  /**
   * Live mode: with all external arguments null, mExternal stays false.
   */
  public NodeListModule(AnalyzerDesktop pDesktop) {
    this(pDesktop, null, null, null);
  }

  /**
   * Order matters: the table must exist before Init attaches the popup, and mExternal must be set
   * before setNodeListTitle, Init and the popup read it. PerformCommand comes last and starts the
   * first refresh.
   */
  public NodeListModule(AnalyzerDesktop pDesktop, String pSystemId, String pStatus, String pXml) {
    super(pDesktop);
    mTable = null;
    mTable = new SwingListTable(pDesktop);
    mExternalXml = pXml;
    mExternalSystemId = pSystemId;
    mExternalStatus = pStatus;
    // All three external values must be non-null for external mode; otherwise the module queries
    // the live cluster.
    mExternal = (pXml != null) && (mExternalStatus != null) && (mExternalSystemId != null);
    setNodeListTitle();
    Init();
    PerformCommand();
  }

  /**
   * Live mode shows "NodeList for <cluster name>"; external mode shows plain "NodeList".
   */
  private void setNodeListTitle() {
    if (mExternal == false) {
      ConnectionManager vMgr = getDesktop().getConnectionManager();
      setTitle(new StringBuffer().append("NodeList for ").append(vMgr.getClusterName())
          .toString());
    } else {
      setTitle("NodeList");
    }
  }

  /**
   * After a reconnect, the cluster name may differ, so the title is rebuilt and pushed to the
   * frame.
   */
  public void connectionEstablished(String pHost) {
    super.connectionEstablished(pHost);
    setNodeListTitle();
    getFrame().setTitle(getTitle());
  }

  /**
   * Builds the popup, the target combo box and table options. The popup is installed both on the
   * table and on the module.
   */
  protected void Init() {
    super.Init();
    // The full configuration and shutdown menus are built only in the field version.
    NodePopupMenu vPopup = new NodePopupMenu(this, "nodelist", this, ViewerUtils
        .isFieldVersion());
    mTable.setPopupMenu(vPopup);
    setPopupMenu(vPopup);
    mTargetBox = new JComboBox();
    if (mTargetBox != null) {
      // Any selection event reapplies the chosen rule; a null event is ignored.
      mTargetBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent pAction) {
          if (pAction != null) {
            if (mTargetBox != null) {
              String vAction = (String) mTargetBox.getSelectedItem();
              setSelection(vAction);
            }
          }
        }
      });
      // Caps the box size so that it does not stretch across the action panel.
      mTargetBox.setMaximumSize(new Dimension(100, 100));
      // The viewable roles are read from the live client even in external mode, so a client must
      // exist here.
      Set vViewableRoles = mDesktop.getConnectionManager().getClient()
          .getViewableRoles();

      // Entries are ordered "First", one "<Role> role" per viewable role, then "Spare" and "All".
      mTargetBox.addItem(sFIRST);
      if (vViewableRoles != null) {
        Iterator vIter = vViewableRoles.iterator();
        while (vIter.hasNext()) {
          String vRole = (String) vIter.next();
          // Capitalizes the role, for example "access" to "Access role"; setSelection strips the "
          // role" suffix again.
          vRole = new StringBuffer().append(vRole.substring(0, 1).toUpperCase())
              .append(vRole.substring(1)).toString();
          mTargetBox.addItem(new StringBuffer().append(vRole).append(" role").toString());
        }
      }
      mTargetBox.addItem(sSPARE);
      mTargetBox.addItem(sALL);

      // Glue pushes the label and box to the right end of the action panel.
      this.getActionPanel().add(Box.createHorizontalGlue());
      this.getActionPanel().add(new JLabel("Select: "));
      this.getActionPanel().add(mTargetBox);
    }
    // On the Obnero table, row and column resizing is limited to at least 50 pixels.
    if (mTable.getType() == BasicListTable.sOBNERO) {
      ObneroListTable vTable = (ObneroListTable) mTable;
      if (vTable != null) {
        vTable.setMultiLineSelection();
        // Minimum 50 pixels, no practical maximum; the same limiter serves resize and drag events.
        TableCellLimiter vLimitListener = new TableCellLimiter(50, Integer.MAX_VALUE);
        vTable.addResizeCellListener(vLimitListener);
        vTable.addResizeCellMotionListener(vLimitListener);
        vTable.addComponentListener(new TableContentResizer(vTable, 50, Integer.MAX_VALUE));
      }
    }
    // Shows the summary row, where columns with a summarizer show their sum or average.
    showSummaryRow(true);
    // Initial size of 750 by 200 pixels.
    setPreferredSize(new Dimension(750, 200));
  }

  public Thread getUpdateThread() {
    return new Updater(this);
  }

  /**
   * Applies a node-status reply to the table without rebuilding it. Nodes already present, matched
   * by system ID, are updated; new ones are appended; rows absent from the reply are removed. The
   * status bar then shows the online count, for example "Status: 3 nodes online out of 4". Any
   * exception is only logged, and rows already changed stay changed.
   */
  public void HandleCommandResult(String pSystemID, String pXml, String pStatus,
      String pStackTrace) {
    if (mTable != null) {
      // Ensures mTableModel exists before the merge.
      getTableModel();
      if (mTableModel != null) {
        try {
          int vOnline = 0;
          int i;

          GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(pSystemID, pXml);
          for (i = 0; i < vReply.getNumberOfNodes(); i++) {
            boolean vFound;

            NodeStatusInformation vStatus = vReply.getNodeStatusInformation(i);
            if (vStatus != null) {
              // Counts nodes whose status equals "online", ignoring case.
              if (vStatus.getStatus().equalsIgnoreCase("online")) {
                vOnline++;
              }
              String vId = vStatus.getSystemID();
              int vRows = mTableModel.getNumRows();
              vFound = false;
              // Linear search per reply node, stopping at the first row with the same system ID.
              for (int j = 0; vFound == false && j < vRows; j++) {
                NodeStatusInformation vInfo = (NodeStatusInformation) mTableModel.getRecord(j);
                if (vInfo != null && vInfo.getSystemID().equals(vId)) {
                  mTableModel.UpdateRecord(j, vStatus);
                  vFound = true;
                }
              }
              if (vFound == false) {
                mTableModel.AddRecord(vStatus);
              }
            }
          }

          int vRows = mTableModel.getNumRows();
          // Walks backwards so that RemoveRecord does not shift rows that have not been checked
          // yet.
          for (i = vRows - 1; i >= 0; i--) {
            NodeStatusInformation vInfo = (NodeStatusInformation) mTableModel.getRecord(i);
            if (vInfo != null) {
              int vNodes = vReply.getNumberOfNodes();
              boolean vFound = false;
              for (int j = 0; vFound == false && j < vNodes; j++) {
                NodeStatusInformation vStatus = vReply.getNodeStatusInformation(j);
                if (vStatus != null && vInfo.getSystemID().equals(vStatus.getSystemID())) {
                  vFound = true;
                }
              }
              if (vFound == false) {
                mTableModel.RemoveRecord(i);
              }
            }
          }
          // The reselection runs only when setDataSource returns true. Without braces, the if
          // covers only the nested block, not ShowText.
          if (setDataSource(mTableModel))
            if (mTargetBox != null) {
              String vAction = (String) mTargetBox.getSelectedItem();
              setSelection(vAction);
            }

          getDesktop().ShowText(
              new StringBuffer().append("Status: ").append(vOnline)
                  .append(" nodes online out of ").append(vReply.getNumberOfNodes())
                  .toString());
        } catch (Exception exception) {
          ViewerUtils.Log(exception);
        }
      }
    }
  }

  /**
   * Selects table rows according to a combo entry. Only "online" rows are considered. "First"
   * picks the first online row, "All" every online row, "Spare" rows reporting isSpareNode, and
   * any other text rows whose hasRole accepts it. The first match replaces the selection and later
   * matches are added. No match clears it; for example, "Storage role" is reduced to "Storage"
   * before matching.
   */
  private void setSelection(String pSelected) {
    if (mTableModel != null) {
      if (pSelected != null) {
        NodeStatusInformation vStatus;

        boolean vSelected = false;
        int i;
        int vCount = mTableModel.getNumRows();
        int vSelectCount = 0;
        boolean vSelect;
        int vRoleIdx = pSelected.indexOf(" role");

        // indexOf returns 0 only when the text begins with " role", so the strip needs at least
        // one character before the suffix.
        if (vRoleIdx > 0) {
          pSelected = pSelected.substring(0, vRoleIdx);
        }

        for (i = 0; i < vCount; i++) {
          vStatus = (NodeStatusInformation) mTableModel.getRecord(i);
          if (vStatus.getStatus().equalsIgnoreCase("online")) {
            vSelect = false;
            // vSelectCount limits "First" to a single row; the other rules can still select
            // further rows.
            vSelect = vSelect
                || (pSelected.equalsIgnoreCase(sFIRST) && vSelectCount == 0);
            vSelect = vSelect || pSelected.equalsIgnoreCase(sALL);
            vSelect = vSelect || vStatus.hasRole(pSelected);
            // Spare is compared case-sensitively, unlike "First" and "All".
            vSelect = vSelect || (pSelected.equals(sSPARE) && vStatus.isSpareNode());
            if (vSelect) {
              if (vSelected == false) {
                mTable.SelectRow(i);
              } else {
                mTable.AddToSelection(i);
              }
              vSelected = vSelected || vSelect;
              vSelectCount++;
            }
          }
        }
        if (vSelected == false) {
          mTable.DeselectAll();
        }
      }
    }
  }

  /**
   * Creates the model on first call; later calls return the same instance.
   */
  public BasicTableModel getTableModel() {
    if (mTableModel == null) {
      mTableModel = new NodeListModel();
    }
    return mTableModel;
  }

  /**
   * Uses the first selected view row and maps it through getDataRow to the model row, which covers
   * sorted views. Returns null when nothing is selected.
   */
  public NodeStatusInformation GetSelectedNode() {
    int vIdx = mTable.getSelectedRow();
    if (vIdx != -1) {
      int vData = mTable.getDataRow(vIdx);
      return (NodeStatusInformation) mTableModel.getRecord(vData);
    }
    return null;
  }

  /**
   * Returns the records of all selected rows in selection order, mapped from view rows to data
   * rows. Indexes outside the table's current row count are skipped. The result is null, never an
   * empty array, when nothing valid is selected, so callers must check for null.
   */
  public NodeStatusInformation[] GetSelectedNodes() {

    Vector vResult = new Vector();
    NodeStatusInformation[] vReturn = null;

    int[] vIdx = mTable.getSelectedRows();
    if (vIdx != null && vIdx.length > 0) {
      for (int i = 0; i < vIdx.length; i++) {
        int vIndex = vIdx[i];

        if (vIndex >= 0 && vIndex < mTable.getNumRows()) {
          int vData = mTable.getDataRow(vIdx[i]);
          vResult.add(mTableModel.getRecord(vData));
        }
      }
      if (vResult.size() > 0) {
        vReturn = new NodeStatusInformation[vResult.size()];
        for (int i = 0; i < vResult.size(); i++) {
          vReturn[i] = (NodeStatusInformation) vResult.get(i);
        }
      }
      return vReturn;
    } else {
      return null;
    }
  }

  /**
   * Opens one log frame per selected node at the given level. A synthetic COMPONENT_RESIZED event
   * is dispatched to each frame's table, so its resize listeners run once after installation.
   */
  public void ShowNodeLogWindow(int pLevel) {
    NodeStatusInformation[] vInfo = GetSelectedNodes();

    if (vInfo != null) {
      for (int i = 0; i < vInfo.length; i++) {
        String vSystemID = vInfo[i].getSystemID();
        LogFrame vFrame = LogFrame.CreateLogFrame(getDesktop(), pLevel, vSystemID);
        getDesktop().getFrameManager().InstallFrame(vFrame);
        if (vFrame.getTable() != null) {
          ComponentEvent v = new ComponentEvent(vFrame.getTable(),
              ComponentEvent.COMPONENT_RESIZED);
          vFrame.getTable().dispatchEvent(v);
        }
      }
    }
  }

  /**
   * Same as ShowNodeLogWindow for filter logs; nodes for which CreateFilterLogFrame returns null
   * get no frame.
   */
  public void ShowNodeFilterLogWindow() {
    NodeStatusInformation[] vInfo = GetSelectedNodes();

    if (vInfo != null) {
      for (int i = 0; i < vInfo.length; i++) {
        String vSystemID = vInfo[i].getSystemID();
        LogFrame vFrame = LogFrame.CreateFilterLogFrame(getDesktop(), vSystemID);
        if (vFrame != null) {
          getDesktop().getFrameManager().InstallFrame(vFrame);
          if (vFrame.getTable() != null) {
            ComponentEvent v = new ComponentEvent(vFrame.getTable(),
                ComponentEvent.COMPONENT_RESIZED);
            vFrame.getTable().dispatchEvent(v);
          }
        }
      }
    }
  }

  /**
   * Asks once for a transaction ID, then opens one filtered log frame per selected node with that
   * ID. Cancelling the dialog opens nothing.
   */
  public void ShowTransactionLogWindow(int pLevel) {
    NodeStatusInformation[] vInfo = GetSelectedNodes();

    if (vInfo != null) {
      TransactionPanel vPanel = new TransactionPanel();
      if (AnalyzerDialog.showConfirmDialog(getDesktop().getDesktopComponent(), vPanel,
          "Transaction Filter", JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.OK_OPTION) {
        String vTransID = vPanel.getTransactionID();
        for (int i = 0; i < vInfo.length; i++) {
          String vSystemID = vInfo[i].getSystemID();
          LogFrame vFrame = LogFrame.CreateTransactionLogFrame(getDesktop(), pLevel,
              vSystemID, vTransID);
          getDesktop().getFrameManager().InstallFrame(vFrame);
        }
      }
    }
  }

  /**
   * Restarts or halts the software or the OS on the selected nodes; pAction is one of
   * restart_filepool, shutdown_filepool, restart_node or shutdown_node. For shutdowns a panel
   * chooses "now", "delayed <n>" or "graceful", and cancelling it ends the method. Restarts always
   * send "now". A final yes/no warning precedes the commands. Online nodes are addressed by system
   * ID, offline nodes by name with an empty system ID, and nodes in any other state are skipped.
   */
  private void ManipulateNode(String pAction) {
    NodeStatusInformation[] vInfo = GetSelectedNodes();

    if (vInfo != null) {
      ConnectionManager connectionManager = getDesktop().getConnectionManager();
      ManageabilityClient manageabilityClient = connectionManager.getClient();
      if (manageabilityClient != null) {
        String vArguments = "now";
        boolean vProceed = false;
        int vType = 0;

        // Type 1 selects the panel variant for software shutdown; node shutdown uses type 0.
        if (pAction.indexOf("filepool") >= 0) {
          vType = 1;
        }
        if (pAction.indexOf("shutdown") >= 0) {
          String vTitle = "Shutdown ";
          if (pAction.indexOf("filepool") >= 0) {
            vTitle = new StringBuffer().append(vTitle).append("software").toString();
          } else {
            vTitle = new StringBuffer().append(vTitle).append("node").toString();
            if (vInfo.length > 1) {
              vTitle = new StringBuffer().append(vTitle).append("s").toString();
            }
          }
          ShutdownPanel vPanel = new ShutdownPanel(vType);
          if (AnalyzerDialog.showConfirmDialog(getDesktop().getDesktopComponent(), vPanel,
              vTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.OK_OPTION) {
            // A choice outside 0 to 2 keeps the default "now" but still proceeds.
            switch (vPanel.getChoice()) {
            case 0:
              vArguments = "now";
              break;
            case 1:
              int vTime = vPanel.getPeriod();
              if (vType == 1) {
                // Only the software variant multiplies the period by 60; a period of 5 gives
                // "delayed 300" for software and "delayed 5" for a node.
                vTime *= 60;
              }
              vArguments = new StringBuffer().append("delayed ").append(vTime).toString();
              break;
            case 2:
              vArguments = "graceful";
              break;
            }
            vProceed = true;
          }
        } else {
          vProceed = true;
        }
        if (vProceed) {
          // Builds, for example, "Are you sure you want to halt the platform OS ?" from the action
          // string.
          String vWarning = "Are you sure you want to ";
          if (pAction.indexOf("shutdown") >= 0) {
            vWarning = new StringBuffer().append(vWarning).append("halt ").toString();
          } else {
            vWarning = new StringBuffer().append(vWarning).append("restart ").toString();
          }
          vWarning = new StringBuffer().append(vWarning).append("the ").toString();
          if (pAction.indexOf("filepool") >= 0) {
            vWarning = new StringBuffer().append(vWarning).append("CentraStar SW ")
                .toString();
          } else {
            vWarning = new StringBuffer().append(vWarning).append("platform OS ")
                .toString();
          }
          vWarning = new StringBuffer().append(vWarning).append("?").toString();
          if (AnalyzerDialog.Warning(getDesktop().getDesktopComponent(), vWarning)) {
            // One command per node; a failure shows an error for that node and the loop continues
            // with the next.
            for (int i = 0; i < vInfo.length; i++) {
              String systemID = vInfo[i].getSystemID();
              String nodeName = vInfo[i].getNodeName();
              String nodeStatus = vInfo[i].getStatus();

              if (nodeStatus.equalsIgnoreCase("online")) {
                try {
                  ManageabilityCommandResult vResult = manageabilityClient
                      .IssueManipulateNodeCommand(systemID, pAction, vArguments);
                  if (vResult != null) {
                    int vReplies = vResult.getNumberOfReplies();
                    for (int j = 0; j < vReplies; j++) {
                      ManageabilityCommandReply vReply = vResult.getReply(j);
                      if (vReply != null) {
                        // Replies are only written to the debug log; the table refresh shows the
                        // effect.
                        ViewerUtils.Debug(vReply.getXML());
                      }
                    }
                  }
                } catch (Exception ignore) {
                  getDesktop().ShowError(
                      this,
                      new StringBuffer()
                          .append("Could not manipulate (online) node ")
                          .append(nodeName).toString());
                }
              } else if (nodeStatus.equalsIgnoreCase("offline")) {
                try {
                  ManageabilityCommandResult vResult = manageabilityClient
                      .IssueManipulateNodeCommand("", pAction, vArguments, nodeName);
                  if (vResult != null) {
                    int vReplies = vResult.getNumberOfReplies();
                    for (int j = 0; j < vReplies; j++) {
                      ManageabilityCommandReply vReply = vResult.getReply(j);
                      if (vReply != null) {
                        ViewerUtils.Debug(vReply.getXML());
                      }
                    }
                  }
                } catch (Exception ignore) {
                  getDesktop().ShowError(
                      this,
                      new StringBuffer()
                          .append("Could not manipulate (offline) node ")
                          .append(nodeName).toString());
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Opens a component-list window in a new frame for each selected node. A failure for one node
   * shows an error naming that node and the loop goes on.
   */
  public void ShowComponentList() {
    NodeStatusInformation[] vInfo = GetSelectedNodes();
    String vNodeName = null;

    if (vInfo != null) {
      for (int i = 0; i < vInfo.length; i++) {
        try {
          String vSystemID = vInfo[i].getSystemID();
          vNodeName = vInfo[i].getNodeName();

          ComponentListModule vCompList = new ComponentListModule(getDesktop(),
              vSystemID, vNodeName);
          DesktopFrame vFrame = new DesktopFrame(vCompList);
          getDesktop().getFrameManager().InstallFrame(vFrame, false);
        } catch (Exception ignore) {
          getDesktop().ShowError(
              this,
              new StringBuffer()
                  .append("Could not show the component list for node ")
                  .append(vNodeName).toString());
         }
      }
    }
  }

  /**
   * Same as ShowComponentList, with a DeviceListModule per node.
   */
  public void ShowDeviceList() {
    NodeStatusInformation[] vInfo = GetSelectedNodes();
    String vNodeName = null;

    if (vInfo != null) {
      for (int i = 0; i < vInfo.length; i++) {
        try {
          String vSystemID = vInfo[i].getSystemID();
          vNodeName = vInfo[i].getNodeName();

          DeviceListModule vDevList = new DeviceListModule(getDesktop(), vSystemID,
              vNodeName);
          DesktopFrame vFrame = new DesktopFrame(vDevList);
          getDesktop().getFrameManager().InstallFrame(vFrame, false);
        } catch (Exception ignore) {
          getDesktop().ShowError(
              this,
              new StringBuffer().append("Could not get the device list for node ")
              .append(vNodeName).toString());
        }
      }
    }
  }

  /**
   * Same pattern with a ServiceListModule, but failures only go to the debug log.
   */
  public void ShowServiceList() {
    NodeStatusInformation[] vInfo = GetSelectedNodes();

    if (vInfo != null) {
      for (int i = 0; i < vInfo.length; i++) {
        try {
          String vSystemID = vInfo[i].getSystemID();
          String vNodeName = vInfo[i].getNodeName();

          ServiceListModule vServiceList = new ServiceListModule(getDesktop(), vSystemID,
              vNodeName);
          DesktopFrame vFrame = new DesktopFrame(vServiceList);
          getDesktop().getFrameManager().InstallFrame(vFrame, false);
        } catch (Exception ignore) {
          ViewerUtils.Debug(ignore);
        }
      }
    }
  }

  /**
   * Asks once to remove all selected nodes, then calls RemoveNode for each. Any non-null result is
   * shown as an error with the node's name. For nodes n1 and n2 the prompt reads "Are you sure to
   * remove the selected nodes?\n[n1, n2]".
   */
  public void RemoveSelectedNodes() {
    NodeStatusInformation[] vInfo = GetSelectedNodes();

    String vNodeName;
    String vSelected;

    if (vInfo != null) {
      int vSelectedNodes = 0;
      vSelected = "[";

      for (int i = 0; i < vInfo.length; i++) {
        vNodeName = vInfo[i].getNodeName();
        // Nodes without a name are left out of the list and the count, but they are still passed
        // to RemoveNode below.
        if (vNodeName != null) {
          vSelectedNodes++;
          // A length above 1 means a name already follows "[", so a separator is needed.
          if (vSelected.length() > 1) {
            vSelected = new StringBuffer().append(vSelected).append(", ").toString();
          }
          vSelected = new StringBuffer().append(vSelected).append(vNodeName).toString();
        }
      }
      vSelected = new StringBuffer().append(vSelected).append("]").toString();
      String vDisplay = "Are you sure to remove the selected node";
      if (vSelectedNodes > 1) {
        vDisplay = new StringBuffer().append(vDisplay).append("s").toString();
      }
      vDisplay = new StringBuffer().append(vDisplay).append("?\n").append(vSelected)
          .toString();
      if (AnalyzerDialog.Warning(getDesktop().getDesktopComponent(), vDisplay)) {
        for (int i = 0; i < vInfo.length; i++) {
          try {
            String vSystemID = vInfo[i].getSystemID();
            vNodeName = vInfo[i].getNodeName();
            String removeResult = RemoveNode(vSystemID, vNodeName);
            if (removeResult != null) {
              getDesktop().ShowError(
                  this,
                  new StringBuffer().append("Could not remove node ")
                      .append(vNodeName).append("\n").append(removeResult)
                      .toString());
            }
          } catch (Exception ignore) {
            ViewerUtils.Debug(ignore);
          }
        }
      }
    }
  }

  /**
   * Opens a TaskTreeModule per selected node, titled "<node name> tasks".
   */
  public void TaskListCommand() {
    NodeStatusInformation[] selectedNodes = GetSelectedNodes();
    if (selectedNodes != null) {
      for (int i = 0; i < selectedNodes.length; ++i) {
        String systemID = selectedNodes[i].getSystemID();
        String nodeName = selectedNodes[i].getNodeName();
        TaskTreeModule taskModule = new TaskTreeModule(getDesktop(), systemID);
        if (taskModule != null) {
          taskModule.setTitle(new StringBuffer().append(nodeName).append(" tasks")
          .toString());
          DesktopFrame taskFrame = new DesktopFrame(taskModule);
          getDesktop().getFrameManager().InstallFrame(taskFrame, false);
        }
      }
    }
  }  
  
  /**
   * Builds the condition checker from the current client and delegates; the overload below accepts
   * both explicitly.
   */
  protected String RemoveNode(String pSystemID, String pNodeName) {
    ManageabilityClient client = getDesktop().getConnectionManager().getClient();
    return RemoveNode(pSystemID, pNodeName, new ClusterConditionChecker(client),
        client);
  }

  /**
   * Returns null when the node was removed, or when the user declined to override a failed check.
   * Otherwise it returns an error text. The storage-removal check runs first; if it throws, the
   * fallback check runs, and if that also throws a fixed error is used. Users other than the two
   * privileged names get the error back. Privileged users see it as a warning, with "Error"
   * replaced by "Warning", and may continue.
   */
  protected String RemoveNode(String pSystemID, String pNodeName,
      ClusterConditionChecker clusterConditionChecker,
      final ManageabilityClient client) {
    String checkError;
    try {
      checkError = clusterConditionChecker.checkStorageNodeRemoval(pSystemID);
    } catch (ManageabilityClientException e) {
      try {
        checkError = clusterConditionChecker.checkStorageNodeRemovalFallback(pSystemID);
      } catch (ManageabilityClientException e1) {
        ViewerUtils.Debug(e1);
        checkError = "Error: Could not perform cluster checks";
      }
    }
    if (checkError != null) {
      if (isDevConnected() == false) {
        return checkError;
      } else {
        if (AnalyzerDialog.Warning(this, checkError.replaceAll("Error", "Warning")
                + "\nDo you want to proceed?") == false) {
          return null;
        }
      }
    }
    try {
      ManageabilityCommandResult commandResult = client.IssueRemoveCommand(pSystemID,
          pNodeName);
      // Only the first reply's status is checked; "ok" in any case counts as success.
      if (commandResult != null && commandResult.getNumberOfReplies() != 0) {
        ManageabilityCommandReply currentReply = commandResult.getReply(0);
        String commandStatus = currentReply.getCommandStatus();
        if (commandStatus.equalsIgnoreCase("ok")) {
          return null;
        } else {
          ViewerUtils.Debug("Remove returned invalid status: " + commandStatus);
          return "The remove command returned an invalid status";
        }
      } else {
        return "No response from cluster";
      }
    } catch (Exception ex) {
      ViewerUtils.Debug(ex);
      return "The remove command threw an exception";
    }
  }

  /**
   * True when the connection's user name equals one of two fixed account names, ignoring case.
   * Such users may override failed cluster checks.
   */
  protected boolean isDevConnected() {
    return "emcexpert".equalsIgnoreCase(mDesktop.getConnectionManager().getInfo()
        .getUsername())
        || "dev".equalsIgnoreCase(mDesktop.getConnectionManager().getInfo().getUsername());
  }

  /**
   * Lets the user pick a script file, reads and encodes it once, and opens one command window per
   * selected node. Each window runs the script as GENERIC_PERL_COMMAND by system ID. No file
   * chosen means no action.
   */
  public void PerlCommand() {
    NodeStatusInformation[] vInfo = GetSelectedNodes();
    String vNodeName = null;

    if (vInfo != null) {
      String vPerlCommandFile = ViewerUtils.getPerlScript(getDesktop()
          .getDesktopComponent());
      if (vPerlCommandFile != null) {
        String vPerlFileContents = ViewerUtils.ReadAndEncodeFile(vPerlCommandFile);
        for (int i = 0; i < vInfo.length; i++) {
          try {
            String vSystemID = vInfo[i].getSystemID();
            vNodeName = vInfo[i].getNodeName();

            ShellCommandModule vPerlModule = new ShellCommandModule(getDesktop(),
                "systemid", vSystemID,
                ManageabilityClient.GENERIC_PERL_COMMAND, vPerlFileContents);
            // For example "Perl Script check.pl on node1"; only the file name, not the path, is
            // shown.
            vPerlModule.setTitle(new StringBuffer().append("Perl Script ")
                .append(new File(vPerlCommandFile).getName()).append(" on ")
                .append(vNodeName).toString());
            DesktopFrame vFrame = new DesktopFrame(vPerlModule);
            getDesktop().getFrameManager().InstallFrame(vFrame, false);
          } catch (Exception ignore) {
            getDesktop().ShowError(
                this,
                new StringBuffer().append(
                    "Could not execute the perl script on node ")
                    .append(vNodeName).toString());
          }
        }
      }
    }
  }

  /**
   * Asks for one shell command and runs it on each selected node in its own window. The prompt
   * names the node only when exactly one is selected. A cancelled or empty entry does nothing.
   */
  public void ShellCommand() {
    NodeStatusInformation[] vInfo = GetSelectedNodes();
    String vNodeName = null;

    if (vInfo != null) {
      String vDisplayNode = "nodes";
      if (vInfo.length == 1) {
        vDisplayNode = new StringBuffer().append("node '")
            .append(vInfo[0].getNodeName()).append("'").toString();
      }
      String vShellCommand = JOptionPane
          .showInternalInputDialog(getDesktop().getDesktopComponent(),
              new StringBuffer().append("Enter shell command for ")
                  .append(vDisplayNode).append(":    ").toString(),
              "Shell Command", JOptionPane.QUESTION_MESSAGE);
      if (vShellCommand != null && vShellCommand.length() > 0) {
        for (int i = 0; i < vInfo.length; i++) {
          try {
            String vSystemID = vInfo[i].getSystemID();
            vNodeName = vInfo[i].getNodeName();

            ShellCommandModule vShellModule = new ShellCommandModule(getDesktop(),
                "systemid", vSystemID,
                ManageabilityClient.GENERIC_SHELL_COMMAND,
                FormatUtils.EncodeBase64(vShellCommand.getBytes()));
            vShellModule.setTitle(new StringBuffer().append("Shell command \"")
                .append(vShellCommand).append("\" on ").append(vNodeName).toString());
            DesktopFrame vFrame = new DesktopFrame(vShellModule);
            getDesktop().getFrameManager().InstallFrame(vFrame, false);
          } catch (Exception ignore) {
            getDesktop().ShowError(
                this,
                new StringBuffer().append(
                    "Could not execute the shell command on node ").append(
                    vNodeName).toString());
          }
        }
      }
    }
  }

  /**
   * True for version 2.4 or later: 2.3 gives false, 2.4 and 3.0 give true.
   */
  public boolean isRoleEnabledCluster() {
    SoftwareVersion sv = getDesktop().getConnectionManager()
        .getConnectedClusterVersion();
    return (sv.getMajor() > 2)
        || ((sv.getMajor() == 2) && (sv.getMinor() >= 4));
  }

  /**
   * Asks for one interval and sends it to every selected node. Exactly one reply per node is
   * expected: a stack trace is shown, and a status not containing "ok" (any case) is reported as a
   * failure. Any other reply count is reported as no response, and a null result is ignored.
   */
  public void TimeBetweenChecksCommand() {
    NodeStatusInformation[] vInfo = GetSelectedNodes();
    String vNodeName = null;

    if (vInfo != null) {
      String vDisplayNode = "nodes";
      if (vInfo.length == 1) {
        vDisplayNode = new StringBuffer().append("node '")
            .append(vInfo[0].getNodeName()).append("'").toString();
      }
      String vInterval = JOptionPane.showInternalInputDialog(getDesktop()
          .getDesktopComponent(), new StringBuffer().append("Enter interval for ")
          .append(vDisplayNode).append(":    ").toString(), "Interval",
          JOptionPane.QUESTION_MESSAGE);
      if (vInterval != null && vInterval.length() > 0) {
        for (int i = 0; i < vInfo.length; i++) {
          try {
            ConnectionManager vMgr = getDesktop().getConnectionManager();
            ManageabilityClient vClient = vMgr.getClient();
            String vSystemID = vInfo[i].getSystemID();
            vNodeName = vInfo[i].getNodeName();

            try {
              ManageabilityCommandResult vResult = vClient
                  .IssueSetTimeBetweenChecksCommand(vSystemID, Long
                      .parseLong(vInterval));
              if (vResult != null) {
                int vReplyCount = vResult.getNumberOfReplies();
                if (vReplyCount == 1) {
                  ManageabilityCommandReply vReply = vResult.getReply(0);
                  String vStatus = vReply.getCommandStatus();
                  String vStackTrace = vReply.getStackTrace();

                  if (vStackTrace != null) {
                    AnalyzerDialog.showMessageDialog(getDesktop()
                        .getDesktopComponent(), new StringBuffer().append(
                        "Remote query returned status: ").append(vStatus).append(
                        " for node ").append(vNodeName).append("\n\n").append(
                        "Exception thrown: \n").append(vStackTrace).toString(),
                        "Remote Error", JOptionPane.WARNING_MESSAGE, null);
                  }
                  if (vStatus.toLowerCase().indexOf("ok") < 0) {
                    AnalyzerDialog.showMessageDialog(getDesktop()
                        .getDesktopComponent(), new StringBuffer().append(
                        "Command failed on node ").append(vNodeName)
                        .toString(), "Remote Error",
                        JOptionPane.WARNING_MESSAGE, null);

                  }
                } // vReplyCount == 1
                else {
                  AnalyzerDialog.showMessageDialog(getDesktop()
                      .getDesktopComponent(), new StringBuffer().append(
                      "No response from node ").append(vNodeName).toString(),
                      "Remote Error", JOptionPane.WARNING_MESSAGE, null);
                }
              }
            } catch (Exception e) {
              FatalCommand();
            }
          } catch (Exception ignore) {
            getDesktop().ShowError(
                this,
                new StringBuffer().append(
                    "Could not execute the command for node ").append(vNodeName)
                    .toString());
          }
        }
      }
    }
  }

  /**
   * Saves the popup's column settings before the superclass stops the module.
   */
  public void Stop() {
    if (getPopupMenu() != null) {
      getPopupMenu().saveColumnSettings();
    }
    super.Stop();
  }

  // Type name in lower case with a capitalized first letter
  public static final String getLogLevelString(int pLevel) {
    // For example, if getTypeName returns "WARNING", the result is "Warning"; an empty name would
    // make substring(0, 1) throw.
    String vName = ApiUtils.getTypeName(pLevel).toLowerCase();
    vName = new StringBuffer().append(vName.substring(0, 1).toUpperCase()).append(
        vName.substring(1)).toString();
    return vName;
  }

  /**
   * Each action is labelled with getLogLevelString and opens log windows at its level for the
   * selected nodes.
   */
  public AbstractAction getLoggingAction(int pLevel) {
    return new LoggingAction(this, pLevel);
  }

  /**
   * Sends the type change as one batch for all selected nodes except the connection's host node.
   * The host node then gets its own command, so it is changed only after the others.
   * GetSelectedNodes must not return null here.
   */
  public void SetNodeType(String pType) {
    String vHostName = GetHostNodeName();
    NodeStatusInformation[] vSelfTarget = null;
    NodeStatusInformation[] vTarget;

    NodeStatusInformation[] vNodeStatusInformation = GetSelectedNodes();
    List l = new ArrayList();
    for (int i = 0; i < vNodeStatusInformation.length; i++) {
      if (!vNodeStatusInformation[i].getNodeName().equals(vHostName)) {
        l.add(vNodeStatusInformation[i]);
      } else {
        vSelfTarget = new NodeStatusInformation[] { vNodeStatusInformation[i] };
      }
    }
    vTarget = (NodeStatusInformation[])l.toArray(new NodeStatusInformation[0]);
    IssueSetNodeType(vTarget, pType);
    if (vSelfTarget != null) {
      IssueSetNodeType(vSelfTarget, pType);
    }
  }

  /**
   * Same split as SetNodeType: other nodes first as a batch, the host node last and alone.
   */
  public void ModifyNodeRole(boolean pIsAddAction, String pType) {
    String vHostName = GetHostNodeName();
    NodeStatusInformation[] vSelfTarget = null;
    NodeStatusInformation[] vTarget;

    NodeStatusInformation[] vNodeStatusInformation = GetSelectedNodes();
    List l = new ArrayList();
    for (int i = 0; i < vNodeStatusInformation.length; i++) {
      if (!vNodeStatusInformation[i].getNodeName().equals(vHostName)) {
        l.add(vNodeStatusInformation[i]);
      } else {
        vSelfTarget = new NodeStatusInformation[] { vNodeStatusInformation[i] };
      }
    }
    vTarget = (NodeStatusInformation[])l.toArray(new NodeStatusInformation[0]);
    IssueModifyNodeRole(vTarget, pIsAddAction, pType);
    if (vSelfTarget != null) {
      IssueModifyNodeRole(vSelfTarget, pIsAddAction, pType);
    }
  }

  /**
   * Sends the link mode to the selected nodes: the others in one "systemnamelist" command with
   * comma-separated names, the host node last with "systemname". For nodes n1, n2 and host n3 this
   * sends "n1,n2", then "n3".
   */
  public void SetDuplexSetting(String pMode) {
    String vHostName = GetHostNodeName();
    StringBuffer vTarget = new StringBuffer();
    String vSelfTarget = "";

    NodeStatusInformation[] vNodeStatusInformation = GetSelectedNodes();
    for (int i = 0; i < vNodeStatusInformation.length; i++) {
      if (!vNodeStatusInformation[i].getNodeName().equals(vHostName)) {
        vTarget.append(vNodeStatusInformation[i].getNodeName()).append(",");
      } else {
        vSelfTarget = vNodeStatusInformation[i].getNodeName();
      }
    }
    if (vTarget.length() > 0) {
      // Drops the trailing comma left by the loop.
      vTarget.setLength(vTarget.length() - 1);
      IssueUpdateDuplexSetting("systemnamelist", vTarget.toString(), pMode);
    }
    // vSelfTarget starts as "", so the length test alone decides whether the host node was
    // selected.
    if (vSelfTarget != null && vSelfTarget.length() != 0) {
      IssueUpdateDuplexSetting("systemname", vSelfTarget, pMode);
    }
  }

  /**
   * Same as the mode variant, but sends an explicit speed and duplex letter, such as "100" and
   * "F".
   */
  public void SetDuplexSetting(String pSpeed, String pDuplex) {
    String vHostName = GetHostNodeName();
    StringBuffer vTarget = new StringBuffer();
    String vSelfTarget = "";

    NodeStatusInformation[] vNodeStatusInformation = GetSelectedNodes();
    for (int i = 0; i < vNodeStatusInformation.length; i++) {
      if (!vNodeStatusInformation[i].getNodeName().equals(vHostName)) {
        vTarget.append(vNodeStatusInformation[i].getNodeName()).append(",");
      } else {
        vSelfTarget = vNodeStatusInformation[i].getNodeName();
      }
    }
    if (vTarget.length() > 0) {
      vTarget.setLength(vTarget.length() - 1);
      IssueUpdateDuplexSetting("systemnamelist", vTarget.toString(), pSpeed, pDuplex);
    }
    if (vSelfTarget != null && vSelfTarget.length() != 0) {
      IssueUpdateDuplexSetting("systemname", vSelfTarget, pSpeed, pDuplex);
    }
  }

  /**
   * Adds or removes one role on the given nodes in a single command. The extra arguments of the
   * add command are fixed: false and empty strings. Replies with an error are mapped to a message
   * and shown. With no replies but some non-recipients, a multi-node list is retried one node at a
   * time, and a single node reports "Unknown command". Neither replies nor non-recipients means
   * silent success.
   */
  private void IssueModifyNodeRole(NodeStatusInformation[] targetList,
      boolean pIsAddAction, String pRole) {
    if (targetList == null || targetList.length == 0)
      return;

    String scopeName;
    String scopeValue;

    // One node uses scope "systemname"; several use "systemnamelist" with names joined by commas,
    // for example "n1,n2,n3".
    if (targetList.length == 1) {
      scopeName = "systemname";
      scopeValue = targetList[0].getNodeName();
    } else {
      scopeName = "systemnamelist";
      scopeValue = "";
      for (int i = 0; i < targetList.length; ++i) {
        scopeValue = new StringBuffer().append(scopeValue).append(
            targetList[i].getNodeName()).toString();
        if (i != (targetList.length - 1)) {
          scopeValue = new StringBuffer().append(scopeValue).append(",").toString();
        }
      }
    }
    try {
      ManageabilityClient vClient = getDesktop().getConnectionManager().getClient();
      ManageabilityCommandResult vCommandResult;
      if (pIsAddAction == true) {
        vCommandResult = vClient.IssueAddRoleCommand(scopeName, scopeValue, pRole,
            false, "", "", "", "", "");
      } else {
        vCommandResult = vClient.IssueRemoveRoleCommand(scopeName, scopeValue, pRole);
      }
      // A null result ends the method without any message.
      if (vCommandResult == null)
        return;
      int vNumberOfReplies = vCommandResult.getNumberOfReplies();
      int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
      if (vNumberOfReplies > 0) {
        String vErrorResult = vCommandResult.getErrorResult();
        if (vErrorResult != null) {
          String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(
              vErrorResult);
          getDesktop().ShowError(this, vMappedCommandStatus);
        }
        return;
      }
      if (vNumberOfNonRecipients <= 0)
        return;
      // Each retry passes a one-node array, so it cannot recurse further.
      if (targetList.length != 1) {
        // retry node by node
        for (int i = 0; i < targetList.length; ++i) {
          IssueModifyNodeRole(new NodeStatusInformation[] { targetList[i] },
              pIsAddAction, pRole);
        }
        return;
      }
      getDesktop().ShowError(this, "Unknown command");
    } catch (Exception ignore) {
      getDesktop().ShowError(this, "Could not issue the set node role command");
    }
  }

  /**
   * Changes the node type of the given nodes after a removal check on each node with the storage
   * role. A failed check stops non-privileged users and offers privileged users a warning they may
   * accept. If the checks throw, the change still goes ahead, unless the type is spare and
   * regeneration is running. Types arrive lowercase from SetNodeTypeAction, hence the
   * case-insensitive compare. Reply handling matches IssueModifyNodeRole, except that a single
   * node reports the non-recipient details.
   */
  private void IssueSetNodeType(NodeStatusInformation[] targetList, String pType) {
    if (targetList == null || targetList.length == 0)
      return;
    String scopeName;
    String scopeValue;

    if (targetList.length == 1) {
      scopeName = "systemname";
      scopeValue = targetList[0].getNodeName();
    } else {
      scopeName = "systemnamelist";
      scopeValue = "";
      for (int i = 0; i < targetList.length; ++i) {
        scopeValue = new StringBuffer().append(scopeValue).append(
            targetList[i].getNodeName()).toString();
        if (i != (targetList.length - 1)) {
          scopeValue = new StringBuffer().append(scopeValue).append(",").toString();
        }
      }
    }
    try {
      ManageabilityClient vClient = getDesktop().getConnectionManager().getClient();
      try {
        // Any failing storage node ends the whole batch, so none of the listed nodes are changed.
        for (int i = 0; i < targetList.length; ++i) {
          NodeStatusInformation nodeStatusInformation = targetList[i];
          String nodeName = nodeStatusInformation.getNodeName();
          String systemId = nodeStatusInformation.getSystemID();
          if (nodeStatusInformation.hasStorageRole()) {
            String checkError = CLIConditions.CheckStorageNodeRemoval(vClient, nodeName,
                systemId);
            if (checkError != null) {
              if (isDevConnected() == false) {
                getDesktop().ShowError(this, checkError);
                return;
              } else {
                if (AnalyzerDialog.Warning(this, checkError.replaceAll("Error", "Warning")
                        + "\nDo you want to proceed?") == false) {
                  return;
                }
              }
            }
          }
        }
      } catch (ManageabilityClientException e) {
        // checks failed: do not change type to spare while regeneration is running
        if (pType.equalsIgnoreCase(sSPARE) && Conditions.IsRegenerating()) {
          getDesktop()
              .ShowError(this,
                  "Cannot change type to Spare while node or disk regeneration is running");
          return;
        }
      }
      // Sent with force set to false and the remaining optional arguments empty.
      ManageabilityCommandResult vCommandResult = vClient.IssueUpdateNodeTypeCommand(
          scopeName, scopeValue, pType, false, "", "", "", "");
      if (vCommandResult != null) {
        int vNumberOfReplies = vCommandResult.getNumberOfReplies();
        int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
        if (vNumberOfReplies > 0) {
          String vErrorResult = vCommandResult.getErrorResult();
          if (vErrorResult != null) {
            String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(
                vErrorResult);
            getDesktop().ShowError(this, vMappedCommandStatus);
          }
          return;
        }
        if (vNumberOfNonRecipients > 0) {
          if (targetList.length == 1) {
            String errorMessage = ViewerUtils.checkNonRepliesAndCreateErrorMessage(vCommandResult);
            getDesktop().ShowError(this,
                "Failed to execute the command:\n" + errorMessage);
          } else {
            // Retrying node by node also repeats the storage checks for each node.
            for (int i = 0; i < targetList.length; ++i) {
              IssueSetNodeType(new NodeStatusInformation[] { targetList[i] }, pType);
            }
          }
        }
      }
    } catch (Exception ignore) {
      getDesktop().ShowError(this, "Could not issue the set node role command");
    }
  }

  /**
   * Issues the link-mode command for one scope. An empty target sends nothing. Replies carrying an
   * error result show the mapped message. No replies with non-recipients show the details from
   * checkNonRepliesAndCreateErrorMessage. Any exception shows a generic error.
   */
  protected void IssueUpdateDuplexSetting(String pScopeName, String pTarget, String pMode) {
    if (pTarget.length() == 0) {
      return;
    }
    try {
      ManageabilityClient vClient = getDesktop().getConnectionManager().getClient();
      ManageabilityCommandResult vCommandResult = vClient.IssueFPSetMiiCommand(pScopeName,
          pTarget, pMode);
      int vNumberOfReplies = vCommandResult.getNumberOfReplies();
      int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
      if (vNumberOfReplies > 0) {
        String vErrorResult = vCommandResult.getErrorResult();
        if (vErrorResult != null) {
          String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(
              vErrorResult);
          getDesktop().ShowError(this, vMappedCommandStatus);
        }
      } else if (vNumberOfNonRecipients > 0) {
        String errorMessage = ViewerUtils.checkNonRepliesAndCreateErrorMessage(vCommandResult);
            getDesktop().ShowError(this,
                "Failed to execute the command:\n" + errorMessage);
        
      }
    } catch (Exception e) {
      getDesktop().ShowError(this, "Could not issue the command");
    }
  }

  /**
   * Speed-and-duplex variant; here no replies with non-recipients show "Unknown command" instead
   * of details.
   */
  protected void IssueUpdateDuplexSetting(String pScopeName, String pTarget,
      String pSpeed, String pDuplex) {
    if (pTarget.length() == 0) {
      return;
    }
    try {
      ManageabilityClient vClient = getDesktop().getConnectionManager().getClient();
      ManageabilityCommandResult vCommandResult = vClient.IssueFPSetMiiCommand(pScopeName,
          pTarget, pSpeed, pDuplex);
      int vNumberOfReplies = vCommandResult.getNumberOfReplies();
      int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
      if (vNumberOfReplies > 0) {
        String vErrorResult = vCommandResult.getErrorResult();
        if (vErrorResult != null) {
          String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(
              vErrorResult);
          getDesktop().ShowError(this, vMappedCommandStatus);
        }
      } else if (vNumberOfNonRecipients > 0) {
        getDesktop().ShowError(this, "Unknown command");
      }
    } catch (Exception e) {
      getDesktop().ShowError(this, "Could not issue the command");
    }
  }

  /**
   * Adding the access type or role goes through this prompt frame rather than a long task. The
   * frame receives the nodes and this module.
   */
  private void getAccessNodeInfo(NodeStatusInformation[] pNodeStatusInfo) {
    FrameManager vMgr = getDesktop().getFrameManager();

    if (vMgr != null) {
      AccessNodePromptFrame vANPFrame = new AccessNodePromptFrame();
      if (vANPFrame != null) {
        vMgr.InstallFrame(vANPFrame);
        vANPFrame.setNodeList(pNodeStatusInfo, this);
        vANPFrame.show();
      }
    }
  }

  /**
   * Finds the row whose external IP text equals the connection's host string exactly and returns
   * that node's name. A host given as a name or in another form matches no row, and then "none" is
   * returned.
   */
  public String GetHostNodeName() {
    String vHost = getDesktop().getConnectionManager().getInfo().getHost();
    NodeStatusInformation vNodeStatusInformation;

    for (int i = 0; i < mTableModel.getNumRows(); i++) {
      vNodeStatusInformation = (NodeStatusInformation) mTableModel.getRecord(i);
      if (vNodeStatusInformation.getExternalIPAddress().equals(vHost)) {
        return vNodeStatusInformation.getNodeName();
      }
    }

    return "none";
  }

  /**
   * True only when at least one node is selected and every selected node's status equals pStatus,
   * ignoring case.
   */
  public boolean OnlyNodesInSelectionWithState(String pStatus) {
    NodeStatusInformation[] vNodeInfo = GetSelectedNodes();
    if (vNodeInfo == null) {
      return false;
    }
    for (int i = 0; i < vNodeInfo.length; i++) {
      if (vNodeInfo[i].getStatus().equalsIgnoreCase(pStatus) == false) {
        return false;
      }
    }
    return true;
  }

  /**
   * Same rule as OnlyNodesInSelectionWithState, applied to roles; the role is lowercased before
   * hasRole is asked.
   */
  final boolean SelectionContainsOnlyNodeRole(String pNodeRole) {
    NodeStatusInformation[] vNodeInfo = GetSelectedNodes();
    if (vNodeInfo == null) {
      return false;
    }
    pNodeRole = pNodeRole.toLowerCase();
    for (int i = 0; i < vNodeInfo.length; i++) {
      if (vNodeInfo[i].hasRole(pNodeRole) == false) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns pairs {systemID, name} flattened in selection order, for example {id1, n1, id2, n2},
   * or null when nothing is selected.
   */
  public String[] getTargetNodes() {
    NodeStatusInformation[] vSelectedNodes = GetSelectedNodes();
    if (vSelectedNodes == null) {
      return null;
    }
    String[] vNodeList = new String[vSelectedNodes.length * 2];
    for (int i = 0; i < vSelectedNodes.length; i++) {
      vNodeList[i * 2] = vSelectedNodes[i].getSystemID();
      vNodeList[i * 2 + 1] = vSelectedNodes[i].getNodeName();
    }
    return vNodeList;
  }

  /**
   * Defines the node table's columns in display order. Each column has a title, a width, a boolean
   * flag and an accessor; summed or averaged columns also get a summarizer for the summary row.
   * Saved column settings are loaded only after every column exists.
   */
  protected class NodeListModel extends BasicTableModel {
    /**
     * True shows capacities with FormatCapacity in its hexadecimal format; false shows plain
     * grouped digits via DECIMAL_FORMAT.
     */
    private boolean mFormatCapacities = true;

    public void setFormatCapacities(boolean pFormatCapacities) {
      mFormatCapacities = pFormatCapacities;
    }

    public NodeListModel() {
      this(ViewerUtils.isFieldVersion());
    }

    protected NodeListModel(boolean isViewerFieldVersion) {
      // Columns given vHide get the inverse of the field-version flag; "Time in State" gets the
      // opposite value.
      boolean vHide = !isViewerFieldVersion;
      AddColumn(new TableColumn("Info", new InfoDrawer(NodeListModule.this.getTable()), 5, vHide,
          new NodeListModuleInfoAccessor(this, NodeListModule.this)));
      AddColumn(new TableColumn("Name", 12, false, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          return ((NodeStatusInformation) pObj).getNodeName();
        }
      }));
      AddColumn(new TableColumn("SystemID", 12, true, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          return ((NodeStatusInformation) pObj).getSystemID();
        }
      }));
      AddColumn(new TableColumn("CubeID", 6, true, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          return new Integer(((NodeStatusInformation) pObj).getCubeID());
        }
      }));
      // "<no information>" becomes empty text; any other value is parsed as a long and shown as a
      // rate, and the summary row shows the average.
      AddColumn(new TableColumn("IO Load", 8, vHide, new FieldAccessor() {
        public Object getValue(Object pRow) {
          return formatValue(getRawValue(pRow));
        }

        public Object getRawValue(Object pRow) {
          NodeStatusInformation vNodeInfo = (NodeStatusInformation) pRow;
          return vNodeInfo.getIOLoad();
        }

        public Object formatValue(Object pValue) {
          if (((String) pValue).equalsIgnoreCase("<no information>")) {
            return "";
          } else {
            return ViewerUtils.toBytesPerSecond(Long.parseLong((String) pValue), 0);
          }
        }
      }, new StatLongSummarizer(StatLongSummarizer.AVERAGE)));
      AddColumn(new TableColumn("MirrorGroup", 8, true, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          return ((NodeStatusInformation) pObj).getMirrorGroup();
        }
      }));
      AddColumn(new TableColumn("Internal IP", 10, true, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          return ((NodeStatusInformation) pObj).getInternalIPAddress();
        }
      }));
      AddColumn(new TableColumn("External IP", 10, vHide, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          NodeStatusInformation vNode = (NodeStatusInformation) pObj;
          // "<no address>" is shown as "-".
          if (vNode.getExternalIPAddress().equals("<no address>")) {
            return "-";

          } else {
            return vNode.getExternalIPAddress();
          }
        }
      }));
      AddColumn(new TableColumn("NodeRoles", 12, false, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          String vRoles = ((NodeStatusInformation) pObj).getNodeRoles();
          // An empty role string is shown as the spare-node role constant.
          return (vRoles.equals("") ? NodeStatusInformation.kSPARE_NODE_ROLE : vRoles);
        }
      }));
      AddColumn(new TableColumn("Status", 4, false, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          return ((NodeStatusInformation) pObj).getStatus();
        }
      }));

      AddColumn(new TableColumn("Time in State", 8, !vHide,
          new NodeListModuleTimeInStateAccessor(this, NodeListModule.this)));

      // Negative capacities stand for no value and are shown as "-"; the summary row sums the raw
      // longs.
      AddColumn(new TableColumn("Total Raw Capacity", 8, true, new FieldAccessor() {
        public Object getValue(Object pRow) {
          return formatValue(getRawValue(pRow));
        }

        public Object getRawValue(Object pRow) {
          NodeStatusInformation nodeInfo = (NodeStatusInformation) pRow;
          return new Long(nodeInfo.getCapacityInformation().getTotalRawCapacity());
        }

        public Object formatValue(Object pValue) {
          long capacity = ((Long) pValue).longValue();
          if (capacity >= 0) {
            if (mFormatCapacities) {
              return FormatUtils.FormatCapacity(capacity, FormatUtils.sCAPACITY_FORMAT_HEXADECIMAL);
            } else {
              return DECIMAL_FORMAT.format(capacity);
            }
          } else {
            return "-";
          }
        }
      }, new StatLongSummarizer(StatLongSummarizer.SUM)));
      for (int i = 0; i < sSORTED_CAPACITY_COMPONENTS.length; ++i) {
        // final so that the anonymous accessors below can capture the key of this iteration.
        final String capacityComponentName = sSORTED_CAPACITY_COMPONENTS[i];
        String capacityComponentDisplayName = CapacityMessageMap.getInstance()
            .getMessage(capacityComponentName);
        AddColumn(new TableColumn(capacityComponentDisplayName, 8, true,
            new FieldAccessor() {
              public Object getValue(Object pRow) {
                return formatValue(getRawValue(pRow));
              }

              public Object getRawValue(Object pRow) {
                NodeStatusInformation nodeInfo = (NodeStatusInformation) pRow;
                return new Long(nodeInfo.getCapacityInformation().getValue(
                    capacityComponentName));
              }

              public Object formatValue(Object pValue) {
                long capacity = ((Long) pValue).longValue();
                if (capacity >= 0) {
                  if (mFormatCapacities) {
                    return FormatUtils.FormatCapacity(capacity, FormatUtils.sCAPACITY_FORMAT_HEXADECIMAL);
                  } else {
                    return DECIMAL_FORMAT.format(capacity);
                  }
                } else {
                  return "-";
                }
              }
            }, new StatLongSummarizer(StatLongSummarizer.SUM)));
        // For example, 42 is shown as "42 %" and a negative value as "-"; the summary row averages
        // the integers.
        AddColumn(new TableColumn(capacityComponentDisplayName + " %", 8, true,
            new FieldAccessor() {
              public Object getValue(Object pRow) {
                return formatValue(getRawValue(pRow));
              }

              public Object getRawValue(Object pRow) {
                NodeStatusInformation nodeInfo = (NodeStatusInformation) pRow;
                return new Integer(nodeInfo.getCapacityInformation().getPercentage(
                    capacityComponentName));
              }

              public Object formatValue(Object pValue) {
                int pct = ((Integer) pValue).intValue();
                if (pct >= 0) {
                  return new StringBuffer().append(pct).append(" %").toString();
                } else {
                  return "-";
                }
              }
            }, new StatIntegerSummarizer(StatLongSummarizer.AVERAGE)));
      }
      // -1 means unknown and is shown as "-"; 1234567 is shown as "1,234,567".
      AddColumn(new TableColumn(CapacityMessageMap.getInstance().getMessage(
              "used_object_count"), 8, true, new FieldAccessor() {
        public Object getValue(Object pRow) {
          return formatValue(getRawValue(pRow));
        }

        public Object getRawValue(Object pRow) {
          NodeStatusInformation nodeInfo = (NodeStatusInformation) pRow;
          return new Long(nodeInfo.getCapacityInformation().getValue(
              "used_object_count"));
        }

        public Object formatValue(Object pValue) {
          long count = ((Long) pValue).longValue();
          return (count != -1) ? DECIMAL_FORMAT.format(count) : "-";
        }
      }, new StatLongSummarizer(StatLongSummarizer.SUM)));
      AddColumn(new TableColumn("Free Object Count", 8, true, new FieldAccessor() {
        public Object getValue(Object pRow) {
          return formatValue(getRawValue(pRow));
        }

        public Object getRawValue(Object pRow) {
          NodeStatusInformation nodeInfo = (NodeStatusInformation) pRow;
          long used = nodeInfo.getCapacityInformation().getValue("used_object_count");
          long total = nodeInfo.getCapacityInformation().getValue("total_object_count");
          // Derived only when both counts are known; total 1000 and used 250 give 750. Otherwise
          // -1, which is shown as "-".
          if ((used != -1) && (total != -1)) {
            return new Long(total - used);
          }
          return new Long(-1);
        }

        public Object formatValue(Object pValue) {
          long count = ((Long) pValue).longValue();
          return (count != -1) ? DECIMAL_FORMAT.format(count) : "-";
        }
      }, new StatLongSummarizer(StatLongSummarizer.SUM)));      
      AddColumn(new TableColumn("Failures", 8, true, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          NodeStatusInformation vNodeInfo = (NodeStatusInformation) pObj;
          String vHealth = vNodeInfo.getFailures();
          // The access-role flag is passed along to change how the health vector is rendered.
          return CLIUtils.ReadableHealthVector(vHealth, vNodeInfo.hasAccessRole());
        }
      }));
      AddColumn(new TableColumn("GenCount", 6, true, new FieldAccessor() {
        public Object getValue(Object pRow) {
          return formatValue(getRawValue(pRow));
        }

        public Object getRawValue(Object pRow) {
          return new Long(((NodeStatusInformation) pRow).getNodeParamsOverallGenCount());
        }

        // Shown unchanged, as the raw Long.
        public Object formatValue(Object pValue) {
          return pValue;
        }
      }));
      AddColumn(new TableColumn("CPU Load", 8, true, new FieldAccessor() {
        public Object getValue(Object pRow) {
          return formatValue(getRawValue(pRow));
        }

        public Object getRawValue(Object pRow) {
          NodeStatusInformation vNodeInfo = (NodeStatusInformation) pRow;
          return vNodeInfo.getLoad();
        }

        public Object formatValue(Object pValue) {
          if (((String) pValue).equalsIgnoreCase("<no information>")) {
            return "";
          } else {
            // For example "37" is shown as "37%"; "<no information>" is shown as empty text.
            return new StringBuffer().append(pValue).append("%").toString();
          }
        }
      }, new StatIntegerSummarizer(StatLongSummarizer.AVERAGE)));
      AddColumn(new TableColumn("Max IO Load", 8, true, new FieldAccessor() {
        public Object getValue(Object pRow) {
          return formatValue(getRawValue(pRow));
        }

        public Object getRawValue(Object pRow) {
          NodeStatusInformation vNodeInfo = (NodeStatusInformation) pRow;
          return vNodeInfo.getMaxIOLoad();
        }

        public Object formatValue(Object pValue) {
          if (((String) pValue).equalsIgnoreCase("<no information>")) {
            return "";
          } else {
            return ViewerUtils.toBytesPerSecond(Long.parseLong((String) pValue), 0);
          }
        }
      }, new StatLongSummarizer(StatLongSummarizer.AVERAGE)));
      AddColumn(new TableColumn("Datagram Port", 8, true, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          NodeStatusInformation vNodeInfo = (NodeStatusInformation) pObj;
          // Both port columns show "<no information>" as empty text.
          if (vNodeInfo.getDatagramPort().equalsIgnoreCase("<no information>")) {
            return "";
          } else {
            return vNodeInfo.getDatagramPort();
          }
        }
      }));
      AddColumn(new TableColumn("Stream Port", 8, true, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          NodeStatusInformation vNodeInfo = (NodeStatusInformation) pObj;
          if (vNodeInfo.getStreamPort().equalsIgnoreCase("<no information>")) {
            return "";
          } else {
            return vNodeInfo.getStreamPort();
          }
        }
      }));
      AddColumn(new TableColumn("Software Version", 10, vHide, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          return ((NodeStatusInformation) pObj).getSoftwareVersion();
        }
      }));
      AddColumn(new TableColumn("Power Status", 10, vHide, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          return ((NodeStatusInformation) pObj).getPowerStatus();
        }
      }));
      AddColumn(new TableColumn("Patch Version", 10, vHide, new BasicFieldAccessor() {
        public Object getValue(Object pObj) {
          String patchVersion = ((NodeStatusInformation) pObj).getPatchVersion();
          // null is shown as "N/A", an empty string as "-".
          if (patchVersion == null) {
            return "N/A";
          } else if (patchVersion.equals("")) {
            return "-";
          } else {
            return patchVersion;
          }
        }
      }));
      // Settings are keyed by the lowercased short class name of the module.
      loadColumnSettings(ViewerUtils.getShortClassName(NodeListModule.this)
          .toLowerCase());
    }
  }

  /**
   * Menu action for one node type. After an OK/Cancel warning, "access" opens the access-node
   * prompt frame for the selection; any other type runs SetNodeTypeTask under a wait dialog. The
   * label keeps its capitalization while the stored type is lowercased.
   */
  static class SetNodeTypeAction extends AbstractAction {
    private String mNodeType;

    private String mWarningMessage;
    private final NodeListModule module;

    public SetNodeTypeAction(NodeListModule module, String pType, String pWarningMessage) {
      super(pType);
      this.module = module;
      mNodeType = pType.toLowerCase();
      mWarningMessage = pWarningMessage;
    }

    public void actionPerformed(ActionEvent pEvent) {
      if (AnalyzerDialog.showConfirmDialog(module.getDesktop().getDesktopComponent(),
          mWarningMessage, "Warning", JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION) {
        return;
      }
      if (mNodeType.equalsIgnoreCase("access")) {
        module.getAccessNodeInfo(module.GetSelectedNodes());

      } else {
        AnalyzerDialog.PleaseWait(module.getDesktop().getDesktopComponent(), module.new SetNodeTypeTask(mNodeType),
            1, false);
      }
    }
  }

  /**
   * Menu action that adds or removes one role after an OK/Cancel warning. Adding "access" opens
   * the access-node prompt frame. Removing "access" asks for a second confirmation when
   * IsLastAccessNode reports the last access role would go. Every other case runs SetNodeRoleTask
   * under a wait dialog.
   */
  static class SetNodeRoleAction extends AbstractAction {
    private String mNodeRole;

    private String mWarningMessage;

    private boolean mIsAddAction;
    private final NodeListModule module;

    public SetNodeRoleAction(NodeListModule module, boolean isAddAction, String pRole,
        String pWarningMessage) {
      super(pRole);
      this.module = module;
      mNodeRole = pRole.toLowerCase();
      mWarningMessage = pWarningMessage;
      mIsAddAction = isAddAction;
    }

    public void actionPerformed(ActionEvent pEvent) {
      if (AnalyzerDialog.showConfirmDialog(module.getDesktop().getDesktopComponent(),
          mWarningMessage, "Warning", JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION) {
        return;
      }

      if (mIsAddAction && mNodeRole.equalsIgnoreCase("access")) {
        module.getAccessNodeInfo(module.GetSelectedNodes());
      } else {
        if (((mIsAddAction == false) && (mNodeRole.equalsIgnoreCase("access")))) {
          NodeStatusInformation[] vNodeStatusInformation = module.GetSelectedNodes();
          // Collects the selected node names for the last-access-role check.
          String[] vNodeList = new String[vNodeStatusInformation.length];
          for (int i = 0; i < vNodeStatusInformation.length; ++i) {
            vNodeList[i] = vNodeStatusInformation[i].getNodeName();
          }
          if (CLISetNodeRoleFunction.IsLastAccessNode(module.getDesktop()
              .getConnectionManager().getClient(), vNodeList)) {
            if (!AnalyzerDialog
                .Warning(
                    module.getDesktop().getDesktopComponent(),
                    "You are about to remove the last access role.\nAre you sure you want to continue?")) {
              return;
            }
          }
        }
        AnalyzerDialog.PleaseWait(module.getDesktop().getDesktopComponent(), module.new SetNodeRoleTask(
            mIsAddAction, mNodeRole), 1, false);
      }
    }
  }

  /**
   * Sends the identify command with "on" or "off" to each selected node by name. Replies go only
   * to the debug log; a failure for one node shows an error and the loop continues.
   */
  static class IdentifyNodeAction extends AbstractAction {
    private String mParam;
    private final NodeListModule module;

    public IdentifyNodeAction(NodeListModule module, String pParam) {
      super(pParam);
      this.module = module;
      mParam = pParam;
    }

    public void actionPerformed(ActionEvent pIgnore) {
      ConnectionManager connectionManager = module.getDesktop().getConnectionManager();
      ManageabilityClient manageabilityClient = connectionManager.getClient();
      NodeStatusInformation[] vInfo = module.GetSelectedNodes();

      for (int i = 0; i < vInfo.length; i++) {
        String vNodeName = vInfo[i].getNodeName();
        try {
          ManageabilityCommandResult vResult = manageabilityClient.IssueIdentifyCommand(
              vNodeName, mParam.toLowerCase());
          if (vResult != null) {
            int vReplies = vResult.getNumberOfReplies();
            for (int j = 0; j < vReplies; j++) {
              ManageabilityCommandReply vReply = vResult.getReply(j);
              if (vReply != null) {
                ViewerUtils.Debug(vReply.getXML());
              }
            }
          }
        } catch (Exception ignore) {
          module.getDesktop().ShowError(
            module,
              new StringBuffer().append("Could not identify ").append(vNodeName)
                  .toString());
        }
      }
    }
  }

  /**
   * Opens the device list for every selected node.
   */
  static class DeviceListAction extends AbstractAction {
    private final NodeListModule module;

    public DeviceListAction(NodeListModule module) {
      super("Devices");
      this.module = module;
    }

    public void actionPerformed(ActionEvent pEvent) {
      module.ShowDeviceList();
    }
  }

  /**
   * Software restart; also used for the "Start" entry that applies to offline nodes.
   */
  static class RestartFPAction extends AbstractAction {
    private final NodeListModule module;

    public RestartFPAction(NodeListModule module) {
      super("CentraStar SW");
      this.module = module;
    }

    public void actionPerformed(ActionEvent pIgnore) {
      module.ManipulateNode("restart_filepool");
    }
  }

  static class ShutdownFPAction extends AbstractAction {
    private final NodeListModule module;

    public ShutdownFPAction(NodeListModule module) {
      super("CentraStar SW");
      this.module = module;
    }

    public void actionPerformed(ActionEvent pIgnore) {
      module.ManipulateNode("shutdown_filepool");
    }
  }

  static class RestartNodeAction extends AbstractAction {
    private final NodeListModule module;

    public RestartNodeAction(NodeListModule module) {
      super("Platform OS");
      this.module = module;
    }

    public void actionPerformed(ActionEvent pIgnore) {
      module.ManipulateNode("restart_node");
    }
  }

  static class ShutdownNodeAction extends AbstractAction {
    private final NodeListModule module;

    public ShutdownNodeAction(NodeListModule module) {
      super("Platform OS");
      this.module = module;
    }

    public void actionPerformed(ActionEvent pIgnore) {
      module.ManipulateNode("shutdown_node");
    }
  }

  /**
   * Label comes from getLogLevelString, so the level must be known to ApiUtils.getTypeName.
   */
  static class LoggingAction extends AbstractAction {
    private final int mLevel;

    private final NodeListModule module;

    public LoggingAction(NodeListModule module, int pLevel) {
      super(getLogLevelString(pLevel));
      this.module = module;
      mLevel = pLevel;
    }

    public void actionPerformed(ActionEvent pEvent) {
      module.ShowNodeLogWindow(mLevel);
    }
  }

  /**
   * Holds either a single mode (the "Auto" entry) or a speed and duplex letter; the unused fields
   * stay null. The task chooses the SetDuplexSetting overload by whether mMode is null.
   */
  static class DuplexAction extends AbstractAction {
    String mMode;

    String mSpeed;

    String mDuplex;
    private final NodeListModule module;

    public DuplexAction(NodeListModule module, String pSettingLabel, String pMode) {
      super(pSettingLabel);
      this.module = module;
      mMode = null;
      mSpeed = null;
      mDuplex = null;
      mMode = pMode;
    }

    public DuplexAction(NodeListModule module, String pSettingLabel, String pSpeed,
        String pDuplex) {
      super(pSettingLabel);
      this.module = module;
      mMode = null;
      mSpeed = null;
      mDuplex = null;
      mSpeed = pSpeed;
      mDuplex = pDuplex;
    }    
    
    public void actionPerformed(ActionEvent pEvent) {
      // Runs the change under a wait dialog; the task instance reads this action's fields.
      AnalyzerDialog.PleaseWait(module.getDesktop().getDesktopComponent(), new SetDuplexSettingTask(),
          1, false);
    }

    /**
     * An inner class of DuplexAction, so that LongRunningTask can read mMode, mSpeed and mDuplex
     * of the action that created it.
     */
    public class SetDuplexSettingTask extends BasicLongTask {
      public SetDuplexSettingTask() {
        mLength = 0;
        mCurrentTask = "Setting eth2 link speed";
      }

      public Object getTask() {
        return new LongRunningTask();
      }

      private class LongRunningTask {
        public LongRunningTask() {
          if (mMode != null) {
            module.SetDuplexSetting(mMode);
          } else {
            module.SetDuplexSetting(mSpeed, mDuplex);
          }
          // Set after the commands return, including when SetDuplexSetting has shown an error.
          mIsDone = true;
        }
      }
    }
  }
}
