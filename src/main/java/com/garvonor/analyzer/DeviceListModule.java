/*
 * Lists the devices of one node in a desktop table by running a Perl script on the remote system
 * and showing the parsed reply. The constructor stores the system id and node name, builds the
 * table and popup in Init, then calls PerformCommand. The Updater thread from getUpdateThread
 * encodes the script, issues it for the system id and passes the result back to the Swing event
 * thread, where the module handles it and allows further commands again. HandleCommandResult turns
 * the first shell result's XML into DeviceStatusInformation records held in the shared
 * DevicesTableModel, which getSelectedDevice later reads.
 */
package com.garvonor.analyzer;

import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.DeviceStatusInformation;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShellCommandReply;
import com.garvonor.remote.api.ShellCommandResult;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *  Desktop Module embodying the user interface portion
 *  for issuing commands and display the results of
 *  "fpgetdevices".
 */
public final class DeviceListModule extends BasicDesktopModule
    {
    private DevicesTableModel mTableModel;
    private String mNodeName = null;
    private String mSystemId = null;

    public DeviceListModule(AnalyzerDesktop pDesktop,String pSystemId,String pNodeName)
        {
        super(pDesktop);
        // Both fields are set before Init and PerformCommand run; the title below uses mNodeName,
        // and the Updater reads mSystemId directly.
        mSystemId = pSystemId;
        mNodeName = pNodeName;
        setTitle("DeviceList for " + mNodeName);
        Init();
        PerformCommand();
        }

    protected void Init()
        {
        super.Init();
        DevicePopupMenu vPopup = new DevicePopupMenu(this,"DeviceList",this);
        getTable().setPopupMenu(vPopup);
        // getSelectedDevice reads only one selected row, so the table allows one line at a time.
        getTable().setSingleLineSelection();
        setPreferredSize(new Dimension(425,300));
        }

    public Thread getUpdateThread()
        {
        // Returns a new Updater each call, not started here; a Thread can be started only once, so
        // one instance cannot be reused for a second command.
        return new Updater(this);
        }

    public void HandleCommandResult(String pSystemID,
                                    String pXml,
                                    String pStatus,
                                    String pStackTrace)
        {
        // prevent null pointer exceptions
        try
            {
            ObneroListTable vTable = (ObneroListTable) getTable();
            if (vTable == null)
                return;
            // Binds the table to the model the first time through; getTableModel also creates
            // mTableModel if it does not exist yet.
            if (vTable.getDataView().getDataSource() == null)
            	vTable.getDataView().setDataSource(getTableModel());
            // Old rows are dropped first, so if parsing below fails the table is left empty rather
            // than showing stale devices.
            mTableModel.Clear();

            ShellCommandReply vReply = new ShellCommandReply(pSystemID,pXml);
            try
                {
                // Only the first shell result is read; its text is XML whose children named device
                // become rows, and any other child is skipped.
                ShellCommandResult vStatus = vReply.getResult(0);
                XmlTag vXml = XmlUtils.StringToXml(vStatus.getResult());
                for(XmlTag vChild = vXml.getChild();
                    vChild!=null;vChild=vChild.getSibling())
                    if ("device".equals(vChild.getName()))
                        mTableModel.AddRecord(new DeviceStatusInformation(vChild));
                }
            catch (Exception exception)
                {
                // A parse failure is logged but not rethrown, so the repaint and the error dialog
                // below still run.
                ViewerUtils.Debug(exception);
                }

            vTable.repaint();
            // hook up the error tags, if any
            String  vError = vReply.getError();
            // A reply error is shown in a modal dialog with no parent component, after the table
            // has been refreshed.
            if (vError != null)
                JOptionPane.showMessageDialog(null,
                                      vError,
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
            }
        catch (Exception exception)
            {
             ViewerUtils.Debug(exception);
            }
        }

    public BasicTableModel getTableModel()
        {
        if (mTableModel==null)
            mTableModel = new DevicesTableModel();
        return mTableModel;
        }

    public DeviceStatusInformation getSelectedDevice()
        {
        int vIdx = getTable().getSelectedRow();
        if (vIdx!=-1)
            {
            // The view index is converted with getDataRow before indexing the model with
            // getRecord.
            int vData = getTable().getDataRow(vIdx);
            return (DeviceStatusInformation)
                            mTableModel.getRecord(vData);
            }
        // Returns null when nothing is selected, i.e. when getSelectedRow gives -1.
        return null;
        }

    public String getSystemId()
        {
        return mSystemId;
        }

    private static class DevicesTableModel
										extends BasicTableModel
        {
        public DevicesTableModel()
            {
            // Each accessor casts its record to DeviceStatusInformation, so only such records may
            // be added to this model.
            AddColumn(new TableColumn("Type",6,false,new BasicFieldAccessor()
                {
                public Object getValue(Object pObj)
                    {
                    return ((DeviceStatusInformation)pObj).getDeviceType();
                    }
                }));
            AddColumn(new TableColumn("Name",12,false,new BasicFieldAccessor()
                {
                public Object getValue(Object pObj)
                    {
                    return ((DeviceStatusInformation)pObj).getDeviceName();
                    }
                }));
            AddColumn(new TableColumn("State",10,false,new BasicFieldAccessor()
                {
                public Object getValue(Object pObj)
                    {
                    return ((DeviceStatusInformation)pObj).getDeviceState();
                    }
                }));
            }
        }

    /**
     *  Responsible for updating the table bag off of the
     *  main swing event queue.
     */
    static class Updater
										extends Thread
        {
        final DeviceListModule mModule;


        public Updater(DeviceListModule pModule)
            {
            super("DeviceListUpdater");
            mModule = pModule;
            }

				public void run()
					{
                    ConnectionManager vMgr = mModule.getDesktop().getConnectionManager();

                    try
                        {
                        String vFile = ":resource:perl/fpdevice.pl";

                        // A Perl statement that sets @args to the single entry
                        // oscommand=fpgetdevices; ReadAndEncodeFile receives it together with the
                        // script resource.
                        String vArgs =
                        		"my @args=qw(oscommand=fpgetdevices);";
                        String vToExecute = ViewerUtils.ReadAndEncodeFile(vFile,vArgs);
                        final ManageabilityCommandResult vResult =
                                ViewerUtils.IssueGenericCommand(
                                        vMgr,"systemid",mModule.mSystemId,
                                        ManageabilityClient.GENERIC_PERL_COMMAND,
                                        vToExecute);
                        // With no replies there is nothing to show, so the module is told the
                        // command failed.
                        if (vResult.getNumberOfReplies()>0)
                            SwingUtilities.invokeLater(
                                new Runnable()
									{
									public void run()
										{
										try
												{
												// Results reach the table on the Swing event thread,
												// since Swing components are not to be touched from
												// this worker thread.
												mModule.HandleCommandResults(vResult);
												}
										finally
												{
												// In finally so that commands are allowed again even
												// if handling the result throws.
												mModule.setAllowPerform(true);
												}
										}
									}
								);
                        else

                            mModule.FatalCommand();
                        }
                    catch (Exception exc)
                        {
                        // Any failure while reading the script or issuing the command ends in
                        // FatalCommand, called on this worker thread.
                        mModule.FatalCommand();
                        }
                    }
}


	private static class DevicePopupMenu
										extends BasicPopupMenu
	{
	 private final DeviceListModule mOwner;

	 /**
	  * The module's Init passes itself as both pOwner and pModule.
	  */
	 public DevicePopupMenu(	DeviceListModule pOwner,
	 													String pPopup,
	 													DeviceListModule pModule)
	 {
	 	 super(pPopup,pModule);
	 	 mOwner = pOwner;
	 	 InitUi();
	 }

	 private void InitUi()
	 	{
	 	    CompleteMenu();
	  }
	}

    }
