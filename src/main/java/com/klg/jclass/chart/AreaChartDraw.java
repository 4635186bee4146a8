package com.klg.jclass.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Builds and caches one list of filled polygons per series, splitting each series at holes and at
 * points outside the X range, then paints, picks and edits against those polygons.
 */
public class AreaChartDraw extends ChartDraw
{
	protected Point	firstLast = null;
	Color	outlineColor = Color.black;
	protected MinMax 	xlim = null;
	protected MinMax 	ylim = null;
	/**
	 * One Vector of AreaPolygon per series; slots may hold null where a trailing polygon came out
	 * empty, which findLastPoly relies on.
	 */
	protected Vector[] polyList;

	static final int XINSIDE = 1;
	static final int XBYX1 = 2;
	static final int XBYX2 = 3;
	static final int YINSIDE = 10;
	static final int YBYTOP = 11;
	static final int YBYORIGIN = 12;

	Point prev = null;
	Point	next = null;
	Point	last = null;
	Rectangle r = null;

public AreaChartDraw()
	{
	}

public void 	recalc()
	{
	recalc(-1, -1, -1);
	}

public void		recalc(int start, int end)
	{
	recalc(start, end, -1);
	}

public void 	recalc(int start, int end, int series)
	{
	super.recalc();

	fastUpdate = dataObject.getFastUpdate();

	if (fastUpdate)
		cachePlotData = true;
	else
		cachePlotData = dataObject.getBufferPlotData();

	boolean active = false;
	if	(start >= 0 && end >= 0 && end >= start)
		active = true;

	// An incremental range is only usable when polygons already exist; otherwise everything is
	// rebuilt.
	if (active && polyList == null)
		active = false;

	// -1 == all series
	if (series == -1)
		seriesList = dataObject.getSeries();

	if (seriesList == null)
		return;

	inverted = dataObject.getXAxis().vertical;
	holeValue = dataObject.getHoleValue();
	firstLast = dataObject.getFirstLast();

	xaxis = dataObject.getXAxis();
	yaxis = dataObject.getYAxis();

	// get X/Y min/max from XAxis and YAxis
	xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
	ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);

	// expand min/max range to contain actual data values
	dataObject.getDataBounds(xlim, ylim);

	boolean xlog = xaxis.isLogarithmic();
	boolean ylog = yaxis.isLogarithmic();

	int chartType = dataObject.getChartType();

	// if no buffering of data points, just return
	if (cachePlotData == false && series == -1)
		{
		if (polyList == null)
			polyList = new Vector[seriesList.size()];

		return;
		}

	// initialize area array for series data
	if (!active)
		polyList = new Vector[seriesList.size()];

	int firstSeries = (series == -1) ? 0 : series;
	// lastSeries is exclusive; a single series run processes exactly index series.
	int lastSeries = (series == -1) ? seriesList.size() : series + 1;

	int[] origbase = null;	// base of previous series

	// go through each series and create a Polygon object for each chunk of non-hole data in series
	for (int s = firstSeries; s < lastSeries; s++)
		{
		// get next series
		ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(s);

		if (active == false)
			polyList[s] = null;

		// skip empty series
		if (ser.maxXIndex() == 0 || ser.maxYIndex() == 0)
			continue;

		// determine range of points
		int startPoint;
		int endPoint;

		if (active == false)
			{
			startPoint = ser.getFirstPoint();
			endPoint = ser.getLastPoint();

			// create a vector to hold the polygons created with this series
			polyList[s] = new Vector();	// Polygon
			}
		else
			{
			startPoint = start;
			endPoint = end;

			int lastPoly = (polyList[s] == null) ? 0 : polyList[s].size();

			// Points already covered by earlier polygons are not rebuilt; starting at the polygon
			// count re-enters the last polygon so a newly arrived endpoint can extend it.
			if (startPoint < lastPoly)
				startPoint = lastPoly;	// reprocess the last polygon in case endpoint showed up
			}

		// grab a pointer to to start of Y data
		double[] ypoints = getYVals(ser);

		double oldX = 0.0;	// previous X value
		// Double.MAX_VALUE is the same marker getYVals writes for holes, so an unknown previous
		// point is treated exactly like a hole.
		double oldY = Double.MAX_VALUE;	// previous Y value; MAX_VALUE == undefined
		boolean clipContinuation = false;
		int polyIndex = 0;

		if (active && startPoint > 0)
			{
			oldX = ser.getX(startPoint - 1);
			oldY = ypoints[startPoint - 1];

			// get the last polygon, if possible
			polyIndex = findLastPoly(polyList[s]);
			if (polyIndex >= 0)
				{
				AreaPolygon ap = (AreaPolygon)polyList[s].elementAt(polyIndex);

				// If the point just before the new range lies inside the last polygon, that
				// polygon is extended rather than a new one started.
				if (startPoint - 1 >= ap.startPoint && startPoint - 1 <= ap.endPoint)
					{
					// this area polygon 'continues' one we've already done
					clipContinuation = true;

					// remove the old terminating points
					ap.poly.npoints -= 2;
					}
				}
			else
				{
				// findLastPoly returned -1 here, so this yields index 0 for the new polygon.
				polyIndex++;

				if (oldX == holeValue || oldY == Double.MAX_VALUE)
					{
					oldX = 0.0;
					oldY = Double.MAX_VALUE;
					}

				AreaPolygon ap = new AreaPolygon();
				ap.series = s;
				polyList[s].addElement(ap);
				}
			}
		else
			{
			AreaPolygon ap = new AreaPolygon();
			ap.series = s;
			polyList[s].addElement(ap);
			}

		// for this chart type each series sits on the previous one; create the base array
		int[] base = null;
		// In this chart type each series is stacked on the previous series' outline, so origbase
		// carries the prior series' pixel line.
		if	(chartType == ChartDataView.STACKING_AREA)
			{
			// One entry per point index up to endPoint, e.g. points 3..7 give a base of length 8,
			// defaulting to the Y origin pixel.
			base = new int[endPoint + 1];
			for (int i = 0; i < base.length; i++)
				{
				if	(origbase != null && i < origbase.length)
					base[i] = origbase[i];
				else
					base[i] = yaxis.toPixel(yaxis.origin.value, drawFront);
				}
			}

		// run through the series and create AreaPolygon lists creating a new area polygon every time there's a hole
		for (int p = startPoint; p <= endPoint; p++)
			{
			if	(p >= ypoints.length)
				break;

			double xval = ser.getX(p);
			// A non-positive value cannot be placed on a log axis, so it is turned into a hole and
			// splits the polygon.
			if	(xlog && xval <= 0.0)
				xval = holeValue;	// reject X value which would be sent to log axis

			double yval = ypoints[p];
			if	(ylog && yval <= 0.0)
				yval = holeValue;	// reject Y value which would be sent to log axis

			// Returns false when the segment is entirely outside or touches a hole, which ends the
			// current polygon.
			clipContinuation = clipAreaPolygon(oldX, oldY, xval, yval, p, (AreaPolygon)polyList[s].elementAt(polyIndex), clipContinuation, inverted);

			// if current point not in polygon, then we just cut a polygon; finish it off
			// and create a new one
			if	(clipContinuation == false)
				{
				// Only a polygon that received points is closed and followed by a fresh one; an
				// empty one is reused for the next chunk.
				if	(((AreaPolygon)polyList[s].elementAt(polyIndex)).poly.npoints > 0)
					{
					AreaPolygon ap = (AreaPolygon)polyList[s].elementAt(polyIndex);
					if	(chartType == ChartDataView.STACKING_AREA)
						finishAreaPolygon(ap, origbase, base, inverted);
					else
						finishAreaPolygon(ap.poly, inverted);

					polyIndex++;

					ap = new AreaPolygon();
					ap.series = s;
					polyList[s].addElement(ap);
					}
				}

			// current point used in polygon, now becomes next 'oldX'
			oldX = xval;
			oldY = yval;
			}

		// finish off last polygon
		AreaPolygon ap = (AreaPolygon)polyList[s].elementAt(polyIndex);

		// last polygon non-empty?
		if	(ap.poly.npoints > 0)
			{
			if	(chartType == ChartDataView.STACKING_AREA)
				finishAreaPolygon(ap, origbase, base, inverted);
			else
				finishAreaPolygon(ap.poly, inverted);
			}
		else
			{
			// remove the empty polygons
			polyList[s].setElementAt(null, polyIndex);
			}

		if	(chartType == ChartDataView.STACKING_AREA)
			origbase = base;
		}
	}

/**
 * Returns a copy of the Y data where holes and values unusable on a log axis are replaced by
 * Double.MAX_VALUE, so callers test one marker.
 */
protected double[]	getYVals(ChartDataViewSeries ser)
	{
	// grab a pointer to to start of Y data
	double[]	yval = ser.getY();
	double[]	ypoints = new double[yval.length];

	int i;
	for (i = 0; i < ypoints.length; i++)
		{
		if	(yval[i] != holeValue && !(yaxis.isLogarithmic() && yval[i] <= 0.0))
			ypoints[i] = yval[i];
		else
			ypoints[i] = Double.MAX_VALUE;
		}
	return ypoints;
	}

public void		draw(Graphics g)
	{
	draw(g, -1, -1, true);
	}

public void		draw(Graphics g, int start, int end)
	{
	draw(g, start, end, true);
	}

public void		draw(Graphics g, int start, int end, boolean forward)
	{
	if (seriesList == null)
		return;

	// return if zero width or height
	Rectangle bounds = g.getClipBounds();
	if (bounds.width == 0 || bounds.height == 0)
		return;

	boolean active = false;
	if	(start >= 0 && end >= 0 && end >= start)
		active = true;

	// Nothing to paint until recalc has built the polygon array.
	if (polyList == null)
		return;

	DefineShape ds = null;
	// Graphics that also record shapes get per-point hit areas after each fill.
	if	(g instanceof DefineShape)
		ds = (DefineShape)g;

	outlineColor = dataObject.getOutlineColor();
	ChartDataViewSeries	ser;

	// forward paints series from first to last; backward reverses the stacking order.
	for (int seriesIndex = forward ? 0 : (polyList.length - 1); forward ? (seriesIndex < polyList.length) : (seriesIndex >= 0); seriesIndex += forward ? 1 : -1)
		{
		// if not buffering data, generate the Polygon objects once if not already generated

		if (cachePlotData == false)
			recalc(-1, -1, seriesIndex);

		if (polyList[seriesIndex] == null)
			continue;

		ser = (ChartDataViewSeries)seriesList.get(seriesIndex);
		if (ser.isVisible() == false)
			continue;

		JCChartStyle	cs = ser.getStyle();
		if	(cs == null)
			continue;

		JCFillStyle fs = cs.getFillStyle();

		// fill the polygonList or repaint older portions if read-only
		if (active == false)
			{
			AreaPolygon ap = null;

			for (int s = 0; s < polyList[seriesIndex].size(); s++)
				{
				if	((ap = (AreaPolygon)polyList[seriesIndex].elementAt(s)) != null)
					{
					Rectangle r = ap.poly.getBounds();
					// calcFillOrientation may enlarge r so the fill gradient reaches the origin
					// line.
					int orientation = calcFillOrientation(r, yaxis.origin.value, inverted, xaxis.reversed, yaxis.reversed);

					fs.updateFillOrientation(r, orientation);
					// paint the polygon
					fs.fillOutlinePolygon(g, ap.poly, outlineColor);
					fs.resetFillOrientation();

					if	(ds != null)
						defineAreaShapes(ds, g, fs, inverted, ap, ser);
					}
				}
			}
		else
			{
			// used when appending data to axis
			AreaPolygon ap = null;

			for (int s = 0; s < polyList[seriesIndex].size(); s++)
				{
				if	((ap = (AreaPolygon)polyList[seriesIndex].elementAt(s)) == null)
					continue;

				// When appending, polygons ending before start are already on screen and are
				// skipped.
				if	(start <= ap.endPoint)
					{
					if	(ap.startPoint >= start - 1 && ap.endPoint <= end)
					fs.fillOutlinePolygon(g, ap.poly, outlineColor);
					else

					// repaint only the part of the polygon from the start point onward
					if	(start - 1 > ap.startPoint)
						{
						// Points in a polygon are offset by one from data indices because index 0
						// is the base vertex, so this picks the vertex of point start.
						int startpt = (start - ap.startPoint);
						if	(startpt < 0)
							startpt = 0;

						int[] x = new int[ap.poly.npoints - startpt];
						int[] y = new int[x.length];

						int q;

						for (q = 0; q < x.length; q++)
							{
							x[q] = ap.poly.xpoints[startpt + q];
							y[q] = ap.poly.ypoints[startpt + q];
							}

						// close the Polygon
						if	(inverted)
							y[y.length - 1] = y[0];
						else
							x[x.length - 1] = x[0];

						fs.fillOutlinePartialPolygon(g, new Polygon(x, y, x.length), outlineColor);
						}
					}
				}
			}

		// if not buffering points, delete the cached polygons generated
		if (cachePlotData == false)
			 polyList[seriesIndex] = null;
		}
	}

// used by recalc() above to fill the polyList[] array with Polygons
// indicate should 'continue' true to carry on previous polygon, or false to start new
// p = current point
// oldX, oldY - coords of previous point
// x, y - coords of current point
private boolean	clipAreaPolygon(double oldX, double oldY, double x, double y, int p,
								AreaPolygon ap, boolean continue1, boolean inverted)
	{
	int oldLoc = 0;
	int newLoc = 0;

	// A new chunk needs the previous point as its left edge, so a hole or unknown previous point
	// makes the whole segment unusable.
	if (continue1 == false)
		{
		if (oldX == holeValue || oldY == Double.MAX_VALUE)
			{
			oldLoc = 1;
			newLoc = 1;
			}
		else
			oldLoc = JCChartUtil.locateX(oldX, xaxis.min.value, xaxis.max.value);
		}

	if (newLoc == 0)
		{
		if (x == holeValue || y == Double.MAX_VALUE)
			{
			oldLoc = 1;
			newLoc = 1;
			}
		else
			{
			newLoc = JCChartUtil.locateX(x, xaxis.min.value, xaxis.max.value);

			// Continuing polygons skip locating the old point unless the new one has left the X
			// range.
			if (continue1 && newLoc != 0)
				oldLoc = JCChartUtil.locateX(oldX, xaxis.min.value, xaxis.max.value);
			}
		}

	// Both ends on the same outside side, or a hole involved, means nothing of this segment is
	// drawn.
	if ((oldLoc != 0 || newLoc != 0) && oldLoc == newLoc)
		return false;

	if (continue1)
		{
		if (inverted)
			ap.poly.addPoint(yaxis.toPixel(y, drawFront), xaxis.toPixel(x, drawFront));
		else
			ap.poly.addPoint(xaxis.toPixel(x, drawFront), yaxis.toPixel(y, drawFront));

		// don't add polygon yet...could become end of other chunk...just update endPoint
		ap.endPoint = p;
		}
	else
		{
		// new continuation
		if (inverted)
			{
			// first 3 verticies for new continuous chunk
			ap.poly.addPoint( yaxis.toPixel( yaxis.origin.value, drawFront ), xaxis.toPixel( oldX, drawFront ) );
			ap.poly.addPoint( yaxis.toPixel( oldY, drawFront ), xaxis.toPixel( oldX, drawFront ) );
			ap.poly.addPoint( yaxis.toPixel( y, drawFront ), xaxis.toPixel( x, drawFront ) );
			}
		else
			{
			// first 3 verticies for new continuous chunk
			ap.poly.addPoint( xaxis.toPixel( oldX, drawFront ), yaxis.toPixel( yaxis.origin.value, drawFront ));
			ap.poly.addPoint( xaxis.toPixel( oldX, drawFront ), yaxis.toPixel( oldY, drawFront ) );
			ap.poly.addPoint( xaxis.toPixel( x, drawFront ), yaxis.toPixel( y, drawFront ));
			}

		// A new chunk starts with three vertices: base under the previous point, the previous
		// point, and the current point, so startPoint is p - 1.
		ap.startPoint = p - 1;
		ap.endPoint = p;
		}

	return true;
	}

private	void	finishAreaPolygon(Polygon p, boolean inverted)
	{
	// finish off area fill polygon by going down to axis
	if	(inverted)
		p.addPoint( yaxis.toPixel( yaxis.origin.value, drawFront ), p.ypoints[p.npoints - 1] );
	else
		p.addPoint( p.xpoints[p.npoints - 1], yaxis.toPixel( yaxis.origin.value, drawFront ) );

	// connect back to first point
	p.addPoint( p.xpoints[0], p.ypoints[0] );
	}

/**
 * Stacked closing: walks the outline backward adding the lower edge from origbase (or the origin),
 * then records this outline as base for the next series.
 */
private	void	finishAreaPolygon(AreaPolygon ap, int[] origbase, int[] base, boolean inverted)
	{
	int j;
	int rindex;

	Polygon	p = ap.poly;
	int orig_n = p.npoints;

	// plot bases in reverse order down to axis or to previous base
	for (j = ap.endPoint; j >= ap.startPoint; j--)
		{
		// Data vertex for point j sits at index j - startPoint + 1; counting back from the last
		// vertex gives the same slot.
		rindex = (orig_n - 1) - (ap.endPoint - j);
		int	bp = (origbase == null) ? yaxis.toPixel( yaxis.origin.value, drawFront )
									: origbase[j];

		if	(inverted)
			p.addPoint( bp, p.ypoints[rindex] );
		else
			p.addPoint( p.xpoints[rindex], bp );
		}

	// connect back to first point
	if (inverted)
		p.xpoints[0] = p.xpoints[p.npoints - 1];
	else
		p.ypoints[0] = p.ypoints[p.npoints - 1];

	// store this polygon's data points as the base for the next series
	for (j = ap.startPoint; j <= ap.endPoint; j++)
		{
		// The +1 skips the base vertex 0 to reach the data vertex for point j.
		rindex = (j - ap.startPoint) + 1;
		if	(inverted)
			base[j] = ap.poly.xpoints[rindex];
		else
			base[j] = ap.poly.ypoints[rindex];
		}
	}

/**
 * Returns the index before the first null slot, or the last index; -1 means the vector is empty or
 * starts with null.
 */
private int	findLastPoly(Vector polys)
	{
	for (int i = 0; i < polys.size(); i++)
		if	(polys.elementAt(i) == null)
			return i - 1;

	return polys.size() - 1;
	}

// returns the fill orientation for the polygon bounds relative to the base value
protected int calcFillOrientation(Rectangle r, double baseval, boolean inverted, boolean swapX, boolean swapY)
	{
	if	(inverted == false)
		{
		// if filling in vertical area polygon, needs special orientation treatment
		int origin = yaxis.toPixel(baseval, drawFront);

		// if rectangle doesn't contain origin, change its size to do it
		if	(r.y < origin)
			{
			r.height = Math.abs(origin - r.y);
			return	swapX ? 8 : 6;
			}
		else
			{
			return	swapX ? 9 : 7;
			}
		}
	else
		{
		int origin = yaxis.toPixel(baseval, drawFront);

		// if rectangle doesn't contain origin, change its size to do it
		if	(r.x < origin)
			{
			r.width = Math.abs(origin - r.x);
			return	swapX ? 9 : 8;
			}
		else
			{
			return	swapX ? 7 : 6;
			}
		}
	}

/* recover the nearest point within a limit, in pixels */
public JCDataIndex 	pick(Point p, int how)
	{
	return pick(p, how, false);
	}

public JCDataIndex 	pick(Point p, int how, boolean fromFront)
	{
	// convert incoming p to be relative to the drawing area
	Rectangle r = chartArea.getDrawingArea();

	Point p2 = new Point(p.x - r.x, p.y - r.y);

	JCDataIndex newPick = null;
	int base = yaxis.toPixel(yaxis.origin.value, drawFront);

	int bestPt = -1;
	int bestSeries = -1;

	// screen coords of previous (x1, y1) and current (x2, y2) point
	double x1 = 0.0;
	double y1 = 0.0;
	double x2 = 0.0;
	double y2 = 0.0;

	// Any real hit must be closer than the drawing area's width plus height.
	long	bestDist = r.width + r.height;

	ChartDataViewSeries ser;

	for (int seriesIndex = fromFront ? 0 : (seriesList.size() - 1); fromFront ? (seriesIndex < seriesList.size()) : (seriesIndex >= 0); seriesIndex += fromFront ? 1 : -1)
		{
		// A distance of zero means the point lies inside an area, so searching further series
		// cannot do better.
		if	(bestDist <= 0)
			break;

		// pick only visible data...
		ser = (ChartDataViewSeries)seriesList.get(seriesIndex);

		if (ser == null || ser.isVisible() == false || firstLast == null ||
			firstLast.x == holeValue || firstLast.y == holeValue)
			continue;

		// grab a pointer to to start of Y data
		double[] ypoints = getYVals(ser);

		double x = ser.getX(firstLast.x);
		double y = ypoints[firstLast.x];

		// location 0 == inside the plot
		boolean	previousHole = (x == holeValue || y == Double.MAX_VALUE);
		// A hole is given location 1 so it is never treated as inside.
		int oldLoc = previousHole ? 1 : JCChartUtil.locateXY(x, y, xlim.min, xlim.max, ylim.min, ylim.max);

		boolean	havePrevious = false;

		for (int pt = (firstLast.x + 1); pt <= firstLast.y && bestDist > 0; pt++)
			{
			double newX = ser.getX(pt);
			double newY = ypoints[pt];

			boolean	hole = (newX == holeValue || newY == Double.MAX_VALUE);
			int loc = hole ? 2 : JCChartUtil.locateXY(newX, newY, xlim.min, xlim.max, ylim.min, ylim.max);

			// Segments with both ends outside, or next to a hole, are skipped and break the chain
			// of reused pixel coordinates.
			if ((oldLoc != 0 && loc != 0) || previousHole || hole)
				{
				// reject lines completely outside plot or touching a hole
				havePrevious = false;
				}
			else
				{
				long dist;

				// recalc distance from pick point to the area under the segment to the next point
				if (inverted)
					{
					if (havePrevious == false)
						{
						y1 = xaxis.toPixel(x, drawFront);
						x1 = yaxis.toPixel(y, drawFront);
						}

					y2 = xaxis.toPixel(newX, drawFront);
					x2 = yaxis.toPixel(newY, drawFront);

					// if visual area surrounds pick point base value, test each segment separately
					if (x2 < base && x1 > base || x1 < base && x2 > base)
						{
						// Where the segment crosses the base line, the area is split there so each
						// trapezoid lies on one side.
						double newbase = y1 + (base - x1) * (y2 - y1) / (x2 - x1);

						long dist1 = JCChartUtil.distTrap(p2.y, p2.x, base, y1, newbase, x1, base);
						long dist2 = JCChartUtil.distTrap(p2.y, p2.x, base, newbase, y2, base, x2);
						dist = (dist1 < dist2) ? dist1 : dist2;
						}
					else
						dist = JCChartUtil.distTrap(p2.y, p2.x, base, y1, y2, x1, x2);
					}
				else
					{
					if (havePrevious == false)
						{
						x1 = xaxis.toPixel(x, drawFront);
						y1 = yaxis.toPixel(y, drawFront);
						}

					x2 = xaxis.toPixel(newX, drawFront);
					y2 = yaxis.toPixel(newY, drawFront);

					// if visual area surrounds pick point base value, test each segment separately
					if (y2 < base && y1 > base || y1 < base && y2 > base)
						{
						double newbase = x1 + (base - y1) * (x2 - x1) / (y2 - y1);

						long dist1 = JCChartUtil.distTrap(p2.x, p2.y, base, x1, newbase, y1, base);
						long dist2 = JCChartUtil.distTrap(p2.x, p2.y, base, newbase, x2, base, y2);
						dist = (dist1 < dist2) ? dist1 : dist2;
						}
					else
						dist = JCChartUtil.distTrap(p2.x, p2.y, base, x1, x2, y1, y2);
					}

				if (dist < bestDist)
					{
					// bestPt is the left end of the nearest segment; the pair lowPt and highPt is
					// resolved below.
					bestPt = pt - 1;
					bestSeries = seriesIndex;
					bestDist = dist;
					}

				// keep old values for next iteration
				havePrevious = true;
				x1 = x2;
				y1 = y2;
				}

			x = newX;
			y = newY;
			previousHole = hole;
			oldLoc = loc;
			}
		}

	// point 'pick's to the closest point, either last or current...
	if (bestSeries != -1)
		{
		int series = bestSeries;
		int pickPt = bestPt;

		int lowPt, highPt;

		// picking surrounds points, return point within bounds or adjacent
		if (pickPt < firstLast.x)
			{
			lowPt = firstLast.x;
			highPt = firstLast.x + 1;
			}
		else if (pickPt > firstLast.y)
			{
			lowPt = firstLast.y - 1;
			highPt = firstLast.y;
			}
		else
			{
			// in bounds...
			lowPt = pickPt;
			highPt = lowPt + 1;

			if (highPt > firstLast.y)
				{
				lowPt--;
				highPt = lowPt + 1;
				}
			}

		// Guards a range of a single point, where lowPt - 1 would fall before the first point.
		if (lowPt < firstLast.x)
			lowPt = highPt = firstLast.x;

		ser = (ChartDataViewSeries)seriesList.get(series);

		// grab a pointer to to start of Y data
		double[] ypoints = getYVals(ser);

		// distance to lowPt, or highPt?
		double x = ser.getX(lowPt);
		double y = ypoints[lowPt];

		double newX = ser.getX(highPt);
		double newY = ypoints[highPt];

		int loc1 = (x != holeValue && y != Double.MAX_VALUE) ?
						JCChartUtil.locateXY(x, y, xlim.min, xlim.max, ylim.min, ylim.max) : 1;

		int loc2 = (newX != holeValue && newY != Double.MAX_VALUE) ?
						JCChartUtil.locateXY(newX, newY, xlim.min, xlim.max, ylim.min, ylim.max) : 1;

		if (inverted)
			{
			if (loc1 == 0)
				{
				y1 = xaxis.toPixel(x, drawFront);
				x1 = yaxis.toPixel(y, drawFront);
				}

			if (loc2 == 0)
				{
				y2 = xaxis.toPixel(newX, drawFront);
				x2 = yaxis.toPixel(newY, drawFront);
				}
			}
		else
			{
			if (loc1 == 0)
				{
				x1 = xaxis.toPixel(x, drawFront);
				y1 = yaxis.toPixel(y, drawFront);
				}

			if (loc2 == 0)
				{
				x2 = xaxis.toPixel(newX, drawFront);
				y2 = yaxis.toPixel(newY, drawFront);
				}
			}

		// at least one end point must be inside the plot
		if (loc1 == 0 || loc2 == 0)
			{
			int nearest;

			if (loc1 == 0 && loc2 == 0)
				{
				// both ends inside...use the math
				if (how == 1)
					nearest = (Math.abs(p2.x - x1) < Math.abs(p2.x - x2)) ? lowPt : highPt;
				else if (how == 2)
					nearest = (Math.abs(p2.y - y1) < Math.abs(p2.y - y2)) ? lowPt : highPt;
				else
					{
					nearest = ((long)((p2.x - x1) * (p2.x - x1) + (p2.y - y1) * (p2.y - y1)) <
											(long)((p2.x - x2) * (p2.x - x2) + (p2.y - y2) * (p2.y - y2))) ? lowPt : highPt;
					}
				}
			else
				{
				// one end out of range, take the other one
				nearest = (loc1 != 0) ? highPt : lowPt;
				}

			if (series >= 0 && nearest >= 0)
				{
				newPick = new JCDataIndex(nearest, (ChartDataViewSeries)seriesList.get(series), series);
				newPick.distance = (int)bestDist;
				}
			}
		}

	return newPick;
	}

/* returns the pixel location of a given point (generally after pick has been called) */
public Point	unpick(int p, int series)
	{
	ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(series);

	// grab a pointer to to start of Y data
	double[] ypoints = getYVals(ser);
	double y = ypoints[p];

	double x = ser.getX(p);

	int x2 = -1;
	int y2 = -1;

	if (x == holeValue || y == Double.MAX_VALUE)
		return null;

	if (inverted)
		{
		x2 = yaxis.toPixel(y, drawFront);
		y2 = xaxis.toPixel(x, drawFront);
		}
	else
		{
		x2 = xaxis.toPixel(x, drawFront);
		y2 = yaxis.toPixel(y, drawFront);
		}

	return new Point(x2, y2);
	}

/* used by DataEditor */
void	startEdit(JCDataIndex pick)
	{
	if (pick == null || pick.dataView != dataObject)
		return;

	// The returned value is not used.
	pick.series.getDrawingOrder();

	ChartDataViewSeries	series = pick.series;

	boolean inverted = pick.dataView.getXAxis().vertical;

	r = chartArea.getDrawingArea();
	last = prev = next = null;

	double newX = 0;
	double newY = 0;

	double[] ypoints = getYVals(series);

	// make first prev and last the same point
	if (pick.point - 1 >= 0 && (pick.point - 1) >= series.getFirstPoint() && (pick.point - 1) <= series.getLastPoint())
		{
		newX = series.getX(pick.point - 1);
		newY = ypoints[pick.point - 1];

		// if in a hole, move point up to X axis
		if (newX == pick.dataView.getHoleValue() || newY == Double.MAX_VALUE)
			{
			newY = pick.dataView.getYAxis().origin.value;
			newX = series.getX(pick.point);
			}
		}
	else
		{
		newX = series.getX(pick.point);
		newY = pick.dataView.getYAxis().origin.value;
		}

	// must add in chart display area offset
	if (inverted)
		{
		prev = new Point(pick.dataView.getYAxis().toPixel(newY, drawFront) + r.x,
									pick.dataView.getXAxis().toPixel(newX, drawFront) + r.y);
		}
	else
		{
		prev = new Point(pick.dataView.getXAxis().toPixel(newX, drawFront) + r.x,
									pick.dataView.getYAxis().toPixel(newY, drawFront) + r.y);
		}

	if (pick.point + 1 < series.maxXIndex() && (pick.point + 1) >= series.getFirstPoint() && (pick.point + 1) <= series.getLastPoint())
		{
		newX = series.getX(pick.point + 1);
		newY = ypoints[pick.point + 1];

		// if in a hole, move point up to X axis
		if (newX == pick.dataView.getHoleValue() || newY == Double.MAX_VALUE)
			{
			newY = pick.dataView.getYAxis().origin.value;
			newX = series.getX(pick.point);
			}
		}
	else
		{
		newX = series.getX(pick.point);
		newY = pick.dataView.getYAxis().origin.value;
		}

	// must add in chart display area offset
	if (inverted)
		{
		next = new Point(pick.dataView.getYAxis().toPixel(newY, drawFront) + r.x,
									pick.dataView.getXAxis().toPixel(newX, drawFront) + r.y);
		}
	else
		{
		next = new Point(pick.dataView.getXAxis().toPixel(newX, drawFront) + r.x,
									pick.dataView.getYAxis().toPixel(newY, drawFront) + r.y);
		}
	}

/* display the feedback while editing */
void	showEdit(JCDataIndex pick, int x, int y)
	{
	if (pick == null || pick.dataView != dataObject)
		return;

	// Rubber lines are drawn twice with the same ends to erase the previous feedback before
	// redrawing at the new position.
	chartArea.drawRubberLine(prev, last);
	chartArea.drawRubberLine(last, next);
	if (last == null)
		{
		if (pick.dataView.getXAxis().vertical)
			last = new Point(x, pick.dataView.getXAxis().toPixel(pick.series.getX(pick.point), drawFront) + r.y);
		else
			last = new Point(pick.dataView.getXAxis().toPixel(pick.series.getX(pick.point), drawFront) + r.x, y);
		}
	else
		{
		if (pick.dataView.getXAxis().vertical)
			last.x = x;
		else
			last.y = y;
		}

	chartArea.drawRubberLine(prev, last);
	chartArea.drawRubberLine(last, next);
	}

/* finish up the edit operation */
int	endEdit(JCDataIndex pick, int x, int y)
	{
	if (pick == null || pick.dataView != dataObject)
		return -1;

	chartArea.drawRubberLine(prev, last);
	chartArea.drawRubberLine(last, next);
	// Returns a pixel in the drawing area along the Y direction, X when the axis is vertical.
	return pick.dataView.getXAxis().vertical ? x - r.x : y - r.y;
	}
/* render action shapes over the path segments */
protected void	defineAreaShapes(DefineShape ds, Graphics g, JCFillStyle fs, boolean inverted,
													AreaPolygon ap, ChartDataViewSeries series)
	{
	Polygon	p1;
	Polygon	p2;
	int	j;

	// Each segment is split at its midpoint so each half becomes a shape tied to its nearer data
	// point.
	for (j = ap.startPoint; j < ap.endPoint; j++)
		{
		int	x1, x2, y1, y2;
		double	slope;
		int	mid;
		int	midVal;
		int	base;

		if (inverted == false)
			{
			// Vertex 0 lies on the origin line, so its Y is the base for all shapes in this
			// polygon.
			base = ap.poly.ypoints[0];
			x1 = ap.poly.xpoints[(j - ap.startPoint) + 1];
			y1 = ap.poly.ypoints[(j - ap.startPoint) + 1];
			x2 = ap.poly.xpoints[(j - ap.startPoint) + 2];
			y2 = ap.poly.ypoints[(j - ap.startPoint) + 2];

			// calc midpoints
			slope = (double)(y2 - y1) / (x2 - x1);
			mid = x1 + (int)((x2 - x1) / 2.0);
			// Linear interpolation at mid, e.g. from (10,100) to (20,60) gives mid 15 and midVal
			// 80.
			midVal = y1 - (int)(slope * (x1 - mid));

			// add in midpoint midY val
			p1 = new Polygon();
			p1.addPoint(x1, base);
			p1.addPoint(x1, y1);
			p1.addPoint(mid, midVal);
			p1.addPoint(mid, base);

			// add an AreaShape for each polygon
			ds.beginShape(new JCDataIndex(j, series));
			fs.fillPolygon(g, p1);
			ds.endShape(false);

			p2 = new Polygon();
			p2.addPoint(mid, base);
			p2.addPoint(mid, midVal);
			p2.addPoint(x2, y2);
			p2.addPoint(x2, base);

			// add an AreaShape for each polygon
			ds.beginShape(new JCDataIndex(j + 1, series));
			fs.fillPolygon(g, p2);
			ds.endShape(false);
			}
		else
			{
			base = ap.poly.xpoints[0];
			x1 = ap.poly.xpoints[(j - ap.startPoint) + 1];
			y1 = ap.poly.ypoints[(j - ap.startPoint) + 1];
			x2 = ap.poly.xpoints[(j - ap.startPoint) + 2];
			y2 = ap.poly.ypoints[(j - ap.startPoint) + 2];

			// calc midpoints
			slope = (double)(x2 - x1) / (y2 - y1);
			mid = y1 + (int)((y2 - y1) / 2.0);
			midVal = x1 - (int)(slope * (y1 - mid));

			// add in midpoint midX val
			p1 = new Polygon();
			p1.addPoint(base, y1);
			p1.addPoint(x1, y1);
			p1.addPoint(midVal, mid);
			p1.addPoint(base, mid);

			// add an AreaShape for each polygon
			ds.beginShape(new JCDataIndex(j, series));
			fs.fillPolygon(g, p1);
			ds.endShape(false);

			p2 = new Polygon();
			p2.addPoint(base, mid);
			p2.addPoint(midVal, mid);
			p2.addPoint(x2, y2);
			p2.addPoint(base, y2);

			// add an AreaShape for each polygon
			ds.beginShape(new JCDataIndex(j + 1, series));
			fs.fillPolygon(g, p2);
			ds.endShape(false);
			}
		}
	}
}
