package com.klg.jclass.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.List;

/**
 * Radar chart whose series are filled as polygons, with one AreaPolygon per series.
 */
public class AreaRadarChartDraw extends RadarChartDraw {

    protected Point firstLast = null;
    Color outlineColor = Color.black;
    // dataset limits
    protected MinMax                xlim = null;
    protected MinMax                ylim = null;

    /**
     * The list of area points (one per series)<p>
     */
    protected AreaPolygon areaPolygon[];


    public void recalc() {
        // Minus one for all three arguments means every series is rebuilt.
        recalc(-1, -1, -1);
    }

    public void recalc(int _ignore_x1, int _ignore_x2) {
        recalc(_ignore_x1, _ignore_x2, -1);
    }

    /**
     * Recalculating area chart means to
     *        recalculate the area polygon
     */
    public void recalc(int _ignore_x1, int _ignore_x2, int singleSeries) {
        // cache plot data?
        cachePlotData = dataObject.getBufferPlotData();

        // initialize pointers for series
        if (singleSeries == -1) {
            // Only a full rebuild refreshes the series list; a single-series rebuild reuses the
            // list it already has.
            seriesList = dataObject.getSeries();
        }
        if (seriesList == null) {
            return;
        }

        holeValue = dataObject.getHoleValue();
        firstLast = dataObject.getFirstLast();
        xaxis = dataObject.getXAxis();
        yaxis = dataObject.getYAxis();
        xlim = new MinMax(dataObject.getXLimits().min, 
                dataObject.getXLimits().max);
        ylim = new MinMax(dataObject.getYLimits().min, 
                dataObject.getYLimits().max);

        dataObject.getDataBounds(xlim , ylim);
        boolean isLogarithmic = yaxis.isLogarithmic();

        // Without buffered plot data only the empty array is made here; draw and pick rebuild one
        // series at a time just before they use it.
        if ((cachePlotData == false) && (singleSeries == -1)){
            if (areaPolygon == null || areaPolygon.length != seriesList.size()) {
                areaPolygon = new AreaPolygon[seriesList.size()];
            }
            return;
        }

        // A new array drops polygons of every other series, so a single-series rebuild leaves only
        // that series in place.
        areaPolygon = new AreaPolygon[seriesList.size()];

	int seriesBegin=(singleSeries == -1) ? 0 : singleSeries;
        int seriesEnd=(singleSeries == -1) ? seriesList.size() : 
            singleSeries+1;
        // All series are built over the same point range, from the largest first point to the
        // smallest last point.
        int first = getFirstPoint(seriesList,seriesBegin,seriesEnd);
        firstPoint = first;
        int last = getLastPoint(seriesList,seriesBegin,seriesEnd);
        lastPoint = last;
        
        double[] y;
        
        int numPoints;
        ChartDataViewSeries       series;
        AreaPolygon seriesPoly = null;
        // for every series add the area points to the
        //        area polygon
        for (int i = seriesBegin; i < seriesEnd; i++) {
            // get the data series
            series = (ChartDataViewSeries)seriesList.get(i);
            // A series with zero max X or Y index gets no polygon and its slot stays null.
            if (series.maxXIndex() != 0 && series.maxYIndex() != 0) {
                numPoints = (last - first) + 1;
                
                areaPolygon[i] = new AreaPolygon();
                areaPolygon[i].series = i;
                y = getYVals(series);

                double theta0, r0, theta1, r1;
                
                // area accumulates from one data point to another,
                //    use i-1 and  i for computation, so start from theta = 0
                theta0 = JCChartUtil.getRadarAngle(JCChartArea.RADIANS,numPoints,0,
                        xaxis.isReversed());
                // On a log axis a zero or negative radius cannot be mapped, so the hole value is
                // used instead.
                r0 = y[first]; 
                if (isLogarithmic == true && r0 <= 0) {
                    r0 = holeValue;
                }
                boolean negValuesExist = false;
                for (int j = first + 1; j <= last; j++) {
                    // Series shorter than the shared last point simply stop adding points.
                    if (j < y.length) {
                        theta1 = JCChartUtil.getRadarAngle(JCChartArea.RADIANS,numPoints, 
                                j - first,false);
                        r1 = y[j];
                        if (isLogarithmic == true && r1 <= 0) {
                            r1 = holeValue;
                        }
                        // compute the area points
			                  negValuesExist=areaPolygonAddPoints(theta0, 
                                r0, theta1, r1, j, areaPolygon[i], negValuesExist);
                        theta0 = theta1;
                        r0 = r1;
                    }
                }   
                // A polygon with no points is dropped so draw and pick can skip it with a null
                // check.
                if (areaPolygon[i].poly.npoints == 0) {
                    areaPolygon[i] = null;
                }
            }
        }
    }

    /**
     * Returns the largest first point of the series in the given range.
     */
    protected int getFirstPoint(List aList,int begin, int end) {
        // Starting at MIN_VALUE makes the result MIN_VALUE when the range is empty.
        int result=Integer.MIN_VALUE;
        for (int i=begin; i< end; i++) {
            ChartDataViewSeries aSeries=(ChartDataViewSeries)aList.get(i);
            int nextFirst = aSeries.getFirstPoint();
            if (nextFirst > result)  {
               result = nextFirst;
            }
        }
        return result;
    }

    /**
     * Returns the smallest last point of the series in the given range.
     */
    protected int getLastPoint(List aList,int begin, int end) {
        // Starting at MAX_VALUE makes the result MAX_VALUE when the range is empty.
        int result=Integer.MAX_VALUE;
        for (int i=begin; i< end; i++) {
            ChartDataViewSeries aSeries=(ChartDataViewSeries)aList.get(i);
            int nextLast = aSeries.getLastPoint();
            if (nextLast < result)  {
               result = nextLast;
            }
        }
        return result;
    }

    /** scan y values and replace holeValue with 
     *           Double.MAX_VALUE 
     * if yaxis is logarithmic, also replace all <=0 values
     */
    protected double[] getYVals(ChartDataViewSeries series) {
        double result[];
        double y[] = series.getY();
        result = new double[y.length];
        for(int i=0; i < result.length; i++) {
            // Holes, and on a log axis zero or negative values, become Double.MAX_VALUE, so they
            // are no longer equal to the hole value afterwards.
            if ((y[i]!=holeValue) && 
                    ((yaxis.isLogarithmic())==false || !(y[i] <= 0.))) {
               result[i] = y[i];
            } else {
               result[i] = Double.MAX_VALUE;
            }
        }
        return result;
    } 

    public void draw(Graphics g) {
        draw(g, -1, -1, true);
    }

    public void draw(Graphics g, int _ignore_x1, int _ignore_x2, 
            boolean update_defs) {
        if (seriesList == null) {
            return;
        }
        // check to see if the clipping rectangle is valid. This can be 0
        // in cases, when the chart is not visible
        Rectangle clip = g.getClipBounds();
        // A zero-sized clip means nothing can show, so the work is skipped.
        if ((clip.width == 0) || (clip.height == 0)) {
            return;
        }
        if (areaPolygon == null) {
            return;
        }
        DefineShape dsg = null;
        if (g instanceof DefineShape) {
            dsg = (DefineShape)g;
        }
        outlineColor = dataObject.getOutlineColor();

	int numSeries=areaPolygon.length;
	// With update_defs the series are drawn first to last; otherwise last to first, so the first
	// series is drawn on top.
	int index= update_defs ? 0 : (areaPolygon.length -1);
	int limit = update_defs ? numSeries : -1;
	int step = update_defs ? 1 : -1;
	for (int i=index; i != limit; i+=step) { 
            if (cachePlotData == false) {
                // Without buffered data the polygon is rebuilt for this series right before it is
                // drawn.
                recalc(-1, -1, i);
            }
            if (areaPolygon[i] != null) {
                ChartDataViewSeries aSeries=(ChartDataViewSeries)
                       seriesList.get(i);
                boolean isVisible = aSeries.isVisible();
                if (isVisible) {
                    JCChartStyle style = aSeries.getStyle();
                    if (style != null) {
                        JCFillStyle fillStyle = style.getFillStyle();
                    
                        Rectangle bounds=areaPolygon[i].poly.getBounds();
                        // The fill orientation is set from the polygon bounds only for this fill
                        // and then reset, so other shapes are not affected.
                        fillStyle.updateFillOrientation(bounds,
                                calcFillOrientation(bounds,
				yaxis.origin.value,xaxis.reversed,yaxis.reversed));
                        fillStyle.fillOutlinePolygon(g,areaPolygon[i].poly,
                                outlineColor);
                        fillStyle.resetFillOrientation();
                        if (dsg != null) {
                            defineAreaShapes(dsg, g, 
                                    fillStyle,
                                    areaPolygon[i], aSeries);
                        }
                        // free area data if not buffering
                        if (cachePlotData == false) { 
                            // Unbuffered polygons are freed after drawing; pick has to rebuild
                            // them again.
                            areaPolygon[i] = null;
                        }
                    }
                }
            }
        }
    }

    /** Compute the pixel location for the given values.
     */
    private Point getPixelPolar(double theta, double r) {
        return yaxis.toPixelPolar(theta,r,true);
    }


    /**
     * Adds the points of one segment to the series polygon. Once the
     * polygon has been started only the end point of the segment is added.
     * Returns true to mark the polygon as started.
     */
    private boolean areaPolygonAddPoints(double theta0, double r0, 
           double theta1, double r1, int index, 
           AreaPolygon seriesPoly, boolean negValuesExist) {
       double start_r0 = r0;
       double start_r1 = r1;

       // holes are drawn at the base of the radial axis
       if (!negValuesExist && (start_r0 == holeValue || start_r0 == Double.MAX_VALUE)) {
           // A hole is drawn at the base of the radial axis, which is max on a reversed axis and
           // min otherwise.
           start_r0 = yaxis.isReversed() ? yaxis.max.value : yaxis.min.value;
       }
       if (start_r1 == holeValue || start_r1 == Double.MAX_VALUE) {
           start_r1 = yaxis.isReversed() ? yaxis.max.value : yaxis.min.value;
       }

        Point poly_pt= null;
        
	    if (negValuesExist) {
            // polygon already started, add only the end point
            poly_pt=getPixelPolar(theta1,start_r1);
            seriesPoly.poly.addPoint(poly_pt.x, poly_pt.y);
            seriesPoly.endPoint=index;
        } else {
            // add the 2 points for theta0, r0 and theta1, r1
            poly_pt=getPixelPolar(theta0,start_r0);
            seriesPoly.poly.addPoint(poly_pt.x, poly_pt.y);
            poly_pt=getPixelPolar(theta1,start_r1);
            seriesPoly.poly.addPoint(poly_pt.x, poly_pt.y);
            seriesPoly.startPoint=index-1;
            seriesPoly.endPoint=index;
        }
        return true;
    }

    /**
     *  Returns the fill orientation used for the area. Derived
     *  classes can override this to set another fill orientation.
     */
    protected int calcFillOrientation(Rectangle bounds, double base
            , boolean xReversed, boolean yReversed) {
        // Base class always returns 6; subclasses may override it.
        return 6;
    }
    //
    // Filled area drawing methods
    //

    protected void defineAreaShapes(DefineShape dsg, Graphics g,
            JCFillStyle fillStyle, 
            AreaPolygon seriesPoly, ChartDataViewSeries aSeries) {
        Polygon poly = null;
        // find the base point
        Point basePoint = null;
        if (yaxis.isReversed() == false) {
            // The base point is the radial axis minimum, or the maximum when the axis is reversed,
            // placed at angle zero.
            basePoint = yaxis.toPixelPolar(0d,yaxis.getMin(),true);
        } else {
            basePoint = yaxis.toPixelPolar(0d,yaxis.getMax(),true);
        }
        
        // Point indexes minus the start point are used as positions in the polygon, and the
        // neighbour positions wrap around at both ends.
        for (int index = seriesPoly.startPoint;
                index <= seriesPoly.endPoint;  index++) {
            int currIndex = index - seriesPoly.startPoint;
            int lastIndex = seriesPoly.endPoint - seriesPoly.startPoint;
            int prevIndex = -1;
            if (currIndex > 0) {
                prevIndex = currIndex - 1;
            } else {
                prevIndex = lastIndex;
            }
            int nextIndex = -1;
            if (currIndex < lastIndex) {
                nextIndex = currIndex + 1;
            } else {
                nextIndex = 0;
            }
            poly = null;
        
            int x = seriesPoly.poly.xpoints[currIndex];
            int y = seriesPoly.poly.ypoints[currIndex];
            // check if we have a triangle to draw
            if (x != basePoint.x || y != basePoint.y) {
                poly=new Polygon();
                poly.addPoint(basePoint.x,basePoint.y);
                int prevX = seriesPoly.poly.xpoints[prevIndex];
    	        int prevY = seriesPoly.poly.ypoints[prevIndex];
                if (prevX != basePoint.x || prevY != basePoint.y) {
    	            // find  the middle point of the previous edge
    	            int x_info=x - (int) ((x-prevX)/2.0);
    	            int y_info=y - (int) ((y-prevY)/2.0);
    	            poly.addPoint(x_info,y_info);
    	        }
                poly.addPoint(x,y);
                int nextX = seriesPoly.poly.xpoints[nextIndex];
    	        int nextY = seriesPoly.poly.ypoints[nextIndex];
                if (nextX != basePoint.x || nextY != basePoint.y) {
    	            // find  the middle point of the next edge
    	            nextX=nextX + (int) ((x-nextX)/2.0);
    	            nextY=nextY + (int) ((y-nextY)/2.0);
    	            poly.addPoint(nextX,nextY);
                } 
            }
            if (poly != null) {
                // Each wedge is recorded as its own shape tied to the data index, so single points
                // can be found later.
                dsg.beginShape(new JCDataIndex(index,aSeries));            
	        fillStyle.fillPolygon(g,poly);
	        dsg.endShape(false);
            }
        }
    }

    public JCDataIndex pick(Point p, int mode) {
        return pick(p, mode, false);
    }

    public JCDataIndex pick(Point p, int mode, boolean update_defs) {
        JCDataIndex result = null;
        if (seriesList == null) {
            return result;
        }
        
        Rectangle draw_area = chartArea.getDrawingArea();
        
            int x = p.x - draw_area.x;
            int y = p.y - draw_area.y;
        JCDataCoord coord = yaxis.toDataPolar(x, y);

        // larger than max, no hot spot found, return null now.
        if (coord.y > yaxis.max.value) 
            return result;

        int start_index = 0, shift = 1;
        // The search order is the reverse of draw order, so the polygon drawn on top is found
        // first.
        if (!update_defs) {
                // default is 2D: bottom to top
	        start_index = areaPolygon.length -1;
	        shift = -1;
        }
        int index = start_index;

        for(; update_defs ? (index < areaPolygon.length) : (index >= 0) ; 
                index+=shift) {
            if (cachePlotData == false) {
                recalc(-1,-1,index);
            }
            if (areaPolygon[index] != null &&
                areaPolygon[index].poly.contains(x, y)) {
                  // A hit inside a polygon counts as distance zero.
                  result=findClosestPointInSeries(index, mode, x, y, coord);
                  result.distance = 0;
                  break;
             }            
        }    
        // a polygon containing the point was found
        if (update_defs ? (index < areaPolygon.length) : (index >= 0)) {
            return result;
        }

        // Modes 1 and 2 use the base class pick; any other mode picks the nearest polygon outline.
        switch (mode) {
            case 1:
            case 2:
                result = super.pick(p, mode);
                break;
            default:
                result = pickPolygonXY(x, y, coord);
                break;
        }
        return result;
    }

    /**
     * Picks the series whose polygon outline is closest to the point.
     */
    private JCDataIndex pickPolygonXY(int x, int y, JCDataCoord coord) {
        JCDataIndex result = null;
        int iBest = -1;

        double distanceBest = Double.MAX_VALUE;

        for (int index = 0; index < areaPolygon.length; index++) {
            if (cachePlotData == false) {
                recalc(-1,-1,index);
            }
            if (areaPolygon[index] != null) {
                double distance=getPolygonDistance(x, y, 
                        areaPolygon[index].poly);
                
                if (distance < distanceBest) {
                    iBest = index;
                    distanceBest = distance;
                }
            }
        }
    
        if (iBest >= 0) {
            result = findClosestPointInSeries(iBest, 0, x, y, coord);
            // The distance is truncated to whole pixels.
            result.distance = (int)(distanceBest);
        }
        return result;
    }

    /** Returns the segments between consecutive polygon points.
     */
    private Line2D.Double[] getLineSegments(Polygon poly) {
        int index = -1;
        // Only the segments between consecutive points are made; the closing edge back to the
        // first point is not included.
        int npoints=poly.npoints-1;
        Line2D.Double[] result = new Line2D.Double[npoints];
        for (int i=0; i < npoints; i++) {
           result[i]= new Line2D.Double(poly.xpoints[i], poly.ypoints[i], 
                poly.xpoints[i+1], poly.ypoints[i+1]);

        }
        return result;
    }

    private double getPolygonDistance(int x, int y, Polygon poly) {
        // A polygon with fewer than two points has no segments and gives MAX_VALUE, so it never
        // wins.
        double result =  Double.MAX_VALUE;
        Line2D.Double[] lines= getLineSegments(poly);
        for(int i=0; i < lines.length; i++) {
            double nextDist = lines[i].ptSegDist(x,y);
            if (nextDist < result) {
                result = nextDist;
            }
        }
        return result;
    }

}
