package com.klg.jclass.chart;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date arithmetic and formatting for time annotated axes. Time units and increments are in
 * milliseconds; increments of a day or more step by calendar days, months or years. Time formats
 * are java.text.SimpleDateFormat patterns.
 */
public class JCChartDateFormat implements Serializable
{
    static final long SECOND = 1000L;
    static final long MINUTE = 60 * SECOND;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;
    static final long WEEK = 7 * DAY;
    /**
     * MONTH (31 days) and YEAR (365 days) are only approximations. Code that decides the calendar
     * unit therefore tests at 28 and 365 days, so MONTH and its multiples count in months.
     */
    static final long MONTH = 31 * DAY;
    static final long YEAR = 365 * DAY;

    /** Nice increments, in milliseconds, from a millisecond to a thousand years. */
    static final long[] NICE = {
        1, 2, 5, 10, 20, 50, 100, 200, 500,
        SECOND, 2 * SECOND, 5 * SECOND, 10 * SECOND, 15 * SECOND, 30 * SECOND,
        MINUTE, 2 * MINUTE, 5 * MINUTE, 10 * MINUTE, 15 * MINUTE, 30 * MINUTE,
        HOUR, 2 * HOUR, 3 * HOUR, 6 * HOUR, 12 * HOUR,
        DAY, 2 * DAY, WEEK, 2 * WEEK,
        MONTH, 2 * MONTH, 3 * MONTH, 6 * MONTH,
        YEAR, 2 * YEAR, 5 * YEAR, 10 * YEAR, 20 * YEAR, 50 * YEAR, 100 * YEAR, 1000 * YEAR
    };

    /**
     * Both limits are built in the default time zone when the class loads.
     */
    private static final Date minTime = new GregorianCalendar(1600, Calendar.JANUARY, 1).getTime();
    private static final Date maxTime = new GregorianCalendar(9999, Calendar.DECEMBER, 31).getTime();

    protected Locale locale = Locale.getDefault();

    /**
     * Each call returns the same shared Date instance.
     */
    public static Date getMinTime()
    { return minTime; }

    public static Date getMaxTime()
    { return maxTime; }

    public void setLocale(Locale l)
    { locale = l == null ? Locale.getDefault() : l; }

    /** Move the date by n units of the given increment (calendar based from a day up). */
    public void addToUnit(Date d, long timeInc, int n)
    {
        if (d == null)
            return;
        // Below a day, n counts whole increments. For example, n = 3 with a 2 HOUR increment moves
        // the date by 21,600,000 ms.
        if (timeInc < DAY)
            {
            d.setTime(d.getTime() + n * timeInc);
            return;
            }
        // From a day up, n counts calendar days, months or years, whatever the size of timeInc.
        // The calendar handles month lengths, leap years and daylight saving changes.
        Calendar c = new GregorianCalendar(locale);
        c.setTime(d);
        if (timeInc >= 365 * DAY)
            c.add(Calendar.YEAR, n);
        else if (timeInc >= 28 * DAY)
            c.add(Calendar.MONTH, n);
        else
            c.add(Calendar.DAY_OF_MONTH, n);
        d.setTime(c.getTimeInMillis());
    }

    /** A format that suits an axis spanning the given number of milliseconds. */
    public String getDefaultTimeFormat(double window)
    {
        // The sign is dropped, so a reversed axis gets the same format.
        window = Math.abs(window);
        if (window >= 3 * YEAR)
            return "yyyy";
        if (window >= 3 * MONTH)
            return "MMM yy";
        // For example, a 10 day window gives "d MMM" and a 2 day window gives "d MMM HH:mm".
        if (window >= 3 * DAY)
            return "d MMM";
        if (window >= 3 * HOUR)
            return "d MMM HH:mm";
        if (window >= 3 * MINUTE)
            return "HH:mm";
        if (window >= 3 * SECOND)
            return "HH:mm:ss";
        return "mm:ss.SSS";
    }

    /** The widest text the format can give, for sizing labels. */
    public String getLargestTimeLabel(String format)
    {
        // September has the longest month name in English. Day, hour, minute and second are all
        // two digits, so each field is drawn at its widest.
        Date wide = new GregorianCalendar(2000, Calendar.SEPTEMBER, 27, 23, 58, 58).getTime();
        return timeLabel(format, wide);
    }

    /** The smallest nice increment at or above inc, no finer than the format shows. */
    public long niceInc(long inc, String format)
    {
        // the finest field the format shows is the smallest step worth labelling
        long min = 1;
        // A pattern showing milliseconds ('S') keeps the minimum step at 1 ms. For example,
        // "HH:mm" with an increment of 20 s rounds up to MINUTE.
        if (format != null && format.indexOf('S') < 0)
            {
            if (format.indexOf('s') >= 0) min = SECOND;
            else if (format.indexOf('m') >= 0) min = MINUTE;
            else if (format.indexOf('H') >= 0 || format.indexOf('h') >= 0
                     || format.indexOf('k') >= 0 || format.indexOf('K') >= 0) min = HOUR;
            else if (format.indexOf('d') >= 0 || format.indexOf('E') >= 0) min = DAY;
            else if (format.indexOf('M') >= 0) min = MONTH;
            else min = YEAR;
            }
        inc = Math.max(inc, min);
        for (int i = 0; i < NICE.length; i++)
            if (NICE[i] >= inc)
                return NICE[i];
        // Past a thousand years, the largest nice increment is returned, even though it is below
        // inc.
        return NICE[NICE.length - 1];
    }

    /** The calendar unit an increment counts in. */
    public long timeIncUnits(long inc)
    {
        // These are the same thresholds addToUnit uses, so rounding and stepping agree on the
        // unit.
        if (inc >= 365 * DAY) return YEAR;
        if (inc >= 28 * DAY) return MONTH;
        if (inc >= DAY) return DAY;
        if (inc >= HOUR) return HOUR;
        if (inc >= MINUTE) return MINUTE;
        if (inc >= SECOND) return SECOND;
        return 1;
    }

    /** Move the date to the start (or, with up, the end) of the unit of the increment. */
    public void roundTime(Date d, long inc, boolean up)
    {
        if (d == null)
            return;
        long unit = timeIncUnits(inc);
        Calendar c = new GregorianCalendar(locale);
        c.setTime(d);
        long orig = c.getTimeInMillis();
        if (unit < DAY)
            {
            long t = d.getTime();
            // The zone offset at d makes rounding land on local clock boundaries, not UTC ones.
            // floorDiv also rounds dates before 1970 downward.
            long off = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
            long r = Math.floorDiv(t + off, unit) * unit - off;
            // A date already on a boundary is not moved up.
            if (up && r < t)
                r += unit;
            d.setTime(r);
            return;
            }
        // Truncation starts at the smallest field. Day and month are then reset only for month and
        // year units.
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        if (unit >= MONTH)
            c.set(Calendar.DAY_OF_MONTH, 1);
        if (unit >= YEAR)
            c.set(Calendar.MONTH, Calendar.JANUARY);
        // The ceiling moves a whole unit only when truncation changed the time.
        if (up && c.getTimeInMillis() < orig)
            c.add(unit >= YEAR ? Calendar.YEAR : (unit >= MONTH ? Calendar.MONTH : Calendar.DAY_OF_MONTH), 1);
        d.setTime(c.getTimeInMillis());
    }

    public String timeLabel(Date d)
    { return timeLabel(null, d); }

    public String timeLabel(String format, Date d)
    {
        if (d == null)
            return "";
        // A null or empty pattern falls back to the default one.
        if (format == null || format.length() == 0)
            format = "d MMM yyyy HH:mm";
        try
            {
            return new SimpleDateFormat(format, locale).format(d);
            }
        catch (IllegalArgumentException e)
            {
            // An invalid pattern falls back to the default pattern rather than throwing.
            return new SimpleDateFormat("d MMM yyyy HH:mm", locale).format(d);
            }
    }
}
