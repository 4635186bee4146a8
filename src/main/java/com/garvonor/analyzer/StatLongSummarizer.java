/*
 * Reduces one column of records to a single long: the count, minimum, maximum, sum or integer
 * average, chosen by the mode. getValue resets the running fields, sends each raw value through
 * processString or process into processLong, then picks the result by mode and passes it to
 * format. The running totals live in fields, so getValue is synchronized to keep concurrent calls
 * from mixing them.
 */
package com.garvonor.analyzer;

import java.util.Iterator;
import java.util.List;

/**
 * Summarizer that performs basic statistical analysis on long values from a table: the count,
 * minimum, maximum, sum or average of the column. Values that are not numbers are left out.
 */
public class StatLongSummarizer implements ColumnSummarizer {

    /**
     * Any mode other than 1 to 4, such as 0, falls to the default branch and yields the count.
     */
    public static final int MINIMUM = 1;
    public static final int MAXIMUM = 2;
    public static final int SUM = 3;
    public static final int AVERAGE = 4;

    private int mMode;
    private long mCount;
    private long mMinimum;
    private long mMaximum;
    private long mSum;

    /**
     * Constructor.
     *
     * @param mode the summarization mode (COUNT, MINIMUM, MAXIMUM, SUM or AVERAGE)
    **/
    public StatLongSummarizer(int mode) {
        mMode = mode;
    }

    public synchronized Object getValue(List pRecords, FieldAccessor pAccessor) {
        mCount = 0;
        // Starting at the opposite extremes lets the first value set both the minimum and the
        // maximum.
        mMinimum = Long.MAX_VALUE;
        mMaximum = Long.MIN_VALUE;
        mSum = 0;
        boolean vStringWrapped = false;
        if (pRecords != null) {
            for (Iterator i = pRecords.iterator(); i.hasNext(); ) {
                Object vValue = pAccessor.getRawValue(i.next());
                try {
                    if (vValue instanceof String) {
                        vStringWrapped = true;
                        // A string that does not parse makes new Long throw NumberFormatException,
                        // a RuntimeException, which is caught below.
                        processString(((String) vValue).trim());
                    } else if (vValue != null) {
                        // A value that is not a Number throws ClassCastException in process and is
                        // skipped.
                        process(vValue);
                    }
                } catch (RuntimeException notANumber) {
                    // left out of the summary
                }
            }
        }
        // Without any counted value the result is an empty string, not a bound such as
        // Long.MAX_VALUE.
        if (mCount == 0) {
            return "";
        }
        long vResult;
        switch (mMode) {
            case MINIMUM: vResult = mMinimum; break;
            case MAXIMUM: vResult = mMaximum; break;
            case SUM: vResult = mSum; break;
            // Integer division truncates: a sum of 7 over 2 values gives 3.
            case AVERAGE: vResult = mSum / mCount; break;
            default: vResult = mCount; break;
        }
        return format(pAccessor, vResult, vStringWrapped);
    }

    protected Object format(FieldAccessor fieldAccessor, long value, boolean stringWrapped) {
        // When any value arrived as a String, the result is handed over as a String too.
        return stringWrapped ? fieldAccessor.formatValue(value + "") :
            fieldAccessor.formatValue(new Long(value));
    }

    protected void processString(String value) {
        process(new Long(value));
    }

    protected void process(Object value) {
        // longValue drops fractions, so 2.9 is counted as 2.
        processLong(new Long(((Number) value).longValue()));
    }

    protected void processLong(Long value) {
        long vValue = value.longValue();
        mCount++;
        mSum += vValue;
        if (vValue < mMinimum) {
            mMinimum = vValue;
        }
        if (vValue > mMaximum) {
            mMaximum = vValue;
        }
    }
}
