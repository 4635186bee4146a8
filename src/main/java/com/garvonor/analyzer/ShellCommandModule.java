/*
 * Runs a shell command on remote systems and shows each system's name and output as rows of a
 * two-column table. The short constructor targets every system id with "*". Both constructors
 * store the target and command, build the table and call PerformCommand. The Updater thread issues
 * the command through ViewerUtils.IssueGenericCommand. Then, on the Swing event thread, it clears
 * the model, feeds the result to HandleCommandResults and restyles the table with FormatTable.
 * HandleCommandResult only appends, so that clear is what keeps old output from piling up.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShellCommandReply;
import com.garvonor.remote.api.ShellCommandResult;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.util.JCListenerList;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class ShellCommandModule extends BasicDesktopModule {

  ShellCommandTableModel mTableModel;
  private String mTargetValue = null; // e.g. "*"
  private String mTargetType = null; // e.g. "systemid"
  private String mCommandType = null; // shell command type
  private String mCommandContents = null; // shell command argument

  public ShellCommandModule(AnalyzerDesktop pDesktop, String pCommandType, String pCommandContents) {
    this(pDesktop, "systemid", "*", pCommandType, pCommandContents);
  }

  public ShellCommandModule(AnalyzerDesktop pDesktop, String pTargetType, String pTargetValue, String pCommandType, String pCommandContents) {
    super(pDesktop);
    mTargetType = pTargetType;
    mTargetValue = pTargetValue;
    mCommandContents = pCommandContents;
    mCommandType = pCommandType;
    Init();
    PerformCommand();
  }

  protected void Init() {
    super.Init();
    getTable().setSingleLineSelection();
    setPreferredSize(new Dimension(600, 300));
  }

  public Thread getUpdateThread() {
    return new Updater(this);
  }

  /**
   * Adds one record per shell result in the reply. A reply error is shown in a dialog after the
   * records are added, and any exception is reported through the desktop's ShowError.
   */
  public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pStackTrace) {
    try {
      ShellCommandReply vReply = new ShellCommandReply(pSystemID, pXml);
      for (int i = 0; i < vReply.getNumberOfResults(); i++) {
	ShellCommandResult vResult = vReply.getResult(i);
	mTableModel.AddRecord(vResult);
      }
      String vError = vReply.getError();
      if (vError != null) {
	JOptionPane.showMessageDialog(null, vError, "Error", JOptionPane.ERROR_MESSAGE);
      }
    } catch (Exception exception) {
      getDesktop().ShowError(this, "ShellCommandModule: HandleCommandResult()", exception);
    }
  }

  /**
   * Gives both columns and every current row the fixed pixel value 33001. It applies a bold
   * 12-point Courier font by reusing each row's first-cell style for both of its cells. It must
   * run after the rows are loaded, since only existing rows are styled.
   */
  final void FormatTable() {
    ObneroListTable vTable = (ObneroListTable)getTable();
    if (vTable == null) {
      return;
    }
    vTable.setPixelWidth(0, 33001);
    vTable.setPixelWidth(1, 33001);
    for (int vRow = 0; vRow < getTable().getNumRows(); vRow++) {
      vTable.setPixelHeight(vRow, 33001);
      CellStyleModel vStyle = vTable.getCellStyle(vRow, 0);
      vStyle.setFont(new Font("Courier", Font.BOLD, 12));
      vTable.setCellStyle(vRow, 0, vStyle);
      vTable.setCellStyle(vRow, 1, vStyle);
    }
  }

  public BasicTableModel getTableModel() {
    // mTableModel stays null until this first call, and the Updater reads that field directly.
    if (mTableModel == null) {
      mTableModel = new ShellCommandTableModel();
    }
    return mTableModel;
  }

  class ShellCommandTableModel extends BasicTableModel {
    public ShellCommandTableModel() {
      AddColumn(new TableColumn("Node", 10, false, new BasicFieldAccessor() {
	public Object getValue(Object pObj) {
	  return ((ShellCommandResult)pObj).getSystemName();
	}
      }));
      AddColumn(new TableColumn("Result", 40, false, new BasicFieldAccessor() {
	public Object getValue(Object pObj) {
	  return ((ShellCommandResult)pObj).getResult();
	}
      }));
    }
  }

  static class Updater extends Thread {
    final ShellCommandModule module;

    public Updater(ShellCommandModule module) {
      super("ShellCommandUpdater");
      this.module = module;
    }

    public void run() {
      ConnectionManager vMgr = module.getDesktop().getConnectionManager();
      String vScopeName = module.mTargetType;
      String vScopeValue = module.mTargetValue;
      // Both target fields must be non-null here, since they are compared before the try block.
      if (!ViewerUtils.isFieldVersion() && vScopeName.equalsIgnoreCase("systemid") && vScopeValue.equalsIgnoreCase("*")) {
	vScopeName = "type"; // outside the field version, limit an all-systems command to FrontEnd nodes
	vScopeValue = "FrontEnd";
      }
      try {
	final ManageabilityCommandResult vResult = ViewerUtils.IssueGenericCommand(vMgr, vScopeName, vScopeValue, module.mCommandType, module.mCommandContents);
	SwingUtilities.invokeLater(new Runnable() {
	  public void run() {
	    try {
	      ObneroListTable vTable = (ObneroListTable)module.getTable();
	      if (vTable == null) {
		return;
	      }
	      // Binds the model to the view only on the first run; later runs reuse that binding.
	      if (vTable.getDataView().getDataSource() == null) {
		vTable.getDataView().setDataSource(module.getTableModel());
	      }
	      // Listeners are detached during the clear and the refill so they are not notified of
	      // each change. They are put back before FormatTable styles the new rows.
	      JCListenerList vListeners = module.mTableModel.getListeners();
	      module.mTableModel.setListeners(null);
	      module.mTableModel.Clear();
	      module.HandleCommandResults(vResult);
	      module.mTableModel.setListeners(vListeners);
	      module.FormatTable();
	    } finally {
	      module.setAllowPerform(true);
	    }
	  }
	});
      } catch (Exception exc) {
	module.FatalCommand();
      }
    }
  }

}
