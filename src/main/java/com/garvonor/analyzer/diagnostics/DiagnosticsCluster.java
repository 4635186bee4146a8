/*
 * A button that shows a cluster's health as a red, orange or gray icon. The health is kept as bit
 * flags, and TriggerNodeStateChange combines the statuses of the cubes in the cube list model.
 * When the most severe level changes, it reloads the icon through setState. Selection changes only
 * the background color.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.ViewerUtils;

import java.awt.Color;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DiagnosticsCluster extends JButton implements DiagnosticsObject{
    
    /**
     * The levels are distinct bits (2, 4, 8), so several can be combined in one int; a higher bit
     * is more severe.
     */
    public static final int sCLUSTER_GRAY= 2;
    
    public static final int sCLUSTER_ORANGE= 2*2;
    
    public static final int sCLUSTER_RED= 2*2*2;

    /**
     * Holds cluster id of this cluster
     */
    private String mId = null;
    
    /**
     * Holds list of cubes
     */
    private final DiagnosticsCubeListModel mCubeListModel = new DiagnosticsCubeListModel();
    
    /**
     * Holds a single level bit, starting at gray; only ChangeClusterStatus sets it, so only
     * TriggerNodeStateChange changes it.
     */
    private int mClusterStatus = sCLUSTER_GRAY;
    
    /**
     * Synchronization object for changes.
     */
    private Object mSynchronize = new Object();
    
    /**
     * Tracks the current selection so setSelected only changes the background when the value
     * differs.
     */
    private boolean mSelected = false;
    /**
     * Creates a new instance of DiagnosticsCluster
     */
    public DiagnosticsCluster(String pId, AbstractAction pAction) {
        
        super(pAction);
               
        mId = pId;
        
        // Opaque so the background color set here and by setSelected is painted.
        setOpaque(true);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setFocusable(false);
        setBackground(Color.white);
        
        // Shows the gray icon from the start.
        setState();
    }
    
    public String getId()
    {
        return mId;
    }
    
    public DiagnosticsCubeListModel getCubeList()
    {
        return mCubeListModel;
    }
    
    public DiagnosticsCube getCube(String pId)
    {
        if (mCubeListModel == null)
        {
            return null;
        }
        
        return mCubeListModel.getCube(pId);
    }
    
    /**
     * Leaves the current icon unchanged when the image resource cannot be found.
     */
    private void setState()
    {            
        String vResource = getResource();
        if (vResource != null)
        {
            URL vUrl = ViewerUtils.getResource(vResource);
            if (vUrl != null)
            {
                ImageIcon vImage = new ImageIcon(vUrl);            
                if (vImage != null)
                {
                    setIcon(vImage);
                }
            }
        }
    }
    
    /**
     * Checks bits from most to least severe, so a status with several bits picks the worst; any
     * other value falls back to gray.
     */
    private String getResource()
    {
        if ((mClusterStatus & sCLUSTER_RED) != 0)
            return "images/cluster_status_red.gif";
        else if ((mClusterStatus & sCLUSTER_ORANGE) != 0)
            return "images/cluster_status_orange.gif";
        else if ((mClusterStatus & sCLUSTER_GRAY) != 0)
            return "images/cluster_status_gray.gif";
        else 
            return "images/cluster_status_gray.gif";    
    }
    /**
     * Recomputes from scratch each time, starting at gray, while holding the lock so concurrent
     * calls do not interleave; for cubes with statuses 4 and 8, vStatus goes 2, 6, 14 and the
     * cluster turns red, and with no cubes it stays gray.
     */
    public void TriggerNodeStateChange()
    {
        ViewerUtils.Debug("DiagnosticsCluster: TriggerNodeStateChange()");
        synchronized (mSynchronize)
        {
            int vStatus = sCLUSTER_GRAY;            
            int len = mCubeListModel.getNumRows();
            for (int i= 0;i< len;i++)
            {
                DiagnosticsCube vCube = (DiagnosticsCube)mCubeListModel.getRecord(i);                
                if (vCube != null)
                {
                    int vCubeStatus = vCube.getCubeStatus();
                    if ((vStatus & vCubeStatus) == 0)
                    {
                        vStatus |= vCubeStatus;
                    }
                } 
            }
            
            if ((vStatus & sCLUSTER_RED) != 0)
                ChangeClusterStatus(sCLUSTER_RED);
            else if ((vStatus & sCLUSTER_ORANGE) != 0)
                ChangeClusterStatus(sCLUSTER_ORANGE);
            else
                ChangeClusterStatus(sCLUSTER_GRAY);
        }            
    }
    
    /**
     * Does not call the inherited setSelected; it only swaps the background between the table
     * selection color and white.
     */
    public void setSelected(boolean pSelected)
    {
        if (pSelected != mSelected)
        {
            mSelected = pSelected;
            if (pSelected)
            {
                setBackground(UIManager.getColor ("Table.selectionBackground"));
            }
            else
            {
                setBackground(Color.white);
            }
        }
        
    }
    /**
     * Skips the icon reload when the level is unchanged.
     */
    private void ChangeClusterStatus(int pState)
    {
        if (mClusterStatus != pState)
        {
            mClusterStatus = pState;
            setState();
        }
    }   
}
