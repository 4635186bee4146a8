/*
 * Instance form of the option dialog that keeps its pane and dialog in fields, so other code can
 * end a showing dialog through getCallback(). The callback sets the pane's value to a private
 * marker string. JOptionPane's dialog closes on that value change, and show() then returns
 * AnalyzerDialogCallback.CALLBACK_OPTION instead of a button index.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.ViewerUtils;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AnalyzerDialogWithCallback extends AnalyzerDialog
{
	
	private static final String CALLBACK = "callback";
		
	private JDialog dialog = null;
	public JDialog getDialog() 
	{ 
		return dialog; 
	}

	private JOptionPane pane = null;	
	private AnalyzerDialogCallback callback = new AnalyzerDialogCallback() 
	{
		public void callback()
		{
			// Before the first show() the pane is null, so the callback does nothing.
			if (pane != null)
			{
				pane.setValue(CALLBACK);
			}
		}
	};
	
	public AnalyzerDialogCallback getCallback() 
	{ 
		return callback; 
	}
	
	
	
	public int show(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue)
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
					//Make instance level, so dialog and callback are visible to others.
					pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
					dialog = pane.createDialog(parentComponent, title);
					
					CenterDialog(dialog);
					dialog.setVisible(true);
					
					Object selectedValue = pane.getValue();

					if (selectedValue == null)
					{
						return -1;
					}
					
					// The marker is checked before the option lookup, so a callback close is
					// reported even when options are given.
					if ((selectedValue instanceof String) && (selectedValue.equals(CALLBACK)))
					{
						return AnalyzerDialogCallback.CALLBACK_OPTION;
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
		
		return -1;
    }
}
