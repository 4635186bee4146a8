package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.remote.api.Statistic;

/**
 * Holds the latest value of one statistic as text and converts it to a number on demand.
 */
public class DiagnosticsStatisticValue extends DiagnosticsStatisticInstrument {

/** Create a DiagnosticsStatisticValue.
 *  @param pConsole The parrent console.
 *  @param pId The id of this object.
 *  @param pName The name of this object.
 *  @param pStatistic The ID of the statistic.
 *  @param pUnit The unit the values are in.
 */
public DiagnosticsStatisticValue(DiagnosticsConsole pConsole, int pId, String pName, String pStatistic, String pUnit){

  super(pConsole, pId, pName, pStatistic, pUnit);
}

/** Called when a new value arrives for the statistic.
 *  @param pValue The new value.
 */
public void Update(Statistic pValue){

  if (pValue != null){

    // A null statistic leaves the previous value in place.
    mValue = pValue.getValue();
  }
}

/** The value of this statistic.
 *  @return the value.
 */
public double getValue(){

  if (mValue != null){

    // Throws NumberFormatException on non-numeric text; with no value yet, 0 is returned instead.
    return Double.parseDouble(mValue);
  }

  return 0;
}

/** Get the string value of the statistic.
 *  @return the value as a string.
 */
public String getValueString(){

  try {

    return String.valueOf(getValue());
  } catch (NumberFormatException e) {

    return mValue;
  }
}
}
