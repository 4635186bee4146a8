package com.klg.jclass.util.formulae;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.renderers.JCStringCellRenderer;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Renders a cell holding a formula (an Expression) as the formula's value: the number for an
 * expression that evaluates to a MathScalar, else the expression's text. The cell editor/renderer
 * registry maps Expression cells to this renderer.
 */
public class JCExpressionCellRenderer extends JCStringCellRenderer {

    /**
     * Values that are not expressions are shown as they are.
     */
    protected Object displayValue(Object value) {
        if (!(value instanceof Expression))
            return value;
        try {
            Object result = ((Expression) value).evaluate();
            if (result instanceof MathScalar)
                return ((MathScalar) result).numberValue();
        } catch (IllegalArgumentException e) {
            // an operand that is not a number: show the formula itself
        }
        // An expression whose value is not a MathScalar, such as a cell reference or range, is
        // shown as the expression itself.
        return value;
    }

    public void draw(Graphics g, JCCellInfo cellInfo, Object value, boolean selected) {
        // draw and getPreferredSize both go through displayValue, so the size fits the text
        // actually drawn.
        super.draw(g, cellInfo, displayValue(value), selected);
    }

    public Dimension getPreferredSize(Graphics g, JCCellInfo cellInfo, Object value) {
        return super.getPreferredSize(g, cellInfo, displayValue(value));
    }
}
