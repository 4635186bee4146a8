package com.klg.jclass.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The JCAxis class represents an axis
 * that can either be vertical or horizontal.
 * <P>
 * The range of the axis is controlled with
 * {@link #setMin(double) setMin}, {@link #setMax(double) setMax},
 * {@link #setMinIsDefault(boolean) setMinIsDefault} and
 * {@link #setMaxIsDefault(boolean) setMaxIsDefault}.
 * Grid lines are not drawn by default; they can be turned on with
 * {@link #setGridVisible(boolean) setGridVisible(true)}.
 * Annotations are generated according to the annotation method
 * (see {@link #setAnnotationMethod(int) setAnnotationMethod}).
 * @see JCChartStyle
 * @see JCAxisTitle
 * @see JCValueLabel
 */
public class JCAxis extends ChartInteriorRegion implements Serializable
{
    protected int 				gap = 3;
    protected JCAxisTitle       title = null;
    protected DerivedDouble 	min = new DerivedDouble(0.0,true);
    protected DerivedDouble 	max = new DerivedDouble(0.0,true);
    protected DerivedDouble 	origin = new DerivedDouble(0.0,true);
    protected DerivedInt 		originPlacement = new DerivedInt(AUTOMATIC,true);
    protected DerivedInt 		placement = new DerivedInt(AUTOMATIC,true);
    protected JCChartStyle 		gridStyle;
    protected DerivedDouble 	gridSpacing = new DerivedDouble(0.0,true);
    protected boolean           gridVisible = false;
    protected JCAxisFormula 	formula = null;
    protected boolean 			editable = true;
    protected boolean 			logarithmic = false;
    protected boolean 			reversed = false;
    protected boolean 			vertical = false;
    protected int 				annotationRotation = ROTATE_NONE;
    protected JCAxis 			placementAxis = null;
    protected double 			placementLocation = 0;
    protected JCLabelGenerator  labelGenerator = null;
    protected boolean           decimalPadded = true;
    protected int               savedXAxisAnnotationMethod;

    protected long 				timeUnit = SECONDS;
    protected Date 				timeBase = null;		//	base time from which all times are measured
    protected DerivedString 	timeFormat = new DerivedString("",true);
    protected Polygon           sideplane;
    protected int			    tickLength = 4;

	protected JCChartArea chartArea = null;
	protected double step = 1.0;

    public final static long SECONDS =  1000L;
    public final static long MINUTES =  1000L * 60L;
    public final static long HOURS =    1000L * 60L * 60L;
    public final static long DAYS =     1000L * 60L * 60L * 24L;
    public final static long WEEKS =    1000L * 60L * 60L * 24L * 7L;
    public final static long MONTHS =   1000L * 60L * 60L * 24L * 31L;
    public final static long YEARS =    1000L * 60L * 60L * 24L * 365L;

    protected MinMax            dataLimits = null;
    protected DerivedInt        precision = new DerivedInt(1,true);
    protected DerivedInt        radianPrecision = new DerivedInt(2,true);
    protected DerivedInt        degreeGradPrecision = new DerivedInt(0,true);
    protected static final int  MAX_PRECISION = 14;
    protected int               maximumPrecision = MAX_PRECISION;
	
    protected DerivedDouble 	numSpacing = new DerivedDouble(0.0,true);
    protected int 				logIncrement = 1;
    protected DerivedDouble 	tickSpacing = new DerivedDouble(0.0,true);


    /**
     * Automatic placement.
     */
    public static final int AUTOMATIC = 0;

    /**
     * Placement at the minimum of the other axis.
     */
    public static final int MIN = 1;

    /**
     * Placement at the maximum of the other axis.
     */
    public static final int MAX = 2;

    public static final int ZERO = 3;

    public static final int VALUE_ANCHORED = 4;

    /**
     * Placement at the origin of the other axis.
     */
    public static final int ORIGIN = 5;


    /**
     * Constant that indicates that the axis value should be displayed
     */
    public static final int VALUE = 0;

    /**
     * Constant that indicates that the text from value labels should be displayed
     */
    public static final int VALUE_LABELS = 1;

    /**
     * Constant that indicates that the time corresponding to the
     * axis value should be displayed by the axis
     */
    public static final int TIME_LABELS = 2;

    /**
     * Constant that indicates that the name of each point
     * should be displayed on the x-axis.
     */
    public static final int POINT_LABELS = 3;

    protected int annotationMethod = VALUE;


    /**
     * Constant to indicate that the annotations text should not be rotated.
     */
    public static final int ROTATE_NONE = 0;

    /**
     * Constant to indicate that the annotations text should be rotated 90 degrees.
     */
    public static final int ROTATE_90 = 1;

    /**
     * Constant to indicate that the annotations text should be rotated 180 degrees.
     */
    public static final int ROTATE_180 = 2;

    /**
     * Constant to indicate that the annotations text should be rotated 270 degrees.
     */
    public static final int ROTATE_270 = 3;

    protected transient int chartType; // chart type of the first data view using this axis
    protected transient boolean isPrimary; // if its the primary YAxis or XAxis
    protected transient JCAxis otherAxis; // the other axis - XAxis has YAxis, YAxis has XAxis.
    private transient AxisHandler axisHandler = null;
    protected AnnotationHandler annoHandler = new AnnotationHandler(this);
    private boolean axisDrawn = false;
    private static int axisNum = 0;
    private boolean hasBar = false;
    boolean frontPlane = true;
    protected PolarAxisParams polarAxisParams = null;

    static final int TROUGH_TOP = 1;
    static final int TROUGH_BOTTOM = 2;
    static final int TROUGH_LEFT = 1;
    static final int TROUGH_RIGHT = 2;

    private void init() {
        // Create Title and set axis names
        setTitle(new JCAxisTitle());
        // The counter is static and shared by all axes, so each new axis gets a distinct number in
        // its name.
        setName(JCChartBundle.string("com.klg.jclass.chart.Key6") + ' ' + (++axisNum));
    }


	/**
	 * Constructor that defines to what chart area the axis belongs,
	 * whether the axis is vertical and the type of annotation to use.
	 * @param c the chart area that owns this axis.
	 * @param vertical true for a JCAxis that is vertically orientated, false for
	 * a horizontally orientated JCAxis.
	 * @param annotationMethod the annotation method of the axis.
	 */
	public JCAxis(JCChartArea c, boolean vertical, int annotationMethod)
	{
        this.vertical = vertical;
		this.annotationMethod = annotationMethod;
		chartArea = c;
		init();
		if (chartArea != null)
			polarAxisParams = chartArea.polarAxisParams;
	}
	
	public JCAxis() {
		init();
	}

    /**
     * Calling this method sets this JCAxis and all important children,
     * such as the title, as a child of the given chart.
     * @param c the JCChart for which to configure the axis.
     */
    public void setParentChart(JCChart c) {
        // Skips re-parenting when the chart is unchanged. Otherwise the chart area, polar
        // parameters, title and value labels are re-linked.
        if (parentChart == c)
            return;
        super.setParentChart(c);
        if (c != null)
        	this.chartArea = c.getChartArea();
        if (chartArea != null) {
        	polarAxisParams = chartArea.polarAxisParams;
        }
        setParentRegion(chartArea);
        if (title != null) {
            title.setParentAxis(this);
            title.setParentChart(c);
            title.setParentRegion(chartArea);
        }
        if (annoHandler != null)	annoHandler.setValueLabelParent(c);
    }
    public boolean isGridVisible()
    {
        return gridVisible;
    }
    /**
     * Sets the axis grid to be visible or not.
     * @param visible False if the grid should not be visible.
     */
    public void setGridVisible(boolean visible)
    {
        if (visible==this.gridVisible) return;
        this.gridVisible = visible;
        setChanged(true,2);
    }

	/**
	 * Get the grid spacing of the axis.
	 * @return a value used to determine spacing between grid lines
	 */
	public double getGridSpacing()
	{
		return gridSpacing.value;
	}
	
	/**
	 * Sets the spacing between grid lines in axis data units.
	 * @param spacing the spacing between grid lines.
	 * @see #setGridSpacingIsDefault
	 */
	public void setGridSpacing(double spacing)
	{
		gridSpacing.value = spacing;
		gridSpacing.isDefault = false;
		setChanged(true,2);
	}
	
    /**
     * Sets whether the grid spacing is the default.
     * With the default spacing, grid lines are drawn at the value labels.
     * @param b whether the grid spacing is the default.
     * @see #setGridSpacing
     */
	public void setGridSpacingIsDefault(boolean b)
	{
		if (gridSpacing.isDefault == b)
		    return;
		gridSpacing.isDefault = b;
		setChanged(true,2);
	}
	
	public boolean getGridSpacingIsDefault()
	{
		return gridSpacing.isDefault;
	}
	
	public JCChartStyle getGridStyle()
	{
		if (gridStyle == null)
		{
			gridStyle = new JCChartStyle();
			gridStyle.setLineStyle(new JCLineStyle(1,getForeground(),JCLineStyle.SOLID));
			gridStyle.addParent(this);
		}
		return gridStyle;
	}
	
	/**
	 * Sets the style used to display the gridlines.
	 * @param style the grid style.
	 * @see #setGridVisible(boolean b)
	 */
	public void setGridStyle(JCChartStyle style)
	{
		if (style == gridStyle)
			return;
		gridStyle = style;
        setChanged(true,2);
	}
	
	/**
	 * Sets whether the scale of the axis is logarithmic.
	 * @param logarithmic true if the axis should show a logarithmic scale.
	 * @see #setMin(double)
	 * @see #setMax(double)
	 */
	public void setLogarithmic(boolean logarithmic)
	{
		if (this.logarithmic == logarithmic) return;
		this.logarithmic = logarithmic;
		// Drops the handler so the next getAxisHandler builds one of the matching type.
		axisHandler = null;
		setChanged(true,2);
	}
	
	/**
	 * Establishes whether an axis scale is logarithmic.
	 * @return true if the axis scale is logarithmic, false otherwise.
	 */
	public boolean isLogarithmic()
	{
		return logarithmic;
	}
	
	/**
	 * Sets whether the axis can be edited by the user.
	 * @param editable true allows runtime changes to the axis.
	 */
	public void setEditable(boolean editable)
	{
	    this.editable = editable;
	}
	
	/**
	 * Establishes whether the axis can be edited by the user.
	 * @return true if there can be runtime changes to the axis.
	 */
	public boolean isEditable()
	{
	    return editable;
	}
	
    /**
     * Sets whether annotations are padded with trailing zeros.
     * @param decimalPadded whether the trailing zeros should be kept.
     */
    public void setDecimalPadded(boolean decimalPadded)
    {
        this.decimalPadded = decimalPadded;
    }
    
    /**
     * Indicates whether annotations are padded with trailing zeros.
     * @return whether the trailing zeros are kept.
     */
    public boolean isDecimalPadded()
    {
        return decimalPadded;
    }
    
	/**
	 * Sets the minimum value of an Axis.
	 * @see #setMinIsDefault(boolean)
	 */
	public void setMin(double min)
	{
		this.min.value = min;
		this.min.isDefault = false;
		setChanged(true,2);
	}
	
	/**
	 * Returns the minimum value of an Axis.
	 * @return  a double specifying the minimum value of a JCAxis.
	 */
	public double getMin()
	{
		return min.value;
	}
    
    /**
     * Sets whether the minimum value is calculated automatically or not.
     * @param b true if the minimum is calculated automatically.
     * @see #setMin(double d)
     */
	public void setMinIsDefault(boolean b)
	{
		if (min.isDefault == b)
		    return;
		min.isDefault = b;
		setChanged(true,2);
    }
	
	public boolean getMinIsDefault()
	{
		return min.isDefault;
	}

    /**
     * Sets the maximum value of an Axis.
     * @param max maximum value.
     */
	public void setMax(double max)
	{
		this.max.value = max;
		this.max.isDefault = false;
		setChanged(true,2);
	}
	
	/**
	 * Returns the maximum value of an Axis.
	 * @return  a double specifying the maximum value of a JCAxis.
	 */
	public double getMax()
	{
		return max.value;
	}

	public void setMaxIsDefault(boolean b)
	{
		if (max.isDefault == b) return;
		max.isDefault = b;
		setChanged(true,2);
	}
	
	public boolean getMaxIsDefault()
	{
		return max.isDefault;
	}

	public void setOrigin(double origin)
	{
		this.origin.value = origin;
		this.origin.isDefault = false;
		setChanged(true,2);
	}
	
	public double getOrigin()
	{
		return origin.value;
	}
	
	public void setOriginIsDefault(boolean b)
	{
		if (origin.isDefault == b)
		    return;
		origin.isDefault = b;
		setChanged(true,2);
	}
	
	public boolean getOriginIsDefault()
	{
		return origin.isDefault;
	}

	/**
	 * Sets the placement of the origin of this axis.
	 * @see #setPlacement
	 * @param originPlacement one of AUTOMATIC, MIN, MAX or ZERO.
	 */
	public void setOriginPlacement(int originPlacement)
	{
	    if (this.originPlacement.value == originPlacement)
	        return;
 		
		switch (originPlacement)
		{
			case ZERO:
			case MIN:
			case AUTOMATIC:
			case MAX:
				this.originPlacement.value = originPlacement;
				this.originPlacement.isDefault = false;
				setChanged(true,2);
				break;
			default:
				throw new IllegalArgumentException("Invalid OriginPlacement in JCAxis");
		}
	}
	
	/**
	 * Gets the current placement of the Origin value of the axis.
	 * @return AUTOMATIC, MIN, MAX or ZERO.
	 * @see #setOriginPlacement
	 */
	public int getOriginPlacement()
	{
		return originPlacement.value;
	}
	
    /**
     * Sets whether the placement of the origin is the default.
     * Setting it to true resets the placement to AUTOMATIC.
     * @param b whether the origin placement is the default.
     * @see #setOrigin
     * @see #setOriginPlacement
     */
	public void setOriginPlacementIsDefault(boolean b)
	{
	    if (originPlacement.isDefault == b)
	        return;
	    originPlacement.isDefault = b;
	    // Resetting to default also forces AUTOMATIC; setting false keeps the current value.
	    if (b)
	    	originPlacement.value = AUTOMATIC;
	        setChanged(true,2);
	}
    
	public boolean getOriginPlacementIsDefault()
	{
		return originPlacement.isDefault;
	}
	
	/**
	 * Returns the JCAxisTitle that is associated with this JCAxis,
	 * creating it if necessary.
	 */
	public JCAxisTitle getTitle()
	{
    	if (title == null)
    	{
    		title = new JCAxisTitle();
    		title.setParentAxis(this);
    		title.setParentChart(parentChart);
            title.setParentRegion(chartArea);
    	}
    	return title;
	}
	
	/**
	 * Sets the JCAxisTitle for this JCAxis. A null title is ignored.
	 * @param title a JCAxisTitle object to be associated with this JCAxis.
	 * @see JCAxisTitle
	 */
	public void setTitle(JCAxisTitle title)
	{
	    if (title == null)
	        return;
		this.title = title;
		this.title.setParentAxis(this);
		this.title.setParentChart(parentChart);
        this.title.setParentRegion(chartArea);
		setChanged(true,2);
	}
	
    /**
     * Sets whether the axis is reversed.
     */
    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
        setChanged(true,2);
    }
    
    /**
     * Returns the reversed flag.
     * @see JCAxis#setReversed
     */
    public boolean isReversed()
    {
        return reversed;
    }
    
   public JCAxisFormula getFormula()
    {
        if (formula == null)
            formula = new JCAxisFormula(this);
        return formula;
    }

    /**
     * Sets the rotation of the axis annotations.
     * These must be one of:
     * <UL>
     * <LI> ROTATE_NONE,
     * <LI> ROTATE_90,
     * <LI> ROTATE_180,
     * <LI> ROTATE_270,
     * </UL>
     * @param annotationRotation the angle of rotation.
     */
    public void setAnnotationRotation(int annotationRotation)
    {
        if (annotationRotation == this.annotationRotation)
            return;
        switch (annotationRotation)
        {
            case ROTATE_NONE:
            case ROTATE_90:
            case ROTATE_180:
            case ROTATE_270:
                this.annotationRotation = annotationRotation;
                setChanged(true,2);
                break;
            default:
                throw new IllegalArgumentException("Invalid AnnotationRotation value in JCAxis");
        }
    }
    
    public int getAnnotationRotation()
    {
        return annotationRotation;
    }
	
	/**
	 * Controls axis placement.
	 * @see #setOriginPlacement
	 * @param placement AUTOMATIC, MIN, MAX, ORIGIN or VALUE_ANCHORED.
	 */
	public void setPlacement(int placement)
	{
		if (this.placement.value == placement) return;
			
		switch (placement)
		{
		case AUTOMATIC:
		case MIN:
		case MAX:
		case ORIGIN:
		case VALUE_ANCHORED:
			this.placement.value = placement;
			this.placement.isDefault = false;
			setChanged(true,2);
			break;
		default:
			throw new IllegalArgumentException("Invalid Placement value in JCAxis");
		}
	}
    
    /**
     * Places this axis at the origin of the given axis.
     */
	public void setPlacement(JCAxis intersectionAxis)
	{
        this.placementAxis = intersectionAxis;
        setPlacement(JCAxis.ORIGIN);
	}
	
    public void setPlacement(JCAxis intersectionAxis, double location)
    {
        this.placementAxis = intersectionAxis;
        this.placementLocation = location;
        setPlacement(JCAxis.VALUE_ANCHORED);
    }
	
	public int getPlacement()
	{
		return this.placement.value;
	}
	
	public void setPlacementIsDefault(boolean placementIsDefault)
	{
		if (placement.isDefault == placementIsDefault) return;
		placement.isDefault = placementIsDefault;
		// True restores AUTOMATIC; false only clears the default flag.
		if (placementIsDefault)
			placement.value = AUTOMATIC;
		setChanged(true,2);
	}
	
	public boolean getPlacementIsDefault()
	{
		return placement.isDefault;
	}
	
	public void setPlacementAxis(JCAxis placementAxis)
	{
		this.placementAxis = placementAxis;
		setChanged(true,2);
	}
	
	public JCAxis getPlacementAxis()
	{
		return placementAxis;
	}
    
    public void setPlacementLocation(double placementLocation)
    {
        this.placementLocation = placementLocation;
        setChanged(true,2);
    }
    
    public double getPlacementLocation()
    {
        return placementLocation;
    }
	
	/**
	 * Controls how the annotations on the axis are generated.
	 * @param annotationMethod one of:
	 * <UL>
	 * <LI>VALUE a number is displayed at each tick
	 * <LI>VALUE_LABELS the text of the value labels is displayed
	 * <LI>TIME_LABELS the time corresponding to the axis value is displayed
     * <LI>POINT_LABELS the name of each point, only allowed on X axes
	 * </UL>
	 * TIME_LABELS is ignored on the horizontal axis of a radar chart.
	 */
	public void setAnnotationMethod(int annotationMethod)
	{
	    // Re-setting the same method still records it in savedXAxisAnnotationMethod, but triggers
	    // no change.
	    if (annotationMethod == this.annotationMethod)
	    {
	        savedXAxisAnnotationMethod = this.annotationMethod;
	        return;
	    }
		
		switch (annotationMethod)
		{
			case VALUE:
            case VALUE_LABELS:
            break;
			case TIME_LABELS:
                // On a radar chart's horizontal axis, TIME_LABELS is silently ignored; it does not
                // throw.
                if (isRadar() && !vertical) return;
			break;
            case POINT_LABELS:
                // Point labels are checked only once the axis has a chart area. An axis without
                // one accepts them.
                if (chartArea != null && !chartArea.isXAxis(this))
                    throw new IllegalArgumentException("Only X axes can use point labels");
            break;
			default:
				throw new IllegalArgumentException("Invalid AnnotationMethod value in JCAxis");
		}
        
        this.annotationMethod = annotationMethod;
        savedXAxisAnnotationMethod = this.annotationMethod;
        setChanged(true,2);
	}
	
	public int getAnnotationMethod()
	{
		return annotationMethod;
	}

	/**
	 * Sets the precision for this JCAxis.
	 * The default value is 1.
	 * @param precision the precision to be used.
	 * @see #setMaxPrecision
	 * @see #getPrecision
	 */
	public void setPrecision(int precision)
	{
	    DerivedInt tempPrec = getPrecisionObject();

	    tempPrec.value = precision;
	    tempPrec.isDefault = false;
	    setChanged(true,2);
	}
    
    protected void setPrecisionInternal(int precision)
    {
        DerivedInt tempPrec = getPrecisionObject();
        tempPrec.value = precision;
    }
	
	/**
     * Returns the precision of the JCAxis.
     * @return the precision to be used.
     * @see #setPrecision
     */
	public int getPrecision()
	{
	    return getPrecisionObject().value;
	}
	
    /**
     * Sets whether the precision is the default.
     * @param precisionIsDefault if true then the precision is the default, if false then the precision has been changed.
     * @see #setPrecision
     */
	public void setPrecisionIsDefault(boolean precisionIsDefault)
	{
		getPrecisionObject().isDefault = precisionIsDefault;
		setChanged(true,2);
	}
	
	/**
	 * The polar angle axis keeps separate precisions per angle unit: 1 and 3 share
	 * degreeGradPrecision, 2 uses radianPrecision. Every other axis uses precision. This needs
	 * chartArea set when the chart is polar.
	 */
	private DerivedInt getPrecisionObject()
	{
	    DerivedInt tempPrec;

	    tempPrec = precision;
		// polar angle axis?
		if (isPolar() && !vertical)
		{
	        switch (chartArea.getAngleUnit())
	        {
	            case JCChartArea.DEGREES:
	            case JCChartArea.GRADS:
	                tempPrec = degreeGradPrecision;
	            break;
	            case JCChartArea.RADIANS:
	                tempPrec = radianPrecision;
	            break;
	            default:
	            break;
	        }
		}

	    return tempPrec;
	}

    /**
     * Sets the maximum precision for this JCAxis.
     * The default value is 14.
     * @param max maximum precision achievable using this axis.
     * @see #getMaxPrecision
     */
    public void setMaxPrecision(int max)
    {
        synchronized(this)
        {
            this.maximumPrecision = max;
        }
        setChanged(true,2);
    }
	
	/**
	 * Returns the maximum precision supported.
	 * @return the maximum precision achievable with this axis.
	 * @see #setMaxPrecision
	 */
	public int getMaxPrecision()
	{
	    return maximumPrecision;
	}
	
	public boolean getPrecisionIsDefault()
	{
		return getPrecisionObject().isDefault;
	}
	
	
	/**
     * Sets the spacing between annotations.
	 * @param spacing the spacing in axis data units.
	 * @see #setNumSpacingIsDefault
	 */
	public void setNumSpacing(double spacing)
	{
		numSpacing.value = spacing;
		numSpacing.isDefault = false;
		setChanged(true,2);
	}
	
	/**
	 * @return the spacing in axis data units between annotations.
	 * @see #setNumSpacing(double spacing)
	 */
	public double getNumSpacing()
	{
		return numSpacing.value;
	}
	
	public void setNumSpacingIsDefault(boolean b)
	{
		numSpacing.isDefault = b;
		setChanged(true,2);
	}
	
	public boolean getNumSpacingIsDefault()
	{
		return numSpacing.isDefault;
	}

    /**
     * Sets the tick spacing.
     * @param spacing between each tick.
     * @see #setTickSpacingIsDefault
     * @see #setNumSpacing
     */
	public void setTickSpacing(double spacing)
	{
		tickSpacing.value = spacing;
		tickSpacing.isDefault = false;
		setChanged(true,2);
	}
	
	/**
	 * @return the current spacing between each tick.
	 * @see #setTickSpacing
	 */
	public double getTickSpacing()
	{
		return tickSpacing.value;
	}
	
    /**
     * @param b whether the tick spacing is the default.
     * @see #setNumSpacing
     * @see #setTickSpacing
     */
	public void setTickSpacingIsDefault(boolean b)
	{
		tickSpacing.isDefault = b;
		setChanged(true,2);
	}
	
	public boolean getTickSpacingIsDefault()
	{
		return tickSpacing.isDefault;
	}

    /**
     * Defines the label generator which provides the annotations of the axis.
     * @param generator labelGenerator that provides annotations for an axis.
     * @see #setAnnotationMethod
     */
    public void setLabelGenerator(JCLabelGenerator generator)
    {
        if (labelGenerator == generator) return;
        labelGenerator = generator;
        // A custom generator disables number localization.
        numberLocalization = false;
        setChanged(true,2);
    }
    
    public JCLabelGenerator getLabelGenerator()
    {
        return labelGenerator;
    }
	
	/**
	 * Sets the unit in which time values on this axis are expressed.
	 * The default is SECONDS.
	 * @param timeUnit one of SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, or YEARS.
     * @see JCAxis#setTimeBase
	 * @see JCAxis#getTimeUnit
	 */
	public void setTimeUnit(long timeUnit)
	{
		if (this.timeUnit == timeUnit) return;
		
		if (timeUnit != SECONDS && timeUnit != MINUTES && timeUnit != HOURS && timeUnit != DAYS && timeUnit != WEEKS
			&& timeUnit != MONTHS && timeUnit != YEARS)
			throw new IllegalArgumentException("Invalid TimeUnit value in JCAxis");
		else
			this.timeUnit = timeUnit;
		setChanged(true,2);
	}
	
	/**
	 * Returns the unit in which time values on this axis are expressed.
	 * The default is SECONDS.
	 * @see #setTimeUnit(long timeUnit)
	 */
	public long getTimeUnit()
	{
		return timeUnit;
	}
	
    /**
     * Sets the Date which serves as the zero point for all dates on the axis.
     * A null value is ignored.
     * @param timeBase the date corresponding to the value zero.
     * @see JCAxis#setTimeUnit
     */
	public void setTimeBase(Date timeBase)
	{
		if (timeBase == null) return;
		// Equal dates do not flag a change.
		if (this.timeBase != null && this.timeBase.equals(timeBase)) return;
		this.timeBase = timeBase;
		setChanged(true,2);
	}
	
	/**
	 * Returns the Date corresponding to the value zero.
	 * Defaults to the current date when first requested.
	 */
	public Date getTimeBase()
	{
		// Lazily set to the current time on first use. dateToValue and valueToDate call this
		// before converting so the base exists.
		if (timeBase == null)	// lazy initialization
			timeBase = new Date();
		return timeBase;
	}
    
    public String timeBaseToString(boolean useTimeFormat)
    {
        // Return a formatted string representing the time base.
        String out;
        if (useTimeFormat)
            out = annoHandler.getDateFormatter().timeLabel(timeFormat.value, getTimeBase());
        else
            out = annoHandler.getDateFormatter().timeLabel(getTimeBase());
        return out;
    }
	
	/**
	 * Set the format of the time axis annotations.
	 * @param format the symbolic time format to use.
     * @see JCAxis#getTimeFormat
     * @see JCAxis#setTimeBase
     * @see JCAxis#setTimeUnit
	 */
	public void setTimeFormat(String format)
	{
		setTimeFormat(format,true);
	}

    /**
     * Establishes the symbolic format to use for time axis annotations.
     * @param format the symbolic time format to use.
     * @param doChanged indicates whether a chart change should occur after this format change.
     * @see JCAxis#getTimeFormat
     * @see JCAxis#setTimeFormat(String)
     */
    public void setTimeFormat(String format, boolean doChanged)
    {
        // An equal format returns early, and a null format is stored without comparison.
        if (timeFormat.value != null && timeFormat.value.equals(format))
            return;
        timeFormat.value = format;
        timeFormat.isDefault = false;
        if (doChanged) setChanged(true,2);
    }
    
    /**
     * Returns the format of the time axis annotations.
     * @see JCAxis#setTimeFormat
     */
    public String getTimeFormat()
    {
        return timeFormat.value;
    }
    
    /**
     * Set true to use the default time format
     * @see JCAxis#setTimeFormat
     */
    public void setTimeFormatIsDefault(boolean isDefault)
    {
        setTimeFormatIsDefault(isDefault,true);
    }
    
    /**
     * Set true to use the default time format
     * @param doChanged indicates whether a chart change should occur after this format change.
     * @see JCAxis#setTimeFormat
     */
    public void setTimeFormatIsDefault(boolean isDefault, boolean doChanged)
    {
        if (timeFormat.isDefault == isDefault) return;
        timeFormat.isDefault = isDefault;
        if (doChanged) setChanged(true,2);
    }

    /**
     * Check if time format value is default
     * @see JCAxis#setTimeFormatIsDefault
     */
    public boolean getTimeFormatIsDefault()
    {
        return timeFormat.isDefault;
    }

    /**
     * Sets an axis to be vertical or horizontal.
     * @param vertical true to create a vertically orientated axis,
     * false to create a horizontally orientated axis.
     */
    public void setVertical(boolean vertical)
    {
        if (this.vertical == vertical) return;
        this.vertical = vertical;
        setChanged(true,2);
    }
    
    /**
     * Returns true if the Axis is vertical and false if it is horizontal.
     * @return true if the axis is vertical and false
     * if it is horizontal.
     * @see JCAxis#setVertical
     */
    public boolean isVertical()
    {
        return vertical;
    }

	/**
	 * Sets the number of pixels between the axis and the axis annotations.
	 * The default value is three.
	 */
	public void setGap(int value)
	{
	    if (gap == value) return;
        gap = value;
		setChanged(true,2);
	}

    /**
     * Returns the pixel distance between the axis and the annotations.
     * @see #setGap
     */
	public int getGap()
	{
	    return gap;
	}
	
    /**
     * Returns the user defined JCValueLabel at this axis coordinate.
     * @param coord location of label to retrieve value label
     * @return the JCValueLabel at the coordinate, or null.
     * @see #getGeneratedValueLabel(double v)
     */
    public JCValueLabel getValueLabel(double coord)
    {
        int i;
        JCValueLabel label = null;
        JCValueLabel lab;
        
        for (i = 0; i < annoHandler.userValueLabels.size(); ++i)
        {
            lab = (JCValueLabel) annoHandler.userValueLabels.elementAt(i);
            if (coord == lab.value)
            {
                label = lab;
                break;
            }
        }
        return label;
    }
    
    /**
     * Returns the generated JCValueLabel at this axis coordinate.
     * @param v location of label to retrieve
     * @return the JCValueLabel at the coordinate, or null.
     * @see #getValueLabel(double coord)
     */
    public JCValueLabel getGeneratedValueLabel(double v)
    {
        int i;
        JCValueLabel label = null;
        JCValueLabel lab;
        
        for (i = 0; i < annoHandler.valueLabels.size(); ++i)
        {
            lab = (JCValueLabel) annoHandler.valueLabels.elementAt(i);
            if (v == lab.value)
            {
                label = lab;
                break;
            }
        }
        return label;
    }

	/**
	 * Adds a JCValueLabel to the list of user value labels, which is kept
	 * sorted by value. A label with the same value is replaced.
	 * @param valueLabel the JCValueLabel to add.
	 * @see JCValueLabel
	 * @see #setAnnotationMethod
	 */
	public void addValueLabel(JCValueLabel valueLabel)
	{
	    int          i, write, insert;
	    JCValueLabel  tempValueLabel;

	    write  = -1;
		insert = -1;

		for (i = 0; i < annoHandler.userValueLabels.size(); i++)
		{
		 	tempValueLabel = (JCValueLabel)annoHandler.userValueLabels.elementAt(i);
			// The list is kept ascending by value. The first larger value gives the insert slot,
			// an equal value is overwritten in place, and otherwise the label goes at the end.
			if (tempValueLabel.value > valueLabel.value && insert < 0)
		  	{
		   		insert = i;
		   		break;
		  	}
		  	else if (tempValueLabel.value == valueLabel.value)
		  	{
		   		write = i;
		   		break;
		  	}
        }

		if (write >= 0)
			annoHandler.userValueLabels.setElementAt(valueLabel, write);
		else if (insert >= 0)
		    annoHandler.userValueLabels.insertElementAt(valueLabel, insert);
		else
			annoHandler.userValueLabels.addElement(valueLabel);

    	valueLabel.setParent(this);
		setChanged(true, 2);
	}


	/**
	 * Returns the pixel location that corresponds to a given data value.
	 * @param coord coordinate in data units to find pixel location for.
	 * @return the pixel location of an axis coordinate.
	 * @see #toData
	 */
	public int toPixel(double coord)
	{
	    return getAxisHandler().toPixel(coord);
	}

	/**
	 * Returns the pixel location that corresponds to a given polar coordinate.
	 * @param angle the angle of the coordinate
	 * @param r the radius of the coordinate
	 * @param theta_axis passed on to the axis handler
	 * @return the pixel location, or null if neither this axis nor the other axis can compute it.
	 * @see #toDataPolar
	 */
	public Point toPixelPolar(double angle, double r, boolean theta_axis)
	{
	    Point p = null;
	    // Polar mapping is always done by the vertical axis's handler. A horizontal axis delegates
	    // to otherAxis and yields null without one.
	    if (vertical)
	        p = getAxisHandler().toPixelPolar(angle,r,theta_axis);
	    else if (otherAxis != null)
    	    p = otherAxis.getAxisHandler().toPixelPolar(angle,r,theta_axis);

	    return p;
	}
    
    protected double applyDataToPixelScaling(double coord)
    {
        // Double.MAX_VALUE marks that no scale was available, which happens on a horizontal axis
        // with no otherAxis.
        double toScale = Double.MAX_VALUE;
        if (vertical)
            toScale = getAxisHandler().scale * coord;
        else
        if (otherAxis != null)
            toScale = otherAxis.getAxisHandler().scale * coord;

        return toScale;
    }
    
    protected double applyPixelToDataScaling(double coord)
    {
        double fromScale = Double.MAX_VALUE;
        if (vertical)
            fromScale = coord / getAxisHandler().scale;
        else
        if (otherAxis != null)
            fromScale = coord / otherAxis.getAxisHandler().scale;

        return fromScale;
    }

	/**
	 * Returns the pixel location that corresponds to a given data value,
	 * shifted by the 3D depth when the requested plane differs from the axis plane.
	 * @param coord coordinate in data units to find pixel location for.
	 * @param backPlane whether the pixel location is on the back plane.
	 */
	public int toPixel(double coord, boolean backPlane)
	{
		// Each plane flag says which 3D plane the result belongs to. When it differs from this
		// axis's plane, the result is shifted by the depth delta: the x delta for horizontal axes
		// and the y delta for vertical ones.
		if (frontPlane && !backPlane)
			return toPixel(coord) + (vertical?chartArea.getDeltaY():parentChart.getChartArea().getDeltaX());
		else if (!frontPlane && backPlane)
			return toPixel(coord) - (vertical?chartArea.getDeltaY():parentChart.getChartArea().getDeltaX());
		return toPixel(coord);
	}

	/**
	 * Returns the axis value that corresponds to a given pixel location.
	 * @param pixel the pixel location.
	 * @return the axis data value which corresponds to the pixel location.
	 * @see #toPixel
	 */
	public double toData(int pixel)
	{
	    return getAxisHandler().toData(pixel);
	}

	/**
	 * Returns the axis value that corresponds to a given pixel location,
	 * shifted by the 3D depth when the requested plane differs from the axis plane.
	 * @param pixel the pixel location.
	 * @param frontHalf whether the pixel location is on the back plane.
	 * @return the axis data value which corresponds to the pixel location.
	 */
	public double toData(int pixel, boolean frontHalf)
	{
		// The shift is the inverse of toPixel(double, boolean), so the two round-trip for the same
		// plane flags.
		if (frontPlane && !frontHalf)
			return toData(pixel - (vertical?chartArea.getDeltaY():parentChart.getChartArea().getDeltaX()));
		else if (!frontPlane && frontHalf)
			return toData(pixel + (vertical?chartArea.getDeltaY():parentChart.getChartArea().getDeltaX()));
		return toData(pixel);
	}
	
	/**
	 * Returns the JCDataCoord that corresponds to a given pixel location
	 * on a polar or radar chart, or null if it cannot be computed.
	 * @param x horizontal pixel location
	 * @param y vertical pixel location
	 * @see #toPixelPolar
	 */
	public JCDataCoord toDataPolar(int x, int y)
	{
	    JCDataCoord data = null;
	    if (vertical)
	        data = getAxisHandler().toDataPolar(x,y);
	    else if (otherAxis != null)
    	    data = otherAxis.getAxisHandler().toDataPolar(x,y);
	    return data;
	}
	
	/**
	 * Returns the value labels which have been defined by the user,
	 * or null if there are none.
	 * @return an array of the JCValueLabels.
	 * @see #setValueLabels
	 */
	public JCValueLabel[] getValueLabels()
	{
	    JCValueLabel labels[];
        int i;
        
        if (annoHandler.userValueLabels == null || annoHandler.userValueLabels.size() == 0)
            labels = (JCValueLabel[]) null;
        else
        {
            labels = new JCValueLabel[annoHandler.userValueLabels.size()];
            for (i = 0; i < labels.length; i++)
                labels[i] = (JCValueLabel) annoHandler.userValueLabels.elementAt(i);
        }
        return labels;
	}
	
	public JCValueLabel[] getGeneratedValueLabels()
	{
	    JCValueLabel labels[];
        int i;
        
        if (annoHandler.valueLabels == null || annoHandler.valueLabels.size() == 0)
            labels = (JCValueLabel[]) null;
        else
        {
            labels = new JCValueLabel[annoHandler.valueLabels.size()];
            for (i = 0; i < labels.length; i++)
                labels[i] = (JCValueLabel) annoHandler.valueLabels.elementAt(i);
        }
        return labels;
	}


	/**
	 * Replaces all user value labels of the JCAxis.
	 * Setting a null array removes all labels.
	 * @param valueLabels an array of value labels.
	 * @see JCValueLabel
	 * @see #addValueLabel
	 * @see #setAnnotationMethod
	 */
	public void setValueLabels(JCValueLabel[] valueLabels)
	{
	    int i;
        
        // The old list is dropped first, so a null array leaves an empty list.
        annoHandler.userValueLabels = new Vector<>();
        
        if (valueLabels == null)
        {
            setChanged(true, 2);
            return;
        }
        
	    for (i = 0; i < valueLabels.length; ++i)
        {
            if (valueLabels[i] != null)
                valueLabels[i].setParent(this);
            annoHandler.userValueLabels.addElement(valueLabels[i]);
        }
        // Labels may arrive in any order; sorting restores the ascending order that addValueLabel
        // relies on.
        annoHandler.sortValueLabels();
        setChanged(true, 2);
	}

	/**
	 * Return the user value label at the given position,
	 * or null if there is none.
	 * @param i the position of the label.
	 * @see #setValueLabels(JCValueLabel[] valueLabels)
	 */
	public JCValueLabel getValueLabels(int i)
	{
        JCValueLabel label = null;
        
        if (annoHandler.userValueLabels == null || annoHandler.userValueLabels.size() == 0)
            return null;
        // An out-of-range index yields null instead of throwing.
        try
        {
	        label = (JCValueLabel) annoHandler.userValueLabels.elementAt(i);
        }
        catch (Exception e)
        {
        }
	    return label;
	}
	
	public JCValueLabel getGeneratedValueLabels(int i)
	{
        JCValueLabel label = null;
        
        if (annoHandler.valueLabels == null || annoHandler.valueLabels.size() == 0)
            return null;
        try
        {
        label = (JCValueLabel) annoHandler.valueLabels.elementAt(i);
        }
        catch (Exception e)
        {
        }
        return label;
    }

	/**
	 * Assigns the JCValueLabel to the ith slot of the user value labels.
	 * If i equals the number of labels, the label is appended; an existing
	 * label at position i is replaced.
	 * @param i the array position at which to insert the given label.
	 * @param valueLabel the JCValueLabel to add to the array.
	 * @see #setValueLabels(JCValueLabel[] valueLabels)
	 */
	public void setValueLabels(int i, JCValueLabel valueLabel)
	{
	    if (annoHandler.userValueLabels == null)
	        annoHandler.userValueLabels = new Vector<>();
        // An index equal to the size appends; anything larger or negative throws.
        if (i < 0 || i > annoHandler.userValueLabels.size())
            throw new IllegalArgumentException("Invalid ValueLabels index in JCAxis");
        if (valueLabel != null)
        	valueLabel.setParent(this);
        if (i < annoHandler.userValueLabels.size())
            annoHandler.userValueLabels.setElementAt(valueLabel, i);
        else
            annoHandler.userValueLabels.insertElementAt(valueLabel, i);
        setChanged(true,2);
	}

	/**
	 * Changes the locale used for time axis annotations.
	 * Has no effect unless the annotation method is TIME_LABELS.
	 * @see #setTimeFormat
	 */
	public void setTimeAnnotationLocale(Locale locale)
	{
		// Locale changes are ignored unless the axis shows time labels.
		if (annotationMethod != TIME_LABELS) return;
		annoHandler.getDateFormatter().setLocale(locale);
		setChanged(true,1);
	}
	
	/**
	 * Returns the name of the axis, or a generated description if it has no name.
	 */
	public String toString()
	{
	    String cur = getName();
	    if (cur == null)
	        cur =JCChartBundle.string("com.klg.jclass.chart.Key141") + (vertical?JCChartBundle.string("com.klg.jclass.chart.Key147"):JCChartBundle.string("com.klg.jclass.chart.Key44")) + ' ' + JCChartBundle.string("com.klg.jclass.chart.Key6");
	    return cur;
	}

	public void draw(Graphics g)
	{
		if (!visible) return;
        if (g == null) return;
        
		DefineShape shape = null;
		if (g instanceof DefineShape)
		{
			shape = (DefineShape)g;
			shape.beginShape();
		}

		axisDrawn = false;
		if (vertical)
		{
			axisDrawn = drawVertical(g);
		}
		else
		{
			axisDrawn = drawHorizontal(g);
		}

		if(shape != null)
		{
			shape.endShape(true);
		}
	}
	
	void drawAnnotationsAndTitle(Graphics g)
    {
        Graphics g2;
        if (!visible) return;
        g2 = g.create();
        if (axisDrawn)
        {
            annoHandler.draw(g2);
            if (title != null && ! isPolar() && !isRadar())
                title.draw(g2);
        }
        if (g2 != null) g2.dispose();
    }

    public void setBounds(int x, int y, int width, int height)
    {
        if (getLeft() == x && getTop() == y && getWidth() == width && getHeight() == height) return;
        super.setBounds(x,y,width,height);
        // Bounds changes flag a change without the third-argument propagation and then recompute
        // the pixel mapping for the new size.
        setChanged(true,2,false);
        calcTransformation();
    }

    /** 
     * Clears the changed state of the axis.
	 */
	public void recalc()
	{
		setChanged(false, 0, false);
	}

	/**
	 * Translates a date object to a value on the axis.
	 * @param d the Date object to convert to axis units.
	 * @return an axis location.
	 * @see #valueToDate
	 */
	public double dateToValue(Date d)
	{
	    double data = 0.0;

		getTimeBase();	// make sure the time base exists
	    data = annoHandler.timeToData(d,timeUnit);

	    return data;
	}
	
	/**
	 * Translates an axis location to a corresponding Date object.
	 * @param v the double to convert to a Date object.
	 * @return a Date object that corresponds to the location on the axis.
	 * @see #dateToValue
	 */
	public Date valueToDate(double v)
	{
		Date d = null;
		getTimeBase();	// make sure the time base exists
		d = annoHandler.dataToTime(v,timeUnit);
		
		return d;
	}
	
	void preDrawCalc() {
		if (!visible) return;
		if (isBar() && is3D())
		{
			// 3D plane coordinates
			int[] tempx = new int[5];
			int[] tempy = new int[5];

			if (vertical)
			{
				tempx[0] = tempx[1] = linePosition();
				tempy[0] = getTop()+getHeight();
				tempy[1] = getTop();
				
				tempx[3] = tempx[2] = tempx[1] + chartArea.getDeltaX();
				tempy[2] = tempy[1] + chartArea.getDeltaY();
				tempy[3] = tempy[0] + chartArea.getDeltaY();
			}
			else
			{
				tempx[0] = getLeft()+getWidth();
				tempx[1] = getLeft();
				tempy[0] = tempy[1] = linePosition();

				tempx[2] = tempx[1] + chartArea.getDeltaX();
				tempy[3] = tempy[2] = tempy[1] + chartArea.getDeltaY();
				tempx[3] = tempx[0] + chartArea.getDeltaX();
			}
			// Make sure line polygon is correctly enclosed.
			tempx[4] = tempx[0];
			tempy[4] = tempy[0];
			sideplane = new Polygon();

			for (int i=0; i<5; i++)
				sideplane.addPoint(tempx[i], tempy[i]);
		}
	}
	
	void preDraw(Graphics g, boolean drawFill, boolean endClosedShape) {
		if (!visible) return;
		if (isBar() && is3D()) {		
			Color bgColour = null;
			if (chartArea.isOpaque()) {
				bgColour = chartArea.getPlotArea().getBackground();
			}
			else {
				// use the background of the first opaque ancestor
				Component compToPaint = chartArea.getParent();
				// Walks up past transparent Swing ancestors. A non-Swing parent is used as is. If
				// no colour is found, no fill is drawn.
				while (compToPaint != null &&
					   compToPaint instanceof JComponent &&
					   !((JComponent)compToPaint).isOpaque())
						compToPaint = compToPaint.getParent();
				if (compToPaint != null && compToPaint instanceof JComponent &&
					((JComponent)compToPaint).isOpaque()) 
					bgColour = compToPaint.getBackground();
				else if (compToPaint != null && !(compToPaint instanceof JComponent)) 
					bgColour = compToPaint.getBackground();
			}
			if (bgColour == null) return;
			JCFillStyle fillStyle = new JCFillStyle(bgColour, JCFillStyle.SOLID);
			boolean xaxis = (this.isPrimary && this.vertical || !this.isPrimary && !this.vertical);
			if (drawFill) {
				if ((!vertical && chartArea.getDeltaY() <= 0) || (vertical && chartArea.getDeltaX() <= 0))
					fillStyle.fillPolygonHighlight(g, sideplane);
				else
					fillStyle.fillPolygonShadow(g, sideplane);
			} else {
				// This needs otherAxis set by calcAxisParams. The side plane is clipped at the
				// other axis line: one part closes the shape, the other opens it.
				int loc = otherAxis.linePosition();
				if (endClosedShape) {
					Polygon toDraw = new Polygon(sideplane.xpoints, sideplane.ypoints, sideplane.npoints);
					if (vertical) {
						{
							toDraw.ypoints[1] = loc;
							toDraw.ypoints[2] = loc + chartArea.getDeltaY();
						}
					}
					else
					{					
						toDraw.xpoints[0] = loc;
						toDraw.xpoints[4] = loc;
						toDraw.xpoints[3] = loc + chartArea.getDeltaX();
					}
					if ((!vertical && chartArea.getDeltaY() <= 0) || (vertical && chartArea.getDeltaX() <= 0))
					fillStyle.fillPolygonHighlight(g, toDraw);
					else
					fillStyle.fillPolygonShadow(g, toDraw);
				}
				else
				{
					Polygon toDraw = new Polygon(sideplane.xpoints, sideplane.ypoints, sideplane.npoints);
					if (vertical) {
						{
							toDraw.ypoints[0] = loc;
							toDraw.ypoints[4] = loc;
							toDraw.ypoints[3] = loc + chartArea.getDeltaY();
						}
					}
					else
					{					
						toDraw.xpoints[1] = loc;
						toDraw.xpoints[2] = loc + chartArea.getDeltaX();
					}
					if ((!vertical && chartArea.getDeltaY() <= 0) || (vertical && chartArea.getDeltaX() <= 0))
					fillStyle.fillPolygonHighlight(g, toDraw);
					else
					fillStyle.fillPolygonShadow(g, toDraw);
				}
			}
		}
	}

	void preDrawOutlineTrough(Graphics g) {
		if (!visible) return;
		if (isBar() && is3D())
		{			
			Rectangle rect = g.getClipBounds();
			// Widening the clip by one pixel keeps the outline edge from being cut off. The
			// original clip is restored afterwards.
			g.setClip(rect.x-1, rect.y-1, rect.width+2, rect.height+2);
			JCFillStyle fillStyle = new JCFillStyle(chartArea.getPlotArea().getBackground(), 1);
			fillStyle.drawOutlinePolygon(g, sideplane, getForeground());
			g.setClip(rect.x, rect.y, rect.width, rect.height);
		}
	}
	
	void postDrawOutlineTrough(Graphics g, int mask) {
		if (!visible) return;
		if (isBar() && is3D() && sideplane != null)
		{			
			Rectangle rect = g.getClipBounds();
			g.setClip(rect.x-1, rect.y-1, rect.width+2, rect.height+2);
			JCFillStyle fillStyle = new JCFillStyle(chartArea.getPlotArea().getBackground(), 1);
			boolean xaxis = (this.isPrimary && this.vertical || !this.isPrimary && !this.vertical);
			// Which trough edge a mask bit selects is swapped for x axes and for reversed axes.
			if ((!xaxis && !reversed && (mask & TROUGH_LEFT) != 0) ||
				(!xaxis && reversed && (mask & TROUGH_RIGHT) != 0) ||
				(xaxis && !reversed && (mask & TROUGH_RIGHT) != 0) ||
				(xaxis && reversed && (mask & TROUGH_LEFT) != 0)) {
				fillStyle.drawOutlineLine(g, sideplane, 1, 2, getForeground());			
			}				 
			if ((!xaxis && !reversed && (mask & TROUGH_RIGHT) != 0) ||
				(!xaxis && reversed && (mask & TROUGH_LEFT) != 0) ||
				(xaxis && !reversed && (mask & TROUGH_LEFT) != 0) ||
				(xaxis && reversed && (mask & TROUGH_RIGHT) != 0))
			fillStyle.drawOutlineLine(g, sideplane, 3, 4, getForeground());			
			g.setClip(rect.x, rect.y, rect.width, rect.height);
		}
	}
	
	void clearLimits( ) {
		dataLimits = null;
	}
	void setLimits(MinMax newValue) {
		if (dataLimits == null) {
			dataLimits = new MinMax();
		}
		
		dataLimits.union(newValue);
		
		// After the union, min above max means no valid data, so the limits are cleared.
		if (dataLimits.min > dataLimits.max)
			dataLimits = null;
	}
	
	void setInitialSize()
	{
		// Initial size only; recalculated when the axis is laid out
		if (vertical)
		{
			setBounds(0,0,30,chartArea.getSize().height);
		}
		else
		{
			setBounds(0,chartArea.getSize().height-30,chartArea.getSize().width,30);
		}
	}

    void calcAxisParams(boolean layout)
    {
        setInitialSize();
        
        chartType = -1; // stays -1 if no data view uses this axis
        JCAxis xA = this;
        boolean no_axis_ref_exists = false;
        
        if (this.formula != null)
        {
            if(this.formula.getOriginator() != null)
            {
                no_axis_ref_exists = true; // axis is derived by a formula
                xA = this.formula.getOriginator(); // the originator is used instead of this axis
            }
        }
        hasBar = false;
        boolean set = false;
        // The first data view using this axis (or its formula originator) decides chartType,
        // otherAxis and isPrimary. Every matching view can set hasBar, except on derived axes.
        // Types 9 and 10 count as bars.
        for (ChartDataView v: (List<ChartDataView>) getParentChart().getOriginalDataView())
        {            
            if (v.getXAxis() == xA) 
            {
            	int type = v.getChartType();
            	if (!set)
            	{
                	chartType = type;
            		isPrimary = !no_axis_ref_exists; // if not a derived axis
            		otherAxis = v.getYAxis();
            		set = true;
            	}
                if (!no_axis_ref_exists && (type == ChartDataView.BAR || type == ChartDataView.STACKING_BAR))
                	hasBar = true; 
            }
            if (v.getYAxis() == xA) 
            {
            	int type = v.getChartType();
            	if (!set)
            	{
                	chartType = type;
            		isPrimary = false; 
            		otherAxis = v.getXAxis(); 
            		set = true;
            	}
                if (!no_axis_ref_exists && (type == ChartDataView.BAR || type == ChartDataView.STACKING_BAR))
                	hasBar = true;            	
            }
        }
        
        // Only 3D charts without bars draw this axis on the back plane.
        if (hasBar || !is3D())
            frontPlane = true;
        else
            frontPlane = false;

		getAxisHandler().calcParams();
        recalc();
    }

	void checkAnnotations()
	{
		if (!visible) return;
		
		annoHandler.checkAnnotations();
	}

    void calcAnchors()
	{
		if (!visible) return;
		
		annoHandler.calcAnchor();
        
        if (title.visible)
        {
            title.recalc(true);
            title.fixPlacement(this);
        }
    }
    
	void calcAnnotationExtents() {
		annoHandler.calcAnnotationExtents();
	}	

    /**
     * Return true if a vertical axis is displayed on the right side.
     * @see #isLeftSide()
     * @see #isBottomSide()
     */
    protected boolean isRightSide()
    {
        boolean do_reverse = false;
        if (otherAxis != null )
            do_reverse = otherAxis.reversed;
        if (vertical && ((annoHandler.realPlacement == MAX && !do_reverse)
                        || (annoHandler.realPlacement == MIN && do_reverse)))
            return true;
        return false;
    }

    /**
     * Return true if a vertical axis is displayed on the left side.
     * @see #isRightSide()
     * @see #isBottomSide()
     */
    protected boolean isLeftSide()
    {
        boolean do_reverse = false;
        if (otherAxis != null )
            do_reverse = otherAxis.reversed;
        if (vertical && ((annoHandler.realPlacement == MIN && !do_reverse)
                        || (annoHandler.realPlacement == MAX && do_reverse)))
            return true;
        return false;
    }

    /**
     * Return true if a horizontal axis is displayed at the bottom.
     * @see #isRightSide()
     * @see #isLeftSide()
     */
    protected boolean isBottomSide()
    {
        boolean do_reverse = false;
        if (otherAxis != null )
            do_reverse = otherAxis.reversed;
        if (!vertical && ((annoHandler.realPlacement == MIN && !do_reverse)
                        || (annoHandler.realPlacement == MAX && do_reverse)))
            return true;
        return false;
    }

    /**
     * Return true if a horizontal axis is displayed at the top.
     * @see #isRightSide()
     * @see #isLeftSide()
     */
    protected boolean isTopSide()
    {
        boolean do_reverse = false;
        if (otherAxis != null )
            do_reverse = otherAxis.reversed;
        if (!vertical && ((annoHandler.realPlacement == MAX && !do_reverse)
                        || (annoHandler.realPlacement == MIN && do_reverse)))
            return true;
        return false;
    }

	void adjustForOrthoExtent() {
		
		// Shrink the plot area if the annotations of an anchored axis do not fit
		if (!visible) return;
		
		// Axes at MIN or MAX sit at the plot edge; only anchored ones may overhang.
		if (annoHandler.realPlacement == MIN || annoHandler.realPlacement == MAX) return;
		
		if (placementAxis == null) return;
		
		Rectangle axisRect = this.chartArea.getPlotRect();
        Rectangle myRect = this.chartArea.getChartAreaRect();

		if (vertical) {

			int lineP;
			
			if (annoHandler.realPlacement == VALUE_ANCHORED)
				lineP = placementAxis.toPixel(placementLocation);
			else
				lineP = placementAxis.toPixel(placementAxis.origin.value);
			
			// An anchor pixel outside the placement axis means the axis is not drawn, so no room
			// is reserved.
			if (lineP < placementAxis.getLeft() || lineP > placementAxis.getLeft() + placementAxis.getWidth())
			    return;
			
			if (lineP < annoHandler.extents.ortho)
			{
				if (this.chartArea.getPlotArea().getLeftIsDefault())
				{
					// Example: extents 40 and lineP 25 means the plot is narrowed and shifted
					// right by 15, but only when the left edge is automatic.
					int diff = annoHandler.extents.ortho - lineP;
		          	axisRect.width -= diff;
		          	axisRect.translate(diff,0);
				}
				this.setSize(annoHandler.extents.ortho,getHeight());
			}
			else if ((myRect.width - lineP) < annoHandler.extents.ortho)
			{
				if (this.chartArea.getPlotArea().getRightIsDefault())
				{
					int diff = annoHandler.extents.ortho - (myRect.width - lineP);
					axisRect.width -= diff;
				}
				this.setSize(annoHandler.extents.ortho,getHeight());
			}
		}
		else {
			int lineP;
			
			if (annoHandler.realPlacement == VALUE_ANCHORED)
				lineP = placementAxis.toPixel(placementLocation);
			else
				lineP = placementAxis.toPixel(placementAxis.origin.value);
			
			if (lineP < placementAxis.getTop() || lineP > placementAxis.getTop() + placementAxis.getHeight())
			    return;
			
			if ((myRect.height - lineP) < annoHandler.extents.ortho)
			{
				if (this.chartArea.getPlotArea().getBottomIsDefault())
				{
					int diff = annoHandler.extents.ortho - (myRect.height - lineP);
					axisRect.height -= diff;
				}
				this.setSize(getWidth(),annoHandler.extents.ortho);
			}
			else if (lineP < annoHandler.extents.ortho)
			{
				if (this.chartArea.getPlotArea().getTopIsDefault())
				{
					int diff = annoHandler.extents.ortho - lineP;
					axisRect.height -= diff;
					axisRect.translate(0,diff);
				}	
				this.setSize(getWidth(),annoHandler.extents.ortho);
			}
		}
	}
	
	protected void setPolarAxisParams(PolarAxisParams myPolarAxisParams)
	{
		polarAxisParams = myPolarAxisParams;
	}
	
	// layout of polar and radar axes
	protected void layoutPolarAxis()
	{
		if (!isPolar() && !isRadar())
			return;

		double width, height;
		Rectangle axisRect = chartArea.getPlotRect();

		width = axisRect.width;
		height = axisRect.height;

		// Uses 95 percent of the smaller half-dimension. Example: a 400 by 300 plot gives a radius
		// of 142.5.
		double newRadius = .95*(Math.min(width, height)) /2.0;

		// Do nothing if radius has not changed significantly
		if (Math.abs(polarAxisParams.radius-newRadius) < 1.0)
			return;

		polarAxisParams.radius = newRadius;
		polarAxisParams.xCenter = axisRect.x + width/2.0;
		polarAxisParams.yCenter = axisRect.y + height/2.0;
		
		// since scaling and offsets change, each point needs to be redrawn
		chartArea.recalc();
	}

	protected void adjustCenterAndRadius(int deltaMax, int deltaMin, int deltaTotal)
	{
		polarAxisParams.xCenter += deltaMax;
		polarAxisParams.yCenter += deltaMin;
		polarAxisParams.radius += deltaTotal;

		getAxisHandler().calcTransformation();		
	}
	
	protected AnnoBoundsInfo getPolarAnnotationBounds()
	{
		return getAnnotationHandler().getPolarAnnotationBounds();
	}
	
	protected int getThetaAxisLabelOffset()
	{
		if (vertical)
			return otherAxis.getAnnotationHandler().thetaAxisLabelOffset;
		else			
			return getAnnotationHandler().thetaAxisLabelOffset;			
	}
	
    void layoutAxis(boolean useOverlap)
    {
    	int extraLeft = Math.max(-chartArea.getDeltaX(), 0);
    	int extraTop = Math.max(-chartArea.getDeltaY(), 0);
    	int extraX = chartArea.getDeltaX();
    	int extraY = chartArea.getDeltaY();
    	int theOverlap = useOverlap?1:0;

        if (vertical)
        {
        	if (isPolar() || isRadar()) // laid out together with the horizontal axis
        		return;
        	if (!is3D())
        		setBounds(getLeft(),chartArea.getPlotRect().y,getWidth(),chartArea.getPlotRect().height);
        	else
        	{
        		if (isBar())
        		{
            		// For 3D bars the trough depth is added on one side only, depending on which
            		// side of the plot the axis lies; useOverlap switches that shift on or off.
            		if (getLeft() < chartArea.getPlotRect().x) // Y axis is on left side
        			{
        				setBounds(getLeft()+extraLeft*theOverlap,chartArea.getPlotRect().y+extraTop, 
        							getWidth(), chartArea.getPlotRect().height-JCChartUtil.abs(extraY));
        			}
            		else // Y axis is on right side
            		{
        				int candidate = Math.max(chartArea.getDeltaX(),0);
        				setBounds(getLeft()-candidate*theOverlap,chartArea.getPlotRect().y+extraTop, 
        						getWidth(), chartArea.getPlotRect().height-JCChartUtil.abs(extraY));        					
            		}
        		}
        		else
        		{
        			int candidate = Math.max(chartArea.getDeltaY(),0);
        			if (getLeft() <= chartArea.getPlotRect().x) // Y axis is on left side
        			{
        				int alt_candidate = Math.max(chartArea.getDeltaX(), 0);
        				setBounds(chartArea.getPlotRect().x-getWidth()+alt_candidate*theOverlap,
        						  chartArea.getPlotRect().y+candidate, 
        						  getWidth(), chartArea.getPlotRect().height-JCChartUtil.abs(extraY));
        			}
        			else // Y axis is on right side
        			{
                        setBounds(chartArea.getPlotRect().x+chartArea.getPlotRect().width-extraLeft*theOverlap, 
                        			chartArea.getPlotRect().y+candidate, 
                        			getWidth(), 
                        			chartArea.getPlotRect().height-JCChartUtil.abs(extraY));        				
        			}
        		}
        	}
        }
        else
        {       		
        	if (isPolar() || isRadar())
        	{
        		layoutPolarAxis();
        		return;
        	}
        	if (!is3D())
        		setBounds(chartArea.getPlotRect().x,getTop(),chartArea.getPlotRect().width, getHeight());
        	else
        	{
        		if (isBar())
        		{
            		if (getTop() <= chartArea.getPlotRect().y) // X axis is on top
        			{
        				setBounds(chartArea.getPlotRect().x+extraLeft,
        						getTop()+extraTop*theOverlap,
        						chartArea.getPlotRect().width-JCChartUtil.abs(extraX), 
        						getHeight());
        			}
            		else // X axis is on bottom
            		{
        				int candidate = Math.max(chartArea.getDeltaY(),0);
        				setBounds(chartArea.getPlotRect().x+extraLeft,
        						getTop()-candidate*theOverlap,
        						chartArea.getPlotRect().width-JCChartUtil.abs(extraX), 
        						getHeight());        					
            		}
        		}
        		else
        		{
        			int candidate = Math.max(chartArea.getDeltaX(),0);
        			if (getTop() <= chartArea.getPlotRect().y) // X axis is on top
        			{
        				int alt_candidate = Math.max(chartArea.getDeltaY(), 0);
        				setBounds(chartArea.getPlotRect().x+candidate,
        						  chartArea.getPlotRect().y-getHeight()+alt_candidate*theOverlap, 
        						  chartArea.getPlotRect().width-JCChartUtil.abs(extraX), 
        						  getHeight());
        			}
        			// bottom side.
        			else
        				setBounds(chartArea.getPlotRect().x+candidate, 
        						  chartArea.getPlotRect().y+chartArea.getPlotRect().height-extraTop*theOverlap,
        						  chartArea.getPlotRect().width-JCChartUtil.abs(extraX), 
        						  getHeight());        				
        		}
        	}        		
        }
    }

	// Moves an axis placed at the origin or at a value of its placement axis.
	void layoutOrigin() {
		
		if (annoHandler.realPlacement == ORIGIN || annoHandler.realPlacement == VALUE_ANCHORED) {
			
			// Without an explicit placement axis, the other axis of the first data view is used
			// and kept.
			if (placementAxis == null)
			    placementAxis = otherAxis;
			
			if (placementAxis == null) return;
			
			double anchorData = 0.0;
			int lineP = 0;
			
			if (annoHandler.realPlacement == VALUE_ANCHORED) {
				anchorData = placementLocation;
			} else {
				anchorData = placementAxis.origin.value;
			}
						
			lineP = placementAxis.toPixel(anchorData);

			if (vertical)
			{
				// An EAST anchor puts annotations to the right of the line, so the left edge sits on
				// it. Otherwise the right edge does.
				if (annoHandler.anchor == JCAxisTitle.EAST) {
					setLocation(lineP, getTop());
				} else {
					setLocation(lineP-getWidth(), getTop());
				}
			} else
			{
				if (annoHandler.anchor == JCAxisTitle.NORTH)
					setLocation(getLeft(), lineP-getHeight());
				else  
					setLocation(getLeft(), lineP);
			}
		}
	}
	
	void layoutAnnotations() {
		if (!visible) return;
		
		annoHandler.layout();
		
		if (title != null) {
			title.layout();
		}
	}

	// length of the axis in pixels; the radius for polar and radar value axes
	int pixelLength( ) {
		// For polar and radar value axes the pixel length is the radius.
		if(( isPolar() || isRadar()) && vertical)
			return (int)Math.round(polarAxisParams.radius);
		else
			return vertical ? getHeight() : getWidth();
	}
	
	int pixelStart( ) {
		// Negated top for vertical axes, because screen y grows downward.
		return vertical ? -getTop() : getLeft();
	}

	// Compute all scaling and offset data required both to map pixels to axis units and
	// axis units back to pixels
	void calcTransformation( ) {
		getAxisHandler().calcTransformation();
	}
	
	// Pixel position of the axis line, depending on the annotation anchor.
	int linePosition()
	{
		int lineP;
		
		if (this.vertical)
		{
		    if (annoHandler.anchor == JCAxisTitle.WEST)
		        lineP = getLeft()+getWidth();
		    else if (annoHandler.anchor == JCAxisTitle.EAST)
		        lineP = getLeft();
		    else
		        lineP = getLeft()+getWidth()/2; // in the middle
		}
		else
		{
		    if (annoHandler.anchor == JCAxisTitle.NORTH)
		        lineP = getTop()+getHeight();
		    else if (annoHandler.anchor == JCAxisTitle.SOUTH)
		        lineP = getTop();
		    else
		        lineP = getTop()+getHeight()/2; // in the middle
		}
			
		return lineP;
	}

	void makeAnnotations()
	{
		annoHandler.makeAnnotations();
	}

	AxisHandler getAxisHandler()
	{
		// Recreate the handler when it no longer matches the axis type;
		// the angle axis of polar and radar charts never uses a log handler.
		if (axisHandler == null ||
			(isPolar() || isRadar()) && !vertical && axisHandler instanceof LogAxisHandler ||
			logarithmic && !(axisHandler instanceof LogAxisHandler) ||
			!logarithmic && (axisHandler instanceof LogAxisHandler))
			axisHandler = AxisHandler.makeAxisHandler(this);

		return axisHandler;
	}
	
	Extents getExtents()
	{
		return annoHandler.extents;
	}
	
    Vector getAnnotations()
	{
		return annoHandler.valueLabels;
	}
	
	// Real placement, with MIN and MAX swapped when the other axis is reversed.
	// Any placement other than MIN becomes MIN in that case.
	int getAdjustedRealPlacement()
	{
        // When the other axis is reversed, MIN becomes MAX and every other placement becomes MIN.
        // So ORIGIN and VALUE_ANCHORED collapse to MIN here.
        int real_placement = annoHandler.realPlacement;
        if (otherAxis != null && otherAxis.reversed)
        {
            if (real_placement == MIN)
                real_placement = MAX;
            else
                real_placement = MIN;
        }
		return real_placement;
	}
	
	
	double getRealPlacementLocation()
	{
		double placementValue = Double.MAX_VALUE;
		
		switch (annoHandler.realPlacement)
		{
        case MIN:
            if (otherAxis != null)
                placementValue = otherAxis.getMin();
            break;
        case MAX:
            if (otherAxis != null)
                placementValue = otherAxis.getMax();
            break;
		case ORIGIN:
            if (otherAxis != null)
                placementValue = otherAxis.getOrigin();
            break;
		case VALUE_ANCHORED:
			placementValue = getPlacementLocation();
			break;
		default: break;
		}
		
		return placementValue;
	}
	
	int getAnnotationAnchor() {
		return annoHandler.anchor;
	}
	

	/**
     * Returns the first grid line position, moved back by whole multiples of
     * the spacing so that it lies within one spacing of the axis minimum.
     */
    double firstGridInc(double spacing)
    {
        // Pulls the first increment back by whole spacings so it lies within one spacing of min.
        // Example: min 0.5, spacing 1 and a first increment of 3.0 gives tmp 2.5, floor 2, and a
        // result of 1.0.
        double retVal;

        retVal = firstInc(spacing);
        double tmp = retVal - min.value;
        if (tmp >= spacing)
        	retVal -= spacing * Math.floor(tmp / spacing);
        return retVal;
    }
    
    /**
     * Returns the first increment at or after the axis minimum, corrected to the precision.
     */
    double firstInc(double spacing)
    {
        // Returns min itself when spacing is zero, which avoids dividing by zero below.
        double val = min.value;

        if( spacing == 0.0 )
            return val;
		
		val = JCChartUtil.precCorrect(getPrecision(), val);

        // With a precision-corrected val above min this is zero or negative. It is positive only
        // when rounding pushed val below min, and then one step brings it back to min or above.
        int scale = (int)Math.ceil((min.value - val) / spacing);

        if( scale < 0 )
            return val;

        double retVal = JCChartUtil.precCorrect(getPrecision(), val + spacing * scale);
       	// If stepping forward passes max, the corrected min is used instead, so the result never
       	// lies beyond the axis range.
       	if(retVal > max.value)
			return val;
		return retVal;
    }
    
	double range()
	{
		return getAxisHandler().range();
	}
	
	void translate(double amount)
	{
		getAxisHandler().translate( amount );
		setChanged(true, 2, false);
	}
	
	public boolean isPolar() {
		return chartType == ChartDataView.POLAR;
	}
	
	public boolean isRadar() {
		return chartType == ChartDataView.RADAR || chartType == ChartDataView.AREA_RADAR;
	}
	
	public boolean isPolarRadar() {
		return chartType == ChartDataView.POLAR ||
				chartType == ChartDataView.RADAR || chartType == ChartDataView.AREA_RADAR;
	}
	
	protected boolean isBar()
	{
		return hasBar;
	}
	
	private boolean is3D() {
		return chartArea != null ? chartArea.getDraw3D() : false;
	}

	//-------------------------private methods----------------------------------------
	private double dataLength()
	{
		return max.value - min.value;
	}

    void drawGrid(Graphics g)
    {
        if (!gridVisible) return;

        if (gridSpacing.isDefault)
            drawGridLinesAtLabels(g,false,Double.MAX_VALUE,Double.MAX_VALUE);
        else
            drawLinearGridLines(g,false,Double.MAX_VALUE,Double.MAX_VALUE);
	}

	void drawGridInTrough(Graphics g, double min, double max) {
		if (!gridVisible) return;

		if (gridSpacing.isDefault)
			drawGridLinesAtLabels(g,true,min,max);
		else
			drawLinearGridLines(g,true,min,max);
	}
    
    protected double[] getGridLineList()
    {
        double array[];
        
        if (!gridVisible)
            array = null;
        else
        if (gridSpacing.isDefault)
            array = getGridLinesAtLabelsList();
        else
            array = getLinearGridLinesList();

        return array;
    }

    /**
     * Draws one grid line perpendicular to the given axis and crossing at the value v.
     */
	private void drawGridLine(Graphics g, JCLineStyle lineStyle, double v)
    {
        int p = toPixel(v);
        Rectangle r = chartArea.getPlotRect();
		int deltaX = chartArea.getDeltaX();
		int deltaY = chartArea.getDeltaY();
		Graphics2D g2d = (Graphics2D) g;

	    if (vertical)
	    {
	    	if (! isPolar() && ! isRadar())
	    	{
				int bottompixel = toPixel(max.value);
				int toppixel = toPixel(min.value);
				
				Rectangle clipRect = g.getClipBounds();
				// The clip is narrowed to the axis range, shifted by the 3D depth, and the
				// caller's clip is restored afterwards.
				g.clipRect(clipRect.x, Math.min(bottompixel, toppixel)+deltaY, clipRect.width, Math.abs(bottompixel-toppixel));
	    		
	    		if (is3D())
	    		{	    			
	    			if (!frontPlane)
	    				deltaY = 0;
	    			
	    			if (deltaX < 0)
	    				g2d.draw(new Line2D.Double(r.x, p + deltaY, r.x + r.width + deltaX, p + deltaY));
	    			else
		    			g2d.draw(new Line2D.Double(r.x + deltaX, p + deltaY, r.x + r.width, p + deltaY));
		    		
	    		}
	    		else
	    		{
	    			g2d.draw(new Line2D.Double(r.x, p, r.x + r.width, p));
	    		}
				g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
	    	}
	    	else	// Polar or Radar
	    	{
	    		double range = getAxisHandler().scale;
	    		double newV = 0;
	    		// radius of the grid line
	    		if (reversed)
	    		{
	    			if (isLogarithmic())
	    			{
	    				if (max.value > 0 && v > 0)
	    					newV = -range * (JCChartUtil.log10(max.value) - JCChartUtil.log10(v));
	    			}
	    			else
	    				newV = -range * (max.value-v);
	    		}
	    		else
	    		{
	    			if (isLogarithmic())
	    			{
	    				if (min.value > 0 && v > 0)
	    					newV = range * (JCChartUtil.log10(v) - JCChartUtil.log10(min.value));
	    			}
	    			else
	    				newV = range * (v-min.value);
	    		}
	    		
	    		// A polar circle is skipped when it coincides with the outer rim drawn by a
	    		// visible angle axis. Radar charts draw circles or a web depending on the
	    		// circular-grid setting.
	    		if ((isPolar() && (!otherAxis.visible ||
	    				newV != Math.rint(polarAxisParams.radius))) ||
	    				(isRadar() && polarAxisParams.circularGridLines))	    			
	    			lineStyle.drawCircle(g,
	    	    						(int) Math.round(polarAxisParams.xCenter),
	        							(int) Math.round(polarAxisParams.yCenter),
	        							(int) Math.round(newV));
	    		else if (isRadar() && !polarAxisParams.circularGridLines)
	    			drawWebLine(g,
	    						lineStyle,
	    						newV,
	    						otherAxis.annoHandler.valueLabels.size());

	         }
	    }
	    else
	    {
	    	if (! isPolar() && !isRadar() )
	    	{
	    		int rightPixel = toPixel(max.value);
				int leftPixel = toPixel(min.value);

	            Rectangle clipRect = g.getClipBounds();
				g.clipRect(Math.min(rightPixel, leftPixel)+deltaX, clipRect.y, Math.abs(rightPixel-leftPixel), clipRect.height);
	            	            
	            if (is3D()) {
		            if (!frontPlane)
		            	deltaX = 0;
		            
		            if (deltaY < 0) {
		    			g2d.draw(new Line2D.Double(p + deltaX, r.y, p + deltaX, r.y + r.height + deltaY));	            	
		            }
		            else {
		    			g2d.draw(new Line2D.Double(p + deltaX, r.y + deltaY, p + deltaX, r.y + r.height));		            
		            }
	            }
	            else
	            	g2d.draw(new Line2D.Double(p, r.y, p, r.y + r.height));

	            g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
	    	}
	    	else	// Polar and Radar
	    	{	    		
	    		// get angle in radians
	    		double angle = JCChartUtil.convertAngle(
	    						chartArea.getAngleUnit(),
	    						JCChartArea.RADIANS,v);
	    		        								
	    		// A full turn overlaps the zero-angle line, so it is not drawn twice.
	    		if (angle != (2 * Math.PI))
	    			drawRadialGridLine(g, angle);
	    	}
	    }
	}
	
	protected void drawRadialGridLine(Graphics g, double angle)
	{
	    Point p1 = getAxisHandler().toPixelPolar(angle,0,false);
	    Point p2 = getAxisHandler().toPixelPolar(angle,polarAxisParams.radius,false);

	    g.drawLine(p1.x,p1.y,p2.x,p2.y);
	}
	
	protected void drawGridLineInTrough(Graphics g, JCLineStyle lineStyle, double v) {
		int p = toPixel(v);
		Rectangle r = chartArea.getPlotRect();
		int deltaX = chartArea.getDeltaX();
		int deltaY = chartArea.getDeltaY();
		
		if (vertical)
		{
			if (is3D() && isBar() && deltaX != 0)
			{
	        	int lP = linePosition();
		        int bottompixel = toPixel(min.value);
		        int toppixel = toPixel(max.value);
	        	// The range is passed lower-pixel first, whatever the axis direction.
	        	if (bottompixel < toppixel)
	        		lineStyle.drawSquaredLine(g, lP, p, lP+deltaX, p+deltaY, false, deltaY, bottompixel, toppixel);
	        	else
	        		lineStyle.drawSquaredLine(g, lP, p, lP+deltaX, p+deltaY, false, deltaY, toppixel, bottompixel);
	        		
			}
		}
		else
		{
			if (is3D() && isBar() && deltaY != 0)
			{
	        	int lP = linePosition();
		        int bottompixel = toPixel(min.value);
		        int toppixel = toPixel(max.value);    
	        	if (bottompixel < toppixel)
	        		lineStyle.drawSquaredLine(g, p, lP, p+deltaX, lP+deltaY, true, deltaX, bottompixel, toppixel);
	        	else
	        		lineStyle.drawSquaredLine(g, p, lP, p+deltaX, lP+deltaY, true, deltaX, toppixel, bottompixel);	        		
			}
		}
	}	

    // Draws grid lines at a fixed spacing from the first grid increment up to the axis maximum.
	private void drawLinearGridLines(Graphics g, boolean inTrough, double min, double max) {
		
		double sp = gridSpacing.value;
		int pxlen = pixelLength();
		double len = dataLength();
		double halfSp = sp/2;
		if (halfSp < 0)
		    halfSp = -halfSp;
		// Grid lines closer than about two pixels are not drawn.
		if ((sp*pxlen/len)+.5 < 2 ) {
		    if (sp <= 0.0)
		    {
                setGridVisible(false);
				setGridSpacingIsDefault(true);
		    }
		    else
                ErrorDialog.raise(this, JCChartBundle.string("com.klg.jclass.chart.Key123"));
			return;
		}

		JCLineStyle style = getGridStyle().getLineStyle();
        if (!style.updateGraphics(g))
            return;

        double offset = firstGridInc(sp);
        
        // Assumes sp is positive; the check above returns before this loop whenever sp is zero or
        // negative.
        while (offset <= (this.max.value)) {
        	if (inTrough) {
        		// Double.MAX_VALUE as min means no trough limits were given, so every line is
        		// drawn.
        		if ((min == Double.MAX_VALUE) || ((offset >= min) && (offset <= max))) {
        			drawGridLineInTrough(g, style, offset);
        		}
        	} else {
        		drawGridLine(g, style, offset);
        	}
        	offset += sp;
		}
		
        style.resetGraphics(g);
	}

    private double[] getLinearGridLinesList()
    {
        double toReturn[] = null;
        
        double sp = gridSpacing.value;
		int pxlen = pixelLength();
		double len = dataLength();
		double halfSp = sp/2;
		if (halfSp < 0)
		    halfSp = -halfSp;
		// Grid lines closer than about two pixels are not listed.
		if ((sp*pxlen/len)+.5 < 2 ) {
		    if (sp <= 0.0)
		    {
                setGridVisible(false);
				setGridSpacingIsDefault(true);
		    }
		    else
                ErrorDialog.raise(this, JCChartBundle.string("com.klg.jclass.chart.Key123"));
			return toReturn;
		}

		JCLineStyle style = getGridStyle().getLineStyle();       

        //
        // There will be this many gridlines (rounded up)
        //    (max-min)/gridspacing
        //
        double tmpDouble = (this.max.value+halfSp-this.min.value) / sp;
        toReturn = new double[(int)Math.ceil(tmpDouble)];
        
        int i = 0;
        double offset = firstGridInc(sp);
        // The loop stops half a spacing past max, matching the size computed above.
        double endpt = this.max.value+halfSp;
        while (offset < endpt)
        {
            toReturn[i] = offset;
            ++i;
            offset += sp;
        }
        
        return toReturn;
    }

    private void drawGridLinesAtLabels(Graphics g, boolean inTrough, double min, double max)
    {
		JCLineStyle style = getGridStyle().getLineStyle();        
		if (!style.updateGraphics(g)) return;
		
		JCValueLabel label;
        int vlSize = annoHandler.valueLabels.size();
		
		for (int i = 0; i < vlSize; i++ )
		{
			label = (JCValueLabel) annoHandler.valueLabels.elementAt(i);
			if (!label.getChartText().visible)
			    continue;
			
			if (inTrough) {
				if ((min == Double.MAX_VALUE) || ((label.value >= min) && (label.value <= max))) {
					drawGridLineInTrough(g,style, label.value);
				}
			} else {
                if (isRadar() && !vertical)
                    drawGridLine(g,style, JCChartUtil.getRadarAngle(
                					chartArea.getAngleUnit(),
                					vlSize,
                					i,
                					isReversed()));
                else
                    drawGridLine(g,style, label.value);
			}
		}
        style.resetGraphics(g);
    }

    private double[] getGridLinesAtLabelsList()
    {
        double toReturn[] = null;

        JCValueLabel label;
        // Hidden labels are skipped, and the unused tail is filled with Double.MAX_VALUE. The
        // array length therefore always equals the label count, and callers must ignore MAX_VALUE
        // entries.
        toReturn = new double[annoHandler.valueLabels.size()];
        int i,c;
        c = 0;
        for (i = 0; i < annoHandler.valueLabels.size(); i++ )
        {
            label = (JCValueLabel) annoHandler.valueLabels.elementAt(i);
            if (!label.getChartText().visible)
                continue;
			
            toReturn[c] = label.value;
            ++c;
        }
        for (i = c; i < annoHandler.valueLabels.size(); i++ )
            toReturn[i] = Double.MAX_VALUE;

        return toReturn;
    }

	private boolean drawVertical(Graphics g)
	{
		int height = getHeight();
		int top = getTop();
	
		int lineP = linePosition();
			
		if (annoHandler.realPlacement == ORIGIN || annoHandler.realPlacement == VALUE_ANCHORED) {
			// An anchored axis whose line falls outside the plot is not drawn. Returning false
			// also suppresses its annotations and title.
			if (lineP > chartArea.getPlotRect().x+chartArea.getPlotRect().width ||
				lineP < chartArea.getPlotRect().x) return false;
		}
			
		if (g.getColor() != getForeground())
			g.setColor(getForeground());

		if (isPolar())
			drawRadialGridLine(g, polarAxisParams.rAxisAngle);
		else if (! isRadar())
		    g.drawLine(lineP, top, lineP, top + height);
		getAxisHandler().drawTicks(g);
		return true;
	}

	private boolean drawHorizontal(Graphics g)
	{
		int width = getWidth();
		int left = getLeft();
	
		int lineP = linePosition();
		
		if (annoHandler.realPlacement == ORIGIN || annoHandler.realPlacement == VALUE_ANCHORED) {
			if (lineP > chartArea.getPlotRect().y+chartArea.getPlotRect().height ||
				lineP < chartArea.getPlotRect().y) return false;
		}
			
		if (g.getColor() != getForeground())
			g.setColor(getForeground());

		if (isPolar() ) {
			// The upper left hand corner of the bounding box
			int polarRadius = (int) Math.round(polarAxisParams.radius);
			int pRadTimesTwo = (2 * polarRadius);
			int upperLeftX = (int) Math.round(polarAxisParams.xCenter-polarRadius);
			int upperLeftY = (int) Math.round(polarAxisParams.yCenter-polarRadius);

            g.drawArc(upperLeftX, upperLeftY, pRadTimesTwo, pRadTimesTwo,0,360);
			
		}
		else if (! isRadar())
		    g.drawLine(left, lineP, left + width, lineP);
		getAxisHandler().drawTicks(g);
		return true;
	}
	
	private Point drawWebSegment(Graphics g, JCLineStyle lineStyle, double lineradius, double angle, Point prev) {
	    Point a, b;
		if (prev == null)
			a = toPixelPolar(0.00, lineradius, false);
	    else
	    	a = prev;
	    b = toPixelPolar(angle, lineradius, false);
	    
		Graphics2D g2d = (Graphics2D) g;
		g2d.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
		
	    return b;
	}

	protected void drawWebLine(Graphics g, JCLineStyle lineStyle, double lineradius, int segmentCount) {
		Point p = null;
		// The angle per segment is in radians. The final call closes the web back at angle zero.
		double angle = JCChartUtil.getRadarAngle(JCChartArea.RADIANS, segmentCount, 1, false);
		
		for (int i = 0; i < segmentCount; i++)
			p = drawWebSegment(g, lineStyle, lineradius, i * angle,p);
		drawWebSegment(g, lineStyle, lineradius, 0.00,p);		
	}
	
	private Graphics clipToExtents(Graphics g)
	{
		Graphics extG = g.create();
		Extents e = getExtents();
		if ( vertical)
			extG.clipRect(0, Math.max(0,getTop()-e.minor),
		              chartArea.getDrawingArea().width + 1,
		              Math.min(chartArea.getDrawingArea().height,
		              getHeight() + e.major+e.minor) + 1);
		else
			extG.clipRect(Math.max(0,getLeft()-e.minor), 0,
		              Math.min(chartArea.getDrawingArea().width, getWidth() + e.major+e.minor) + 1,
		              chartArea.getDrawingArea().height + 1);
		
		return extG;
	}
		

	public Color getForeground(){
	    // Return the chart area or chart color if the Axis foreground has not been set
	    if (foreground == null) {
			return (chartArea == null ?
					(parentChart == null ? null : parentChart.getForeground())
	    			: chartArea.getForeground());
	    } else {
		    return foreground;
	    }
	}

	public Color getBackground(){
	    // Return the background of the chart area, or of the chart if there is none, when it is opaque
	    if (chartArea == null)
			return  (parentChart == null ? null :
						(parentChart.isOpaque()?parentChart.getBackground():null));
		else
			return (chartArea.isOpaque()?chartArea.getBackground():null);
	}

	public Font getFont()
	{
	    // Return the chart area or chart font if the Axis font has not been set
		if (font == null)
			return (chartArea == null ?
						(parentChart == null ? null : parentChart.getFont()) 
						: chartArea.getFont());
		else
			return font;
	}

	
	public JCChartArea getChartArea() {
		return chartArea;
	}
	
	public AnnotationHandler getAnnotationHandler()
	{
		return annoHandler;
	}
	
    /**
     * Sets the angle of a radial axis of a polar or radar chart.
     * @param index index of the radial axis.
     * @param angle the angle of the axis.
     */
    public void setYAxisAngle(int index, double angle)
	{
        polarAxisParams.setRadialAxisAngle(index, angle);
		setChanged(true, 2);
    }
    
    public double getYAxisAngle(int index)
    {
        return polarAxisParams.getRadialAxisAngle(index);
    }

    /**
     * Sets the origin base of a polar or radar chart.
     */
    public void setOriginBase(int index, double angle)
    {
        polarAxisParams.setOriginBase(index, angle);
		setChanged(true, 2);
    }
    
    public double getOriginBase(int index)
    {
        return polarAxisParams.getOriginBase(index);
    }

	/**
	 * Sets whether a polar chart uses only half of its angle range.
	 * @param halfRange true to use the half range.
	 */
	public void setHalfRange(boolean halfRange)
	{
		polarAxisParams.setPolarHalfRange(halfRange);
		setChanged(true, 2);
	}
	
	/**
	 * Gets the state of the polar half range flag.
	 * @see #setHalfRange(boolean)
	 */
	public boolean isHalfRange()
	{
		return polarAxisParams.isPolarHalfRange();
	}
	
	/** 
	 * Sets whether to use circular or webbed grids for radar charts.
	 * @param circularGrid set to true to use circular grids, set to false
	 * to use webbed grids.
	 */
	public void setRadarCircularGrid(boolean circularGrid)
	{
		polarAxisParams.setCircularGrid(circularGrid);
		setChanged(true, 2);
	}
	
	/**
	 * Gets the state for using circular/webbed radar grids.
	 * @see #setRadarCircularGrid(boolean)
	 */
	public boolean isRadarCircularGrid()
	{
		return polarAxisParams.isCircularGrid();
	}
	
	public Point2D.Double getPolarRadarCenter() {
		return new Point2D.Double(polarAxisParams.xCenter,polarAxisParams.yCenter);
	}
	
	public double getPolarRadarRadius() {
		return polarAxisParams.radius;
	}
}
