/*
 * Static helpers that show JOptionPane dialogs centred over the application desktop and turn the
 * answer into an int. Every dialog path goes through showOptionDialog, which shows nothing and
 * returns -1 unless the global analyzer, its frame and the frame's desktop component all exist.
 * PleaseWait builds a LongTaskProgressPanel for a task and shows it as the dialog message, with an
 * optional Close button. It then reports whether the task finished.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.LongTask;
import com.garvonor.analyzer.ViewerUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AnalyzerDialog
{
	
    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon)
    {
        return showConfirmDialog(parentComponent, message, title, optionType, messageType, icon, true);
    }
    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, boolean pDialogBehaviour)
    {
        return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, null, null);
    }
    public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue)
    {
        return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue, true);
    }
    /**
     * Returns -1 when the dialog closes without a value, the JOptionPane value as an int when no
     * options are given, or the index of the chosen option. For example, options {"Close"} and a
     * click on Close return 0.
     */
    public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue, boolean pDialogBehaviour)
    {
		Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
        if (vAnalyzer != null)
        {
			AnalyzerFrame vFrame = vAnalyzer.getFrame();
			if (vFrame != null)
			{
				Component vDesktop = vFrame.getDesktopComponent();
				if (vDesktop != null)
				{
					JOptionPane   vPane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
					JDialog       vDialog = vPane.createDialog(parentComponent, title);
					
					CenterDialog(vDialog);
					// show() blocks until the modal dialog built by JOptionPane is dismissed, so
					// the value read below is the user's answer.
					vDialog.show();
					
					Object selectedValue = vPane.getValue();

					if (selectedValue == null)
					{
						 return -1;
					}
					if (options == null)
					{
						if (selectedValue instanceof Integer)
						{
							return ((Integer)selectedValue).intValue();
						}
						
						return -1;
					}

					int vCount = options.length;
					for (int i = 0; i < vCount; i++)
					{
						if(options[i].equals(selectedValue))
						{
							return i;
						}
					}
				}
			}
		}      
		
		// Reached when the desktop is missing or the value matches no option; -1 equals
		// JOptionPane.CLOSED_OPTION.
		return -1;
    }



	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon)	
	{
		showMessageDialog(parentComponent, message, title, messageType, icon, true);
	}
	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon, boolean pDialogBehaviour)	
	{
		showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
	}

	public static boolean Warning(Component pParent, String pWarning)
	{
		int vResult = showConfirmDialog(pParent, pWarning,
										"Warning",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.WARNING_MESSAGE,
										null);
		
		// Only the Yes button gives true; No, or closing the dialog, gives false.
		return vResult == JOptionPane.YES_OPTION;
	}

	public static boolean PleaseWait(Component pParent, LongTask pLongTask)
	{
		return PleaseWait("Please Wait...", pParent, null, pLongTask, 0, false, true);
	}

	public static boolean PleaseWait(Component pParent, LongTask pLongTask, int pShowProgress)
	{
		return PleaseWait("Please Wait...", pParent, null, pLongTask, pShowProgress, false, true);
	}

	public static boolean PleaseWait(Component pParent, LongTask pLongTask, int pShowProgress, boolean pShowCloseButton)
	{
		return PleaseWait("Please Wait...", pParent, null, pLongTask, pShowProgress, false, pShowCloseButton);
	}

	public static boolean PleaseWait(String pTitle, Component pParent, ProgressPanel pPanel, LongTask pLongTask, boolean pShowCloseButton)
	{
		return PleaseWait(pTitle, pParent, pPanel, pLongTask, 0, false, pShowCloseButton);
	}

	public static boolean PleaseWait(Component pParent, LongTask pLongTask, boolean pShowEstimates)
	{
		return PleaseWait("Please Wait...", pParent, null, pLongTask, 0, pShowEstimates, true);
	}

	private static boolean PleaseWait(String pTitle, Component pParent, ProgressPanel pPanel, LongTask pLongTask, int pShowProgress, boolean pShowEstimates, boolean pShowCloseButton)
	{
		if (pLongTask != null)
		{
			// With no Close button the options array is empty, so any non-null value matches
			// nothing and the result is -1.
			String[] vButtons = new String[0];
			if (pShowCloseButton)
			{
				vButtons = new String[1];
				vButtons[0] = "Close";
			}

			LongTaskProgressPanel vProgress;

			// Make sure we use the preferred way of propagating progress to the frontend
			// (We have a progress bar or an estimate window)
			if (pShowEstimates)
			{
				// Requesting estimates forces the progress argument to 0, so the panel receives
				// either estimates or the given progress value.
				vProgress = new LongTaskProgressPanel(pPanel, pLongTask, 0, pShowEstimates);
			}
			else
			{
				vProgress = new LongTaskProgressPanel(pPanel, pLongTask, pShowProgress, 0);
			}

			int vUserResult = showOptionDialog(pParent, vProgress, pTitle, JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, vButtons, null);

			// True only when the task reports done and the dialog ended with -1, meaning it closed
			// without a button value. For example, clicking Close gives 0, so the task is ended
			// through EndProcess and false is returned.
			if (vProgress.getTask().IsDone() && vUserResult == JOptionPane.CLOSED_OPTION)
			{
				return true;
			}
			else
			{
				vProgress.EndProcess();
			}
		}

		return false;
	}

	/**
	 * Sizes and places the dialog over the frame's desktop component; it does nothing when the
	 * dialog, analyzer, frame or desktop is null.
	 */
	public static void CenterDialog(JDialog pDialog)
	{
		JDialog vDialog = null;

		if (pDialog == null)
		{
			return;
		}

		vDialog = pDialog;

		Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
		if (vAnalyzer != null)
		{
			AnalyzerFrame vFrame = vAnalyzer.getFrame();
			if (vFrame != null)
			{
				Component vDesktop = vFrame.getDesktopComponent();
				if (vDesktop != null)
				{
					Container vContentPane = vFrame.getContentPane();
					Rectangle vFrameBounds = vFrame.getBounds();
					Rectangle vRootBounds = vDesktop.getBounds();
					Dimension vSize = vDialog.getPreferredSize();
					
					// A preferred size larger than the desktop is cut to four fifths of it; for
					// example, a 1200-pixel-wide dialog on a 1000-pixel desktop becomes 800 wide.
					// A desktop of zero size leaves the size unchanged.
					if (vRootBounds.width > 0 && vSize.width > vRootBounds.width)
					{
						vSize.width = vRootBounds.width * 4/5;
					}

					if (vRootBounds.height > 0 && vSize.height > vRootBounds.height)
					{
						vSize.height = vRootBounds.height * 4/5;
					}

					// The frame origin plus half the spare space centres the dialog: x = frame.x +
					// (1000 - 800) / 2 = frame.x + 100. The y value also adds the desktop and
					// content pane offsets and, below, the toolbar height.
					int vX = vFrameBounds.x + (vRootBounds.width - vSize.width)/2;
					int vY = vFrameBounds.y + (vRootBounds.y + vContentPane.getBounds().y) + (vRootBounds.height - vSize.height)/2;
					
					if (vFrame.getAnalyzerToolBar() != null)
					{
						vY += vFrame.getAnalyzerToolBar().getSize().height;
					}
					
					vDialog.setBounds(vX, vY, vSize.width, vSize.height);
				}
			}
		}
	}
}
