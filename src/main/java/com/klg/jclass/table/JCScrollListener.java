package com.klg.jclass.table;

import java.util.EventListener;

public interface JCScrollListener extends EventListener {
    /** Before the cells move; changing the value redirects the scroll. */
    public void scroll(JCScrollEvent e);
    /**
     * Called for every event whose type is not 1.
     */
    public void afterScroll(JCScrollEvent e);
}
