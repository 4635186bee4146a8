package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.util.swing.JCExitFrame;

/**
 * Simplifies the task of saving properties for swing components by
 * assuming that most property saving can be handled by a common class.
 * Implicit assumptions are:
 * <ul>
 * <li> There is a 1-1 correspondence between the swing component and the
 *      package-specific save classes.
 * <li> Save classes have the same name as components but append "PropertySave"
 * <li> Load classes have the same name as components but append "PropertyLoad"
 * <li> Load and save classes are in named packages as a subpackage "applet"
 * 	of the component class.
 * </ul>
 * <p>
 * Component save classes are assumed to be in a package which is assumed
 * to be the same as the component name with an "applet" subpackage listed.
 * For example, if PlotArea is in com.klg.jclass.chart, then PlotArea's
 * saving class is in com.klg.jclass.chart.applet.
 * <p>
 * Some subclasses of PropertySaveModel control "properties" which
 * are really not properties to java (although people may on occasion treat
 * them as though they were properties).  If new PropertyLoadModels/PropertySaveModels
 * are used which use 'special' methods separate from the normal set/get properties
 * mechanism, the new PropertySave models must implement
 * PropertyRefreshModel in order to be reloadable in the same state that
 * they were when saved.
 * <p>
 * The main method offers an example of loading a chart's properties with
 * JCFileAccessor and saving them to a file with JCFilePersistor.  Note that
 * you can use JCStringPersistor to save the properties into a string
 * (possibly for an html file ...), as well.
 *
 * @see PropertyLoadModel
 * @see PropertySaveModel
 */
public class PropertySaveFactory {
	private static final String pkg = "com.klg.jclass.chart.";
	private static final String sub = "applet";

	/**
	 * Returns the PropertySaveModel to be used to save the source object's
	 * properties against the given default object.
         * 
         * The default subpackage name is "applet".
	 */
	public static PropertySaveModel makeSaver (Object src, Object dft) {
            // The default package is "com.klg.jclass.chart.applet".
            return makeSaver (src, dft, pkg + sub);
        }
        
        public static PropertySaveModel makeSaver (Object src, Object dft, String pkg) {
		Class theClazz;
		Class preferredClazz;
		PropertySaveModel saver = null;
		
		if (src == null)
			return null;
		
		theClazz = src.getClass();

		try {
			// The search mirrors PropertyLoadFactory: the simple name plus "PropertySave", then
			// the superclass until one is found or Object is passed.
			while (theClazz != null && saver == null) {
				String clazzName = theClazz.getName ();
				String name = clazzName.substring (clazzName.lastIndexOf (".") + 1);
				preferredClazz = null;
				try {
					preferredClazz = Class.forName (pkg + "." + name + "PropertySave");
				}
				catch (Exception e) {}
				
				if (preferredClazz != null) {
					saver = (PropertySaveModel)preferredClazz.newInstance ();
					saver.setSource (src);
					// The default object is passed unchecked; savers that need a default of their
					// own type print a failure and save nothing when it does not match.
					saver.setDefault (dft);
				}
				else
					theClazz = theClazz.getSuperclass ();
			}
		}
		catch (Exception e) {
			saver = null;
		}
		return saver;
	}

	/**
	 * Get the properties relevant to the object and pass them to the given
	 * PPM for storage.  The default subpackage name is "applet".
	 */
	public static void save (PropertyPersistorModel ppm, Object target, Object dft, String prefix) {
		if (target == null)
			return;
		
		PropertySaveModel psm = PropertySaveFactory.makeSaver (target, dft);

		if (psm != null)
			psm.saveProperties (ppm, prefix);
	}

	/**
	 * Get the properties relevant to the object which do not use the
	 * standard set/get property mechanism.  Ignored if they don't exist.
	 * The default subpackage name is "applet".
	 */
	public static void refresh (PropertyPersistorModel ppm, Object target, Object dft, String prefix) {
		if (target == null)
			return;
		
		PropertySaveModel psm = PropertySaveFactory.makeSaver (target, dft);

		// Only savers that also implement PropertyRefreshModel write the extra state; others are
		// skipped silently.
		if (psm != null && psm instanceof PropertyRefreshModel)
			((PropertyRefreshModel)psm).refreshProperties (ppm, prefix);
	}
        
        public static void main (String args[]) {
		JCChart target = new JCChart ();
                target.setName ("chart");
                
                JCFileAccessor as = new JCFileAccessor ("test.html", target);
                
                PropertyLoadModel loader = PropertyLoadFactory.makeLoader (target);
                // A null prefix is passed; the loader is not checked for null before use.
                loader.loadProperties (as, null);
                
                JCExitFrame frame = new JCExitFrame ("Test");
                frame.getContentPane().add(target);
                frame.pack();
                frame.show();
                
                JCFilePersistor saver = new JCFilePersistor("file.txt", target);
		// A fresh chart serves as the default, so only properties that differ from a new chart are
		// written.
		PropertySaveModel psm = PropertySaveFactory.makeSaver (target, new JCChart());
                
		if (psm != null)
			psm.saveProperties (saver, null);
        }
}
