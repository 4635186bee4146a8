/*
 * Maps values between data coordinates and pixels for a continuous axis, in both Cartesian and
 * polar or radar layouts. It also works out the axis bounds, precision, origin and the tick,
 * number and grid spacing. calcParams writes the default bounds and spacing into the parent axis.
 * calcTransformation turns those bounds and the axis pixel extent into the shared scale and shift
 * fields. toPixel, toScreenLocation and toData all read scale and shift, so their results match
 * the latest bounds only after calcParams and then calcTransformation have run.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * This is the handler class for Continuous chart types which use Axes.
 *
 */

class LinearAxisHandler extends AxisHandler {

    /**
     * Map a pixel to data coordinates
     */
    double toData (int p) {
        // Vertical axes count pixels up from the bottom, so p is first mirrored against the
        // component height before shift and scale are undone; e.g. a horizontal axis with scale 2
        // and shift 10 maps p 30 to (30 - 10) / 2 = 10.
        if (parent.vertical)
            return (parent.getHeight() - p - shift) / scale;
        else
            return (p - shift) / scale;
    }

    /**
     * Convert screen coordinates to data coords for polar chart
     */
    protected JCDataCoord toDataPolar(int x, int y) {
        // Returns null when there is no radial axis. The pixel distance from the polar centre
        // becomes the radius value and the direction becomes the angle.
        JCDataCoord result = null;
            // transform to center of the polar
            double pX = x - parent.polarAxisParams.xCenter;
            double pY = y - parent.polarAxisParams.yCenter;
            JCAxis rAxis = getRadialAxis();
            double rValue = 0.0;
            double zero = 0.0D;
            if ( rAxis == null )
                return result;

            double valueTheta = Double.MAX_VALUE;
            double valueR = Math.sqrt(pX * pX + pY * pY);

            // On a reversed radial axis the expression equals max + valueR / scale, measured from
            // the maximum instead of the minimum. Otherwise a distance of 50 pixels with scale 2
            // and minimum 0 gives r = 25.
            if ( rAxis.isReversed() ) {
                zero = rAxis.max.value;
                rValue = zero - valueR/ -scale;
            } else
                rValue = rAxis.min.value + valueR/scale;

            // pX & pY are relative to the center of the polar; convert them
            // to (theta, r), where theta is bound by 2Pi
            valueTheta = calcThetaAngle( pX, pY );

            result = new JCDataCoord(valueTheta, rValue);
            return result;
    }

    /**
     * Map a data coordinate to a pixel (double version for Canvas)
     */
    protected double toScreenLocation(double value) {
        // Unrounded and not flipped for vertical axes; toPixel adds both.
        return scale * value + shift;
    }

    /**
     * Map a data coordinate to a pixel
     */
    int toPixel(double value) {
        // Add 0.5 before coerce to integer so as to achieve rounding
        // effect.
        double location = toScreenLocation(value) + 0.5;
        // An int cast truncates toward zero, so negative locations use floor to keep the +0.5
        // rounding right: -2.3 becomes -1.8, which floor turns into -2, while a cast would give
        // -1.
        int pixel;

        if ( location >= 0 )
            pixel = (int)location;
        else
            pixel = (int) Math.floor(location);
        // Vertical pixels are mirrored so that larger values appear higher on screen.
        if (parent.vertical)
            return parent.getHeight() - pixel;
        else
            return pixel;
    }
    


    /**
     * Converts a radius value into its distance from the start of the value axis, which is this
     * axis when vertical and the other axis otherwise. When the data minimum is negative, the axis
     * minimum is negated before subtracting: with min -5, value 8 gives 8 - 5 = 3.
     */
    private double polarSubtractMinimum( double value ) {
        double result;
        JCAxis targetAxis = parent.vertical? parent : parent.otherAxis;
        if ( targetAxis.isReversed() )
            result = targetAxis.max.value - value;
        else {
            boolean negStacking = targetAxis.dataLimits.min < 0;
            double axisMin = negStacking ? -targetAxis.min.value : targetAxis.min.value;
            result = value - axisMin;
        }
        return result;
    }

    /**
     * Same as the polar case but always subtracts the plain axis minimum, or measures from the
     * maximum when reversed.
     */
    private double radarSubtractMinimum( double value ) {
        double result;
        JCAxis targetAxis = parent.vertical? parent : parent.otherAxis;
        if ( targetAxis.isReversed() )
            result = targetAxis.max.value - value;
        else
            result = value - targetAxis.min.value;

        return result;
    }

    /**
     * When isRAdius is set, valueY is a radius and is first made relative to the axis start. A
     * reversed angle axis negates the angle so that it runs the other way round.
     */
    protected Point toPixelPolar(double valueX, double valueY, boolean isRAdius) {
        int pixelX, pixelY;

        if ( isRAdius ) {
            if ( parent.isPolar() )
                valueY = polarSubtractMinimum( valueY );
            else
                valueY = radarSubtractMinimum( valueY );
        }

        JCAxis targetAxis = parent.vertical? parent.otherAxis : parent;
        if ( targetAxis.isReversed() ) {
            valueX *= -1.0;
        }
        JCDataCoord coords = toScreenLocationPolar( valueX, valueY, isRAdius );
        // There is a difference between converting polar coords to pixels and
        // converting them to double values.  The difference is that when converting
        // to double values, the double values are always slightly inside the actual values.
        // When converting to pixels, rounding must be performed so that the pixel is
        // within the 4 sides of the polar chart.  But the standard rounding method won't
        // always do.  So we have to do round up or down here depending on the location
        // of the point relative to the center of polar.
        double coordX = coords.getX();
        // E.g. with the centre at 100, x 99.4 rounds up to 100 via ceil while x 100.6 rounds to
        // 101, so points on either side are not pushed outward.
        if ( coordX < parent.polarAxisParams.xCenter )
            pixelX = (int)Math.ceil(coordX);
        else
            pixelX = (int)(Math.round(coordX));

        double coordY = coords.getY();
        if ( coordY < parent.polarAxisParams.yCenter )
            pixelY = (int)Math.ceil(coordY);
        else
            pixelY = (int)(Math.round(coordY));

        return new Point(pixelX, pixelY);
    }

    /**
     * Derives default bounds, precision, origin and spacing and stores them in the parent; members
     * the user set keep their values, except the polar angle axis spacing, which is always
     * recomputed.
     */
    void calcParams()
    {
        boolean bar       = (parent.chartType == ChartDataView.BAR || parent.chartType == ChartDataView.STACKING_BAR);
        boolean hilo      = (parent.chartType == ChartDataView.HILO || parent.chartType == ChartDataView.HILO_OPEN_CLOSE);
        boolean candle    = parent.chartType == ChartDataView.CANDLE;
        boolean polar     = parent.chartType == ChartDataView.POLAR;
        boolean polarLike = (parent.chartType == ChartDataView.POLAR || parent.chartType == ChartDataView.RADAR
                             || parent.chartType == ChartDataView.AREA_RADAR);

        // Without data limits the axis falls back to a 0..100 range.
        double min  = (parent.dataLimits == null ? 0   : parent.dataLimits.min);
        double max  = (parent.dataLimits == null ? 100 : parent.dataLimits.max);
        double min0 = min;
        double max0 = max; 
        double stackedMax = Double.MAX_VALUE;
        // For the polar radial axis stackedMax becomes the largest magnitude in the data, e.g.
        // data -30..20 gives 30, unless the axis is reversed.
        if (polar && parent.vertical) {
            if ( parent.isReversed() == true )
                stackedMax = parent.dataLimits == null ? 100
                                           : parent.dataLimits.max;
            else {
                // Use the max abs value rather than the actual max of
                // the stacked data.
                stackedMax = Math.max( Math.abs(min), Math.abs(max));
            }
        }
        if (polar && parent.vertical)
        {
            // A non-reversed polar radius never starts below zero.
            if ( parent.isReversed() == false && min < 0 )
                min = 0;
            max = stackedMax;
        }
        else if (polarLike && !parent.vertical) {
            // The angle axis spans a full turn, 2π radians expressed in the chart's angle unit.
            min = 0;
            max = JCChartUtil.convertAngle(JCChartArea.RADIANS,
                                           parent.chartArea.getAngleUnit(),
                                           2 * Math.PI);
        }

        if ( polar && parent.vertical ) {
            if ( max < 0 && parent.isReversed() == false ) {
                double tmp;
                tmp = min;
                min = Math.abs(max);
                max = Math.abs(tmp);
            } else if ( max >= 0 && parent.isReversed() == false ) {
                if ( Math.abs(min) > max )
                    max = Math.abs(min);
                min = ( min < 0 ) ? 0 : min;
            }
        }

        int    precision;
        double spacing   = 1.0;
        double origin;

        double min_dat = min;
        double max_dat = max;
        double ny_dat  = 1.0, ty_dat = 1.0;

        // Seeded from the current spacing; the loop below replaces these when the spacing is
        // default.
        ny_dat = parent.numSpacing.value;
        ty_dat = parent.tickSpacing.value;

        // The angle axis of any polar-like chart is forced to a full turn. Radial axis bounds are
        // only widened to cover the data, and any bound changed here is marked as default again.
        if (polarLike)
            if ( !parent.vertical ) {
                parent.min.value = 0;
                parent.setMinIsDefault(true);
                parent.max.value = JCChartUtil.convertAngle(JCChartArea.RADIANS,
                                                parent.chartArea.getAngleUnit(),
                                                2 * Math.PI);
                parent.setMaxIsDefault(true);
            } else {
                if (polar && parent.vertical) {
                    // A negative minimum on a non-reversed polar radius is reset to 0. A minimum
                    // above the data minimum is lowered to it, or to 0 when the data goes
                    // negative.
                    if (parent.min.value < 0.0 && parent.isReversed()==false) {
                        parent.min.value = 0;
                        parent.setMinIsDefault(true);
                    }
                    else if (parent.min.value > min0) {
                        parent.min.value = (min0 < 0 && parent.isReversed()==false) ? 0 : min0;
                        parent.setMinIsDefault(true);
                    }
                    else {
                        if (min0 < 0 && max0 < 0 && parent.isReversed()==false) {
                            parent.min.value = 0;
                            parent.setMinIsDefault(true);
                        }
                    }
                    if (parent.max.value < stackedMax) {
                        parent.max.value = stackedMax;
                        parent.setMaxIsDefault(true);
                    }
                } else {
                    // Radar radial axes just widen the current bounds to the raw data limits.
                    if (parent.min.value > min0) {
                        parent.min.value = min0;
                        parent.setMinIsDefault(true);
                    }
                    if (parent.max.value < max0) {
                        parent.max.value = max0;
                        parent.setMaxIsDefault(true);
                    }
                }
            }

        // Repeat the precision calculation as long as the bounds get modified
        while( true )
        {
            // fixBounds reports whether it changed the bounds, and a changed range can need a
            // different precision, so both steps are repeated until the bounds settle.
            calcPrecision();
            if( !fixBounds() )
                break;
        }

        // Round the bounds to the axis precision and make sure max > min
        precision = parent.getPrecision ();
        // Rounding can collapse the range. If so, it is widened by 10^-precision on the default
        // side, with a coarser step on each pass: with precision 0 and min = max = 5, tempMax
        // becomes 6.
        double tempMin = JCChartUtil.precFloor(precision, min);
        double tempMax = JCChartUtil.precCeil (precision, max);
        if( tempMax <= tempMin )
        {
            int newPrecision = parent.getPrecision();
            // If max is default, increase tempMax; otherwise decrease tempMin
            if( parent.max.isDefault )
            {
                do
                {
                    tempMax = tempMin + JCChartUtil.pow10( -newPrecision );
                    newPrecision--;
                }
                while( tempMax <= tempMin );
            }
            else
            {
                do
                {
                    tempMin = tempMax - JCChartUtil.pow10( -newPrecision );
                    newPrecision--;
                }
                while( tempMax <= tempMin );
            }
        }
        // User-set bounds override the rounded ones.
        min = parent.min.isDefault ? tempMin : parent.min.value;
        max = parent.max.isDefault ? tempMax : parent.max.value;

        origin = calcOrigin(min, max);

        // tmp_min and tmp_max hold default bounds widened to include the origin; later steps use
        // them as the limits the snapped bounds must still cover.
        double tmp_min = parent.min.isDefault ? JCChartUtil.min(min, origin) : min;
        double tmp_max = parent.max.isDefault ? JCChartUtil.max(max, origin) : max;
        boolean adjusted = false;
        double diff, error;
        // Cannot change precison in this loop because changes could cause
        // differences in tick values and therefore loss of accuracy
        // ex.  0, 0.1667, 0.3333, ... 1.0000 ==> 0, 0.17, 0.33, ... 1.00

        int tPrecision = 0;
        // At most two passes. Precision stays fixed throughout so tick values remain consistent.
        int numRetries = 2;
        for( int i=0; i<numRetries && !adjusted; i++ )
        {
            tPrecision = parent.getPrecision ();
            min = JCChartUtil.precFloor(tPrecision, min);
            max = JCChartUtil.precCeil (tPrecision, max);
            double minX = parent.min.isDefault ? min : parent.min.value;
            double maxX = parent.max.isDefault ? max: parent.max.value;
            double limitMin = parent.min.isDefault ? JCChartUtil.min(min, origin) : minX;
            double limitMax = parent.max.isDefault ? JCChartUtil.max(max, origin) : maxX;
            min = limitMin;
            max = limitMax;

            // The tolerance is half a unit of the digit past the precision: precision 2 gives
            // 0.0005.
            error = 0.5*JCChartUtil.pow10(-parent.getPrecision ()-1);
            ny_dat = parent.numSpacing.value;
            ty_dat = parent.tickSpacing.value;

            // Returns the label extent in pixels and, for Cartesian axes, resizes the axis
            // component.
            int ny = calcMaxAnnoSize(min, max);

            // Spacing is computed automatically when neither spacing was set, and always for the
            // polar angle axis.
            if ((parent.numSpacing.isDefault &&
                parent.tickSpacing.isDefault ) ||
                ( polar && !parent.vertical ) ) {
                // For a radial axis, ny becomes how many labels of size ny plus a 2 pixel gap fit
                // along the radius, or along its horizontal span sin(angle) × radius. E.g. radius
                // 200 and labels 18 pixels wide give 200 / 20 = 10.
                if (polarLike && parent.vertical)
                {
                    int nyF = 0;
                    if ( useAnnoWidthForRAxisTickCalculation() ) {
                        nyF = ny == 0 ? 0 : (int)parent.polarAxisParams.radius / (ny+2);
                    } else {
                        double xSegment = Math.sin(JCChartUtil.boundAngle(JCChartArea.RADIANS,
                                        parent.polarAxisParams.rAxisAngle
                                        + parent.polarAxisParams.originBase))
                                        * parent.polarAxisParams.radius;
                        nyF = ny == 0 ? 0 : (int) Math.abs(xSegment) / (ny+2);
                    }
                    ny = nyF;
                }
                else if ( polar ) {
                    // Allows one angle label per 40 pixels of circumference: radius 100 gives 2 ×
                    // 100 × π / 40 ≈ 15.7, truncated to 15.
                    ny = parent.polarAxisParams.radius > 0 ? (int)(2 * parent.polarAxisParams.radius * Math.PI / 40 ) : 0;

                } else
                    ny = ny == 0 ? 0 : parent.pixelLength() / (ny+2);

                diff = JCChartUtil.abs(limitMax - limitMin);
                // With no room for labels, both spacings fall back to 1.
                if (ny <= 0) {
                    ny_dat = ty_dat = spacing;
                } else if ( polar && !parent.vertical ) {
                    if ( parent.chartArea.getAngleUnit() == JCChartArea.RADIANS ) {
                        // In radians the number of divisions is reduced until it divides 32,
                        // so the angle ticks fall evenly around the circle.
                        while ( (32 % ny) != 0 && ny > 1 )
                            ny--;
                    }

                    // Each label division holds four ticks. In non-radian units ny is lowered
                    // until the tick step is a whole number that divides the range and is a
                    // multiple of 5 or 10. In degrees with ny 15: 360 / 60 = 6 fails, ny 10 gives
                    // 9 which fails, and ny 9 gives 10, which passes.
                    ty_dat = diff / (4 * ny);
                    int ty_int = (int) ty_dat;
                    if ( parent.chartArea.getAngleUnit() != JCChartArea.RADIANS ) {
                        while ((ty_dat - ty_int != 0 || diff % ty_dat != 0)
                            || ( ty_int % 5 != 0 && ty_int % 10 != 0 )) {
                            if ( ny <= 1 )
                                break;
                            ny--;
                            ty_dat = diff / (4 * ny);
                            ty_int = (int) ty_dat;
                        }
                    }
                    // Labels fall every 1, 2, 3 or 4 ticks depending on how ny divides. With ny 9,
                    // which is odd and divisible by 3, labels fall every 3 ticks: 30 degrees
                    // against 10 degree ticks.
                    int tick_mulit = 1;
                    if ( ny < 4 )
                        tick_mulit = 1;
                    else if ( (ny % 2) != 1 ) {
                        if ( ny > 4 && (ny % 4) == 0 )
                            tick_mulit = 4;
                        else
                            tick_mulit = 2;
                    } else {
                        if ( (ny % 3) == 0 )
                            tick_mulit = 3;
                        else
                            tick_mulit = 1;
                    }
                    ny_dat = tick_mulit * ty_dat;
                } else {
                    // calcTik rounds the raw per-label step; its x holds the tick spacing and its
                    // y the number spacing.
                    DoubleCoord calcNums = JCChartUtil.calcTik(diff / ny, parent.getPrecision ());
                    ty_dat = calcNums.x;
                    ny_dat = calcNums.y;
                }
            }
            else if (parent.tickSpacing.isDefault) {
                // When only the number spacing was set, ticks fall halfway between numbers. When
                // only the tick spacing was set, numbers fall on every second tick.
                ny_dat = JCChartUtil.precCorrect(parent.getPrecision (), ny_dat);
                ty_dat = parent.numSpacing.value/2;
            } else if (parent.numSpacing.isDefault) {
                ny_dat = JCChartUtil.precCorrect(parent.getPrecision (), 2 * ty_dat);
            }

            // Both bounds are snapped to origin plus a multiple of the number spacing, with exact
            // multiples kept. With origin 0 and step 5, min 3 gives order 0.6 and min floor(-0.4)
            // × 5 = -5, and max 12 gives floor(3.4) × 5 = 15.
            if (ny_dat != 0) {
                double order = (min - origin)/ny_dat;
                if (order != Math.floor(order))
                    min = origin + Math.floor(order - 1) * ny_dat;
                else
                    min = origin + Math.floor(order) * ny_dat;
                order = (max - origin)/ny_dat;
                if (order != Math.floor(order))
                    max = origin + Math.floor(order + 1) * ny_dat;
                else
                    max = origin + Math.floor(order) * ny_dat;
                // A span smaller than the tolerance is widened by one step, or by 1 when the step
                // is zero.
                if (JCChartUtil.abs(max - min) < error)
                    max = min + ny_dat;
            }
            else {
                if (JCChartUtil.abs(max - min) < error)
                    max = min + 1;
            }
    
            // If snapping moved a bound, each bound is pulled back one step when it would still
            // cover tmp_min or tmp_max. adjusted ends true, stopping the loop, only when both
            // could be pulled back. In the example above with tmp range 0..12, max stays 15
            // because 10 < 12, and min moves to 0.
            if ( JCChartUtil.abs(min - limitMin) > error ||
                 JCChartUtil.abs(max - limitMax) > error ) {
                // Modify the ticks accordingly so that they don't exceed the axis limits
                adjusted = true;
    
                if (max - ny_dat >= tmp_max)
                    max -= ny_dat;
                else
                    adjusted = false;
    
                if (min + ny_dat <= tmp_min)
                    min += ny_dat;
                else
                    adjusted = false;
            }
        }


        // Axes on the angle side and axes using TIME_LABELS keep the raw data limits instead of
        // tick-snapped bounds. If those limits are empty, they are widened by growing powers of
        // ten: 1, 10 and so on.
        if ((!parent.vertical  &&
           (parent.annotationMethod == JCAxis.TIME_LABELS ||
           polarLike ))) {
             max = max_dat;
             min = min_dat;

             // Each pass also moves min down by the same amount: min = max = 5 gives max 6 and min
             // 4 on the first pass.
             if ( max <= min) {
                 int i=0;
                 do {
                     double temp_max = min + JCChartUtil.pow10(i);
                     min = min - (temp_max - min);
                     max = temp_max;
                     i++;
                 }while ( max <= min);
             }
             tmp_min = min;
             tmp_max = max;
        }

        // Bar, hi-lo and candle data, and POINT_LABELS, are padded by half a step on each default
        // side so the end items are not clipped. For example, step 1 and data 0..4 give -0.5..4.5.
        if (parent.dataLimits != null
            && (parent.annotationMethod == JCAxis.POINT_LABELS
                || parent.isPrimary && (bar || hilo || candle))) {
            min = min_dat;
            max = max_dat;
            if (parent.min.isDefault)
                min -= (0.5*parent.step);
            if (parent.max.isDefault)
                max += (0.5*parent.step);
            // The clamp keeps the padded bounds from ever falling inside the data limits, even
            // when a bound was user-set.
            min = tmp_min = JCChartUtil.min(min_dat, min);
            max = tmp_max = JCChartUtil.max(max_dat, max);
        }

        // Visible axes take the tick-snapped bounds. Hidden ones take the limits covering data and
        // origin.
        if (parent.visible) {
             if (parent.min.isDefault)
                 parent.min.value = min;
             if (parent.max.isDefault)
                 parent.max.value = max;
        }
        else {
             if (parent.min.isDefault)
                 parent.min.value = tmp_min;
             if (parent.max.isDefault)
                 parent.max.value = tmp_max;
        }

        // The origin is recomputed against the final bounds.
        origin = calcOrigin(parent.min.value, parent.max.value);
        if (parent.origin.isDefault) {
            parent.origin.value = origin;
        }
        // The polar angle axis gets the computed spacing even if the user set one.
        if (parent.tickSpacing.isDefault || (polar && !parent.vertical))
            parent.tickSpacing.value = ty_dat;
        if (parent.numSpacing.isDefault || (polar && !parent.vertical))
            parent.numSpacing.value = ny_dat;
        // A default grid spacing follows the number spacing.
        if (parent.gridSpacing.isDefault)
            parent.gridSpacing.value = parent.numSpacing.value;
    }


    /**
     * Computes scale as pixels per data unit and shift so that min lands on the axis start. E.g.
     * 400 pixels from 50 with bounds 0..100 give scale 4 and shift 50, so 25 maps to 150. When
     * reversed, scale is -4 and shift 450, so 100 maps to 50.
     */
    void calcTransformation ()
    {
        // Clamping to at least one pixel keeps the scale from being zero on an unsized axis.
        int tx   = Math.max(parent.pixelLength(), 1);
        int tx_start = parent.pixelStart();


        double minx = parent.min.value;
        double maxx = parent.max.value;


        double range = JCChartUtil.calcError( parent.getPrecision ());

        if (parent.reversed)
            tx = -tx;

        // A range too small to divide by falls back to an identity mapping.
        if (Math.abs(maxx - minx) < Math.min(1e-8, range ))
        {
            scale = 1;
            shift = 0;
        }
        else if ( tx < 0 )
        {
            scale = (tx)/(maxx-minx);
            shift  = tx_start - maxx*scale;
        }
        else
        {
            scale = (tx)/(maxx-minx);
            shift  = tx_start - minx*scale;
        }
    }

    boolean fixBounds() {
        return (super.fixBounds());
    }

    /**
     * Draws its own ticks only for VALUE annotation or a user-set tick spacing. A spacing at or
     * below the rounding tolerance draws nothing, since such a step would barely advance the loop.
     * The upper limit is max plus the tolerance so a last tick landing just past max through
     * rounding is still drawn.
     */
    void drawTicks (Graphics g) {
        if (parent.annotationMethod == JCAxis.VALUE ||
            !parent.tickSpacing.isDefault) {
            double range = JCChartUtil.calcError( parent.getPrecision ());
            if (parent.tickSpacing.value <= range)
                return;
            int position = parent.linePosition ();
            double space = JCChartUtil.abs(parent.tickSpacing.value);
            if (space < range)
                space = 2 * range; // handle rounding errors
            double first = parent.firstInc (space);
            for (double d = first; d <= parent.max.value + range; d += space)
                drawTickMark (g, d, position);
        }
        else
            super.drawTicks (g);
    }

    String format( double value, int prec ) {
        return JCChartUtil.format(value,prec);
    }


    /**
     *    Calculate the number of digits of precision needed to differentiate
     * between the tick marks, if necessary.
     * @see AxisHandler#calcPrecision
     */
    void calcPrecision() {

        // A default precision comes from the user number spacing if set, else from the bound span;
        // if the span is not positive, it comes from max alone. TIME_LABELS axes and axes without
        // data get 0.
        if (parent.precision.isDefault) {
            if (parent.annotationMethod != JCAxis.TIME_LABELS && parent.dataLimits != null )
            {
                if( !parent.numSpacing.isDefault ) {
                    // For the case of numSpacing User set directly.
                    // Because we need to display the ticks user set directly even
                    // when it exceeds the data limits.
                    parent.precision.value = JCChartUtil.tickBasedPrecision( parent.numSpacing.value );
                } else {
                    double min0 = parent.min.isDefault ? parent.dataLimits.min : parent.min.value;
                    double max0 = parent.max.isDefault ? parent.dataLimits.max : parent.max.value;
                    if( max0 <= min0 ) {
                        parent.precision.value = JCChartUtil.nicePrecision( max0 );
                    } else {
                        parent.precision.value = JCChartUtil.nicePrecision( max0 - min0 );
                    }
                }
            } else {
                parent.precision.value = 0;
            }
        }
        int finalPrecision;
        // The result, user-set or not, is clamped to ±getMaxPrecision.
        finalPrecision = JCChartUtil.clamp( parent.getPrecision (),
                                               -parent.getMaxPrecision (),
                                               parent.getMaxPrecision () );
        parent.setPrecisionInternal( finalPrecision );
    }

    double range() {
        return parent.max.value - parent.min.value;
    }

    /**
     * A shift is negated on a reversed axis, so that the same d moves the view the same way on
     * screen.
     */
    void translate (double d) {
        if (parent.reversed)
            d = -d;
        parent.min.value += d;
        parent.max.value += d;
    }


    /**
     * Placement 0 puts the origin at zero when zero lies within min..max and otherwise at min, so
     * 5..20 gives 5; 1 gives min, 2 gives max and 3 gives zero. Any other code leaves 0, and a
     * user-set origin is returned unchanged.
     */
    private double calcOrigin(double min, double max)
    {
        double origin = 0.0;
        if (parent.origin.isDefault) {
            switch (parent.originPlacement.value) {
                case 0:
                    if (min <= 0 && max >= 0)
                        origin = 0;
                    else
                        origin = min;
                    break;
                case 1:
                    origin = min;
                    break;
                case 2:
                    origin = max;
                    break;
                case 3:
                    origin = 0;
                break;
            }
        }
        else
            origin = parent.origin.value;
        return origin;
    }

    /**
     * True when the radial axis angle ratio lies within 0.05 of 0, 0.5 or 1. In that case label
     * width, rather than height, limits how many labels fit along it.
     */
    private boolean useAnnoWidthForRAxisTickCalculation() {
        double ratio = JCChartUtil.getAngleRatio(JCChartArea.RADIANS, parent.polarAxisParams.rAxisAngle,
            parent.polarAxisParams.originBase, false);

        return ratio < 0.05 || ratio > 0.95 || (ratio > 0.45 && ratio < 0.55);
    }

    /**
     * Measures the labels for both bounds into one Dimension. Polar and radar axes return its
     * width or height as chosen above. Other axes also resize themselves to hold the labels plus
     * half the tick length and one pixel, then return the extent along the axis.
     */
    private int calcMaxAnnoSize(double min, double max) {
        int ny = -1;
        int ladjust;
        Dimension da = new Dimension ();

        getAnnoExtent (da, max, parent.getPrecision ());
        getAnnoExtent (da, min, parent.getPrecision ());

        if (parent.isPolar() || parent.isRadar())
            if ( useAnnoWidthForRAxisTickCalculation() )
                ny = da.width;
            else
                ny = da.height;
        else {
            ladjust = 1 + parent.tickLength / 2;
            if (parent.vertical)
                parent.setSize( da.width + ladjust, parent.getHeight () );
            else
                parent.setSize( parent.getWidth(),  ladjust + da.height );
            ny = parent.vertical? da.height : da.width;
        }
        return ny;
    }

}
