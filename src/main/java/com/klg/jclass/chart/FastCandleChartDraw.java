/*
 * Renders candlestick charts from consecutive groups of four series (high, low, open, close) and
 * supports mouse picking and drag editing of their points. recalc pulls the series list, chart
 * format, hole value, axes and clipping limits from the data view; draw then walks each group over
 * its point range, drawing a clipped wick from the high to the top of the candle and from the low
 * to its bottom, plus a rectangle body spanning the open and close values. When the Graphics also
 * implements DefineShape, draw registers a pick region per series beside each wick and body. pick
 * and startEdit read the cf set by recalc and the isComplex flag left by the last draw, and
 * startEdit, showEdit and endEdit share the start, end, r and useRubberBand fields, so they must
 * be called in that order.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws Candlestick charts. Each data set is made of four series
 * (high, low, open and close).
 */
public class FastCandleChartDraw
extends ChartDraw {

  /**
   * The series list is read in consecutive blocks of this size; the index constants below are
   * offsets from the start of a block.
   */
  public static final int NUM_SERIES_PER_DATA = 4;

  /** High series index. */
  public static final int HI_SERIES_INDEX = 0;

  /** Low series index. */
  public static final int LO_SERIES_INDEX = 1;

  /** Open series index. */
  public static final int OPEN_SERIES_INDEX = 2;

  /** Close series index. */
  public static final int CLOSE_SERIES_INDEX = 3;

  /**
   * Set by recalc from the data view's chart format; draw, pick and startEdit read it without a
   * null check, so recalc must have run with a non-null series list first.
   */
  protected JCCandleChartFormat cf = null; // series formatter 

  /**
   * Refreshed from cf at the start of every draw; pick and startEdit use the value left by the
   * last draw to choose between the rising/falling styles and the single hilo style.
   */
  protected boolean isComplex = false; // use JCCandleChartStyle

  /**
   * Limits used to clip the drawing and to discard pick candidates; recalc rebuilds both from the
   * view's limits and passes them to getDataBounds.
   */
  protected MinMax xlim; //x min max
  protected MinMax ylim; //y min max

  /**
   * Create a new FastCandleChartDraw
   */
  public FastCandleChartDraw() {
    super();
    // Start with empty limits so the fields are non-null before the first recalc.
    xlim = new MinMax();
    ylim = new MinMax();
  }

  /**
   * Recalculate the data bounds
   */
  public void recalc() {
    // Level -1 both reloads the series list and recomputes the limits.
    recalc(-1);
  }

  /**
   * Recalculate the data bounds
   * @param chartLevel -1 reloads the series list; -1 or 0 recomputes the limits
   */
  public void recalc(int chartLevel) {
    // The superclass state is refreshed first, before the series and axes are read from
    // dataObject.
    super.recalc();

    // Only level -1 fetches a new series list; level 0 and higher levels reuse the current one.
    if (chartLevel == -1) {
      seriesList = dataObject.getSeries();
    }
    // With no series the method stops before reading the format and axes, so cf, the axes and the
    // limits keep their earlier values.
    if (seriesList == null) {
      return;
    }

    cf = (JCCandleChartFormat) dataObject.getChartFormat();
    holeValue = dataObject.getHoleValue();
    xaxis = dataObject.getXAxis();
    yaxis = dataObject.getYAxis();
    // A vertical x axis swaps the roles of the pixel coordinates in drawing, picking and editing.
    inverted = xaxis.vertical;

    // Other levels keep the previous xlim and ylim unchanged.
    if (chartLevel == -1 ||
        chartLevel == 0) {
      // New MinMax objects are built from the view's min and max values before getDataBounds
      // receives them.
      xlim =
          new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
      ylim =
          new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
      dataObject.getDataBounds(xlim, ylim);
    }
  }

  /**
   * Draw all the series in this DataView
   * @param g java.awt.Graphics
   */
  public void draw(Graphics g) {
    Rectangle clip;
    int seriesIdx;
    int dataIdx;

    boolean xlog;
    boolean ylog;

    JCChartStyle hiloStyle;
    JCChartStyle risingStyle;
    JCChartStyle fallingStyle;
    JCChartStyle outlineStyle;
    JCLineStyle lstyle;
    int symSize;
    int symSizeL;
    Graphics gc;
    DefineShape ds = null;
    DefineShape dsc = null;
    PlotPoint[] pts;
    int i;
    int pix; // pixel location
    double xdata_left; // data at left side of candle
    double xdata_right; // data at right side of candle
    double ydata; // calculated data point
    double xhi; // x position of hi val
    double yhi; // y position of hi val
    double xlo; // x position of lo val
    double ylo; // y position of lo val
    double xop; // x position of open val
    double yop; // y position of open val
    double xcl; // x position of close val
    double ycl; // y position of close val
    boolean ok_hilo; // hi lo are valid
    boolean ok_oc; // open close are valid
    boolean updateStyle;

    try {
      if (seriesList == null) {
        return;
      }
      // Only the clip area needs painting; a zero width or height means nothing is visible and the
      // method returns before any style work.
      clip = g.getClipBounds(); // get the area we need to paint
      if ( (clip.width == 0) || (clip.height == 0)) {
        return;
      }

      isComplex = cf.isComplex();

      xlog = xaxis.isLogarithmic();
      ylog = yaxis.isLogarithmic();

      // Candle bodies are drawn on this copy so their fill and outline settings stay off g, where
      // the wicks are drawn; it is disposed after all groups.
      gc = g.create();
      // Wick regions are registered through ds with g and body regions through dsc with gc, so
      // each region is recorded on the Graphics it was drawn with.
      if (g instanceof DefineShape) {
        ds = (DefineShape) g;
      }
      if (gc instanceof DefineShape) {
        dsc = (DefineShape) gc;
      }
      // Integer division drops any series past the last full group: 10 series give 2 groups, and
      // series 8 and 9 are not drawn.
      int numSeriesSets = seriesList.size() / NUM_SERIES_PER_DATA;

      for (dataIdx = 0; dataIdx < numSeriesSets; dataIdx++) { // for each data

        // Both bounds take the minimum, so lastPt is the smallest last point of the four: last
        // points 9, 7, 9, 9 give lastPt 7.
        int firstPt = Integer.MAX_VALUE;
        int lastPt = Integer.MAX_VALUE;
        boolean hilo_valid = true;
        boolean xvis = true;

        // find the point range shared by all series of the set so the loops
        // don't try to access a missing point.
        for (seriesIdx = dataIdx * NUM_SERIES_PER_DATA;
                  seriesIdx < (dataIdx + 1) * NUM_SERIES_PER_DATA; seriesIdx++) {

          ChartDataViewSeries ser = (ChartDataViewSeries) seriesList.get(
              seriesIdx); // get current one

          // A single hidden member hides the whole group, since a candle needs all four values.
          if (!ser.isVisible()) { // if one is not visible, don't show any
            xvis = false;
            break;
          }

          // A member whose maximum x or y index is zero makes the whole group count as having no
          // data.
          if (ser.maxXIndex() == 0 || ser.maxYIndex() == 0) {
            hilo_valid = false;
            break;
          }

          firstPt = Math.min(firstPt, ser.getFirstPoint());
          lastPt = Math.min(lastPt, ser.getLastPoint());

        } // end seriesIdx
        if (!xvis || !hilo_valid) {
          continue; // don't do this set if invalid or not visible
        }

        // A group with no hilo style is not drawn at all; in complex mode a missing rising,
        // falling or outline style also skips the group.
        hiloStyle = cf.getHiloStyle(dataIdx);
        if (hiloStyle != null) { // check valid
          lstyle = hiloStyle.getLineStyle();
          if (isComplex) {
            risingStyle = cf.getRisingCandleStyle(dataIdx);
            if (risingStyle == null) {
              continue; // skip if no format, shouldn't happen
            }

            symSize = risingStyle.getSymbolSize();
            fallingStyle = cf.getFallingCandleStyle(dataIdx);
            if (fallingStyle == null) {
              continue; // skip if no format, shouldn't happen
            }

            symSizeL = fallingStyle.getSymbolSize();
            outlineStyle = cf.getCandleOutlineStyle(dataIdx);
            if (outlineStyle == null) {
              continue; // skip if no format, shouldn't happen
            }
          }
          else {
            // In simple mode the one hilo style serves as wick, fill and outline style, and its
            // symbol size sets the width of both rising and falling candles.
            risingStyle = hiloStyle;
            fallingStyle = hiloStyle;
            outlineStyle = hiloStyle;
            symSize = hiloStyle.getSymbolSize(); //used on both sides
            symSizeL = symSize;
          }

          // The result gates only the wick lines; bodies are drawn even when the line style
          // reports it cannot be applied.
          updateStyle = lstyle.updateGraphics(g);

          // Two reusable endpoints that financialClip fills with pixel positions; their valid
          // flags are cleared before every clip call.
          pts = new PlotPoint[2];
          pts[0] = new PlotPoint();
          pts[1] = new PlotPoint();

          for (i = firstPt; i
               <= lastPt; i++) { // iterate through all the data

            // The high series sits at the group's base index, and low, open and close follow at
            // offsets 1, 2 and 3.
            seriesIdx = dataIdx * NUM_SERIES_PER_DATA + HI_SERIES_INDEX;

            ChartDataViewSeries ser = (ChartDataViewSeries) seriesList.get(
                seriesIdx); // get current one
            xhi = ser.getX(i);
            yhi = ser.getY(i);

            ChartDataViewSeries ser2 = (ChartDataViewSeries) seriesList.get(
                seriesIdx + 1); // low value
            xlo = ser2.getX(i);
            ylo = ser2.getY(i);

            // The upper value is always treated as the high: high 5 and low 8 are swapped to yhi 8
            // and ylo 5, with their x values.
            if (yhi < ylo) {
              double t = xhi;
              xhi = xlo;
              xlo = t;
              t = yhi;
              yhi = ylo;
              ylo = t;
            }

            ChartDataViewSeries ser3 = (ChartDataViewSeries) seriesList.get(
                seriesIdx + 2); // open value
            xop = ser3.getX(i);
            yop = ser3.getY(i);

            ChartDataViewSeries ser4 = (ChartDataViewSeries) seriesList.get(
                seriesIdx + 3); // close value
            xcl = ser4.getX(i);
            ycl = ser4.getY(i);

            // Open below close is rising; open equal to close counts as falling.
            boolean rising = false;
            if (yop < ycl) {
              rising = true;
            } // open at bottom is rising

            // check hi and lo valid
            ok_hilo = true;

            // A hole value, or a non-positive value on a logarithmic axis, invalidates the pair; a
            // bad high/low drops the wicks, a bad open/close drops the body.
            if (yhi == holeValue ||
                ylo == holeValue ||
                xhi == holeValue ||
                xlo == holeValue) {
              ok_hilo = false;
            }

            if (xlog && (xhi <= 0)) {
              ok_hilo = false;
            }

            if (ylog && (yhi <= 0)) {
              ok_hilo = false;
            }

            if (xlog && (xlo <= 0)) {
              ok_hilo = false;
            }

            if (ylog && (ylo <= 0)) {
              ok_hilo = false;
            }

            // check open/close valid
            ok_oc = true;

            if (ycl == holeValue ||
                yop == holeValue ||
                xcl == holeValue ||
                xop == holeValue) {
              ok_oc = false;
            }

            if (xlog && (xcl <= 0)) {
              ok_oc = false;
            }

            if (ylog && (ycl <= 0)) {
              ok_oc = false;
            }

            if (xlog && (xop <= 0)) {
              ok_oc = false;
            }

            if (ylog && (yop <= 0)) {
              ok_oc = false;
            }

            // The body width comes from the rising or falling style; integer halving gives the
            // offset each side, so size 9 gives 4 pixels per side.
            int sym_size = rising ? symSize : symSizeL; // symbol size

            int barWidth = sym_size / 2;

            if (ok_hilo && updateStyle) {
              double x1;
              double y1;

              // A rising candle's top is its close, a falling candle's top is its open; without a
              // valid body one line runs from high to low.
              if (ok_oc) {
                // high line ends at the top of the candle
                if (rising) {
                  x1 = xcl;
                  y1 = ycl;
                }
                else {
                  x1 = xop;
                  y1 = yop;
                }
              }
              else {
                // no candle: one line from high to low
                x1 = xlo;
                y1 = ylo;
              }
              pts[0].valid = false;
              pts[1].valid = false;

              // draw line from high
              financialClip(xhi, yhi, x1, y1, xlim, ylim, pts, inverted, false);
              // The segment is drawn only when financialClip leaves both endpoints valid.
              if (pts[0].valid && pts[1].valid) {
                Graphics2D g2d2 = (Graphics2D) g;
                g2d2.draw(new Line2D.Double(pts[0].px, pts[0].py,
                                            pts[1].px, pts[1].py));
                if (ds != null) {
                  // When there is no body (!ok_oc) the single line stands for both high and low,
                  // so its region is split between both series.
                  defineHighLowShapes(ds, g, inverted, true, !ok_oc, ser, ser2, i, pts,
                                      barWidth);
                }
              }

              // The single high-to-low line already covers the point, and no body exists, so the
              // point is finished.
              if (!ok_oc) {
                continue;
              }

              // low line ends at the bottom of the candle
              double x2 = rising ? xop : xcl;
              double y2 = rising ? yop : ycl;

              pts[0].valid = false;
              pts[1].valid = false;

              financialClip(xlo, ylo, x2, y2, xlim, ylim, pts, inverted, false);
              if (pts[0].valid && pts[1].valid) {
                Graphics2D g2d2 = (Graphics2D) g;
                g2d2.draw(new Line2D.Double(pts[0].px, pts[0].py,
                                            pts[1].px, pts[1].py));
                if (ds != null) {
                  // Only the low series gets this region, since the high series already got the
                  // upper wick.
                  defineHighLowShapes(ds, g, inverted, false, true, null, ser2, i, pts,
                                      barWidth);
                }
              }
            }

            if (ok_oc) {
              // Bounding box of the clipped body edges, accumulated in pixels over the open edge
              // and then the close edge.
              int xminc = Integer.MAX_VALUE;
              int yminc = Integer.MAX_VALUE;
              int xmaxc = Integer.MIN_VALUE;
              int ymaxc = Integer.MIN_VALUE;
              boolean failSpline = false;

              // open edge of the candle
              pix = xaxis.toPixel(xop, drawFront);
              xdata_left = xaxis.toData(pix - barWidth, drawFront);
              xdata_right = xaxis.toData(pix + barWidth, drawFront);
              ydata = yop;

              // false if open and close are both beyond the same y limit
              boolean inRange = !(yop > ylim.max && ycl > ylim.max) &&
                  !(yop < ylim.min && ycl < ylim.min);

              pts[0].valid = false;
              pts[1].valid = false;
              financialClip(xdata_left, ydata, xdata_right, ydata,
                            xlim, ylim, pts, inverted, inRange);
              // If either clipped endpoint of the open edge is not a drawn point, the open series
              // gets no body region.
              if (dsc != null && (!pts[0].drawPoint ||
                                  !pts[1].drawPoint)) {
                ser3 = null;
              }

              // Any invalid endpoint sets failSpline, which skips the close edge and the whole
              // body.
              for (int pti = 0; (pti < pts.length) && !failSpline; pti++) {
                if (pts[pti].valid) {
                  xminc = Math.min(xminc, pts[pti].px);
                  xmaxc = Math.max(xmaxc, pts[pti].px);
                  yminc = Math.min(yminc, pts[pti].py);
                  ymaxc = Math.max(ymaxc, pts[pti].py);
                }
                else {
                  failSpline = true;
                }
              }

              if (!failSpline) {
                // close edge of the candle
                pix = xaxis.toPixel(xcl, drawFront);
                xdata_left = xaxis.toData(pix - barWidth, drawFront);
                xdata_right = xaxis.toData(pix + barWidth, drawFront);
                ydata = ycl;

                pts[0].valid = false;
                pts[1].valid = false;
                financialClip(xdata_left, ydata, xdata_right, ydata,
                              xlim, ylim, pts, inverted, inRange);
                // Likewise the close series loses its body region when an endpoint of its edge is
                // not drawn.
                if (dsc != null && (!pts[0].drawPoint ||
                                    !pts[1].drawPoint)) {
                  ser4 = null;
                }

                for (int pti = 0; (pti < pts.length) && !failSpline; pti++) {
                  if (pts[pti].valid) {
                    xminc = Math.min(xminc, pts[pti].px);
                    xmaxc = Math.max(xmaxc, pts[pti].px);
                    yminc = Math.min(yminc, pts[pti].py);
                    ymaxc = Math.max(ymaxc, pts[pti].py);
                  }
                  else {
                    failSpline = true;
                  }
                }

                // Both calls draw on gc with the shared outline line style; only the fill style
                // depends on the direction.
                if (!failSpline) {
                  if (rising) {
                    this.drawCandleRect(gc, risingStyle.getFillStyle(),
                                        outlineStyle.getLineStyle(), xminc, yminc, xmaxc, ymaxc, isComplex,
                                        rising);
                  }
                  else {
                    this.drawCandleRect(gc, fallingStyle.getFillStyle(),
                                        outlineStyle.getLineStyle(), xminc, yminc, xmaxc, ymaxc, isComplex,
                                        rising);
                  }

                  // Regions use the same pixel box as the drawn body.
                  if (dsc != null) {
                    defineOpenCloseShape(dsc, gc, inverted, rising, ser3, ser4,
                                   i, xminc, yminc, xmaxc, ymaxc);
                  }
                }
              }
            }
          } // iterate through all the data

          // Restores g after the group's wicks, once per group rather than per point.
          lstyle.resetGraphics(g);
        }
      }
      gc.dispose();
    }
    catch (Exception e) {
      // Exceptions are printed to System.out and swallowed, so a failure leaves a partly painted
      // chart.
      e.printStackTrace(System.out);
    }
  }

  /**
   * Registers pick regions along a wick as rectangles halfSize pixels each side of the line, 2 *
   * halfSize + 1 wide. With both series and both endpoints drawn, the line is split at its
   * midpoint: endpoints at py 100 and 140 give mid 120, high 100..120 and low 120..140. When only
   * one endpoint is drawn the whole line goes to one series, serLo for the first endpoint and
   * serHi for the second. With a single series, a region is made only when the first endpoint is
   * drawn.
   */
  protected void defineHighLowShapes(DefineShape dsc, Graphics gc,
                                     boolean inverted,
                                     boolean drawHi, boolean drawLo, ChartDataViewSeries serHi, ChartDataViewSeries serLo,
                                     int point, PlotPoint[] pts,
                                     int halfSize) {
    if (drawHi && drawLo) {
      if (pts[0].drawPoint && pts[1].drawPoint) {
        int mid;
        if (!inverted) {
          mid = pts[0].py + (pts[1].py - pts[0].py) / 2;
          defineCandleShape(dsc, gc, serHi, point, pts[0].px - halfSize, pts[0].py,
                        2 * halfSize + 1, mid - pts[0].py);
          defineCandleShape(dsc, gc, serLo, point, pts[0].px - halfSize, mid,
                          2 * halfSize + 1, pts[1].py - mid);
        }
        else {
          // On an inverted chart the line runs horizontally, so the split and the lengths use px
          // and the width is taken along py.
          mid = pts[0].px + (pts[1].px - pts[0].px) / 2;
          defineCandleShape(dsc, gc, serHi, point, pts[0].px, pts[0].py - halfSize,
                        mid - pts[0].px, 2 * halfSize + 1);
          defineCandleShape(dsc, gc, serLo, point, mid, pts[0].py - halfSize,
                          pts[1].px - mid, 2 * halfSize + 1);
        }
      }
      else {
        // no split point needed - line clipped on one end
        if (pts[0].drawPoint) {
          if (!inverted) {
            defineCandleShape(dsc, gc, serLo, point, pts[0].px - halfSize, pts[0].py,
                              2 * halfSize + 1, pts[1].py - pts[0].py);
          }
          else {
            defineCandleShape(dsc, gc, serLo, point, pts[0].px, pts[0].py - halfSize,
                              pts[1].px - pts[0].px, 2 * halfSize + 1);
          }
        }
        else if (pts[1].drawPoint) {
          if (!inverted) {
            defineCandleShape(dsc, gc, serHi, point, pts[0].px - halfSize, pts[0].py,
                                2 * halfSize + 1, pts[1].py - pts[0].py);
          }
          else {
            defineCandleShape(dsc, gc, serHi, point, pts[0].px, pts[0].py - halfSize,
                              pts[1].px - pts[0].px, 2 * halfSize + 1);
          }

        }
      }
    }
    else if (pts[0].drawPoint) {
      if (!inverted) {
        defineCandleShape(dsc, gc, (drawHi ? serHi : serLo), point,
                          pts[0].px - halfSize, pts[0].py,
                          2 * halfSize + 1, pts[1].py - pts[0].py);
      }
      else {
        defineCandleShape(dsc, gc, (drawHi ? serHi : serLo), point,
                          pts[0].px, pts[0].py - halfSize,
                          pts[1].px - pts[0].px, 2 * halfSize + 1);
      }
    }
  }

  /**
   * Splits the candle body between the open and close series, or gives it all to whichever series
   * is non-null; with both null nothing is registered.
   */
  protected void defineOpenCloseShape(DefineShape dsc, Graphics gc,
                                     boolean inverted,
                                     boolean rising, ChartDataViewSeries serOpen,
                                     ChartDataViewSeries serClose,
                                     int point, int px1, int py1, int px2, int py2) {

    if (serClose == null || serOpen == null) {
      if (serClose != null) {
        if (!inverted) {
          defineCandleShape(dsc, gc, serClose, point, px1, py1, px2-px1, py2-py1);
        }
        else {
          defineCandleShape(dsc, gc, serClose, point, px1, py1, px2 - px1, py2 - py1);
        }
        return;
      }
      else if (serOpen != null) {
        if (!inverted) {
          defineCandleShape(dsc, gc, serOpen, point, px1, py1, px2-px1, py2-py1);
        }
        else {
          defineCandleShape(dsc, gc, serOpen, point, px1, py1, px2 - px1, py2 - py1);
        }
        return;
      }
      return;
    }

    if (!inverted) {
      // Integer halving gives the extra row to the lower part: py1 50 and py2 71 give midPy 60, so
      // 10 rows above and 11 below.
      int midPy = py1 + (py2-py1)/2;

      // The upper half belongs to the close for a rising candle and to the open for a falling one.
      defineCandleShape(dsc, gc, (rising? serClose: serOpen), point, px1, py1, px2 - px1,
              midPy - py1);
      defineCandleShape(dsc, gc, (rising ? serOpen : serClose), point, px1, midPy, px2 - px1,
              py2 - midPy);
    }
    else {
      int midPx = px1 + (px2-px1)/2;

      // Inverted: the left half from px1 to midPx goes to the open when rising, otherwise to the
      // close.
      defineCandleShape(dsc, gc, (rising ? serOpen : serClose), point, px1, py1, midPx - px1,
              py2 - py1);
      defineCandleShape(dsc, gc, (rising ? serClose : serOpen), point, midPx, py1, px2 - midPx,
              py2 - py1);
    }
  }

  /**
   * Records one rectangle as the pick region for the series at this point by filling it between
   * beginShape and endShape; a null series records nothing.
   */
  protected void defineCandleShape(DefineShape dsc, Graphics gc,
      ChartDataViewSeries ser, int point, int px, int py, int barWidth, int barHeight) {

    if (ser != null) {
      JCDataIndex di = new JCDataIndex(point, ser);
      dsc.beginShape(di);
      gc.fillRect(px, py, barWidth, barHeight);
      dsc.endShape(false);
    }
  }

  /**
   * Draws the candle body between the given pixel bounds. Complex styles
   * fill with the fill style; simple styles fill only falling candles.
   */
  private final void drawCandleRect(Graphics g, JCFillStyle fs, JCLineStyle ls,
                                    int xminc, int yminc, int xmaxc, int ymaxc,
                                    boolean isComplex, boolean isRising) {
    // A 1-pixel minimum keeps a flat candle (open equal to close) visible.
    int barHeight = Math.max(ymaxc - yminc, 1);
    int barWidth = Math.max(xmaxc - xminc, 1);
    if (isComplex) {
      // Extents above 1 are filled one pixel larger to reach the far edge of the outline: xminc 10
      // and xmaxc 18 give width 8, filled as 9 pixels, columns 10 to 18.
      fs.fillRect(g, xminc, yminc, barWidth == 1 ? barWidth : barWidth + 1,
                  barHeight == 1 ? barHeight : barHeight + 1);

      if (ls.updateGraphics(g)) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.draw(new Rectangle2D.Double(xminc, yminc,
                                        barWidth, barHeight));
      }
    }
    else  { // !isComplex
      // In simple mode nothing is drawn unless the line style applies; falling candles are filled
      // in the current colour and rising candles stay hollow.
      if (ls.updateGraphics(g)) {
        if (!isRising) {
          g.fillRect(xminc, yminc, barWidth == 1 ? barWidth : barWidth + 1,
                     barHeight == 1 ? barHeight : barHeight + 1);
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.draw(new Rectangle2D.Double(xminc, yminc,
                                        barWidth, barHeight));
      }
    }
  }

  /** Mouse Support ------------------------------------------------------------------------------------------------------------------------------- */
  Point start = null;
  /**
   * Edit state shared by startEdit, showEdit and endEdit: start and end are the rubber line or
   * band ends in component pixels, r is the drawing area captured at start, and useRubberBand
   * marks an open or close edit.
   */
  Point end = null;
  Rectangle r = null;
  boolean useRubberBand = false;

  /**
   * Look for closest data index to mouse point
   * Searches the complete range of x values.
   * @param pt Point location of the mouse cursor.
   * @param dataMode 1 measures along x only, 2 along y only, any other value
   * the distance to the point.
   * @return the JCDataIndex or null if none was found
   */
  public JCDataIndex pick(Point pt, int dataMode) {
    // Mouse coordinates are made relative to the drawing area to match the axes' toPixel results.
    Rectangle rect = chartArea.getDrawingArea();
    int mouseX = pt.x - rect.x;
    int mouseY = pt.y - rect.y;
    int foundSeriesIdx = -1, idx = -1;
    JCDataIndex di = null;
    double minDist = Double.MAX_VALUE; 

    if (seriesList == null) {
      return di;
    }

    boolean xlog = xaxis.isLogarithmic();
    boolean ylog = yaxis.isLogarithmic();    

    // Groups of four, the same grouping draw uses.
    int numSeriesGroups = seriesList.size()/4;

    try {
      for (int groupIndex = 0; groupIndex < numSeriesGroups; groupIndex++) { // for each group of 4

        int firstPt = Integer.MAX_VALUE;
        int lastPt = Integer.MAX_VALUE;
        boolean hilo_valid = true;
        boolean xvis = true;

        // find the point range shared by all series of the set so the loops
        // don't try to access a missing point.
        for (int seriesIndex = 4*groupIndex; seriesIndex < 4*(groupIndex+1); seriesIndex++) {

          ChartDataViewSeries ser = (ChartDataViewSeries) seriesList.get(
              seriesIndex); // get current one

          if (!ser.isVisible()) { // if one is not visible, don't show any
            xvis = false;
            break;
          }

          if (ser.maxXIndex() == 0 || ser.maxYIndex() == 0) {
            hilo_valid = false;
            break;
          }

          firstPt = Math.min(firstPt, ser.getFirstPoint());
          lastPt = Math.min(lastPt, ser.getLastPoint());

        } // end seriesIndex
        if (!xvis || !hilo_valid) {
          continue; // don't do this set if invalid or not visible
        }
         
        // Candle offsets in data units: the x distance spanned by the full symbol size in pixels;
        // zero when no style is found.
        double distHigh = 0.0; // rising candle width in data units
        double distLow = 0.0; // falling candle width in data units

        if (isComplex) {
          JCChartStyle risingCandleStyle = cf.getRisingCandleStyle(groupIndex);
          if (risingCandleStyle != null) {
            distHigh = Math.abs(xaxis.toData(0) -
                                xaxis.toData(risingCandleStyle.getSymbolSize()));
          }

          JCChartStyle fallingCandleStyle = cf.getFallingCandleStyle(groupIndex);
          if (fallingCandleStyle != null) {
            distLow = Math.abs(xaxis.toData(0) -
                               xaxis.toData(fallingCandleStyle.getSymbolSize()));
          }
        }
        else {

          JCChartStyle hiloStyle = cf.getHiloStyle(groupIndex);
          if (hiloStyle != null) {
            distHigh = Math.abs(xaxis.toData(0) -
                                xaxis.toData(hiloStyle.getSymbolSize()));
            distLow = distHigh;
          }

        }

        // The raw arrays are indexed by point directly within the range shared by the group.
        double[] xh = ( (ChartDataViewSeries) seriesList.get(4 * groupIndex + 0)).
            getX();
        double[] yh = ( (ChartDataViewSeries) seriesList.get(4 * groupIndex + 0)).
            getY();
        double[] xl = ( (ChartDataViewSeries) seriesList.get(4 * groupIndex + 1)).
            getX();
        double[] yl = ( (ChartDataViewSeries) seriesList.get(4 * groupIndex + 1)).
            getY();
        double[] xo = ( (ChartDataViewSeries) seriesList.get(4 * groupIndex + 2)).
            getX();
        double[] yo = ( (ChartDataViewSeries) seriesList.get(4 * groupIndex + 2)).
            getY();
        double[] xc = ( (ChartDataViewSeries) seriesList.get(4 * groupIndex + 3)).
            getX();
        double[] yc = ( (ChartDataViewSeries) seriesList.get(4 * groupIndex + 3)).
            getY();

        double xval = 0.0;
        double yval = 0.0;

        // step through all points.
        for (int point = firstPt; point <= lastPt; point++) {

          // As in draw, the larger y value is taken as the high end.
          double x1 = xh[point];
          double y1 = yh[point];
          double x2 = xl[point];
          double y2 = yl[point];

          if (y1 < y2) {
            double xt = x1;
            double yt = y1;
            x1 = x2;
            y1 = y2;
            x2 = xt;
            y2 = yt;
          }

          double xop = xo[point]; // open value
          double yop = yo[point]; // open value

          double xcl = xc[point]; // close value
          double ycl = yc[point]; // close value

          boolean rising = yop < ycl;

          // check hi and lo valid
          boolean ok_hilo = true;

          if (y1 == holeValue ||
              y2 == holeValue ||
              x1 == holeValue ||
              x2 == holeValue) {
            ok_hilo = false;
          }

          if (xlog && (x1 <= 0)) {
            ok_hilo = false;
          }

          if (ylog && (y1 <= 0)) {
            ok_hilo = false;
          }

          if (xlog && (x2 <= 0)) {
            ok_hilo = false;
          }

          if (ylog && (y2 <= 0)) {
            ok_hilo = false;
          }

          // check open/close valid
          boolean ok_oc = true;

          if (ycl == holeValue ||
              yop == holeValue ||
              xcl == holeValue ||
              xop == holeValue) {
            ok_oc = false;
          }

          if (xlog && (xcl <= 0)) {
            ok_oc = false;
          }

          if (ylog && (ycl <= 0)) {
            ok_oc = false;
          }

          if (xlog && (xop <= 0)) {
            ok_oc = false;
          }

          if (ylog && (yop <= 0)) {
            ok_oc = false;
          }

          // Candidates 0 and 1 are the high and low, 2 and 3 the open and close edges; the valid
          // flags choose 0 to 4, 0 to 2, 2 to 4, or none when both pairs are bad.
          int startPoint = 0;
          int endPoint = 0;

          if (ok_hilo) {
            if (ok_oc) {
              startPoint = 0;
              endPoint = 4;
            }
            else {
              startPoint = 0;
              endPoint = 2;
            }
          }
          else if (ok_oc) {
            startPoint = 2;
            endPoint = 4;
          }

          double dist = rising ? distHigh : distLow;

          // Cases 2 and 3 each run twice, left edge then right; alt marks the second pass, and i
          // advances only once alt is false again. Trace: i 2 gives xop - dist and sets alt, then
          // i 2 gives xop + dist, clears alt and moves to 3.
          boolean alt = false;

          // open and close are each checked at their left and right edges
          int i = startPoint;
          while (i < endPoint) {
            switch (i) {
              case 0:
                xval = x1;
                yval = y1;
                break;
              case 1:
                xval = x2;
                yval = y2;
                break;
              case 2:
                // A zero candle width skips that candidate, so such a candle can be picked only at
                // its high and low.
                if (dist == 0) {
                  i++;
                  continue;
                }
                if (!alt) {
                  xval = xop - dist;
                  yval = yop;
                  alt = true;
                  break;
                }
                // yval keeps the open value from the first pass.
                xval = xop + dist;
                alt = false;
                break;
              case 3:
                if (dist == 0) {
                  i++;
                  continue;
                }
                if (!alt) {
                  xval = xcl - dist;
                  yval = ycl;
                  alt = true;
                  break;
                }
                xval = xcl + dist;
                alt = false;
                break;
              default:
                break;
            }

            // Candidates outside xlim or ylim are ignored.
            if (!(xval > xlim.max || xval < xlim.min ||
                yval > ylim.max || yval < ylim.min)) {

              // check distance from mouse point - if close enough, use it
              double distd;
              // Mode 1 measures only along the x axis, mode 2 only along the y axis; on an
              // inverted chart the x axis is vertical, so it is compared with mouseY.
              switch (dataMode) {
                case 1:
                  {
                    int xloc = xaxis.toPixel(xval, drawFront);
                    distd = inverted ? Math.abs(xloc - mouseY) :
                        Math.abs(xloc - mouseX);
                    break;
                  }
                case 2:
                  {
                    int yloc = yaxis.toPixel(yval, drawFront);
                    distd = inverted ? Math.abs(yloc - mouseX) :
                        Math.abs(yloc - mouseY);
                    break;
                  }
                default:
                  {
                    int xloc = xaxis.toPixel(xval, drawFront);
                    int yloc = yaxis.toPixel(yval, drawFront);
                    distd = inverted ? Math.sqrt( (yloc - mouseX) * (yloc - mouseX) +
                                                 (xloc - mouseY) *
                                                 (xloc - mouseY)) :
                        Math.sqrt( (xloc - mouseX) * (xloc - mouseX) +
                                  (yloc - mouseY) * (yloc - mouseY));
                    break;
                  }
              }

              // The strict comparison keeps the first candidate on ties, in group, point and
              // candidate order.
              if (minDist > distd) {
                minDist = distd;
                // The candidate number doubles as the offset in the group: 0 high, 1 low, 2 open,
                // 3 close.
                foundSeriesIdx = groupIndex * 4 + i;
                idx = point;
              }
            }
            if (!alt) {
              i++;
            }

          } // end loop to calc left and right

        } // step through all points.    
      }

      if (foundSeriesIdx >= 0 && idx >= 0) {
        di = new JCDataIndex(idx,
                             (ChartDataViewSeries) seriesList.get(foundSeriesIdx),
                             foundSeriesIdx);
        // The distance is truncated to whole pixels.
        di.distance = (int) minDist;
      }
      return di;
    }
    catch (Exception e) {
      e.printStackTrace(System.out);
    }
    return null;

  }

  /**
   * Look for point from data index
   * @param idx the point index
   * @param seriesPosition the position of the series in the series list
   * @return the Point on the graphics window, or null for a hole value
   */
  public Point unpick(int idx, int seriesPosition) {
    double y;
    double x;

    // seriesPosition is the position in the series list, not an offset within a group.
    ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(seriesPosition);
    if (series == null) {
      return null;
    }
    y = series.getY(idx);
    x = series.getX(idx);

    int px = -1, py = -1;

    boolean ok = true;
    // A hole in either coordinate has no screen position.
    if (y == holeValue || x == holeValue) {
      ok = false;
    }

    if (!ok) {
      return null;
    }

    // On an inverted chart the y value maps to the horizontal pixel and the x value to the
    // vertical one.
    if (inverted) {
      px = yaxis.toPixel(y, drawFront);
      py = xaxis.toPixel(x, drawFront);
    }
    else {
      px = xaxis.toPixel(x, drawFront);
      py = yaxis.toPixel(y, drawFront);
    }

    return new Point(px, py);
  }

  void startEdit(JCDataIndex di) {
    // Indexes from another data view are ignored, leaving the previous edit state as it was.
    if (di == null || di.dataView != dataObject) {
      return;
    }

    JCAxis ax = di.dataView.getXAxis();
    boolean inverted = ax.vertical;

    // The drawing order divided by four gives the group: drawing order 6 falls in group 1.
    int set = di.series.getDrawingOrder();

    set = set / 4;

    // Saved for endEdit, which subtracts it again; the edit points are kept in component
    // coordinates.
    r = chartArea.getDrawingArea();
    start = null;
    end = null;
    useRubberBand = false;

    // candle sizes: rising, falling
    int[] sizes = new int[2];
    sizes[0] = 0;
    sizes[1] = 0;

    if (isComplex) {
      JCChartStyle risingCandleStyle = cf.getRisingCandleStyle(set);
      if (risingCandleStyle != null) {
        sizes[0] = risingCandleStyle.getSymbolSize();
      }

      JCChartStyle fallingCandleStyle = cf.getFallingCandleStyle(set);
      if (fallingCandleStyle != null) {
        sizes[1] = fallingCandleStyle.getSymbolSize();
      }
    }
    else {

      JCChartStyle hiloStyle = cf.getHiloStyle(set);
      if (hiloStyle != null) {
        sizes[0] = hiloStyle.getSymbolSize();
        sizes[1] = sizes[0];
      }

    }
    // The offset inside the group: 0 high, 1 low, 2 open, 3 close.
    int index = di.seriesIndex - set * NUM_SERIES_PER_DATA;

    ChartDataViewSeries ser2 = (ChartDataViewSeries) seriesList.get(
        set * NUM_SERIES_PER_DATA + OPEN_SERIES_INDEX); // open value
    double yop = ser2.getY(di.point);

    ChartDataViewSeries ser3 = (ChartDataViewSeries) seriesList.get(
        set * NUM_SERIES_PER_DATA + CLOSE_SERIES_INDEX); // close value
    double ycl = ser3.getY(di.point);
    // sizes[0] ends up as the size of this candle: the rising size only when open is below close,
    // otherwise the falling size.
    if (!(yop < ycl)) {
      sizes[0] = sizes[1]; // use fallingCandleStyle unless rising
    }

    ChartDataViewSeries ser0 = (ChartDataViewSeries) seriesList.get(
        set * NUM_SERIES_PER_DATA + index);
    double x = ser0.getX(di.point);
    double y = ser0.getY(di.point);
    // An open or close edit shows a segment centred on the edge, sizes[0] pixels long: size 10 at
    // pixel 50 with r.x 5 gives start x 50 and end x 60.
    if (index > 1) { // open or close: drag the candle edge
      useRubberBand = true;
      if (inverted) {
        start = new Point(yaxis.toPixel(y) + r.x,
                          xaxis.toPixel(x) + r.y - sizes[0] / 2);
        end = new Point(start.x, start.y + sizes[0]);
      }
      else {
        start = new Point(xaxis.toPixel(x) + r.x - sizes[0] / 2,
                          yaxis.toPixel(y) + r.y);
        end = new Point(start.x + sizes[0], start.y);
      }
    }
    else {
      // A high or low edit starts as a zero-length line at the point itself.
      if (inverted) {
        start = new Point(yaxis.toPixel(y) + r.x,
                          xaxis.toPixel(x) + r.y);
      }
      else {
        start = new Point(xaxis.toPixel(x) + r.x, yaxis.toPixel(y) + r.y);
      }
      end = new Point(start.x, start.y);
    }

  }

  /**
   * Called while the mouse moves, after startEdit; the line or band is drawn again at its old
   * position before end moves, as endEdit does to erase it.
   */
  void showEdit(JCDataIndex dd, int px, int py) { // follow mouse
    if (dd == null || dd.dataView != dataObject) {
      return;
    }

    JCAxis ax = dd.dataView.getXAxis();
    boolean inverted = ax.vertical;

    if (useRubberBand) {
      chartArea.drawRubberBand(end, start);
    }
    else {
      chartArea.drawRubberLine(start, end);
    }
    // Only the value axis follows the mouse: x on an inverted chart, y otherwise; the other
    // coordinate stays at the start.
    if (inverted) {
      end.x = px;
    }
    else {
      end.y = py;
    }
    if (useRubberBand) {
      chartArea.drawRubberBand(end, start);
    }
    else {
      chartArea.drawRubberLine(start, end);
    }
  }

  /**
   * Ends the edit and erases the rubber band
   * @param dd the JCDataIndex from pick
   * @param px the new x position in pixels
   * @param py the new y position in pixels
   * @return the new position relative to the drawing area, or -1 if the index
   * does not belong to this data view
   */
  int endEdit(JCDataIndex dd, int px, int py) {
    // Must follow startEdit for the same index, since it erases the line or band with the stored
    // points and subtracts the saved r.
    if (dd == null || dd.dataView != dataObject) {
      return -1;
    }

    if (useRubberBand) {
      chartArea.drawRubberBand(end, start);
    }
    else {
      chartArea.drawRubberLine(start, end);
    }
    boolean inverted = dd.dataView.getXAxis().vertical;

    // The new position along the value axis, relative to the drawing area: py 230 with r.y 30
    // gives 200.
    return inverted ? (px - r.x) : (py - r.y);
  }

  /**
   * @return number of series per data point
   */
  public int getNumSeriesPerData() {
    // Always 4, the group size used by draw, pick and the edit methods.
    return NUM_SERIES_PER_DATA;
  }
}
