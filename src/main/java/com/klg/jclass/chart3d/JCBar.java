package com.klg.jclass.chart3d;

/**
 * JCBar - class for selecting bar format - with fixed x or y or histogram values. 
 */
public class JCBar extends ParentTrackChange { 

	/**
	 * Fixed serial version so existing serialized bars stay readable after the class changes.
	 */
	static final long	serialVersionUID = -5542417106751358122L;
	
	/** Constructor */
	public JCBar(){}
	
	/** Constructor */
	public JCBar(int xFormat, int yFormat, double xSpacing, double ySpacing){
		this.xFormat = xFormat;
		this.yFormat = yFormat;
		this.xSpacing = xSpacing;
		this.ySpacing = ySpacing;
	}

	/**
	 * constant for xFormat or yFormat that signifies fixed (evenly spaced) values
	 */
	public static final int FIXED = 1;

	/**
	 * Constant for xFormat or yFormat that signifies histogram values.
	 */
	public static final int HISTOGRAM = 2;

	protected int xFormat = FIXED; // xFormat property
	protected int yFormat = FIXED; // yFormat property
	/**
	 * Spacing is a percentage of the regular spacing. The default 80 leaves a gap between
	 * neighbouring bars.
	 */
	protected double xSpacing = 80; // xSpacing property ( 0 - 100 )
	protected double ySpacing = 80; // ySpacing property ( 0 - 100 )


	/**
	 * public int getXFormat()
	 * Returns the value for the x format
	 */
	public int getXFormat() { 
		return xFormat; 
	}

	/**
	 * public void setXFormat(int xFormat)
	 * Sets x format, either FIXED or HISTOGRAM
	 *
	 * @param xFormat New x format
	 * @see #FIXED
	 * @see #HISTOGRAM
	 */
	public void setXFormat( int xFormat ) {
                // The equality test comes before validation, so passing the current value returns
                // even if that value is out of range.
                if (this.xFormat == xFormat)
                        return;
		// Only 1 (FIXED) and 2 (HISTOGRAM) are accepted. Anything else throws and leaves the
		// format unchanged.
		if ( xFormat < FIXED || xFormat > HISTOGRAM )
			throw new IllegalArgumentException("Invalid value. Should be one of FIXED or HISTOGRAM.");
		this.xFormat = xFormat;  
		// The parent is only notified after a real change, so repeated sets of the same format
		// cost nothing.
		callParentSetChanged( true, 2 );
	}

	/**
	 * public int getYFormat()
	 * Returns the value for the y format
	 */
	public int getYFormat() { 
		return yFormat; 
	}

	/**
	 * public void setYFormat(int yFormat)
	 * Sets y format, either FIXED or HISTOGRAM
	 *
	 * @param yFormat New y format
	 * @see #FIXED
	 * @see #HISTOGRAM
	 */
	public void setYFormat( int yFormat ) {
                if (this.yFormat == yFormat)
                        return;
		if ( yFormat < FIXED || yFormat > HISTOGRAM )
			throw new IllegalArgumentException("Invalid value. Should be one of FIXED or HISTOGRAM.");
		this.yFormat = yFormat;
		callParentSetChanged( true, 2 );
	}	
	/**
	 * public double getXSpacing()
	 * Return the spacing factor around the X values of the bar chart as a percentage of the normal 'regular' spacing for the X values plotted.
	 *
	 */
	public double getXSpacing() { 
		return xSpacing; 
	}

	/** 
	 * public void setXSpacing(double spacing)
	 * Sets the spacing between plotted items in the x direction as a percentage of the normal or 'regular' 
	 * spacing for the x values 
	 * Setting this value less than 100 increases the spacing between the plotted points(for thin bars spacing=50).
	 * The value is clamped to the range 0 - 100.
	 * The default value for this property is 80 - there is normally some spacing between bars by default.
	 *
	 * @param spacing The spacing factor as a percentage of the normal regular spacing for x values
	 */
	public void setXSpacing( double spacing ) {
		// The raw argument is compared, not the clamped one. If 100 is stored, setting 150 clamps
		// back to 100 but still signals a change.
		if ( xSpacing == spacing )
			return;
		// Clamped to 0..100, so 150 is stored as 100 and -5 as 0.
		this.xSpacing = JCChart3dUtil.clamp( spacing, 0, 100 );
		callParentSetChanged( true, 2 );
	}

	/**
	 * public double getYSpacing()
	 * Return the spacing factor around the Y values of the bar chart as a percentage of the normal 'regular' spacing for the Y values plotted
	 *
	 */
	public double getYSpacing() { 
		return ySpacing; 
	}

	/** 
	 * public void setYSpacing(double spacing)
	 * Sets the spacing between plotted items in the y direction as a percentage of the normal or 'regular' 
	 * spacing for the y values 
	 * Setting this value less than 100 increases the spacing between the plotted points(for thin bars spacing=50).
	 * The value is clamped to the range 0 - 100.
	 * The default value for this property is 80 - there is normally some spacing between bars by default.
	 *
	 * @param spacing The spacing factor as a percentage of the normal regular spacing for y values
	 */
	public void setYSpacing( double spacing ) {
		if ( ySpacing == spacing )
			return;
		// The same clamp as x: the y spacing always ends up within 0..100.
		this.ySpacing = JCChart3dUtil.clamp( spacing, 0, 100 );
		callParentSetChanged( true, 2 );
	}

}
