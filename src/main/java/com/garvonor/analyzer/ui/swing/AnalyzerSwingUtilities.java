package com.garvonor.analyzer.ui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Static Swing helpers of the analyzer: a compact grid layout for label/field panels, and the
 * conversion of column widths between characters (as stored in the column settings) and pixels.
 */
public class AnalyzerSwingUtilities {

    /**
     * The width of one character when a component has no font to measure with.
     */
    private static final int sDEFAULT_CHAR_WIDTH = 7;

    /**
     * Only static helpers; no instances.
     */
    private AnalyzerSwingUtilities() {
    }

    /**
     * Lays out the first pRows * pCols children of pParent in a grid where each column is as wide
     * as its widest cell and each row as high as its highest cell. pParent gets a SpringLayout.
     *
     * @param pInitialX the x position of the first column
     * @param pInitialY the y position of the first row
     * @param pXPad     the gap between columns
     * @param pYPad     the gap between rows
     */
    public static void makeCompactGrid(Container pParent, int pRows, int pCols,
                                       int pInitialX, int pInitialY, int pXPad, int pYPad) {
        // The parent's layout is replaced; it needs at least pRows * pCols children, or
        // getComponent throws.
        SpringLayout vLayout = new SpringLayout();
        pParent.setLayout(vLayout);

        // columns: each as wide as its widest cell
        Spring vX = Spring.constant(pInitialX);
        for (int c = 0; c < pCols; c++) {
            Spring vWidth = Spring.constant(0);
            for (int r = 0; r < pRows; r++) {
                // A Spring, not a number, so the width follows later size changes of the cells.
                vWidth = Spring.max(vWidth, getConstraintsForCell(r, c, pParent, pCols).getWidth());
            }
            for (int r = 0; r < pRows; r++) {
                SpringLayout.Constraints vCell = getConstraintsForCell(r, c, pParent, pCols);
                vCell.setX(vX);
                vCell.setWidth(vWidth);
            }
            // E.g. pInitialX 6, widths 50 and 80, pXPad 6: columns at x 6 and 62, and vX ends at
            // 148.
            vX = Spring.sum(vX, Spring.sum(vWidth, Spring.constant(pXPad)));
        }

        // rows: each as high as its highest cell
        Spring vY = Spring.constant(pInitialY);
        for (int r = 0; r < pRows; r++) {
            Spring vHeight = Spring.constant(0);
            for (int c = 0; c < pCols; c++) {
                vHeight = Spring.max(vHeight, getConstraintsForCell(r, c, pParent, pCols).getHeight());
            }
            for (int c = 0; c < pCols; c++) {
                SpringLayout.Constraints vCell = getConstraintsForCell(r, c, pParent, pCols);
                vCell.setY(vY);
                vCell.setHeight(vHeight);
            }
            vY = Spring.sum(vY, Spring.sum(vHeight, Spring.constant(pYPad)));
        }

        // the parent ends after the last row and column
        SpringLayout.Constraints vParent = vLayout.getConstraints(pParent);
        // The parent's size includes one pad after the last row and the last column.
        vParent.setConstraint(SpringLayout.SOUTH, vY);
        vParent.setConstraint(SpringLayout.EAST, vX);
    }

    private static SpringLayout.Constraints getConstraintsForCell(int pRow, int pCol, Container pParent, int pCols) {
        SpringLayout vLayout = (SpringLayout) pParent.getLayout();
        // Cells are taken row by row: with 3 columns, cell (1, 2) is child 5.
        Component vCell = pParent.getComponent(pRow * pCols + pCol);
        return vLayout.getConstraints(vCell);
    }

    /**
     * Converts a width in pixels to a width in characters of pComponent's font (rounded).
     */
    public static int getWidthInChars(Component pComponent, int pPixels) {
        int vCharWidth = getCharWidth(pComponent);
        // Rounds to nearest: at 7 pixels a character, 10 pixels give 1 and 11 give 2.
        return (pPixels + vCharWidth / 2) / vCharWidth;
    }

    /**
     * Converts a width in characters of pComponent's font to a width in pixels.
     */
    public static int getWidthInPixels(Component pComponent, int pChars) {
        return pChars * getCharWidth(pComponent);
    }

    private static int getCharWidth(Component pComponent) {
        if (pComponent != null) {
            Font vFont = pComponent.getFont();
            if (vFont != null) {
                FontMetrics vMetrics = pComponent.getFontMetrics(vFont);
                // The width of '0' stands for a character; a zero width falls back to the default,
                // so the division never gets zero.
                if (vMetrics != null && vMetrics.charWidth('0') > 0) {
                    return vMetrics.charWidth('0');
                }
            }
        }
        return sDEFAULT_CHAR_WIDTH;
    }
}
