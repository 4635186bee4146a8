package com.klg.jclass.util;

import java.beans.Beans;

/**
 * Facts about the environment the components run in.
 */
public class JCEnvironment {

    /**
     * True when the components run inside a bean builder tool (design time) rather than in an
     * application.
     */
    public static boolean isDesignTime() {
        // This flag is shared by the whole JVM and is set by the builder tool through
        // Beans.setDesignTime.
        return Beans.isDesignTime();
    }
}
