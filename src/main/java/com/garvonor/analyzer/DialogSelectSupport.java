package com.garvonor.analyzer;

/**
 *  Support for adding/removing select events
 */
public interface DialogSelectSupport
    {
    /**
     * Registers a listener for select actions.
     */
    void addSelectListener(DialogSelectListener pListener);
    /**
     * Unregisters a listener added with addSelectListener.
     */
    void removeSelectListener(DialogSelectListener pListener);
    }
