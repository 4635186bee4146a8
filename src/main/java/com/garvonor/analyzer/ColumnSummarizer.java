package com.garvonor.analyzer;

import java.util.List;

/**
 * This computes one summary value for a column from all its records, for example a total row.
 */
public interface ColumnSummarizer {

    /**
     * Getter method for the value.
     *
     * @param pRecords the records of the column
     * @param pAccessor the accessor for the field of each record
     * @return the summary value
     */
    public Object getValue(List pRecords, FieldAccessor pAccessor);
}
