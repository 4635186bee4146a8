/*
 * Integer constants: kind codes zero to three for none, cluster, cube and node, plus three larger
 * values.
 */
package com.garvonor.analyzer.diagnostics;

public interface DiagnosticsConstants
{
    int sDIAGNOSTICS_NONE = 0;
    int sDIAGNOSTICS_CLUSTER = 1;
    int sDIAGNOSTICS_CUBE = 2;
    int sDIAGNOSTICS_NODE = 3;

    int sDIAGNOSTICS_TOPOLOGY = 240000;
    int sDIAGNOSTICS_NODE_STATUS = 120000;
    int sDIAGNOSTICS_INSTRUMENT = 60000;
}
