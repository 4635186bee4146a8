/*
 * Removes an internal frame from the owning StatisticsFrame's mLogFrames when that frame starts
 * closing, so the list holds only log frames that are still open.
 */
package com.garvonor.analyzer.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class StatisticsFrameLogFrameCloseListener extends InternalFrameAdapter
{
    private final StatisticsFrame frame;

    StatisticsFrameLogFrameCloseListener( StatisticsFrame pFrame ) { frame = pFrame; }

    public void internalFrameClosing( InternalFrameEvent pEvent )
    {
        frame.mLogFrames.remove( pEvent.getSource() );
    }
}
