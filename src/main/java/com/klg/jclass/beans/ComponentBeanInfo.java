package com.klg.jclass.beans;

/**
 * JCBeanInfo for beans that are components: the component properties (colors, enabled, opaque,
 * visible) are published along with the bean's own list. A name in the bean's list takes the
 * bean's entry.
 */
public class ComponentBeanInfo extends JCBeanInfo {

    /**
     * Enabled, opaque and visible are read through "is" + name, so the component needs isEnabled,
     * isOpaque and isVisible.
     */
    protected static final JCPropertyDescriptor[] component_properties = {
        new JCPropertyDescriptor("background", null),
        new JCPropertyDescriptor("foreground", null),
        new JCPropertyDescriptor("enabled", null, true),
        new JCPropertyDescriptor("opaque", null, true),
        new JCPropertyDescriptor("visible", null, true),
    };

    public ComponentBeanInfo(JCPropertyDescriptor[] properties, JCEventSetDescriptor[] events,
                             String resource, String[] icons) {
        // The bean's list goes first, so for a shared name mergeProperties keeps the bean's entry
        // and drops the component one.
        super(mergeProperties(properties, component_properties), events, resource, icons);
    }
}
