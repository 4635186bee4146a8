/*
 * Converts one axis between data values and pixels and holds the `scale` coefficient that scaled
 * polar conversion and radial tick placement multiply by. `makeAxisHandler` picks a log or linear
 * subclass by reflection and binds it to its axis, and nearly every method reads `parent`, so a
 * handler is usable only after that binding. For polar and radar charts it turns a screen offset
 * into an angle, turns an angle and radius into a screen point, and draws ticks as short segments
 * on the radial line or across the outer circle. It also widens a caller's `Dimension` to fit each
 * annotation label.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

abstract class AxisHandler {

    JCAxis parent = null;
    // transformation coefficients between data and pixel values
    double shift;
    /**
     * Defaults to 1.0, so a handler whose `scale` is unchanged leaves scaled polar offsets
     * unmultiplied.
     */
    double scale = 1.0;

    void setParent(JCAxis axis) {
	parent = axis;
    }

    /**
     * The log handler is used for a logarithmic rectangular axis or a logarithmic vertical
     * (radial) polar/radar axis; a logarithmic theta axis and every non-logarithmic axis get the
     * linear handler.
     */
    static AxisHandler makeAxisHandler(JCAxis axis) {
	AxisHandler result = null;
	// Any reflection or cast failure is swallowed and yields null, so callers must handle a null
	// handler.
	try {
	    if (axis.logarithmic == true) {
               // a logarithmic theta axis is handled as linear
                if (axis.isPolar() || axis.isRadar()){
                     if (axis.vertical == true) {
                         result = (AxisHandler) Class.forName(
                         "com.klg.jclass.chart.LogAxisHandler").newInstance();
                     } else { // theta axis
	                 result = (AxisHandler) Class.forName(
                         "com.klg.jclass.chart.LinearAxisHandler").newInstance();
                    }
               } else { // rect/contour
	              result = (AxisHandler) Class.forName(
                         "com.klg.jclass.chart.LogAxisHandler").newInstance();
               }
            } else { // not logarithmic axis
	       result = (AxisHandler) Class.forName(
                  "com.klg.jclass.chart.LinearAxisHandler").newInstance();
            }
	} catch(Exception e) { result = null; }
        // `parent` is bound only when creation succeeded.
        if (result != null) {
            result.setParent(axis);
        }    
	return result;
    }


    /** Get the corresponding radial axis for the current theta axis
     */
     protected JCAxis getRadialAxis() {
          // Returns the axis itself for a vertical polar/radar axis, the paired `otherAxis`
          // (possibly null) for a theta axis, and null for rectangular axes.
          JCAxis result=null;
          // handle the axis stored in parent
          if (parent.isPolar() || parent.isRadar()) {
             if (parent.vertical == true) {
              result = parent;
             } else {
                if (parent.otherAxis != null) {
                   result=parent.otherAxis;
               }
           }
       }
       return result;
    }   

    abstract double toData(int screen);

    // Convert to data value of the ChartDataCoord
    abstract JCDataCoord toDataPolar(int x, int y);

    abstract int toPixel(double data);

    // Convert to pixel point according to given data coordinates
    abstract Point toPixelPolar(double theta, double r, boolean update_defs);

    abstract void calcParams();

    abstract void calcTransformation();

    /**
     * Fix the bounds (parent.min & parent.max); return true if changed
     */
    boolean fixBounds () {
        // Only explicitly set bounds are checked; equal or inverted limits such as min 5, max 5
        // raise an error dialog, reset max to its default (min is kept) and return true.
        if ((!parent.min.isDefault) &&
                (!parent.max.isDefault) &&
                (parent.min.value >= parent.max.value)) {
            String s = JCChartBundle.string("com.klg.jclass.chart.Key105");
            s += JCChartBundle.string("com.klg.jclass.chart.Key130");
            ErrorDialog.raise(parent, s);
            parent.max.isDefault = true;
            return true;
        }

        return false;
    }

    /**
     * Calculate the (basic) angle given the (x,y) point in its coord.
     * The output is in the angle unit of the chart area.
     */
     protected double calcThetaAngle(double x, double y) {
        // The quadrant cases turn a screen offset, with y growing downward, into a
        // counterclockwise angle: (1,-1) gives π/4, (1,1) gives 7π/4, (-1,-1) gives 3π/4 and
        // (0,-1) gives π/2.
        double theta=Double.MAX_VALUE;
        double originBase = parent.polarAxisParams.getOriginBase(JCChartArea.RADIANS);
        if (x > 0) {
            if (y < 0) {
                theta=-Math.atan(y/x);
            } else {
                theta=2*Math.PI - Math.atan(y/x);
            }
        } else if (x < 0) {
            theta=Math.PI - Math.atan(y/x);
        } else {
            if (y < 0) {
                theta=Math.PI/2;
            } else if (y > 0) {
                theta=Math.PI+Math.PI/2;
            } else {
                // no angle for the origin
                return Double.MAX_VALUE;
            }
       }
       // The origin offset is removed and the angle wrapped before converting from radians to the
       // chart's angle unit; the origin case returns `Double.MAX_VALUE` unconverted.
       theta = JCChartUtil.boundAngle(JCChartArea.RADIANS,theta-originBase);

       // convert to output unit
       theta = JCChartUtil.convertAngle(JCChartArea.RADIANS,
               parent.chartArea.getAngleUnit(),theta);
       return theta;
    }
      
    /**
     * Calculate the point coord (x,y) given the theta and  radius values.
     *      scaled: use scaled value to draw the high feature points on
     *      radius2D. (used in radar charts)
     */
     JCDataCoord toScreenLocationPolar(double theta,double r,
             boolean scaled) {
         double x,y,x1,y1;
         // Negating the angle makes positive angles run counterclockwise on a y-down screen; with
         // theta 0, originBase 0 and r 10 the point lands 10 pixels right of the center.
         theta=-(theta+parent.polarAxisParams.originBase);
         x1 = r * Math.cos(theta);
         y1 = r * Math.sin(theta);
         
         // Scaled mode multiplies the offset by this handler's scale, negated when the radial axis
         // is reversed, so points mirror through the center.
         if (scaled) {
             JCAxis radialAxis = 
                   (parent.vertical)? this.parent : this.parent.otherAxis;

             double scale=this.scale;

             if ((parent.isPolar() || parent.isRadar()) && 
                   (radialAxis.isReversed())) {
                scale *= -1.0;
             }

             x1 *= scale;
             y1 *= scale;
         }
         x=x1 + parent.polarAxisParams.xCenter;
         y=y1 + parent.polarAxisParams.yCenter;
         return new JCDataCoord(x,y);
     }      

    /**
     * Draw tick at the given data value.
     */
    protected void drawTickMark(Graphics g, double pos, int pos2) {
        // Polar axes and radar radial axes get polar ticks, plain rectangular axes get straight
        // ticks, and a radar theta axis draws none.
        if (parent.isPolar() ||
                (parent.isRadar() && parent.vertical)) {
            drawTickPolar(g, pos);

        } else if (!parent.isRadar() ||
                parent.vertical) {
            // rectangular axes draw straight tick marks
            int item = pos2;
            int posP = parent.toPixel(pos);
            drawTick(g,item,posP);
        }
   }

   void drawTicks(Graphics g) {
        // The axis line's fixed cross coordinate is shared by every tick; only annotations whose
        // text is visible get a tick.
        int pos2 = parent.linePosition();

        Vector gradList=parent.getAnnotations();
        for(int i = 0; i < gradList.size(); i++) {
            JCValueLabel tickMark = (JCValueLabel)gradList.elementAt(i);
            if (tickMark.getChartText().isVisible()) {
                drawTickMark(g, tickMark.value, pos2);
            }
        }                                            
    }
        
   
    protected void drawTick(Graphics dg,int pos2, int pos) {
        if (parent.vertical) {
            // The tick is centred on the axis line with integer halves, so a tickLength of 7 spans
            // pos2-3 to pos2+3.
            dg.drawLine(pos2-parent.tickLength/2,pos,
                            pos2+parent.tickLength/2,pos);
        } else {
            dg.drawLine(pos,pos2-parent.tickLength/2,     
                        pos,pos2+parent.tickLength/2);
        }
    }    

    protected void drawTickPolar(Graphics dg, double pos) {
        Point sp1=null, sp2=null;
        double endTickTheta1=0, endTickTheta2=0;
                
        if (parent.vertical) {
            // Radius in pixels measured from min, or from max for a reversed log axis; for a log
            // axis with min 1, pos 100 and scale 50, r = 50*(2-0) = 100.
            double r=0;
            if (parent.isLogarithmic()) {
                if (parent.isReversed()) {
                    r=scale*((-(JCChartUtil.log10(pos)))
                             + (JCChartUtil.log10(parent.max.value)));
                } else {
                    r=scale*((JCChartUtil.log10(pos)) 
                              - (JCChartUtil.log10(parent.min.value))); 
                }
            } else {
               r=scale*(pos-parent.min.value);
            }
           
            double theta = parent.polarAxisParams.rAxisAngle;
            double endTickY2 = parent.tickLength / 2 ;
       
           // get the chord length in 2D
           double chordLength = Math.sqrt(endTickY2*endTickY2+r*r);
           double thetaDelta=0.;
           if (chordLength !=0) {
                thetaDelta=Math.asin(endTickY2/chordLength);
           }
           double theta1=theta-thetaDelta;
           double theta2=theta+thetaDelta;
           sp1=parent.toPixelPolar(theta2,chordLength,false);
           sp2=parent.toPixelPolar(theta1,chordLength,false);       
      } else { // horizontal theta axis
           // Theta ticks straddle the outer circle radially, half a tick length inside and
           // outside, at the tick angle converted to radians.
           double r=parent.polarAxisParams.radius;
           double tickTheta = JCChartUtil.convertAngle(parent.chartArea.getAngleUnit(), 
                       JCChartArea.RADIANS,pos);
           endTickTheta1 = tickTheta;
           endTickTheta2 = tickTheta;
           double  endTickR1 = r - parent.tickLength/2.0;
           double  endTickR2 = r + parent.tickLength/2.0;
          sp1=parent.toPixelPolar(endTickTheta2,endTickR1,false);
          sp2=parent.toPixelPolar(endTickTheta1,endTickR2,false);
      }
      dg.drawLine(sp1.x,sp1.y,sp2.x,sp2.y);           
   }
        

    abstract double range();

    abstract void translate(double amount);

    abstract String format(double value, int precision);

    abstract void calcPrecision();

    /**
     * Only grows `dim` to fit this value's label, never shrinking it, so calling it over all
     * annotations yields the largest extent.
     */
    void getAnnoExtent(Dimension dim, double value, int index) {
        JCChart parent_chart = parent.getParentChart();
        FontMetrics fm = null;
        // Metrics come from the chart's graphics or else the toolkit; an exception or missing
        // metrics leaves `dim` unchanged.
        try {
            if (parent_chart.getGraphics() != null) {
                fm = parent_chart.getGraphics().getFontMetrics(parent.getFont());
            } else {
                fm = parent_chart.
                        getToolkit().getFontMetrics(parent.getFont());
            }
        } catch(Exception e) {}
        if (fm == null) 
            return;

        Dimension p = null;
        if (parent.labelGenerator != null) {
            Object lbl = parent.labelGenerator.makeLabel(value, index);
            // A generator returning null means no label, so the extent is not changed.
            if (lbl == null) {
                return;
            }
            if (lbl instanceof ChartText) {
                ((ChartText)lbl).setParentChart(parent.getParentChart());
                p = new Dimension(((ChartText)lbl).getWidth(), 
                        ((ChartText)lbl).getHeight());
            } else {
                String str = null;
                if (lbl instanceof String) {
                    str = (String)lbl;
                } else {
                    str = lbl.toString();
                }
                p = new Dimension(fm.stringWidth(str), fm.getHeight());
            }
        } else {
            String str = format(value, index);
            p = new Dimension(fm.stringWidth(str), fm.getHeight());
        }
        // rotated annotations swap width and height

        if (parent.annotationRotation == JCAxis.ROTATE_NONE) {
            // Unrotated labels compare width with width and height with height.
            if (dim.width < p.width)
                dim.width = p.width;
            if (dim.height < p.height)
                dim.height = p.height;
        }
        else {
            // Any rotation swaps the label's sides: a 40×12 label contributes width 12 and height
            // 40.
            if (dim.width < p.height)
                dim.width = p.height;
            if (dim.height < p.width)
                dim.height = p.width;
        }
    }
}
