/*
 * Shows the statistics of a RemotePacketDAO as a JTree, turning dotted display names into nested
 * group nodes with one leaf per statistic, and hands a double-clicked leaf's StatisticInfo to a
 * registered drop destination. The constructor builds the GUI, queues a first update and then
 * listens to the DAO. Each change event from that DAO goes through Update, which uses
 * mUpdateNeeded so that at most one convertDAO call is waiting on the Swing event thread.
 * convertDAO rebuilds the whole model only when it sees an id that Exists does not know. Exists
 * answers from a 5000-entry flag array for ids 0 to 4999 and from a string list for all other ids.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.DAOUtils;
import com.garvonor.analyzer.data.RemotePacketDAO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Holds the Different Statistics.
 */
public class StatisticTreePanel extends JPanel implements ObjectDroppable, RemotePacketDAO.DAOListener
{
    /**
     * Static, so conversions are serialized across every panel of this class, not only within one
     * instance.
     */
    private static Object                   sLock              = new Object();
    private final RemotePacketDAO                mDAO;

    /** Desktop. Used to display messages and errors */
    private final AnalyzerDesktop           mDesktop;

    private JTree     mStatTree          = null;
    private JScrollPane     mScroller          = null;
    private ObjectDroppable mDropper           = null;
    /**
     * One flag per statistic id from 0 to 4999, set when a leaf for that id is in the current
     * tree; other ids are looked up in mGenerated instead.
     */
    private boolean[]       mStatistics        = null;
    /**
     * Decimal strings of every id added since the last rebuild, including in-range ids and
     * duplicates; Exists reads it only for ids outside 0 to 4999.
     */
    private ArrayList       mGenerated         = new ArrayList();
    /**
     * True from the moment a conversion is queued until convertDAO finishes; while it is set,
     * Update queues nothing more.
     */
    private boolean         mUpdateNeeded      = false;

    // constructor
    public StatisticTreePanel( AnalyzerDesktop pDesktop, RemotePacketDAO pDAO )
    {
        mDesktop = pDesktop;
        mDAO = pDAO;
        mStatistics = new boolean[ 5000 ];
        for ( int i = 0; i < 5000; i++ )
            mStatistics[ i ] = false;

        try
        {
            // InitGUI creates mStatTree, which convertDAO needs in order to install its model; if
            // it throws, the error is shown and the panel still registers as a listener below.
            InitGUI();
            Update();
        }
        catch ( Exception e )
        {
            mDesktop.ShowError( this, "Could not initialize the filter panel", e );
        }
        // Registered last, so every later DAO change reaches changePerformed.
        mDAO.addDAOListener( this );
    }


    /**
     * Runs on the event thread through Update. It sorts the DAO's statistics, reports how many are
     * not hidden, and rebuilds only if some non-null statistic has an unknown id. The records are
     * cleared only when a rebuild happens, so a statistic that disappears from the DAO does not by
     * itself cause a rebuild.
     */
    private void convertDAO()
    {
        synchronized ( sLock )
        {
            ViewerUtils.Debug( "StatisticTreePanel: ConvertDAO()" );

            // attempt to get info from DAO and do a simple sort //
            StatisticInfo[] vSet = mDAO.getAllStatisticsInfo();
            // A null sort result skips everything except clearing the update flag.
            Set             vSorted = DAOUtils.Sort( vSet );
            if ( vSorted != null )
            {
                vSet = (StatisticInfo[])vSorted.toArray( new StatisticInfo[ 0 ] );
                if ( vSet != null )
                {
                    // count the number of visible statistics //
                    int vVisible = 0;
                    for ( int i = 0; i < vSet.length; i++ )
                    {
                        StatisticInfo vInfo = vSet[ i ];
                        if ( vInfo != null && !vInfo.isHidden() )
                            vVisible++;
                    }
                    mDesktop.ShowText( "Found: " + vVisible + " different statistics" );

                    boolean vNewModel = false;
                    try
                    {
                        // Stops at the first unknown id; for example, if ids 3 and 7 are known and
                        // 9 is not, the scan ends at 9 with vNewModel true.
                        for ( int i = 0; !vNewModel && i < vSet.length; i++ )
                        {
                            StatisticInfo vStat = vSet[ i ];
                            if ( vStat != null )
                            {
                                String vStatName = vStat.getName();
                                int vStatId = vStat.getId();
                                if ( !Exists( vStatId ) )
                                {
                                    ViewerUtils.Debug( "StatisticTreePanel: ConvertDAO() " + vStatName + " did not exist" );
                                    vNewModel = true;
                                }
                            }
                        }
                    }
                    catch ( Exception ignore )
                    {
                        // Any exception during the check forces a rebuild rather than leaving a
                        // possibly stale tree.
                        vNewModel = true;
                    }

                    if ( vNewModel )
                    {
                        ViewerUtils.Debug( "StatisticTreePanel: ConvertDAO() build new tree" );

                        // Both records are reset first, so after the rebuild Exists reflects only
                        // the leaves in the new tree.
                        for ( int i = 0; i < 5000; i++ )
                            mStatistics[ i ] = false;
                        mGenerated.clear();
                        // This root is never shown because InitGUI sets setRootVisible(false).
                        DefaultMutableTreeNode vRoot = new DefaultMutableTreeNode( "root" );
                        DefaultTreeModel       vModel = new DefaultTreeModel( vRoot );
                        try
                        {
                            for ( int i = 0; i < vSet.length; i++ )
                            {
                                StatisticInfo vStat = vSet[ i ];
                                if ( vStat != null )
                                {
                                    String vName = vStat.getDisplayName();
                                    if ( !vStat.isHidden() )
                                    {
                                        // A leading dot would make AddStatistic find the separator
                                        // at index 0 and create a single leaf named ".a.b"; with
                                        // the dot stripped, "a.b" becomes group "a" holding leaf
                                        // "b". An empty name makes charAt throw, which ends the
                                        // loop here.
                                        if ( vName.charAt( 0 ) == '.' )
                                            vName = vName.substring( 1 );

                                        AddStatistic( vName, vStat, vRoot, vModel );
                                        ViewerUtils.Debug( "StatisticTreePanel: ConvertDAO() adding " + vStat.getName() );
                                    }
                                }
                            }
                        }
                        catch ( Exception ignore )
                        {
                            // After an exception the partly built model is still applied below,
                            // holding the statistics added before the failure.
                            ViewerUtils.Log( ignore );
                        }

                        if ( mStatTree != null )
                        {
                            ViewerUtils.Debug( "StatisticTreePanel: ConvertDAO() apply new model" );
                            // Replacing the model also drops the old tree's selection and
                            // expansion state.
                            mStatTree.setModel( vModel );
                        }
                    }
                }
                else
                    mDesktop.ShowText( "No statistics found" );
            }
            // Cleared on a null result too, so a later change event queues a new conversion.
            mUpdateNeeded = false;
        }
    }

    /**
     * Splits the name at its first dot. The text before the dot names a group child of pNode,
     * which is reused if it exists and otherwise appended, and the recursion continues with the
     * rest. For example, "net.tcp.sent" under the root gives group "net", then group "tcp", then
     * leaf "sent". A name with no dot, or with the dot at index 0, becomes one leaf. Inserting
     * through the model notifies the JTree.
     */
    public void AddStatistic( String         pStatistic,
                              StatisticInfo  pStat,
                              MutableTreeNode  pNode,
                              DefaultTreeModel pModel )
    {

        if ( pStatistic != null )
        {
            int vPositionOfIndex = pStatistic.indexOf( '.' );

            if ( vPositionOfIndex > 0 )
            {
                String vGroup = pStatistic.substring( 0, vPositionOfIndex );
                String vRest = pStatistic.substring( vPositionOfIndex + 1 );

                MutableTreeNode vGroupNode = null;
                int   vChildCount = pNode.getChildCount();
                for ( int i = 0; i < vChildCount; i++ )
                {
                    DefaultMutableTreeNode vChild = (DefaultMutableTreeNode)pNode.getChildAt( i );
                    // Only non-leaf children can match; a group always gets a child right after it
                    // is created, while a StatisticNode with the same text stays a leaf and is
                    // skipped.
                    if ( vChild != null && !vChild.isLeaf() )
                    {
                        String  vChildName = (String)vChild.getUserObject();
                        if ( vChildName.equals( vGroup ) )
                            vGroupNode = vChild;
                    }
                }
                if ( vGroupNode == null )
                {
                    vGroupNode = new DefaultMutableTreeNode( vGroup );
                    pModel.insertNodeInto( vGroupNode, pNode, pNode.getChildCount() );
                }
                AddStatistic( vRest, pStat, vGroupNode, pModel );
            }
            else
            {
                // The leaf carries the StatisticInfo as its user object and displays only the last
                // name segment.
                MutableTreeNode vNode = new StatisticNode( this, pStat, pStatistic );
                pModel.insertNodeInto( vNode, pNode, pNode.getChildCount() );
                // Records the id so the next conversion's Exists check finds it.
                AddStatistic( pStat.getId() );
            }
        }
    }

    /**
     * Ids 0 to 4999 set their flag; every id, in range or not, is also appended to mGenerated.
     */
    private void AddStatistic( int pStatisticId )
    {
        if ( pStatisticId >= 0 && pStatisticId < 5000 )
            mStatistics[ pStatisticId ] = true;
        mGenerated.add( String.valueOf( pStatisticId ) );
    }

    /**
     * Negative ids and ids of 5000 or more fall through to the string list.
     */
    public boolean Exists( int pStatisticId )
    {
        if ( pStatisticId >= 0 && pStatisticId < 5000 )
            return mStatistics[ pStatisticId ];
        return mGenerated.contains( String.valueOf( pStatisticId ) );
    }

    private void InitGUI()
    {
        setLayout( new BorderLayout() );

        // An empty Vector gives an empty tree until convertDAO installs its model.
        mStatTree    = new JTree( new Vector() );
        mStatTree.setRootVisible( false );
        mStatTree.setShowsRootHandles( true );
        mStatTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        mStatTree.addMouseListener( new TreeMouser( this ) );

        add( new JLabel( " Statistics" ), BorderLayout.NORTH );
        mScroller = new JScrollPane( mStatTree );
        add( mScroller, BorderLayout.CENTER );
        setMinimumSize(   new Dimension( 100, 200 ) );
        setPreferredSize( new Dimension( 200, 400 ) );
    }

    /**
     * Events from any other DAO are ignored.
     */
    public void changePerformed( RemotePacketDAO pDAO )
    {
        if ( mDAO == pDAO )
            Update();
    }


    // queue up an update request of the internal model.
    private void Update()
    {
        // If a conversion is already queued, this request merges into it; convertDAO clears the
        // flag when it ends.
        if ( !mUpdateNeeded )
        {
            mUpdateNeeded = true;
            SwingUtilities.invokeLater( new Runnable()
                                        {
                                            public void run() { convertDAO(); }
                                        } );
        }
    }


    public void Drop( Object pSource, Object pObject )
    {
        // do nothing //
    }

    /**
     * Double-clicked statistics are sent here; while it is null, double clicks do nothing.
     */
    public void setDropDestination( ObjectDroppable pObject )
    {
        mDropper = pObject;
    }

    /**
     * Null only when InitGUI did not create the tree.
     */
    public TreeModel getTreeModel()
    {
        if ( mStatTree != null )
            return mStatTree.getModel();
        return null;
    }

    public JTree getTree()
    {
        return mStatTree;
    }


    // subclasses //

    public static class StatisticNode extends DefaultMutableTreeNode
    {
        private final String             mName;
        private final StatisticTreePanel panel;

        /**
         * The StatisticInfo becomes the user object that TreeMouser passes on, and toString
         * returns pName, so the JTree shows that name segment.
         */
        public StatisticNode( StatisticTreePanel pPanel, StatisticInfo pStatInfo, String pName )
        {
            super( pStatInfo );
            panel = pPanel;
            mName = pName;
        }

        public String toString() { return mName; }
    }

    /**
     * Delivers the selected statistic on a double click. Group nodes are ignored because only
     * StatisticNode leaves pass the instanceof check.
     */
    public static class TreeMouser extends MouseAdapter
    {
        private final StatisticTreePanel panel;

        public TreeMouser( StatisticTreePanel pPanel ) { panel = pPanel; }

        public void mousePressed( MouseEvent e )
        {
            if ( e.getClickCount()==2 && panel.mDropper != null )
            {
                TreePath  vPath = panel.mStatTree.getSelectionPath();
                if ( vPath != null )
                {
                    Object pObject = vPath.getLastPathComponent();
                    if ( pObject != null )
                    {
                        if ( pObject instanceof StatisticNode )
                        {
                            Object vObject = ( (DefaultMutableTreeNode)pObject).getUserObject();
                            panel.mDropper.Drop( panel, vObject );
                        }
                    }
                }
            }
        }
    }
}
