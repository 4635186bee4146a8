package com.klg.jclass.util.formulae;

import java.io.Serializable;

/**
 * A binary arithmetic operation ('+', '-', '*' or '/') of two expressions.
 */
public class Operation implements Expression, Serializable {

    public Expression leftOperand;
    public Expression rightOperand;
    protected char operator;

    public Operation(char operator, Expression leftOperand, Expression rightOperand) {
        this.operator = operator;
        this.leftOperand = leftOperand;
        this.rightOperand = rightOperand;
    }

    /**
     * Evaluates both operands and applies the operator, giving a MathScalar.
     * @throws IllegalArgumentException if an operand is not a number or the operator is unknown
     */
    public Object evaluate() {
        // Left is evaluated before right, and both before the operator is checked. Division uses
        // double arithmetic, so 1/0 gives Infinity and 0/0 gives NaN rather than an exception.
        double l = scalar(leftOperand), r = scalar(rightOperand);
        switch (operator) {
        case '+': return new MathScalar(l + r);
        case '-': return new MathScalar(l - r);
        case '*': return new MathScalar(l * r);
        case '/': return new MathScalar(l / r);
        default: throw new IllegalArgumentException("Unknown operator: " + operator);
        }
    }

    /**
     * A null operand, or one that does not evaluate to a MathScalar (a TableReference, which
     * evaluates to itself), throws IllegalArgumentException.
     */
    private static double scalar(Expression e) {
        Object v = (e == null) ? null : e.evaluate();
        if (!(v instanceof MathScalar))
            throw new IllegalArgumentException("Not a number: " + v);
        return ((MathScalar) v).numberValue().doubleValue();
    }

    public String toString() {
        // Fully parenthesised, so nesting shows: (1.0 + (2.0 * 3.0)).
        return "(" + leftOperand + " " + operator + " " + rightOperand + ")";
    }
}
