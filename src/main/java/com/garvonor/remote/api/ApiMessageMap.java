/*
 * Supplies the English texts for interval units as key/value pairs to BasicMessageMap. Each unit
 * has a singular and a plural key, plus one key for an empty interval.
 */
package com.garvonor.remote.api;

import com.emc.centera.logging.BasicMessageMap;

/**
 * Contains English language messages used by the API.
 */

public class ApiMessageMap extends BasicMessageMap
{
    /**
     * @return A string-array for a message map.
     */
    public String[][] getMessages() {
        // Each row is {key, text}, and a new array is built on every call; the keys pair up as
        // singular and plural, e.g. DAYSUFFIX "day" and DAYSSUFFIX "days".
        return new String[][] {
                // Interval descriptors.
                { "NO_INTERVAL", "none" },
                { "DAYSUFFIX", "day" },
                { "DAYSSUFFIX", "days" },
                { "HOURSUFFIX", "hour" },
                { "HOURSSUFFIX", "hours" },
                { "MINUTESUFFIX", "minute" },
                { "MINUTESSUFFIX", "minutes" },
                { "SECONDSUFFIX", "second" },
                { "SECONDSSUFFIX", "seconds" },
                { "MONTHSUFFIX", "month" },
                { "MONTHSSUFFIX", "months" },
                { "YEARSUFFIX", "year" },
                { "YEARSSUFFIX", "years" },
                { "MILLISECONDSUFFIX", "millisecond" },
                { "MILLISECONDSSUFFIX", "milliseconds" },
        };
    }
}
