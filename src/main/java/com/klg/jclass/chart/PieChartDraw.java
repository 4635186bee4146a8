/*
 * Lays out and paints a grid of pie charts, one pie per data point with one slice per visible
 * series, and maps screen locations to slices and slices back to screen points. recalc calls
 * calcTransientData, which runs computeOtherSlice for each point to turn values into sorted
 * fractions and fold small slices into an "other" slice. recalc then sizes the grid cells with
 * pieLayout and fits an ellipse for elevation and depth. draw paints each cell in turn: lower
 * plane and side walls, top plane, radial lines, label, outline. drawPieLines stores each pie's
 * centre and slice start points in pieInfo; find_point reads them, so unpick depends on an earlier
 * draw, while pick recomputes the slices of the clicked point.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pie chart drawing routines.
 * Do not use these routines or classes directly.
 * Subject to change.
 */

public class PieChartDraw extends ChartDraw {

    /**
     * Layout and slice data shared by all drawing and picking methods, taken from the data view's
     * transient data in recalc; draw calls recalc while it is null, and pick returns null then.
     */
    protected PieChartInfo pieInfo = null;
    /**
     * Pie format of the data view, assigned in calcTransientData only when that method rebuilds
     * its data; supplies the start angle, explode list and offset, threshold, minimum slice count
     * and sort order.
     */
    JCPieChartFormat pcf = null;
    /**
     * Pixel height of the 3D rim below the top ellipse; zero makes draw skip the lower plane and
     * the side walls.
     */
    protected int delta_y = 0;
    /**
     * Color for all outline arcs and radial lines, read again from the data view at the start of
     * each draw.
     */
    Color outlineColor = Color.black;
    /**
     * One pie per point from the data view's first to last point; zero makes recalc and draw
     * return before any layout or painting.
     */
    protected int num_pies = 0;
    /**
     * Grid rows and pies per row as chosen by pieLayout; the last row may have empty cells.
     */
    int num_lines = 0, num_pies_line = 0;
    /**
     * Pixel size of one grid cell: the usable plot size divided by columns and rows.
     */
    protected int box_width = 0, box_height = 0;
    /**
     * Left inset that centres the ellipse horizontally in its cell; never negative.
     */
    int pie_offset = 0;
    /**
     * First point index of the first series; pie number plus this value gives the point index used
     * for labels and data lookups.
     */
    int first_point = 0;
    /**
     * Top-left corner of the plot rectangle, where the first grid cell starts.
     */
    int graph_left = 0, graph_top = 0;
    /**
     * One label per point, indexed by point rather than by pie; an entry is null where the point
     * has no label text.
     */
    transient ChartText cLabels[];

    /**
     * The index used for non-drawn pie slices. */
    public static final int INDEX_NOT_DRAWN = -1;

    /**
     * The index used for pie slices that represent a hole in the pie. */
    public static final int INDEX_HOLE = -2;

    /**
     * The coordinate value recorded for a pie slice that has no size. */
    public static final int COORD_ZERO_SLICE = -1;

    /**
     * The coordinate value of a slice whose position has not been computed. */
    public static final int COORD_DEFAULT_VALUE = -2;

    /**
     * Height of the tallest point label; reserved twice when the ellipse is fitted and once when
     * it is centred vertically.
     */
    int label_height = 0;
    /**
     * Distance an exploded slice is pushed outward; zero whenever there is no explode list.
     */
    int explode_offset = 0;

    /**
     * Hit codes returned in element 0 of pie_hit's result: outside the pie, on the top ellipse, or
     * on the side wall below it.
     */
    public static final int HIT_NOWHERE = 0;
    public static final int HIT_TOP = 1;
    public static final int HIT_EDGE = 2;
    /**
     * Printed when a sort order or threshold method matches none of the known cases.
     */
    public static final String ERRMSG_BIG_ERROR = "Big Error!";

    /**
     * Rebuilds slice data, point labels, the grid and the ellipse size; draw, pick and unpick all
     * read what it sets, and draw calls it when pieInfo is still null.
     */
    public void recalc() {
        super.recalc();
        // calcTransientData must come first: it stores the PieChartInfo read on the next line and
        // sets num_pies and pcf, which are used below.
        calcTransientData();
        pieInfo = (PieChartInfo) dataObject.getTransientData();

        Rectangle r = chartArea.getPlotRect();
        graph_left = r.x;
        graph_top = r.y;
    
        // One pixel is taken off so the rightmost and bottom pixels stay inside the rectangle; an
        // empty rectangle gives 0 instead of -1.
        int w = Math.max(r.width-1, 0), h = Math.max(r.height-1, 0);

        /* Calculate cell labels */
        int hdata = dataObject.getNumPointLabels(); 
        String hlabels[] = new String[hdata];
        cLabels = new ChartText[hdata];
        label_height = 0;

        // A label's height is read only after it is attached to its chart and region, and the
        // largest height is kept.
        for (int i = 0; i < hdata; i++) {
            hlabels[i] = dataObject.getPointLabel(i);
            if (hlabels[i] != null) {
                cLabels[i] = new ChartText();
                cLabels[i].setText(hlabels[i]);

                /* Set the parent region/chart */
                cLabels[i].setParentChart((JCChart) chartArea.getParent());
                cLabels[i].setParentRegion(chartArea);
                int height = cLabels[i].getHeight();
                label_height = Math.max(label_height, height);
            } 
            else
                cLabels[i]  = null;
        }

        /* Check to see if we draw anything */
        dataObject.getNumSeries();
        // With no pies, the grid and ellipse fields keep whatever values an earlier recalc left.
        if (num_pies==0)
            return;

        /* Determine layout */
        int layout[] = pieLayout(num_pies, r);
        num_lines = layout[0];
        num_pies_line = layout[1];

        /* Calculate size of cell */
        box_width = w/num_pies_line;
        // Integer division drops the remainder: a 399x199 area with 2 columns and 1 row gives
        // 199x199 cells.
        box_height = h/num_lines;

        /* Explode offset */
        explode_offset = (pcf.getExplodeList()==null)?
            0: pcf.getExplodeOffset();

        /* Check if cell can accomodate layout and labels */
        int paneW = Math.max(box_width - (2*label_height)-(2*explode_offset) - 2, 0);
        int paneH = Math.max(box_height -(2*label_height)-(2*explode_offset)- 2, 0);
            
        /* Elevation only applies if not exploded */ 
        double elevate = 0;
        // Any explode list switches elevation off, so the pie is drawn flat with zero rim depth; a
        // negative elevation is treated as 0.
        if (pcf.getExplodeList()==null)
            elevate= JCChartUtil.degToRad(Math.max(0, chartArea.getElevation()));
        double sinElev=Math.sin(elevate);
        double cosElev=Math.cos(elevate);
        // Depth is a percentage of the ellipse width: 20 gives 0.2.
        double depthFrac=chartArea.getDepth()/100.0;
        int newWidth, newHeight;
            
        /* Horizontal or vertical restricted? Set max height and max width of ellipse */
        if (paneW*(cosElev+depthFrac*sinElev) < paneH) {
            newWidth = paneW; newHeight = (int) (paneW * cosElev);
        }
        else {
            newWidth = (int) ( paneH/(cosElev+depthFrac*sinElev)) ;
            newHeight = (int) ( newWidth * cosElev);
        }
        chartArea.setDeltaX(0);
        // Rim height in pixels; for the 147-wide example, 147*0.2*0.866 = 25.46 truncates to 25.
        delta_y = (int) (newWidth * depthFrac * sinElev);
        chartArea.setDeltaY(delta_y);

        /* Make sure its odd */
        if ((newWidth | 1) != newWidth)
            newWidth = (newWidth | 1)-2;
        if ((newHeight | 1) != newHeight)
            newHeight = (newHeight | 1)-2;

       
        pieInfo.width = newWidth; 
        pieInfo.height = newHeight; 

        // Half the horizontal slack: (199-99)/2 = 50.
        pie_offset = (int) ((box_width-newWidth)/2.0);
        if (pie_offset < 0)
            pie_offset = 0;
    }

    /**
     * Paints all pies cell by cell, left to right and top to bottom, recomputing the layout first
     * if recalc has not run yet.
     */
    public void draw(Graphics G) {
        Rectangle clip = G.getClipBounds();
        // An empty clip region means nothing can show, so all work is skipped.
        if (clip.width == 0 || clip.height == 0) return;
        
        if (pieInfo == null)
           recalc();

        chartArea.getPlotRect();
        if (num_pies ==0) return;
        outlineColor = dataObject.getOutlineColor();

        // pie_number counts cells in row-major order; cells past num_pies in the last row get
        // neither a pie nor a label.
        int pie_number = 0,lastx = graph_left,lasty = graph_top;
        for(int i=0; i<num_lines; i++) {
            for(int j=0; j<num_pies_line; j++) {
                int newx = lastx + pie_offset;
                int labelOffset = label_height; 
                // Centres the ellipse, its rim and one label height vertically in the cell: a
                // 199-pixel cell with ellipse height 99, no rim and 15-pixel labels gives
                // (199-99-0-15)/2 = 42.
                int newy = lasty + (box_height-pieInfo.height-delta_y-labelOffset)/2;
                /*
                 * Check to see if we draw a new pie, or a text string */
                if (pie_number <  num_pies) {
                    /* New Pie */
                    if (!pieInfo.data[pie_number].zero_pie) {
                        // The fill region takes the pie centre last stored by drawPieLines, which
                        // runs after the planes in this loop, together with the ellipse size.
                        Rectangle fillRegion = new Rectangle(pieInfo.pos[pie_number].cx, 
                            pieInfo.pos[pie_number].cy, pieInfo.width, pieInfo.height);
                        /* Calculate the Pie Slices */
                        if (delta_y !=0) {
                            drawPiePlane(G, seriesList, pieInfo.data[pie_number], pieInfo,
                                newx, newy+delta_y, pie_number, false, fillRegion);
                            drawPieEdge(G, seriesList, pieInfo.data[pie_number],pieInfo,
                                newx, newy, pie_number,fillRegion);
                        }
                        drawPiePlane(G, seriesList, pieInfo.data[pie_number], pieInfo,
                            newx, newy, pie_number, true, fillRegion);
                        drawPieLines(G, seriesList, pieInfo.data[pie_number], pieInfo,
                            newx, newy, pie_number);
                    }

                    /* Draw label on top */
                    if ((pie_number + first_point)<cLabels.length) {
                        ChartText l = cLabels[pie_number+first_point];
                        if (l!= null) {
                            int w = l.getWidth();
                            l.getHeight();
                            // Centred across the cell and placed just below the ellipse, its rim
                            // and the explode offset.
                            l.setLocation(lastx + (box_width-w)/2,
                                newy  + pieInfo.height+delta_y+explode_offset);
                            l.draw(G);
                        }    
                    }

                   // Outline arcs are painted last, over the fills and the label.
                   if (!pieInfo.data[pie_number].zero_pie)
                        drawPieCircle(G, seriesList, pieInfo.data[pie_number], pieInfo,
                            newx, newy, pie_number);
                }
                pie_number++;
                lastx = lastx + box_width;
            }
            // Back to the left edge and one cell down for the next row.
            lastx = graph_left; lasty = lasty + box_height;
        }
    }
                     
    /** Calculate pie layout. **/
    private int[] pieLayout(int num_pies, Rectangle r) {
    
        /* Try to calculate optimum number of width cells. */
        int ratio;
        // The starting guess for the number of columns, sqrt(n)*width/height capped at n, balances
        // cell counts against the area's shape; a zero-height area puts every pie in one row.
        if (r.height==0)
           ratio = num_pies;
        else
           ratio = (int) Math.min(num_pies, (Math.sqrt(num_pies)*r.width)/r.height);
    
        /* Deal with no pies at all (if ratio < 1 then make it 1) */
        if (ratio < 1)
            ratio = 1;

        /* width in pixels of each pie */
        int worst_size = (int) Math.min(r.width/ratio, r.height/Math.ceil((double) num_pies/ratio));
    
        /* Fiddle with this a bit until we maximize the pie size in the available space */
        boolean done_checking=false, increasing=true,had_bigger=false, had_smaller=false;
        // Steps the column count up by one while that enlarges the pies; if the first step up does
        // not help, steps down instead. The search stops at the first failed step after a gain, or
        // when both directions fail at once. For 4 pies in a 400x200 area the guess is 4 columns
        // (size 100); 5 exceeds the pie count and 3 gives min(133, 100) = 100, no gain, so 4
        // columns in 1 row are kept.
        while (!done_checking) {
            /* Try next number of pies across. */
            int new_ratio = ratio;
            if (increasing)
                new_ratio++; 
            else
                new_ratio--;
    
            /* If we run out of data to plot or decrease to the point where we are
             * no longer plotting anything, stop here.                              */
            if (new_ratio > num_pies) {
                if (!had_bigger && !had_smaller) {
                    if (increasing)
                        increasing = false;
                    else
                        done_checking = true;
                }
                else
                    done_checking = true;
                continue;
            }
            // Zero columns is reached only by decreasing from 1, and ends the search.
            if (new_ratio<=0) {
                done_checking = true;
                continue;
            }
            /* calculate pie size in this case. */
            int this_size = (int) Math.min(r.width/new_ratio,r.height/Math.ceil((double) num_pies/new_ratio));
    
            /* If this size is bigger than bigger than the worst size recorded,
             * this is the new worst size. Also register if we have tried a 
             * bigger size if increasing or a smaller size if decreasing. */
            if (this_size > worst_size) {
                // Only a strict gain is accepted, so on a tie the current column count stays.
                ratio = new_ratio;
                worst_size = this_size;
                if (increasing)
                    had_bigger = true;
                else
                    had_smaller = true;
            }
            else {
                /* If we did not manage to make it any bigger, then we will try 
                 * going in the other direction. If we tried both directions 
                 * and could not make it any bigger, then stop.                  */
                if (!had_bigger && !had_smaller) {
                    if (increasing)
                        increasing = false;
                    else
                        done_checking = true;
                }
                else   /* had_bigger or had smaller... so stop now. */
                    done_checking = true;
            }
        }
    
        /* Done checking. Ratio contains optimum ratio, worst_size contains optimum size. */   
        int num_lines = num_pies/ratio;
    
        /* If this is not an integral ratio (a few excess charts exist), add an extra line */
        if (num_lines != (double) num_pies/ratio) num_lines++;
    
        int layout[] = new int[2];
        layout[0] = num_lines;
        layout[1] = ratio;
        return(layout);
    }      
    /**
     * Calculate excluded values. Excludes/deletes values if too small or too many.
     * Also, fills in the sort order.
     */
    private int computeOtherSlice(List seriesList, int point, int num_slices_pie, PieData data) {
    
        // Fills data for one point: reads each series value, marks holes, flags explode requests,
        // sorts, turns values into fractions of the total and then folds small slices into an
        // "other" slice; returns 1 when that slice exists, else 0, also stored in data.other_flag.
        ChartDataViewSeries serie;
        // Minimum slice count, capped at the series count; when it equals the series count,
        // nothing is folded.
        int minimum = Math.min(num_slices_pie, pcf.getMinSlices());
        double threshold = pcf.getThresholdValue();
        // The threshold is a percentage; 5 becomes 0.05 to compare with slice fractions.
        double threshold_percent_value = threshold/100.0;
        // Sums the included values and becomes the pie total that all fractions divide by.
        double removed_values = 0;
        double hole_value = dataObject.getHoleValue();
        int m, include = 1, min_method;
        double val_x;
        double val_y;
        double cumulative_sum = 0;
            
        /* Read and sort all pie slices */
        for (int j = 0; j < num_slices_pie; j++) {
            serie = ((ChartDataViewSeries) seriesList.get(j));
            val_x = serie.getX(point);
            val_y = serie.getY(point);
            data.sortPoints[j].index = j;
            /* If our point is hidden, or not visible, make it -1 */
            if (val_y == hole_value || val_x == hole_value ||
                !serie.isVisible()) {
                val_y = -1;
                data.sortPoints[j].index = INDEX_HOLE;
            }
            else if (val_y < 0)
                val_y = 0;
            else
                removed_values += val_y;               
            data.sortPoints[j].y = val_y;
        }
    
        /* Is this slice marked as a zero pie? */
        data.zero_pie = (removed_values == 0) ? true : false;
        // Each explode entry names a point in x and a series in y, or -10 for the other slice,
        // which uses the last flag slot; an entry whose y is at or above the series count is
        // skipped. Flags are indexed by series, not by slot.
        Point exList[] = pcf.getExplodeList();
        if (exList != null) {
            for(int q=0; q < exList.length; q++) {
                if (point == exList[q].x) {
                    /* -10 marks the "other" slice */
                    if (exList[q].y == -10)
                        data.exploded[data.exploded.length-1] = true;
                    else
                    if (exList[q].y < num_slices_pie)
                        data.exploded[exList[q].y] = true;
                }
            }
        }

        /* Sort In Place */
        switch (pcf.sortOrder) {
            case JCPieChartFormat.DATA_ORDER: /* no sorting */
                break;
            case JCPieChartFormat.ASCENDING_ORDER: /* ascending */
                if (data.sortPoints != null)
                    Collections.sort(Arrays.asList(data.sortPoints), new PieSortAscending());
                break;
            case JCPieChartFormat.DESCENDING_ORDER: /* descending */
                if (data.sortPoints != null)
                    Collections.sort(Arrays.asList(data.sortPoints), new PieSortDescending());
                break;
            default:
                break;
        }
          
          
        /* Calculate percent values of all slices */  
        for (int i = 0; i < num_slices_pie; i++) {
            data.percents[i].pct = (data.sortPoints[i].y >= 0) ? 
                ( (data.zero_pie==true)?0.0 : data.sortPoints[i].y/removed_values ) : 0;
            data.percents[i].index = data.sortPoints[i].index;
        }
            
        /* Nothing to pull out if all slices are required */
        if (num_slices_pie == minimum) {
            data.num_slices_pie = num_slices_pie;
            data.other_flag = 0;
            return data.other_flag;
        }
            
        /* Pull out minimum values */
        data.other_slice = -1;
        m = 0;
        int cur_pos = 0;
        double value;
        int num_slices_pie_new = num_slices_pie;
        int remainder = num_slices_pie;
    
        switch (pcf.sortOrder) {
            // In data order the slices keep their positions, so values are sorted ascending only
            // to visit the smallest first. Each folded fraction is added to the accumulator slot
            // just past the remaining slices; its slice is found in percents by an equal fraction
            // and removed by shifting later entries, accumulator included, down one place. With
            // values 10, 30, 60, a 15% per-slice cutoff and a minimum of 1, the 0.1 slice is
            // folded, leaving 0.3, 0.6 and the other slice 0.1 in slot 2.
            case JCPieChartFormat.DATA_ORDER: /* no sorting */
                if (data.sortPoints != null)
                    Collections.sort(Arrays.asList(data.sortPoints), new PieSortAscending());
                data.percents[num_slices_pie].pct = 0;
		data.percents[num_slices_pie].index = num_slices_pie;
                for (int i = 0; i < num_slices_pie; i++) {
                    if (num_slices_pie_new < minimum)
                        break;
                    value = 0;
                    if (data.sortPoints[i].y >= 0) {
                        value = (data.zero_pie==true) ? 0 : data.sortPoints[i].y/removed_values;
                        min_method = pcf.thresholdMethod;
                        // The per-slice cutoff folds a slice smaller than the threshold; the
                        // percentile method folds it while the running total of folded fractions
                        // stays below the threshold.
                        switch (min_method) {
                            case JCPieChartFormat.SLICE_CUTOFF: /* individual threshold */
                                if (value < threshold_percent_value)
                                    include = 1;
                                else
                                    include = 0;
                                break;
                            case JCPieChartFormat.PIE_PERCENTILE: /* summed threshold */
                                if (cumulative_sum + value < threshold_percent_value)
                                    include = 1;
                                else
                                    include = 0;
                                break;
                            default:
                                System.out.println(ERRMSG_BIG_ERROR);
                        }
                    }
                    else
                        include = 1;
                    // Holes are folded with value 0; only a positive value sets m, so folding only
                    // holes or zeros creates no other slice.
                    if (include==1) {
                        data.percents[num_slices_pie_new].pct = data.percents[num_slices_pie_new].pct + value;
                        cumulative_sum =  data.percents[num_slices_pie_new].pct;
                        /* Remove the matching slice by shifting the rest down */   
                        int k;
                        for (k = 0; k < num_slices_pie_new; k++)
                            if (data.percents[k].pct == value) {
                                k++;
                                break;
                            }
                        while (k <= num_slices_pie_new) {
                            data.percents[k-1].pct = data.percents[k].pct;
                            data.percents[k-1].index = data.percents[k].index;
                            k++;
                        }
                        if (value > 0)
                            m = 1; 
                        num_slices_pie_new--;
                    }
                }
                /* If there is a summation list, add this in. */ 
                if (m!=0) {
                    // The other slice sits right after the kept slices.
                    data.other_slice = num_slices_pie_new;
                    num_slices_pie_new++;
                }
                break;
            // In ascending order the smallest fractions lead the array, so folding walks from the
            // front, adding each folded fraction to the running total; cur_pos ends at the last
            // folded slot, whose pct then holds the whole folded sum.
            case JCPieChartFormat.ASCENDING_ORDER: /* ascending */
                for (int i = 0; i < num_slices_pie; i++) {
                    if (remainder < minimum)
                        break;
                    if (data.sortPoints[i].y >= 0) {
                        min_method = pcf.thresholdMethod;
                        switch (min_method) {
                            case JCPieChartFormat.SLICE_CUTOFF: /* individual threshold */
                                if (data.percents[i].pct < threshold_percent_value)
                                    include = 1;
                                else
                                    include = 0;
                                break;
                            case JCPieChartFormat.PIE_PERCENTILE: /* summed threshold */
                                if (cumulative_sum + data.percents[i].pct < threshold_percent_value)
                                    include = 1;
                                else
                                    include = 0;
                                break;
                            default:
                                System.out.println(ERRMSG_BIG_ERROR);
                        }
                    }
                    else
                        include = 1;
                    if (include==1) {
                        data.percents[i].pct = data.percents[i].pct + cumulative_sum;
                        cumulative_sum = data.percents[i].pct;
                        m = 1; 
                        cur_pos = i;
                    }
                    // remainder counts slots visited, folded or not, and stops the walk at the
                    // minimum slice count.
                    remainder--;
                }
                /* Sweep them into the summation slice and reshuffle pct */
                if (m!=0) {
                    // A positive sum goes into the spare slot n as the other slice, which the
                    // shift below brings to the end of the kept slices; a zero sum drops the
                    // folded slots and creates no other slice. With 10, 30, 60 at 15%, slot 0 is
                    // folded, 30 and 60 move to slots 0 and 1, and the other slice 0.1 lands in
                    // slot 2.
                    if (data.percents[cur_pos].pct > 0) {
                        num_slices_pie_new = num_slices_pie - cur_pos;
                        data.other_slice = num_slices_pie_new - 1;
                        data.percents[num_slices_pie].pct = data.percents[cur_pos].pct;
                        data.percents[num_slices_pie].index = num_slices_pie;
                    }
                    else {
                        num_slices_pie_new = num_slices_pie - cur_pos - 1;
                        m = 0;
                    }
                    /* Delete the summed slice(s) from pct */
                    for (int i=cur_pos+1; i <= num_slices_pie; i++) {
                        data.percents[i-cur_pos-1].pct = data.percents[i].pct;
                        data.percents[i-cur_pos-1].index = data.percents[i].index;
                    }
                }
                break;
            // In descending order the small fractions sit at the end, so the walk goes backward
            // and stops at the first slice that is kept; the folded sum collects in the frontmost
            // folded slot, which becomes the other slice in place by taking the spare index n.
            // With 60, 30, 10 at 15%, slot 2 is folded and the walk stops at 30.
            case JCPieChartFormat.DESCENDING_ORDER: /* descending */
                cur_pos = num_slices_pie-1;
                for (int i = num_slices_pie-1; i >= 0; i--) {
                    if (remainder < minimum)
                        break;
                    if (data.sortPoints[i].y >= 0) {
                        min_method = pcf.thresholdMethod;
                        switch (min_method) {
                            case JCPieChartFormat.SLICE_CUTOFF: /* individual threshold */
                                if (data.percents[i].pct < threshold_percent_value)
                                    include = 1;
                                else
                                    include = 0;
                                break;
                            case JCPieChartFormat.PIE_PERCENTILE: /* summed threshold */
                                if (cumulative_sum + data.percents[i].pct < threshold_percent_value)
                                    include = 1;
                                else
                                    include = 0;
                                break;
                            default:
                                System.out.println(ERRMSG_BIG_ERROR);
                        }
                    }
                    else
                        include = 1;
                    if (include==1){
                        data.percents[i].pct = data.percents[i].pct + cumulative_sum;
                        cumulative_sum = data.percents[i].pct;
                        m = 1; 
                        cur_pos = i;
                    }
                    else
                        break;
                    remainder--;
                }
                /* Sweep them into the summation slice and reshuffle pct */
                if (m!=0) {
                    if (data.percents[cur_pos].pct > 0) {    
                        data.percents[cur_pos].index = num_slices_pie;
                        num_slices_pie_new = cur_pos+1;
                        data.other_slice = cur_pos;
                    }
                    else {
                        num_slices_pie_new = cur_pos; 
                        m = 0;
                    }
                }
                break;
            default:
                System.out.println(ERRMSG_BIG_ERROR);
        }
        data.num_slices_pie = num_slices_pie_new;
        data.other_flag = (m==1) ? 1 : 0;
        return data.other_flag;
    }

    /**
     * Fills each slice as an elliptic arc, going clockwise from the start angle because each arc
     * gets a negative extent; pie selects the top plane, otherwise the shaded lower plane. Explode
     * offsets for this pie are computed here and stored per slot.
     */
    private void drawPiePlane(Graphics graphics, List seriesList, PieData data, PieChartInfo pieInfo,
        int x, int y, int num_pie, boolean pie, Rectangle fillRegion) {
        JCFillStyle fillStyle;
        boolean drawingShape = false;
        DefineShape shape = null;
        // When the graphics target also records shapes, each filled slice is wrapped in
        // beginShape/endShape with an index naming its point and series, or -10 for the other
        // slice.
        if (graphics instanceof DefineShape) shape = (DefineShape) graphics;

        double finish_angle = pcf.getStartAngle(), run = 0, finish;
        for (int i = 0; i < data.num_slices_pie; i++) {
            fillStyle = getPieSliceFillStyle(data, i); 
                    
            finish = 360.0 * data.percents[i].pct;
            // The last slice with a positive fraction takes what is left of 360 degrees, so
            // rounding leaves no gap. With a start of 90 and three thirds, finish_angle after two
            // 120-degree slices is 90-240+360 = 210, and the last slice gets 210-90 = 120; a
            // single slice gets 0, raised to 360.
            if (i == data.lastDrawnSlice) {
                if (run < 360.0) {
                    finish = finish_angle - pcf.getStartAngle();
                    if ((finish < 0) || ((finish == 0.0) && (run == 0.0))) finish = finish+360.0;
                }
                else
                    finish = 0.0;
            }
            if (finish != 0.0) {
                // Arcs are drawn in whole degrees; a slice that rounds to 0 is skipped and does
                // not move the angle.
                int ifinish = (int) Math.round(finish);
                if (ifinish!=0) {
                    if (data.exploded[data.percents[i].index]) {
                        // Half the slice's extent, so calcExplodeOffset pushes the slice along its
                        // middle direction.
                        int finish_diff = ifinish/2;
                        /* Calculate all explode slice offsets here */
                        calcExplodeOffset((int) Math.round(finish_angle), finish_diff,
                            explode_offset, pieInfo.width/2,pieInfo.pos[num_pie].offset[i]);
                    }
            
                    // Slots that are not exploded keep the (0,0) offset allocated in
                    // calcTransientData.
                    Point offset = pieInfo.pos[num_pie].offset[i];
                    fillStyle.updateFillOrientation(fillRegion, 5); 
                    if (shape != null) {
                        JCDataIndex index = null;
                        if (i==data.other_slice) {           
                            index = new JCDataIndex(dataObject, null, -10, num_pie);                    
                            }
                        else {
                            index = new JCDataIndex(num_pie, (ChartDataViewSeries) seriesList.get(data.percents[i].index));
                            }         
                        shape.beginShape(index);
                        drawingShape = true;
                        }
    
                    if (pie)
                        fillStyle.fillArc(graphics, x + offset.x, y + offset.y,
                            pieInfo.width, pieInfo.height, (int) Math.round(finish_angle),
                             -1 * ifinish);
                    else
                        fillStyle.fillArcShadow(graphics, x + offset.x, y + offset.y,
                            pieInfo.width, pieInfo.height, (int) Math.round(finish_angle),
                             -1 * ifinish);
                    if (drawingShape == true) {
                        shape.endShape(true);
                        drawingShape = false; 
                        }
                    fillStyle.resetFillOrientation();  
                }
                // The next slice starts where this one ends, wrapped back into 0..360; run totals
                // the degrees drawn so far.
                finish_angle = finish_angle - ifinish;
                run += ifinish;         
                if (finish_angle<0) finish_angle=finish_angle+360.0;
            }
        }
    }    

    /**
     * Outlines the top ellipse: consecutive slices that are not exploded are merged into one arc
     * at the pie's own position, while an exploded slice first flushes the pending arc and then
     * gets its own arc at its offset.
     */
    private void drawPieCircle(Graphics graphics, List seriesList, PieData data, PieChartInfo pieInfo,
        int x, int y, int num_pie) {
        double finishangle = pcf.getStartAngle(), run = 0, finish;

        if (graphics.getColor() != outlineColor) graphics.setColor(outlineColor);
        int accumulatedAngle=0;
        for(int i=0; i<data.num_slices_pie; i++) {
           getPieSliceFillStyle(data, i);
           finish = 360.0 * data.percents[i].pct;
           // For the last slice, finishangle still points at the start of the pending run, so the
           // remaining angle is the rest of the circle less that run. If the last slice is not
           // exploded, the remainder from the run start already covers the pending slices, so the
           // pending total is cleared and the remainder is added back.
           if (i == data.lastDrawnSlice) {
                if (data.exploded[data.percents[i].index] != true)
                   accumulatedAngle=0;
                if (run < 360.0) {
                    finish = finishangle-accumulatedAngle-pcf.getStartAngle();
                    if ((finish < 0) || ((finish == 0.0) && (run == 0.0))) finish = finish+360.0;
                    }
                else
                    finish = 0.0;
                }
           if (finish!=0) {
                int ifinish=(int) Math.round(finish);
                if (data.exploded[data.percents[i].index]==true) {
				/* First, output any accumulated slice(s) */
                    if (accumulatedAngle!=0) {
                        graphics.drawArc(x, y, pieInfo.width, pieInfo.height,
                            (int) Math.round(finishangle),  -1*accumulatedAngle);
                        finishangle = finishangle - accumulatedAngle;
                        run = run + accumulatedAngle;
                        if (finishangle<0) finishangle=finishangle+360.0;
                        accumulatedAngle=0;
                    }
			        /* draw an arc for this slice. */
                    if (ifinish!=0) {
                        Point offset = pieInfo.pos[num_pie].offset[i];
                        graphics.drawArc(x+offset.x,y+offset.y, pieInfo.width, pieInfo.height,
                            (int) Math.round(finishangle),-1*ifinish);
                        finishangle=finishangle-Math.round(finish);
                        run += Math.round(finish);
                        if (finishangle<0) finishangle=finishangle+360.0;
                    }
                }
                else
                    accumulatedAngle=accumulatedAngle+ifinish;
          }
       }
       // Draws the run of non-exploded slices still pending after the loop.
       if (accumulatedAngle!=0)
            graphics.drawArc(x, y, pieInfo.width, pieInfo.height,
            (int) Math.round(finishangle),-1*accumulatedAngle);
    }

    /**
     * @param angle the start angle of the pie slice.
     * @param diff half the angle of the pie slice.
     * @param offset the offset to be given to the eccentric radius of the pie.
     * @param center half the pie width; not used.
     * @param dest the destination to store the eccentric offset radius in.
     */
    private void calcExplodeOffset(int angle, int diff, int offset,
        int center, Point dest) {
        // Middle direction of the slice, since slices extend clockwise (downward in degrees) from
        // angle; a negative result is wrapped into 0..360. Each quadrant branch amounts to x =
        // offset*cos(mid) and y = -offset*sin(mid), with y flipped for screen coordinates. Angle
        // 90, diff 45 and offset 10 give 45 degrees and dest (7, -7), up and to the right.
        int difference = angle-diff;
        if (difference<0) difference+=360;
        if (difference >=0 && difference <=90) {
            dest.x=(int) Math.round(offset*Math.cos(JCChartUtil.degToRad(difference)));
            dest.y=-(int) Math.round(offset*Math.sin(JCChartUtil.degToRad(difference)));
        }
        else
        if (difference > 90 && difference <=180) {
            difference-=90;
            dest.x= -(int) Math.round(offset*Math.sin(JCChartUtil.degToRad(difference)));
            dest.y= -(int) Math.round(offset*Math.cos(JCChartUtil.degToRad(difference)));                  
        }
        else
        if (difference > 180 && difference <=270) {
            difference-=180;
            dest.x= -(int) Math.round(offset*Math.cos(JCChartUtil.degToRad(difference)));
            dest.y= (int) Math.round(offset*Math.sin(JCChartUtil.degToRad(difference)));                  
        }
        else
        if (difference > 270 && difference <=360) {
            difference-=270;
            dest.x= (int) Math.round(offset*Math.sin(JCChartUtil.degToRad(difference)));
            dest.y= (int) Math.round(offset*Math.cos(JCChartUtil.degToRad(difference)));
        }
    }

    /**
     * Draw the visible side edges of a 3D pie. */

    private void drawPieEdge(Graphics graphics, List seriesList, PieData data, PieChartInfo pieInfo,
        int x, int y, int num_pie, Rectangle fillRegion) {

		/* End points of the pie leading edges */
        Point p[] = null; 
        // Paints the side wall of each slice where it passes the front half of the pie, angles 0
        // down to -180 (the screen bottom), as a quadrilateral hanging from the top rim by the rim
        // height. Angles here are not wrapped, so the loop ends once a slice starts at or below
        // -180.
        int rx = pieInfo.width;
        int ry = pieInfo.height;
        double start_angle,finish;
        double a1, a2;
        double half_xrad = rx/2.0;
        double half_yrad = ry/2.0;
        int cx = (int) ((x + half_xrad)+0.5);
        int cy = (int) ((y + half_yrad)+0.5);

        start_angle=pcf.getStartAngle();
        for (int i=0; i<data.num_slices_pie && start_angle > -180.0; i++) {
            finish = 360.0*data.percents[i].pct;
            if (finish !=0) {
                a1=Math.round(start_angle);
                a2=a1-Math.round(finish); /* Get end point of the arc that will be drawn */
				/* If in front of pie, don't draw any visible edges */
                if (a1 < 180.0 && a2 > 0.0) {
                    p=null;
                }
                else {
                    /* If entirely behind pie, draw the visible leading edges */
                    if ((a1 > 0) && (a1 < 180))
                        a1 = 0;
                    else
                        a1 = JCChartUtil.degToRad(a1);
                    // p[0] and p[3] lie on the top rim at the visible start and end; p[1] and p[2]
                    // lie the rim height below them.
                    p = new Point[4];
                    p[0]=new Point((int) (cx+Math.cos(a1)*half_xrad),(int) (cy-Math.sin(a1)*half_yrad));
                    p[1]=new Point(p[0].x,p[0].y+delta_y);
                    boolean texture_vert=false;
                    // An end past -180, or one that runs on into the back half, is clamped to
                    // -180, the left end; a clamped wall gets both vertical edge lines, otherwise
                    // only its leading edge.
                    if (a2 < -180) {
                        texture_vert=true;
                        a2 = JCChartUtil.degToRad(-180);
                        p[3]=new Point((int) (cx+Math.cos(a2)*half_xrad),(int) (cy-Math.sin(a2)*half_yrad));
                    }
                    else
                    if ((a2 < 180) && (a2 > 0)) {
                        a2 = JCChartUtil.degToRad(-180);
                        texture_vert=true;
                        p[3]=new Point((int) (cx+Math.cos(a2)*half_xrad),(int) (cy-Math.sin(a2)*half_yrad));
                    }
                    else {
                        a2 = JCChartUtil.degToRad(a2);
                        p[3]=new Point((int) (cx+Math.cos(a2)*half_xrad),(int) (cy-Math.sin(a2)*half_yrad));
                    }
                    p[2]=new Point(p[3].x,p[3].y+delta_y);
                    Polygon poly=new Polygon();

                    JCFillStyle fillStyle = getPieSliceFillStyle(data, i);
                    boolean drawingShape = false;
                    DefineShape shape = null;
                    if (graphics instanceof DefineShape) shape = (DefineShape) graphics;

                        for(int k=0;k<p.length; k++) 
                            poly.addPoint(p[k].x, p[k].y);
                        fillStyle.updateFillOrientation(fillRegion, 5);  
                        if (shape != null) {
                            JCDataIndex index = null;
                            if (i==data.other_slice) {           
                                index = new JCDataIndex(dataObject, null, -10, num_pie);                    
                                }
                            else {
                                index = new JCDataIndex(num_pie, (ChartDataViewSeries) seriesList.get(data.percents[i].index));
                                }         
                            shape.beginShape(index);
                            drawingShape = true;
                            }      
                        fillStyle.fillPolygonShadow(graphics, poly);
                        if (drawingShape == true) {
                            shape.endShape(true); 
                            drawingShape = false;
                            }
                        fillStyle.resetFillOrientation(); 
                        if (texture_vert) {
                            if (graphics.getColor() != outlineColor)  
                                graphics.setColor(outlineColor);
                            /* draw edge lines */
                            graphics.drawLine(p[0].x, p[0].y, p[1].x, p[1].y);
                            graphics.drawLine(p[2].x, p[2].y, p[3].x, p[3].y);
                        }
                        else {
                            // draw edge line
                            if (graphics.getColor() != outlineColor)  
                                graphics.setColor(outlineColor);                    
                            graphics.drawLine(p[0].x, p[0].y, p[1].x, p[1].y);                 
                        }
                }
                // Advances in whole degrees without wrapping, to match the loop's -180 stop.
                start_angle = Math.round(start_angle)-Math.round(finish);
            }
        }
            /*
         	 * Draw the trailing edge of the last visible slice,
         	 * then the bottom rim.
        	 */
        if (graphics.getColor() != outlineColor)  
            graphics.setColor(outlineColor);                    
        // p holds the wall of the last slice with a nonzero angle, and its trailing edge closes
        // the walls unless that slice was in the back. The bottom rim is the lower half of the
        // ellipse shifted down by the rim height.
        if (p != null) {
            graphics.drawLine(p[2].x, p[2].y, p[3].x, p[3].y);
        }
        graphics.drawArc(x, y+delta_y, pieInfo.width, pieInfo.height,0, -180);
    }

    /**
     * Draw the pie lines.
     */
    private void drawPieLines(Graphics graphics, List seriesList, PieData data, PieChartInfo pieInfo,
        int x, int y, int num_pie) {
        // Draws the radial lines between slices and records the pie centre and each slot's start
        // point on the rim. An exploded slice draws both its radii at its offset; a non-exploded
        // slice draws its end radius, plus its start radius when the previous drawn slice was
        // exploded and so moved its own.
        double half_xrad = pieInfo.width/2.0;
        double half_yrad = pieInfo.height/2.0;
        // The centre is stored for find_point and for the fill region draw builds for this pie.
        int cx = pieInfo.pos[num_pie].cx = (int) (x + Math.floor(half_xrad));
        int cy = pieInfo.pos[num_pie].cy = (int) (y + Math.floor(half_yrad));
        int lc = 0, lr = 0;
        int ec = 0, er = 0;

        if (graphics.getColor() != outlineColor)
            graphics.setColor(outlineColor);
        double finish;
        int scPie = -1;
        double start_angle = pcf.getStartAngle(), run = 0.0;
        int lastDrawnSliceVal = data.lastDrawnSlice;
        boolean wasExploded = false;
		/* Output main line points */
        for (int i=0; i < data.num_slices_pie; i++) {
            // iFinish and iStart hold the x and y of the slot's start point; they stay -1, equal
            // to COORD_ZERO_SLICE, for a slot with no drawn angle.
            int iFinish = -1; int iStart = -1;
            boolean lastWasExploded = (i==0)?false : data.exploded[data.percents[lastDrawnSliceVal].index];
            finish = 360.0 * data.percents[i].pct;
            // Same rule as in drawPiePlane: the last drawn slice takes what is left of 360
            // degrees.
            if (i == data.lastDrawnSlice) {
                if (run < 360.0) {
                    finish = start_angle-pcf.getStartAngle();
                    if ((finish < 0) || ((finish == 0) && (run == 0))) finish = finish+360.0;
                    }
                else
                    finish = 0;
                }
            if (finish !=0) {
                int angle = (int) Math.round(start_angle);  
                // The first drawn slice computes its start point on the rim; later ones reuse the
                // previous end point, so shared radii match exactly. lc, lr and wasExploded
                // remember the first slice; after the loop, a line from the centre to lc, lr
                // closes the pie when that slice is not exploded but the last one is.
                if (run ==0) {
                    /* First drawn slice: its start point is computed here */
                    iFinish = (int) Math.round(cx + Math.cos(JCChartUtil.degToRad(angle)) * Math.floor(half_xrad));  
                    iStart = (int) Math.round(cy - Math.sin(JCChartUtil.degToRad(angle)) * Math.floor(half_yrad));
                    
                    lc = iFinish;
                    lr = iStart;
                    
                    wasExploded = data.exploded[data.percents[i].index];
                }
                else {
                    /* Start point is the end point of the previous slice */
                    iFinish = ec;
                    iStart = er;
                }

                start_angle=start_angle-Math.round(finish);
                run = run + Math.round(finish);
                if (start_angle<0) start_angle=start_angle+360.0;
                angle=(int) Math.round(start_angle); 
                ec = (int) Math.round(cx + Math.cos(JCChartUtil.degToRad(angle)) * Math.floor(half_xrad));  
                er = (int) Math.round(cy - Math.sin(JCChartUtil.degToRad(angle)) * Math.floor(half_yrad));
                if (data.exploded[data.percents[i].index]==true) {
                    Point offset = pieInfo.pos[num_pie].offset[i];
                    graphics.drawLine(cx+offset.x,cy+offset.y, iFinish+offset.x, iStart+offset.y);
                }
                else
                    if (lastWasExploded) {
                        graphics.drawLine(cx, cy, iFinish, iStart);
                    }
                    if (data.exploded[data.percents[i].index]==true) {
                        Point offset = pieInfo.pos[num_pie].offset[i];
                        graphics.drawLine(cx+offset.x, cy+offset.y, ec+offset.x, er+offset.y);
                    }
                    else
                        graphics.drawLine(cx,cy, ec, er);
                        // Updated for every drawn slice, so lastWasExploded in the next pass
                        // refers to this slice.
                        lastDrawnSliceVal = i;
                    }
            // A drawn slot records its start point and copies it into the zero-angle slots
            // directly before it, so they sit on its boundary; scPie tracks the last slot with a
            // point.
            pieInfo.pos[num_pie].coord[i].x= iFinish; 
            pieInfo.pos[num_pie].coord[i].y= iStart;
            if (pieInfo.pos[num_pie].coord[i].x >=0) {
                for(int k=i-1; k >=0; k--) {
                    if (pieInfo.pos[num_pie].coord[k].x == COORD_ZERO_SLICE) {
                        pieInfo.pos[num_pie].coord[k].x = iFinish; 
                        pieInfo.pos[num_pie].coord[k].y = iStart;
                    }
                    else
                        break;
                }
                scPie = i;
            }
        }                           
		/*
		 ** If last sliced exploded, draw a line to the center of the pie to enclose
		 ** the pie.
		 */

        if (wasExploded==false && data.exploded[data.percents[lastDrawnSliceVal].index])
            graphics.drawLine(cx, cy, lc, lr);
    
		/* Backpole all zero pie slices */
        int jn = scPie + 1;

        // Zero-angle slots after the last drawn one take slot 0's point, the start of the circle.
        while(jn < data.num_slices_pie) {
            pieInfo.pos[num_pie].coord[jn].x=pieInfo.pos[num_pie].coord[0].x;
            pieInfo.pos[num_pie].coord[jn].y=pieInfo.pos[num_pie].coord[0].y;
            jn++;
        }
    }

 
    /** Facility method to return the fill style of a Pie slice given a specific index.*/

    private JCFillStyle getPieSliceFillStyle(PieData data, int index) {
        // The other slot uses the format's other style, but only when an other slice exists; any
        // other slot uses its series' style, and a negative index, such as a hole, yields null.
        JCFillStyle fillStyle = null;
        if ((index == data.other_slice) && (data.other_flag != 0))
            fillStyle = pcf.getOtherStyle().getFillStyle();
        else {
            int i = data.percents[index].index;
            if (i >= 0)
                fillStyle = ((ChartDataViewSeries) seriesList.get(i)).getStyle().getFillStyle();
        }
        return (fillStyle);
    }


    /**
     * Rebuilds the per-pie data only when the data view reports a change or holds no transient
     * data, so a repeated recalc reuses the stored result.
     */
    protected void calcTransientData() {
        if (dataObject.isChanged() || dataObject.getTransientData()==null) {
            seriesList = dataObject.getSeries();

            pcf = (JCPieChartFormat) dataObject.getChartFormat();
            int numSeries = dataObject.getNumSeries();

            /* Find out how many pies (cells) */
            Point start_end_pts = dataObject.getFirstLast();
            if (start_end_pts == null) {
                num_pies = 0;
                return;
            } 
            // Pies span the first through last points inclusive: points 3 to 7 give 5 pies.
            num_pies = Math.max(start_end_pts.y - start_end_pts.x + 1, 0);
            if (num_pies==0)
                return;

            /* Allocate temporary arrays */ 
            ChartDataViewSeries serie = null;
            PieChartInfo info = new PieChartInfo();
            info.pos = new PiePosition[num_pies];
            info.data = new PieData[num_pies];
            info.num_pies = num_pies;

            /* Pie position storage */
            for (int v1 = 0; v1 < num_pies; v1++) {
                info.pos[v1] = new PiePosition();
                // Each pie gets one slot per series plus a spare slot that computeOtherSlice uses
                // for the other slice; coordinates start at COORD_DEFAULT_VALUE, which find_point
                // treats as having no position.
                info.pos[v1].coord=new Point[numSeries+1];
                info.pos[v1].offset=new Point[numSeries+1];
                for (int v2 = 0; v2 <= numSeries; v2++) {
                    info.pos[v1].coord[v2] = new Point(COORD_DEFAULT_VALUE, COORD_DEFAULT_VALUE);
                    info.pos[v1].offset[v2] = new Point(0,0);
                }
                info.pos[v1].order = new short[numSeries+1];

                info.data[v1] = new PieData();
                info.data[v1].sortPoints = new PieSortPoint[numSeries];
                for (int v2 = 0; v2 < numSeries; v2++) 
                    info.data[v1].sortPoints[v2] = new PieSortPoint();

                info.data[v1].percents = new PiePercent[numSeries+1];
                info.data[v1].exploded = new boolean[numSeries+1];
                for (int v2 = 0; v2 < numSeries+1; v2++) { 
                    info.data[v1].percents[v2] = new PiePercent();
                    info.data[v1].exploded[v2] = false;
                }
            }

            /* First point of the first series */
            serie = (ChartDataViewSeries) seriesList.get(0);
            first_point = serie.getFirstPoint();

            /* Go thru remaining cells */
            info.other_flag = 0;
            for (int v1 = 0; v1 < num_pies; v1++) {
                /* Pull out all zero and points */ 
                int otherFlag = computeOtherSlice(seriesList, v1+first_point, numSeries, info.data[v1]);
                int other_slice = info.data[v1].other_slice;
                int num_slices_pie = info.data[v1].num_slices_pie;

                /* First Part. Add all non-summation values */
                int v3;
                // order maps each kept slot to its series index; lastDrawnSlice ends as the last
                // slot with a positive fraction, which the drawing methods give the remaining
                // angle.
                for (v3 = 0; v3 < num_slices_pie; v3++) {
                    int idx = info.data[v1].percents[v3].index;
                    info.pos[v1].order[v3] = (short) idx;
                    double pct = info.data[v1].percents[v3].pct;
                    
                    /* Exclude zero slices */
                    if (pct > 0)           
                        info.data[v1].lastDrawnSlice = v3;
                }

                /* Now we need to fill our the empty elements, so start looping */
                for (/* pos pie already set */; v3 <= numSeries; v3++) 
                        info.pos[v1].order[v3] = -1;
                /* -10 marks the "other" slice */
                if (otherFlag > 0) 
                    info.pos[v1].order[info.data[v1].other_slice] = -10;
                // Slots past the kept ones were just marked -1 (INDEX_NOT_DRAWN) and the other
                // slot -10; info.other_flag becomes 1 if any pie has an other slice.
                info.other_flag |= otherFlag;
            }
            // Storing the result and marking the data view unchanged lets the next call skip the
            // rebuild.
            dataObject.setTransientData(info);
            dataObject.setChanged(false, 0);
        }
    }


    /**
     * Finds the pie slice under the given location. The returned index
     * carries the distance from the location to the slice.
     */
    public JCDataIndex pick(Point loc, int crosshair_found_point) {
        // Works on a scratch PieData so the stored pie data is untouched; the slices of the
        // clicked point are recomputed with the same rules as for drawing.
        JCDataIndex index=null;
        PieData data = new PieData();
        data.sortPoints=null; data.percents=null;
        int distance=0;
        Rectangle drawingArea = chartArea.getDrawingArea();

        if (seriesList == null) return(index);
        int num_series = seriesList.size();
        if (num_series==0) return index;
        data.sortPoints = new PieSortPoint[num_series];
        for(int v1=0; v1<num_series; v1++)
            data.sortPoints[v1] = new PieSortPoint();
        data.percents = new PiePercent[num_series+1];
        data.exploded = new boolean[num_series+1];
        for(int v1=0; v1<num_series+1; v1++) {
            data.percents[v1] = new PiePercent();
            data.exploded[v1] = false;
        }

        /* Elevation only applies if notExploded */ 
        double elevate = 0;
        // Same rule as in recalc: any explode list means no elevation.
        if (pcf.getExplodeList()==null)
            elevate= JCChartUtil.degToRad(Math.max(0.0, chartArea.getElevation()));
        double cosElev=Math.cos(elevate);

        int cell = -1, fil = -1;
        double start_angle = 0, finish, finish_angle;
        int pie_number;

        // Pick 
        if (pieInfo == null) return index;
        int w = pieInfo.width;
        int h = pieInfo.height;

        if (w != 0 && h != 0) {
            int newx = (box_width-w)/2;
            if (newx<0) newx=0;
            double half_xrad = w/2.0;
            double half_yrad = h/2.0;            
            int newy;
            int c,r;
            int xv, yv;

            /* Row and column of the cell under the location */
            c = (loc.x - drawingArea.x)/box_width;
            if (c>=num_pies_line) c=num_pies_line-1;
            r = (loc.y - drawingArea.y)/box_height;
            if (r>=num_lines) r=num_lines-1;
            // pie_number here is a point index, since the first point is added.
            pie_number=r*num_pies_line+c+((ChartDataViewSeries) seriesList.get(0)).getFirstPoint();             
            xv = drawingArea.x + c*box_width;
            yv = drawingArea.y + r*box_height;
            int pieLftX;
            
            /* Left/top of the pie, then its center */
            newx += xv;
            newy = yv + (box_height-h-delta_y-label_height)/2;
            pieLftX=newx;
            newx += (int) Math.round(w/2.0);
            newy += (int) Math.round(h/2.0);

            // Only a cell that holds a pie and contains the location is examined; otherwise the
            // result stays null.
            if (pie_number < num_pies+((ChartDataViewSeries) seriesList.get(0)).getFirstPoint()
                && (loc.x >=xv) && (loc.x <=xv+box_width)
                && (loc.y >= yv && loc.y <= yv+ box_height) ) {
                    // If picking a pie, have to find out which part of
                    // the pie the user clicked.
                    int calc_other_slice = computeOtherSlice(seriesList, 
                        pie_number, num_series, data);
                    
                    int usehit[] = pie_hit(newx, newy, half_xrad, half_yrad, delta_y, loc.x, loc.y);
                    
                    // start_angle becomes the location's direction from the centre in degrees,
                    // counterclockwise from 3 o'clock with screen y flipped; distance is 0 on the
                    // pie and the gap to it otherwise.
                    switch(usehit[0]) {

                        case HIT_NOWHERE:
                            // Above the pie, distance is the gap from the centre less the ellipse
                            // radius in that direction, ab/sqrt(b²cos²t + a²sin²t). With a = 50
                            // and b = 25, a point 40 pixels straight above lies at 90 degrees
                            // where the radius is 1250/50 = 25, so distance is 15.
                            if (loc.y < newy) {
                                if (loc.x == newx) {
                                    start_angle = 90.0;
                                }
                                else {
                                    start_angle=JCChartUtil.radToDeg(Math.atan((double) (newy-loc.y)/
                                        (loc.x-newx)));
                                    if (loc.x < newx) start_angle=start_angle+180.0;
                                }
                                double dx = loc.x-newx;
                                double dy = loc.y-newy;
                                double cosStartAng=Math.cos(JCChartUtil.degToRad(start_angle));
                                double sinStartAng=Math.sin(JCChartUtil.degToRad(start_angle));
                                distance = Math.max((int) 
                                    Math.round(Math.sqrt(dx*dx+dy*dy) -
                                    (half_xrad*half_yrad)/Math.sqrt((half_yrad*half_yrad*cosStartAng*cosStartAng)+
                                    (half_xrad*half_xrad*sinStartAng*sinStartAng))),0);
                            }
                            else
                            if (loc.y > newy+delta_y) {
                                // Below the pie, the same formula is measured from the centre of
                                // the bottom rim.
                                int aPoint=newy+delta_y;
                                if (loc.x == newx) {
                                    start_angle = -90.0;
                                }
                                else {
                                    start_angle=JCChartUtil.radToDeg(Math.atan((double) (aPoint-loc.y)/
                                        (loc.x-newx)));
                                    if (loc.x < newx) start_angle+=180.0;
                                }
                                double dx = loc.x-newx;
                                double dy = loc.y-aPoint;
                                double cosStartAng=Math.cos(JCChartUtil.degToRad(start_angle));
                                double sinStartAng=Math.sin(JCChartUtil.degToRad(start_angle));
                                distance = Math.max((int) 
                                    Math.round(Math.sqrt(dx*dx+dy*dy) -
                                    (half_xrad*half_yrad)/Math.sqrt((half_yrad*half_yrad*cosStartAng*cosStartAng)+
                                    (half_xrad*half_xrad*sinStartAng*sinStartAng))),0);

                            }
                            else {
                                // Level with the rim band but beside the pie, the distance is the
                                // horizontal gap to its left or right end.
                                if (loc.x < pieLftX) {
                                    start_angle = 180.0;
                                    distance = pieLftX - loc.x;
                                }
                                else
                                if (loc.x > pieLftX+w) {
                                    start_angle = 0;
                                    distance = loc.x - (pieLftX+w);
                                }
                                else {
                                    start_angle = (loc.x < newx) ? 180 : 0;
                                    distance = 0;
                                }
                            }
                            break;
                        case HIT_TOP:
                            if (loc.x==newx) {
                                start_angle = (loc.y < newy) ? 90 : -90;
                            }
                            else {
                                start_angle=JCChartUtil.radToDeg(Math.atan((double) (newy-loc.y)/(loc.x-newx)));
                                if (loc.x < newx) 
                                    start_angle=start_angle+180.0;
                            }                    
                            distance = 0;
                            break;
                        case HIT_EDGE:
                            // On the side wall, the direction is that of the top rim point
                            // directly above the location, found from the ellipse's half-height at
                            // that x returned by pie_hit.
                            int ffHt=usehit[1];
                            if (loc.x==newx) {
                                start_angle = -90.0;
                            }
                            else {
                                start_angle=JCChartUtil.radToDeg(Math.atan((double)-ffHt/
                                    (loc.x-newx)));
                                if (loc.x < newx) 
                                    start_angle=start_angle+180.0;
                            }                    
                            distance = 0;
                            break;
                        default:
                            break;
                    }   

                    /* Must correct for squiffyness if there is elevation. */
                    if (cosElev!=0) {
                        // The top ellipse is a circle squashed vertically by cos(elevation), so
                        // the true angle has tangent tan(screen angle)/cos(elevation); atan gives
                        // only -90..90, so 180 is added for directions pointing left. At elevation
                        // 60, a screen angle of 30 becomes atan(0.577/0.5) = 49.1.
                        double hit_angle = start_angle;
                        start_angle = JCChartUtil.radToDeg(Math.atan(Math.tan(JCChartUtil.degToRad(hit_angle))/
                            cosElev));
                        if (Math.cos(JCChartUtil.degToRad(hit_angle)) <=0)
                            start_angle = start_angle+180.0;
                    }
                            
                    // Brings the angle below the start angle so it lies in the same clockwise
                    // sweep as the slices.
                    if (start_angle > pcf.getStartAngle()) {
                        start_angle-=360.0;
                        }
                        
                    /* OK. Now search for a matching angle. */
                    int slice = 0;
                    if (!data.zero_pie) {
                        double slice_start = pcf.getStartAngle();
                        // Slices run clockwise from the start angle; the slice whose range
                        // [start-extent, start] contains the angle is hit, and an exploded slice
                        // is reached explode offset pixels earlier.
                        for(int i=0; i<data.num_slices_pie; i++) {
                            finish = data.percents[i].pct*360.0;
                            if (finish == 0)
                                continue;
                            finish_angle = slice_start - finish;
                            if (finish_angle <= start_angle && start_angle <= slice_start) {
                                /* -10 marks the "other" slice */
                                if (calc_other_slice!=0 && i==data.other_slice)
                                   slice=-10; 
                                else 
                                   slice=data.percents[i].index;
                                if (data.exploded[data.percents[i].index]) {
                                    distance -= pcf.getExplodeOffset();
                                    if (distance <0) distance=0;
                                }
                                break;
                            }
                            slice_start = finish_angle;
                        }
                    }
                    fil = slice;
                    cell = pie_number;
            }
            // A series index gives an index with its series, -10 gives one for the other slice
            // with no series, and a hole index (-2) or no examined cell gives null.
            if (fil >= 0 && cell >= 0) {
                index = new JCDataIndex(cell, (ChartDataViewSeries) seriesList.get(fil), fil);
                index.distance = distance;
            }
            else 
                if (fil==-10 && cell >=0) {
                    index = new JCDataIndex(cell, null, fil);
                    index.distance = distance;
                }
        }
        return index;
    }
  /**
   * Tests a location against a pie whose top ellipse is centred at centerX, centerY and whose rim
   * is pie_height deep. Outside the ellipse's horizontal extent it misses; otherwise the
   * half-height at that x is (b/a)*sqrt(a²-dx²). Locations between the top edge and the rim's
   * bottom edge hit; those above centerY plus the half-height are on the top, the rest on the
   * wall. With a = 50, b = 25 and dx = 30 the half-height is 20; element 1 carries it rounded.
   */
  private int[] pie_hit(int centerX, int centerY, double halfXrad, double halfYrad, int pie_height,
        int pntX, int pntY) {
    int rs[]=new int[2];
    double halfXRadSqr=halfXrad*halfXrad;
    double ffHtSqrt,diff=pntX-centerX;
    diff*=diff;
    if (halfXRadSqr < diff) {//no point above or below
        rs[0]=HIT_NOWHERE;
        return(rs);
    }
    ffHtSqrt=(halfYrad/halfXrad);
    diff=ffHtSqrt*Math.sqrt(halfXRadSqr-diff);// should be one or two points

    // check inside or above
    if (pntY < centerY-diff || pntY > centerY+pie_height+diff) {
        rs[0]=HIT_NOWHERE;
        return(rs);
    }
    
    rs[1]=(int)Math.round(diff);
    rs[0]= pntY < centerY+diff?HIT_TOP:HIT_EDGE;

    return(rs);
  }

    /**
     * Given a 0-based point & series index, do a reverse
     * lookup of position(s) on the chart. 
     * @param point 0-based point index.
     * @param series 0-based series index,
    */

    public Point unpick(int point, int series) {
        // find_point takes the series first.
        return find_point(series, point);        
    }    

    /**
     * Returns a point on the top rim halfway through the given series' slice for the given point,
     * from the slot order and start points drawPieLines stored; series -10 means the other slice.
     * A hidden series, an unused slot reached before a match, or a slot still at the default
     * coordinate gives null.
     */
    private Point find_point(int series, int point) {        
        double ffHt;        
        int num_series = seriesList.size();

        /* -10 marks the "other" slice */
        if (series != -10) {
            ChartDataViewSeries serie = (ChartDataViewSeries) seriesList.get(series);
            if (!serie.isVisible()) return null;
        }
    
        double elevate = 0;
        if (pcf.getExplodeList()==null)
            elevate = Math.max(0, chartArea.getElevation());
        elevate = JCChartUtil.degToRad(elevate);
        double cosElev=Math.cos(elevate);

        // Check for elevation, then undo the angle as the stretch will
        // have affected it.
        int this_x = -1, this_y = -1;
        double smallAngle=0, finish;
        // pie is the pie number: the point index less the first series' first point.
        int pie = point - ((ChartDataViewSeries) seriesList.get(0)).getFirstPoint();

        // Scans slots in drawing order; used slots come before unused ones, so reaching an unused
        // slot means the series has no slice here.
        for (int cell=0; cell < num_series+1; cell++) {

            /* If omitted, either not in front, or hidden.*/
            if (pieInfo.pos[pie].order[cell] == INDEX_NOT_DRAWN) return(null);       

            /* Skip holes and slices of other series */
            if (pieInfo.pos[pie].order[cell] == INDEX_HOLE || pieInfo.pos[pie].order[cell] != series)
                continue;

            double cur_x = pieInfo.pos[pie].coord[cell].x;
            double cur_y = pieInfo.pos[pie].coord[cell].y;

            /* Check if zero pie coordinate */
            if (cur_x==COORD_DEFAULT_VALUE) return null;

            /* Up to last point, so this value and the one just after  */
            double prev_x = 0;
            double prev_y = 0;
            // The slice ends where the next drawn slot starts; the last slot wraps around to slot
            // 0.
            if (cell!=num_series && pieInfo.pos[pie].order[cell+1]!=INDEX_NOT_DRAWN) {
                prev_x = pieInfo.pos[pie].coord[cell+1].x;
                prev_y = pieInfo.pos[pie].coord[cell+1].y;
            }
            /* Last element - the one after is the first point */
            else {  
                prev_x = pieInfo.pos[pie].coord[0].x;
                prev_y = pieInfo.pos[pie].coord[0].y;
            }

            int cx = pieInfo.pos[pie].cx;
            int cy = pieInfo.pos[pie].cy;

            /* Undo the vertical squash caused by elevation */
            cur_y = (cur_y-cy)/cosElev+cy;
            prev_y = (prev_y-cy)/cosElev+cy;

            double currentAngle = Math.atan2(cy-cur_y, cur_x-cx);
            // Clockwise extent from start to end, wrapped into 0..2π; the middle direction is the
            // start less half of it.
            finish = currentAngle - Math.atan2(cy-prev_y, prev_x-cx);
            if (finish < 0) 
                finish += 2* Math.PI;
            smallAngle = currentAngle - finish/2.0;
            if (smallAngle <= - Math.PI) 
                smallAngle += 2*Math.PI;
            // Straight up or down, where the tangent is unbounded, the point is placed directly at
            // half the ellipse height.
            if (smallAngle == Math.PI/2.0) {
                this_x = cx;
                this_y = cy - pieInfo.height/2;
            }
            else if (smallAngle == -Math.PI/2.0) {
                this_x = cx;
                this_y = cy + pieInfo.height/2;
            }
            else {
                // The rim point in the middle direction has x offset a/sqrt(1+tan²) = a*|cos|,
                // negated on the left half, with y squashed again by cos(elevation). With centre
                // (100,100), width 100, no elevation, a start at the top and an end at the right,
                // the middle is 45 degrees and the point is (135, 64).
                ffHt=(double) pieInfo.width/2.0;
                double tan = Math.tan(smallAngle);
                double theAngle=Math.sqrt(ffHt*ffHt/(1.0+tan*tan));
                if (smallAngle > Math.PI/2.0 || smallAngle < -Math.PI/2.0)
                    theAngle=-theAngle;
                this_x=(int)(cx+theAngle);
                this_y=(int)(cy-theAngle*tan*cosElev);
            }
            break;
        }
        // If the scan ends without a match, the result is (-1,-1).
        return new Point(this_x, this_y); 
    }
}
