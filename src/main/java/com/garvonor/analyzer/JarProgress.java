/*
 * Reports a JarTask's progress on the console. When started, it prints a wait message, starts the
 * task and runs a one-second Swing timer that prints a dot on each tick until the task is done. It
 * then stops the timer and prints "Finished."
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.ProgressInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class JarProgress implements ProgressInterface
{
	private JarTask   mTask;
	private Timer     mTimer;

	public JarProgress(JarTask pTask)
	{
	    this(pTask, true);
	}
	
	public JarProgress(JarTask pTask, boolean pStart)
	{
		mTask = pTask;
		// If the task is null or pStart is false, no timer is created and the task is not started.
		if ( mTask != null && pStart )
		{
			CreateTimer();
		    
	        System.out.println("Waiting for compression to finish: " + 
	                mTask.getTaskName() );
	        System.out.flush();
			mTask.go();
			mTimer.start();
		}
	}
	public LongTask getTask()
	{
		return mTask;
	}
	public void CreateTimer()
	{
		mTimer = new Timer(1000, (new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				System.out.print(".");
				System.out.flush();
				if (mTask.IsDone())
				{
					mTimer.stop();
					EndProcess();
				}
			}
		}));
	}
	public void EndProcess()
	{
        System.out.println("\nFinished.");
        System.out.flush();
	}
}
