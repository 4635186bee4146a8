/*
 * Converts between data values and pixel positions on a logarithmic axis, where a pixel is
 * log10(value) * scale + shift and vertical axes count pixels up from the bottom edge. calcParams
 * repeats calcPrecision and fixBounds until the bounds stop changing. It then widens the bounds to
 * whole powers of ten, picks a decade step (logIncrement) whose labels fit, and sets the origin
 * and the axis thickness. calcTransformation derives scale and shift from those bounds, and every
 * conversion depends on them. For polar and radar charts, only the vertical axis is scaled, and it
 * acts as the radius measured out from the chart centre.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

class LogAxisHandler extends AxisHandler
{
//-------------------------------------------------------------------------

    double toData(int pixel)
    {
        // Inverse of toPixel: for example, with scale 100 and shift 0, pixel 200 gives 10^2 = 100.
        if(parent.vertical)
            pixel = parent.getHeight() - pixel;

        return Math.pow(10.0, ((double)pixel - shift) / scale);
    }

    protected JCDataCoord toDataPolar(int x_pixel, int y_pixel)
    {
        double offset;
        double delta_x = x_pixel - parent.polarAxisParams.xCenter;
        double delta_y = y_pixel - parent.polarAxisParams.yCenter;
        
        // Without a radial axis no distance can be turned into a value, so the caller gets null.
        JCAxis paxis = getRadialAxis();
        if(paxis == null)
            return null;
        double logval;
        double deltaDistance = Math.sqrt(delta_x * delta_x + delta_y * delta_y);

        // When reversed, calcTransformation has made scale negative, so deltaDistance/(-scale) is
        // a positive number of decades counted down from log10(max).
        if(paxis.isReversed())
        {
            // radius is 0 based, so substract -max
            //
            logval = JCChartUtil.log10(paxis.max.value) - (deltaDistance/(-scale));
            offset = Double.MAX_VALUE;
        }
        else
        {
            // radius is 0 based, so add min
            //
            logval = (deltaDistance/scale) + JCChartUtil.log10(paxis.min.value);
            offset = Double.MAX_VALUE;
        }
        double radial = Math.pow(10.0, logval);

        // get the theta value
        //
        double theta = calcThetaAngle(delta_x, delta_y);

        return new JCDataCoord(theta, radial);
    }

//-------------------------------------------------------------------------

    int toPixel(double value)
    {
        // Zero and negative values have no logarithm, so they are drawn at the axis minimum.
        if(value <= 0.0)
            value = parent.min.value;
		// Adding 0.5 before flooring rounds to the nearest pixel: with scale 100 and shift 10,
		// value 1000 gives floor(310.5) = 310.
		int pixel = JCChartUtil.ifloor(scale * JCChartUtil.log10(value) + shift + 0.5);

		if (parent.vertical)
			pixel = parent.getHeight() - pixel;
		return (pixel);
    }

//-------------------------------------------------------------------------

    protected Point toPixelPolar(double theta, double radial, boolean otherAxisLogged)
    {
        double logval = radial;
        // On a logged radial axis, the radius becomes decades from the min, or from the max when
        // reversed; a non-positive value or bound puts the point at the centre.
        if(otherAxisLogged)
        {
            JCAxis raxis = parent.vertical ? parent : parent.otherAxis;
            if(raxis.isReversed())
            {
                if(radial > 0.0 && raxis.max.value > 0.0)
                    logval = JCChartUtil.log10(raxis.max.value) - JCChartUtil.log10(radial);
                else
                    logval = 0.0;
            }
            else // not reversed
            {
                if(radial > 0.0 && raxis.min.value > 0.0)
                    logval = JCChartUtil.log10(radial) - JCChartUtil.log10(raxis.min.value);
                else
                    logval = 0.0;
            }
        }

        JCAxis theta_axis = parent.vertical ? parent.otherAxis : parent;
        // Negating theta mirrors the angle when the angular axis is reversed.
        if(theta_axis.isReversed())
            theta *= -1;

        JCDataCoord coord = toScreenLocationPolar(theta, logval, otherAxisLogged);

        double x_edge = coord.getX();	// use the parameters from toScreenLocationPolar

        long ix;
        // Coordinates left of the centre round up, toward the centre; the rest round to nearest.
        // The same rule applies to y below.
        if(x_edge < parent.polarAxisParams.xCenter) ix = (long)Math.ceil(x_edge);
        else                                        ix = Math.round(x_edge);

        double y_edge = coord.getY();	// use the parameters from toScreenLocationPolar
        long iy;
        if(y_edge < parent.polarAxisParams.yCenter) iy = (long)Math.ceil(y_edge);
        else                                        iy = Math.round(y_edge);

        return new Point((int)ix, (int)iy);
    }

//-------------------------------------------------------------------------

    void calcParams()
    {

		/***** polar translation code ****/

		// for polar and radar charts only the vertical (radial) axis is scaled here
		if(parent.isPolar() || parent.isRadar())
		{
			// The angular axis of a polar or radar chart is scaled elsewhere, so only the radial
			// axis continues.
			if(parent.vertical == false)
			{
				return;
			}
		}

		/***** polar translation code end ****/

		double dataMin = parent.dataLimits == null ? 1.0 : parent.dataLimits.min;
		double dataMax = parent.dataLimits == null ? 100.0 : parent.dataLimits.max;
		int    min, max;
		int    min1 = 0, max2 = 0;
		int    annoWidth = 0;
		boolean maxSmaller;
		Dimension size = new Dimension();

		// Each pass recomputes precision from the current bounds; a bound that fixBounds resets
		// changes the data it uses, so the loop runs until fixBounds reports no change.
		do {
			calcPrecision();
		} while (fixBounds());

		// If our min or max is default, set to default data min or max
		min = JCChartUtil.ifloor(JCChartUtil.log10(parent.min.isDefault ? dataMin : parent.min.value));
		max = JCChartUtil.iceil(JCChartUtil.log10(parent.max.isDefault ? dataMax : parent.max.value));

		for (;;) {
			if (parent.vertical) {
				if (parent.origin.isDefault || parent.origin.value <= 0.0) {
					// For bar and area charts with no usable origin, one extra decade is added
					// below so the lowest values still have visible length.
					if (parent.chartType == ChartDataView.BAR
						|| parent.chartType == ChartDataView.STACKING_BAR
						|| parent.chartType == ChartDataView.STACKING_AREA
						|| parent.chartType == ChartDataView.AREA) {
						min--;
					}
				}
				else {
					int origin = JCChartUtil.ifloor(
						JCChartUtil.log10(parent.origin.value));
					// An explicit origin outside a default bound stretches that bound to include
					// it.
					if (origin < min && parent.min.isDefault) {
						min = origin;
					}
					if (origin > max && parent.max.isDefault) {
						max = origin;
					}
				}
			}
			else {
				if (!parent.origin.isDefault && parent.origin.value > 0.0) {
					int origin = JCChartUtil.ifloor(
							JCChartUtil.log10(parent.origin.value));
					if (origin < min && parent.min.isDefault) {
						min = origin;
					}
					if (origin > max && parent.max.isDefault) {
						max = origin;
					}
				}
			}
			int i;
			// Decade steps from 1 to 5 are tried, and the smallest one whose labels fit wins.
			for (i = 1; i <= 5; i++) {
				min1 = min;
				max2 = max;
				maxSmaller = JCChartUtil.abs(max2) > JCChartUtil.abs(min1);
				// widen the range alternately at either end until it divides evenly by the increment
				while ((max2 - min1) % i != 0) {
					if (maxSmaller) {
						max2++;
					}
					else {
						min1--;
					}
					maxSmaller = !maxSmaller;
				}

				getAnnoExtent(size, max2, parent.getPrecision());
				getAnnoExtent(size, min1, parent.getPrecision());

				if (parent.vertical) {
					if (parent.annotationRotation == JCAxis.ROTATE_NONE) {
						// The label's extent along the axis is padded, to twice the height or one
						// and a half times the width, so neighbouring labels keep a gap.
						annoWidth = size.height * 2;
					}
					else {
						annoWidth = size.width + size.width / 2;
					}
				}
				else {
					if (parent.annotationRotation == JCAxis.ROTATE_NONE) {
						annoWidth = size.width + size.width / 2;
					}
					else {
						annoWidth = size.height * 2;
					}
				}
				// If annotation extent is less than pixel pr data unit, then it fits
				if (((max2 - min1) / i) * annoWidth < (parent.isPolar() || parent.isRadar() ? (int)Math.round(parent.polarAxisParams.radius) : parent.pixelLength())) {
					parent.logIncrement = i;
					break;
				}
			}
			// The loop runs to i = 6 only when no step fits; then one step covers the whole range,
			// and it is at least 1 so a zero span still has a step.
			if (i > 5) {
				// nothing fits: one increment spanning the whole range
				min1 = min;
				max2 = max;
				parent.logIncrement = Math.max(max2 - min1, 1);
			}
			// Only default bounds are rewritten, as powers of ten; bounds the user set stay as
			// given.
			if (parent.min.isDefault) {
				parent.min.value = JCChartUtil.pow10(min1);
			}
			if (parent.max.isDefault) {
				parent.max.value = JCChartUtil.pow10(max2);
			}

			break;
		}

		if (parent.vertical
			&& (parent.chartType == ChartDataView.POLAR
				|| parent.chartType == ChartDataView.RADAR
				|| parent.chartType == ChartDataView.AREA_RADAR)) {
			// On polar and radar charts the radial origin is put at the max bound.
			parent.origin.value = parent.max.value;
		}
		else if (parent.origin.isDefault || parent.origin.value <= 0.0) {
			// Placement 2 puts the origin at the max; placements 0, 1 and 3 put it at the min.
			switch (parent.originPlacement.value) {
				case 0 :
				case 1 :
				case 3 :
					parent.origin.value = parent.min.value;
					break;
				case 2 :
					parent.origin.value = parent.max.value;
					break;
			}
		}

		if (parent.vertical) {
			// A vertical axis needs a width that fits the padded labels plus half a tick; a
			// horizontal axis sizes its height the same way.
			parent.setSize(
				annoWidth + 1 + (parent.tickLength / 2),
				parent.getHeight());
		}
		else {
			parent.setSize(parent.getWidth(),
						   size.height + 1 + (parent.tickLength / 2));
		}
    }

//-------------------------------------------------------------------------

    void calcPrecision()
    {
		double p, temp;

		if (parent.precision.isDefault) {
			if (parent.annotationMethod != JCAxis.TIME_LABELS && parent.dataLimits != null) {
				p = JCChartUtil.log10(parent.min.isDefault
									  ? parent.dataLimits.min
									  : parent.min.value);
				// log10 of zero is negative infinity, which is treated as decade 0.
				if (p == Double.NEGATIVE_INFINITY) {
					p = 0;
				}
				temp = JCChartUtil.log10(parent.max.isDefault
										 ? parent.dataLimits.max
										 : parent.max.value);
				if (temp == Double.NEGATIVE_INFINITY) {
					temp = 0;
				}
				// If the span is empty or inverted, precision comes from the magnitude of the max
				// exponent alone; otherwise it comes from the number of decades spanned.
				if (temp <= p) {
					parent.precision.value = JCChartUtil.nicePrecision(Math.abs(temp));
				}
				else {
					parent.precision.value = JCChartUtil.nicePrecision(temp - p);
				}
			}
			else {
				parent.precision.value = 0;
			}
		}

		// Whatever was chosen, the precision is kept within plus or minus getMaxPrecision.
		int t5 = JCChartUtil.clamp(parent.getPrecision(),
								   -parent.getMaxPrecision(),
								   parent.getMaxPrecision());

		parent.setPrecisionInternal( t5);

    }

//-------------------------------------------------------------------------

    void calcTransformation()
    {
		// The radial axis of a polar or radar chart spans the radius instead of the component
		// length.
		double size = parent.isPolarRadar() && parent.vertical ? (int)Math.rint(parent.polarAxisParams.radius) : parent.pixelLength();
		double start = parent.pixelStart();
		double min = JCChartUtil.log10(parent.min.value);
		double max = JCChartUtil.log10(parent.max.value);
		double errorTerm = JCChartUtil.calcError(parent.getPrecision());

		if (parent.reversed) {
			// A negative size makes pixels decrease as values grow, and the shift below then
			// anchors max, instead of min, at start.
			size = -size;
		}
		// When the logged bounds are equal within the precision error, scale would divide by zero,
		// so an identity transform is used instead.
		if (Math.abs(max - min)	< errorTerm) {
			// Special case for min == max.
			scale = 1;
			shift = 0;
			return;
		}

		// For example, min 1 and max 1000 give logs 0 and 3; with size 300 and start 20, scale is
		// 100 and shift is 20, so value 10 maps to 120.
		scale = size / (max - min);
		if (size < 0.0f)
			shift = start - max * scale;
		else
			shift = start - min * scale;
    }

//-------------------------------------------------------------------------

	boolean fixBounds()
	{
		boolean changed = super.fixBounds();

		// A non-positive explicit bound has no logarithm, so it is reported and reset to default.
		// Returning true makes calcParams run its loop again.
		if (!parent.max.isDefault && parent.max.value <= 0.0) {
			String msg = JCChartBundle.string("com.klg.jclass.chart.Key104") +
					JCChartBundle.string("com.klg.jclass.chart.Key130");
			ErrorDialog.raise( parent, msg );
			parent.max.isDefault = true;
			changed = true;
		}

		if (!parent.min.isDefault && parent.min.value <= 0.0) {
			String msg = JCChartBundle.string("com.klg.jclass.chart.Key106") +
					JCChartBundle.string("com.klg.jclass.chart.Key132");
			ErrorDialog.raise( parent, msg );
			parent.min.isDefault = true;
			changed = true;
		}

		// An explicit max whose logarithm is not above the min's gives a zero or negative span, so
		// the max is reset to default.
		if (!parent.min.isDefault && !parent.max.isDefault &&
				(JCChartUtil.log10(parent.max.value) -
				 JCChartUtil.log10(parent.min.value)) < Double.MIN_VALUE) {
			String msg = JCChartBundle.string("com.klg.jclass.chart.Key7") +
					JCChartBundle.string("com.klg.jclass.chart.Key130");
			ErrorDialog.raise( parent, msg );
			parent.max.isDefault = true;
			changed = true;
		}

		return changed;
	}

//-------------------------------------------------------------------------

    void drawTicks(Graphics g)
    {
		// With non-value annotation and default tick spacing, the base class ticks are used;
		// otherwise minor ticks are drawn at 1 through 9 times each power of ten.
		if (parent.annotationMethod != JCAxis.VALUE &&
			parent.tickSpacing.isDefault) {
			super.drawTicks(g);
			return;
		}
		int axis = parent.linePosition();
		double min2;
		double max = parent.max.value;
		// Fallback bounds keep the decade loop defined when the bounds are not positive.
		if (max <= 0.0) {
			max = 1.0;
			min2 = 0.1;
		}
		else if (parent.min.value > 0.0) {
			min2 = parent.min.value;
		}
		else {
			min2 = max / 10.0f;
		}
		int intMin = JCChartUtil.ifloor(JCChartUtil.log10(min2));
		int intMax = JCChartUtil.iceil(JCChartUtil.log10(max));
		for (int i = intMin; i <= intMax; i++) {
			double d = JCChartUtil.pow10(i);
			for (int j = 1; j < 10; j++) {
				double d2 = d * j;
				// For example, with bounds 1..100 this draws 1 to 9, 10 to 90, and 100, skipping
				// 200 to 900.
				if (d2 < parent.min.value || d2 > parent.max.value) {
					continue;
				}
				drawTickMark(g, d2, axis);
			}
		}
    }

//-------------------------------------------------------------------------

    String format(double value, int prec)
    {
		// Log annotations are passed an exponent, so the value is cast to int and the precision is
		// not used.
		return JCChartUtil.logFormat((int)value);
    }

//-------------------------------------------------------------------------

    double range()
    {
		// The number of whole decades the bounds touch: bounds of 2 and 500 give ceil(2.7) -
		// floor(0.3) = 3 - 0 = 3.
		int min = JCChartUtil.ifloor(JCChartUtil.log10(parent.min.value));
		int max = JCChartUtil.iceil(JCChartUtil.log10(parent.max.value));
		return max - min;            
    }

//-------------------------------------------------------------------------

	void translate(double amount)
	{
		// Panning works in decades, so both bounds are multiplied by the same factor: an amount of
		// 1 turns 10..100 into 100..1000. Reversal flips the direction.
		double min = JCChartUtil.log10(parent.min.value);
		double max = JCChartUtil.log10(parent.max.value);
		if (parent.reversed) amount = -amount;
		parent.min.value = Math.pow(10.0, min + amount);
		parent.max.value = Math.pow(10.0, max + amount);
	}

}
