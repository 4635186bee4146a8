package com.klg.jclass.table;

import java.io.Serializable;

/**
 * The size set for one row or column position (-998 all, -997 all cells, -1 label).
 */
public class PositionCellSize implements Serializable {
    /**
     * A row or column index, or one of the negative codes above.
     */
    public int position;
    public CellSize cell_size;

    public PositionCellSize(int position, CellSize cell_size) {
        this.position = position;
        this.cell_size = cell_size;
    }

    public String toString() {
        // Example: position 3 prints as "3:" followed by the size's own text.
        return position + ":" + cell_size;
    }
}
