/*
 * An interface for reporting an I/O error on a file, classified by an ErrorType.
 */
package com.garvonor.platformsupport.api;

import java.io.File;

public interface ErrorManagementAPI
{

    /**
     * The OP_ values 0 to 4 equal the error numbers of the five ErrorType constants, in the same
     * order.
     */
    public static final int OP_UNKNOWN = 0;
    public static final int OP_OPEN = 1;
    public static final int OP_READ = 2;
    public static final int OP_WRITE = 3;
    public static final int OP_CLOSE = 4;

    public abstract void reportIOError(File file, ErrorType errortype);
}
