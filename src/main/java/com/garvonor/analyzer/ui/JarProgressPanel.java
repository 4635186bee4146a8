package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.JarTask;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This panel is used to display the progress of a long running jar
 * processing task.
 */
public class JarProgressPanel extends LongTaskProgressPanel
{
    /**
     * Replaced in the constructor by the task length; 100 applies only until then.
     */
    private long mJarProgressTotal = 100;

    /**
     * Constructs a progress panel for the given task.
     *
     * @param pTask        The task whose progress is displayed
     */
    public JarProgressPanel( JarTask pTask )
    {
        super( pTask );
        mJarProgressTotal = mTask.getLengthOfTask();
    }

    protected void InitUi()
    {
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

        JPanel vLabelPanel = new JPanel();
        vLabelPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
        vLabelPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
        vLabelPanel.add( new JLabel( "Processing File:" ) );
        vLabelPanel.add( new JLabel( mTask.getTaskName() ) );
        add( vLabelPanel );

        add( Box.createRigidArea( new Dimension( 0, 6 ) ) );

        // The bar always runs from 0 to 100, so getCurrent scales task progress to a percentage.
        mProgressBar = new JProgressBar( 0, 100 );
        mProgressBar.setAlignmentX( Component.LEFT_ALIGNMENT );
        mProgressBar.setValue( 0 );
        mProgressBar.setStringPainted( true );
        add( mProgressBar );

        add( Box.createRigidArea( new Dimension( 0, 6 ) ) );

        setBorder( BorderFactory.createEmptyBorder( 0, 0, 10, 10 ) );
    }

    /**
     * Example: a task length of 2000 and current of 500 gives 500*100/2000 = 25. When the total is
     * zero or negative, current is returned unscaled.
     */
    protected int getCurrent( long current )
    {
        long vValue = current;

        // Convert to a percentage of the total task length
        if (mJarProgressTotal > 0)
        {
            vValue = current * 100 / mJarProgressTotal;
        }

        return (int)vValue;
    }
}
