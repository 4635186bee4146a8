/*
 * Hosts the diagnostics window: cluster and cube panes side by side on top, with a list pane
 * stacked over a detail pane below, plus a shared cluster object and an id-ordered map of cubes.
 * Topology and node status messages arrive as XML text through the synchronized Handle methods.
 * These parse the text into cubes, switches and nodes, then queue repaints and node-state triggers
 * on the Swing event thread. Selection methods, which the cluster and cube actions call, record
 * the selected object and point the list and detail panes at it. Instrument data is routed either
 * by key across the panels' details sets or to the detail pane's selected instrument.
 */
package com.garvonor.analyzer.diagnostics;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsInstrument;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.AnalyzerInternalFrame;
import com.garvonor.analyzer.ui.FrameManager;
import com.garvonor.remote.api.ConnectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;

import org.apache.commons.collections.MultiHashMap;

public class DiagnosticsConsole extends AnalyzerInternalFrame
    implements ConnectionListener, DiagnosticsConstants
{
    private final AnalyzerDesktop mDesktop;

    /**
     * Assigned in the constructor after InitUi, so a panel that asks for it while it is being
     * built gets null.
     */
    private DiagnosticsInterface mInterface = null;
    /**
     * Created with an empty id during field initialization, before the constructor body and InitUi
     * run, so the cluster pane can add it; HandleTopologyData rebuilds it only if it has become
     * null.
     */
    private DiagnosticsCluster mCluster =
            new DiagnosticsCluster("",new ClusterAction(this,""));
    /**
     * Maps cube id to DiagnosticsCube and is sorted by id because it is a TreeMap; code here only
     * adds entries, so a cube once seen stays for the life of the window.
     */
    private final Map mCubeList = new TreeMap();

    private JSplitPane mClusterCubePanel = null;

    private DiagnosticsClusterPanel mClusterPanel = null;
    private DiagnosticsCubePanel mCubePanel = null;
    private DiagnosticsListPanel mListPanel = null;
    private DiagnosticsDetailPanel mDetailPanel = null;

    private JSplitPane mListDetailSplitPane = null;

    /**
     * Becomes true on the first topology message and is never reset; the wait task polls it to end
     * the waiting dialog.
     */
    private boolean mTopology = false;

    private DiagnosticsObject mSelected = null;

    public DiagnosticsConsole(AnalyzerDesktop pDesktop,
            String pName)
    {
        super(pName);

        mDesktop = pDesktop;
        setResizable(false);
        setMaximizable(false);
 
        // InitUi runs before the interface and listener are set up, so every panel exists before
        // any connection callback arrives.
        InitUi();

        mInterface = new BasicDiagnosticsInterface(this);

        setSize(640, 400);

        if( mDesktop != null )
        {
            ConnectionManager vConnection = mDesktop.getConnectionManager();
            if( vConnection != null )
            {
                vConnection.addConnectionListener(this);
            }

            // The wait dialog is started on its own thread so the constructor returns without
            // waiting for the first topology.
            Thread vWait = new Thread(new Runnable()
            {
                public void run()
                {
                    AnalyzerDialog.PleaseWait(DiagnosticsConsole.this,
                            new WaitForIncomingDataTask(),
                            1,
                            false);
                }
            });

            if( vWait != null )
            {
                vWait.start();
            }
        }
    }

    public AnalyzerDesktop getDesktop() { return mDesktop; }

    public DiagnosticsInterface getInterface() { return mInterface; }
    
    public DiagnosticsDetailPanel getDetailPanel() { return mDetailPanel; }

    public DiagnosticsCluster getCluster() { return mCluster; }

    /**
     * Shares the instance monitor with the two Handle methods, so the map is not handed out during
     * an update; it is the live map, not a copy.
     */
    public synchronized Map getCubes() { return mCubeList; }

    public DiagnosticsObject getSelectedDiagnosticsObject() { return mSelected; }

    /**
     * Searches the cubes in ascending id order and returns the first node that a cube's getNode
     * finds for pId, or null when none has it; unlike getCubes, it is not synchronized.
     */
    public DiagnosticsNode getNode(String pId)
    {
        Set vCubes = mCubeList.keySet();

        if( vCubes != null )
        {
            Iterator vLoop = vCubes.iterator();
            if( vLoop != null )
            {
                while( vLoop.hasNext() )
                {
                    String vKey = (String)vLoop.next();
                    if( vKey != null )
                    {
                        DiagnosticsCube vCube =
                                (DiagnosticsCube)mCubeList.get(vKey);
                        if( vCube != null )
                        {
                            DiagnosticsNode vNode = vCube.getNode(pId);
                            if( vNode != null )
                            {
                                return vNode;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds a top split with the cluster pane on the left and the cube pane on the right, and a
     * centre split with the list pane above the detail pane; each panel receives this console
     * while it is still being constructed.
     */
    private void InitUi()
    {
        Container vContent = getContentPane();
        if( vContent != null )
        {
            vContent.setLayout(new BorderLayout());
            vContent.setBackground(Color.white);

            mClusterPanel = new DiagnosticsClusterPanel(this);
            mCubePanel = new DiagnosticsCubePanel(this);

            mClusterCubePanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                    mClusterPanel,mCubePanel);
            mClusterCubePanel.setDividerSize(4);
            vContent.add(mClusterCubePanel,BorderLayout.NORTH);

            mListDetailSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            if( mListDetailSplitPane != null )
            {
                mListDetailSplitPane.setDividerSize(4);

                mListPanel = new DiagnosticsListPanel(this);
                mListDetailSplitPane.setTopComponent(mListPanel);

                mDetailPanel = new DiagnosticsDetailPanel(this);
                mListDetailSplitPane.setBottomComponent(mDetailPanel);
                // A weight of 1.0 gives all extra height to the list pane, so the detail pane
                // keeps its preferred height when the split grows.
                mListDetailSplitPane.setResizeWeight(1.0);

                vContent.add(mListDetailSplitPane,BorderLayout.CENTER);                
            }
        }
    }

    /**
     * Collects instruments from the cluster, cube and list details, keyed by Integer command id.
     * As a MultiHashMap, each key holds a collection, so two instruments that share a command id
     * are both kept. The detail pane's own instruments are not gathered. Example: a cluster
     * instrument and a cube instrument that both have command id 7 give one key, 7, holding both.
     */
    public Map getInstruments()
    {
        Map vResult = new MultiHashMap();

        if( mClusterPanel != null )
        {
            DiagnosticsDetails vDetails = mClusterPanel.getDetails();
            if( vDetails != null )
            {
                Map vInstruments = vDetails.getInstruments();
                if( vInstruments != null )
                {
                    Iterator vLoop = vInstruments.values().iterator();
                    while( vLoop.hasNext() )
                    {
                        DiagnosticsInstrument vInstrument =
                                (DiagnosticsInstrument)vLoop.next();
                        if( vInstrument != null )
                        {
                            vResult.put(new Integer(vInstrument.getCommandId()),
                                    vInstrument);
                        }
                    }
                }
            }
        }

        if( mCubePanel != null )
        {
            DiagnosticsDetails vDetails = mCubePanel.getDetails();
            if( vDetails != null )
            {
                Map vInstruments = vDetails.getInstruments();
                if( vInstruments != null )
                {
                    Iterator vLoop = vInstruments.values().iterator();
                    while( vLoop.hasNext() )
                    {
                        DiagnosticsInstrument vInstrument =
                                (DiagnosticsInstrument)vLoop.next();
                        if( vInstrument != null )
                        {
                            vResult.put(new Integer(vInstrument.getCommandId()),
                                    vInstrument);
                        }
                    }
                }
            }
        }

        if( mListPanel != null )
        {
            DiagnosticsDetails vDetails = mListPanel.getDetails();
            if( vDetails != null )
            {
                Map vInstruments = vDetails.getInstruments();
                if( vInstruments != null )
                {
                    Iterator vLoop = vInstruments.values().iterator();
                    while( vLoop.hasNext() )
                    {
                        DiagnosticsInstrument vInstrument =
                                (DiagnosticsInstrument)vLoop.next();
                        if( vInstrument != null )
                        {
                            vResult.put(new Integer(vInstrument.getCommandId()),
                                    vInstrument);
                        }
                    }
                }
            }
        }

        return vResult;
    }

    /**
     * Sets the disconnected light, hands this frame to the frame manager's RemoveFrame, then
     * closes it; with no desktop nothing happens and the window stays open.
     */
    public void connectionLost()
    {
        if( mDesktop != null )
        {
            mDesktop.setConnectedLight(AnalyzerDesktop.kDisconnected);

            // cluster connection lost means we have to get
            // rid of the console
            FrameManager vFrames = mDesktop.getFrameManager();
            if( vFrames != null )
            {
                vFrames.RemoveFrame(this);
            }

            doDefaultCloseAction();
        }
    }

    public void connectionEstablished(String pHost)
    {
        if( mDesktop != null )
        {
            mDesktop.setConnectedLight(AnalyzerDesktop.kConnected);
        }
    }

    public void connectionRetry(String pHost, String pMessage)
    {
        if( mDesktop != null )
        {
            mDesktop.setConnectedLight(AnalyzerDesktop.kReconnecting);
        }
    }

    /**
     * Maximizes the frame each time it is restored from an icon; a vetoed or failed maximize is
     * only logged, and the frame keeps its restored size.
     */
    public void internalFrameDeiconified(InternalFrameEvent pIgnore)
    {
        try
        {
            setMaximum(true);
        }
        catch( Exception ignore )
        {
            // ignore all failures..
            ViewerUtils.Debug("DiagnosticsConsole: internalFrameDeiconified() "+
                    "exception!");
        }
    }

    /**
     * Shows the cluster's cubes in the list pane and the cluster details in the detail pane, then
     * marks the cluster selected and every cube unselected; all panels built in InitUi must exist,
     * because they are used without checks.
     */
    public void SelectCluster(DiagnosticsCluster pCluster)
    {
        if( pCluster == null )
        {
            return;
        }

        mSelected = pCluster;

        mListPanel.ShowCubesOfCluster(pCluster);
        mDetailPanel.ShowDetails(mClusterPanel.getDetails(),pCluster);
        mListDetailSplitPane.resetToPreferredSizes();

        pCluster.setSelected(true);

        if( mCubeList != null )
        {
            Iterator it = mCubeList.keySet().iterator();
            while( it.hasNext() )
            {
                Object key = it.next();
                DiagnosticsCube cube =
                        (DiagnosticsCube) mCubeList.get(key);
                cube.setSelected(false);
            }
        }
    }

    /**
     * With pShowNodeList false, the list pane keeps whatever it showed before. Each cube's flag is
     * set from pCube.equals, so only the given cube, or any cube equal to it, stays selected; the
     * cluster is deselected.
     */
    public void SelectCube(DiagnosticsCube pCube, boolean pShowNodeList)
    {
        if( pCube == null )
        {
            return;
        }

        mSelected = pCube;

        if (pShowNodeList)
        {
            mListPanel.ShowNodesOfCube(pCube);
        }

        mDetailPanel.ShowDetails(mCubePanel.getDetails(),pCube);
        mListDetailSplitPane.resetToPreferredSizes();

        if( mCluster != null )
        {
            mCluster.setSelected(false);
        }

        if( mCubeList != null )
        {
            Iterator it = mCubeList.keySet().iterator();
            while( it.hasNext() )
            {
                Object key = it.next();
                DiagnosticsCube cube =
                        (DiagnosticsCube) mCubeList.get(key);
                cube.setSelected(pCube.equals(cube));
            }
        }
    }

    /**
     * Node details come from the list pane's details set. The list itself is left as it is, and
     * the cluster and every cube are deselected; a null node changes nothing, including the
     * current selection.
     */
    public void SelectNode(DiagnosticsNode pNode)
    {
        if( pNode != null )
        {
            mSelected = pNode;

            mDetailPanel.ShowDetails(mListPanel.getDetails(),pNode);
            mListDetailSplitPane.resetToPreferredSizes();

            if( mCluster != null )
            {
                mCluster.setSelected(false);
            }

            if( mCubeList != null )
            {
                Iterator it = mCubeList.keySet().iterator();
                while( it.hasNext() )
                {
                    Object key = it.next();
                    DiagnosticsCube cube =
                            (DiagnosticsCube) mCubeList.get(key);
                    cube.setSelected(false);
                }
            }
        }
    }

    /**
     * Parses one topology message tag by tag, carrying the current cube's node list and switch map
     * from each cube tag to the node and switch tags after it. Holding the monitor keeps node
     * status updates and getCubes out while the model changes. Example: topology, cube A, switch,
     * node n1, cube B, node n2 puts n1 under A and n2 under B; a switch or node tag before any
     * cube tag is skipped because both collections are still null.
     */
    public synchronized void HandleTopologyData(String pData)
    {
        ViewerUtils.Debug("DiagnosticsConsole: HandleTopologyData()");
        if( !mTopology )
        {
            //Modify the topology first boolean
            mTopology = true;
        }

        // Set only when a cube id not yet in mCubeList appears, so the cluster and cube panes are
        // redrawn only when the set of cubes grows.
        boolean vCubeRedraw = false;

        try
        {
            XmlReader vXmlReader = new XmlReader(null,new StringReader(pData));
            final String TOPOLOGY = "topology";
            final String CUBE = "cube";
            final String SWITCH = "switch";
            final String NODE = "node";

            DiagnosticsCubeListModel vCurrentCubes = null;
            DiagnosticsCube vCurrentCube = null;
            DiagnosticsNodeListModel vCurrentNodes = null;
            java.util.Map vCurrentSwitches = null;

            XmlTag vTag = vXmlReader.Start();
            while( vTag != null )
            {
                String vTagName = vTag.getName();

                // The topology tag supplies the cluster's cube list model; a cube tag needs this
                // tag to have come earlier in the same message.
                if( vTagName.equalsIgnoreCase(TOPOLOGY) )
                {
                    if( mCluster == null )
                    {
                        mCluster = new DiagnosticsCluster("",
                                new ClusterAction(this,""));
                    }

                    DiagnosticsCluster vCurrentCluster = mCluster;
                    vCurrentCubes = vCurrentCluster.getCubeList();
                }

                if( vTagName.equalsIgnoreCase(CUBE) )
                {
                    // When a new cube tag arrives while the detail pane shows cube details with
                    // instrument value 100, the switches gathered for the previous cube go to
                    // HandleInstrumentData before the context moves on; the first cube tag has no
                    // previous cube and skips this.
                    if(vCurrentCube != null && mDetailPanel != null && mDetailPanel.getId() == sDIAGNOSTICS_CUBE)
                    {
                        int vSelected=mDetailPanel.getInstrument();
                        if (vSelected == 100)
                        {
                            HandleInstrumentData(vSelected,vCurrentCube.getSwitches());
                            vCurrentCube = null;
                        }
                    }
                    String vId = vTag.getString("id",null);
                    if( vId != null )
                    {
                        // A new id creates and stores a cube whose action selects it by that id; a
                        // known id reuses the stored cube, so its nodes and switches persist
                        // across messages.
                        if( !mCubeList.containsKey(vId) )
                        {
                            vCurrentCube = new DiagnosticsCube(vId,
                                    new CubeAction(this,vId));
                            mCubeList.put(vId, vCurrentCube);
                            vCubeRedraw = true;
                        }
                        else
                        {
                            vCurrentCube = (DiagnosticsCube)mCubeList.get(vId);
                        }

                        // Keeps duplicates out of the cluster's list model when the same cube
                        // appears again in later messages.
                        if(vCurrentCubes.getCube(vId) == null)
                        {
                            vCurrentCubes.AddRecord(vCurrentCube);
                        }

                        if( vCurrentCube != null )
                        {
                            vCurrentNodes = vCurrentCube.getNodeList();
                            vCurrentSwitches = vCurrentCube.getSwitches();
                        }
                    }
                }

                if( vTagName.equalsIgnoreCase(SWITCH) )
                {
                    // Switches are keyed by ip, and only the first tag for an ip is stored; later
                    // tags, even with a changed reachable value, leave it untouched. Only the
                    // exact text true counts as reachable, so a missing attribute or TRUE gives
                    // false.
                    if( vCurrentSwitches != null )
                    {
                        String vIp = vTag.getString("ip",null);
                        boolean vReachable =
                                (vTag.getString("reachable","false").
                                equals("true"));
                        String vSerial = vTag.getString("serial",null);
                        String vDescription = vTag.getString("description",null);

                        if( !vCurrentSwitches.containsKey(vIp) )
                        {
                            vCurrentSwitches.put(vIp,new DiagnosticsSwitch(
                                    vIp,vReachable,vDescription,vSerial));
                        }
                    }
                }

                // A known node id is updated in place and re-announced through UpdateRecord; a new
                // id gets a node tied to the current cube. Missing status, principal or failures
                // attributes reach the setters as null.
                if( vTagName.equalsIgnoreCase(NODE) )
                {
                    if( vCurrentNodes != null )
                    {
                        String vId = vTag.getString("id",null);
                        if( vId != null )
                        {
                            String vName = vTag.getString("name",null);
                            String vStatus = vTag.getString("status",null);
                            String vPrincipal =
                                    vTag.getString("principal",null);

                            String vFailures =
                                vTag.getString("failures", null);

                            DiagnosticsNode vNode =
                                    vCurrentNodes.getNode(vId);
                            if (vNode == null)
                            {
                                vNode = new DiagnosticsNode(vId,
                                                            vName,
                                                            vCurrentCube);
                                vNode.setStatus(vStatus);
                                vNode.setPrincipal(vPrincipal);
                                vNode.setFailures(vFailures);

                                vCurrentNodes.AddRecord(vNode);
                            }
                            else
                            {
                                vNode.setStatus(vStatus);
                                vNode.setPrincipal(vPrincipal);
                                vNode.setFailures(vFailures);

                                vCurrentNodes.UpdateRecord(vNode);
                            }
                        }
                    }
                }

                vTag = vXmlReader.Fetch();
            }

            vXmlReader.Close();
        }
        catch (com.emc.centera.xml.XmlException ignore)
        {
            ViewerUtils.Debug(ignore);
        }

        // Swing components are changed on the event thread, and this redraw is queued only when
        // new cubes were added.
        if( vCubeRedraw )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    mClusterPanel.draw();
                    mCubePanel.Draw();
                    mClusterCubePanel.resetToPreferredSizes();
                }
            });
        }

        // Queued for every message, even one with no node tags, so each cube and then the cluster
        // fire their node-state change on the event thread after the parse.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                if( mCubeList != null )
                {
                    Iterator it = mCubeList.values().iterator();
                    while( it.hasNext() )
                    {
                        DiagnosticsCube vCube =
                                (DiagnosticsCube)it.next();
                        vCube.TriggerNodeStateChange();
                    }
                }

                if( mCluster != null )
                {
                    mCluster.TriggerNodeStateChange();
                }
            }
        });
    }

    /**
     * For each node_status tag with an id, finds the node across all cubes, hands it the message
     * text, refreshes its row in the cube's node list and fires node-state changes on that cube
     * and on the cluster. Unknown ids are skipped, and any exception is logged and ends the parse.
     */
    public synchronized void HandleNodeStatusData(String pData)
    {
        ViewerUtils.Debug("DiagnosticsConsole: HandleNodeStatusData()");

        try
        {
            XmlReader vXmlReader =
                    new XmlReader(null,new StringReader(pData));
            final String NODE_STATUS = "node_status";
            final String ID = "id";

            XmlTag vTag = vXmlReader.Start();
            while( vTag != null )
            {
                String vTagName = vTag.getName();

                if( vTagName.equalsIgnoreCase(NODE_STATUS) )
                {
                    String vNodeId = vTag.getString(ID , null);
                    if( vNodeId != null )
                    {
                        DiagnosticsNode vNode = getNode(vNodeId);

                        if( vNode != null )
                        {
                            // Each matched node receives the whole pData string, not only its own
                            // tag, so a message with two node_status tags gives both nodes the
                            // same text.
                            vNode.setNodeStatus(pData);

                            if( vNode.getCube() != null )
                            {
                                DiagnosticsCube vCube =
                                        vNode.getCube();

                                DiagnosticsNodeListModel vModel = 
                                        vCube.getNodeList();

                                if( vModel != null )
                                {
                                    vModel.UpdateRecord(vNode);
                                }

                                // Unlike in HandleTopologyData, these triggers fire directly on
                                // the calling thread instead of through invokeLater.
                                vCube.TriggerNodeStateChange();
                            }

                            if( mCluster != null )
                            {
                                mCluster.TriggerNodeStateChange();
                            }
                        }
                    }
                }

                vTag = vXmlReader.Fetch();
            }

            vXmlReader.Close();
        }
        catch (Exception ignore)
        {
            ViewerUtils.Debug(ignore);
        }
    }
      
    /**
     * Boxes pInstrumentId as an Integer, looks it up in the details map and calls Update on a
     * match. Returns false when the key is absent or maps to null, so the caller tries the next
     * panel; pDetails must not be null.
     */
    private boolean updateInstrumentData(int pInstrumentId, Object pData,
            DiagnosticsDetails pDetails)
    {
        Integer vInstrumentId = new Integer(pInstrumentId);

        Map vInstruments = pDetails.getInstruments();
        if( vInstruments != null )
        {
            if( vInstruments.containsKey(vInstrumentId) )
            {
                DiagnosticsInstrument vInstrument =
                        (DiagnosticsInstrument)vInstruments.get(vInstrumentId);
                if( vInstrument != null )
                {
                    vInstrument.Update(pData);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Tries the cluster, cube and list details in that order and stops at the first that accepts
     * pId, so an id present in two sets updates only the earlier one; an id found in none is only
     * logged.
     */
    public void HandleInstrumentData2(final int pId, final Object pData)
    {
        ViewerUtils.Debug("DiagnosticsConsole: HandleInstrumentData() ["+pId+"]");

        if( mClusterPanel != null )
        {
            if( updateInstrumentData(pId,pData,mClusterPanel.getDetails()) )
            {
                return;
            }
        }

        if( mCubePanel != null )
        {
            if( updateInstrumentData(pId,pData,mCubePanel.getDetails()) )
            {
                return;
            }
        }

        if( mListPanel != null )
        {
            if( updateInstrumentData(pId,pData,mListPanel.getDetails()) )
            {
                return;
            }
        }

        ViewerUtils.Debug("DiagnosticsConsole: HandleInstrumentData() "+
            "instrument not found");
    }


    /**
     * Updates only the detail pane's currently selected instrument, and only when its getId equals
     * pId; data for any other id, or data that arrives when nothing is selected, is dropped
     * without logging.
     */
    public void HandleInstrumentData(final int pId, Object pData)
    {
        if(mDetailPanel == null)
        {
            return;
        }

        DiagnosticsInstrument selectedInstrument = mDetailPanel.getSelectedInstrument();
        if(selectedInstrument == null)
        {
            return;
        }

        if(pId == selectedInstrument.getId())
        {
            selectedInstrument.Update(pData);
        }
    }

    /**
     * Selection action for the cluster; it reads mConsole.mCluster when fired, so it selects
     * whichever cluster object the console holds at that moment.
     */
    private static class ClusterAction extends AbstractAction
    {
        private final DiagnosticsConsole mConsole;

        public ClusterAction(DiagnosticsConsole pConsole, String pId)
        {
            super("Cluster "+pId);
            mConsole = pConsole;
        }

        public void actionPerformed(ActionEvent pIgnore)
        {
            mConsole.SelectCluster(mConsole.mCluster);
        }
    }

    /**
     * Looks up its cube by id when fired and selects it with the node list shown; an id that is
     * not in the map does nothing.
     */
    private static class CubeAction extends AbstractAction
    {
        private String mId;
        private final DiagnosticsConsole mConsole;

        public CubeAction(DiagnosticsConsole pConsole, String pId)
        {
            super("Cube "+pId);
            mConsole = pConsole;
            mId = pId;
        }

        public void actionPerformed(ActionEvent pIgnore)
        {
            if( mConsole.mCubeList.containsKey(mId) )
            {
                mConsole.SelectCube(
                        (DiagnosticsCube)mConsole.mCubeList.get(mId),true);
            }
        }
    }

    /**
     * Progress task behind the wait dialog; its work runs in the LongRunningTask constructor, so
     * getTask blocks until the wait ends.
     */
    private class WaitForIncomingDataTask extends BasicLongTask
    {
        public WaitForIncomingDataTask()
        {
            super();
            mTaskName = "Retrieving Cluster Topology";
            mCurrentTask = "";
        }

        public Object getTask()
        {
            return new LongRunningTask();
        }

        private class LongRunningTask
        {
            public LongRunningTask()
            {
                // Each check of mTopology follows a five-second sleep, so a topology that arrives
                // at 7 s is noticed at the 10 s check; an interrupt or any other exception also
                // ends the wait.
                while( !mIsDone )
                {
                    try
                    {
                        Thread.sleep(5000);
                        mIsDone = mTopology;
                    }
                    catch (Exception ignore)
                    {
                        mIsDone = true;
                    }
                }
            }
        }
    }
}
