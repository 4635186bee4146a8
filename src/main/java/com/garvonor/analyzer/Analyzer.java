package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerFrame;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * This is the main class for the standalone Analyzer application.
 * It allows administration applications and field engineers to
 * access the diagnostics and administration APIs for debugging
 * purposes.
 * 
 */
public class Analyzer {
	
	//! The various operating modes.
	public static final int sCUSTOM		= 0;
	/**
	 * sSYSOP has the same value as sCUSTOM, so the two cannot be told apart by value.
	 */
	public static final int sSYSOP 			= 0;
	public static final int sFIELD			= 1;
	public static final int sSERVICE		= 2;
	public static final int sDEVELOPMENT	= 3;
	
	public static final int sL3				= 4;
	
	
	//! External window to display the information on.
	private AnalyzerFrame mFrame = null;
	
	
	
	/**
	 * This construct the application using the standard settings for the
	 * application.
	 */
	public Analyzer(boolean pVisible) {
		
		// Set the resource loader (used in the AnalyzerFrame)
		ViewerUtils.setResourceLoaderTop(getClass().getClassLoader());
		
		// Set up the locator for the image used for the attention mechanism.
		TemplateLocator.RegisterTemplateJar(getClass().getResource("images/connected.gif"),"com.garvonor.analyzer");
	
		mFrame = new AnalyzerFrame();
		if (mFrame != null) {
			// The frame is always constructed, and visibility only decides whether it is shown
			// now.
			setVisible(pVisible);
		}
	}
	
	
	/**
	 * This forwards the open notification to the frame if it is visible.
	 */
	public void onOpen() {
		// The open notification is dropped while the frame is hidden.
		if ( (mFrame != null) && (mFrame.isVisible()) ) {
			mFrame.onOpen();
		}
	}
	
	
	/**
	 * This will change the visible state of the application.
	 */
	public void setVisible(boolean pVisible) {
		if (pVisible) {
			if (!mFrame.isVisible()) {
				mFrame.validate();
				
				// What are the extents of the screen?
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				
				// If we have one of those new "wide" screens, then the width factor
				// needs to be divided by two.
				if (screenSize.getWidth() > 3000) {
					// Widths above 3000 are halved. For example, 3840x1080 is treated as
					// 1920x1080.
					screenSize.setSize(screenSize.getWidth()/2,screenSize.getHeight());
				}
				
				// Figure out how big we want our frame to be.
				Dimension frameSize = new Dimension();
				// The frame is two thirds of the (adjusted) screen. For example, 1920x1080 gives
				// 1280x720.
				frameSize.height = (screenSize.height * 2)/3;
				frameSize.width = (screenSize.width * 2)/3;
				
				// What size is the frame? This should force all of the elements to
				// be realized and show instead of popping.
				mFrame.setSize(frameSize);
				
				// What happened to our frame?
				frameSize = mFrame.getSize();
				
				// The frame may not take the requested size, so its actual size is clamped to the
				// screen before centring.
				if (frameSize.height > screenSize.height) {
					frameSize.height = screenSize.height;
				}
				if (frameSize.width > screenSize.width) {
					frameSize.width = screenSize.width;
				}
				
				// Now set the location.
				mFrame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
				
				// Reroute the output to the UI unless debugging was requested.
				mFrame.RerouteToDebugWindow(ViewerUtils.getArgument("debug") == null);
				
				// Now make visible.
				mFrame.setVisible(true);
			}
		}
		else {
			if (mFrame.isVisible()) {
				// Output is routed back before hiding, so nothing is sent to a hidden window.
				mFrame.RerouteToDebugWindow(false);
				mFrame.setVisible(false);
			}
		}
	}
	
	
	/**
	 * This can be used to gain access to the frame. This should
	 * only be used for internal purposes.
	 */
	public AnalyzerFrame getFrame() {
		return mFrame;
	}
	
	
	/**
	 * This is the main entry point for standalone applications when
	 * it is being run as a pure application.
	 * 
	 * @param pArgs The command line arguments.
	 */
	public static void main(String[] pArgs) {
		
		// Set up shutdown handling and store the arguments.
		ViewerUtils.InitializeShutdown();
		// Arguments must be stored before getArgument is read for "noui" and the extension ids.
		ViewerUtils.setArguments(pArgs);
		
		// Force the creation of the Analyzer if necessary.
		ViewerUtils.getAnalyzer(ViewerUtils.getArgument("noui") == null);
		
		// Here we register the extensions associated with the development mode
		// of the analyzer. If anything other thatn development is requested,
		// then we SHOULD NOT register these extensions.
		if (ViewerUtils.isDevelopmentVersion()) {
			
			// This will allow us to go into script mode.
			launchExtension(
				"bsh",
				"com.garvonor.analyzer.dev.ScriptingServerExtension");
			
			// This will allow us to test consolidation.
			launchExtension(
				"consolidate",
				"com.garvonor.analyzer.dev.ConsolidationServerExtension");
		}
		
		// Here we are going to check to see if we have a request to automatically
		// invoke a script.
		if (ViewerUtils.isFieldVersion()) {
			// Scripts are only auto-run in the field version, and only for a non-blank "script"
			// argument.
			String scriptToRun = ViewerUtils.getArgument("script");
			if ( (scriptToRun != null) && (scriptToRun.trim().length() > 0) ) {
				runScript(scriptToRun);
			}
		}	
	}
	
	
	
	//////////////////////////////////////////////////////////////////////////////////	
	//////////////// Here is the stuff used to enable the extensions /////////////////
	//////////////////////////////////////////////////////////////////////////////////
	

	/**
	 * This is used to select and invoke an extension for development mode.
	 *
	 * @param pId The name of the parameter.
	 * @param pClass The name of the class that should be used if the argument
	 *		with the specified name is supplied.
	 */
	private static void launchExtension(String pId, String pClass) {
		
		// Make sure we have an id and class to work with.
		if ( (pId == null) || (pClass == null) ) {
			return;
		}
		
		// Check for the existence of the argument.
		if (ViewerUtils.getArgument(pId) != null) {
			Class vClass = null;
			
			// Try to load the actual class.
			try {
				// Try loading the class and then invoking the no-argument
				// constructor. We insure the class supports Runnable
				// before trying to instantiate.
				vClass = Class.forName(pClass);
				if (vClass != null) {
					// The Runnable class is resolved once and cached in a static field.
					if (runnableClass == null) {
						runnableClass=classForName("java.lang.Runnable");
					}
					if (runnableClass.isAssignableFrom(vClass)) {
						// Only classes that implement Runnable are instantiated. The instance is
						// not kept and run is not called here.
						vClass.newInstance();
					}
				}
				// Don't throw an exception -- just log it, 
				// so the other extensions can get loaded.
			}
			catch (Exception ignore) {
				// The failure is logged rather than thrown, so the next launchExtension call still
				// happens.
				ViewerUtils.Log(ignore);
			}
		}
	}
	
	
	/**
	 * This can be used to run a script in the analyzer frame.
	 * 
	 * @param pScript The script to execute.
	 */
	private static void runScript(String pScript) {
		
		if (ViewerUtils.existsAnalyzer()) {
			Analyzer analyzerObject = ViewerUtils.getAnalyzer();
			if (analyzerObject != null) {
				AnalyzerFrame analyzerFrame = analyzerObject.getFrame();
				if ( (analyzerFrame != null) && (pScript != null) ) {
					
					String typeOfScript = "bsh";
					String fileName = null;
					// The format is "type#file". For example, "BSH#a.bsh" gives type "bsh" and
					// file "a.bsh", and input with no '#' defaults to the type "bsh".
					String[] splitScript = pScript.split("#");
					if (splitScript.length > 1) {
						typeOfScript = splitScript[0];
						if (typeOfScript != null) {
							typeOfScript = typeOfScript.toLowerCase();
						}
						fileName = splitScript[1];
					}
					else {
						fileName = splitScript[0];
					}

					// Outside development builds, only file names starting with ":resource:" are
					// run, and only the "bsh" type is handled.
					if ( (ViewerUtils.isDevelopmentVersion()) || (fileName.startsWith(":resource:")) ) {
						if (typeOfScript.equals("bsh")) {
							MenuParser.runBshScript(analyzerFrame,false,fileName);
						}
					}
					
				}
			}
		}
	}
	
	
	/**
	 * This is used to resolve the classes lazily.
	 * 
	 * @param className THe name of the class.
	 * @return The Class object.
	 */
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// A missing class is turned into an Error, which the Exception catch in
			// launchExtension does not intercept.
			throw (new NoClassDefFoundError(e.getMessage()));
		}
	}
	
	
	//! Cached runnable.
	static Class runnableClass;

}
