/*
 * Shows one table that lists either the nodes of a cube or the cubes of a cluster, and builds a
 * node details view from diagnostics instruments. ShowNodesOfCube and ShowCubesOfCluster put a
 * list model into the table. valueChanged turns the chosen row into a node or cube and passes it
 * to the console. Both the table and the instruments exist only when a console is given to the
 * constructor. Without a console, mTable stays null and the details view stays empty.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.AnalyzerTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.instruments.BasicDiagnosticsInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsCapacityChartInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsInstrumentConstants;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsNodeInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsObjectCountChartInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsStatisticSet;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsStatisticSimpleBar;
import com.garvonor.analyzer.ui.swing.SwingListTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DiagnosticsListPanel
      extends JPanel
      implements
         ListSelectionListener
   {
   /**
    * Receives node and cube selections, and is handed to every instrument that CreateDetails
    * builds.
    */
   private DiagnosticsConsole mConsole = null;
   private SwingListTable mTable = null;
   /**
    * Created once and filled by CreateDetails; getDetails hands out this same object instead of
    * building a new one.
    */
   private final DiagnosticsDetails mDetails = new DiagnosticsDetails( DiagnosticsConstants.sDIAGNOSTICS_NODE );


   public DiagnosticsListPanel( DiagnosticsConsole pConsole )
      {
      // Must be assigned before InitUi runs, because InitUi and CreateDetails both check it to
      // decide what to build.
      mConsole = pConsole;
      InitUi();
      }


   private void InitUi()
      {
      setLayout( new BorderLayout() );
      this.setBackground( Color.white );
      if( mConsole != null )
         {
         // The table starts with no data source; one of the Show methods installs a model later.
         mTable = new SwingListTable( null );
         mTable.setGridColor( Color.white );
         mTable.setSingleLineSelection();
         mTable.setBackground( Color.white );
         mTable.getTableHeader().setBackground( Color.white );
         mTable.setFont( new Font( "courier", Font.BOLD, 10 ) );
         // With auto resize off, columns keep their set widths and the scroll pane scrolls
         // sideways when the table is wider than the view.
         mTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
         final JScrollPane vScroll = new JScrollPane( mTable );
         vScroll.setBackground( Color.white );
         vScroll.getViewport().setBackground( Color.white );
         add( vScroll, BorderLayout.CENTER );
         // Registering this panel makes valueChanged run on every selection change in the table.
         final ListSelectionModel vSelectModel = mTable.getSelectionModel();
         if( vSelectModel != null )
            vSelectModel.addListSelectionListener( this );
         }
      // Runs even without a console; CreateDetails does its own console check and then adds
      // nothing.
      CreateDetails();
      }


   /**
    * This method gets called when selection in the table changes. Implements
    * ListSelectionListener abstract method.
    */
   public void valueChanged( ListSelectionEvent pEvent )
      {
      // Intermediate events during a drag are skipped, so the console gets only the final
      // selection.
      if( pEvent.getValueIsAdjusting() )
         return;
      int vIndex = mTable.getSelectedRow();
      ViewerUtils.Debug( "DiagnosticsListPanel: valueChanged() [" + vIndex + "]" );
      // A row of -1 means nothing is selected, for example after a new model has cleared the
      // table.
      if( vIndex < 0 )
         return;
      final AnalyzerTableModel vTableModel = mTable.GetDataSource();
      // The model in the table decides whether the row is a node or a cube; rows from any other
      // model type are ignored.
      if( vTableModel instanceof DiagnosticsNodeListModel )
         {
         // Selected a node
         final DiagnosticsNodeListModel vModel = (DiagnosticsNodeListModel)mTable.GetDataSource();
         final DiagnosticsNode vNode = (DiagnosticsNode)vModel.getRecord( vIndex );
         if( vNode != null )
            mConsole.SelectNode( vNode );
         }
      else
         if( vTableModel instanceof DiagnosticsCubeListModel )
            {
            // Selected a cube
            final DiagnosticsCubeListModel vModel = (DiagnosticsCubeListModel)mTable.GetDataSource();
            final DiagnosticsCube vCube = (DiagnosticsCube)vModel.getRecord( vIndex );
            if( vCube != null )
               mConsole.SelectCube( vCube, false );
            }
      }


   private void CreateDetails()
      {
      if( mConsole != null )
         {
         // Adds the node summary, capacity chart, object count chart and CPU set to the details,
         // in that order.
         mDetails.addInstrument( new DiagnosticsNodeInstrument( mConsole, BasicDiagnosticsInstrument.getUniqueId(), "Node Summary" ) );
         final DiagnosticsCapacityChartInstrument nodeCapacity = new DiagnosticsCapacityChartInstrument( mConsole, DiagnosticsConstants.sDIAGNOSTICS_NODE );
         mDetails.addInstrument( nodeCapacity );
         final DiagnosticsObjectCountChartInstrument nodeObjectCount = new DiagnosticsObjectCountChartInstrument( mConsole, DiagnosticsConstants.sDIAGNOSTICS_NODE );
         mDetails.addInstrument( nodeObjectCount );

         // CPU
         DiagnosticsStatisticSet vCPU = null;
         // The CPU set gets its own unique id, and each bar below receives that id together with a
         // label, a statistic key and the unit "%".
         vCPU = new DiagnosticsStatisticSet( mConsole, BasicDiagnosticsInstrument.getUniqueId(), "CPU" );
         if( vCPU != null )
            {
            // InitUi is called on the set before any bar is added to it.
            vCPU.InitUi();
            DiagnosticsStatisticSimpleBar vBar = null;
            vBar = new DiagnosticsStatisticSimpleBar( mConsole, vCPU.getId(), "User", ".NativePortal.cpu_usage_user", "%" );
            // Each bar is marked with the node instrument type, so it belongs to node details like
            // the rest of this view.
            vBar.setType( DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_NODE );
            vCPU.addStatistic( vBar );
            vBar = new DiagnosticsStatisticSimpleBar( mConsole, vCPU.getId(), "System", ".NativePortal.cpu_usage_system", "%" );
            vBar.setType( DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_NODE );
            vCPU.addStatistic( vBar );
            vBar = new DiagnosticsStatisticSimpleBar( mConsole, vCPU.getId(), "Idle", ".NativePortal.cpu_usage_idle", "%" );
            vBar.setType( DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_NODE );
            vCPU.addStatistic( vBar );
            vCPU.addHorizontalGlue();
            mDetails.addInstrument( vCPU );
            }
         }
      }


   public DiagnosticsDetails getDetails()
      {
      return mDetails;
      }


   /**
    * Updates table so that it is showing the nodes of a cube.
    */
   public void ShowNodesOfCube( DiagnosticsCube pCube )
      {
      // A null cube, or a cube with no node list, leaves the table showing its current rows.
      if( pCube != null )
         {
         final DiagnosticsNodeListModel vModel = pCube.getNodeList();
         if( vModel != null )
            {
            // The model gets the table before it is installed, so its info column and renderers
            // take their selection and background colours from it; without a table they paint
            // white.
            vModel.setTable( mTable );
            mTable.setDataSource( vModel );
            }
         }
      }


   /**
    * Update table so that it is showing the cubes of a cluster.
    */
   public void ShowCubesOfCluster( DiagnosticsCluster pCluster )
      {
      if( pCluster != null )
         {
         final DiagnosticsCubeListModel vModel = pCluster.getCubeList();
         // The cube list model is installed without a setTable call.
         if( vModel != null )
            mTable.setDataSource( vModel );
         }
      }
   }
