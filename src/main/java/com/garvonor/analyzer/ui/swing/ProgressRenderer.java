package com.garvonor.analyzer.ui.swing;

/**
 * A ProgressRenderer renders a JProgressBar (in the base implementation
 * just a rectangle) in a table cell.
 *
 * The cell must contain an Integer value representing the progress (0..100),
 * otherwise nothing is drawn
 */
public class ProgressRenderer extends javax.swing.JPanel
	implements javax.swing.table.TableCellRenderer {

    /**
     * Storage for the progress value (cached value from cell display
     * operations)
     */
    protected Integer	mProgress = null;

    /**
     * Constructor of class. We call our superclass for proper display
     * initialization and we do what's necessary to initialize ourselves.
     */
    public ProgressRenderer() {super();}

    /**
     * This method is called for each cell that uses us as renderer. We
     * store the cell value itself in a field, overwriting a previous
     * value in it.
     */
    public java.awt.Component getTableCellRendererComponent(
      javax.swing.JTable		pTable,
      Object			pValue,
      boolean			pIsSelected,
      boolean			pHasFocus,
      int			pRow,
      int			pColumn) {
	
	// Any non-Integer value, including null, clears the cached progress, so a reused renderer
	// never paints a stale bar from an earlier cell.
	if (pValue instanceof Integer)
	    mProgress = (Integer) pValue;
	else
	    mProgress = null;
	return this;
    }

    /**
      * Standard display method. Should better __never__ be called
      * directly except from within Swing itself; update() should be
      * called instead.
      */
   public void paint(java.awt.Graphics pCanvas) {
	if (mProgress == null)
	    return;
	int vProgress = mProgress.intValue();
	// Negative progress is clamped to 0; values above 100 are not clamped and can draw past the
	// frame.
	if (vProgress < 0)
	    vProgress = 0;
	
	if (pCanvas == null)
	    return;

	int vWidth = getWidth();
	int vHeight = getHeight();
	// The bar takes 75% of each dimension, e.g. a 200x20 cell gives a 150x15 bar; integer division
	// can reach 0 in tiny cells, hence the check below.
	int vWidthOfBar = vWidth * 75 / 100;
	int vHeightOfBar = vHeight * 75 / 100;

	if (vWidthOfBar <= 0 || vHeightOfBar <= 0)
	    return;

	int vX = (vWidth - vWidthOfBar) / 2;
	int vY = (vHeight - vHeightOfBar) / 2;
	pCanvas.setColor(java.awt.Color.black);
	pCanvas.drawRect(vX,vY,vWidthOfBar,vHeightOfBar);

	// The fill leaves one pixel inside each side of the frame, e.g. width 150 at 40% fills
	// (148*40)/100 = 59.2, drawn as 59 pixels.
	double vToFill = vWidthOfBar-2;
	vToFill *= vProgress;
	vToFill /= 100;
	pCanvas.setColor(java.awt.Color.green);
	pCanvas.fillRect(vX+1,vY+1,(int)vToFill,vHeightOfBar-1);
   }

}
