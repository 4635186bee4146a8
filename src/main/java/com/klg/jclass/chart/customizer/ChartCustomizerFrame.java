/*
 * Hosts a chart customizer window whose File menu saves the edited chart's properties to a file,
 * loads a file into a new chart that replaces the old one in its parent, or applies a file onto
 * the existing chart, and whose View menu switches the look and feel. The chart is not held
 * directly: getObject finds the first JPropertyPage inside the frame by depth-first search and
 * asks it, and setObject passes a new chart down to that page. Each frame adds itself to the
 * shared static frames list and instance counter, and dispose counts it back down so the last
 * disposal can end the process when exitOnClose is set.
 */
package com.klg.jclass.chart.customizer;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.applet.JCFileAccessor;
import com.klg.jclass.chart.applet.JCFilePersistor;
import com.klg.jclass.chart.applet.PropertyLoadFactory;
import com.klg.jclass.chart.applet.PropertyLoadModel;
import com.klg.jclass.chart.applet.PropertySaveFactory;
import com.klg.jclass.chart.applet.PropertySaveModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * JCChartCustomizer Frame.
 */
public class ChartCustomizerFrame extends JFrame implements ActionListener
{
	/**
	 * Which file command the shared dialog was opened for; actionPerformed stores one in
	 * dialogAction and fileAction branches on it.
	 */
	public static final int		NONE = 0;
	public static final int		LOAD = 1;
	public static final int		APPLY = 2;
	public static final int		SAVE = 3;

	/**
	 * Static, so a call to setExitOnClose on any frame decides whether disposing the last counted
	 * frame exits the JVM.
	 */
	private static boolean exitOnClose = false;
	private static int instances = 0;

	private JMenuItem		loadItem;
	private JMenuItem		applyItem;
	private JMenuItem		saveItem;
	private JMenuItem		closeItem;

	/**
	 * Created on the first File command and reused afterwards; title and mode are reset on every
	 * use.
	 */
	private FileDialog		dialog = null;
	private int				dialogAction = NONE;

	private JCChart target = null;

	
	/**
	 * Every frame built is appended here in init; setFramesLookAndFeel walks it and uses element 0
	 * for the wait cursor.
	 */
	protected static Vector frames = new Vector ();

	public ChartCustomizerFrame()
	{
		super();
		init();
	}

	public ChartCustomizerFrame(String title)
	{
		super(title);
		init();
	}
	
	private void init()
	{
		// Registration comes first, and it also sets DISPOSE_ON_CLOSE, so closing the window runs
		// dispose and the counter update.
		addInstance();
		JMenu viewMenu;
		
		JMenuBar menubar = new JMenuBar ();
		setJMenuBar (menubar);

		JMenu fileMenu = new JMenu (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key106" ));
		menubar.add (fileMenu);

		loadItem = new JMenuItem (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key53" ));
		loadItem.addActionListener (this);
		// Only the first character of the localized string becomes the mnemonic, so that string
		// must not be empty.
		fileMenu.setMnemonic(JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key308" ).charAt(0));
		fileMenu.add (loadItem);

		applyItem = new JMenuItem (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key29" ));
		applyItem.addActionListener (this);
		fileMenu.add (applyItem);

		saveItem = new JMenuItem (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key107" ));
		saveItem.addActionListener (this);
		fileMenu.add (saveItem);

		fileMenu.addSeparator ();
		
		closeItem = new JMenuItem (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key108" ));
		closeItem.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e)
			{
				// Close only hides the window, so the frame stays in frames and in the instance
				// count.
				setVisible (false);
			}
		});
		fileMenu.add (closeItem);

		viewMenu = new JMenu(JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key310" ));
			JMenuItem win = new JMenuItem(JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key311" ));
			JMenuItem motif = new JMenuItem(JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key312" ));
			JMenuItem metal = new JMenuItem(JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key313" ));
			viewMenu.setMnemonic(JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key309" ).charAt(0));
			viewMenu.add(win);
			viewMenu.add(motif);
			viewMenu.add(metal);

		menubar.add(viewMenu);

		win.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setFramesLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			}
		});

		motif.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setFramesLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
			}
		});

		metal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setFramesLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			}
		});
	
	}

	/**
	 * Load, apply and save share one FileDialog: the branch sets its title, mode and dialogAction,
	 * then the modal dialog blocks until the user picks a file or cancels.
	 */
	public void actionPerformed (ActionEvent e)
	{
		Object src = e.getSource ();
		
		if (src == saveItem || src == loadItem || src == applyItem)
		{
			if (dialog == null)
				dialog = new FileDialog (new JFrame ());
			
			if (src == saveItem)
			{
				dialog.setTitle (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key36" ));
				dialog.setMode (FileDialog.SAVE);
				dialogAction = SAVE;
			}
			else if (src == loadItem)
			{
				dialog.setTitle (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key35" ));
				dialog.setMode (FileDialog.LOAD);
				dialogAction = LOAD;
			}
			else
			{
				dialog.setTitle (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key35" ));
				dialog.setMode (FileDialog.LOAD);
				dialogAction = APPLY;
			}	

			dialog.setVisible (true);

			String f = dialog.getDirectory ();
			String g = dialog.getFile ();
			// Cancel leaves getFile null, so nothing runs; the directory is joined to the file
			// name with no separator added.
			if (f != null && g != null && ! g.equals (""))
				fileAction (f + g);
		}
	}
	
	/**
	 * Reads the edited chart through getObject, so a JPropertyPage holding a JCChart must be in
	 * the frame. Save writes it out, load swaps in a newly built chart, and apply loads the file
	 * onto the existing chart in place.
	 */
	protected void fileAction (String fileName)
	{
		if (dialogAction == SAVE)
		{
			JCChart target = (JCChart)getObject ();
			
			JCFilePersistor jcp = new JCFilePersistor (fileName, target);
			// The saver is built from the edited chart and a new default chart; a null saver means
			// nothing is written.
			PropertySaveModel psm = PropertySaveFactory.makeSaver (target, 
				new JCChart ());
			
			if (psm != null)
				psm.saveProperties (jcp, null);
		}
		else if (dialogAction == LOAD)
		{
			JCChart target = (JCChart)getObject ();
			
			// create a new chart here
			JCChart chart = new JCChart ();
			// The name is copied and a null name becomes the empty string before loading.
			chart.setName (target.getName ());
			if (chart.getName () == null)
				chart.setName ("");
			// The old chart must already sit in a container; the new one takes its place in that
			// same parent.
			Container parent = target.getParent ();
			parent.remove (target);
			parent.add (chart);
			
			// preserve selected styles
			chart.customizer = target.customizer;
			target.customizer = null;
			
			JCFileAccessor jca = new JCFileAccessor (fileName, chart);
			PropertyLoadModel plm = PropertyLoadFactory.makeLoader (chart);
			
			if (plm != null)
				plm.loadProperties (jca, null);
			
			// Hands the new chart to the property page, so later getObject calls and File commands
			// act on it.
			setObject (chart);
			
			// Lays out the parent again after the child swap.
			parent.validate ();
		}
		else if (dialogAction == APPLY)
		{
			JCChart target = (JCChart)getObject ();
			
			// As in load, a null name is replaced by the empty string before the loader runs.
			if (target.getName () == null)
				target.setName ("");
			
			JCFileAccessor jca = new JCFileAccessor (fileName, target);
			PropertyLoadModel plm = PropertyLoadFactory.makeLoader (target);
			
			if (plm != null)
				plm.loadProperties (jca, null);
		}
	}
	
	public void setExitOnClose (boolean val) 
	{
		exitOnClose = val;
	}
	
	public void setObject (Object obj)
	{
		// Throws ClassCastException for anything other than a JCChart before the page sees it.
		target = (JCChart)obj;
		JPropertyPage page = getPropertyPageChild (this);
		
		if (page != null)
			page.setObject (obj);
	}
	
	/**
	 * Depth-first search in component order, returning the first JPropertyPage found or null; a
	 * match stops the scan before its own children are searched.
	 */
	private JPropertyPage getPropertyPageChild (Container c)
	{
		JPropertyPage result = null;
		// the frame itself is searched through its content pane
		Container parent = (c == this) ? this.getContentPane () : c;
		Component contents[] = parent.getComponents ();
		
		for (int i = 0; i < contents.length; i++)
		{
			Component comp = contents[i];
			if (comp instanceof JPropertyPage)
			{
				result = (JPropertyPage)comp;
				break;
			}
			
			if (comp instanceof Container)
			{
				result = getPropertyPageChild ((Container)comp);
				if (result != null)
					break;
			}
		}
		
		return result;
	}
	
	public Object getObject ()
	{
		// Returns null when the frame holds no property page.
		JPropertyPage page = getPropertyPageChild (this);
		
		if (page == null)
			return null;
		
		return page.getObject ();
	}

	public synchronized void dispose ()
	{
		// Any JApplet among the frame's direct children is destroyed before the window is
		// released, then the instance count drops.
		Component c[] = getComponents ();
		for (int i = 0; i < c.length; i++)
			if (c[i] instanceof JApplet)
				((JApplet)c[i]).destroy ();

		super.dispose ();
		removeInstance ();
	}

	private void addInstance ()
	{
		setDefaultCloseOperation (DISPOSE_ON_CLOSE);
		instances++;
		frames.addElement (this);
	}

	private void removeInstance ()
	{
		// For example, with exitOnClose set and two frames open, the first disposal leaves 1 and
		// the second reaches 0 and exits.
		instances--;
		if (instances == 0 && exitOnClose)
			System.exit (0);
	}

	/**
	 * Sets one look-and-feel class for every registered property page and then every frame,
	 * stopping at the first failure and showing the collected error text; the default cursor is
	 * restored only after all succeed.
	 */
	private static void setFramesLookAndFeel(String lookAndFeelClassName)
	{
		int pages = JPropertyPage.pages.size();
		int frms = frames.size();
		StringBuffer sb = new StringBuffer();
		((JFrame)frames.elementAt(0)).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		for (int i = 0; i < pages; i++)
		{
			if (! lookAndFeel(lookAndFeelClassName, (JPropertyPage)JPropertyPage.pages.elementAt(i), sb))
			{
				JOptionPane.showMessageDialog(null, 
					JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key314")+"\n"+sb.toString(), 
					JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key315"),
					JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		for (int i = 0; i < frms; i++)
		{
			if (! lookAndFeel(lookAndFeelClassName, (JFrame)frames.elementAt(i), sb))
			{
				JOptionPane.showMessageDialog(null, 
					JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key314")+"\n"+sb.toString(), 
					JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key315"),
					JOptionPane.ERROR_MESSAGE);
				return;
				
			}
		}
		
		((JFrame)frames.elementAt(0)).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Installs the look and feel through UIManager, which is global, then refreshes the given
	 * component tree. Returns false after appending the exception's class and message to sb, and
	 * true on success or a null component.
	 */
	private static boolean lookAndFeel(String name, Component comp, StringBuffer sb)
	{
		boolean isError = false;
		if (comp != null)
		{
			try
			{
				UIManager.setLookAndFeel(name);
				SwingUtilities.updateComponentTreeUI(comp);
			}
			catch (ClassNotFoundException cnfe)
			{
				isError = true;
				sb.append("ClassNotFoundException "+cnfe.getMessage());
			}
			catch (InstantiationException ie)
			{
				isError = true;
				sb.append("InstantiationException "+ie.getMessage());
			}
			catch (IllegalAccessException iae)
			{
				isError = true;
				sb.append("IllegalAccessException "+iae.getMessage());
			}
			catch (UnsupportedLookAndFeelException uife)
			{
				isError = true;
				sb.append("UnsupportedLookAndFeelException "+uife.getMessage());
			}
		}
		return !isError;
	}

}
