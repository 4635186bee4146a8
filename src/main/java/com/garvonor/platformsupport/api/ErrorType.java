/*
 * A fixed set of I/O error kinds, each carrying an int number from 0 to 4.
 */
package com.garvonor.platformsupport.api;

public class ErrorType
{

    /**
     * The private constructor keeps the five constants below as the only instances, so they can be
     * compared with ==.
     */
    private ErrorType(int errtype)
    {
        errorNumber = 0;
        errorNumber = errtype;
    }

    public int getErrorNumber()
    {
        return errorNumber;
    }

    public static final ErrorType UNKNOWN_ERROR = new ErrorType(0);
    public static final ErrorType OPEN_ERROR = new ErrorType(1);
    public static final ErrorType READ_ERROR = new ErrorType(2);
    public static final ErrorType WRITE_ERROR = new ErrorType(3);
    public static final ErrorType CLOSE_ERROR = new ErrorType(4);
    private int errorNumber;

}
