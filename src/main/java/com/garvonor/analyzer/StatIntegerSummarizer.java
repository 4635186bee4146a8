package com.garvonor.analyzer;

/**
 * Summarizer that performs basic statistical analysis
 * on integer values from a table.
**/
public class StatIntegerSummarizer extends StatLongSummarizer {
    /**
     * Constructor.
     *
     * @param mode the summarization mode
    **/
    public StatIntegerSummarizer(int mode) {
        super(mode);
    }

    protected Object format(FieldAccessor fieldAccessor,
	                    long value,
			    boolean stringWrapped) {
	// Values arrive as long and are narrowed back to int, so only values from Integer inputs keep
	// their value.
	return stringWrapped ? fieldAccessor.formatValue(value+"") :
	    fieldAccessor.formatValue(new Integer((int)value));
    }

    protected void processString(String value) {
        // Integer parsing throws NumberFormatException for a non-numeric or out-of-range string.
        process(new Integer(value));
    }

    protected void process(Object value) {
        processLong(new Long(((Integer)value).longValue()));
    }
}
