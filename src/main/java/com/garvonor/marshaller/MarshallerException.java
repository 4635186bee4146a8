/*
 * Wraps marshalling failures in the GeneralException hierarchy. Most constructors hand their
 * arguments straight to the matching super constructor, but the (String, Throwable) and
 * (Throwable) forms build the message themselves from the cause's class name and message.
 */
package com.garvonor.marshaller;

import com.emc.centera.exception.GeneralException;

/**
 * Marshaller Exception class.
 *
 */
public class MarshallerException extends GeneralException {
    public MarshallerException() {
    }

    public MarshallerException(String msg, Object[] args) {
        super(msg, args);
    }

    public MarshallerException(String key, String resourceName) {
        super(key, resourceName);
    }

    public MarshallerException(String key, String resourceName, Object[] args) {
        super(key, resourceName, args);
    }

    public MarshallerException(Throwable nestedEx, String msg) {
        super(nestedEx, msg);
    }

    public MarshallerException(Throwable nestedEx, String msg, Object[] args) {
        super(nestedEx, msg, args);
    }

    public MarshallerException(Throwable nestedEx, String key,
            String resourceName) {
        super(nestedEx, key, resourceName);
    }

    public MarshallerException(Throwable nestedEx, String key,
            String resourceName, Object[] args) {
        super(nestedEx, key, resourceName, args);
    }

    public MarshallerException(String msg) {
        super(msg);
    }

    /**
     * The arguments are swapped for the super call and the cause is appended, so "read failed"
     * with an IOException saying "disk" gives "read failed, Reason:java.io.IOException:disk";
     * nestedEx must not be null.
     */
    public MarshallerException(String msg, Throwable nestedEx) {
        super(nestedEx, msg
                + ", Reason:" + nestedEx.getClass().getName() + ":"
                + nestedEx.getMessage());
    }

    public MarshallerException(Throwable nestedEx) {
        super(nestedEx, "Reason:" + nestedEx.getClass().getName() + ":"
                + nestedEx.getMessage());
    }

}
