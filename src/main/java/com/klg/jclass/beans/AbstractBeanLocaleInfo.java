package com.klg.jclass.beans;

import java.util.ListResourceBundle;

/**
 * Resource bundle of the localized names and descriptions of a bean's properties. A subclass
 * (one per locale, named as resource bundles are) lists them through getItems; JCBeanInfo looks
 * them up by property name.
 */
public abstract class AbstractBeanLocaleInfo extends ListResourceBundle {

    /** Suffixes of the bundle keys: property name + DISPLAY_NAME or + DESCRIPTION. */
    public static final String DISPLAY_NAME = ".displayName";
    /**
     * JCBeanInfo builds its lookup keys from these same constants, so changing a suffix changes
     * both sides at once.
     */
    public static final String DESCRIPTION = ".shortDescription";

    /**
     * One property: its name, the name to display and a short description.
     */
    public static class Item {
        public String name;
        public String displayName;
        public String description;

        public Item(String name, String displayName, String description) {
            this.name = name;
            this.displayName = displayName;
            this.description = description;
        }
    }

    /**
     * Returns the items of this locale.
     */
    protected abstract Item[] getItems();

    /**
     * Builds the bundle's contents from the items: for each, its display name under
     * name + DISPLAY_NAME and its description under name + DESCRIPTION. Called on the first
     * lookup, after the subclass has set up its items.
     */
    protected Object[][] getContents() {
        Item[] items = getItems();
        // With no items the bundle is empty, and every lookup falls back to the names that
        // introspection found.
        if (items == null)
            return new Object[0][];
        // There are two rows per item, with item i at rows 2i and 2i+1; for example, 3 items give
        // 6 rows.
        Object[][] contents = new Object[items.length * 2][];
        for (int i = 0; i < items.length; i++) {
            contents[2 * i] = new Object[] { items[i].name + DISPLAY_NAME, items[i].displayName };
            contents[2 * i + 1] = new Object[] { items[i].name + DESCRIPTION, items[i].description };
        }
        return contents;
    }
}
