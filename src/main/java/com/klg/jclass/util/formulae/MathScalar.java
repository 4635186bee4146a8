/*
 * Wraps a Number as a formula leaf; evaluate returns this same object, and Operation reads it back
 * through numberValue as a double for arithmetic.
 */
package com.klg.jclass.util.formulae;

import java.io.Serializable;

/**
 * A number in a formula.
 */
public class MathScalar implements Expression, Serializable {

    protected Number value;

    public MathScalar(Number value) {
        this.value = value;
    }

    public MathScalar(double value) {
        // Boxes the double, so both constructors store a Number.
        this(Double.valueOf(value));
    }

    public Number numberValue() {
        return value;
    }

    /** A number evaluates to itself. */
    public Object evaluate() {
        return this;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
