/*
 * Shows, for each cube of the connected cluster, whether an ATS was detected, and lets the user
 * redetect ATS or enable it on one cube or on all cubes from a popup menu. The constructor builds
 * the table and popup, then calls PerformCommand. getUpdateThread supplies an Updater that queries
 * the cluster off the Swing thread and passes the result back with invokeLater.
 * HandleCommandResult parses the reply XML into ATSInformation records that fill
 * ATSListTableModel. The enable and redetect actions issue their commands on the Swing event
 * thread that runs the action, report the outcome in a dialog and then call PerformCommand again.
 */
package com.garvonor.analyzer;

import com.emc.centera.util.ArrayUtils;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.ATSInformation;
import com.garvonor.remote.api.HasRedundantPowerSupplyReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

public class ATSListModule extends BasicDesktopModule
{
public ATSListModule(AnalyzerDesktop pDesktop)
{
  super(pDesktop);
  setTitle("ATS state for: "+pDesktop.getConnectionManager().getClusterName());
  // Init runs before PerformCommand so the table, its popup menu and its selection mode are in
  // place first.
  Init();
  PerformCommand();
}

protected void Init()
{
  super.Init();
  // Install popup menu
  ATSListPopupMenu vPopup = new ATSListPopupMenu(this,"ATSList",this);
  // The popup is built from the module's three Action fields, which are already assigned here
  // because instance field initializers run before the constructor body. Single-line selection
  // keeps getSelectedCube tied to exactly one row.
  getTable().setPopupMenu(vPopup);
  // Set single line selection
  getTable().setSingleLineSelection();
  // Set the initial prefered size of this module
  setPreferredSize(new Dimension(425,300));
}

public Thread getUpdateThread()
{
  // Returns a new Updater on every call, because a Java Thread can be started only once.
  return new Updater(this);
}

public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pStackTrace)
{
  try  {
    // With no table there is nothing to fill, so the reply is dropped.
    ObneroListTable vTable = (ObneroListTable)getTable();
    if (vTable==null) return;
    // Detach the data source while refilling
    vTable.getDataView().setDataSource(null);
    // Clear table
    mTableModel.Clear();
    // Fill table with values
    HasRedundantPowerSupplyReply vReply = new HasRedundantPowerSupplyReply(pSystemID,pXml);
    // Adds one row per cube in the reply, in reply order. A reply with zero cubes leaves the table
    // empty.
    for(int vIndex=0;vIndex<vReply.getNumberOfCubes();vIndex++)
    {
      mTableModel.AddRecord(vReply.getCubeATSInformation(vIndex));
    }
    // Attach the data source again
    vTable.getDataView().setDataSource(mTableModel);
    // Warn when command failed.
    String vOK = vReply.getCommandStatus();
    // The table is refilled with whatever cubes the reply holds even when its status is not OK.
    // The status text itself then becomes the error message.
    if (!vOK.equalsIgnoreCase("OK")){
      JOptionPane.showMessageDialog(null,vOK,"Error",JOptionPane.ERROR_MESSAGE);
    }
  }
  catch(Exception exception)
  {
      // Any parse or table error is passed only to ViewerUtils.Debug and does not reach the
      // caller.
      ViewerUtils.Debug(exception);
  }
}

public BasicTableModel getTableModel()
{
  // Creates the model lazily on first call. HandleCommandResult, getSelectedCube and EnableATS
  // read mTableModel directly, so they rely on it having been created here first.
  if (mTableModel==null)
    mTableModel = new ATSListTableModel();
  return mTableModel;
}

/** getSelectedCube - return the selected cube or null if no cube was selected
  * @return selected cube info
  */
public ATSInformation getSelectedCube()
{
  // getSelectedRow gives -1 when nothing is selected. Otherwise the view row is mapped to a model
  // index with getDataRow before the record is read.
  int vIdx = getTable().getSelectedRow();
  if (vIdx!=-1)
    {
    vIdx = getTable().getDataRow(vIdx);
    return (ATSInformation)mTableModel.getRecord(vIdx);
    }
  return null;
}

private static class ATSListTableModel extends BasicTableModel {
  public ATSListTableModel() {
    // Each column reads its value from an ATSInformation record through an accessor, so the model
    // stores the reply objects themselves.
    AddColumn(new TableColumn("Cube",6,false,new BasicFieldAccessor()
    {
      public Object getValue(Object pObj)
      {
        return ((ATSInformation)pObj).getCubeId();
      }
    }));

    AddColumn(new TableColumn("ATS",12,false,new BasicFieldAccessor()
    {
      public Object getValue(Object pObj)
      {
        String vATSPresent =((ATSInformation)pObj).getATSDetected();
        // Only the text "true", in any letter case, shows as "Present". Every other value, for
        // example "false" or "unknown", shows as "Not present".
        return (vATSPresent.equalsIgnoreCase("true")) ? "Present" : "Not present";
      }
    }));
  }
}

static class Updater extends Thread {

  final ATSListModule module;
  
  public Updater(ATSListModule module)
  {
    super("ATSListUpdater");
    this.module = module;
  }
  public void run()
  {
    // Runs on its own thread, so the blocking client call does not hold up the Swing thread.
    ConnectionManager vMgr = module.getDesktop().getConnectionManager();
    ManageabilityClient vClient = vMgr.getClient();
    try  {
      final ManageabilityCommandResult vResult = vClient.IssueHasRedundantPowerSupplyCommand();
      // Results are handed to the Swing thread only when at least one reply came back. Zero
      // replies and any exception both end in FatalCommand.
      if (vResult.getNumberOfReplies()>0)
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            try  {
              module.HandleCommandResults(vResult);
              }
            finally
              {
                // The finally block re-allows PerformCommand even if handling the results throws.
                module.setAllowPerform(true);
              }
          }
        });
      }
      else
      {
        module.FatalCommand();
      }
    }
    catch (Exception exc)
    {
      module.FatalCommand();
    }
  }
}

static class EnableATSAction extends AbstractAction {
  
  /**
   * true makes the action enable ATS on every row of the table; false limits it to the selected
   * cube.
   */
  boolean mGlobalEnable;
  
  private final ATSListModule module;
  
  public EnableATSAction(ATSListModule module, String pTitle, boolean pGlobalEnable)
  {
    super(pTitle);
    this.module = module;
    mGlobalEnable = false;
    mGlobalEnable = pGlobalEnable;
  }
    
  public void actionPerformed(ActionEvent pEvent)
  {
    module.EnableATS(mGlobalEnable);
  }
}
/**
 * Sorts each cube into skipped, succeeded or failed, then shows one summary dialog. For example,
 * with cubes 1 (ATS already detected), 2 (command OK) and 3 (command fails), the dialog lists 2 as
 * enabled, 3 as failed and 1 as skipped, on three lines. When no cube is handled, it shows "No
 * action taken."
 */
private void EnableATS(boolean pGlobalEnable)
{
  ArrayList vSuccessList = new ArrayList();
  ArrayList vSkippedList = new ArrayList();
  ArrayList vFailureList = new ArrayList();
  
  if(pGlobalEnable)
  {
    int vNumberOfRows = getTable().getNumRows();
    
    // Walks the rows in view order and maps each one to its model record, so every listed cube is
    // visited once.
    for(int vRowNum=0;vRowNum<vNumberOfRows;vRowNum++)
    {
      int vModelIndex = getTable().getDataRow(vRowNum);
      ATSInformation vCubeToEnable = (ATSInformation)mTableModel.getRecord(vModelIndex);
      if (vCubeToEnable!=null)
      {
        EnableCubeATS(vCubeToEnable,vSkippedList,vSuccessList,vFailureList);
      }
    }
  }
  else
  {
    ATSInformation vCubeToEnable = getSelectedCube();
    if (vCubeToEnable!=null)
    {
      EnableCubeATS(vCubeToEnable,vSkippedList,vSuccessList,vFailureList);
    }
  }
  
  // Create status list to display
  ArrayList vStatusList = new ArrayList();
  
  if (vSuccessList.size()>0)
    vStatusList.add("Enabled ATS on cube(s): "+ArrayUtils.ArrayToString(vSuccessList.toArray(),","));
  if (vFailureList.size()>0)
    vStatusList.add("Failed ATS enable on cube(s): "+ArrayUtils.ArrayToString(vFailureList.toArray(),","));
  if (vSkippedList.size()>0)
    vStatusList.add("Skipped ATS enable on cube(s): "+ArrayUtils.ArrayToString(vSkippedList.toArray(),","));
    
  String vStatus = (vStatusList.size()>0) ?  ArrayUtils.ArrayToString(vStatusList.toArray(),"\n") : "No action taken.";  
  JOptionPane.showInternalMessageDialog(getDesktop().getDesktopComponent(),vStatus);
    
  // Re-queries the cluster so that the table reflects the changes just made.
  PerformCommand();
}

/** EnableCubeATS - enable ATS on a single cube
  */
private void EnableCubeATS(ATSInformation pCubeATSInfo,ArrayList pSkippedList, ArrayList pSuccessList, ArrayList pFailureList)
{
  // A cube whose ATS is already detected is skipped and no command is sent for it.
  if(pCubeATSInfo.getATSDetected().equalsIgnoreCase("true"))
  {
    pSkippedList.add(pCubeATSInfo.getCubeId());
  }
  else
  {
    try{
      ConnectionManager vMgr = getDesktop().getConnectionManager();
      ManageabilityClient vClient = vMgr.getClient();
      ManageabilityCommandResult vResult = vClient.IssueForceRedundantPowerSupplyCommand(pCubeATSInfo.getCubeId());
      if (vResult.getNumberOfReplies()>0)
      {
        // Only the first reply is checked. Its status must equal OK, ignoring case, for the cube
        // to count as enabled.
        ManageabilityCommandReply vReply = vResult.getReply(0);
        if (vReply.getCommandStatus().equalsIgnoreCase("OK"))
          pSuccessList.add(pCubeATSInfo.getCubeId());
        else
          pFailureList.add(pCubeATSInfo.getCubeId());
      }
      else
      {
        pFailureList.add(pCubeATSInfo.getCubeId());
      }
    }
    catch(ManageabilityClientException vMCE)
    {
      pFailureList.add(pCubeATSInfo.getCubeId());
      ViewerUtils.Debug(vMCE);    
    }
  }
}

static class RedetectATSAction extends AbstractAction
{
  private final ATSListModule module;
  
  public RedetectATSAction(ATSListModule module)
  {
    super("Redetect cluster ATS");
    this.module = module;
  }

  public void actionPerformed(ActionEvent pEvent)
  {  
    module.RedetectATS();
  }
}

private void RedetectATS()
  {
    String vStatus = "";
    
    try {
      ConnectionManager vMgr = getDesktop().getConnectionManager();
      ManageabilityClient vClient = vMgr.getClient();
      ManageabilityCommandResult vResult = vClient.IssueRedetectRedundantPowerSupplyCommand();
    
      int vOK=0,vFailed=0;
        
      // Counts OK and non-OK replies over every reply in the result.
      for(int vReplyIndex=0;vReplyIndex<vResult.getNumberOfReplies();vReplyIndex++)
      {
        ManageabilityCommandReply vReply = vResult.getReply(vReplyIndex);
        if (vReply.getCommandStatus().equalsIgnoreCase("OK"))
          vOK++;
        else
          vFailed++;
      }
      // Zero replies means no response. Any non-OK reply marks the whole redetection as failed.
      // For example, 3 OK and 1 failed gives "try again later", while 4 OK gives success.
      if(vOK==0 && vFailed==0)
          vStatus = "Error: ATS redetection failed, no response from Centera.";
      else
        if(vFailed==0)
          vStatus = "ATS redetection succeeded.";
        else
          vStatus = "Error: ATS redetection failed, try again later.";
    }
    catch(ManageabilityClientException vMCE)
    {
      vStatus = "Error: ATS redetection failed.  Check connection to Centera.";
      ViewerUtils.Debug(vMCE);
    }
    
    // Status dialog
    JOptionPane.showInternalMessageDialog(getDesktop().getDesktopComponent(),vStatus);
  
    PerformCommand();
  }


private static class ATSListPopupMenu extends BasicPopupMenu
{

  /**
   * Position of the single-cube enable item, captured right after it is added, so that
   * popupMenuWillBecomeVisible can toggle it.
   */
  int mEnableSingleMenuItemIndex;

  private final ATSListModule module;
  
public ATSListPopupMenu(ATSListModule module,String pPopup, ATSListModule pModule)
{
  super(pPopup,pModule);
  this.module = module;
  mEnableSingleMenuItemIndex = 0;
  InitUi();
}

private void InitUi()
{
  AddMenuItemToPopup(module.mRedetectATSAction,    "Redetect ATS on all cubes");
  AddMenuItemToPopup(module.mEnableSingleATSAction,"Enable ATS on a cube");
    mEnableSingleMenuItemIndex = getLastAddedItemIndex();
  AddMenuItemToPopup(module.mEnableAllATSAction,   "Enable ATS on all cubes");

  CompleteMenu();
}

/**
 * Enables the single-cube item only when a cube is selected and its ATS is not yet detected, which
 * matches the skip rule in EnableCubeATS.
 */
public void popupMenuWillBecomeVisible(PopupMenuEvent pEvent)
{
  ATSInformation vResult = module.getSelectedCube();
  if (vResult==null)
    getMenuItem(mEnableSingleMenuItemIndex).setEnabled(false);
  else
    if(vResult.getATSDetected().equalsIgnoreCase("true"))
      getMenuItem(mEnableSingleMenuItemIndex).setEnabled(false);
    else
      getMenuItem(mEnableSingleMenuItemIndex).setEnabled(true);
}
}

/* DATA */

private ATSListTableModel mTableModel;

/**
 * Assigned after super(pDesktop) returns but before Init runs in the constructor, so
 * ATSListPopupMenu receives non-null actions.
 */
private final Action mEnableSingleATSAction = new EnableATSAction(this,"Enable Cube ATS",false);
private final Action mEnableAllATSAction = new EnableATSAction(this,"Enable Cluster ATS",true);
private final Action mRedetectATSAction = new RedetectATSAction(this);

}
