package com.klg.jclass.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Used to draw hilo charts.  Data is stored as hi series and a lo series.
 */
public class FastHiloChartDraw extends ChartDraw
{
    /**
     * Number of series in each cluster.
     */
    public static final int NUM_SERIES_PER_DATA = 2;

    /**
     * The hi series index.
     */
    public static final int HI_SERIES_INDEX = 0;

    /**
     * The lo series index.
     */
    public static final int LO_SERIES_INDEX = 1;

    // Instance variables
    /**
     * The x data range.
     */
    protected MinMax	xlim;
    /**
     * The y data range.
     */
    protected MinMax	ylim;

    // Rubber line state used while editing
    Point	start = null;
    Point	end = null;
    Rectangle	r = null;

    /**
     * FastHiloChartDraw constructor.
     * Default constructor
     */
    public FastHiloChartDraw() {
	super();
	xlim = new MinMax();
	ylim = new MinMax();
    }

    public void recalc() {
	recalc(-1);
    }

    /**
     * FastHiloChartDraw method.
     * Recalculates the axes and data limits.
     * A value of -1 also reloads the series list; a value of -1 or 0
     * recalculates the x and y data limits.
     * @param which int
     */
    public void recalc(int which) {
	super.recalc();

	if (which == -1) {
	    this.seriesList = dataObject.getSeries();
	}

	if (this.seriesList == null) {
	    return;
	}

	xaxis = dataObject.getXAxis();
	yaxis = dataObject.getYAxis();
	holeValue = dataObject.getHoleValue();
	inverted = xaxis.vertical;

	int n = this.seriesList.size()/2;

	if (which == -1 || which == 0) {
	    xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
	    ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
	    dataObject.getDataBounds(xlim, ylim);
	}
    }

    /**
     * FastHiloChartDraw method.
     * Draw the series data.
     */
    public void draw(java.awt.Graphics g) {
	try {
	    if (this.seriesList == null) {
		return;
	    }
		
	    Rectangle cr = g.getClipBounds();
	    if (cr.width == 0 || cr.height == 0) {
		return;
	    }
		
	    DefineShape ds = null;
	    if (g instanceof DefineShape)
		ds = (DefineShape)g;
	    
	    int nSeriesPairs = this.seriesList.size()/2;
	    int start = 0;
	    int end=nSeriesPairs;

	    // Determine logarithmic status of the axes for efficiency
	    boolean xlog = xaxis.isLogarithmic();
	    boolean ylog = yaxis.isLogarithmic();
	
	    // Iterate over each data cluster
	    for (int i=start; (i<end);i++)
		{
		    // Check series for visibility
		    boolean visible = true;
		    boolean dataexists = true;
		    int firstPoint = Integer.MAX_VALUE;
		    int lastPoint = Integer.MAX_VALUE;
		    // Series are stored in pairs, high at even index 2*i and low at 2*i+1. An odd trailing
		    // series is never drawn because the pair count is size()/2.
		    int sni = i * 2;
		    for (int j=0; j<2; j++) {
			ChartDataViewSeries ds2 = (ChartDataViewSeries)this.seriesList.get(sni);
			if (ds2.isVisible() == false) {
			    visible = false;
			    // Hidden series make the whole hi/lo pair skip drawing, so the low series is never
			    // checked once the high one fails.
			    break;  // No need to check the remaining series in cluster
			}
			// A series with no x or y values makes the pair count as empty and undrawn.
			if (ds2.maxXIndex() == 0 || ds2.maxYIndex() == 0) {
			    dataexists = false;
			    break;
			}
			// Each pair spans from the smaller first point to the smaller last point. For example,
			// a high series covering 0..9 and a low one covering 2..7 give 0..7.
			firstPoint = Math.min(firstPoint, ds2.getFirstPoint());
			lastPoint = Math.min(lastPoint, ds2.getLastPoint());
			sni++;
		    }
		    if (dataexists == true && visible == true) {
			// Select a style and draw each series in the cluster
			ChartDataViewSeries ds2 = (ChartDataViewSeries)this.seriesList.get(i*2);
			JCChartStyle style = ds2.getStyle();
			// The style and line style come from the high series only, and apply to both ends of
			// the bar.
			if (style == null) { continue; }
			JCLineStyle lstyle = style.getLineStyle();
			// The cluster is skipped when the line style declines to set up the graphics, so
			// resetGraphics is never called for it.
			if (lstyle.updateGraphics(g) == false) { continue; }
		    
			// Draw the series
			java.awt.geom.Line2D.Double line = new java.awt.geom.Line2D.Double();
			PlotPoint[] point = new PlotPoint[2];
			point[0] = new PlotPoint();
			point[1] = new PlotPoint();
			for (int j=firstPoint; j<=lastPoint; j++) {
			    double x, y;
			    int si = 2 * i;	// offset in the seriesList for this cluster
			    ChartDataViewSeries ds1 = (ChartDataViewSeries)this.seriesList.get(si++);
			    x = ds1.getX(j);
			    // On a log axis a non-positive value cannot be placed, so it becomes the hole
			    // value.
			    if (xlog && x <= 0)
				x = holeValue;
			    y = ds1.getY(j);
			    if (ylog && y <= 0)
				y = holeValue;

			    ds2 = (ChartDataViewSeries)this.seriesList.get(si++);
			    double x2 = ds2.getX(j);
			    if (xlog && x2 <= 0)
				x2 = holeValue;
			    double y2 = ds2.getY(j);
			    if (ylog && y2 <= 0)
				y2 = holeValue;

			    // Both ends are cleared before clipping, so a point left unset by financialClip is
			    // taken as invalid and no line is drawn.
			    point[0].valid = false;
			    point[1].valid = false;
			    financialClip(x, y, x2, y2, xlim, ylim, point, inverted, false);
  
			    if (point[0].valid && point[1].valid) {
				line.setLine(point[0].px, point[0].py, point[1].px, point[1].py);	
				((java.awt.Graphics2D)g).draw(line);	
				// Hit shapes are recorded only when the graphics context also defines shapes.
				if (ds!=null)
				    defineHiloShapes(ds, g, inverted, j, ds1, ds2, point);
						
			    }
			}
			lstyle.resetGraphics(g);
		    }
		}
			


	} catch (Exception e) {
	    e.printStackTrace(System.out);
	}
    }

    protected void defineHiloShapes(DefineShape ds, Graphics g, boolean inverted, int point, ChartDataViewSeries hiSeries, ChartDataViewSeries loSeries, PlotPoint[] p)
    {
	// When both ends are shown, the bar is split at its midpoint. The upper half maps to the high
	// series and the lower half to the low series. For example, py values 40 and 100 give halves
	// 30 pixels high, from 40 to 70 and from 70 to 100.
	if (p[0].drawPoint && p[1].drawPoint) {
	    // Draw top bar
	    ds.beginShape(new JCDataIndex(point, hiSeries));
	    int lkwidth = 0;
	    // The 11 pixel width is centered on the line by the offset of 5 used below.
	    int leftover = 11;

	    if (!inverted) {
		lkwidth = (p[1].py - p[0].py) / 2;
		g.fillRect(p[0].px-5, p[0].py, leftover, lkwidth);
	    } else {
		lkwidth = (p[1].px - p[0].px) / 2;
		g.fillRect(p[0].px, p[0].py-5, lkwidth, leftover);
	    }
	    ds.endShape(false);
			
			
	    // Draw bottom bar
	    ds.beginShape(new JCDataIndex(point, loSeries));

	    if (!inverted) {
		g.fillRect(p[0].px-5, p[0].py+lkwidth, leftover, p[1].py - p[0].py - lkwidth);
	    } else {
		g.fillRect(p[0].px+lkwidth, p[0].py-5, p[1].px - p[0].px - lkwidth, leftover);
			
	    }
	    ds.endShape(false);

	    // One of the points needs to be pruned
	} else {
	    // Only one end is shown, so the full bar maps to whichever series kept its point.
	    if (p[0].drawPoint) {
		ds.beginShape(new JCDataIndex(point, hiSeries));
	    } else {
		ds.beginShape(new JCDataIndex(point, loSeries));
	    }
	    if (!inverted)
		g.fillRect(p[0].px-5, p[0].py, 11, p[1].py - p[0].py);
	    else 
		g.fillRect(p[0].px, p[0].py-5, p[1].px - p[0].px, 11);
	    ds.endShape(false);
		
	}
    }

    /**
     * FastHiloChartDraw method.
     * Pick a series based on the x or y coordinate.  A flag of 1 picks by x,
     * 2 picks by y, and any other value picks by both x and y.
     */
    public JCDataIndex pick(Point p, int flag) {
	Rectangle drawingArea = chartArea.getDrawingArea();
	// The click is converted to drawing-area coordinates to match the pixel values from toPixel.
	int 	x = p.x - drawingArea.x,
	    y = p.y - drawingArea.y;
	int 	selectedSeries = -1,
	    selectedPoint = -1;
	JCDataIndex	point_index = null;
	double	dist,
	    min_dist = Double.MAX_VALUE;

	if (seriesList == null)
	    return point_index;

	double	holevalue = dataObject.getHoleValue();
	boolean xlog = xaxis.isLogarithmic();
	boolean ylog = yaxis.isLogarithmic();

	int i,j,n = this.seriesList.size()/2;	
	int k;

	try {
	    for (i=0; i<n; i++) {
		// Check series for visibility
		boolean dataexists = true;
		boolean visible = true;
		int firstPoint = Integer.MAX_VALUE;
		int lastPoint = Integer.MAX_VALUE;
		int sni = i * 2;
		for (j=0; j<2; j++) {
		    ChartDataViewSeries ds = (ChartDataViewSeries)this.seriesList.get(sni);
		    if (ds.isVisible() == false) {
			visible = false;
			break;  // No need to check the remaining series in cluster
		    }
		    if (ds.maxXIndex() == 0 || ds.maxYIndex() == 0) {
			dataexists = false;
			break;
		    }
		    firstPoint = Math.min(firstPoint, ds.getFirstPoint());
		    lastPoint = Math.min(lastPoint, ds.getLastPoint());
		    sni++;
		}
		if (dataexists == false || visible == false) {
		    continue;
		}

		int si = 2 * i;

		// Find the point closest to the target
		double[] x1 = ((ChartDataViewSeries)this.seriesList.get(si+HI_SERIES_INDEX)).getX();
		double[] y1 = ((ChartDataViewSeries)this.seriesList.get(si+HI_SERIES_INDEX)).getY();
		double[] x2 = ((ChartDataViewSeries)this.seriesList.get(si+LO_SERIES_INDEX)).getX();
		double[] y2 = ((ChartDataViewSeries)this.seriesList.get(si+LO_SERIES_INDEX)).getY();
		double xx = 0, yy = 0;

		// Both ends of every point in the range are candidates; the nearest one by the flag's
		// measure wins.
		for (j=firstPoint; j<=lastPoint; j++)
		    for (k=0; k<2; k++) {
			switch(k) {
			case 0: xx = x1[j];
			    yy = y1[j];
			    break;
			case 1: xx = x2[j];
			    yy = y2[j];
			    break; 
			}

			// Hole values mark missing data and can never be picked.
			if (xx == holevalue || yy == holevalue) {
			    continue;
			}

			// Ignore points that are outside of the data range
			if (xx > xlim.max || xx < xlim.min || yy > ylim.max || yy < ylim.min) {
			    continue;
			}

			// Ignore points in the negative region when a log axis is used
			if ((xlog && xx <= 0) || (ylog && yy <= 0)) {
			    continue;
			}

			switch(flag)
			    {
			    case 1: // pick by x
				int sx = xaxis.toPixel(xx, drawFront);
				// With an inverted chart the x axis runs vertically, so pixel x values are
				// compared with the click's y coordinate.
				if (inverted)
				    dist = Math.abs(sx - y);
				else
				    dist = Math.abs(sx - x);
				break;

			    case 2: // pick by y
				int sy = yaxis.toPixel(yy, drawFront);
				if (inverted)
				    dist = Math.abs(sy - x);
				else
				    dist = Math.abs(sy - y);
				break;

			    default:
				int sx2 = xaxis.toPixel(xx, drawFront);
				int sy2 = yaxis.toPixel(yy, drawFront);
				if (inverted)
				    dist = Math.sqrt((sy2 - x) * (sy2 - x) + (sx2 - y) * (sx2 - y));
				else
				    dist = Math.sqrt((sx2 - x) * (sx2 - x) + (sy2 - y) * (sy2 - y));
			    }
			// A strict comparison keeps the earliest candidate when distances tie.
			if (min_dist > dist) {
			    // Index k is 0 for high and 1 for low, so this is the list index of the chosen
			    // series.
			    selectedSeries = i * 2 + k;
			    selectedPoint = j;
			    min_dist = dist;
			}
		    }
	    }

	    if (selectedSeries >= 0 && selectedPoint >= 0) {
		point_index = new JCDataIndex(selectedPoint, (ChartDataViewSeries)this.seriesList.get(selectedSeries), selectedSeries);
		// Distance is truncated to whole pixels.
		point_index.distance = (int)min_dist;
	    }
		
	    return point_index;
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	}
	// Reached only when an exception was caught; callers get the same null as when nothing was
	// found.
	return null;
    }

    /**
     * Unpick a point of a particular series to viewPort coordinates.
     */
    public Point unpick(int p, int series_num) {
	double y, x;
	int sx, sy;
	Point pt;

	ChartDataViewSeries ds = (ChartDataViewSeries)this.seriesList.get(series_num);
	if (ds == null)
	    return null;

	y = ds.getY(p);
	x = ds.getX(p);
	sx=sy=-1;
	// A point with a hole value has no position, and null is returned for it.
	if (y!=holeValue && x!=holeValue) {
	    if (inverted) {
		sx = yaxis.toPixel(y,drawFront);
		sy = xaxis.toPixel(x,drawFront);
	    } else {
		sx = xaxis.toPixel(x,drawFront);
		sy = yaxis.toPixel(y,drawFront);
	    }
	    pt = new Point(sx,sy);
	} else
	    pt=null;
	return pt;
    }

    void startEdit(JCDataIndex point_index) {

	if (point_index == null || point_index.dataView != this.dataObject) { return; }

	// The drawing order divided by two gives the pair this series belongs to.
	int cluster = point_index.series.getDrawingOrder()/2;

	// The drawing-area offset is kept for showEdit and endEdit, so startEdit must run first.
	r = chartArea.getDrawingArea();
	start = end = null;

	// Get the x and y of the selected point
	int si = cluster * 2;
	int seriesNumber = point_index.seriesIndex-si;
	ChartDataViewSeries ds2 = (ChartDataViewSeries)this.seriesList.get(si+seriesNumber);
	double x = ds2.getX(point_index.point);
	double y = ds2.getY(point_index.point);

	// Determine the start of the rubber line
	if (inverted) {
	    start = new Point(yaxis.toPixel(y)+r.x, xaxis.toPixel(x)+r.y);
	} else {
	    start = new Point(xaxis.toPixel(x)+r.x, yaxis.toPixel(y)+r.y);
	}

    }

    void showEdit(JCDataIndex point_index, int x,int y) {
	if (point_index == null || point_index.dataView != this.dataObject) { return; }

	boolean inverted = point_index.dataView.getXAxis().vertical;

	// The rubber line is drawn twice with the same points, first to erase the old line and then,
	// after end moves, to draw the new one. This relies on the line being drawn in an XOR-like
	// mode.
	chartArea.drawRubberLine(start,end);

	// On the first move the end is fixed on the point's x position. Later moves change only the
	// value axis coordinate.
	if (end == null) {
	    if (inverted) {
		end = new Point(x, point_index.dataView.getXAxis().toPixel(point_index.series.getX(point_index.point),drawFront)+r.y);
	    } else {
		end = new Point(point_index.dataView.getXAxis().toPixel(point_index.series.getX(point_index.point),drawFront)+r.x, y);
	    }
	} else {
	    if (inverted) {
		end.x = x;
	    } else {
		end.y = y;
	    }
	}

	chartArea.drawRubberLine(start,end);
    }

    /**
     * Finish the edit and return the edited position.
     * @param point_index the point being edited
     * @param x the x pixel value
     * @param y the y pixel value
     * @return the pixel offset into the drawing area along the value axis,
     * or -1 if the point does not belong to this chart
     */
    int endEdit(JCDataIndex point_index, int x,int y) {
	int val = -1;
	if (point_index == null || point_index.dataView != this.dataObject) { return val; }

	chartArea.drawRubberLine(start,end);
	// Only the value-axis coordinate is returned, measured from the drawing-area origin stored by
	// startEdit.
	if (point_index.dataView.getXAxis().vertical) {
	    val = x - r.x;
	} else {
	    val = y - r.y;
	}
	return val;
    }

    /**
     * Returns the total number of series per data that is unique
     */
    public int getNumSeriesPerData() {
	return NUM_SERIES_PER_DATA;
    }
}
