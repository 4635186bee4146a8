package com.garvonor.analyzer;

import java.awt.Event;

/**
 * This class represents a Selection event that is fired off when
 * the user does something such as close a modal dialog, select one 
 * or more items, etc.
 *
 * @see DialogSelectSupport
**/
public class SelectEvent extends Event {
    /**
     * Indicates that the user has clicked the Accept button, for example.
    **/
    public static final int OPERATION_ACCEPT = 0;

    /**
     * Indicates that the modal dialog was closed by cancelling the operation
    **/
    public static final int OPERATION_CANCEL = 2;

    /**
     * Create a new event with the specified target, operation, and /or selection value
    **/
    public SelectEvent(DialogSelectSupport pTarget, int pOperation, Object pSelection) {
        // The operation becomes the event id and the selection becomes arg; the getters read them
        // back.
        super(pTarget, pOperation, pSelection);
        // Only accept and cancel are allowed; any other operation is rejected after super has run.
        if(pOperation != OPERATION_ACCEPT && pOperation != OPERATION_CANCEL) {
            throw new IllegalArgumentException("Operation parameter should be OPERATION_SELECTED or OPERATION_CANCEL");
        }
    }

    public Object getSelection() {
        return arg;
    }

    public int getOperation() {
        return id;
    }
}
