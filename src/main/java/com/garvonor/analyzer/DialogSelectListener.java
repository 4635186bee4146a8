package com.garvonor.analyzer;

/**
 *  Notify on a particular "select" action
 */
public interface DialogSelectListener
    {
    /**
     * Called once for each select action.
     */
    void selectPerformed(SelectEvent pEvent);
    }
