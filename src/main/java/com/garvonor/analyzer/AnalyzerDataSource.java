package com.garvonor.analyzer;

import com.garvonor.analyzer.data.RemotePacketDAO;

/**
 * A chart data source of the analyzer: the data points it shows and the data its drawer reads
 * (for a transaction chart "order:total", the row the series is drawn on).
 */
public interface AnalyzerDataSource {

    /**
     * Returns only what the chart's drawer reads, apart from the plotted points.
     */
    public Object getClientData();

    public RemotePacketDAO.DataPoints getDataPoints();
}
