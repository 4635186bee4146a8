package com.klg.jclass.util.formulae;

import java.io.Serializable;

/**
 * A reference to one table cell; its row and column are expressions, so they may be computed.
 */
public class TableReference implements Expression, Serializable {

    protected Expression row;
    protected Expression column;

    /**
     * Row and column are kept unevaluated; the table evaluates them when it resolves the
     * reference.
     */
    public TableReference(Expression row, Expression column) {
        this.row = row;
        this.column = column;
    }

    public Expression getRow() {
        return row;
    }

    public Expression getColumn() {
        return column;
    }

    /** A reference evaluates to itself; the table holding it resolves it. */
    public Object evaluate() {
        return this;
    }

    public String toString() {
        // Prints as [row,column].
        return "[" + row + "," + column + "]";
    }
}
