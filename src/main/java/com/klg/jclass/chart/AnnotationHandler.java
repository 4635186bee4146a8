package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
* Handler class for drawing Annotations.
*/

class AnnotationHandler implements Serializable {
    Vector valueLabels = new Vector();
    Vector userValueLabels = new Vector();
    Extents		extents = new Extents();
    int realPlacement = JCAxis.MIN;
    int anchor = JCAxisTitle.NORTH;
    // Offset for drawing "theta" axis labels
    int thetaAxisLabelOffset = 4;
    JCAxis parent = null;
    private transient JCChartDateFormat dateFormatter = null;
    
    AnnotationHandler(JCAxis parent) {
	this.parent = parent;
    }

    public JCChartDateFormat getDateFormatter() {
	if (dateFormatter == null) {
	    dateFormatter = new JCChartDateFormat();
	}
	return dateFormatter;
    }
    
    protected AnnoBoundsInfo getPolarAnnotationBounds() {
	int i;
    	int x1, y1, x2, y2;
	AnnoBoundsInfo abi = null;

	x1 = y1 = Integer.MAX_VALUE;
	x2 = y2 = Integer.MIN_VALUE;

	int firstVisLbl;
	int lastVisLbl;
        JCValueLabel minXLbl = null;
        JCValueLabel minYLbl = null;
        JCValueLabel maxXLbl = null;
        JCValueLabel maxYLbl = null;
	JCValueLabel lbl;

	firstVisLbl = firstVisibleLabel();
	lastVisLbl = lastVisibleLabel();
	// firstVisibleLabel returns size() when nothing is visible and lastVisibleLabel returns -1, so
	// either bound out of range means no visible labels and null is returned.
	if (firstVisLbl < 0 || firstVisLbl >= valueLabels.size()
	    || lastVisLbl < 0 || lastVisLbl >= valueLabels.size()) { 
	    return abi;
	}

	for (i = firstVisLbl; i <= lastVisLbl; i++) {
	    lbl = (JCValueLabel)valueLabels.elementAt(i);

	    // Each label is recalculated before its bounds are read, since left, top, width and height
	    // can be stale after a layout change.
	    lbl.label.recalc();

	    if (x1 > lbl.label.left.value) {
		x1 = lbl.label.left.value;
                minXLbl = lbl;
            }
	    if (y1 > lbl.label.top.value) {
		y1 = lbl.label.top.value;
                minYLbl = lbl;
            }
	    if (x2 < (lbl.label.left.value + lbl.label.width.value)) {
		x2 = lbl.label.left.value + lbl.label.width.value;
                maxXLbl = lbl;
            }
	    if (y2 < (lbl.label.top.value + lbl.label.height.value)) {
		y2 = lbl.label.top.value + lbl.label.height.value;
                maxYLbl = lbl;
            }
	}
	abi = new AnnoBoundsInfo();
	abi.x = x1;
	abi.y = y1;
	abi.width = x2 - x1;
	abi.height = y2 - y1;
        
        // Also record which labels define each of the bounds
        abi.valueLabelMinBoundsX = minXLbl;
        abi.valueLabelMaxBoundsX = maxXLbl;
        abi.valueLabelMinBoundsY = minYLbl;
        abi.valueLabelMaxBoundsY = maxYLbl;

	return abi;
    }

    void calcAnnotationExtents() {
	JCValueLabel lbl, firstLbl, lastLbl;
	int i, firstLblIdx, lastLblIdx, temp;

	// Extents are cleared first so a hidden axis or one with no visible labels reports zero space.
	extents.ortho = extents.minor = extents.major = 0;

	if (!parent.visible) {
	    return;
	}
	
	firstLblIdx = firstVisibleLabel();
	lastLblIdx = lastVisibleLabel();
	if (firstLblIdx >= 0 && firstLblIdx < valueLabels.size()
	    && lastLblIdx >= 0 && lastLblIdx < valueLabels.size()) {

	    // For minor and major, only the first and last label need to be calc'd
	    firstLbl = (JCValueLabel )valueLabels.elementAt(firstLblIdx);
	    lastLbl  = (JCValueLabel)valueLabels.elementAt(lastLblIdx);

	    firstLbl.label.recalc();
	    lastLbl.label.recalc();
	    // Minor and major are the bulge past each axis end, half the end label's size along the
	    // axis plus one pixel. A vertical axis draws its first label at the bottom, so the last
	    // label sets minor there.
	    if (parent.vertical) {
		// the bulge is based on the height of the first and last 
		extents.minor = lastLbl.label.getHeight()/2 + 1;
		extents.major = firstLbl.label.getHeight()/2 + 1;
	    } else {
		// the bulge is based on the width of the first and last 
		extents.minor = firstLbl.label.getWidth()/2 + 1;
		extents.major = lastLbl.label.getWidth()/2 + 1;
	    }

	    // For ortho, all labels need to be calc'd	
	    for (i = firstLblIdx; i <= lastLblIdx; i++) {
		lbl = (JCValueLabel)valueLabels.elementAt(i);
		lbl.label.recalc();
		// Ortho is the space perpendicular to the axis: half the tick plus one pixel plus the
		// thickest label, so 10 pixel ticks and a 30 pixel wide label give 36.
		temp = parent.tickLength/2 + 1;
		temp += parent.vertical ? lbl.label.getWidth():lbl.label.getHeight();
		if (temp > extents.ortho)	extents.ortho = temp;
	    }
	}

	// A reversed axis puts its first and last labels at the opposite ends, so the end bulges swap.
	if (parent.reversed) {
	    temp = extents.minor;
	    extents.minor = extents.major;
	    extents.major = temp;
	}

	// increase to make room for title as necessary
	if (parent.title.visible) {
	    if (parent.vertical) {
		switch (parent.title.placement.value) {
		case JCAxisTitle.EAST:
		case JCAxisTitle.WEST:
		    extents.ortho += (parent.title.getWidth() + 1);
		    break;
		case JCAxisTitle.NORTHEAST:
		case JCAxisTitle.NORTHWEST:
		    extents.minor += (parent.title.getHeight() + 1);
		    extents.ortho = Math.max(parent.title.getWidth() + 1,
			extents.ortho);
		    break;
		case JCAxisTitle.SOUTHEAST:
		case JCAxisTitle.SOUTHWEST:
		    extents.major += (parent.title.getHeight() + 1);
		    extents.ortho = Math.max(parent.title.getWidth() + 1,
			extents.ortho);
		    break;
		default:
		    break;
		}
	    } else {
		switch (parent.title.placement.value) {
		case JCAxisTitle.NORTH:
		case JCAxisTitle.SOUTH:
		    extents.ortho += (parent.title.getHeight() + 1);
		    break;
		default:
		    break;
		}
	    }
	}
    }

    void calcAnchor() {
	realPlacement = parent.placement.value;
	// AUTOMATIC placement is treated the same as MIN.
	if (realPlacement == JCAxis.AUTOMATIC) {
	    realPlacement = JCAxis.MIN;
	}

	boolean valsBiasedUpper = false;

	// With ORIGIN placement the labels go to the side where the other axis has more room;
	// valsBiasedUpper is true when the origin is nearer the other axis's max.
	if (parent.otherAxis != null) {
	    valsBiasedUpper = ((parent.otherAxis.origin.value - 
				parent.otherAxis.min.value) >
			       (parent.otherAxis.max.value -
				parent.otherAxis.origin.value));
	}

	if (parent.vertical) {
	    if (realPlacement == JCAxis.MAX || 
		(realPlacement == JCAxis.ORIGIN && valsBiasedUpper)) {
		anchor = JCAxisTitle.EAST;
	    } else {
		anchor = JCAxisTitle.WEST;
	    }
	    // Reversing the other axis mirrors which side is which, so the anchor is flipped after it
	    // is chosen.
	    if (parent.otherAxis != null && parent.otherAxis.reversed) {
		switch (anchor) {
		case JCAxisTitle.EAST:
		    anchor = JCAxisTitle.WEST;
		    break;
		case JCAxisTitle.WEST:
		    anchor = JCAxisTitle.EAST;
		    break;
		}
	    }
	} else {
	    if (realPlacement == JCAxis.MAX || 
		(realPlacement == JCAxis.ORIGIN && valsBiasedUpper)) {
		anchor = JCAxisTitle.NORTH;
	    } else {
		anchor = JCAxisTitle.SOUTH;
	    }
	    if (parent.otherAxis != null && parent.otherAxis.reversed) {
		switch (anchor) {
		case JCAxisTitle.NORTH:
		    anchor = JCAxisTitle.SOUTH;
		    break;
		case JCAxisTitle.SOUTH:
		    anchor = JCAxisTitle.NORTH;
		    break;
		}
	    }
	}
    }

    void checkAnnotations() {	
	if (valueLabels == null) 
	    return;
	if (valueLabels.size() < 1) 
	    return;

	// VALUE builds value labels, TIME_LABELS builds time labels; every other method, user values
	// (VALUE_LABELS) and point labels (POINT_LABELS), uses the overlap thinning in
	// checkUserProvidedAnnotations.
	if (parent.annotationMethod == JCAxis.VALUE) {
	    checkValueAnnotations();
	}
	else if (parent.annotationMethod == JCAxis.TIME_LABELS) {
	    checkTimeAnnotations();
	}
	else {
	    // user or point annotations
	    checkUserProvidedAnnotations();
	}
    }

    void layout() {
	JCValueLabel lbl;
	int i;
	int length;

	length = valueLabels.size();
	for (i = 0; i < length; i++) {
	    lbl = (JCValueLabel)valueLabels.elementAt(i);
	    // log axes don't draw non-positive values, except on a
	    // polar/radar theta axis
	    if (parent.isLogarithmic() && lbl.value <= 0.0 && 
		!((parent.isPolar() || parent.isRadar()) && !parent.vertical))
		continue;

            // Polar axes and the Radar r axis use the label value directly
            if (parent.isPolar() || (parent.isRadar() && parent.vertical)) {
                layoutPolar(lbl.label, lbl.value);
		continue;
            }
            else if (parent.isRadar() && !parent.vertical) {
                /* In this case, the label index determines the angle.
                 */
                double angle = 
                    JCChartUtil.getRadarAngle(parent.chartArea.getAngleUnit(), 
                        length, i, false);
                        
                layoutPolar(lbl.label, angle);
                continue;
            }
            
	    // All other cases (Cartesian and Time axes)
	    int offset = parent.toPixel(lbl.value);
	    layout(lbl.label, offset);
	}
    }

    /**
     * Convert a "time" to a Java Date object.  Does the necessary work to handle 
     * timeBase and timeInc.  For units of a day or more, fractional values
     * are interpolated between whole units.
     */
    Date dataToTime(double val, long timeInc) {
	Date retval = parent.timeBase;
	double timeIncDouble;
        
        // Units of a day or more are calendar based (months and years differ in length), so they
        // cannot be a plain multiply; shorter units take the linear path at the bottom.
        if (timeInc >= (24L*60*60*1000)) {
            // current date to work with..
            Date curVal = new Date(retval.getTime());
            
            boolean unitIsWeek = false;
            if ((timeInc >= (7L*24*60*60*1000)) && (timeInc < (31L*24*60*60*1000))) {
                unitIsWeek = true;
            }
            
            timeIncDouble = val;
            long valLong = (long)timeIncDouble;
            double diff = timeIncDouble - valLong;
            // Week units are added as days, so a value of 3 weeks becomes 21 unit steps; addToUnit
            // takes an int, so very large values are narrowed.
            long incVal = unitIsWeek ? valLong*7 : valLong;
            getDateFormatter().addToUnit(curVal,timeInc,(int)incVal);
            try {
                // Adding must move the date in the direction of the value
                if (val < 0.0 && curVal.after(retval))
                    return null;
                else if (val > 0.0 && curVal.before(retval))
                    return null;
            }
            catch (Exception e) {
                return null;
            }
            
            // True only when diff is a nonzero fraction big enough to change 10 in double
            // arithmetic; tiny rounding residue is treated as a whole unit.
            if (10+diff != 10) {
                Date needToBeGreaterThanThis = new Date(retval.getTime());
                if (val < 0.0) {
                    // For a negative value the neighbouring whole unit lies further back, and diff
                    // is made positive so the interpolation still runs from curVal toward that
                    // neighbour.
                    valLong--;
                    diff = -diff;
                } 
                else valLong++;

                incVal = unitIsWeek ? valLong*7 : valLong;
                getDateFormatter().addToUnit(needToBeGreaterThanThis, timeInc,(int)incVal);
                
                // Interpolates inside the calendar unit that holds val. For example, val 2.5 with
                // a month unit adds 2 months, then takes half the length of the third month, so
                // months of 28 and 31 days give different millisecond offsets.
                long diffLong = (long)(diff*(needToBeGreaterThanThis.getTime()-curVal.getTime()));
                return new Date(curVal.getTime()+diffLong);
            }

            return curVal;
        }

	
	timeIncDouble = timeInc;
	retval = new Date(retval.getTime() + (long)(val * timeIncDouble));

	return retval;
    }

    /**
     * Convert a Java Date to a data value.  Does the necessary work to handle 
     * timeBase and timeInc.  For units of a day or more, the value is found
     * by bisection using dataToTime().
     */
    double timeToData(Date val, long timeInc) {
        if (val == null)
            return 0.0;

	double retval;
	long timeBaseInLongs = parent.timeBase.getTime();

	// Sanity check: return correct value if out of range of date obj
        Date timeMin = JCChartDateFormat.getMinTime();
        Date timeMax = JCChartDateFormat.getMaxTime();
	if (val.before(timeMin))
	    return ((double)(timeMin.getTime()-timeBaseInLongs)/(double)timeInc);
	else if (val.after(timeMax))
	    return ((double)(timeMax.getTime()-timeBaseInLongs)/(double)timeInc);

	retval = (double)(val.getTime()-timeBaseInLongs) / (double)timeInc;
	double offset = retval;
        
        // Units shorter than a day map linearly, so the direct quotient is exact and no search is
        // needed.
        if (timeInc < (24*60*60*1000))
            return retval;

        // Bracket the value, widening to the full date range if needed
        double minBet = retval-2;
        double maxBet = retval+2;
        Date compMin = dataToTime(minBet, timeInc);
        Date compMax = dataToTime(maxBet, timeInc);

        // If a bracket end has no date or does not enclose val, widen that end to the edge of the
        // representable date range.
        if (compMin == null || compMin.after(val)) {
            minBet = (double)(timeMin.getTime()-timeBaseInLongs) / (double)timeInc;
            compMin = dataToTime(minBet, timeInc);
        }
        if (compMax == null || compMax.before(val)) {
            maxBet = (double)(timeMax.getTime()-timeBaseInLongs) / (double)timeInc;
            compMax = dataToTime(maxBet, timeInc);
        }
        
        // Bisect until the date matches
        Date compMid;
        // Stops once the bracket is narrower than a millionth of a unit, or sooner when the
        // midpoint date equals val exactly.
        while ((maxBet - minBet) > 0.000001) {
            retval = (minBet+maxBet)/2;
            compMid = dataToTime(retval, timeInc);
                
            if (compMid == null) {
                // Bisection gave no date for this midpoint, so fall back to the plain linear
                // estimate computed before bisecting.
                return offset;
            } else if (compMid.before(val) || (compMin == null)) {
                minBet = retval;
                compMin = compMid;
            } else if (compMid.after(val) || (compMax == null)) {
                maxBet = retval;
                compMax = compMid;
            } else return retval;
        }

        return retval;
    }

    /**
     * Returns the value of a full circle in the given angle unit.
     * @param angleUnit the angle unit
     */
    protected double getCircumference (int angleUnit) {
        double circumference = 360.0;
        switch (angleUnit) {
            case JCChartArea.RADIANS: // circumference is 2*PI
                circumference = 2*Math.PI;
                break;
            case JCChartArea.GRADS: // circumference is 400
                circumference = 400.0;
                break;
        }

        return circumference;
    }

    /**
     * Thins out value labels that would be too close together.
     */
    private void checkValueAnnotations() {
	int i;
	int pixelCount; 

        /*
         *  For a polar theta axis, replace the labels with a fixed number
         *  of evenly spaced angles if they are too crowded.  For other
         *  non-radar axes, limit the labels to one per pixel.
         */
        if (parent.isPolar() && !parent.vertical) {
            int chartAngleUnit = parent.chartArea.getAngleUnit();
            double smallestTickValue;
            double radius = parent.polarAxisParams.radius;
            double height = 
                ((JCValueLabel)valueLabels.elementAt(0)).label.height.value;
            int threshAngleUnit = JCChartArea.RADIANS;
            // Smallest angle between labels, derived from the label height
            double minSymHeightAngle = Math.acos(1-0.25*height/radius);
            smallestTickValue = 
                JCChartUtil.convertAngle(threshAngleUnit, chartAngleUnit, minSymHeightAngle);
            int numAnnotations = valueLabels.size();
            int count;
            double incr;
            /* The circumference determines how many annotations can be placed
             * within.
             */
            double circumference = getCircumference (parent.chartArea.getAngleUnit());
            // Labels are only replaced when the even spacing of the existing count is tighter than
            // that minimum angle; otherwise the computed labels stay.
            if ((circumference/numAnnotations) < smallestTickValue) {                
                int numExactAnnotations = (int)(circumference/smallestTickValue);
                // The replacement count is snapped down to a step that divides a circle evenly in
                // the chart's angle unit (powers of two for radians, divisors of 400 for grads,
                // divisors of 360 otherwise), with 4 as the floor even if fewer would fit.
                switch (chartAngleUnit) {
                    case JCChartArea.RADIANS:
                    // For radians
                    if (numExactAnnotations > 64)
                        count = 64;
                    else
                        if (numExactAnnotations > 32)
                            // or 32
                            count = 32;
                        else
                            if (numExactAnnotations > 16)
                                // or 16
                                count = 16;
                            else
                                if (numExactAnnotations > 8)
                                // or 8
                                count = 8;
                            else
                                // or 4
                                count = 4;
                    break;
                    case JCChartArea.GRADS:
                        if (numExactAnnotations > 80)
                            count = 80;
                        else
                            if (numExactAnnotations > 40)
                            // or 40
                            count = 40;
                        else
                            if (numExactAnnotations > 20)
                            // or 20
                            count = 20;
                        else
                            if (numExactAnnotations > 10)
                            // or 10
                            count = 10;
                        else
                            if (numExactAnnotations > 8)
                            // or 8
                            count = 8;
                        else
                            // or 4
                            count = 4;
                    break;
                    default:
                        if (numExactAnnotations > 72)
                            count = 72;
                        else
                            if (numExactAnnotations > 36)
                            // or 36
                            count = 36;
                        else
                            if (numExactAnnotations > 24)
                            // or 24
                            count = 24;
                        else
                            if (numExactAnnotations > 12)
                            // or 12
                            count = 12;
                        else
                            if (numExactAnnotations > 8)
                            // or 8
                            count = 8;
                        else
                            // or 4
                            count = 4;
                }

                incr = circumference/count;
                valueLabels = new Vector();
                int prec = parent.getPrecision();
                for (i = 0; i < count; i++) {
                    /* Calculate the next angle value and add it to the
                     * valueLabels Vector.
                     */
                    double angle = incr*i;
                    
                    /* Readjust angle values exceeding half a circle if we have
                     * a half range Polar axis.
                     */
                    if (parent.polarAxisParams.isPolarHalfRange()) {
                        // In half-range mode angles past half a circle are given as negatives;
                        // with degrees, 270 becomes -90.
                        if (angle > (circumference/2.0))
                            angle += -circumference;
                    }                    
                    JCValueLabel label = new JCValueLabel(parent, angle, prec);
                    valueLabels.addElement(label);
                }
                
                // New labels have no positions yet, so layout must run again before they are drawn
                // or measured.
                layout();
            }
            
        } else if (!parent.isRadar()) {
            // At most one label per pixel: with more labels than pixels, one label is made at each
            // pixel's data value, rounded to the axis precision.
            int startPos = parent.toPixel(parent.min.value);
            int endPos   = parent.toPixel(parent.max.value);
            pixelCount   = JCChartUtil.abs(endPos - startPos);
            if (valueLabels.size() > pixelCount) {	
                valueLabels = new Vector();
                int prec = parent.getPrecision();
                for (i = 0; i < pixelCount; i++) {
                    double value = parent.toData(startPos+i);
                    value = JCChartUtil.precCorrect(prec, value);

                    JCValueLabel label = new JCValueLabel(parent, value, prec);
                    valueLabels.addElement(label);
                }
                
                layout();
            }
        }
    }

    /**
     * Hides time labels that lie outside the axis or would overlap.
     */
    private void checkTimeAnnotations() {

	Dimension labelSize = new Dimension(0,0);
	int axisLengthInPixels;
	int realIncPixels;
	int labelWidthLessGap;
	int jump;
        double dataRange = parent.max.value - parent.min.value;
        int total = valueLabels.size();
	
	int firstVisLbl = firstVisibleLabel();
	int lastVisLbl = lastVisibleLabel();

	timeLabelExtents(labelSize);
	axisLengthInPixels = parent.vertical ?
	    parent.getHeight():parent.getWidth();
	if (total >= 2) {
	  // Pixel distance between the first two labels
	  JCValueLabel lbl1 = (JCValueLabel)valueLabels.elementAt(0);
	  JCValueLabel lbl2 = (JCValueLabel)valueLabels.elementAt(1);
	  double valDiff = lbl2.value - lbl1.value;

	  double incPixels = axisLengthInPixels * 
	    (Math.abs(valDiff)/dataRange);
	  // Clamped to at least 1 because it is a divisor below.
	  realIncPixels = Math.max((int)JCChartUtil.precCorrect(0, incPixels), 1);
        } else {
	  realIncPixels = 1;
        }
	labelWidthLessGap = parent.vertical ?
	    labelSize.height:labelSize.width;
	// Add in the user "gap" parameter
	labelWidthLessGap += parent.gap*2;

	// pick new spacing
	jump = labelWidthLessGap/realIncPixels;
	boolean thinning = jump >= 1;
	jump++;

        if (firstVisLbl >= 0) {
	    // Set label visibility based on label location relative to axis.
	    for (int i = firstVisLbl; i <= lastVisLbl; i++) {
	      JCValueLabel currLabel = (JCValueLabel)valueLabels.elementAt(i);
              ChartText currText = currLabel.getChartText();
              currText.visible = checkLocation(currLabel);
              // If it's visible and thinning is on, keep only every jump-th label.
              if (currText.visible && thinning) {
	          // Counting starts at the first visible label so it is always kept.
	          currLabel.getChartText().visible = ((i-firstVisLbl)%jump==0);
              }
	    }
	}
        return;
    }

    // Checks whether the center of the label lies within the axis extent.
    private boolean checkLocation(JCValueLabel currLabel) {
        if (currLabel == null)
            return false;

        ChartText currText = currLabel.getChartText();
        int oneVal;
        double minAxPos;
        double maxAxPos;
        if (parent.vertical) {
            // Only the centre of the label must lie on the axis; the label may extend past the
            // axis ends.
            oneVal = currText.getTop() + currText.getHeight()/2;
            minAxPos = parent.getTop();
            maxAxPos = parent.getTop() + parent.getHeight();
        } else {
            oneVal = currText.getLeft() + currText.getWidth()/2;
            minAxPos = parent.getLeft();
            maxAxPos = parent.getLeft() + parent.getWidth();
        }

        if (oneVal < minAxPos || oneVal > maxAxPos) {
            return false;
        } else 
            return true;
    }

    private boolean isPolarRadarThetaAxis() {
        if ((parent.isPolar() || parent.isRadar()) && !parent.vertical)
            return true;
        else
            return false;
    }
    
    /**
     * Hides user or point labels that are out of range or overlap.
     */
    private void checkUserProvidedAnnotations() {	
	
	int i;
	ChartText currText;
	Rectangle curr = null;
	Rectangle last = null;

        if (valueLabels == null) 
            return;
        if (valueLabels.size() < 1) 
            return;

	// Find the first label to show.  
	for (i = 0; i < valueLabels.size(); i++) {
	    JCValueLabel currLabel = (JCValueLabel)valueLabels.elementAt(i);
            currText = currLabel.getChartText();
	    // First, if it's below min value for axis, and not a polar/radar theta
	    // axis, then don't bother with this one.
	    if (isPolarRadarThetaAxis() || !(currLabel.value < parent.min.value)) {
		currText.visible = true;
		last = new Rectangle(currText.getLeft(),
				    currText.getTop(),
				    currText.getWidth()+parent.gap,
				    currText.getHeight()+parent.gap);
		break;
	    }
	    currText.visible = false;
	}

        // Nothing is left to compare against when every label was below min.
        if (last == null || i >= valueLabels.size())
            return;

	// Start looping at next one
	for (i++; i < valueLabels.size(); i++) {
	    JCValueLabel currLabel = (JCValueLabel)valueLabels.elementAt(i);
            currText = currLabel.getChartText();

	    // Again, don't bother if it's above the max value, and it's not
            //    a polar/radar theta axis
	    if (!isPolarRadarThetaAxis() && currLabel.value > parent.max.value) {
		currText.visible = false;
		continue;
            }

	    // Hide the label if it overlaps the last visible one,
            //    including the gap.
           curr = new Rectangle(currText.getLeft(),
                            currText.getTop(),
                            currText.getWidth() + parent.gap,
                            currText.getHeight() + parent.gap);
                            
            // If it's a polar/radar theta axis then always set it to be visible
            if (isPolarRadarThetaAxis()) {
                currText.visible = true;
                last = curr;
            } else {
                // A label is compared only with the last shown label, not the previous one, so a
                // hidden label never blocks the next.
                if (curr.intersects(last)) {
                    currText.visible = false;
                } else {
                    currText.visible = true;
                    last = curr;
                }
            }
        }
    }


    private void layout(ChartText lbl, int offset) {
	lbl.recalc();
	if (parent.vertical) {
	    switch (anchor) {
	    case JCAxisTitle.EAST:
		lbl.setLocation(parent.getLeft() + parent.tickLength/2 + 1,
				    offset - lbl.getHeight()/2);
		break;
	    case JCAxisTitle.WEST:
		lbl.setLocation(parent.getLeft() + parent.getWidth() - 
				lbl.getWidth() - parent.tickLength/2 - 1,
				    offset - lbl.getHeight()/2);
		break;
	    default:
		break;
	    }
	} else {
	    switch (anchor) {
	    case JCAxisTitle.NORTH:
		lbl.setLocation(offset - lbl.getWidth()/2, 
				parent.getTop() + parent.getHeight() - 
				lbl.getHeight() - parent.tickLength/2 - 1);
		break;
	    default:
		lbl.setLocation(offset - lbl.getWidth()/2, 
				parent.getTop() + parent.tickLength/2 + 1);
		break;
	    }
	}
    }

    /**
     * Layout the label depending on whether the axis is the r axis
     * (vertical) or the theta axis (non-vertical).
     * @param lbl the label to layout
     * @param angle the value to use for layout
     */
    private void layoutPolar(ChartText lbl, double angle) {
        lbl.recalc();
        if (parent.vertical)
            layoutPolarRAxis(lbl, angle);
        else
            layoutPolarThetaAxis(lbl, angle);

    }
    
    /**
     * Used to layout the labels on the r axis for Polar and Radar charts.
     * This method does not perform rotations.  It is mandatory that 
     * layoutPolar(ChartText, double) be called instead of this method.
     * @param text the label to layout
     * @param value the data value of the label along the r axis
     */
    private void layoutPolarRAxis(ChartText text, double value) {
        Point location = null;
        int tickAdjust;
        double annoBase = Double.MAX_VALUE;
        double radius;
	JCAxis otherAxis = parent.vertical ? parent:parent.otherAxis;

	// we need to use log if we have logarithmic
	if (parent.isLogarithmic()) {
	    double dataLog = JCChartUtil.log10(value);

	    // With the other axis reversed the radius is measured from max inward, so max sits at the
	    // centre.
	    if (otherAxis.isReversed())
	        radius = parent.applyDataToPixelScaling(JCChartUtil.log10(parent.max.value)) 
			- parent.applyDataToPixelScaling(dataLog);
	    else
	        radius = parent.applyDataToPixelScaling(dataLog) -
	            parent.applyDataToPixelScaling(JCChartUtil.log10(parent.min.value));
	}
	else {

	    if (otherAxis.isReversed())
		radius = parent.applyDataToPixelScaling(parent.max.value) - 
		    parent.applyDataToPixelScaling(value);
	    else
		radius = parent.applyDataToPixelScaling(value) -
		    parent.applyDataToPixelScaling(parent.min.value);
        }
        
        // Ratio (0.0 to 1.0) of the r axis angle around the circle
        double annoBaseRatio = 
	    JCChartUtil.getAngleRatio(JCChartArea.RADIANS, parent.polarAxisParams.rAxisAngle, 
                  parent.polarAxisParams.originBase, false);
        
        double rAxisRadians = parent.polarAxisParams.rAxisAngle;

        tickAdjust = (int)((double)parent.tickLength/2);
        // The label anchor is the tick end, half a tick off the r axis, so the point is placed
        // along the hypotenuse at an angle rotated by the small angle that tick subtends.
        double hypotenuse = Math.sqrt((radius*radius) + (tickAdjust*tickAdjust));
        // Get the angle opposite the tick offset in radians
        double rAxisDiagonalAngle = 0;
        // At the centre with no tick the hypotenuse is zero and asin would divide by zero, so the
        // angle stays 0.
        if (hypotenuse != 0) {
        // We cannot get arc sine if denom is 0
	rAxisDiagonalAngle = Math.asin(tickAdjust/hypotenuse);
        }

        // EAST and WEST anchors put the label on opposite sides of the r axis; each band adds or
        // subtracts the tick angle and shifts the text box so it clears the axis line.
        switch (anchor) {
            case JCAxisTitle.EAST:
            if (annoBaseRatio <= 0.0625) {
                // 0.0625 is 1/16th (i.e., about 22.5 degrees)
                rAxisRadians = rAxisRadians-rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians, hypotenuse, false);
                // center the text horizontally
                int width = text.getWidth()/2;
                location.x -= (int)Math.round((double)width);
            } else if ((annoBaseRatio > 0.0625) &&
                (annoBaseRatio < 0.4375)) {
                rAxisRadians = rAxisRadians-rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians,
                        hypotenuse, false);
                // place to the right of the tick
                location.x += (int)Math.round((double)(tickAdjust + 1));					        
                // Move "anchor point" up by half height of one line
                int textHeight = text.getHeight()/2;
                location.y -= (int)Math.round((double)textHeight);
            } else if ((annoBaseRatio >= 0.4375) &&
                (annoBaseRatio <= 0.5625)) {
                rAxisRadians = rAxisRadians-rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians, hypotenuse, false);
                // center horizontally, place above the point
                int width = text.getWidth()/2;
                location.x -= (int)Math.round((double)width);
                int height = text.getHeight();
                location.y -= (int)Math.round((double)height);
            } else if ((annoBaseRatio > 0.5625) &&
                (annoBaseRatio < 0.9375)) {
                rAxisRadians = rAxisRadians+rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians, hypotenuse, false);
                // place to the right of the tick
                location.x += (int)Math.round((double)(tickAdjust + 1));
                // Move "anchor point" up by half height of one line
                int textHeight = text.getHeight()/2;
                location.y -= (int)Math.round((double)textHeight);
            } else if (annoBaseRatio >= 0.9375) { 
                rAxisRadians = rAxisRadians-rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians, hypotenuse, false);
                // center the text horizontally
                int width = text.getWidth()/2;
                location.x -= (int)Math.round((double)width);
            }
            break;
            case JCAxisTitle.WEST:
            if (annoBaseRatio <= 0.0625) {
                // 0.0625 is 1/16th (i.e., about 22.5 degrees)
                rAxisRadians = rAxisRadians+rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians,
                        hypotenuse, false);
                // center horizontally, place above the point
                int width = text.getWidth()/2;
                location.x -= (int)Math.round((double)width);
                int height = text.getHeight();
                location.y -= (int)Math.round((double)height);
            } else if ((annoBaseRatio > 0.0625) &&
                (annoBaseRatio < 0.4375)) {
                rAxisRadians = rAxisRadians + rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians, hypotenuse, false);
                // place to the left of the tick
                double adjustVal = tickAdjust + 1 + text.getWidth();
                location.x -= (int)Math.round(adjustVal);
                // Move "anchor point" up by half height of one line
                int adjust = text.getHeight()/2;
                location.y -= (int)Math.round((double)adjust);
            } else if ((annoBaseRatio >= 0.4375) &&
                (annoBaseRatio <= 0.5625)) {
                rAxisRadians = rAxisRadians + rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians, hypotenuse, false);
                // center the text horizontally
                int adjustVal = text.getWidth()/2;
                location.x -= (int)Math.round((double)adjustVal);
            } else if ((annoBaseRatio > 0.5625) &&
                (annoBaseRatio < 0.9375)) {
                rAxisRadians = rAxisRadians + rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians, hypotenuse, false);
                // place to the left of the tick
                double adjustVal = tickAdjust + 1 + text.getWidth();
                location.x -= (int)Math.round(adjustVal);                        
                // Move "anchor point" up by half height of one line
                int adjust = text.getHeight()/2;
                location.y -= (int)Math.round((double)adjust);
            } else if (annoBaseRatio >= 0.9375) { 
                rAxisRadians = rAxisRadians - rAxisDiagonalAngle;
                location = parent.toPixelPolar(rAxisRadians, hypotenuse, false);
                // center the text horizontally
                int adjustVal = text.getWidth()/2;
                location.x -= (int)Math.round((double)adjustVal);
            }
            break;
            // Any other anchor puts the label on the axis point, moved left by half its width plus
            // the tick and centred vertically.
            default:
            location = parent.toPixelPolar(rAxisRadians, hypotenuse, false);
            // Move left by half the text width plus the tick offset
            double adjustVal = tickAdjust + 1 + text.getWidth()/2;
            location.x -= (int)Math.round(adjustVal);
            // Move the label box so that the vertical center of the 
            // label is at the correct y point
            double adjust = (text.getHeight()/2);
            location.y -= (int)Math.round(adjust);
        }

        // Now set the location of the label to that which was just calculated
        text.setLocation(location.x, location.y);
    }

    /**
     * Used to layout the labels on the theta axis for Polar or Radar 
     * charts.
     * This method does not perform rotations.  It is mandatory that 
     * layoutPolar(ChartText, double) be called instead of this method.
     *
     * @param text the label to be laid out
     * @param angle the angle in the appropriate angle units for the chart
     */
    private void layoutPolarThetaAxis(ChartText text, double angle) {
        double rAnchor;
        Point anchorPoint;
        double xOffset = 0;
        double yOffset = 0;
        // Vertical offsets are based on the height of the text
        double textHeight = (double)text.getHeight();
        
	// Convert the angle to radians
        double axisAngle = angle;
        axisAngle = JCChartUtil.convertAngle(parent.chartArea.getAngleUnit(), 
                JCChartArea.RADIANS, axisAngle);

	// add some padding for labels for the tic and a little more
        thetaAxisLabelOffset = (int) ((parent.tickLength)/2.0) + 2;
        // Labels sit on a circle just outside the plot radius: radius plus half the tick plus 2
        // pixels.
        rAnchor = (int)Math.round(parent.polarAxisParams.radius)
                + thetaAxisLabelOffset;
	// Make the anchorPoint scaled and offset for Polar chart
	anchorPoint = parent.toPixelPolar(axisAngle,
		    (int)rAnchor, false);
        // Get the ratio that pertains to where in the circle we currently are
	JCAxis rAxis = parent.vertical ? parent.otherAxis:parent;
        double currentRatio = JCChartUtil.getAngleRatio(JCChartArea.RADIANS, 
                axisAngle, parent.polarAxisParams.originBase, 
                rAxis.isReversed());
        // Offsets shift the text box around the anchor point by quadrant so the text grows away
        // from the circle; horizontal centring happens only at exactly a quarter or three quarters
        // of a turn.
        if ((currentRatio <= 0.25) || (currentRatio >= 0.75)) {
            if (currentRatio <= 0.25)
                yOffset = (int)(textHeight * 2 *(-currentRatio -0.25));
            else
                yOffset = (int)(textHeight * 2 * (1- currentRatio) - (textHeight/2));
            
            // Center the text horizontally only at exactly a quarter turn
            if ((currentRatio < 0.25) ||  (currentRatio > 0.75))
                xOffset = 0;
            else
                xOffset = -text.getWidth()/2;
        } else if (currentRatio <= 0.5) {
            xOffset = -text.getWidth();
            yOffset = (int)(textHeight * 2 * (-1 + currentRatio) + 
                (textHeight/2));
        } else {
            yOffset = (int)(textHeight * 2 * (currentRatio - 0.75));
            xOffset = -text.getWidth();
        }
        text.setLocation((int)(anchorPoint.x + xOffset),
            (int)(anchorPoint.y + yOffset));
    }

    void draw(Graphics g) {
	int i;
	JCValueLabel lbl;
	int firstVisLbl;
	int lastVisLbl;

	firstVisLbl = firstVisibleLabel();
	lastVisLbl = lastVisibleLabel();
	// Uses > size(), unlike getPolarAnnotationBounds; with nothing visible firstVisibleLabel
	// returns size() and the loop below then reads past the end inside the try.
	if (firstVisLbl < 0 || firstVisLbl > valueLabels.size()
	    || lastVisLbl < 0 || lastVisLbl > valueLabels.size()) 
	    return;

	for (i = firstVisLbl; i <= lastVisLbl; i++) {
	    // An error drawing one label is printed and does not stop the others from drawing.
	    try {
	        lbl = (JCValueLabel)valueLabels.elementAt(i);
	        lbl.label.draw(g);
	    }
	    catch (Exception e) {
		e.printStackTrace(System.out);
	    }
	}
    }

    void makeAnnotations() {
	int prec;
	int i, j;
	double minorInc;
	double max;
	double eps;
	JCValueLabel label;
	ChartDataView dataView = 
	    ((JCChart)parent.chartArea.getParent()).findData(parent);

	if (parent.annotationMethod == JCAxis.VALUE_LABELS) {
	    sortValueLabels();
	    makeValueLabels(dataView);
	} else if (parent.annotationMethod == JCAxis.TIME_LABELS) {
	    makeTimeLabels();
	} else if (parent.annotationMethod == JCAxis.POINT_LABELS) {
	    if (parent.isRadar())
	        makePointLabelsRadar(dataView);
            else
	        makePointLabels(dataView);
	} else if (parent.annotationMethod == JCAxis.VALUE) {

	    valueLabels = new Vector();
	    prec = parent.getPrecision();

	    // For a logarithmic scale (except on a polar/radar theta axis)
	    // label each power of ten from min to max, stepping by the
	    // log increment.
	    if (parent.logarithmic && (!parent.isPolar() && !parent.isRadar() || parent.vertical)) {
		int intMin = JCChartUtil.intLog10(parent.min.value);
		int intMax = JCChartUtil.intLog10(parent.max.value);
		int count;
		int extraLabel, skipped;

		count = intMax - intMin + 1;

		extraLabel = 0;
		skipped = 0;
		if (parent.logIncrement > 1) {
		    skipped = (count % parent.logIncrement) != 0 ? 1 : 0;
		    count = count/parent.logIncrement;
		    if (skipped == 1) count++;
		}

		int power = intMin;
	    
		for (i = 0, j = 0; power <= intMax; power += parent.logIncrement, i++) {
	    	    label =  new JCValueLabel(parent, power, prec);
	    	    valueLabels.addElement(label);
	    	    j++;
		}
		return;
	    }

	    // Otherwise, not a logarithmic scale
	    minorInc = parent.numSpacing.value;
	    max = parent.max.value;

	    eps = JCChartUtil.calcError(prec);
	    // Okay for radar charts as they handle it separately
	    if ((!parent.isPolar() && !parent.isRadar()) || parent.vertical) {
	        // A spacing that rounds to zero at the axis precision would never advance, so no
	        // labels are made.
	        minorInc = JCChartUtil.precCorrect(prec, minorInc);
	        if (minorInc < eps) 
	            return;
            }
        
            double circumference = 
                getCircumference (parent.getChartArea().getAngleUnit());
            if (parent.isRadar() && !parent.vertical)
                makeValueAnnotationsRadar(dataView);
            else {
	        double annotationValue;
		int values;
            	values = 0;
		// don't make annotations if the increment is 0
            	if (minorInc == 0.0) return;
	    	annotationValue = parent.firstInc(minorInc);

	        // eps lets the last label through when repeated adding leaves it a rounding error
	        // above max.
	        for ( ; annotationValue <= max+eps; values++, annotationValue += minorInc) {
                    // On a polar theta axis, skip values of a full circle or more
                    if (parent.isPolar() && !parent.vertical && annotationValue >= circumference)
                        continue;

                    if (parent.isPolar() && !parent.vertical) {
                        double labelValue = annotationValue;
                        
                        /* Wrap values exceeding half a circle in
                         * half-range mode.
                         */
                        if (parent.polarAxisParams.isPolarHalfRange() && 
                            (labelValue > (circumference/2.0)))
                            labelValue += -circumference;
                        
                        label = new JCValueLabel(parent, labelValue, prec);
                    }
                    else
	                label =  new JCValueLabel(parent, annotationValue, prec);
		    valueLabels.addElement(label);
	        }
            }
	}
    }

    int firstVisibleLabel() {
	int i;
	// Returns size() when no label is visible; callers must check the range.
	for (i = 0; i < valueLabels.size(); i++) {
	    if (((JCValueLabel)valueLabels.elementAt(i)).getChartText().visible)
		break;
        }
	return i;
    }

    int lastVisibleLabel() {
	int i;
	// Returns -1 when no label is visible.
	for (i = valueLabels.size()-1; i >= 0; i--) {
	    if (((JCValueLabel)valueLabels.elementAt(i)).getChartText().visible)
		break;
        }
	return i;
    }


/* 
    Sorts the user value labels by value using an insertion sort.
*/
    void sortValueLabels() {
	
	int i,j;
	Vector oldVector;
	
	oldVector = userValueLabels;
	userValueLabels = new Vector();

	// Insertion sort keeps equal values in their original order, since an equal label is placed
	// after existing equals.
	try {
	    for (i = 0; i < oldVector.size(); i++) {
	        JCValueLabel label = (JCValueLabel)oldVector.elementAt(i);

	        for(j = 0; j < userValueLabels.size(); j++) {
	            JCValueLabel sortedLabel = (JCValueLabel)userValueLabels.elementAt(j);

		    if(label.value < sortedLabel.value) break;
	        }
	        userValueLabels.insertElementAt(label,j);
	    }
	}
	catch (Exception e) {
	    e.printStackTrace(System.out);
	}
    }

    private void makeValueLabels(ChartDataView dataView) {
	int i;
	int startIndex, endIndex;

    	int[] range;
	range = null;
	startIndex = 0;
	endIndex = userValueLabels.size() - 1;

        // A radar theta axis uses only the user labels for the visible point range; a range past
        // the user label count throws and is printed, keeping labels made so far.
        if (dataView != null && parent.isRadar() && !parent.vertical) {
            range = ChartDataView.getFirstLastPoints(dataView);
            if (range == null)
                return;
            startIndex = range[0];
            endIndex = range[1];
        }

	valueLabels = new Vector();

	try {
	    for (i = startIndex; i <= endIndex; i++) {
	      JCValueLabel label = (JCValueLabel)userValueLabels.elementAt(i);
	      // Copies are made so rotation and parent can be set for this axis without changing the
	      // user's labels.
	      JCValueLabel newLabel = new JCValueLabel(label.value, label.label.text, parent);
	      newLabel.label.setRotation(parent.annotationRotation);
	      newLabel.label.setBackground(label.label.background);
	      newLabel.label.setForeground(label.label.foreground);
	      newLabel.label.setFont(label.label.font);
	      newLabel.setParent(parent);
	      valueLabels.insertElementAt(newLabel, i - startIndex);
	    }
        }
	catch (Exception e) {
	    e.printStackTrace(System.out);
	}
    }

    // For radar axes, we use only the point labels and point ranges
    // for doing this.
    private void makePointLabelsRadar(ChartDataView dataView) {
    	int[] range;

        if (dataView == null)
            return;

        range = ChartDataView.getFirstLastPoints(dataView);
        if (range == null)
            return;
        
        JCValueLabel eachLabel;

        valueLabels = new Vector();
        ChartDataViewSeries dataViewSeries = dataView.getSeries(0);

        for (int i = range[0]; i <= range[1]; i++) {
            String pointLabel = (String)dataView.getPointLabels().get(i);

            if (pointLabel != null) {
                eachLabel = new JCValueLabel(dataViewSeries.getX(i), pointLabel, parent);
                // Overwrite it w/passed in rotation
                eachLabel.label.setRotation(parent.annotationRotation);
                eachLabel.setParent(parent);
                
                valueLabels.addElement(eachLabel);
            }
        }
    }

    /**
     * Creates radar labels using JCChartUtil.getRadarAngle(), one per
     * point index, labelled with the index.
     * @param dataView the chart data to make annotations based on
     */
    private void makeValueAnnotationsRadar(ChartDataView dataView) {
	int i;
    	int[] range;

        if (dataView == null)
            return;
        range = ChartDataView.getFirstLastPoints(dataView);
        if (range == null)
            return;
        
        int numPoints = 0;
        numPoints = range[1] - range[0] + 1;

        for (i = 0; i < numPoints; i++) {
            int angleUnit = parent.getChartArea().getAngleUnit();
            double labelValue = JCChartUtil.getRadarAngle(angleUnit, numPoints,
                    i, false);

            JCValueLabel label = new JCValueLabel(labelValue, Integer.toString(i),
                            parent);
            label.setParent(parent);
	    valueLabels.addElement(label);
        }
    }

    private void makePointLabels(ChartDataView dataView) {
	int startIndex, endIndex;
    	int i;
        
        if (dataView == null)
            return;
        
        ChartDataViewSeries tmpDVS = null;
        try {
            tmpDVS = dataView.getSeries(0);
        } catch (IllegalArgumentException iae) {}

        if (tmpDVS == null)
            return;

	startIndex = 0;
        // Labels stop at the shorter of the point label list and the series' points; null entries
        // make no label.
        endIndex = 
            Math.min (dataView.getPointLabels().size(), tmpDVS.maxXIndex()) - 1;
	    
        JCValueLabel eachLabel;
        valueLabels = new Vector();
        for (i = startIndex; i <= endIndex; i++) {
            String pointLabel = (String)dataView.getPointLabels().get(i);

            if (pointLabel != null) {
                eachLabel = new JCValueLabel(tmpDVS.getX(i), pointLabel, parent);
                // Overwrite it w/passed in rotation
                eachLabel.label.setRotation(parent.annotationRotation);
                eachLabel.setParent(parent);
                
                valueLabels.addElement(eachLabel);
            }
        }
    }

    private void makeTimeLabels() {
	
	Dimension labelSize;
	JCValueLabel label;
	double dataRange;

	valueLabels = new Vector();

	// double check that timeBase is nonzero
	if (parent.timeBase == null) {
	    // A null time base falls back to the current time.
	    parent.timeBase = new Date();
	}

        long timeUnit = parent.timeUnit;
	dataRange = parent.max.value - parent.min.value; 
        // Axis range converted to time units, used to pick the default format and the label
        // increment.
        double windowLengthInTU = dataRange * timeUnit;

        /* Set the time format to something that makes sense if we don't have a
         * time format set
         */
        if ((parent.getTimeFormatIsDefault() || parent.getTimeFormat() == null) || 
            parent.getTimeFormat().equals(""))
        {
            parent.setTimeFormat(getDateFormatter().getDefaultTimeFormat(windowLengthInTU), false);
            parent.setTimeFormatIsDefault(true, false);
        }
        
        String timeFormat = parent.getTimeFormat();
	int annotationRotation = parent.annotationRotation;
	String labelToCalc;
	    
	// get the largest label for the time format
        labelToCalc = getDateFormatter().getLargestTimeLabel(timeFormat);

	boolean oldNumberLoc = parent.getNumberLocalization();
	// Number localization is off while the sample label is built so the date text is used as
	// given, then restored.
	parent.setNumberLocalization(false);

	label = new JCValueLabel(0.0, labelToCalc, parent);

	// re-set number localization
	if (oldNumberLoc) {
	    parent.setNumberLocalization(true);
	}
	label.label.setRotation(annotationRotation);
	label.setParent(parent);
	labelSize = label.label.calcSize();

	Dimension rotLabelSize;
	// Rotations other than ROTATE_NONE and ROTATE_180 turn the label a quarter turn, swapping
	// width and height.
	if (annotationRotation != JCAxis.ROTATE_NONE && annotationRotation != JCAxis.ROTATE_180) {
	  rotLabelSize = new Dimension(labelSize.height, labelSize.width);
	} else {
	  rotLabelSize = new Dimension(labelSize.width, labelSize.height);
	}

	labelSize = rotLabelSize;

	// number of labels that fit along the axis
	int labelsThatFit;
	if (parent.vertical)
	  labelsThatFit = parent.getHeight()/(labelSize.height + parent.gap*2);
	else 
	  labelsThatFit = parent.getWidth()/(labelSize.width + parent.gap*2);

	// At least two labels are assumed to fit, so a short axis still gets an increment.
	long rawTimeInc = (long)(windowLengthInTU/Math.max(labelsThatFit, 2));

	long updatedTimeInc = 
	    getDateFormatter().niceInc(rawTimeInc/2L, timeFormat);

	// Two extra labels cover rounding at both ends; ones out of range are dropped in the loop.
	int labelCount = (int)(windowLengthInTU/updatedTimeInc) + 2;

	// change timeBase to round it and remember the remaining amount
	parent.timeBase.setTime(JCChartUtil.clamp(parent.timeBase.getTime(),
                JCChartDateFormat.getMinTime().getTime(),
                JCChartDateFormat.getMaxTime().getTime()));
	Date newBase = new Date(parent.timeBase.getTime());
	getDateFormatter().roundTime(newBase, updatedTimeInc, false);

	// the remaining amount will be
	long timeBaseResidual = parent.timeBase.getTime()-newBase.getTime();

	GregorianCalendar gc = new GregorianCalendar();
	gc.setTime(parent.timeBase);
	int baseYear = gc.get(Calendar.YEAR);
	int baseMonth = gc.get(Calendar.MONTH);
	int baseDay = gc.get(Calendar.DAY_OF_MONTH);
	int baseDst = gc.get(Calendar.DST_OFFSET);
	gc.setTime(newBase);
	int compMonth = gc.get(Calendar.MONTH);
	int compDst = gc.get(Calendar.DST_OFFSET);
	// Rounding back across February from a date on or after leap day adds an extra day to the
	// residual, which is removed here.
	if (gc.isLeapYear(baseYear)
	    && (baseMonth >= 2 || baseMonth == 1 && baseDay == 29)
	    && compMonth <= 1) {
	    timeBaseResidual = timeBaseResidual - 24*60*60*1000;
	}

	// must compensate for DST if it exists
	if (compDst < baseDst)
	   timeBaseResidual = timeBaseResidual + 60*60*1000;
	else if (compDst > baseDst)
	   timeBaseResidual = timeBaseResidual - 60*60*1000;
	if (timeBaseResidual < 0) {
	    timeBaseResidual = timeBaseResidual + 60*60*1000;
        }

        long minimum = getDateFormatter().
            timeIncUnits(updatedTimeInc);
	double timeIncForRealMajor = (double)updatedTimeInc /(double)minimum;

	// first label position, a whole multiple of the increment
	Date labelDate = dataToTime(parent.min.value, timeUnit);
	double timeStart = timeIncForRealMajor *
	    (long)(timeToData(labelDate, minimum) / timeIncForRealMajor);

	long minInJavaDate;
	long maxInJavaDate;

	minInJavaDate = JCChartDateFormat.getMinTime().getTime();
	maxInJavaDate = JCChartDateFormat.getMaxTime().getTime();

	long minTime = minInJavaDate;
	long maxTime = maxInJavaDate;
	// Rounded times of the axis min and max
	try {
	    Date dataToTimeOfMin = dataToTime(parent.min.value, timeUnit);
	    getDateFormatter().roundTime(dataToTimeOfMin, updatedTimeInc, false);
	    minTime = dataToTimeOfMin == null ? minInJavaDate
		     : dataToTimeOfMin.getTime();
	} catch (Exception e) {
	}
	try {
	    Date dataToTimeOfMax = dataToTime(parent.max.value, timeUnit);
	    getDateFormatter().roundTime(dataToTimeOfMax, updatedTimeInc, true);
	    maxTime = dataToTimeOfMax == null ? maxInJavaDate
			: dataToTimeOfMax.getTime();
	} catch (Exception e) {
	}
	boolean outOfRange = false;
	Date thisDate = new Date();

        // A dropped label lowers labelCount and repeats i, but timeStart still advances, so a run
        // of dropped steps ends the loop early.
        for (int i = 0; i < labelCount; i++, timeStart += timeIncForRealMajor) {
	    String dateRetStr;

            try {
		labelDate = dataToTime(timeStart, minimum);
		if (labelDate == null) {
		    continue;
		}
		long d = labelDate.getTime()-timeBaseResidual;

		gc.setTime(labelDate);
		int daySave = gc.get(Calendar.DAY_OF_MONTH);
		int yearSave = gc.get(Calendar.YEAR);
		int monSave = gc.get(Calendar.MONTH);
		int dstSave = gc.get(Calendar.DST_OFFSET);

		// keep monthly labels on the day of the base date
		if (minimum == 31L*24*60*60*1000 &&
		    baseDay != daySave && baseDay > daySave) {
		    d += (baseDay - daySave)*24L*60*60*1000;
		}
		thisDate.setTime(d);
		gc.setTime(thisDate);
		int dstNow = gc.get(Calendar.DST_OFFSET);
		if (dstNow < dstSave) {
		    d = d + 3600*1000;
		}
		else if (dstNow > dstSave) {
		    d = d + -3600*1000;
		}

		if (gc.isLeapYear(yearSave)) {
		    thisDate.setTime(d);
		    gc.setTime(thisDate);
		    compMonth = gc.get(Calendar.MONTH);
		    if ((monSave >= 2 || monSave == 1 && daySave == 29)
			&& compMonth <= 1) {
			d = d - 24*60*60*1000;
		    }
		}

		// outside the range of Java dates
		if (minInJavaDate > d || maxInJavaDate < d) {
		    outOfRange = true;
		    labelCount--;
		    i--;
		    continue;
		}
		// outside the axis range
		if (minTime > d || maxTime < d) {
		    labelCount--;
		    i--;
		    continue;
		}

		labelDate.setTime(d);
		dateRetStr=getDateFormatter().timeLabel(timeFormat,labelDate);
	    } catch (Exception e) {
		e.printStackTrace(System.out);
		dateRetStr=new String(JCChartBundle.
		    string("com.klg.jclass.chart.Key31"));
	    }

	    // The label value is the date converted back to data units, so it lines up with data on
	    // the axis.
	    double eqVal = timeToData(labelDate, timeUnit);

	    parent.setNumberLocalization(false);
	    /* No special localization handling required (uses passed in 
	       string) */
	    label = new JCValueLabel(eqVal, dateRetStr, parent);
	    if (oldNumberLoc) {
		parent.setNumberLocalization(true);
	    }
	    label.label.setRotation(annotationRotation);
	    label.setParent(parent);

	    valueLabels.addElement(label);
	}
	if (outOfRange) {
	    ErrorDialog.raise(this.parent, 
		JCChartBundle.string("com.klg.jclass.chart.Key118"));
	}
    }

    private void timeLabelExtents(Dimension aSize) {
	int i, longest = 0;
	String oneString;
	JCValueLabel longestLabel = null;
	boolean rotated = (parent.annotationRotation == JCAxis.ROTATE_90 ||
			   parent.annotationRotation == JCAxis.ROTATE_270);
	    
	// Normal case: use the longest label
	aSize.height = aSize.width = 0;

	for (i = 0; i < valueLabels.size(); i++) {
	    JCValueLabel label = (JCValueLabel)valueLabels.elementAt(i);
	    oneString  = label.getChartText().getText();
	    // The longest text by character count is measured, as an estimate of the widest label.
	    if (oneString.length() > longest) {
	    	longest = oneString.length();
		longestLabel = label;
	    }
	}

	// Bail out if we didn't find a non null JCValueLabel
	if (longestLabel == null) { 
		return;
	}

	Dimension textSize = longestLabel.getChartText().calcSize();
	if (rotated) {
	    aSize.width = textSize.height;
	    aSize.height = textSize.width;
	} else {
	    aSize.width = textSize.width;
	    aSize.height = textSize.height;
	}
    }

    void setValueLabelParent(JCChart p) {
	int i;

	if (valueLabels != null) {
	    for (i = 0; i < valueLabels.size(); i++) {
		((JCValueLabel)valueLabels.elementAt(i)).getChartText().
		    setParentChart(p);
	    }
	}
	if (userValueLabels != null) {
	    for (i = 0; i < userValueLabels.size(); i++) {
		((JCValueLabel)userValueLabels.elementAt(i)).getChartText().
		    setParentChart(p);
	    }
	} 
    }
}
