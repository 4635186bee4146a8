/*
 * Exposes a Java3D-backed 3D chart as a JavaBean whose flat get/set properties forward to objects
 * nested in the chart: data view 0 and its elevation and contour settings, the chart area with its
 * surface, plot cube, floor, ceiling and 3D view, the three axes, the legend, and the header and
 * footer. Most getters read the live chart rather than the fields, so a get reflects changes made
 * through the underlying chart as well. The elevation and zone data sources can also be set and
 * read as text, either a file name or comma-separated grid values, and that text is cached in a
 * field once it has been set or first read.
 */
package com.klg.jclass.chart3d.j3d.beans;

import com.klg.jclass.chart3d.Chart3dDataModel;
import com.klg.jclass.chart3d.Chart3dGridDataModel;
import com.klg.jclass.chart3d.JCAxis;
import com.klg.jclass.chart3d.data.JCDefault3dGridDataSource;
import com.klg.jclass.chart3d.data.JCFile3dDataSource;
import com.klg.jclass.chart3d.data.JCSwing3dDataSource;
import com.klg.jclass.chart3d.j3d.JCChart3dJava3d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.TableModel;

/**
 * A bean abstraction of the JCChart3dJava3d class.
 */
public class Chart3dJava3d extends JCChart3dJava3d implements Serializable 
{

    // -----------------------------------------------------------------------
    // Static values
    // -----------------------------------------------------------------------
    
    // Axis annotation method Constants
    public final static int VALUE = 1;
    /**
     * Values offered for the axis annotation method properties; they are passed unchanged to
     * JCAxis.setAnnotationMethod.
     */
    public final static int VALUE_LABELS = 2;
    public final static int TIME_LABELS = 3;

    // Legend Anchor Constants
    public final static int NORTHEAST = 17;
    /**
     * Each corner anchor is the sum of a vertical and a horizontal value, for example NORTHEAST 17
     * = NORTH 16 + EAST 1 and SOUTHWEST 34 = SOUTH 32 + WEST 2.
     */
    public final static int NORTH = 16;
    public final static int NORTHWEST = 18;
    public final static int EAST = 1;
    public final static int WEST = 2;
    public final static int SOUTHEAST = 33;
    public final static int SOUTH = 32;
    public final static int SOUTHWEST = 34;

    // Legend orientation Constants
    public final static int HORIZONTAL = 0;
    public final static int VERTICAL = 1;    
        
    // -----------------------------------------------------------------------
    // Instance values
    // -----------------------------------------------------------------------
    
    private String headerText = getHeaderText();
    private String footerText = getFooterText();
    private int data1ChartType = getData1ChartType();
    private boolean data1ElevationMeshed = isData1ElevationMeshed();
    private boolean data1ElevationShaded = isData1ElevationShaded();
    private boolean data1ElevationTransparent = isData1ElevationTransparent();
    private boolean data1ContouredZoned = isData1ContourZoned();
    private boolean data1ContourContoured = isData1ContourContoured();
    /**
     * The fields from here down are filled in the constructor body from the matching getters;
     * apart from the data source strings, the getters read the chart itself and not these fields.
     */
    private boolean areaOpaque;
    private Color areaBackground;
    private Color areaForeground;
    private boolean surfaceSolid;
    private boolean surfaceXMeshShowing;
    private boolean surfaceYMeshShowing;
    private Color plotCubeBackground;
    private Color plotCubeForeground;
    private boolean floorContoured;
    private boolean floorZoned;
    private boolean ceilingContoured;
    private boolean ceilingZoned;
    private double xRotation;
    private double yRotation;
    private double zRotation;
    private int xAxisAnnotationMethod;
    private double xAxisMin;
    private double xAxisMax;
    private String xAxisTitleText;
    private int yAxisAnnotationMethod;
    private double yAxisMin;
    private double yAxisMax;
    private String yAxisTitleText;
    private int zAxisAnnotationMethod;
    private double zAxisMin;
    private double zAxisMax;
    private String zAxisTitleText;
    private boolean legendVisible;
    private int legendAnchor;
    private int legendOrientation;
    private Font headerFont;
    private Font footerFont;
    private TableModel elevationSwingDataModel1;
    private TableModel zoneSwingDataModel1;
    /**
     * Cached text forms of the data sources; null means the text has not been set or computed yet.
     */
    private String zoneDataSource1;
    private String elevationDataSource1;

    // -----------------------------------------------------------------------
    // Bean Constructors
    // -----------------------------------------------------------------------

    public Chart3dJava3d() 
    {
        // The superclass must build the chart first, because every property getter called below
        // walks into its data view, area, legend or header.
        super();
        // Sizes used by layout managers and bean builders when the component is placed without
        // explicit bounds.
        this.setPreferredSize(new Dimension(400, 400));
        this.setMinimumSize(new Dimension(100, 100));
        areaOpaque = isAreaOpaque();
        areaBackground = getAreaBackground();
        areaForeground = getAreaForeground();
        surfaceSolid = isSurfaceSolid();
        surfaceXMeshShowing = isSurfaceXMeshShowing();
        surfaceYMeshShowing = isSurfaceYMeshShowing();
        plotCubeBackground = getPlotCubeBackground();
        plotCubeForeground = getPlotCubeForeground();
        floorContoured = isFloorContoured();
        floorZoned = isFloorZoned();
        ceilingContoured = isCeilingContoured();
        ceilingZoned = isCeilingZoned();
        xRotation = getXRotation();
        yRotation = getYRotation();
        zRotation = getZRotation();
        xAxisAnnotationMethod = getXAxisAnnotationMethod();
        xAxisMin = getXAxisMin();
        xAxisMax = getXAxisMax();
        xAxisTitleText = getXAxisTitleText();
        yAxisAnnotationMethod = getYAxisAnnotationMethod();
        yAxisMin = getYAxisMin();
        yAxisMax = getYAxisMax();
        yAxisTitleText = getYAxisTitleText();
        zAxisAnnotationMethod = getZAxisAnnotationMethod();
        zAxisMin = getZAxisMin();
        zAxisMax = getZAxisMax();
        zAxisTitleText = getZAxisTitleText();
        legendVisible = isLegendVisible();
        legendAnchor = getLegendAnchor();
        legendOrientation = getLegendOrientation();
        headerFont = getHeaderFont();
        footerFont = getFooterFont();
        // These two are null unless data view 0 currently holds a JCSwing3dDataSource.
        elevationSwingDataModel1 = getElevationSwingDataModel1();
        zoneSwingDataModel1 = getZoneSwingDataModel1();
    }

    // -----------------------------------------------------------------------
    // Property Accessor Methods
    // -----------------------------------------------------------------------

    public void setData1ChartType(int value) 
    {
        // The field keeps the last value set, but getData1ChartType reads the data view, so the
        // view stays the source of truth.
        this.data1ChartType = value;
        this.getDataView(0).setChartType(data1ChartType);
    }

    public int getData1ChartType() 
    {
        return this.getDataView(0).getChartType();
    }

    public void setElevationSwingDataModel1(TableModel dsrc) 
    {
        // Each call wraps the TableModel in a new JCSwing3dDataSource and replaces the elevation
        // source of data view 0; it does not touch the cached elevationDataSource1 text.
        this.getDataView(0).setElevationDataSource(new JCSwing3dDataSource(dsrc));
    }

    public TableModel getElevationSwingDataModel1() 
    {
        // Only a Swing-backed source can give a TableModel back; for a file or grid source this
        // returns null.
        if (this.getDataView(0).getElevationDataSource() instanceof JCSwing3dDataSource) 
        {
            return ((JCSwing3dDataSource)this.getDataView(0).getElevationDataSource()).getTableModel();
        } 
        else 
        {
            return null;
        }
    }

    public void setZoneSwingDataModel1(TableModel dsrc) 
    {
        // Replaces the zone source of data view 0 with a fresh Swing wrapper, leaving the cached
        // zoneDataSource1 text as it was.
        this.getDataView(0).setZoneDataSource(new JCSwing3dDataSource(dsrc));
    }

    public TableModel getZoneSwingDataModel1() 
    {
        if (this.getDataView(0).getZoneDataSource() instanceof JCSwing3dDataSource) 
        {
            return ((JCSwing3dDataSource)this.getDataView(0).getZoneDataSource()).getTableModel();
        } 
        else 
        {
            return null;
        }
    }

    public void setElevationDataSource1(String value) 
    {
        // The raw text is stored before parsing, so a later get returns exactly this string rather
        // than a regenerated one.
        elevationDataSource1 = value;
        this.getDataView(0).setElevationDataSource(getDataSourceFromString(value));
    }

    public String getElevationDataSource1() 
    {
        // The text is generated only once; after that the cached string is returned even if the
        // elevation source is later replaced through another setter.
        if (elevationDataSource1 == null) 
        {
            if (this.getDataView(0).getElevationDataSource() == null) 
            {
                // With no elevation source on the view, the chart itself is passed as the grid
                // model, so the text describes whatever data the chart holds.
                elevationDataSource1 = dataToString(this);
            } 
            else 
            {
                elevationDataSource1 = dataToString((Chart3dGridDataModel)this.getDataView(0).getElevationDataSource());
            }
        }
        return elevationDataSource1;
    }

    public void setZoneDataSource1(String value) 
    {
        zoneDataSource1 = value;
        // The cast throws ClassCastException when the parsed source is not a Chart3dGridDataModel,
        // and a null value throws NullPointerException inside getDataSourceFromString.
        this.getDataView(0).setZoneDataSource((Chart3dGridDataModel)getDataSourceFromString(value));
    }

    public String getZoneDataSource1() 
    {
        // Same lazy caching as the elevation text: computed once, then returned unchanged until
        // setZoneDataSource1 replaces it.
        if (zoneDataSource1 == null) 
        {
            if (this.getDataView(0).getZoneDataSource() == null) 
            {
                zoneDataSource1 = dataToString(this);
            } 
            else 
            {
                zoneDataSource1 = dataToString(this.getDataView(0).getZoneDataSource());
            }
        }
        return zoneDataSource1;
    }

    public void setData1ElevationMeshed(boolean value) 
    {
        // The elevation and contour flags below go to data view 0 only; any other data view is not
        // reachable through these properties.
        this.getDataView(0).getElevation().setMeshed(value);
    }

    public boolean isData1ElevationMeshed() 
    {
        return this.getDataView(0).getElevation().isMeshed();
    }

    public void setData1ElevationShaded(boolean value) 
    {
        this.getDataView(0).getElevation().setShaded(value);
    }

    public boolean isData1ElevationShaded() 
    {
        return this.getDataView(0).getElevation().isShaded();
    }

    public void setData1ElevationTransparent(boolean value) 
    {
        this.getDataView(0).getElevation().setTransparent(value);
    }

    public boolean isData1ElevationTransparent() 
    {
        return this.getDataView(0).getElevation().isTransparent();
    }

    public void setData1ContourZoned(boolean value) 
    {
        this.getDataView(0).getContour().setZoned(value);
    }

    public boolean isData1ContourZoned() 
    {
        return this.getDataView(0).getContour().isZoned();
    }

    public void setData1ContourContoured(boolean value) 
    {
        this.getDataView(0).getContour().setContoured(value);
    }

    public boolean isData1ContourContoured() 
    {
        return this.getDataView(0).getContour().isContoured();
    }

    public void setAreaOpaque(boolean value) 
    {
        // The area properties below apply to the chart area component, not to the bean itself, so
        // the bean's own background and opacity are separate.
        this.getChart3dArea().setOpaque(value);
    }

    public boolean isAreaOpaque() 
    {
        return this.getChart3dArea().isOpaque();
    }

    public void setAreaBackground(Color color) 
    {
        this.getChart3dArea().setBackground(color);
    }

    public Color getAreaBackground() 
    {
        return this.getChart3dArea().getBackground();
    }

    public void setAreaForeground(Color color) 
    {
        this.getChart3dArea().setForeground(color);
    }

    public Color getAreaForeground() 
    {
        return this.getChart3dArea().getForeground();
    }

    public void setSurfaceSolid(boolean value) 
    {
        this.getChart3dArea().getSurface().setSolid(value);
    }

    public boolean isSurfaceSolid() 
    {
        return this.getChart3dArea().getSurface().isSolid();
    }

    public void setSurfaceXMeshShowing(boolean value) 
    {
        this.getChart3dArea().getSurface().setXMeshShowing(value);
    }

    public boolean isSurfaceXMeshShowing() 
    {
        return this.getChart3dArea().getSurface().isXMeshShowing();
    }

    public void setSurfaceYMeshShowing(boolean value) 
    {
        this.getChart3dArea().getSurface().setYMeshShowing(value);
    }

    public boolean isSurfaceYMeshShowing() 
    {
        return this.getChart3dArea().getSurface().isYMeshShowing();
    }

    public void setPlotCubeBackground(Color color) 
    {
        this.getChart3dArea().getPlotCube().setBackground(color);
    }

    public Color getPlotCubeBackground() 
    {
        // A null plot cube background is reported as gray, so this getter never returns null;
        // setting null still stores null on the plot cube.
        if (this.getChart3dArea().getPlotCube().getBackground() == null) 
        {
            return Color.gray;
        } 
        else 
        {
            return this.getChart3dArea().getPlotCube().getBackground();
        }
    }

    public void setPlotCubeForeground(Color color) 
    {
        this.getChart3dArea().getPlotCube().setForeground(color);
    }

    public Color getPlotCubeForeground() 
    {
        // A null foreground is reported as black, in the same way as the background above.
        if (this.getChart3dArea().getPlotCube().getForeground() == null) 
        {
            return Color.black;
        } 
        else 
        {
            return this.getChart3dArea().getPlotCube().getForeground();
        }
    }

    public void setFloorContoured(boolean value) 
    {
        this.getChart3dArea().getPlotCube().getFloor().setContoured(value);
    }

    public boolean isFloorContoured() 
    {
        return this.getChart3dArea().getPlotCube().getFloor().isContoured();
    }

    public void setCeilingContoured(boolean value) 
    {
        this.getChart3dArea().getPlotCube().getCeiling().setContoured(value);
    }

    public boolean isCeilingContoured() 
    {
        return this.getChart3dArea().getPlotCube().getCeiling().isContoured();
    }

    public void setFloorZoned(boolean value) 
    {
        this.getChart3dArea().getPlotCube().getFloor().setZoned(value);
    }

    public boolean isFloorZoned() 
    {
        return this.getChart3dArea().getPlotCube().getFloor().isZoned();
    }

    public void setCeilingZoned(boolean value) 
    {
        this.getChart3dArea().getPlotCube().getCeiling().setZoned(value);
    }

    public boolean isCeilingZoned() 
    {
        return this.getChart3dArea().getPlotCube().getCeiling().isZoned();
    }

    public void setXRotation(double value) 
    {
        // The rotation values are passed straight to the 3D view with no range check or
        // normalization here.
        this.getChart3dArea().getView3d().setXRotation(value);
    }

    public double getXRotation() 
    {
        return this.getChart3dArea().getView3d().getXRotation();
    }

    public void setYRotation(double value) 
    {
        this.getChart3dArea().getView3d().setYRotation(value);
    }

    public double getYRotation() 
    {
        return this.getChart3dArea().getView3d().getYRotation();
    }

    public void setZRotation(double value) 
    {
        this.getChart3dArea().getView3d().setZRotation(value);
    }

    public double getZRotation() 
    {
        return this.getChart3dArea().getView3d().getZRotation();
    }

    public boolean isLegendVisible() 
    {
        return this.getLegend().isVisible();
    }

    public void setLegendVisible(boolean value) 
    {
        this.getLegend().setVisible(value);
    }

    public int getLegendAnchor() 
    {
        return this.getLegend().getAnchor();
    }

    public void setLegendAnchor(int value) 
    {
        // Any exception from the legend, such as one for an unsupported anchor value, is caught
        // and only its message printed, so callers see a normal return.
        try 
        {
            this.getLegend().setAnchor(value);
        } 
        catch (Exception e) 
        {
            System.out.println(e.getMessage());
        }
    }

    public int getLegendOrientation() 
    {
        return this.getLegend().getOrientation();
    }

    public void setLegendOrientation(int value) 
    {
        // Orientation is expected to be HORIZONTAL or VERTICAL; a failure is printed and swallowed
        // just like the anchor.
        try 
        {
            this.getLegend().setOrientation(value);
        } 
        catch (Exception e) 
        {
            System.out.println(e.getMessage());
        }
    }

    /**
    * Returns the HeaderText of the chart
    * @see #setHeaderText
    */
    public String getHeaderText() 
    {
        // Only a JLabel header has text; any other header component, or a null header, yields an
        // empty string.
        JComponent header = this.getHeader();
        String text = null;
        if (header instanceof JLabel)
        {
            text = ((JLabel)header).getText();
        }
        // Converting null to an empty string means this getter never returns null.
        if (text == null) 
        {
            text = new String("");
        }
        return text;
    }

    /**
     * Sets the header text of the chart.
     * An empty or null text hides the header.
     * @param text        The text you want the header or title of the chart to have.
     */
    public void setHeaderText(String text) 
    {
        try 
        {
            JComponent header = this.getHeader();
            // Nothing happens, not even a refresh, unless the header is a JLabel.
            if (header instanceof JLabel)
            {
                // Visibility is set from the text, so null or "" hides the header and any other
                // text shows it.
                if ((text == null) || (text.length() == 0)) 
                {
                    header.setVisible(false);
                } 
                else 
                {
                    header.setVisible(true);
                }
                ((JLabel)header).setText(text);
                // update() is called after both the visibility and the text are set, so the layout
                // is refreshed with the header's final state.
                this.update();
            }
        } 
        catch (Exception e) 
        {
            // Exceptions are reduced to a printed message and never reach the caller.
            System.out.println(e.getMessage());
        }
    }

    /**
    * Returns the header font of the chart
    *
    * @see #setHeaderFont
    */
    public Font getHeaderFont() 
    {
        JComponent header = this.getHeader();
        // With no header component the chart's own font is returned, so this getter only returns
        // null if the chart's font is null.
        if (header != null) 
        {
            return header.getFont();
        } 
        else 
        {
            return this.getFont();
        }
    }

    /**
    * Sets the header font of the chart.
    *
    * @param font       The font you want the header or title of the chart to have.
    */
    public void setHeaderFont(Font font) 
    {
        try 
        {
            JComponent header = this.getHeader();
            if (header != null)
            {
                header.setFont(font);
            }
            // update() runs even when there is no header, so setting a font always triggers a
            // refresh.
            this.update();
        } 
        catch (Exception e) 
        {
            System.out.println(e.getMessage());
        }
    }
    
    /**
    * Returns the FooterText of the chart
    *
    * @see #setFooterText
    */
    public String getFooterText() 
    {
        JComponent footer = this.getFooter();
        String text = null;
        // The footer accessors below mirror the header ones, with the same JLabel check and
        // empty-string fallback.
        if (footer instanceof JLabel)
        {
            text = ((JLabel)footer).getText();
        }
        if (text == null) 
        {
            text = new String("");
        }
        return text;
    }

    /**
     * Sets the footer text of the chart.
     * An empty or null text hides the footer.
     *
     * @param text        The text you want the footer of the chart to have.
     */
    public void setFooterText(String text) 
    {
        try 
        {
            JComponent footer = this.getFooter();
            if (footer instanceof JLabel)
            {
                // Null or empty text hides the footer, while any other text shows it before the
                // label text is replaced.
                if ((text == null) || (text.length() == 0)) 
                {
                    footer.setVisible(false);
                } 
                else 
                {
                    footer.setVisible(true);
                }
                ((JLabel)footer).setText(text);
                this.update();
            }
        } 
        catch (Exception e) 
        {
            System.out.println(e.getMessage());
        }
    }

    /**
    * Returns the footer font of the chart
    *
    * @see #setFooterFont
    */
    public Font getFooterFont() 
    {
        JComponent footer = this.getFooter();
        // Falls back to the chart font when there is no footer component.
        if (footer != null) 
        {
            return footer.getFont();
        } 
        else 
        {
            return this.getFont();
        }
    }

    /**
     * Sets the footer font of the chart.
     *
     * @param font       The font you want the footer of the chart to have.
     */
    public void setFooterFont(Font font) 
    {
        try 
        {
            JComponent footer = this.getFooter();
            if (footer != null)
            {
                footer.setFont(font);
            }
            // As with the header, the chart refreshes whether or not a footer exists.
            this.update();
        } 
        catch (Exception e) 
        {
            System.out.println(e.getMessage());
        }
    }

    // Axis indices: 1 = x, 2 = y, 3 = z

    public void setXAxisShowing(boolean value) 
    {
        this.getChart3dArea().getAxis(1).setShowing(value);
    }

    public boolean isXAxisShowing() 
    {
        return this.getChart3dArea().getAxis(1).isShowing();
    }

    public void setXAxisAnnotationMethod(int value) 
    {
        this.getChart3dArea().getAxis(1).setAnnotationMethod(value);
    }

    public int getXAxisAnnotationMethod() 
    {
        return this.getChart3dArea().getAxis(1).getAnnotationMethod();
    }

    public void setXAxisMin(double value) 
    {
        // The ordering keeps min below max at every step; for example, with max 10,
        // setXAxisMin(12) first raises max to 13 and then sets min to 12.
        JCAxis axis = this.getChart3dArea().getAxis(1);
        // Equality counts as a clash, so setting min equal to the current max also pushes max one
        // unit higher.
        if (axis.getMax() <= value) 
        {
            axis.setMax(value + 1);
        }
        axis.setMin(value);
    }

    public double getXAxisMin() 
    {
        return this.getChart3dArea().getAxis(1).getMin();
    }

    public void setXAxisMax(double value) 
    {
        // For example, with min 5, setXAxisMax(3) lowers min to 2 and then sets max to 3; min is
        // moved first so the axis never holds min >= max.
        JCAxis axis = this.getChart3dArea().getAxis(1);
        if (axis.getMin() >= value) 
        {
            axis.setMin(value - 1);
        }
        axis.setMax(value);
    }

    public double getXAxisMax() 
    {
        return this.getChart3dArea().getAxis(1).getMax();
    }

    public void setXAxisTitleText(String value) 
    {
        this.getChart3dArea().getAxis(1).setTitle(value);
    }

    public String getXAxisTitleText() 
    {
        // A null axis title is reported as an empty string, so the title getters never return
        // null.
        if (this.getChart3dArea().getAxis(1).getTitle() == null) 
        {
            return "";
        }
        else 
        {
            return this.getChart3dArea().getAxis(1).getTitle();
        }
    }

    public void setYAxisShowing(boolean value) 
    {
        this.getChart3dArea().getAxis(2).setShowing(value);
    }

    public boolean isYAxisShowing() 
    {
        return this.getChart3dArea().getAxis(2).isShowing();
    }

    public void setYAxisAnnotationMethod(int value) 
    {
        this.getChart3dArea().getAxis(2).setAnnotationMethod(value);
    }

    public int getYAxisAnnotationMethod() 
    {
        return this.getChart3dArea().getAxis(2).getAnnotationMethod();
    }

    public void setYAxisMin(double value) 
    {
        // Same min-before-max rule as the x axis, applied to axis 2.
        JCAxis axis = this.getChart3dArea().getAxis(2);
        if (axis.getMax() <= value) 
        {
            axis.setMax(value + 1);
        }
        axis.setMin(value);
    }

    public double getYAxisMin() 
    {
        return this.getChart3dArea().getAxis(2).getMin();
    }

    public void setYAxisMax(double value) 
    {
        // Lowers min to value - 1 when it would otherwise reach or pass the new max.
        JCAxis axis = this.getChart3dArea().getAxis(2);
        if (axis.getMin() >= value) 
        {
            axis.setMin(value - 1);
        }
        axis.setMax(value);
    }

    public double getYAxisMax() 
    {
        return this.getChart3dArea().getAxis(2).getMax();
    }

    public void setYAxisTitleText(String value) 
    {
        this.getChart3dArea().getAxis(2).setTitle(value);
    }

    public String getYAxisTitleText() 
    {
        if (this.getChart3dArea().getAxis(2).getTitle() == null) 
        {
            return "";
        } 
        else 
        {
            return this.getChart3dArea().getAxis(2).getTitle();
        }
    }

    public void setZAxisShowing(boolean value) 
    {
        this.getChart3dArea().getAxis(3).setShowing(value);
    }

    public boolean isZAxisShowing() 
    {
        return this.getChart3dArea().getAxis(3).isShowing();
    }

    public void setZAxisAnnotationMethod(int value) 
    {
        this.getChart3dArea().getAxis(3).setAnnotationMethod(value);
    }

    public int getZAxisAnnotationMethod() 
    {
        return this.getChart3dArea().getAxis(3).getAnnotationMethod();
    }

    public void setZAxisMin(double value) 
    {
        // Same range rule for axis 3: for example, with max 0, setZAxisMin(0) sets max to 1 and
        // then min to 0.
        JCAxis axis = this.getChart3dArea().getAxis(3);
        if (axis.getMax() <= value) 
        {
            axis.setMax(value + 1);
        }
        axis.setMin(value);
    }

    public double getZAxisMin() 
    {
        return this.getChart3dArea().getAxis(3).getMin();
    }

    public void setZAxisMax(double value) 
    {
        // Lowers min first when the new max is not above it, keeping the z range non-empty.
        JCAxis axis = this.getChart3dArea().getAxis(3);
        if (axis.getMin() >= value) 
        {
            axis.setMin(value - 1);
        }
        axis.setMax(value);
    }

    public double getZAxisMax() 
    {
        return this.getChart3dArea().getAxis(3).getMax();
    }

    public void setZAxisTitleText(String value) 
    {
        this.getChart3dArea().getAxis(3).setTitle(value);
    }

    public String getZAxisTitleText() 
    {
        if (this.getChart3dArea().getAxis(3).getTitle() == null) 
        {
            return "";
        } 
        else 
        {
            return this.getChart3dArea().getAxis(3).getTitle();
        }
    }

    // -----------------------------------------------------------------------
    // Private Methods
    // -----------------------------------------------------------------------

    private Chart3dDataModel getDataSourceFromString(String data) 
    {
        // Text without a comma is treated as a file name and handed to JCFile3dDataSource; a null
        // string throws NullPointerException here.
        if (data.indexOf(",") < 0) 
        {
            return JCFile3dDataSource.createDataSourceFromFile(data);
        } 
        else 
        {
            double[] xGrid = null;
            double[] yGrid = null;                    
            double[][] zData = null;
            // In theory we will have a set of three or more strings
            // Xdata,Ydata, zData...., stored with \n field delimiters
            StringTokenizer st = new StringTokenizer(data, "\\n");
            int fields = st.countTokens();
            // Fewer than three fields cannot give an x grid, a y grid and at least one z row, so
            // an empty default grid source is returned instead.
            if (fields < 3) 
            {
                return new JCDefault3dGridDataSource();
            }
            String fieldStrings[] = new String[fields];
            for (int i = 0; i < fieldStrings.length; i++) 
            {
                fieldStrings[i] = st.nextToken();
            }    
            // put the x values into a double array
            if (fieldStrings[0].indexOf("null") < 0) 
            {
                xGrid = stringToDoubleArray(fieldStrings[0]);
            }        
            // put the y values into a double array
            if (fieldStrings[1].indexOf("null") < 0) 
            {
                yGrid = stringToDoubleArray(fieldStrings[1]);                
            }
            // put the z values into a two-dimensional double array
            if (fieldStrings[2].indexOf("null") < 0) 
            {
                // Every field after the first two becomes one z row; for example, the text 1, 2
                // then 3, 4 then 5, 6 then 7, 8, joined by the backslash-n separator, gives x [1,
                // 2], y [3, 4] and two z rows [5, 6] and [7, 8].
                zData = new double[fields-2][];
                for (int i = 0; i < zData.length; i++) 
                {
                    zData[i] = stringToDoubleArray(fieldStrings[i+2]);
                }
            }        
            // The first constructor argument is passed as null; the grids may be null when their
            // fields were marked null above.
            return new JCDefault3dGridDataSource(null, xGrid, yGrid, zData);
        }
    }

    private double[] stringToDoubleArray(String numString) 
    {
        // Commas and spaces both delimit, so "1.5, 2" and "1.5,2" both give [1.5, 2.0]; the array
        // length comes from the token count.
        StringTokenizer st = new StringTokenizer(numString, ", ");
        double values[] = new double[st.countTokens()];
        for (int i = 0; i < values.length; i++) 
        {
            try 
            {
                // A token that does not parse leaves 0.0 in its slot after the stack trace is
                // printed, so "1, x, 3" gives [1.0, 0.0, 3.0].
                values[i] = Double.parseDouble(st.nextToken().trim());
            } 
            catch (NumberFormatException nfe) 
            {
                nfe.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Writes the x grid, then the y grid, then each z row, separated by the same two-character
     * backslash-n sequence that getDataSourceFromString splits on, with no separator after the
     * last row.
     */
    private String dataToString(Chart3dGridDataModel model) {
        String dataString = "";

        // add the x grid
        double values[] = model.getXGrid();
        dataString += doubleArrayToString(values);
        dataString += "\\n";

        // add the y grid
        values = model.getYGrid();
        dataString += doubleArrayToString(values);
        dataString += "\\n";

        // put the z array into the string:
        double zData[][] = model.getZValues();
        // The last row is appended after the loop so no trailing separator is written; a z array
        // with no rows throws ArrayIndexOutOfBoundsException at the index below.
        for (int i = 0; i < zData.length - 1; i++) 
        {
            dataString += doubleArrayToString(zData[i]);
            dataString += "\\n";
        }
        dataString += doubleArrayToString(zData[zData.length - 1]);
        return dataString;
    }

    /**
     * Joins the values with ", ", for example [1.0, 2.5] gives "1.0, 2.5"; each double uses Java's
     * default text form, so whole numbers appear as 1.0.
     */
    private String doubleArrayToString(double[] array) 
    {
        String converted = "";
        for (int i = 0; i < array.length - 1; i++) 
        {
            converted += array[i] + ", ";
        }
        // The last element is added separately to avoid a trailing comma, so an empty array throws
        // ArrayIndexOutOfBoundsException here and a null array throws NullPointerException.
        converted += array[array.length - 1];
        return converted;
    }
}
