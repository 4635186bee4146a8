/*
 * Shared constants for the event package: four observer types numbered 0 to 3, nine event codes
 * numbered 1 to 9 with their printable names, and defaults for queue length and lockup timeout in
 * milliseconds.
 */
package com.emc.centera.event;

/**
 * Interface for Events Constants.
 */
public interface EventConstants {

  ///////////////////////////////////////////////////////////////////////////

  /** internal Veto observer. */
  public static final int TYPE_INTERNAL_VETO = 0;
  /** internal regular observer. */
  public static final int TYPE_INTERNAL_NONVETO = 1;
  /** outside-world Veto observer. */
  public static final int TYPE_EXTERNAL_VETO = 2;
  /** outside-world regular observer. */
  public static final int TYPE_EXTERNAL_NONVETO = 3;

  ///////////////////////////////////////////////////////////////////////////

  public static final int CODE_START_ATTEMPT =    1;
  public static final int CODE_START_DONE    =    2;
  public static final int CODE_START_FAILURE =    3;
  public static final int CODE_STOP_ATTEMPT  =    4;
  public static final int CODE_STOP_DONE     =    5;
  public static final int CODE_STOP_FAILURE  =    6;
  public static final int CODE_INIT_ATTEMPT  =    7;
  public static final int CODE_INIT_DONE     =    8;
  public static final int CODE_INIT_FAILURE  =    9;

  /**
   * Names sit at index code minus one because codes start at 1; for example CODE_STOP_DONE, 5,
   * maps to index 4, "STOP_DONE". A new code needs its name appended here in the same order.
   */
  public static final String[] CODE_NAMES = {
    "START_ATTEMPT",
    "START_DONE",
    "START_FAILURE",
    "STOP_ATTEMPT",
    "STOP_DONE",
    "STOP_FAILURE",
    "INIT_ATTEMPT",
    "INIT_DONE",
    "INIT_FAILURE",
  };

  ///////////////////////////////////////////////////////////////////////////
  /** default queue size. */
  public static final int MAX_QUEUE_SIZE_DEFAULT = 1000;

  /** default lock-up timeout. */
  public static final long LOCKUPTIMEOUT_DEFAULT = 5 * 1000L;           // 5 secs
}
