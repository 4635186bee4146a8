package com.klg.jclass.util.formulae;

/**
 * A node of a formula's expression tree (a number, a cell reference, a cell range, an operation),
 * as held in a table cell.
 */
public interface Expression {

    /**
     * Returns the value of the expression: a MathScalar for a number or arithmetic; a cell
     * reference or range evaluates to itself, for the table holding it to resolve.
     */
    public Object evaluate();
}
