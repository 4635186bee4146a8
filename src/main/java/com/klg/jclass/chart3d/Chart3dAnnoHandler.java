/*
 * Builds the annotation labels for one 3D chart axis and measures how tall their text is.
 * makeAnnotations picks a source by the axis's annotation method: evenly spaced numbers, the grid
 * labels of data view 0, or the user's own labels. Each of those builders replaces valueLabels,
 * and calcAnnoHeight then derives annoHeight and annoShift from the drawn labels. The handler is
 * also its own Comparator, ordering labels by value; that order is used to sort the user labels
 * and the combined data labels.
 */
package com.klg.jclass.chart3d;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// This class makes AxisAnno and controls all work with them.
public class Chart3dAnnoHandler implements Comparator, Serializable {

  /**
   * Labels produced by the last makeAnnotations call; calcAnnoHeight measures only these.
   */
  protected ArrayList valueLabels = new ArrayList();
  /**
   * Caller-supplied labels, kept in value order by setUserValueLabels; makeValueLabels reuses
   * these same objects rather than copies.
   */
  protected ArrayList userValueLabels = new ArrayList();
  /**
   * Height and centring shift of the drawn label text, both reset to zero whenever nothing is
   * drawn.
   */
  protected double annoHeight = 0.0;
  protected double annoShift = 0.0;

  protected JCAxis axis = null;

  public Chart3dAnnoHandler(JCAxis axis) {
    this.axis = axis;
  }

  protected JCAxis getAxis() {
    return axis;
  }

  public ArrayList getValueLabels() {
    return valueLabels;
  }

  protected ArrayList getUserValueLabels() {
    return userValueLabels;
  }

  /**
   * Stores the given list itself and sorts it in place, so the caller's list is reordered too; it
   * must not be null, because sortValueLabels calls size on it.
   */
  protected void setUserValueLabels( ArrayList userValueLabels ) {
    this.userValueLabels = userValueLabels;
    sortValueLabels();
  }

  public double getAnnoHeight()
  {
    return annoHeight;
  }

  public double getAnnoShift()
  {
    return annoShift;
  }

  protected void sortValueLabels() {
    if( userValueLabels.size() <= 1 )
      return;
    Collections.sort( userValueLabels, this );
  }

/**
 * Ascending by getValue; equal values compare as 0, and Collections.sort is stable, so labels with
 * equal values keep their relative order.
 */
public int compare( Object o1, Object o2 ) {
    JCValueLabel a = ( JCValueLabel )o1;
    JCValueLabel b = ( JCValueLabel )o2;
    int c = 0;
    if( a.getValue() < b.getValue() )
      c = -1;
    else if( a.getValue() > b.getValue() )
      c = 1;
    return c;
  }

  /**
   * Takes the union of the TextLayout bounds of every drawn, non-null label, measured from the
   * baseline (negative y is above it). Example: top -9 and bottom 3 give height 12 and shift 6 - 3
   * = 3, which moves the band's centre (-3) onto the baseline.
   */
  protected void calcAnnoHeight( Graphics g ) {
    annoHeight = 0.0;
    annoShift = 0.0;
    double annoTop;
    double annoBottom;
    JCValueLabel valueLabel;
    TextLayout layout;
    Font f = axis.getAnnoFont();
    Rectangle2D annoRect;
    Graphics2D g2;
    if( g == null || valueLabels == null || valueLabels.size() == 0 || f == null ) {
      return;
    }
    g2 = ( Graphics2D )g;
    g2.setFont( f );
    FontRenderContext frc = g2.getFontRenderContext();

    annoTop = Double.MAX_VALUE;
    annoBottom = Double.MIN_VALUE;
    for( int i=0; i < valueLabels.size(); i++ ) {
      valueLabel = ( JCValueLabel )valueLabels.get( i );
      if( valueLabel.getLabel() == null )
      continue;
      if( valueLabel.isLabelDrawn() == false )
        continue;

      layout = new TextLayout( valueLabel.getLabel(), f, frc );
      annoRect = layout.getBounds();
      annoTop = Math.min( annoTop, annoRect.getY() );
      annoBottom = Math.max( annoBottom, annoRect.getY() + annoRect.getHeight() );
    }
    // Still true only when no label was measured, so height and shift stay 0.
    if( annoTop > annoBottom ) {
      return;
    }
    annoHeight = annoBottom - annoTop;
    annoShift = annoHeight / 2.0 - annoBottom;
  }

  /**
   * Method codes 1 to 3 select a builder; any other code leaves valueLabels unchanged, but the
   * height is still recomputed.
   */
  protected void makeAnnotations( Graphics g, Anno anno ) {
    int annotationMethod = axis.getAnnotationMethod();
    switch( annotationMethod ) {
      case 1: // values
        makeValues( anno );
        break;
      case 2: // data labels
        makeDataLabels( anno );
        break;
      case 3: // user value labels
        makeValueLabels();
        break;
    }
    calcAnnoHeight( g );
  }

  /**
   * Hands each user label the axis and its position in the sorted list.
   */
  private void makeValueLabels() {
    JCValueLabel vl;
    valueLabels = new ArrayList();
    if( userValueLabels == null ) return;
    for( int i=0; i < userValueLabels.size(); i++ ) {
      vl = ( JCValueLabel )userValueLabels.get( i );
      vl.setAxis( axis );
      vl.setIndex( i );
      valueLabels.add( vl );
    }
  }

  /**
   * Reads only data view 0, and only when its elevation data is grid data; axis id 1 uses the x
   * labels and id 2 the y labels. The loop covers offset..last, clipped to the number of labels.
   */
  private void makeDataLabels( Anno anno ) {
    valueLabels = new ArrayList();
    if( anno == null ) {
      return;
    }
    JCChart3dArea chart3dArea = anno.getChart3dArea();
    Chart3d chart3d = chart3dArea.getChart3d();
    int seriesId;
    Chart3dDataView dataView;
    Chart3dData data;
    Chart3dGridData tempGridData;
    GridLimits limits;

    seriesId = 0;
    dataView = chart3d.getDataView( seriesId );

    data = dataView.getElevationData();

    if( !( data instanceof Chart3dGridData )) return;
    tempGridData = ( Chart3dGridData )data;
    limits = tempGridData.getGridLimits();
    String[] stringLabels = null;
    ArrayList arrayListLabels = null;
    double[] doubleLabels = null;
    int nvals = 0;
    int iformat = 0;
    int offset = 0;
    int last = 1;
    switch( axis.getAxisId() ) {
      case 1: // x axis
        stringLabels = tempGridData.getXLabels();
        arrayListLabels = tempGridData.getXLabelsArrayList();
        doubleLabels = tempGridData.getXGrid();
        nvals = tempGridData.getNumX();
        iformat = chart3dArea.getBar().getXFormat();
        offset = limits.getXOffset();
        last = limits.getXLast();
        break;
      case 2: // y axis
        stringLabels = tempGridData.getYLabels();
        arrayListLabels = tempGridData.getYLabelsArrayList();
        doubleLabels = tempGridData.getYGrid();
        nvals = tempGridData.getNumY();
        iformat = chart3dArea.getBar().getYFormat();
        offset = limits.getYOffset();
        last = limits.getYLast();
        break;
      default:
        return;
    }
    if( stringLabels == null && arrayListLabels == null ) {
      return;
    }

    System.out.println();
    double cv;
    JCValueLabel vl = null;
    int nLabels = ( arrayListLabels == null ) ? stringLabels.length : arrayListLabels.size();
    for( int i=offset; i <= last && i < nLabels; i++ ) {
      cv = doubleLabels[i];
      // column charts in HISTOGRAM format put the label between grid lines
      if( dataView.getChartType() == 1 &&
          iformat == JCBar.HISTOGRAM ) {
        // The last grid line has no following line to pair with, so it gets no histogram label.
        // Example: grid values 0 and 10 put the label at 5.
        if( i >= nvals - 1 )
          continue;
        cv = ( doubleLabels[i] + doubleLabels[i + 1] ) / 2.0;
      }

      vl = null;
      if( arrayListLabels == null ) {
        vl = new JCValueLabel( cv, stringLabels[i] );
      } else {
        Object o = arrayListLabels.get( i );
        if( o instanceof JCValueLabel ) {
          // A clone is used so that resetting its value does not alter the label object held by
          // the grid data.
          vl = ( JCValueLabel )( ( JCValueLabel )o ).clone();
          vl.value = cv;
        } else {
          vl = new JCValueLabel( cv, o.toString() );
        }
      }

      if( vl == null ) continue;

      vl.setAxis( axis );
      vl.setIndex( i );
      valueLabels.add( vl );
    }

    // Combining collapses each run of consecutive labels with the same text into one visible label
    // centred on the run.
    if( !axis.isCombineLabels() ) {
      System.out.println();
      return;
    }

    String save = null;
    int len = 0;
    int pos = -1;
    boolean combine = false;;

    JCValueLabel vli;
    ArrayList newValueLabels = new ArrayList();
    for( int i=0; i < valueLabels.size(); i++ ) {
      vli = ( JCValueLabel )valueLabels.get( i );

      // A repeat starts a run at the previous label, which is taken back out of newValueLabels;
      // the run is re-added as a whole when it ends, or when the list ends.
      if( save != null && save.equals( vli.getLabel() ) ) {
        if( combine == false ) {
          combine = true;
          pos = i - 1;
          len = 1;
          newValueLabels.remove( newValueLabels.size() - 1 );
        }
        len++;
        if( i < valueLabels.size() - 1 ) {
          continue;
        }
      }

      // For an odd run, only the middle member stays drawn. For an even run, every member is
      // hidden and a clone of the last one is placed at the mean value, with a label but no tick.
      // Example: three "A" labels at 1, 2 and 3 show the one at 2; two at 1 and 2 add a clone at
      // 1.5.
      if( combine ) {
        boolean even = ( len & 1 ) == 0;
        JCValueLabel runLabel = null;
        double sum = 0.0;
        int j;
        for( j = pos; j < pos + len; j++ ) {
          runLabel = ( JCValueLabel )valueLabels.get( j );
          sum += runLabel.getValue();
          runLabel.allowUpdates = false;
          if( even == false && j == pos + len / 2 ) {
            runLabel.setLabelDrawn( true );
            runLabel.setIndex( pos );
          } else {
            runLabel.setLabelDrawn( false );
          }
          runLabel.allowUpdates = true;
          newValueLabels.add( runLabel );
        }
        if( even ) {
          vl = ( JCValueLabel )runLabel.clone();
          vl.value = sum / len;
          vl.labelDrawn = true;
          vl.tickDrawn = false;
          vl.minorTick = false;
          vl.index = pos;
          newValueLabels.add( vl );
        }

        combine = false;
        // The run reached the list's end and already contains vli, so the loop stops instead of
        // adding vli a second time.
        if( j == valueLabels.size() ) {
          break;
        }
      }

      newValueLabels.add( vli );
      save = vli.getLabel();
    }
    // The clones were appended after their run members, so the list is sorted back into value
    // order.
    Collections.sort( newValueLabels, this );
    valueLabels = newValueLabels;
    System.out.println();
  }

  /**
   * Updates are switched off while the label generator rewrites the label. The value is then set
   * again, so the label stays at the requested position.
   */
  protected JCValueLabel getLabelFromValue( double value, boolean labelDrawn, boolean tickDrawn, boolean minorTick, boolean updateLabel ) {
    JCValueLabel valueLabel;
    String label = JCChart3dUtil.format( value, axis.getNFrac() );
    label = axis.getNumberFormatter().localize( label );
    valueLabel = new JCValueLabel( value, label, labelDrawn, tickDrawn, minorTick );
    valueLabel.setAxis( axis );
    valueLabel.allowUpdates = false;
    JCLabelGenerator lbg = axis.getLabelGenerator();
    if( updateLabel && lbg != null ) {
      lbg.makeLabel( valueLabel );
      valueLabel.setValue( value );
    }
    valueLabel.allowUpdates = true;
    return valueLabel;
  }

  /**
   * Places a tick every half step w. Full-step positions carry labels; the positions between them
   * are unlabelled minor ticks. Example: min 0.5, max 3, step 1 gives w 0.5 and start 0.5, with
   * axisStart 1; the gap of 0.5 exceeds 0.25, so 0.5 starts minor, and numLabels 5 yields six
   * ticks from 0.5 to 3.
   */
  private void makeValues( Anno anno ) {
    double min;
    double max;
    double start;
    double step;
    double w;
    double cv;
    boolean paint = false;
    valueLabels = new ArrayList();
    if( anno == null ) {
      return;
    }
    min = axis.getAnnoMin();
    max = axis.getAnnoMax();
    step = axis.getAnnoStep();
    w = step / 2.0;
    start = w * JCChart3dUtil.ceil( min / w );
    double axisStart = step * JCChart3dUtil.ceil( min / step );
    if( axisStart - start > w / 2.0 ) {
      paint = true;
    }
    int numLabels = ( int )( JCChart3dUtil.floor( max / w ) - start / w + 0.5 );
    JCValueLabel valueLabel;
    for( int i=0; i <= numLabels; i++ ) {
      cv = start;
      // In Java, -0.0 == 0.0 holds, so any zero passes the test; the assignment turns a negative
      // zero into positive zero before it is formatted.
      if( cv == -0.0 ) cv = 0.0;
      if( paint ) {
        valueLabel = getLabelFromValue( cv, false, true, true, true );
      } else {
        valueLabel = getLabelFromValue( cv, true, true, false, true );
      }
      valueLabel.setIndex( i );
      valueLabels.add( valueLabel );
      start += w;
      paint = !paint;
    }
  }

}  //END Chart3dAnnoHandler
