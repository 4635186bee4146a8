package com.klg.jclass.chart.applet;

/**
 * Simplifies the task of loading properties for swing components by
 * assuming that most property loading can be handled by the same class.
 * Implicit assumptions are:
 * <ul>
 * <li> There is a 1-1 correspondence between the swing component and the
 *      package-specific load classes.
 * <li> Load classes have the same name as components but append "PropertyLoad"
 * <li> Load and save classes are in named packages as a subpackage "applet"
 * 	of the component class.
 * </ul>
 * <p>
 * Component load classes are assumed to be in a package which is assumed
 * to be the same as the component name with an "applet" subpackage listed.
 * For example, if PlotArea is in com.klg.jclass.chart, then PlotArea's
 * loading class is in com.klg.jclass.chart.applet.
 * <p>
 * Note: This uses reflection, which will not work if used in a non-Java
 * interpreter which does not support reflection.
 */
public class PropertyLoadFactory {
	private static final String pkg = "com.klg.jclass.chart.";
	private static final String sub = "applet";

	/**
	 * Returns the PropertyLoadModel which should be used for the passed object.
	 * The default subpackage for the classname is "applet".
	 */
	public static PropertyLoadModel makeLoader	(Object src) {
		if (src == null)
			return null;
            // The default package is "com.klg.jclass.chart.applet".
            return makeLoader (src, pkg + sub);
	}
        
        public static PropertyLoadModel makeLoader (Object src, String pkg) {
		Class theClazz;
		Class preferredClazz;
		PropertyLoadModel loader = null;

		if (src == null)
			return null;
            
		theClazz = src.getClass ();

		try {
			/* Try to find an appropriate loading class.
			 * Go searching up the class heirarchy *if* we
			 * need to.  We don't insist that HAS-A == IS-A for
			 * our property classes.
			 */
			while (theClazz != null && loader == null) {
				String clazzName = theClazz.getName ();

				// Only the simple class name is kept; e.g. com.klg.jclass.chart.PlotArea looks up
				// <pkg>.PlotAreaPropertyLoad.
				String name = clazzName.substring (clazzName.lastIndexOf (".") + 1);
				preferredClazz = null;
				try {
					preferredClazz = Class.forName (pkg + "." + name + "PropertyLoad");
				}
				catch (Exception e) {};

				if (preferredClazz != null) {
					loader = (PropertyLoadModel)preferredClazz.newInstance ();
					loader.setSource (src);
				}
				else {
					// Climbing stops at Object, whose superclass is null, and the result is then
					// null.
					theClazz = theClazz.getSuperclass ();
				}
			}
		}
		catch (Exception e) {
			loader = null;
		}
		return loader;
	}

	/**
	 * Use properties in the AccessModel given to load for the target object.
	 *
	 * The default subpackage for the classname is "applet".
	 */
	public static void load (PropertyAccessModel pam, Object target, String prefix) {
		if (target == null)
			return;

		// No loader found means nothing is loaded, with no message.
		PropertyLoadModel plm = PropertyLoadFactory.makeLoader (target);

		if (plm != null)
			plm.loadProperties(pam, prefix);
	}
}
