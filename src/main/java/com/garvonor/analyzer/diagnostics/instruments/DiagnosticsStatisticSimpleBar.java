package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.remote.api.Statistic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows one statistic as a vertical bar filled from the bottom, with minimum, maximum, value and
 * unit labels around it.
 */
public class DiagnosticsStatisticSimpleBar extends DiagnosticsStatisticInstrument{

/** Parameter constant for readability */
private static final int sOFFSET = 5;

/** The decimal formatter for the displayed values */
private static final DecimalFormat sDecimalFormat = new DecimalFormat("0.00");

/** Maximum value of the bar. */
private double mMaximum = 100.0;

/** Minimum value of the bar. */
private double mMinimum = 0;

/** The UI element. */
private JPanel mUi = null;

/** The UI label showing the title. */
private JLabel mLabelTitle = null;

/** The UI label showing the minimum value. */
private JLabel mLabelMinimum = null;

/** The UI label showing the maximum value. */
private JLabel mLabelMaximum = null;

/** The UI label showing the value. */
private JLabel mLabelValue = null;

/** The UI label showing the unit. */
private JLabel mLabelUnit = null;
  
/** Create an DiagnosticsStatisticObject and display the value as a simple bar.
 *  @param pConsole The parrent console.
 *  @param pId The id of this object.
 *  @param pName The name of this object.
 *  @param pStatistic The ID of the statistic.
 *  @param pUnit The unit the values are in.
 */
public DiagnosticsStatisticSimpleBar(DiagnosticsConsole pConsole, int pId, String pName, String pStatistic, String pUnit){

  super(pConsole, pId, pName, pStatistic, pUnit);
}

/** Get the UI.
 *  @return the panel.
 */
public Component getComponent(){

  if (mUi == null){
  
    mUi = new JPanel(new BorderLayout());
    mUi.setBackground(Color.white);

    JPanel vLabelArea = new JPanel(new BorderLayout());

    SimpleBarDisplay vBar = new SimpleBarDisplay(this);

    mLabelTitle = new JLabel("", SwingConstants.CENTER);
    mLabelTitle.setBackground(Color.white);
    mLabelTitle.setOpaque(true);

    mLabelMinimum = new JLabel ("", SwingConstants.RIGHT);
    mLabelMinimum.setBackground(Color.white);
    mLabelMinimum.setOpaque(true);
  
    mLabelMaximum = new JLabel("", SwingConstants.RIGHT);
    mLabelMaximum.setBackground(Color.white);
    mLabelMaximum.setOpaque(true);

    mLabelUnit = new JLabel("", SwingConstants.RIGHT);
    mLabelUnit.setBackground(Color.white);
    mLabelUnit.setOpaque(true);

    mLabelValue = new JLabel("", SwingConstants.CENTER);
    mLabelValue.setBackground(Color.white);
    mLabelValue.setOpaque(true);

    // Layout
    vLabelArea.setBackground(Color.white);
    vLabelArea.add(mLabelMaximum, BorderLayout.NORTH);
    vLabelArea.add(mLabelUnit, BorderLayout.EAST);
    vLabelArea.add(mLabelMinimum, BorderLayout.SOUTH);
  
    mUi.setBackground(Color.white);
    mUi.add(mLabelTitle, BorderLayout.NORTH);
    mUi.add(vBar, BorderLayout.CENTER);
    mUi.add(vLabelArea, BorderLayout.EAST);
    mUi.add(mLabelValue, BorderLayout.SOUTH);


    // Fixes the instrument at 100 by 300 pixels so a box layout does not stretch it.
    Dimension vSize = new Dimension(100, 300);
    mUi.setMaximumSize(vSize);
    mUi.setPreferredSize(vSize);
    mUi.setSize(vSize);
  }
  return mUi;
}

/** Called when a new value arrives for the statistic.
 *  @param pValue The new value.
 */
public void Update(Statistic pValue){

  if (pValue != null){

    mValue = pValue.getValue();
    if (mUi != null){

      mUi.repaint();
    }
  }
}

/** Called when the instrument needs to be drawn.
 *  @return A double with the current value of the statistic handled by this instrument.
 */
private double getValue(){

  if (mValue != null){

    // Throws NumberFormatException if the statistic value is not numeric, which would abort
    // painting.
    return Double.parseDouble(mValue);
  }

  return 0;
}

/** Display a filled rectangle with the size of a value.
 */
private static class SimpleBarDisplay extends JPanel{

  private final DiagnosticsStatisticSimpleBar instrument;

  public SimpleBarDisplay (DiagnosticsStatisticSimpleBar instrument) {
    this.instrument = instrument;
    setBackground(Color.white);
  }

public void paintComponent (Graphics vGraphics){

  super.paintComponent(vGraphics);

  // Label texts are refreshed on every repaint, so Update only has to store the value and request
  // a repaint.
  instrument.mLabelTitle.setText(instrument.mName);
  instrument.mLabelValue.setText(sDecimalFormat.format(instrument.getValue()));
  instrument.mLabelMaximum.setText( String.valueOf(instrument.mMaximum));
  if (instrument.mUnit != null){

    instrument.mLabelUnit.setText(instrument.mUnit);
  }
  instrument.mLabelMinimum.setText( String.valueOf(instrument.mMinimum));

  int vWidth = getWidth();
  int vHeight = getHeight();

  // Below 10 pixels the inner area inside the 5-pixel margins would be zero or negative, so
  // nothing is drawn.
  if ((vWidth> 10) && (vHeight > 10)){

    // Draw a black border
    vGraphics.setColor(Color.black);
    vGraphics.drawRect (sOFFSET, sOFFSET, vWidth - ( sOFFSET * 2), vHeight - ( sOFFSET * 2));

    if(( instrument.mMaximum - instrument.mMinimum) != 0){
  
      // The fraction uses the range but not the minimum offset; with the defaults 0 to 100, a
      // value of 25 gives 0.25, and a 300-pixel panel has 290 inner pixels, so 72 are filled.
      double vValuePct = instrument.getValue()/ ( instrument.mMaximum - instrument.mMinimum);
      int vToColor = (int) Math.floor((vHeight - ( sOFFSET * 2)) * vValuePct);
      int vNotToColor  = (vHeight - ( sOFFSET * 2)) - vToColor;

      // Values above the maximum make the unfilled part negative, and negative values
      // make it exceed the inner height; in both cases the bar is not drawn at all.
      if ((vNotToColor >= 0) && (vNotToColor <= (vHeight - ( sOFFSET * 2)))){

        vGraphics.fillRect(sOFFSET, sOFFSET + vNotToColor, vWidth - ( sOFFSET * 2), vToColor);
      }
    }
  }
}
}
}
