/*
 * Lists the services of one system in a table, filled from a remote get-service-list command. The
 * constructor stores the system id, builds the table through Init and then calls PerformCommand.
 * An Updater thread issues the command through the desktop's connection manager and hands the
 * result to HandleCommandResults on the Swing event thread. The per-reply HandleCommandResult then
 * rebuilds the table model from the reply's service entries. getSelectedService maps the current
 * table selection back to its ServiceStatusInformation record.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableCellLimiter;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.analyzer.ui.TableContentResizer;
import com.garvonor.remote.api.GetServiceListCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ServiceStatusInformation;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class ServiceListModule extends BasicDesktopModule {

  private ServicesTableModel mTableModel;
  private String mSystemId = null;

  public ServiceListModule(AnalyzerDesktop pDesktop, String pSystemId, String pNodeName) {
    super(pDesktop);
    mSystemId = pSystemId;
    setTitle("ServiceList for " + pNodeName);
    Init();
    PerformCommand();
  }

  protected void Init() {
    super.Init();
    // The popup is attached before the null check, so getTable must already return a table here.
    BasicPopupMenu vPopup = new BasicPopupMenu("Edit", this);
    getTable().setPopupMenu(vPopup);
    // The limiter and the content resizer get the same 50 and Integer.MAX_VALUE bounds. Neither
    // these listeners nor the preferred size are set when getTable returns null.
    TableCellLimiter vLimitListener = new TableCellLimiter(50, Integer.MAX_VALUE);
    ObneroListTable vTable = (ObneroListTable)getTable();
    if (vTable == null) {
      return;
    }
    vTable.addResizeCellListener(vLimitListener);
    vTable.addResizeCellMotionListener(vLimitListener);
    TableContentResizer vResizer = new TableContentResizer(vTable, 50, Integer.MAX_VALUE);
    vTable.addComponentListener(vResizer);
    setPreferredSize(new Dimension(700, 250));
  }

  public Thread getUpdateThread() {
    return new Updater(this);
  }

  public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pStackTrace) {
    try {
      ObneroListTable vTable = (ObneroListTable)getTable();
      if (vTable == null) {
	return;
      }
      // The view is unbound from the model while the model is cleared and refilled, then bound
      // again, so each reply replaces the previous rows.
      vTable.getDataView().setDataSource(null);
      mTableModel.Clear();
      GetServiceListCommandReply vReply = new GetServiceListCommandReply(pSystemID, pXml);
      for (int i = 0; i < vReply.getNumberOfServices(); i++) {
	ServiceStatusInformation vStatus = vReply.getServiceStatusInformation(i);
	mTableModel.AddRecord(vStatus);
      }
      vTable.getDataView().setDataSource(mTableModel);
      String vError = vReply.getError();
      // A reply error is reported after any services it carried have been shown. Other failures
      // only go to ViewerUtils.Debug.
      if (vError != null) {
	JOptionPane.showMessageDialog(null, vError, "Error", JOptionPane.ERROR_MESSAGE);
      }
    } catch (Exception exception) {
      ViewerUtils.Debug(exception);
    }
  }

  public BasicTableModel getTableModel() {
    // Created lazily, so mTableModel stays null until the first call. HandleCommandResult and
    // getSelectedService depend on that call having happened.
    if (mTableModel == null) {
      mTableModel = new ServicesTableModel();
    }
    return mTableModel;
  }

  public ServiceStatusInformation getSelectedService() {
    int vIdx = getTable().getSelectedRow();
    // A value of -1 means no selection and gives null. Otherwise the view row is translated
    // through getDataRow into the model's record index.
    if (vIdx != -1) {
      int vData = getTable().getDataRow(vIdx);
      return (ServiceStatusInformation)mTableModel.getRecord(vData);
    }
    return null;
  }

  private static class ServicesTableModel extends BasicTableModel {
    public ServicesTableModel() {
      // Every accessor casts its record to ServiceStatusInformation, so only such records may be
      // added.
      AddColumn(new TableColumn("Service", 20, false, new BasicFieldAccessor() {
	public Object getValue(Object pObj) {
	  return ((ServiceStatusInformation)pObj).getServiceId();
	}
      }));
      AddColumn(new TableColumn("GenCount", 10, false, new BasicFieldAccessor() {
	public Object getValue(Object pObj) {
	  return new Long(((ServiceStatusInformation)pObj).getServiceGenCount());
	}
      }));
      AddColumn(new TableColumn("Status", 20, false, new BasicFieldAccessor() {
	public Object getValue(Object pObj) {
	  return ((ServiceStatusInformation)pObj).getServiceStatus();
	}
      }));
      AddColumn(new TableColumn("Load", 10, false, new BasicFieldAccessor() {
	public Object getValue(Object pObj) {
	  return new Long(((ServiceStatusInformation)pObj).getServiceLoad());
	}
      }));
    }
  }

  static class Updater extends Thread {
    final ServiceListModule module;

    public Updater(ServiceListModule module) {
      super("ServiceListUpdater");
      this.module = module;
    }

    public void run() {
      ConnectionManager vMgr = module.getDesktop().getConnectionManager();
      ManageabilityClient vClient = vMgr.getClient();
      try {
	final ManageabilityCommandResult vResult = vClient.IssueGetServiceListCommand(module.mSystemId);
	// Only a result with at least one reply reaches the event thread. There, setAllowPerform(true)
	// runs in a finally block even if handling fails. No replies, or an exception while issuing,
	// go to FatalCommand instead.
	if (vResult.getNumberOfReplies() > 0) {
	  SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
	      try {
		module.HandleCommandResults(vResult);
	      } finally {
		module.setAllowPerform(true);
	      }
	    }
	  });
	} else {
	  module.FatalCommand();
	}
      } catch (Exception exc) {
	module.FatalCommand();
      }
    }
  }

}
