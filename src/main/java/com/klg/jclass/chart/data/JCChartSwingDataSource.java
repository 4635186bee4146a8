package com.klg.jclass.chart.data;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Chart data taken from a Swing table: the first column holds the x values (or, when it is not
 * numeric, the point labels, the points then being numbered), each further column is a series
 * named by its column name. The chart follows changes of the table.
 */
public class JCChartSwingDataSource extends BaseDataSource implements TableModelListener
{
    protected TableModel model;

    /** The data of the table; no table gives no data. */
    public JCChartSwingDataSource(TableModel model)
    {
        this.model = model;
        readTable();
        if (model != null)
            model.addTableModelListener(this);
    }

    protected void readTable()
    {
        // A null table gives empty arrays, not null ones, so the source has no series.
        int rows = model == null ? 0 : model.getRowCount();
        int cols = model == null ? 0 : model.getColumnCount();
        // Column 0 holds x, so a table of one column has no series.
        int n = Math.max(0, cols - 1);
        xvalues = new double[1][rows];
        yvalues = new double[n][rows];
        seriesLabels = new String[n];
        pointLabels = new String[rows];
        for (int r = 0; r < rows; r++)
            {
            Object o = cols > 0 ? model.getValueAt(r, 0) : null;
            double x = toDouble(o);
            // A first-column cell that is not a number becomes the row number: row 0 gets x 0, row
            // 3 gets x 3.
            xvalues[0][r] = x == holeValue ? r : x;
            // Point labels are the first column's text, whether it is numeric or not.
            pointLabels[r] = o == null ? null : o.toString();
            for (int c = 1; c < cols; c++)
                yvalues[c - 1][r] = toDouble(model.getValueAt(r, c));
            }
        for (int c = 1; c < cols; c++)
            seriesLabels[c - 1] = model.getColumnName(c);
    }

    double toDouble(Object o)
    {
        if (o instanceof Number)
            return ((Number)o).doubleValue();
        if (o != null)
            try
                {
                return Double.parseDouble(o.toString().trim());
                }
            catch (NumberFormatException e)
                {
                }
        // Null, empty or non-numeric cells become holes.
        return holeValue;
    }

    public void tableChanged(TableModelEvent e)
    {
        // Any table change rereads the whole table into new arrays, then notifies.
        readTable();
        fireChartDataChanged();
    }
}
