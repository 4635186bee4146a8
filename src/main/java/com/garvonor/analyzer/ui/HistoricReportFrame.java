package com.garvonor.analyzer.ui;

import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.Recorder;
import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.UnpackJarTask;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.DAOUtils;
import com.garvonor.analyzer.data.FileStructureCreator;
import com.garvonor.analyzer.data.MemoryRemotePacketDAO;
import com.garvonor.analyzer.data.RemotePacketDAO;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.JCPickEvent;
import com.klg.jclass.chart.JCPickListener;
import com.klg.jclass.chart.JCSymbolStyle;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableDataEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JSplitPane;

/**
 * The Historic Report Frame displays a panel with charts which contain data 
 * from a Historic data file.
 *
 */
public class HistoricReportFrame extends GraphsFrame implements JCPickListener {

  private File mJar = null;
  private FileStructureCreator mData = null;

  /**
   * Constructor which sets up the GUI and data source.
   *
   */
  public HistoricReportFrame(AnalyzerDesktop pDesktop, String pTitle) {
    super(pDesktop, pTitle);
    mDAO = new MemoryRemotePacketDAO();
    InitGUI();
    setSize(640, 400);
  }
    
  /**
   * Setup the GUI for displaying the tree with statistic names,
   * a table with selected statistics and the chart panel. 
   * 
   */
  protected void InitGUI() {

    Container vContainer = getContentPane();
    // BorderLayout since we define areas
    vContainer.setLayout(new BorderLayout());

    // Setup the panels for selection and charting.
    mStatisticsPanel = new StatisticsPanel(mDesktop, mDAO, this, false, true);
    mAvailStatPanel = new StatisticTreePanel(mDesktop, mDAO);
    mShowStatPanel = new StatisticShowPanel(mDesktop);
    mAvailStatPanel.setDropDestination(mShowStatPanel);
    mShowStatPanel.setDropDestination(mAvailStatPanel);
    mShowStatPanel.getTable().getDataSource().addTableDataListener(this);

    JSplitPane vStatSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    vStatSplitPane.setTopComponent(mAvailStatPanel);
    vStatSplitPane.setBottomComponent(mShowStatPanel);
    vStatSplitPane.setDividerSize(8);
    vStatSplitPane.setPreferredSize(new Dimension(200, 400));

    JSplitPane vChartSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    vChartSplitPane.setLeftComponent(vStatSplitPane);
    vChartSplitPane.setRightComponent(mStatisticsPanel);
    vChartSplitPane.setDividerSize(8);

    // Display the chart panel
    vContainer.add(vChartSplitPane, BorderLayout.CENTER);

    setPreferredSize(new Dimension(600, 300));
  }

  /**
   * Override method from the base class. 
   * Closes the data file and removes the temporary files before
   * the normal close operation.
   *
   */
  public void doDefaultCloseAction() {

    if (mData != null)
      mData.Close(getDesktop().getDesktopComponent());  

    // We no longer use the temporary files, so remove them
    Enumeration vTemp = mTemporaryFiles.elements();
    while (vTemp.hasMoreElements()) {
      File vFile = (File) vTemp.nextElement();
      if (vFile.exists())
        vFile.delete();
    }
    // Do the normal close operation.
    super.doDefaultCloseAction();
  }

  /**
   * Creates charts for each node. The charts contain a data view for each 
   * selected statistic.
   *
   */
  private void CreateChartPerNode(JCTable pStatTable) { 
        
    BasicTableModel vDataModel = (BasicTableModel) pStatTable.getDataSource();
    String[] vNodeNames = mDAO.getNodeNames();
    // The array is sized by the raw node name list but indexed by the sorted node list below, so
    // both are assumed to have the same length.
    AnalyzerChart[] vCharts = new AnalyzerChart[vNodeNames.length];

    // Assume that all values are zero and the graphs starts counting
    // from 0.
    double vMax = 1.0;
    double vMin = 0.0;

    // The null check comes after mDAO.getNodeNames() has already been called above, so it only
    // guards the steps that follow.
    if (mDAO == null)
      return;
        
    // Get the nodes sorted.
    RemotePacketDAO.NodeInfo[] vSorted = DAOUtils.getNodeNamesSortedOnRealNodeName(mDAO);
    
    // Get the noted statistics into an array.
    List vStats = vDataModel.getRecordList();
    StatisticInfo[] vInfo = new StatisticInfo[vStats.size()];
    for (int j = 0; j < vStats.size(); j++) 
      vInfo[j] = (StatisticInfo) vStats.get(j);
    
    // Make all the statistics available.
    for (int i = 0; i < vSorted.length; i++) {
      for (int j = 0; j < vInfo.length; j++) 
        if (vInfo[j] != null)
          ((MemoryRemotePacketDAO) mDAO).MakeStatisticAvailable(vSorted[i].getId(), vInfo[j]);
    }        
    
    // If there is no data to display, just exit.
    if (mDAO.getStartTime() >= mDAO.getStopTime()) {
      mDesktop.ShowError(null, "No data available.");
      return;
    }

    StatisticsPanel.StatisticChartPopup vPanelPopup = 
      mStatisticsPanel.getPopupMenu();
    Vector vVisible = mStatisticsPanel.getVisibility();
    for (int i = 0; i < vSorted.length; i++) {
        
      String vNodeName = vSorted[i].getId();
      if (vNodeName == null)
        continue;

      String vNodeRoles = mDAO.getNodeRoles(vNodeName);
      String vRealNodeName = mDAO.getNodeName(vNodeName);
      if (vRealNodeName == null)
        vRealNodeName = vNodeName;

      try {
        // If construction throws, vCharts[i] stays null and the next call on it throws a
        // NullPointerException.
        vCharts[i] = new AnalyzerChart(
          AnalyzerChart.sPOSTMORTEM,
          AnalyzerChart.sCHART_TYPE_NODE,
          vNodeName,
          vRealNodeName,
          vNodeRoles,
          mDAO.getStartTime(),
          mDAO.getStopTime());
      } catch (Exception ignore) {
          ViewerUtils.Debug(ignore);
      }
      
      vCharts[i].setBatched(true);
      // Make sure we can identify any points in the chart.
      vCharts[i].addPickListener(this);
      vCharts[i].setName(vRealNodeName);
      vCharts[i].getHeader().setVisible(false);
      vCharts[i].setPreferredSize(new Dimension(640, 250));
      vCharts[i].setPopupMenu(vPanelPopup);
      // A null visibility vector means every node is shown. Hidden nodes still get a chart, but it
      // has no data views.
      if ((vVisible == null) || (vVisible.contains(vNodeName))) {
        int vViewIndex = 0;
        if (vStats.size() > 0) {
          for (int j = 0; j < vStats.size(); j++) {
            
            // View indexes count up from zero within each chart, one per selected statistic, in
            // table order.
            ChartDataView vView = vCharts[i].addDataView(vViewIndex++);
            // Make sure that the view is initialized as we want it, prior rendering
            
            vView.setBatched(true);
            vView.setAutoLabel(false);
            vView.setBufferPlotData(true);
            // Get the datapoints from the DAO
            RemotePacketDAO.DataPoints vPoints = mDAO.getStatisticData(vNodeName, vInfo[j].getId());
            // Add the datapoints to the dataview
            StatisticsFrame.StaticDataSource vDataSource = new StatisticsFrame.StaticDataSource(vPoints, vInfo[j].getName(), false);
            vDataSource.Scale(vInfo[j].getScaling());
            vView.setDataSource(vDataSource);
            
            // Points equal to this value are treated as holes by the chart, so they are not
            // plotted.
            vView.setHoleValue(99999.99);
            // Prepare the graph such that it gets the correct visual appearance         
            ChartDataViewSeries vSerie = vView.getSeries(0);
            if (vSerie != null) {
              JCChartStyle vStyle = vSerie.getStyle();
              if (vStyle != null) {
            
                Color vColor = vInfo[j].getColor();
                // Line colour, symbol shape, colour and size are applied together, and only when
                // the statistic has a colour. Otherwise the chart defaults stay.
                if (vColor != null) {
                  vStyle.setLineColor(vColor);
                  vStyle.setSymbolShape(vInfo[j].getSymbol());
                  vStyle.setSymbolColor(vColor);
                  vStyle.setSymbolSize(mPointSize);
                }
                vSerie.setStyle(vStyle);
              }
            }

            // Setup the X axis
            double vMinimumX = mDAO.getStartTime();
            double vMaximumX = mDAO.getStopTime();
            JCAxis vAxis = vView.getXAxis();
            vAxis.setMin(vMinimumX);
            vAxis.setMax(vMaximumX);
            vAxis.setGridVisible(false);
            vAxis.setAnnotationMethod(JCAxis.VALUE);
            vAxis.setLabelGenerator(new GraphsFrame.StatisticLabelGenerator());
            vAxis.setVisible(true);
            
            // Setup the Y axis
            vAxis = vView.getYAxis();
            // The maximum is set explicitly later through setYMinMax, so the axis must not fall
            // back to its default maximum.
            vAxis.setMaxIsDefault(false);
            JCChartStyle vGridStyle = vAxis.getGridStyle();
            if (vGridStyle != null) {
              JCLineStyle vLineStyle;
              vLineStyle = new JCLineStyle(1, Color.lightGray, 3);
              vGridStyle.setLineStyle(vLineStyle);
              vAxis.setGridStyle(vGridStyle);
            }
            vAxis.setGridVisible(true);
            vAxis.setVisible(true);

            // Display the chart.
            vView.setBatched(false);

            // Make sure that the Y axis has per chart the same minimum and maximum values.
            double vDouble = vPoints.getMaxY();
            if (vDouble > vMax)
              vMax = vDouble;
            vDouble = vPoints.getMinY();
            if (vDouble < vMin)
              vMin = vDouble;
            
            vView.setVisible(true);
          }
        }                  
        vCharts[i].setBatched(false);
      }
    }

    // Since we want to know exactly how much above zero we are, and
    // because the charts display from zero going up, we must take 
    // that zero as the minimum for the y-axis display
    if (vMin < vMax) {      
      for (int i = 0; i < vCharts.length; i++)
        if (vCharts[i] != null) {
          vCharts[i].setYMinMax(vMin, vMax, false);
        }
    }

    // Display the added charts. Set them all in one go.
    try {

      // A chart type of 0 matches the per-node case handled in dataChanged.
      mStatisticsPanel.setCharts(vCharts, 0, true);

    } catch (Exception ignore) {
        ViewerUtils.Debug(ignore);
    }           
  }

  /**
   * Creates charts for each statistic. The charts contain a data view 
   * for each selected node.
   *
   */
  private void CreateChartPerStatistic(JCTable pStatTable) {
        
    BasicTableModel vDataModel = (BasicTableModel) pStatTable.getDataSource();
    List vStats = vDataModel.getRecordList();

    String[] vNodeNames = mDAO.getNodeNames();
    // There is one chart per selected statistic and one data view per node inside it.
    AnalyzerChart[] vCharts = new AnalyzerChart[vStats.size()];
    StatisticInfo[] vInfo = new StatisticInfo[vStats.size()];
    // Assume that all values are zero and the graphs starts counting
    // from 0.
    double vMax = 1.0;
    double vMin = 0.0;

    if (mDAO == null)
      return;
        
    // Get the noted statistics into an array.
    for (int i = 0; i < vStats.size(); i++)
      vInfo[i] = (StatisticInfo) vStats.get(i);
    
    // Make all the statistics available.
    for (int i = 0; i < vNodeNames.length; i++) {
            
      String vNodeName = vNodeNames[i];
      if (vNodeName == null)
        continue;

      for (int j = 0; j < vInfo.length; j++)         
        if (vInfo[j] != null)
          ((MemoryRemotePacketDAO) mDAO).MakeStatisticAvailable(vNodeName, vInfo[j]);
    }
    
    // If there is no data to display, just exit.
    if (mDAO.getStartTime() >= mDAO.getStopTime()) {
      mDesktop.ShowError(null, "No data available.");
      return;
    }

    StatisticsPanel.StatisticChartPopup vPanelPopup = 
      mStatisticsPanel.getPopupMenu();
    for (int i = 0; i < vStats.size(); i++) {

      int vStatId = vInfo[i].getId();
      String vStatName = vInfo[i].getName();
      String vStatDisplayName = vInfo[i].getDisplayName();
      
      try {
        // If construction throws, vCharts[i] stays null and is dereferenced straight after.
        vCharts[i] = new AnalyzerChart(
          AnalyzerChart.sPOSTMORTEM,
          AnalyzerChart.sCHART_TYPE_STAT,
          vStatName,
          vStatDisplayName,
          "statistic",
          mDAO.getStartTime(),
          mDAO.getStopTime());
      } catch (Exception ignore) {
          ViewerUtils.Debug(ignore.toString());
      }
      
      vCharts[i].setBatched(true);
      // Make sure we can identify any points in the chart.
      vCharts[i].addPickListener(this);
      // The first character of the statistic name is dropped for the chart name, so the name must
      // have at least one character.
      vCharts[i].setName(vStatName.substring(1));
      vCharts[i].getHeader().setVisible(false);
      vCharts[i].setPreferredSize(new Dimension(640, 250));
      vCharts[i].setPopupMenu(vPanelPopup);
      for (int j = 0; j < vNodeNames.length; j++) {
                
        String vNodeName = vNodeNames[j];
        String vRealNodeName = mDAO.getNodeName(vNodeName);
        if (vRealNodeName == null)
          vRealNodeName = vNodeName;

        // The view index equals the node's position in getNodeNames(), and null node names are not
        // skipped here.
        ChartDataView vView = vCharts[i].addDataView(j);
        // Make sure that the view is initialized as we want it, prior rendering
                
        vView.setBatched(true);
        vView.setAutoLabel(false);
        vView.setBufferPlotData(true);
        // Get the datapoints from the DAO
        RemotePacketDAO.DataPoints vPoints = mDAO.getStatisticData(vNodeName, vStatId);

        // Add the datapoints to the dataview
        StatisticsFrame.StaticDataSource vDataSource = new StatisticsFrame.StaticDataSource(vPoints, vRealNodeName, false);
        vDataSource.Scale(vInfo[i].getScaling());
        vView.setDataSource(vDataSource);
                
        vView.setHoleValue(99999.99);
                
        ChartDataViewSeries vSerie = vView.getSeries(0);
        if (vSerie != null) {
          JCChartStyle vStyle = vSerie.getStyle();
          if (vStyle != null) {
            // Symbol shape BOX is used for every node, and no colour is set, so series keep the
            // chart's default colours.
            vStyle.setSymbolShape(JCSymbolStyle.BOX);
            vStyle.setSymbolSize(mPointSize);
            vSerie.setStyle(vStyle);
          }
        }
        
        // Setup the X axis
        double vMinimumX = mDAO.getStartTime();
        double vMaximumX = mDAO.getStopTime();
        JCAxis vAxis = vView.getXAxis();
        vAxis.setMin(vMinimumX);
        vAxis.setMax(vMaximumX);
        vAxis.setGridVisible(false);
        vAxis.setAnnotationMethod(JCAxis.VALUE);
        vAxis.setLabelGenerator(new GraphsFrame.StatisticLabelGenerator());
        vAxis.setVisible(true);
            
        // Setup the Y axis
        vAxis = vView.getYAxis();
        vAxis.setMaxIsDefault(false);
        JCChartStyle vGridStyle = vAxis.getGridStyle();
        if (vGridStyle != null) {
          JCLineStyle vLineStyle;
          vLineStyle = new JCLineStyle(1, Color.lightGray, 3);
          vGridStyle.setLineStyle(vLineStyle);
          vAxis.setGridStyle(vGridStyle);
        }
        vAxis.setGridVisible(true);
        vAxis.setVisible(true);
                
        // Display the chart
        vView.setBatched(false);

        // Make sure that the Y axis has per chart the same minimum and maximum values.
        double vDouble = vPoints.getMaxY();
        if (vDouble > vMax)
          vMax = vDouble;
        vDouble = vPoints.getMinY();
        if (vDouble < vMin)
          vMin = vDouble;
                
        vView.setVisible(true);
      }
    }

    // Since we want to know exactly how much above zero we are, and
    // because the charts display from zero going up, we must take 
    // that zero as the minimum for the y-axis display
    if (vMin < vMax) {
      // Unlike the per-node variant, there is no null check here, so every chart must have been
      // built.
      for (int i = 0; i < vCharts.length; i++)
        vCharts[i].setYMinMax(vMin, vMax, false);
    }

    // Display the added charts. Set them all in one go.
    try {

      mStatisticsPanel.setCharts(vCharts, 1, false);

    } catch (Exception ignore) {
        ViewerUtils.Debug(ignore);
    }
  }

  /**
   * Event which is fired when somebody clicks on a point in the chart.
   * It displays the text of the point into the tooltip of the chart.
   *
   */
  public void pick(JCPickEvent pEvent) {
        
    JCDataIndex vIndex = pEvent.getPickResult();
    // Picks farther than 10 from the nearest point are ignored.
    if ((vIndex == null) || (vIndex.getDistance() > 10))
      return;
        
    ChartDataView vView = vIndex.getDataView();
    // This cast relies on every view having been given a StaticDataSource by the chart creation
    // methods.
    StatisticsFrame.StaticDataSource vDataSource = (StatisticsFrame.StaticDataSource) vView.getDataSource();
    RemotePacketDAO.DataPoints vPoints = vDataSource.getDataPoints();

    String vMsg = "";
    if (vPoints != null) {
      String vText = vDataSource.getSeriesLabels()[0];
      // vChartType is fixed at 0, so the node-name lookup below never runs, and the first series
      // label is used as it stands.
      int vChartType = 0;
      if ((vChartType == 1) && (mDAO != null)) {
        String vNodeName = mDAO.getNodeName(vText);
        if (vNodeName != null)
          vText = vNodeName;
      }
      vMsg = mLabelFactory.createDetailedLabel(
        vPoints.getSubjects()[vIndex.getPoint()],
        vText,
        vChartType);        
    }

    // Also display the text in the output window
    mDesktop.ShowText(vMsg);
    
    // This part is just to make sure the tooltip on the chart is updated.
    if (pEvent.getSource() instanceof AnalyzerChart) {
      AnalyzerChart vChart = 
        (AnalyzerChart) pEvent.getSource();
      // The popup label is re-enabled and marked changed so the chart redraws the tooltip with the
      // new text.
      vChart.setEnablePopupLabel(true, null);
      JCChartLabel vPopupLabel = vChart.getPopupLabel();
      vPopupLabel.setChanged(true, 2);
      vPopupLabel.setDataIndex(vIndex);
      vPopupLabel.setText(vMsg);
    }        
  }

  public void Notify(int pReason) {
  }

  /**
   * When the table with the selected statistics is modified, just
   * recreate the charts.
   *
   */
  public void dataChanged(JCTableDataEvent e) {
        
    if (mShowStatPanel != null) {
      // Type 0 builds one chart per node and type 1 one chart per statistic. Each call rebuilds
      // every chart from the current table.
      switch (mSelectedChartType) {
        case 0 : {
          CreateChartPerNode(mShowStatPanel.getTable());
          break;
        }
        case 1 : {
          CreateChartPerStatistic(mShowStatPanel.getTable());
          break;
        }
        default : {
          ViewerUtils.Debug("HistoricReportFrame: dataChanged() Unknown ChartType");
        }
      }
    }
  }

  /**
   * Forced recreating the charts when the chart type is changed.
   *
   */
  public void itemStateChanged(ItemEvent e) {
    // The event is ignored; the charts are rebuilt from mSelectedChartType.
    dataChanged(null);
  }
   
  /**
   * Load the data into the memory statistics software.
   *
   */
  public void LoadData(File pJar) {

    // A missing or null file leaves the previously loaded data in place.
    if ((pJar == null) || (pJar.exists() == false))
      return;

    mJar = pJar;

    // Extract the data file into several data files.
    UnpackJarTask vUnpackJarTask = new UnpackJarTask(mJar, null);

    // Now unpack all the files in the zip if this is a historic report in
    // a zip file instead of as a directory.
    ProgressInterface vProgress = new JarProgressPanel(vUnpackJarTask);
    
    // Show the status of the unzipping...
    int vUserResult = AnalyzerDialog.showOptionDialog(
      mDesktop.getDesktopComponent(), vProgress,
      "Unpack...", 0, -1, null,
      new String[] { "Cancel" }, null);
      
    // check if we actually are suppose to stop
    if ((vProgress.getTask().IsDone() == false) || (vUserResult != -1)) 
      return;
    
    File vFileType;
    boolean vProceed = false;
    vFileType = vUnpackJarTask.getFile("TYPE");
    if ((vFileType != null) && (vFileType.exists())) {
      // Each extracted file is recorded so that doDefaultCloseAction deletes it when the frame
      // closes.
      mTemporaryFiles.add(vFileType);
      try {  
          
        String vTypeDefinition = Recorder.GetUrlContents(vFileType.toURL());
        // The TYPE file must start with HISTORIC; anything else, or a read failure, rejects the
        // whole file before any data is cleared.
        if ((vTypeDefinition != null) && (vTypeDefinition.startsWith("HISTORIC"))) 
          vProceed = true;
          
        } catch (Exception ignore) {
            ViewerUtils.Log(ignore);
        }
    }
    
    if (!vProceed) {
        
      mDesktop.ShowError(null, "Illegal historic data file.");
      return;
    }         

    // Batching is turned on before Clear and the loads, and off at the very end. An exception from
    // these calls would skip the final setBatched(false).
    mDAO.setBatched(true);
    // Remove any previous data
    mDAO.Clear();
    
    // Fill in some information this data.
    File vNodes = vUnpackJarTask.getFile("nodes.cml");
    if ((vNodes != null) && (vNodes.exists())) {
      mTemporaryFiles.add(vNodes);
      try {
          
        String vNodesDefinition = Recorder.GetUrlContents(vNodes.toURL());
        if (vNodesDefinition != null) {

          // Read the XML definition of the nodes and update the
          // roles and names of the known nodes.
          XmlReader vXmlReader = null;
          try {
            vXmlReader = new XmlReader(null, new StringReader(vNodesDefinition));
            if (vXmlReader != null) {
              XmlTag vTag = vXmlReader.Start();
              while (vTag != null) {
                String vTagName = vTag.getName();
                if (vTagName.equalsIgnoreCase("node")) {
                  String vId = vTag.getString("id", null);
                  String vName = vTag.getString("name", null);
                  String vRoles = vTag.getString("roles", null);
                  // The older type attribute is used when no roles attribute is given.
                  if (vRoles == null)
                    vRoles = vTag.getString("type", null);
                  if (vId != null) {
                    // Only nodes already known to the DAO are updated; ids not in it are skipped.
                    RemotePacketDAO.NodeInfo vInfo = mDAO.getNode(vId);
                    if (vInfo != null) {
                      if (vRoles != null)
                        vInfo.setNodeRoles(vRoles);
                      if (vName != null)
                        vInfo.setName(vName);
                    }
                  }
                }
                vTag = vXmlReader.Fetch();
              }
              vXmlReader.Close();
              vXmlReader = null;
            }
          } catch (Exception ignore) {
              ViewerUtils.Debug(ignore);
          } finally {
            // Make sure we close the reader.
            try {
              // Check if the reader was initilized before we call close.
              if (vXmlReader != null)
                vXmlReader.Close();
            } catch (Exception ignore) { }
          }          
        }
      } catch (Exception ignore) {
          ViewerUtils.Debug(ignore);
      }
    }                    
        
    // Read the statistics from the file.
    File vStatistics = vUnpackJarTask.getFile("statistics.cml");
    if ((vStatistics != null) && (vStatistics.exists())) {
      mTemporaryFiles.add(vStatistics);
      try {
          
        String vStatisticDefinition = Recorder.GetUrlContents(vStatistics.toURL());
                
        // A null definition from an unreadable file is passed straight to the DAO.
        mDAO.setStatisticsMapping(vStatisticDefinition);
                
      } catch (Exception ignore) {
          ViewerUtils.Debug(ignore);
      }                
    }
        
    // The file structure is built from the original jar, not from the extracted files.
    mData = new FileStructureCreator(mJar);
    if (mData != null)
      ((MemoryRemotePacketDAO) mDAO).setFileStructure(mData); 

    // Setup some statistics as compounds
    File vReport = vUnpackJarTask.getFile("REPORT");
    if ((vReport != null) && (vReport.exists())) {
      mTemporaryFiles.add(vReport);
      try {
        String vCompounds = "<compounds>";
        String vReportDefinition = Recorder.GetUrlContents(vReport.toURL());
        if (vReportDefinition != null) {
          // Read the XML definition of the report and turn each
          // compound into a statistic definition.
          XmlReader vXmlReader = null;
          try {
            vXmlReader = new XmlReader(null, new StringReader(vReportDefinition));
            if (vXmlReader != null) {
              XmlTag vTag = vXmlReader.Start();
              while (vTag != null) {
                String vTagName = vTag.getName();
                if (vTagName.equalsIgnoreCase("compound")) {
                  String vName = vTag.getString("display", null);
                  String vType = vTag.getString("type", null);
                  String vArgument = vTag.getString("argument", null);
                  String vArgument2 = vTag.getString("argument2", null);
                  String vToAdd = "<statistic ";
                  // Attribute values are copied without XML escaping, so a quote in a value would
                  // break the generated document.
                  if (vName != null) 
                    vToAdd = vToAdd + "name=\"" + vName + "\" ";
                  if (vType != null)
                    vToAdd = vToAdd + "type=\"" + vType + "\" ";
                  if (vArgument != null)
                    vToAdd = vToAdd + "argument=\"" + vArgument + "\" ";
                  if (vArgument2 != null)
                    vToAdd = vToAdd + "argument2=\"" + vArgument2 + "\" ";
                  vToAdd = vToAdd + " />";
                  vCompounds = vCompounds + "\n" + vToAdd;
                }
                vTag = vXmlReader.Fetch();
              }
              vXmlReader.Close();
              vXmlReader = null;
            }
          } catch (Exception ignore) {
              ViewerUtils.Debug(ignore);
          } finally {
            // Make sure we close the reader.
            try {
              // Check if the reader was initilized before we call close.
              if (vXmlReader != null)
                vXmlReader.Close();
            } catch (Exception ignore) { }
          }                    
        }
        // Even when the REPORT has no compounds, an empty compounds element is still loaded.
        vCompounds = vCompounds + "\n</compounds>";
        // getBytes uses the platform default charset.
        ViewerUtils.DoLoadStatistics(new ByteArrayInputStream(vCompounds.getBytes()), mDAO);
      } catch (Exception ignore) {
          ViewerUtils.Debug(ignore);
      }
    }

    mDAO.setBatched(false);
  }
}
