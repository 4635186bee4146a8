/*
 * Stand-in for the node server's statistics: makes the statistics and keeps them by name.
 */
package com.garvonor.library.statistic;

import java.util.HashMap;
import java.util.Map;

public class StatUtils {

    private static final Map sInstruments = new HashMap();

    private static synchronized Object register(Instrument pInstrument) {
        sInstruments.put(pInstrument.toString(), pInstrument);
        return pInstrument;
    }

    public static Counter NewCounter(String pGroup, String pName, String pUnit, Object pOwner) {
        return (Counter) register(new Counter(pGroup, pName));
    }

    public static Counter32 NewCounter32(String pGroup, String pName, String pUnit, Object pOwner) {
        return (Counter32) register(new Counter32(pGroup, pName));
    }

    public static Counter64 NewCounter64(String pGroup, String pName, String pUnit, Object pOwner) {
        return (Counter64) register(new Counter64(pGroup, pName));
    }

    public static Gauge NewGauge(String pGroup, String pName, String pUnit, Object pOwner) {
        return (Gauge) register(new Gauge(pGroup, pName));
    }

    public static RateCounter NewRateCounter(String pGroup, String pName, String pUnit, Object pOwner) {
        return (RateCounter) register(new RateCounter(pGroup, pName));
    }

    public static Status NewStatus(String pGroup, String pName, String pUnit, Object pOwner) {
        return (Status) register(new Status(pGroup, pName));
    }
}
