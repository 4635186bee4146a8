/*
 * Turns key presses on the table or its cell editor into moves of the current cell, selection
 * changes, edits and clipboard actions. Moves go through traverse, which asks findTraversableCell
 * for the target and hands it to the table's edit/traverse handler, whose answer decides whether
 * the move happened. Selection extension reads table.current_row and current_column before and
 * after that call, so it relies on the handler having updated them by the time it returns.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCKeyModifier;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The table's keyboard handling: the arrow, page, home/end and tab keys move the current cell
 * (with shift extending the selection), Enter or F2 starts an edit, a typed character starts an
 * edit with that character, and control-C / control-V copy and paste. Keys typed in an editor
 * reach this handler too; there only tab and the up/down arrows (when the editor does not
 * reserve them) end the edit and move on.
 */
public class KeyHandler extends InputHandler implements KeyListener {

    public KeyHandler(JCTable table) {
        super(table);
    }

    public void keyPressed(KeyEvent e) {
        if (e.isConsumed()) {
            return;
        }
        int key = e.getKeyCode();
        int mods = e.getModifiers();
        // Any source other than the table itself is treated as the editor's component.
        boolean fromEditor = e.getSource() != table;
        EditTraverseHandler eth = table.getEditTraverseHandler();

        if (fromEditor) {
            JCCellEditor editor = eth.getCellEditor();
            // Keys the editor reserves stay with the editor; only key codes are compared, not
            // modifiers.
            if (editor != null && isReserved(editor, key)) {
                return;
            }
            int dir = 0;
            if (key == KeyEvent.VK_TAB) {
                dir = isShift(mods) ? JCTraverseCellEvent.BACKWARD : JCTraverseCellEvent.FORWARD;
            } else if (key == KeyEvent.VK_UP) {
                dir = JCTraverseCellEvent.UP;
            } else if (key == KeyEvent.VK_DOWN) {
                dir = JCTraverseCellEvent.DOWN;
            }
            // Only tab and the up/down arrows leave the editor, and only with an
            // EditTraverseHandlerAbstract; other keys are not consumed, so the editor keeps them.
            if (dir != 0 && eth instanceof EditTraverseHandlerAbstract) {
                e.consume();
                ((EditTraverseHandlerAbstract) eth).commitAndTraverse(dir);
            }
            return;
        }

        // Clipboard keys are checked before navigation keys, so they win over the mapping below.
        if (isCopyAction(e, mods, key)) {
            performCopyAction();
            e.consume();
            return;
        }
        if (isPasteAction(e, mods, key)) {
            performPasteAction();
            table.repaint();
            e.consume();
            return;
        }
        int dir = 0;
        switch (key) {
        case KeyEvent.VK_UP: dir = JCTraverseCellEvent.UP; break;
        case KeyEvent.VK_DOWN: dir = JCTraverseCellEvent.DOWN; break;
        case KeyEvent.VK_LEFT: dir = JCTraverseCellEvent.LEFT; break;
        case KeyEvent.VK_RIGHT: dir = JCTraverseCellEvent.RIGHT; break;
        case KeyEvent.VK_PAGE_UP: dir = JCTraverseCellEvent.PAGEUP; break;
        case KeyEvent.VK_PAGE_DOWN: dir = JCTraverseCellEvent.PAGEDOWN; break;
        case KeyEvent.VK_HOME: dir = JCTraverseCellEvent.HOME; break;
        case KeyEvent.VK_END: dir = JCTraverseCellEvent.END; break;
        case KeyEvent.VK_TAB:
            // Control-tab leaves the table through the focus manager instead of moving between
            // cells.
            if (isControl(mods)) {
                table.getFocusManager().handleControlTab(isShift(mods), true);
                e.consume();
                return;
            }
            dir = isShift(mods) ? JCTraverseCellEvent.BACKWARD : JCTraverseCellEvent.FORWARD;
            break;
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_F2:
            // With no current cell the key is left unconsumed.
            if (table.current_row >= 0 && table.current_column >= 0) {
                eth.traverse(table.current_row, table.current_column, false, e, JCTraverseCellEvent.TO_CELL, true);
                e.consume();
            }
            return;
        default:
            return;
        }
        e.consume();
        // Shift with tab means backward, so tab never extends the selection.
        boolean extend = isShift(mods) && key != KeyEvent.VK_TAB;
        // The anchor is the cell current before the move; e.g. current (2,3) with shift+down moves
        // to (3,3) and the selection becomes (2,3) to (3,3).
        int anchorRow = table.current_row;
        int anchorColumn = table.current_column;
        if (traverse(dir) && extend && anchorRow >= 0) {
            // With no selection yet, a one-cell selection at the anchor is made first so
            // extendSelection has a start.
            if (table.getSelectedCells() == null) {
                table.getSelectionModel().setSelection(anchorRow, anchorColumn, anchorRow, anchorColumn);
            }
            table.getSelectionModel().extendSelection(table.current_row, table.current_column);
        }
    }

    public void keyTyped(KeyEvent e) {
        if (e.isConsumed() || e.getSource() != table) {
            return;
        }
        char c = e.getKeyChar();
        // Undefined characters, control characters and anything typed with control, alt or meta do
        // not start an edit; shift is allowed, so capitals do.
        if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c)
            || (e.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.ALT_MASK | InputEvent.META_MASK)) != 0) {
            return;
        }
        // A character starts an edit only when a current cell exists and no editor is open; the
        // event itself is handed to traverse.
        if (table.current_row >= 0 && table.current_column >= 0 && table.getEditTraverseHandler().getCellEditor() == null) {
            table.getEditTraverseHandler().traverse(table.current_row, table.current_column, false, e,
                                                    JCTraverseCellEvent.TO_CELL, true);
            e.consume();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * True when any reserved key has the same key code; a null array reserves nothing.
     */
    protected boolean isReserved(JCCellEditor editor, int key) {
        JCKeyModifier[] keys = editor.getReservedKeys();
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (keys[i].key == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the current cell in the direction (JCTraverseCellEvent UP ... BACKWARD).
     */
    public boolean traverse(int direction) {
        int r = table.current_row;
        int c = table.current_column;
        JCCellPosition pos;
        // With no current cell the search starts left of column 0 in row 0, so the first
        // traversable cell of row 0 is chosen whatever the direction.
        if (r < 0 || c < 0) {
            pos = findTraversableCell(JCTraverseCellEvent.RIGHT, 0, -1);
        } else {
            pos = findTraversableCell(direction, r, c);
        }
        // False when nothing lies that way; otherwise the edit/traverse handler's answer is
        // returned.
        if (pos == null) {
            return false;
        }
        return table.getEditTraverseHandler().traverse(pos.row, pos.column, false, null, direction, false);
    }

    /**
     * The next traversable cell from (row, column) in the direction, or null. Left and right
     * stay in the row; forward and backward (tab) wrap to the next or previous row, and past the
     * last cell to the first when the table's traverse cycle is on.
     */
    public JCCellPosition findTraversableCell(int direction, int row, int column) {
        int nr = table.getNumRows();
        int nc = table.getNumColumns();
        if (nr == 0 || nc == 0) {
            return null;
        }
        // Null for an unspanned cell; DOWN, RIGHT and FORWARD start past the span's end so a
        // spanned cell is left as a whole.
        JCCellRange span = table.getSpannedRange(row, column);
        // A page is one less than the visible rows, at least 1; e.g. 10 visible rows give 9.
        int page = Math.max(1, table.getNumVisibleRows() - 1);
        switch (direction) {
        case JCTraverseCellEvent.UP:
            for (int i = row - 1; i >= 0; i--) {
                if (table.isTraversable(i, column)) return new JCCellPosition(i, column);
            }
            return null;
        case JCTraverseCellEvent.DOWN: {
            int from = span != null ? span.end_row : row;
            for (int i = from + 1; i < nr; i++) {
                if (table.isTraversable(i, column)) return new JCCellPosition(i, column);
            }
            return null;
        }
        case JCTraverseCellEvent.LEFT:
            for (int j = column - 1; j >= 0; j--) {
                if (table.isTraversable(row, j)) return new JCCellPosition(row, j);
            }
            return null;
        case JCTraverseCellEvent.RIGHT: {
            int from = span != null ? span.end_column : column;
            for (int j = from + 1; j < nc; j++) {
                // A negative row is read as row 0, so a search from (-1, -1) lands in a real row.
                if (table.isTraversable(Math.max(row, 0), j)) return new JCCellPosition(Math.max(row, 0), j);
            }
            return null;
        }
        case JCTraverseCellEvent.PAGEUP:
            // Page up jumps to row minus page, not below 0, and scans upward from there for a
            // traversable row in the column.
            for (int i = Math.max(0, row - page); i >= 0; i--) {
                if (table.isTraversable(i, column)) return new JCCellPosition(i, column);
            }
            return null;
        case JCTraverseCellEvent.PAGEDOWN:
            // Page down jumps to row plus page, not past the last row, and scans downward; if
            // nothing is found it falls back to the last traversable row of the column by
            // searching up from nr.
            for (int i = Math.min(nr - 1, row + page); i < nr; i++) {
                if (table.isTraversable(i, column)) return new JCCellPosition(i, column);
            }
            return findTraversableCell(JCTraverseCellEvent.UP, nr, column);
        case JCTraverseCellEvent.HOME:
            // Home and end search from just outside the row, giving its first or last traversable
            // cell.
            return findTraversableCell(JCTraverseCellEvent.RIGHT, row, -1);
        case JCTraverseCellEvent.END:
            return findTraversableCell(JCTraverseCellEvent.LEFT, row, nc);
        case JCTraverseCellEvent.FORWARD: {
            int r = row, c = span != null ? span.end_column : column;
            // At most nr * nc steps, so a full lap with no traversable cell ends in null; cells go
            // left to right, wrapping to the next row, and back to row 0 only with traverse cycle
            // on, e.g. in a 3 x 4 table forward from (0,3) tries (1,0) next.
            for (int n = 0; n < nr * nc; n++) {
                if (++c >= nc) {
                    c = 0;
                    if (++r >= nr) {
                        if (!table.isTraverseCycle()) return null;
                        r = 0;
                    }
                }
                if (table.isTraversable(r, c) && !inSameSpan(r, c, row, column)) return new JCCellPosition(r, c);
            }
            return null;
        }
        case JCTraverseCellEvent.BACKWARD: {
            int r = row, c = column;
            for (int n = 0; n < nr * nc; n++) {
                // Steps right to left, wrapping to the end of the previous row, and to the last
                // row only with traverse cycle on.
                if (--c < 0) {
                    c = nc - 1;
                    if (--r < 0) {
                        if (!table.isTraverseCycle()) return null;
                        r = nr - 1;
                    }
                }
                // Cells in the same span as the start are skipped so the move leaves the spanned
                // cell.
                if (table.isTraversable(r, c) && !inSameSpan(r, c, row, column)) return new JCCellPosition(r, c);
            }
            return null;
        }
        }
        return null;
    }

    /**
     * False when (row, column) is not spanned.
     */
    private boolean inSameSpan(int r, int c, int row, int column) {
        JCCellRange s = table.getSpannedRange(row, column);
        return s != null && s.inside(r, c);
    }
}
