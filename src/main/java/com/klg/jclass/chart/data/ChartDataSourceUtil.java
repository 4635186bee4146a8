/*
 * Turns a chart data model into the text format that begins with an ARRAY or GENERAL keyword, and
 * builds default x series that are just point indices. buildDataSourceString reads the model's x
 * and y series, plus labels, data name and hole value when the model provides them. If every later
 * series returns the same x array object as the first, it writes one shared x row (ARRAY form);
 * otherwise it writes a separate x row and y row per series (GENERAL form). writePointLabels fills
 * in the point-label row for both forms.
 */
package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.HoleValueChartDataModel;
import com.klg.jclass.chart.JCChartBundle;
import com.klg.jclass.chart.LabelledChartDataModel;

public class ChartDataSourceUtil {
    private final static String QUOTE = "'"; 
    private final static String NL = "\n";
    private final static String BLANK = " ";
    private final static String COMMENT = "#";
    /**
     * These four "# " lines come from the resource bundle and are written only at the top of the
     * ARRAY form.
     */
    private final static String commentLine1 = COMMENT + BLANK + JCChartBundle.string("com.klg.jclass.chart.Key167") + NL;
    private final static String commentLine2 = COMMENT + BLANK + JCChartBundle.string("com.klg.jclass.chart.Key168") + NL;
    private final static String commentLine3 = COMMENT + BLANK + JCChartBundle.string("com.klg.jclass.chart.Key169") + NL;
    private final static String commentLine4 = COMMENT + BLANK + JCChartBundle.string("com.klg.jclass.chart.Key170") + NL;

    /**
      * Auto-generated x values
      */
    public static double[][] generateSingleXSeries(int npoints)    {
        // Builds one row holding 0..npoints-1, so npoints 3 gives {{0,1,2}}.
        double [][] xValues= new double[1][npoints];

        for (int i=0 ; i<xValues[0].length ; i++) {
            xValues[0][i] = i;
        }
        return xValues;
    }

    /**
      * Auto-generate x values corresponding to the length of each y series
      */
    public static double[][] generateMultipleXSeries(double[][] yValues)    {
        if (yValues == null || yValues.length < 0) return null;
        // Each x row gets the length of its y row and holds its own indices, so y rows of lengths
        // 2 and 3 give {{0,1},{0,1,2}}.
        double [][] xValues= new double[yValues.length][];

        for (int i=0 ; i<xValues.length ; i++) {
            xValues[i] = new double[yValues[i].length];
            for (int j=0 ; j<yValues[i].length ; j++) {
                xValues[i][j] = j;
            }
        }
        return xValues;
    }

    public static String buildDataSourceString(ChartDataModel data) {
        // An empty string stands for a null model or one with no series.
        if (data == null || data.getNumSeries() <= 0) return "";
        
        int numSeries = data.getNumSeries();
        String pointLabels[] = null;
        String seriesLabels[] = null;
        String dataName = null;
        if (data instanceof LabelledChartDataModel) {
            LabelledChartDataModel labelledData = (LabelledChartDataModel)data;
            pointLabels = labelledData.getPointLabels();
            seriesLabels = labelledData.getSeriesLabels();
            dataName = labelledData.getDataSourceName();
        }
        boolean hasHole = false;
        // Double.MAX_VALUE here means no hole value; the HOLE header line is skipped while it
        // still equals this.
        double holeValue = Double.MAX_VALUE;
        if (data instanceof HoleValueChartDataModel) {
            holeValue = ((HoleValueChartDataModel)data).getHoleValue();
            hasHole = true;
        }
        
        double xvalues[][] = new double[numSeries][];
        double yvalues[][] = new double[numSeries][];

        for (int i=0 ; i<numSeries ; i++ ) {
            double x[] = data.getXSeries(i);
            // The check compares array identity, not contents, so only a series returning the very
            // same array as series 0 is set to null and treated as shared.
            if (i > 0 && x == xvalues[0]) xvalues[i] = null;
            else xvalues[i] = x;
            yvalues[i] = data.getYSeries(i);
        }
        
        // The flag stays true only when there are at least two series and all after the first are
        // null. For example, three series sharing one array give {x,null,null}, which collapses to
        // {x}. A single series already has length 1 and reaches the ARRAY branch anyway.
        boolean singleX = xvalues.length > 1;
        for (int i=1 ; i<xvalues.length ; i++) if (xvalues[i] != null) singleX = false;
        if (singleX) {
            // single x series
            double x[] = xvalues[0];
            xvalues = new double[1][];
            xvalues[0] = x;
        }
        
        // write file
        StringBuffer answer = new StringBuffer();
        
        if (xvalues.length == 1)    // single x series
        {
            int nseries = yvalues.length;
            // Series 0 sets the point count, and that count is used for the x row and for every y
            // row.
            int npoints = yvalues[0].length;
            
            answer.append(commentLine1);
            answer.append(commentLine2);
            answer.append(commentLine3);
            answer.append(commentLine4);
            
            answer.append("ARRAY ");
            if (dataName != null) answer.append(QUOTE + dataName + QUOTE + BLANK);
            else answer.append(QUOTE+QUOTE+BLANK);
            // The header reads, for example, "ARRAY 'name' 2 5 ".
            answer.append(nseries + BLANK + npoints + BLANK + NL);
            
            if (hasHole && holeValue != Double.MAX_VALUE) answer.append("HOLE " + holeValue + NL);
            
            writePointLabels(pointLabels,answer);
            
            // blank label to indicate x values
            answer.append(QUOTE+QUOTE+BLANK);
            
            for (int i=0 ; i<npoints ; i++ ) answer.append((xvalues[0][i]+BLANK));
            answer.append(NL);
            
            for (int i=0 ; i<nseries ; i++)   {
                if (seriesLabels != null && i < seriesLabels.length && seriesLabels[i] != null) {
                    // write series label
                    answer.append(QUOTE + seriesLabels[i] + QUOTE + BLANK);
                } else {
                    // leave series blank
                    answer.append(QUOTE+QUOTE+BLANK);
                }
                // write y values
                for (int j=0 ; j<npoints ; j++) {
                    // Any y equal to the hole value is written as the word HOLE instead of the
                    // number.
                    if (hasHole && yvalues[i][j] == holeValue) {
                        answer.append("HOLE ");
                    } else answer.append(yvalues[i][j]+BLANK);
                }
                answer.append(NL);
            }
            answer.append(NL);
        } else {    // multiple X series (interleaved data)
            answer.append("GENERAL ");
            
            if (dataName != null) answer.append(QUOTE + dataName + QUOTE + BLANK);
            else answer.append(QUOTE+QUOTE+BLANK);
            
            answer.append(yvalues.length + BLANK);

            // The header count is the longest y series, and null series are skipped. Lengths 3 and
            // 5 give 5.
            int maxCnt = 0;
            for (int i=0 ; i<yvalues.length ; i++) {
                if (yvalues[i] == null) continue;
                if (yvalues[i].length > maxCnt) maxCnt = yvalues[i].length;
            }
            answer.append(maxCnt + NL);
            
            if (hasHole && holeValue != Double.MAX_VALUE) answer.append("HOLE " + holeValue + NL);
            
            // The LABELS keyword appears only when point labels exist, just before the label row
            // is written.
            if (pointLabels != null) answer.append("LABELS ");
            
            writePointLabels(pointLabels,answer);

            for (int i=0 ; i<yvalues.length ; i++)    {
                if (seriesLabels != null && i < seriesLabels.length && seriesLabels[i] != null) {
                    // write series label
                    answer.append(QUOTE + seriesLabels[i] + QUOTE + BLANK);
                } else {
                    // leave series blank
                    answer.append(QUOTE+QUOTE+BLANK);
                }
                
                // Each series is written as its label, its point count, an x row and a y row. A
                // null or empty series gets only its label and "0".
                if (yvalues[i] != null && yvalues[i].length > 0) {
                    int npoints = yvalues[i].length;

                    answer.append(npoints + NL);
                    
                    StringBuffer xv = new StringBuffer();
                    StringBuffer yv = new StringBuffer();                               
                    // The x series is fetched again from the model because xvalues[i] may have
                    // been set to null for series that share an array.
                    double xs[] = data.getXSeries(i);
                    for (int j=0 ; j < yvalues[i].length ; j++)    {
                        // If the x series is missing or shorter than y, each missing x is written
                        // as its index. An x of length 2 with four y values gives "x0 x1 2 3".
                        if (xs == null || j >= xs.length) { // write auto-generated space as needed
                            xv.append(j + BLANK);
                        } else {
                            xv.append(xs[j] + BLANK);
                        }
                        if (hasHole && yvalues[i][j] == holeValue) {
                            yv.append("HOLE ");
                        } else {
                            yv.append((yvalues[i][j]+BLANK));
                        }
                    }
                    answer.append(xv + NL);
                    answer.append(yv + NL);
                }
                else
                    answer.append("0" + NL);
            }
        }
        
        return (answer.toString());
    }
    
    /**
     * Nothing is written for a null array. Null entries are written as '' so every label keeps its
     * position, and the row ends with a newline.
     */
    private static void writePointLabels(String pointLabels[], StringBuffer answer) {
        if (pointLabels != null) {
            // write labels
            for (int i=0 ; i<pointLabels.length ; i++)    {
                if (pointLabels[i] != null) answer.append(QUOTE + pointLabels[i] + QUOTE + BLANK);
                else answer.append(QUOTE+QUOTE+BLANK);
            }
            answer.append(NL);
        }
    }

}
