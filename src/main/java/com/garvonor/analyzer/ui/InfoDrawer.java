package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.ViewerUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Draws a status icon into a table cell.
 *
 */
public class InfoDrawer implements AnalyzerCellRenderer
{
    public static final String sSTATUS = "status";
    public static final String sPRINCIPAL = "principal";
    public static final String sMAINTENANCE = "maintenance";


    /**
     * The icons are static and shared by every instance, and each constructor reloads them. A
     * missing resource leaves whatever was loaded before, or null on the first load.
     */
    private static ImageIcon sPrincipal = null;
    private static ImageIcon sOffline = null;
    private static ImageIcon sMaintenance = null;

    private BasicListTable mTable = null;

    /**
     * Create an instance of the class (used for the renderer).
     *
     */
    public InfoDrawer()
    {
        // With no table, paint uses white as the background for the icon until setTable is called.
        this(null);
    }

    /**
     * Create an instance of the class with scope.
     *
     * @param pTable A table for accessing component
     */
    public InfoDrawer(BasicListTable pTable)
    {
        URL vUrl;

        // We'll use the resource loader to handle deployment and load
        // our default images...
        vUrl = Analyzer.class.getResource("images/principal.gif");
        if (vUrl != null)
        {
            sPrincipal = new ImageIcon(vUrl);
        }

        vUrl = Analyzer.class.getResource("images/offline.gif");
        if (vUrl != null)
        {
            sOffline = new ImageIcon(vUrl);
        }

        vUrl = Analyzer.class.getResource("images/maintenance.gif");
        if (vUrl != null)
        {
            sMaintenance = new ImageIcon(vUrl);
        }

        mTable = pTable;

    }

    public void setTable(BasicListTable pTable)
    {
        mTable = pTable;
    }

    /**
     * Paint the cell to the graphics using the given width and height.
     *
     * @param pGraphics    The graphics to paint into (can be null!)
     * @param pWidth     Scaling factor
     * @param pHeight    Scaling factor
     * @param pValue        Value to paint (will come from table model)
     * @param pSelected     Cell is currently selected
     */
    public void paint(Graphics pGraphics, double pWidth, double pHeight, Object pValue, boolean pSelected )
    {
        String vStatus = null;
        String vPrincipal = null;
        String vMaintenance = null;
        Image vDraw = null;
        Color vColor = Color.white;
        BasicListTable vTable;

        vTable = mTable;

        // We need a color for the mask in cases that the icons are transparent (maintenance, for example)
        if (vTable != null)
        {
            Component vComp = vTable.getComponent();
            // Table colors are used only once the table has a component; otherwise the background
            // stays white.
            if (vComp != null)
            {
                if (pSelected)
                {
                    vColor = vTable.getSelectionColor();
                }
                else
                {
                    vColor = vTable.getBackgroundColor();
                }
            }
        }

        if ((pValue != null) && (pValue instanceof Map))
        {
            try
            {
                // Values are expected to be Strings. Any other type throws ClassCastException,
                // which is logged, and keys not yet read stay null, so no icon is drawn for them.
                Map vObject = (Map)pValue;

                if (vObject != null)
                {
                    vStatus = (String)vObject.get( sSTATUS );
                    vPrincipal = (String)vObject.get( sPRINCIPAL );
                    vMaintenance = (String)vObject.get( sMAINTENANCE );
                }
            }
            catch (Exception ignore)
            {
                ViewerUtils.Log( ignore );
            }
        }

        if (pGraphics != null)
        {
            // This is a status property.  Based on the value of the summary
            // we'll show an appropriate icon.
            if ((vMaintenance != null) && vMaintenance.equalsIgnoreCase( "on" ))
            {
                // Maintenance "on" takes priority over the status value.
                vDraw = sMaintenance.getImage();
            }
            if (vDraw == null && vStatus != null)
            {
                // An online node shows the principal icon only when principal is "true"; other
                // online nodes get no icon. Any status other than "online" shows the offline icon.
                if (vStatus.equalsIgnoreCase( "online" ))
                {
                    if (vPrincipal != null && vPrincipal.equalsIgnoreCase( "true" ))
                    {
                        vDraw = sPrincipal.getImage();
                    }
                }
                else
                {
                    vDraw = sOffline.getImage();
                }
            }

            // The cell is cleared with the computed background color. The sizes are
            // truncated from double to int.
            pGraphics.setColor( vColor );
            pGraphics.fillRect( 0, 0, (int)pWidth, (int)pHeight );
            if (vDraw != null)
            {
                // vColor shows through transparent pixels of the icon.
                pGraphics.drawImage( vDraw, 0, 0, vColor, null );
            }
        }
    }
}
