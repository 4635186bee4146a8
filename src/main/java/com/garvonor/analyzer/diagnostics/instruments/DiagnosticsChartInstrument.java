/*
 * Fetches capacity data through the manageability client and shows it as a pie chart beside a
 * table in one white panel. Issue runs first: it reads the object limit, then, depending on the
 * mode, fetches the cluster total, per-cube totals keyed by cube id, or per-node capacity keyed by
 * system id. Update receives that result and picks the CapacityInformation for the cluster or for
 * the console's selected object. It asks the subclass's getTableChartData for rows, and
 * updateComponent rebuilds the panel. The chart and the table share one CapacityChartTableModel,
 * so slice colours and row order line up. The mode fixed at construction decides both the command
 * id and the shape of Issue's result, and Update casts pData on that basis.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.diagnostics.DiagnosticsConstants;
import com.garvonor.analyzer.diagnostics.DiagnosticsObject;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.CapacityInformation;
import com.garvonor.remote.api.GetCapacityCommandReply;
import com.garvonor.remote.api.GetTotalCapacityCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeCapacityInformation;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCPieChartFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class DiagnosticsChartInstrument extends BasicDiagnosticsInstrument
{

  /**
   * Formats with US grouping and no decimals; for example 1234567.0 becomes "1,234,567".
   */
  protected static final NumberFormat DECIMAL_FORMAT = new DecimalFormat("#,###",
    new DecimalFormatSymbols(Locale.US));
  /**
   * The same panel object is returned by getComponent and is rebuilt in place, so a container
   * holding it sees each refresh.
   */
  private JPanel mComponent;
  private int mMode;
  private int mCommandId;

  public DiagnosticsChartInstrument(DiagnosticsConsole pConsole, int pId, String pName, int pMode)
  {
    // Derives the command id from the mode, so cluster, cube and node modes each issue their
    // matching capacity command.
    this(pConsole, pId, getCommandId(pMode), pName, pMode);
  }

  public DiagnosticsChartInstrument(
    DiagnosticsConsole pConsole, int pId, int pCommandId, String pName, int pMode)
  {
    super(pConsole, pId, pName);
    mMode = pMode;
    mCommandId = pCommandId;
    mComponent = new JPanel();
    mComponent.setBackground(Color.white);
  }

  /**
   * Clears the panel and lays it out again on every call. Null or empty data shows an EmptyChart
   * outline and a text label; otherwise the chart and the table are built from one shared model.
   */
  protected void updateComponent(List pTableChartData)
  {
    mComponent.removeAll();
    GridBagLayout layout = new GridBagLayout();
    mComponent.setLayout(layout);
    JComponent chartComponent;
    JComponent textComponent;
    if ((pTableChartData != null) && (pTableChartData.size() > 0))
    {
      CapacityChartTableModel dataModel = new CapacityChartTableModel();
      dataModel.setData(pTableChartData);
      chartComponent = createPieChart(dataModel);
      textComponent = createTable(dataModel);
    }
    else
    {
      chartComponent = new EmptyChart(this);
      chartComponent.setBackground(Color.white);
      textComponent = new JLabel("No capacity information available");
    }

    // The chart keeps a fixed 130 by 130 preferred size; EmptyChart also sizes its outline from
    // this value.
    chartComponent.setPreferredSize(new Dimension(130, 130));
    mComponent.add(chartComponent);
    mComponent.add(textComponent);

    // One constraints object is reused, so gridy, insets and anchor carry over to the text
    // component. Only gridx and weightx change, which lets the table column take any extra width.
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(0, 5, 0, 5);
    gbc.anchor = GridBagConstraints.WEST;
    layout.setConstraints(chartComponent, gbc);

    gbc.gridx = 1;
    gbc.weightx = 1.0;
    layout.setConstraints(textComponent, gbc);

    // Needed after removeAll and add so the new children are laid out.
    mComponent.validate();
  }

  public int getCommandId()
  {
    return mCommandId;
  }

  /**
   * The cluster, cube and node modes map to their capacity commands; other modes give -1.
   */
  private static int getCommandId(int pMode)
  {
    switch (pMode)
    {
      case DiagnosticsConstants.sDIAGNOSTICS_CLUSTER:
        return DiagnosticsInstrumentConstants.sDIAGNOSTICS_COMMAND_CLUSTERCAPACITY;
      case DiagnosticsConstants.sDIAGNOSTICS_CUBE:
        return DiagnosticsInstrumentConstants.sDIAGNOSTICS_COMMAND_CUBECAPACITY;
      case DiagnosticsConstants.sDIAGNOSTICS_NODE:
        return DiagnosticsInstrumentConstants.sDIAGNOSTICS_COMMAND_NODECAPACITY;
      default:
        return -1;
    }
  }

  protected abstract List getTableChartData(CapacityInformation pCapacityInformation);

  /**
   * Returns a CapacityInformation (or null) in cluster mode. Cube mode returns a Map from cube id
   * to CapacityInformation. Any other mode returns a Map from system id to CapacityInformation.
   * Update relies on exactly this split.
   */
  public Object Issue(ManageabilityClient pClient)
  {
    // Stays -1 when the limit command fails, when no reply has status OK, or when the value does
    // not parse. If several replies parse, the last one wins.
    long objectLimit = -1;
    try{
        ManageabilityCommandResult objectLimitResult = pClient.IssueGetObjectLimit();
        for (int i = 0; (objectLimitResult != null) && (i < objectLimitResult.getNumberOfReplies()); i++)
        {
              ManageabilityCommandReply currentReply = objectLimitResult.getReply(i);
              String commandStatus = currentReply.getCommandStatus();
              if ((commandStatus != null) && commandStatus.equalsIgnoreCase("OK"))
              {
                  java.util.Map params = com.garvonor.remote.api.ApiUtils.getParameters(currentReply);
                  String limitString = (String)params.get("object_limit");
                  if (limitString != null)
                  {
                      try
                      {
                          objectLimit = Long.parseLong(limitString);
                      }
                      catch (NumberFormatException e)
                      {
                          ViewerUtils.Log(e);
                      }
                  }
              }
        }
    }
    catch (ManageabilityClientException mce)
    {
    }

    if (mMode == DiagnosticsConstants.sDIAGNOSTICS_CLUSTER)
    {
      try
      {
        ManageabilityCommandResult result = pClient.IssueGetTotalCapacityCommand();
        // Only the first reply is read; if there is no reply, the cluster view gets null.
        if ((result == null) || (result.getNumberOfReplies() == 0))
          return null;
        GetTotalCapacityCommandReply totalCapacityReply =
          new GetTotalCapacityCommandReply(result.getReply(0));
        if (totalCapacityReply.getCommandStatus() != null &&
          totalCapacityReply.getCommandStatus().equalsIgnoreCase("OK"))
        {
          CapacityInformation capacityInformation = totalCapacityReply.getCapacityInformation();
          if ((capacityInformation != null) && (!capacityInformation.isEmpty()))
          {
              // The total object count is the per-node limit times the number of storage nodes;
              // for example, a limit of 1000 with 8 nodes gives 8000.
              if (objectLimit != -1)
              {
                  capacityInformation.setTotalObjectCount(objectLimit * totalCapacityReply.getNumberOfStorageNodes());
              }
              return capacityInformation;
          }
        }
      }
      catch (ManageabilityClientException mce)
      {
        ViewerUtils.Debug(mce);
      }
      return null;
    }
    else if (mMode == DiagnosticsConstants.sDIAGNOSTICS_CUBE)
    {
      // Each cube is queried separately, and a cube whose query fails or returns no data is simply
      // missing from the map.
      Map resultMap = new java.util.HashMap();
      Map allCubes = mConsole.getCubes();
      if (allCubes != null)
      {
        for (Iterator it = allCubes.values().iterator(); it.hasNext();)
        {
          DiagnosticsObject cube = (DiagnosticsObject) it.next();
          String cubeID = cube.getId();
          try
          {
            ManageabilityCommandResult result = pClient.
              IssueGetTotalCapacityCommand("cubeid", cubeID);
            if ((result == null) || (result.getNumberOfReplies() == 0))
              continue;
            GetTotalCapacityCommandReply totalCapacityReply =
              new GetTotalCapacityCommandReply(result.getReply(0));
            if (totalCapacityReply.getCommandStatus() != null &&
              totalCapacityReply.getCommandStatus().equalsIgnoreCase("OK"))
            {
              CapacityInformation capacityInformation = totalCapacityReply.getCapacityInformation();
              if ((capacityInformation != null) && (!capacityInformation.isEmpty()))
              {
                  capacityInformation.setTotalObjectCount(objectLimit * totalCapacityReply.getNumberOfStorageNodes());
                  resultMap.put(cubeID, capacityInformation);
              }
            }
          }
          catch (ManageabilityClientException mce)
          {
            ViewerUtils.Debug(mce);
          }
        }
      }

      return resultMap;
    }

    // Any mode other than cluster or cube reaches this branch. It requests capacity for every
    // system with "*" and keys the results by system id, giving each node the raw per-node limit.
    Map resultMap = new java.util.HashMap();
    try
    {
      ManageabilityCommandResult result = pClient.IssueGetCapacityCommand("systemid", "*");
      if ((result != null) && (result.getNumberOfReplies() > 0))
      {
        GetCapacityCommandReply capReply =
          new GetCapacityCommandReply(result.getReply(0));
        if (capReply.getCommandStatus().equalsIgnoreCase("OK"))
        {
          for (int i = 0; i < capReply.getNumberOfNodes(); i++)
          {
            NodeCapacityInformation nodeCapInfo = capReply.getNodeCapacityInformation(i);
            CapacityInformation capacityInformation = nodeCapInfo.getCapacityInformation();
            // Nodes with no or empty capacity data are skipped, so they show the empty chart when
            // selected.
            if (nodeCapInfo == null || capacityInformation == null ||
              capacityInformation.isEmpty())
              continue;
            capacityInformation.setTotalObjectCount(objectLimit);
            resultMap.put(nodeCapInfo.getSystemID(), capacityInformation);
          }
        }
      }
    }
    catch (Exception e)
    {
      // An exception leaves whatever nodes were already added in the map that is returned.
      ViewerUtils.Debug(e);
    }
    return resultMap;
  }

  /**
   * In cluster mode pData is a CapacityInformation. Otherwise pData is a Map, and the entry for
   * the console's selected object id is used. No data, no selection or no matching entry all end
   * as a null list, and therefore as the empty view.
   */
  public void Update(Object pData)
  {
    List chartTableData = null;
    if (pData != null)
    {
      if (mMode == DiagnosticsConstants.sDIAGNOSTICS_CLUSTER)
      {
        chartTableData = getTableChartData((CapacityInformation) pData);
      }
      else if (mConsole != null)
      {
        DiagnosticsObject selectedDiagnosticsObject = mConsole.getSelectedDiagnosticsObject();
        if (selectedDiagnosticsObject != null)
        {
          CapacityInformation capInfo = (CapacityInformation) ((Map) pData).
            get(selectedDiagnosticsObject.getId());
          if (capInfo != null)
          {
            chartTableData = getTableChartData(capInfo);
          }
        }
      }
    }

    updateComponent(chartTableData);
  }

  public Component getComponent()
  {
    return mComponent;
  }

  /**
   * Registers ColorCellRenderer for Color[] values, puts it on column 0, and right-aligns columns
   * 2 and 3. The model must therefore have at least four columns. Each column is then packed to
   * its content with a 5-pixel margin.
   */
  private JTable createTable(CapacityChartTableModel pModel)
  {
    JTable table = new JTable();
    table.setShowGrid(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Loads the Color[] class by its JVM binary name once and caches it in sColorArrayClass for
    // later tables.
    table.setDefaultRenderer(sColorArrayClass == null ? (sColorArrayClass =
      classForName("[Ljava.awt.Color;")) : sColorArrayClass, new ColorCellRenderer(this));
    table.setModel(pModel);
    table.getColumnModel().getColumn(0).setCellRenderer(new ColorCellRenderer(this));
    table.getColumnModel().getColumn(2).setCellRenderer(new RightAlignRenderer(this));
    table.getColumnModel().getColumn(3).setCellRenderer(new RightAlignRenderer(this));
    packColumns(table, 5);
    return table;
  }

  /**
   * The pie starts at 90 degrees. Each series i gets the model's colour i and a label of the form
   * "name : value"; for example, a value of 1024.0 is labelled "name : 1,024". A label is left
   * unchanged if the name is empty or the series has no value.
   */
  private JCChart createPieChart(CapacityChartTableModel pModel)
  {
    JCChart chart = new JCChart();
    chart.setBackground(Color.white);
    chart.getDataView(0).setChartType(ChartDataView.PIE);
    chart.getDataView(0).setAutoLabel(true);
    ((JCPieChartFormat) chart.getDataView(0).getChartFormat()).setStartAngle(90.0);
    chart.getDataView(0).setDataSource(pModel);
    List series = chart.getDataView(0).getSeries();
    for (int i = 0; i < series.size(); i++)
    {
      ChartDataViewSeries chartDataViewSeries = (ChartDataViewSeries) series.get(i);
      chartDataViewSeries.getStyle().getFillStyle().setColor(pModel.getColor(i));
      // Chart labels are fetched by the same index as the series, which relies on auto-labelling
      // having created one label per series.
      JCChartLabel chartLabel = (JCChartLabel) chart.getChartLabelManager().getChartLabels().get(i);
      double[] value = pModel.getYSeries(i);
      String name = pModel.getYLabel(i);
      if ((name != null) && (name.length() > 0))
      {
        if ((value != null) && (value.length > 0))
        {
          chartLabel.setText(new StringBuffer().append(name).append(" : ").
                             append(DECIMAL_FORMAT.format(value[0])).toString());
        }
      }
    }
    return chart;
  }

  public int getMode()
  {
    return mMode;
  }

  public void packColumns(JTable table, int margin)
  {
    for (int c = 0; c < table.getColumnCount(); c++)
    {
      packColumn(table, c, margin);
    }
  }

  /**
   * Sets the preferred width to the widest rendered cell plus the margin on both sides; for
   * example, a widest cell of 60 with margin 5 gives 70. Header text is not measured. Cells whose
   * renderer returns null are skipped, which is what ColorCellRenderer returns for non-colour
   * values.
   */
  public void packColumn(JTable table, int vColIndex, int margin)
  {
    DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
    TableColumn col = colModel.getColumn(vColIndex);
    int width = 0;

    // Get maximum width of column data
    for (int r = 0; r < table.getRowCount(); r++)
    {
      TableCellRenderer renderer = table.getCellRenderer(r, vColIndex);
      Component comp = renderer.getTableCellRendererComponent(
        table, table.getValueAt(r, vColIndex), false, false, r, vColIndex);
      if (comp != null)
      {
        width = Math.max(width, comp.getPreferredSize().width);
      }
    }
    // Add margin
    width += 2 * margin;
    // Set the width
    col.setPreferredWidth(width);
  }

  /**
   * Cache for the Color[] class, filled on first use in createTable.
   */
  static Class sColorArrayClass;

  static Class classForName(String pClassName)
  {
    try
    {
      return Class.forName(pClassName);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked lookup failure into an unchecked error, so the caller needs no try
      // block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Drawn when there is no data: a white background with a black circle outline inset by 5 pixels.
   * At the 130-pixel preferred size, that is a 120-pixel circle at (5,5).
   */
  protected static class EmptyChart extends JPanel
  {

    private final DiagnosticsChartInstrument mInstrument;

    protected EmptyChart(DiagnosticsChartInstrument pInstrument)
    {
      mInstrument = pInstrument;
    }

    protected void paintComponent(Graphics g)
    {
      g.setColor(Color.white);
      g.fillRect(0, 0, getSize().width, getSize().height);
      g.setColor(Color.black);
      g.drawOval(5, 5, getPreferredSize().width - 10, getPreferredSize().height - 10);
    }
  }

  /**
   * A single panel instance renders every cell in its column. Each call rebuilds it as one row of
   * 8 by 8 swatches, one per colour. It returns null for anything that is not a non-empty Color[].
   */
  private static class ColorCellRenderer extends JPanel implements TableCellRenderer
  {

    private final Border mColorBorder;
    private final DiagnosticsChartInstrument mInstrument;

    public ColorCellRenderer(DiagnosticsChartInstrument pInstrument)
    {
      mInstrument = pInstrument;
      // The white matte gives 2 pixels above and below and 1 pixel at the sides between swatches,
      // inside which a 1-pixel black line outlines each colour.
      mColorBorder = new CompoundBorder(
        new MatteBorder(2, 1, 2, 1, Color.white),
        new LineBorder(Color.black, 1));
      setBackground(Color.white);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
    {
      // Drops the swatches from the previous cell, because this same panel is reused for every
      // row.
      removeAll();
      if ((value != null) && (value instanceof java.awt.Color[]))
      {
        java.awt.Color[] colors = (java.awt.Color[]) value;
        if (colors.length > 0)
        {
          setLayout(new GridLayout(1, colors.length));
          for (int i = 0; i < colors.length; i++)
          {
            JPanel panel = new JPanel();
            panel.setPreferredSize(new Dimension(8, 8));
            panel.setBackground(colors[i]);
            panel.setBorder(mColorBorder);
            add(panel);
          }
          return this;
        }
      }
      return null;
    }
  }

  /**
   * Right-aligns the cell text; createTable uses it for columns 2 and 3.
   */
  private static class RightAlignRenderer extends DefaultTableCellRenderer
  {

    private final DiagnosticsChartInstrument mInstrument;

    public RightAlignRenderer(DiagnosticsChartInstrument pInstrument)
    {
      mInstrument = pInstrument;
      setHorizontalAlignment(JLabel.RIGHT);
    }
  }
}
