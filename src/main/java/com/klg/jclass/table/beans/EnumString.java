package com.klg.jclass.table.beans;

import java.io.Serializable;

/**
 * A number paired with the name the property editors show for it.
 */
public class EnumString implements Serializable {
    public int value;
    public String name;

    public EnumString(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Only the name is shown; the value is not part of the text.
     */
    public String toString() {
        return name;
    }
}
