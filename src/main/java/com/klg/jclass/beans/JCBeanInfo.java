package com.klg.jclass.beans;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * BeanInfo built from lists of JCPropertyDescriptor and JCEventSetDescriptor. The bean class is
 * the one of getBeanDescriptor(), which subclasses supply. Display names and descriptions come
 * from an AbstractBeanLocaleInfo bundle.
 * <p>
 * The resource argument has the form "prefix:bundle", for example
 * ":com.klg.jclass.chart.beans.resources.LocaleBeanInfo": the text before the colon starts the
 * messages printed when a property or event set cannot be described, the text after it names the
 * bundle. Icons are given as four image names, in the order color 16x16, mono 16x16, color 32x32,
 * mono 32x32, loaded next to the BeanInfo class.
 */
public class JCBeanInfo extends SimpleBeanInfo {

    /**
     * These are set once by the constructor, and the arrays are kept as passed.
     */
    protected JCPropertyDescriptor[] properties;
    protected JCEventSetDescriptor[] events;
    protected String errorPrefix;
    protected String localeInfoName;
    protected String[] icons;

    public JCBeanInfo(JCPropertyDescriptor[] properties, JCEventSetDescriptor[] events,
                      String resource, String[] icons) {
        this.properties = properties;
        this.events = events;
        this.icons = icons;
        // errorPrefix is never null, so messagePrefix can call length on it.
        errorPrefix = "";
        localeInfoName = resource;
        if (resource != null) {
            // Only the first colon splits the string; for example, "Chart:pkg.Info" gives prefix
            // "Chart" and bundle "pkg.Info". Without a colon the whole string names the bundle.
            int colon = resource.indexOf(':');
            if (colon >= 0) {
                errorPrefix = resource.substring(0, colon);
                localeInfoName = resource.substring(colon + 1);
            }
        }
    }

    /**
     * Returns the properties of <code>first</code> followed by those of <code>second</code> whose
     * names are not in <code>first</code>. Either may be null.
     */
    public static JCPropertyDescriptor[] mergeProperties(JCPropertyDescriptor[] first,
                                                         JCPropertyDescriptor[] second) {
        Vector v = new Vector();
        if (first != null) {
            for (int i = 0; i < first.length; i++)
                v.addElement(first[i]);
        }
        if (second != null) {
            for (int i = 0; i < second.length; i++) {
                boolean found = false;
                // first is checked here again because second may be merged with no first list.
                // Duplicates within second are all kept.
                for (int j = 0; first != null && j < first.length; j++) {
                    // Names are compared with equals, so case matters.
                    if (first[j].getName().equals(second[i].getName())) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    v.addElement(second[i]);
            }
        }
        JCPropertyDescriptor[] merged = new JCPropertyDescriptor[v.size()];
        v.copyInto(merged);
        return merged;
    }

    private String messagePrefix() {
        // For example, "Chart" gives "Chart: ", and an empty prefix adds nothing.
        return (errorPrefix.length() > 0) ? errorPrefix + ": " : "";
    }

    protected Class getBeanClass() {
        BeanDescriptor bd = getBeanDescriptor();
        // SimpleBeanInfo.getBeanDescriptor returns null, so a subclass must override it or both
        // descriptor methods return null.
        return (bd == null) ? null : bd.getBeanClass();
    }

    /**
     * Returns the locale bundle, or null when there is none.
     */
    protected ResourceBundle getLocaleInfo() {
        if (localeInfoName == null || localeInfoName.length() == 0)
            return null;
        try {
            // The bundle is looked up for the default locale. When none is found, the names stay
            // as introspection made them.
            return ResourceBundle.getBundle(localeInfoName);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    private static String lookup(ResourceBundle bundle, String key) {
        if (bundle == null)
            return null;
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * Describes the properties of the list, with the names and descriptions of the locale
     * bundle, then lets filterPropertyDescriptors drop some. A property the bean does not have is
     * reported and left out. Without a bean class, returns null (plain introspection).
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        Class beanClass = getBeanClass();
        // Returning null makes the Introspector discover the properties itself.
        if (beanClass == null || properties == null)
            return null;
        ResourceBundle bundle = getLocaleInfo();
        // pd keeps the list's positions, so a property that fails leaves a null slot for
        // filterPropertyDescriptors to drop.
        PropertyDescriptor[] pd = new PropertyDescriptor[properties.length];
        for (int i = 0; i < properties.length; i++) {
            try {
                pd[i] = properties[i].createPropertyDescriptor(beanClass);
            } catch (Exception e) {
                System.err.println(messagePrefix() + beanClass.getName() + ": property "
                                   + properties[i].getName() + ": " + e);
                // pd[i] is null here, so the name lookups must be skipped.
                continue;
            }
            String s = lookup(bundle, properties[i].getName() + AbstractBeanLocaleInfo.DISPLAY_NAME);
            if (s != null)
                pd[i].setDisplayName(s);
            s = lookup(bundle, properties[i].getName() + AbstractBeanLocaleInfo.DESCRIPTION);
            if (s != null)
                pd[i].setShortDescription(s);
        }
        // pd is index-aligned with properties, so a subclass can hide an entry by its list
        // position.
        Vector v = filterPropertyDescriptors(pd);
        PropertyDescriptor[] result = new PropertyDescriptor[v.size()];
        v.copyInto(result);
        return result;
    }

    /**
     * Returns the descriptors to publish: here, the non-null entries of <code>pd</code>, in
     * order. Subclasses null out entries to hide them.
     */
    protected Vector filterPropertyDescriptors(PropertyDescriptor[] pd) {
        Vector v = new Vector();
        for (int i = 0; i < pd.length; i++) {
            if (pd[i] != null)
                v.addElement(pd[i]);
        }
        return v;
    }

    /**
     * Describes the event sets of the list; null (plain introspection) when there is no list or
     * no bean class. An event set the bean does not have is reported and left out.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        Class beanClass = getBeanClass();
        if (beanClass == null || events == null)
            return null;
        Vector v = new Vector();
        for (int i = 0; i < events.length; i++) {
            try {
                // Unlike properties, a failed event set leaves no slot; it is simply not added.
                v.addElement(events[i].createEventSetDescriptor(beanClass));
            } catch (Exception e) {
                System.err.println(messagePrefix() + beanClass.getName() + ": event set "
                                   + events[i].getName() + ": " + e);
            }
        }
        EventSetDescriptor[] result = new EventSetDescriptor[v.size()];
        v.copyInto(result);
        return result;
    }

    /**
     * This maps the BeanInfo icon kinds to positions in icons. A shorter array or a null entry
     * means there is no icon of that kind.
     */
    public Image getIcon(int kind) {
        if (icons == null)
            return null;
        int index;
        switch (kind) {
        case ICON_COLOR_16x16: index = 0; break;
        case ICON_MONO_16x16: index = 1; break;
        case ICON_COLOR_32x32: index = 2; break;
        case ICON_MONO_32x32: index = 3; break;
        default: return null;
        }
        if (index >= icons.length || icons[index] == null)
            return null;
        // loadImage resolves the name relative to this object's class, that is, the subclass's
        // package.
        return loadImage(icons[index]);
    }
}
