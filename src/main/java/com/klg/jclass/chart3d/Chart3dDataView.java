package com.klg.jclass.chart3d;

import com.klg.jclass.chart3d.event.Chart3dDataEvent;
import com.klg.jclass.chart3d.event.Chart3dDataListener;
import com.klg.jclass.chart3d.event.Chart3dDataManager;

import java.util.ArrayList;

/**
 * One set of data in the chart and how it is drawn: the elevation data source (the heights)
 * and the zone data source (the values that color the zones, when zoned), the chart type
 * (0 surface, 1 bars, 2 scatter points), elevation and contour settings. The data is read from
 * the sources into Chart3dData objects when a source is set and whenever a source reports a
 * change. The drawing subclass supplies the drawer (createDraw).
 */
public class Chart3dDataView implements Changeable, Chart3dDataListener, java.io.Serializable {

	public static final int SURFACE = 0;
	public static final int SCATTER = 2;

	protected JCChart3d chart3d;
	protected int id;
	protected int chartType = SURFACE;
	protected JCElevation elevation;
	protected JCContour contour;
	protected JCChart3dStyle chartStyle = new JCChart3dStyle();
	protected ArrayList gridColors = new ArrayList();

	protected Chart3dDataModel elevationDataSource = null;
	protected Chart3dGridDataModel zoneDataSource = null;
	protected Chart3dData elevationData;
	protected Chart3dGridData zoneData;

	protected Mapping mapping = null;
	protected Chart3dDraw draw = null;
	protected boolean changed = false;

	protected Chart3dDataView(JCChart3d chart3d, int id, int chartType) {
		this.chart3d = chart3d;
		this.id = id;
		this.chartType = chartType;
		// Empty data is set first, so the getters never return null before a source is set.
		elevationData = new Chart3dGridData(this);
		zoneData = new Chart3dGridData(this);
		setElevation(new JCElevation());
		JCContour c = new JCContour(this);
		setContour(c);
		c.setContourLevels(new JCContourLevels());
		chartStyle.setParent(this);
		chartStyle.getSymbolStyle().setParent(this);
	}

	public JCChart3d getChart3d() { return chart3d; }

	public int getChartType() { return chartType; }

	public void setChartType(int chartType) {
		// Only 0, 1 and 2 are valid; 1 means bars.
		if (chartType < SURFACE || chartType > SCATTER)
			throw new IllegalArgumentException("Invalid chart type " + chartType);
		// Setting the same type does not trigger a recalculation.
		if (this.chartType == chartType)
			return;
		this.chartType = chartType;
		setChanged(true, 2);
	}

	public JCElevation getElevation() { return elevation; }

	public void setElevation(JCElevation elevation) {
		this.elevation = elevation;
		if (elevation != null)
			elevation.setParent(this);
		setChanged(true, 2);
	}

	public JCContour getContour() { return contour; }

	public void setContour(JCContour contour) {
		this.contour = contour;
		if (contour != null) {
			contour.setParent(this);
			if (contour.getContourLevels() != null)
				contour.getContourLevels().setParent(this);
		}
		setChanged(true, 2);
	}

	public JCChart3dStyle getChartStyle() { return chartStyle; }

	/**
	 * The color set for one grid point, or null.
	 */
	public JCGridColor findGridColor(int x, int y) {
		for (int i = 0; i < gridColors.size(); i++) {
			JCGridColor c = (JCGridColor) gridColors.get(i);
			if (c.getX() == x && c.getY() == y)
				return c;
		}
		return null;
	}

	public Chart3dDataModel getElevationDataSource() { return elevationDataSource; }

	/**
	 * Sets the source of the heights and reads it; a grid model gives Chart3dGridData, which is
	 * refused (isDataOK() false) when malformed.
	 */
	public void setElevationDataSource(Chart3dDataModel source) {
		// An old source that also feeds the zones stays subscribed, so zone changes keep arriving.
		if (elevationDataSource instanceof Chart3dDataManager && elevationDataSource != zoneDataSource)
			((Chart3dDataManager) elevationDataSource).removeChart3dDataListener(this);
		elevationDataSource = source;
		if (source instanceof Chart3dDataManager)
			((Chart3dDataManager) source).addChart3dDataListener(this);
		readElevationData();
		setChanged(true, 2);
	}

	public Chart3dGridDataModel getZoneDataSource() { return zoneDataSource; }

	public void setZoneDataSource(Chart3dGridDataModel source) {
		if (zoneDataSource instanceof Chart3dDataManager && zoneDataSource != elevationDataSource)
			((Chart3dDataManager) zoneDataSource).removeChart3dDataListener(this);
		zoneDataSource = source;
		if (source instanceof Chart3dDataManager)
			((Chart3dDataManager) source).addChart3dDataListener(this);
		readZoneData();
		setChanged(true, 2);
	}

	protected void readElevationData() {
		// A source that is not a grid model gives empty data, which isDataOK() reports false.
		if (elevationDataSource instanceof Chart3dGridDataModel)
			elevationData = new Chart3dGridData(this, (Chart3dGridDataModel) elevationDataSource);
		else
			elevationData = new Chart3dGridData(this);
		// The contours were built from the old heights.
		if (contour != null)
			contour.destroyContours();
	}

	protected void readZoneData() {
		// A null source gives empty, refused data through the constructor.
		zoneData = new Chart3dGridData(this, zoneDataSource);
	}

	public Chart3dData getElevationData() { return elevationData; }

	/**
	 * The zone data; empty (isDataOK() false) when there is no zone source.
	 */
	public Chart3dGridData getZoneData() { return zoneData; }

	public void chart3dDataChange(Chart3dDataEvent e) {
		// Both checks run because one model can feed the heights and the zones.
		if (e.getSource() == elevationDataSource)
			readElevationData();
		if (e.getSource() == zoneDataSource)
			readZoneData();
		setChanged(true, 2);
	}

	public void setMapping(Mapping mapping) {
		this.mapping = mapping;
		if (draw != null)
			draw.setMapping(null);
	}

	public Chart3dDraw getDraw() { return draw; }

	/**
	 * Makes the drawer for the current data; the drawing subclass does it.
	 */
	public void createDraw() {
	}

	/**
	 * Gives the axes of the chart the range of the data: x and y from the grids (or points), z
	 * from the heights. Nothing changes for data that was refused.
	 */
	public void computeDataLimits() {
		if (chart3d == null || chart3d.getChart3dArea() == null || !elevationData.isDataOK())
			return;
		double[][] limits = new double[3][2];
		// Each range starts inverted, so the first value sets both ends. An axis that gets no
		// value keeps min above max and is left alone.
		for (int i = 0; i < 3; i++) {
			limits[i][0] = Double.MAX_VALUE;
			limits[i][1] = -Double.MAX_VALUE;
		}
		if (elevationData instanceof Chart3dGridData) {
			Chart3dGridData grid = (Chart3dGridData) elevationData;
			widen(limits[0], grid.getXGrid());
			widen(limits[1], grid.getYGrid());
		}
		else if (elevationData instanceof Chart3dPointData) {
			Chart3dPointData points = (Chart3dPointData) elevationData;
			for (int s = 0; s < points.getNumSeries(); s++) {
				for (int i = 0; i < points.getSeries(s).getNumPoints(); i++) {
					javax.vecmath.Point3d p = points.getPoint(s, i);
					// Hole points do not widen the x or y range.
					if (p.z == points.getHoleValue())
						continue;
					widen(limits[0], new double[] { p.x });
					widen(limits[1], new double[] { p.y });
				}
			}
		}
		limits[2][0] = elevationData.getDataMin();
		limits[2][1] = elevationData.getDataMax();
		for (int i = 0; i < 3; i++) {
			// Axes are numbered 1 to 3 for x, y and z.
			JCAxis axis = chart3d.getChart3dArea().getAxis(i + 1);
			if (axis != null && limits[i][0] <= limits[i][1])
				axis.setDataLimits(limits[i][0], limits[i][1]);
		}
	}

	private static void widen(double[] limit, double[] values) {
		for (int i = 0; values != null && i < values.length; i++) {
			limit[0] = Math.min(limit[0], values[i]);
			limit[1] = Math.max(limit[1], values[i]);
		}
	}

	public void setChanged(boolean changed, int what) {
		// The changed flag is only ever set here, never cleared.
		if (!changed)
			return;
		// Any what of 2 or more drops the contours, so they are rebuilt from the current data.
		if (what >= 2 && contour != null)
			contour.destroyContours();
		this.changed = true;
		if (chart3d != null)
			chart3d.setChanged(true, what);
	}
}
