/*
 * Shared constants for logging: subject kinds, header bit flags, level numbers with their names,
 * transaction id characters and the fatal error timeout setting.
 */
package com.emc.centera.logging;

import com.emc.centera.util.UtilConstants;

public interface LoggingConstants extends UtilConstants
{
    /**
     * No subject uses the value 5.
     */
    public final int NO_SUBJECT = 0;
    public final int MODULE_SUBJECT = 1;
    public final int THREAD_SUBJECT = 2;
    public final int THREADGROUP_SUBJECT = 3;
    public final int THREADNAME_SUBJECT = 4;
    public final int TRANSACTIONORIGIN_SUBJECT = 6;
    public final int TRANSACTIONTYPE_SUBJECT = 7;
    public final int TRANSACTIONID_SUBJECT = 8;

    /**
     * Single-bit flags combined with |; LOG_ALL, 0x07FF, sets all eleven of them.
     */
    public final int LOG_NONE = 0x0000;
    public final int LOG_TYPE = 0x0001;
    public final int LOG_TIMESTAMP = 0x0002;
    public final int LOG_THREAD = 0x0004;
    public final int LOG_MODULE = 0x0008;
    public final int LOG_THREADGROUP = 0x0010;
    public final int LOG_SOURCE = 0x0020;
    public final int LOG_TRANSACTION_TYPE = 0x0040;
    public final int LOG_TRANSACTION_ORIGIN = 0x0080;
    public final int LOG_TRANSACTION_ID = 0x0100;
    public final int LOG_CYCLES = 0x0200;
    public final int LOG_PID = 0x0400;

    public final int LOG_ALL = 0x07FF;
    /**
     * Evaluates to 0x01FB: every flag except LOG_THREAD, LOG_CYCLES and LOG_PID.
     */
    public final int LOG_DEFAULT = LOG_TYPE | LOG_TIMESTAMP | LOG_MODULE | LOG_THREADGROUP | LOG_SOURCE
        | LOG_TRANSACTION_TYPE | LOG_TRANSACTION_ORIGIN | LOG_TRANSACTION_ID;

    public final int DEBUG = 1;
    public final int VERBOSE = 2;
    public final int PROFILE = 3;
    public final int STATUS = 4;
    public final int WARNING = 5;
    public final int ERROR = 6;
    public final int BUG = 7;

    /**
     * Indexed by level minus one, so DEBUG (1) maps to "DEBUG" and BUG (7) to "BUG".
     */
    public final String [] LOG_LEVEL_ENUM =
        new String[] { "DEBUG","VERBOSE","PROFILE","STATUS","WARNING","ERROR","BUG" };

    /**
     * MIN_LOGLEVEL equals the largest level number, BUG, while MAX_LOGLEVEL lies below every
     * level.
     */
    public final int MIN_LOGLEVEL = BUG;
    public final int STANDARD_LOGLEVEL = WARNING;
    public final int MAX_LOGLEVEL = -99999;

    public final int UNKNOWN = 0;
    public final char TRANSACTIONID_PREFIX = '#';

    public final char TRANSACTIONID_SEPARATOR = '/';

// fatal error timeout
    public final String PARAM_FATALERRORTIMEOUT = "fatalerrortimeout";
    public final long DEFAULT_FATALERRORTIMEOUT = 1000;
}
