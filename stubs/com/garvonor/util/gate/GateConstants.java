/*
 * Stand-in for the node server's gate constants.
 */
package com.garvonor.util.gate;

public class GateConstants {

    /** the service ID of a gate not tied to a service */
    public static final String NOSERVICEID = "";
}
