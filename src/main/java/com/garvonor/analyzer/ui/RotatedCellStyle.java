/*
 * Cell style that carries a rotation angle in degrees, which RotatedTextCellRenderer reads when it
 * draws and sizes a cell.
 */
package com.garvonor.analyzer.ui;

import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCCellStyle;

public class RotatedCellStyle extends JCCellStyle
{
    protected int rotation;
    protected boolean rotation_set = false;

    public RotatedCellStyle()
    { 
        super();
        rotation = 0;
    }

    public RotatedCellStyle(CellStyleModel style)
    {
        super(style);
        if ((style == null) ||
            !(style instanceof RotatedCellStyle))
        {
            rotation = 0;
        }
    }

    /**
     * Until setRotation is called, a parent RotatedCellStyle supplies the rotation. setRotation
     * marks the value as set and fires a styleCellRenderer change with the old and new angles.
     */
    public int getRotation()
    {
        if ((rotation_set == false) &&
            (parent_style != null) &&
            (parent_style instanceof RotatedCellStyle))
        {
            return ((RotatedCellStyle)parent_style).getRotation();
        }
        return(rotation);
    }

    public void setRotation(int prop)
    {
        int old_rotation = rotation;
        rotation = prop;
        rotation_set = true;
        changeSupport.firePropertyChange("styleCellRenderer", new Integer(old_rotation), new Integer(rotation));
    }

} // end of RotatedCellStyle
