package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.AnalyzerDataSource;
import com.garvonor.analyzer.TransactionInfo;
import com.garvonor.analyzer.data.RemotePacketDAO;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.ChartDraw;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCDataIndex;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class dimensions and renders a horizontal bar of specific height
 * within a given rectangle.
 * The bar should have often a smaller height if used along with
 * similar bars. To decribe the number of lines and the order of
 * the lines, the client data should be given in the form
 *  order:total, e.g. 0:5 or 1:5
 */
public class TransactionChartDraw extends ChartDraw {
    public static final int sTRANSACTION_HEIGHT  = 4;
    
    private Rectangle mDrawn[] = null;
    
    public TransactionChartDraw() { 
        super();
    }
    
    public TransactionChartDraw(ChartDataView o) {
        super(o);
    }
    
    // maps a data value linearly onto the pixel range of the display
    private final int mapDataToView(int pGx, double pGw, double pX, double pMin, double pMax) {
        // If vMax equals vMin this divides by zero and gives Infinity or NaN, and the cast to int
        // then gives an extreme value or 0.
        double vRelOffset = (pX - pMin) / (pMax - pMin);
        return pGx+(int)(pGw * vRelOffset);
    }
    
    /**
     * Mehtod draw().
     * Renders the chart.
     * @param pG
     */
    public void draw(Graphics pG) {
        ChartDataView vView = dataObject;
        ChartDataViewSeries vSeries = vView.getSeries(0);
        AnalyzerDataSource vDataSource=(AnalyzerDataSource)vView.getDataSource();
        Object vClientData=vDataSource.getClientData();
        
        RemotePacketDAO.DataPoints vPoints=vDataSource.getDataPoints();
        Object[] vSubjects = vPoints.getSubjects();
        
        int vStart  = 0;
        // An empty subject array makes vStop -1, so the loop draws nothing.
        int vStop   = vSubjects.length-1;
        double x1 = 0;
        double x2 = 0;
           
        // get the line number to display
        int vInfoOrder = 0;
        int vInfoTotal = 1;
        // Client data "order:total", for example "1:5", picks the row. A non-numeric part throws
        // NumberFormatException, and any other shape keeps the defaults 0 and 1.
        if (vClientData != null) {
            String vData = (String)vClientData;
            if (vData!=null) {
                String vSplit[] = vData.split(":");
                if (vSplit.length==2) {
                    vInfoOrder   = Integer.parseInt(vSplit[0]);
                    vInfoTotal   = Integer.parseInt(vSplit[1]);
                }
            }
        }
        
        // the Y position of this line
        int vHeight;
        // An even total stacks rows upward from the middle and an odd total stacks them downward,
        // each row sterring sTRANSACTION_HEIGHT apart. Example: height 100, order 2, odd total
        // gives 50+8-2=56.
        if (vInfoTotal%2 == 0) {
            vHeight = chartArea.getHeight()/2 - vInfoOrder * sTRANSACTION_HEIGHT - 2;
            while (vHeight <=0 && chartArea.getHeight()/2 > 0) vHeight = chartArea.getHeight()/2 + vHeight;
        } else {
            vHeight = chartArea.getHeight()/2 + vInfoOrder * sTRANSACTION_HEIGHT - 2;
            while (vHeight > chartArea.getHeight() && chartArea.getHeight()/2 > 0) vHeight = vHeight - chartArea.getHeight()/2;
        }
        
        JCAxis vAxis = vView.getXAxis();
        double vMin = vAxis.getMin();
        double vMax = vAxis.getMax();

        double vGw = chartArea.getPlotRect().width;
        int vGx = chartArea.getPlotRect().x;
        
        pG.setColor(vSeries.getStyle().getLineColor());
        // The cache is cleared on every call, so the else branch below is never reached and the
        // rectangles are always recomputed.
        mDrawn = null;
        
        if (mDrawn == null) {
            Rectangle vRect = null;
            mDrawn = new Rectangle[vStop-vStart+1];
            for (int i = vStart; i <= vStop; i += 1) {
                TransactionInfo vInfo = (TransactionInfo)vSubjects[i];
                // A null entry reuses the times of the previous entry, or 0 for the first, so it
                // still draws a bar.
                if (vInfo != null) {
                    x1 = vInfo.getStartTime();
                    x2 = vInfo.getStopTime();
                }
                if (x1 > x2) {
                    double tmp = x1;
                    x1 = x2;
                    x2 = tmp;
                }
                if (x1 == x2) {
                    x2 = x1 + 100.0; // give zero-length transactions a minimal duration
                }
                
                // calculate width based on start/stop time
                int pixel_1 = mapDataToView(vGx, vGw, x1, vMin, vMax);
                int pixel_2 = mapDataToView(vGx, vGw, x2, vMin, vMax);
                // Every bar is at least 4 pixels wide, so short transactions stay visible.
                if (pixel_2<pixel_1+4) {
                    pixel_2=pixel_1+4;
                }
                vRect = new Rectangle(pixel_1, vHeight, pixel_2 - pixel_1, sTRANSACTION_HEIGHT);
                
                // draw and store
                pG.fillRect(vRect.x, vRect.y, vRect.width, vRect.height);
                mDrawn[i - vStart] = vRect;
            }
        } else {
            for (int i = vStart; i <= vStop; i += 1) {
            	Rectangle vRect = mDrawn[i - vStart];
                pG.fillRect(vRect.x, vRect.y, vRect.width, vRect.height);
            }
        }        
    }
    
    /**
     * @see com.klg.jclass.chart.ChartDraw#pick
     */
    public JCDataIndex pick(Point pPoint, int pFocus) {
        return null;
    }
    
    /**
     * @see com.klg.jclass.chart.ChartDraw#unpick
     */
    public Point unpick(int pPoint, int pSeriesIdx) {
        return null;
    }
    
    /**
     * recalc().
     * Clears all values stored from the last drawing.
     */
    public void recalc() {
        // Clears the cached rectangles so they are computed again from the current data.
        mDrawn = null;
    }
    
    /**
	* Method number of Series
	*/
	public int getNumSeriesPerData() {
		return 1;
	}    
}
