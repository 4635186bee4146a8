package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.DesktopFrame;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.ComponentInformation;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowComponentsCommandReply;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class displays the list of components.
 */
public final class ComponentListModule extends BasicDesktopModule {

    // Fields
    private ComponentListTableModel	mTableModel;

    /**
     * There is one shared action per module. The popup menu reaches it through the module field.
     */
    private final Action		mShowConfigAction	= new ShowConfigAction(this);

    private String		mNodeName		= null;

    private String		mSystemId		= null;

    /**
     * Constructs a self-updating component list module.
     *
     * @param pDesktop  the desktop
     * @param pSystemId SystemId of the node
     * @param pNodeName the name of the node
     */
    public ComponentListModule(AnalyzerDesktop pDesktop, String pSystemId, String pNodeName) {

        super(pDesktop);

        // Fields' save
        mSystemId	= pSystemId;
        mNodeName	= pNodeName;

        // Set the title
        setTitle("Component List for " + pNodeName);

        // UI
        // Call the init method
        Init();
        PerformCommand();
    }

    /**
     * Inits a self-updating component list module.
     */
    protected void Init() {
        super.Init();

        // Sets the popup menu
        ComponentListPopupMenu vPopup = new ComponentListPopupMenu(this, "ComponentList", this);

        getTable().setPopupMenu(vPopup);
        // Single-row selection keeps getSelectedComponent() working on one component.
        getTable().setSingleLineSelection();

        // Compute the size of the frame
        setPreferredSize(new Dimension(425, 300));
    }

    /**
     * Gets the node name.
     *
     * @return the node name
     */
    public String getNodeName() {
        return mNodeName;
    }

    /**
     * Gets the system id.
     *
     * @return the system id
     */
    public String getSystemId() {
        return mSystemId;
    }

    /**
     * Gets the update thread.
     *
     * @return the update thread
     */
    public java.lang.Thread getUpdateThread() {

        // Returns the thread
        return new Updater(this);
    }

    public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pStackTrace) {
        try {

            // Obtain a table reference, making sure that the table reference last until the end of the method
            ObneroListTable vTable = (ObneroListTable) getTable();

            if (vTable == null) return;

            // Clear the table
            vTable.getDataView().setDataSource(null);
            // Unlike the config module, the data source stays detached until every record is
            // added. On a non-OK status it stays detached, so the table shows nothing.
            mTableModel.Clear();

            // Handle abnormal termination
            if (!pStatus.equalsIgnoreCase("OK")) {
                JOptionPane.showMessageDialog(null, pStatus, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Add the retrieved components to the table
            ShowComponentsCommandReply vReply = new ShowComponentsCommandReply(pSystemID, pXml);

            for (int i = 0; i < vReply.getNumberOfComponents(); i++) {
                ComponentInformation vInfo = vReply.getComponentInformation(i);

                mTableModel.AddRecord(vInfo);
            }

            vTable.getDataView().setDataSource(mTableModel);
        } catch (Exception exception) {
            // Failures here are only written to the debug log, with no dialog. The table may be
            // left without a data source.
            ViewerUtils.Debug(exception);
        }
    }

    /**
     * Gets the table model.
     *
     * @return the table model
     */
    public BasicTableModel getTableModel() {

        // allocate the name list if necessary
        if (mTableModel == null) {

            // Allocate the name list
            mTableModel = new ComponentListTableModel();
        }

        // Return the model
        return mTableModel;
    }

    /**
     * Gets the selected component.
     *
     * @return the component
     */
    public ComponentInformation getSelectedComponent() {

        // Fetch the selected row
        int	vIdx = getTable().getSelectedRow();

        if (vIdx != -1) {

            // Fetch the data
            int				vData = getTable().getDataRow(vIdx);
            ComponentInformation vComponent = (ComponentInformation) mTableModel.getRecord(vData);

            // Return the component
            return vComponent;
        } else {
            return null;
        }
    }

    /**
     * A basic table model for a list of components.
     */
    private static class ComponentListTableModel extends BasicTableModel {

        /**
         * Constructs a component list table model.
         */
        public ComponentListTableModel() {
            AddColumn(new TableColumn("Component", 12, false, new BasicFieldAccessor() {
                @Override
                public Object getValue(Object pObj) {
                    return ((ComponentInformation) pObj).getName();
                }
            }));
            AddColumn(new TableColumn("State", 10, false, new BasicFieldAccessor() {
                @Override
                public Object getValue(Object pObj) {
                    return ((ComponentInformation) pObj).getStatus();
                }
            }));
        }
    }

    /**
     * A thread that updates the component list module.
     */
    static class Updater extends Thread {

        // Fields
        final ComponentListModule	mModule;

        /**
         * Creates a new Updater object.
         *
         * @param pModule The module to update.
         */
        public Updater(ComponentListModule pModule) {
            super("ComponentListUpdater");
            mModule = pModule;
        }

        /**
         * Runs a component list updater.
         */
        @Override
        public void run() {

            // Fields
            ConnectionManager		vMgr = mModule.getDesktop().getConnectionManager();
            ManageabilityClient vClient = vMgr.getClient();

            // Execute the command in a try/catch block
            try {
                // Components are addressed by the "systemid" selector with this node's id.
                final ManageabilityCommandResult vResult = vClient.IssueShowComponentsCommand("systemid", mModule.mSystemId);

                if (vResult.getNumberOfReplies() > 0) SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            // Handle the results of a show components command
                            mModule.HandleCommandResults(vResult);
                        } finally {
                            mModule.setAllowPerform(true);
                        }
                    }
                });
                else mModule.FatalCommand();
            } catch (Exception exc) {
                mModule.FatalCommand();
            }
        }
    }

    /**
     * This class implements the show config action.
     */
    static class ShowConfigAction extends AbstractAction {

        // Fields
        private final ComponentListModule	mModule;

        /**
         * Constructs a show config action for a component list module.
         *
         * @param pModule The module that uses this action
         */
        public ShowConfigAction(ComponentListModule pModule) {

            // Construct an super object
            super("Show Configuration...");

            // Fields' save
            mModule = pModule;
        }

        /**
         * Acts when the button is pressed.
         *
         * @param pEvent Event data
         */
        @Override
        public void actionPerformed(ActionEvent pEvent) {

            // Shows the configuration
            mModule.ShowConfig();
        }
    }

    /**
     * This class contains the popup menu for a component list module.
     */
    private static class ComponentListPopupMenu extends BasicPopupMenu {

        // Fields
        private final ComponentListModule	mModule;

        /**
         * Constructs a component list popup menu.
         *
         * @param pModule The module to use for this popup menu
         * @param pPopup  Prefix used by this popup menu
         * @param pModuleArg  The argument of the parent constructor
         */
        public ComponentListPopupMenu(ComponentListModule pModule, String pPopup, ComponentListModule pModuleArg) {

            // Construct an super object
            super(pPopup, pModuleArg);

            // Fields' save
            mModule	= pModule;

            // Initialize the UI
            InitUi();
        }

        /**
         * Inits a component list popup menu.
         */
        private void InitUi() {

            // This adds the show-config action to the popup menu with the given tooltip text.
            // CompleteMenu() is then called after the module-specific items are added.
            AddMenuItemToPopup(mModule.mShowConfigAction, "Show configuration of the selected component");

            CompleteMenu();
        }
    }

    /**
     * Shows the configuration of the selected component.
     */
    public void ShowConfig() {

        // Get the name of the selected component
        ComponentInformation	vComponent = getSelectedComponent();

        // With no row selected, nothing happens.
        if (vComponent != null) {

            try {
                ComponentConfigModule	vCompConfig = new ComponentConfigModule(getDesktop(), mSystemId, mNodeName, vComponent.getName());
                DesktopFrame		vFrame = new DesktopFrame(vCompConfig);

                getDesktop().getFrameManager().InstallFrame(vFrame, false);
            } catch (Exception ignore) {
                // The message text says "component list", even though a configuration view failed.
                getDesktop().ShowError(this, new StringBuffer().append("Could not show the component list for node ").append(mNodeName).toString());
            }
        }
    }
}
