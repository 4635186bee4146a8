/*
 * Shared integer codes for the diagnostics instruments. A type code (none, cube, node, cluster)
 * decides which replies an instrument accepts, and each instrument and command gets its own
 * identifier, numbered from 100.
 */
package com.garvonor.analyzer.diagnostics.instruments;

public interface DiagnosticsInstrumentConstants
{
    /**
     * NONE is both the identifier getID returns for an unknown mode and the type that makes the
     * statistic instrument skip every reply.
     */
    public static final int sDIAGNOSTICS_INSTRUMENT_NONE = -1;
    /**
     * Cluster and cube types accept every reply, while the node type accepts only replies whose
     * system ID equals the selected object's ID.
     */
    public static final int sDIAGNOSTICS_INSTRUMENT_CUBE = 0;
    public static final int sDIAGNOSTICS_INSTRUMENT_NODE = 1;
    public static final int sDIAGNOSTICS_INSTRUMENT_CLUSTER = 2;

    public static final int sDIAGNOSTICS_INSTRUMENT_AVERAGE = 1;

    public static final int sDIAGNOSTICS_FIXED = 20;

    public static final int sDIAGNOSTICS_INSTRUMENT_SWITCHES = 100;
    public static final int sDIAGNOSTICS_INSTRUMENT_CLUSTERCAPACITY = 101;
    public static final int sDIAGNOSTICS_INSTRUMENT_CLUSTERAVAILABILITY = 102;
    public static final int sDIAGNOSTICS_INSTRUMENT_CLUSTEROBJECTCOUNT = 103;  
    public static final int sDIAGNOSTICS_COMMAND_CLUSTERCAPACITY = 104;
    public static final int sDIAGNOSTICS_COMMAND_CLUSTERAVAILABILITY = 105;

    public static final int sDIAGNOSTICS_INSTRUMENT_CUBECAPACITY = 106;
    public static final int sDIAGNOSTICS_INSTRUMENT_CUBEAVAILABILITY = 107;
    public static final int sDIAGNOSTICS_INSTRUMENT_CUBEOBJECTCOUNT = 108;
    public static final int sDIAGNOSTICS_COMMAND_CUBECAPACITY = 109;
    public static final int sDIAGNOSTICS_COMMAND_CUBEAVAILABILITY = 110; 

    public static final int sDIAGNOSTICS_INSTRUMENT_NODECAPACITY = 111;
    public static final int sDIAGNOSTICS_INSTRUMENT_NODEOBJECTCOUNT = 112;
    public static final int sDIAGNOSTICS_COMMAND_NODECAPACITY = 113;  
}
