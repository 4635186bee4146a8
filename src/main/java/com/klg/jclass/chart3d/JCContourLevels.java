package com.klg.jclass.chart3d;

/**
 * The values at which contour lines are drawn, in ascending order. The levels are
 * worked out from the z range of the contour's elevation data: evenly spaced at a round step
 * (1, 2 or 5 times a power of ten) of about a tenth of the range, strictly inside the range.
 * Level i separates zone i (values below it) from zone i + 1.
 */
public class JCContourLevels extends ParentTrackChange {

	/** Number of steps the data range is divided into for automatic levels. */
	protected static final int AUTO_STEPS = 10;

	protected JCContour contour = null;
	protected double[] levels = null;
	protected boolean auto = true;
	/** The data the automatic levels were worked out for. */
	private transient Chart3dData levelsData = null;

	public JCContourLevels() {
	}

	protected void setContour(JCContour contour) {
		this.contour = contour;
	}

	public double[] getLevels() {
		if (auto) {
			Chart3dData data = (contour == null || contour.getDataView() == null) ? null
				: contour.getDataView().getElevationData();
			// The levels are worked out again only when the data object itself changes. Changing
			// values inside the same data object keeps the old levels.
			if (levels == null || data != levelsData) {
				levels = computeLevels();
				levelsData = data;
			}
		}
		// Never returns null: there are no levels when the contour has no data, the data is not OK
		// or the range is flat.
		return (levels == null) ? new double[0] : levels;
	}

	public int getNumLevels() {
		return getLevels().length;
	}

	/**
	 * The zone of value: the number of levels at or below it, from 0 to getNumLevels().
	 */
	public int getLevelFromValue(double value) {
		double[] l = getLevels();
		int zone = 0;
		while (zone < l.length && l[zone] <= value)
			zone++;
		return zone;
	}

	private double[] computeLevels() {
		if (contour == null || contour.getDataView() == null)
			return new double[0];
		Chart3dData data = contour.getDataView().getElevationData();
		if (data == null || !data.isDataOK())
			return new double[0];
		double min = data.getDataMin();
		double max = data.getDataMax();
		// This also turns away a NaN min or max, not only a flat or reversed range.
		if (!(max > min))
			return new double[0];
		// Example: with step 5, min 3 and max 47 give first = 5 and n = 9, so the levels are 5,
		// 10, ..., 45.
		double step = JCChart3dUtil.niceStep((max - min) / AUTO_STEPS);
		double first = step * JCChart3dUtil.ceil(min / step);
		// When min lies on a step, ceil gives min itself. The levels must stay strictly above min,
		// so move one step up.
		if (first <= min)
			first += step;
		int n = 0;
		// The small tolerance keeps out a level that lands on max apart from rounding.
		while (first + n * step < max - step * 1e-9)
			n++;
		double[] result = new double[n];
		for (int i = 0; i < n; i++)
			result[i] = first + i * step;
		return result;
	}
}
