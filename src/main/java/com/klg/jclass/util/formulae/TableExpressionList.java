package com.klg.jclass.util.formulae;

import java.io.Serializable;

/**
 * A rectangular range of table cells, from (startRow, startColumn) to (endRow, endColumn),
 * bounds included; the bounds are expressions, so they may be computed.
 */
public class TableExpressionList implements Expression, Serializable {

    protected Expression startRow;
    protected Expression startColumn;
    protected Expression endRow;
    protected Expression endColumn;

    /**
     * The bounds are kept unevaluated, and their order is not checked: a start after the end is
     * stored as given.
     */
    public TableExpressionList(Expression startRow, Expression startColumn,
                               Expression endRow, Expression endColumn) {
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.endRow = endRow;
        this.endColumn = endColumn;
    }

    public Expression getStartRow() {
        return startRow;
    }

    public Expression getStartColumn() {
        return startColumn;
    }

    public Expression getEndRow() {
        return endRow;
    }

    public Expression getEndColumn() {
        return endColumn;
    }

    /** A range evaluates to itself; the table holding it resolves it. */
    public Object evaluate() {
        return this;
    }

    public String toString() {
        // Prints as [startRow,startColumn:endRow,endColumn].
        return "[" + startRow + "," + startColumn + ":" + endRow + "," + endColumn + "]";
    }
}
