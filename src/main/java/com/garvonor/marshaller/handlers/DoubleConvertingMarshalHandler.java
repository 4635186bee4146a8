package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalHandler;

/**
 * Abstract class that provides features for handling double values.
 */
public abstract class DoubleConvertingMarshalHandler implements MarshalHandler {

    // helper methods
    // Double values are converted to integers and back using a fixed conversion factor.

    private int conversionFactor = 1000;

    /**
     * Method getConversionFactor.
     * @return int
     */
    protected int getConversionFactor() {
        return conversionFactor;
    }

    /**
     * Reconverts a stored integer value to a double value.
     * @param storedLoad
     * @return double
     */
    public double reconvertIntToDouble(int storedLoad) {
        return ((double) storedLoad) / getConversionFactor();
    }

    /**
     * Converts a double value to an integer value for storage.
     * @param load
     * @return int
     */
    public int convertDoubleToInt(double load) {
        // Three decimal places survive: 1.2346 becomes 1235 and reconverts to 1.235. Loads must
        // stay within about ±2147483.647 to fit in an int.
        return (int) Math.round((getConversionFactor() * load));
    }

}
