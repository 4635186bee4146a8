/*
 * Keeps a formula cell in step with the cells it reads, with one instance per formula at a fixed
 * row and column. dataChanged asks dependant whether the changed cell falls inside one of the
 * formula's operands. If it does, dataChanged fires a new one-cell event for the formula's own
 * cell on the same data source, so that source's listeners see that cell as changed too. The
 * operation and coordinates are set at construction and only read afterwards.
 */
package com.klg.jclass.table;

import com.klg.jclass.table.data.AbstractDataSource;
import com.klg.jclass.util.formulae.MathScalar;
import com.klg.jclass.util.formulae.Operation;
import com.klg.jclass.util.formulae.TableExpressionList;
import com.klg.jclass.util.formulae.TableReference;

/**
 * Used internaly by table.
 * Supportes change propagation to dependants fro expression tree.
 */
public class TableListenerPropagator implements JCTableDataListener {
    /**
     * Formula whose left and right operands are compared against each changed cell; dependant
     * reads its operand fields directly on every event.
     */
    protected Operation operation;

    /**
     * Row and column of the formula's cell: the coordinates of every re-fired event and the one
     * cell whose own changes are skipped.
     */
    protected int row;
    protected int column;

    public TableListenerPropagator(Operation operation, int row, int column) {
        this.operation = operation;
        this.row = row;
        this.column = column;
    }

    /**
     * Re-fires a one-cell change event for this formula's own cell on the same data source. Events
     * whose source is this object are ignored, and so is a change of the formula's own cell, which
     * its re-fired event reports: a formula whose operands include that cell would otherwise
     * notify itself without end. The source is cast to AbstractDataSource, so any other source
     * type throws ClassCastException.
     */
    public void dataChanged(JCTableDataEvent dataEvent) {
        int changed_row = dataEvent.getRow();
        int changed_column = dataEvent.getColumn();
        if (dataEvent.getSource() != this && (changed_row != row || changed_column != column)) {
            if (dependant(changed_row, changed_column)) {
                AbstractDataSource ads = ((AbstractDataSource) dataEvent.getSource());
                // The event's source is the data source, not this object, and it carries the
                // formula's coordinates rather than the changed cell's.
                JCTableDataEvent modelEvent = new JCTableDataEvent(ads,
                        row, column, 0, 0,
                        1);
                // Listeners of the source, which may include propagators of formulas that read
                // this cell, receive it as a change here, so a change can pass along a chain of
                // formulas one step per event.
                ads.fireTableDataEvent(modelEvent);
            }
        }
    }

    /**
     * Checks the left operand before the right and returns at the first match. Only
     * TableExpressionList and TableReference operands are tested; a null operand or any other type
     * never yields true. Bounds are evaluated anew on each call and a range match is inclusive on
     * all sides: for a list over rows 1 to 3 in column 0, a change at (3, 0) matches while (2, 1)
     * or (4, 0) does not.
     */
    public boolean dependant(int changed_row, int changed_column) {
        if (operation.leftOperand != null && operation.leftOperand instanceof TableExpressionList) {
            // Each bound must evaluate to a MathScalar, or a ClassCastException is thrown;
            // intValue truncates, so 2.7 becomes 2.
            int i_start_row = ((MathScalar) ((TableExpressionList) operation.leftOperand).getStartRow().evaluate()).numberValue().intValue();
            int i_start_column = ((MathScalar) ((TableExpressionList) operation.leftOperand).getStartColumn().evaluate()).numberValue().intValue();
            int i_end_column = ((MathScalar) ((TableExpressionList) operation.leftOperand).getEndColumn().evaluate()).numberValue().intValue();
            int i_end_row = ((MathScalar) ((TableExpressionList) operation.leftOperand).getEndRow().evaluate()).numberValue().intValue();
            if (changed_row >= i_start_row &&
                    changed_row <= i_end_row &&
                    changed_column >= i_start_column &&
                    changed_column <= i_end_column) {
                return true;
            }
        }
        if (operation.leftOperand != null && operation.leftOperand instanceof TableReference) {
            // A single reference matches only when both row and column are equal.
            int i_row = ((MathScalar) ((TableReference) operation.leftOperand).getRow().evaluate()).numberValue().intValue();
            int i_column = ((MathScalar) ((TableReference) operation.leftOperand).getColumn().evaluate()).numberValue().intValue();
            if (changed_row == i_row &&
                    changed_column == i_column) {
                return true;
            }
        }
        if (operation.rightOperand != null && operation.rightOperand instanceof TableExpressionList) {
            int i_start_row = ((MathScalar) ((TableExpressionList) operation.rightOperand).getStartRow().evaluate()).numberValue().intValue();
            int i_start_column = ((MathScalar) ((TableExpressionList) operation.rightOperand).getStartColumn().evaluate()).numberValue().intValue();
            int i_end_column = ((MathScalar) ((TableExpressionList) operation.rightOperand).getEndColumn().evaluate()).numberValue().intValue();
            int i_end_row = ((MathScalar) ((TableExpressionList) operation.rightOperand).getEndRow().evaluate()).numberValue().intValue();
            if (changed_row >= i_start_row &&
                    changed_row <= i_end_row &&
                    changed_column >= i_start_column &&
                    changed_column <= i_end_column) {
                return true;
            }
        }
        if (operation.rightOperand != null && operation.rightOperand instanceof TableReference) {
            int i_row = ((MathScalar) ((TableReference) operation.rightOperand).getRow().evaluate()).numberValue().intValue();
            int i_column = ((MathScalar) ((TableReference) operation.rightOperand).getColumn().evaluate()).numberValue().intValue();
            if (changed_row == i_row &&
                    changed_column == i_column) {
                return true;
            }
        }
        return false;
    }
}
