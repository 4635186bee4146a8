package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Font;
import java.text.NumberFormat;

/**
 * Number, precision and angle helpers shared by the axes, annotations and chart drawers.
 * Angle units: 1 degrees, 2 radians, 3 grads.
 */
public class JCChartUtil
{
    private JCChartUtil() {}

    public static int abs(int v)
    { return v < 0 ? -v : v; }

    public static double abs(double v)
    { return v < 0 ? -v : v; }

    public static double min(double a, double b)
    { return a < b ? a : b; }

    public static double max(double a, double b)
    { return a > b ? a : b; }

    public static int clamp(int v, int lo, int hi)
    { return v < lo ? lo : (v > hi ? hi : v); }

    public static long clamp(long v, long lo, long hi)
    { return v < lo ? lo : (v > hi ? hi : v); }

    public static double log10(double v)
    { return Math.log(v) / Math.log(10.0); }

    public static double pow10(int p)
    { return Math.pow(10.0, p); }

    public static int ifloor(double v)
    { return (int)Math.floor(v); }

    public static int iceil(double v)
    { return (int)Math.ceil(v); }

    /** The whole power of ten at or below v (v > 0). */
    public static int intLog10(double v)
    { return ifloor(log10(v) + 1e-12); }

    /** Half a unit of the last digit kept at the given precision. */
    public static double calcError(int prec)
    { return 0.5 * pow10(-prec); }

    /** Rounds v to prec decimal places (a negative prec rounds to tens, hundreds, ...). */
    public static double precCorrect(int prec, double v)
    {
        double f = pow10(prec);
        // rint rounds halves to even, so precCorrect(0, 2.5) is 2.0; precCorrect(-2, 1234) is
        // 1200.
        return Math.rint(v * f) / f;
    }

    public static double precFloor(int prec, double v)
    {
        double f = pow10(prec);
        // The 1e-9 is in scaled units: a scaled value a hair under a whole number floors to that
        // number rather than one below.
        return Math.floor(v * f + 1e-9) / f;
    }

    public static double precCeil(int prec, double v)
    {
        double f = pow10(prec);
        // The same tolerance in the other direction: a scaled value a hair over a whole number
        // ceils to that number.
        return Math.ceil(v * f - 1e-9) / f;
    }

    /**
     * Decimal places that show a range of the given size with about two significant digits;
     * negative for large ranges (-3 rounds to thousands).
     */
    public static int nicePrecision(double range)
    {
        range = Math.abs(range);
        if (range == 0.0 || Double.isNaN(range) || Double.isInfinite(range))
            return 0;
        // Range 250: log10 is 2.4, floor 2, precision -1 (tens). Range 0.05: floor -2, precision
        // 3. Zero, NaN or infinite give 0.
        return 1 - ifloor(log10(range));
    }

    /** Decimal places needed to show the given spacing exactly. */
    public static int tickBasedPrecision(double spacing)
    {
        spacing = Math.abs(spacing);
        for (int p = 0; p < JCAxis.MAX_PRECISION; p++)
            {
            double s = spacing * pow10(p);
            // The tolerance grows with s so large spacings are not rejected for rounding noise.
            // 0.25 gives 2; a spacing not exact within MAX_PRECISION places gives the cap.
            if (Math.abs(s - Math.rint(s)) < 1e-9 * Math.max(1.0, s))
                return p;
            }
        return JCAxis.MAX_PRECISION;
    }

    /**
     * A nice spacing near the given interval: x is the tick spacing and y the number spacing
     * (1, 2 or 5 times a power of ten, never finer than the precision).
     */
    public static DoubleCoord calcTik(double interval, int prec)
    {
        double minStep = pow10(-prec);
        // Written as !(interval > 0) so NaN also falls back to the smallest step the precision
        // shows.
        if (!(interval > 0))
            interval = minStep;
        int e = ifloor(log10(interval));
        double base = pow10(e);
        double m = interval / base;
        double num;
        double tick;
        // Interval 3.7: base 1, m 3.7, so numbers every 5 and ticks every 1. Interval 0.7: base
        // 0.1, m 7, so numbers every 1 and ticks every 0.5.
        if (m <= 1.0)
            { num = base; tick = base / 2; }
        else if (m <= 2.0)
            { num = 2 * base; tick = base; }
        else if (m <= 5.0)
            { num = 5 * base; tick = base; }
        else
            { num = 10 * base; tick = 5 * base; }
        if (num < minStep)
            num = minStep;
        // A tick finer than the precision collapses onto the number spacing, so there is no
        // separate minor tick.
        if (tick < minStep)
            tick = num;
        // Ticks are rounded one place further than the numbers, so a half step such as 0.05 at
        // precision 1 survives.
        return new DoubleCoord(precCorrect(prec + 1, tick), precCorrect(prec, num));
    }

    public static String format(double v, int prec)
    {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(false);
        // A negative precision shows no fraction digits; precCorrect has already rounded the value
        // to tens, hundreds and so on. With grouping off, 10000 prints without separators.
        int digits = Math.max(0, prec);
        nf.setMinimumFractionDigits(digits);
        nf.setMaximumFractionDigits(digits);
        return nf.format(precCorrect(prec, v));
    }

    /** Label of a power of ten on a log axis. */
    public static String logFormat(int exponent)
    {
        if (exponent >= 0)
            return format(pow10(exponent), 0);
        // Exponent -3 prints 0.001 with three places, so small powers do not round to 0.
        return format(pow10(exponent), -exponent);
    }

    /** Widens the size of an italic label by the slant of its last character. */
    public static void fudgeItalicLabel(Font font, Dimension d)
    {
        if (font != null && font.isItalic())
            d.width += font.getSize() / 4 + 1;
    }

    public static int countInString(String sub, String text)
    {
        if (sub == null || text == null || sub.length() == 0)
            return 0;
        int n = 0;
        // Matches do not overlap: "aa" occurs twice in "aaaa", not three times.
        for (int i = text.indexOf(sub); i >= 0; i = text.indexOf(sub, i + sub.length()))
            n++;
        return n;
    }

    public static boolean isHTML(String s)
    {
        return s != null && s.length() >= 6 && s.substring(0, 6).equalsIgnoreCase("<html>");
    }

    /** 0 inside [min, max], 1 below, 2 above. */
    public static int locateX(double x, double min, double max)
    {
        if (x < min) return 1;
        if (x > max) return 2;
        return 0;
    }

    /** 0 inside the box; otherwise bits: 1 left, 2 right, 4 below, 8 above. */
    public static int locateXY(double x, double y, double xmin, double xmax, double ymin, double ymax)
    {
        int loc = 0;
        // Left and right exclude each other, as do below and above. A point both left and below
        // gives 5.
        if (x < xmin) loc |= 1;
        else if (x > xmax) loc |= 2;
        if (y < ymin) loc |= 4;
        else if (y > ymax) loc |= 8;
        return loc;
    }

    /**
     * Squared-free pixel distance from (px, py) to the trapezoid between x1 and x2 that spans from
     * the base line to y1 at x1 and y2 at x2; 0 when the point lies inside.
     */
    public static long distTrap(int px, int py, int base, double x1, double x2, double y1, double y2)
    {
        double lo = Math.min(x1, x2), hi = Math.max(x1, x2);
        double dx = px < lo ? lo - px : (px > hi ? px - hi : 0);
        double cx = px < lo ? lo : (px > hi ? hi : px);
        // The top edge is read at the nearest x within the span. Coinciding x1 and x2 use y1,
        // which avoids dividing by zero.
        double top = (x2 == x1) ? y1 : y1 + (cx - x1) * (y2 - y1) / (x2 - x1);
        double ylo = Math.min(base, top), yhi = Math.max(base, top);
        double dy = py < ylo ? ylo - py : (py > yhi ? py - yhi : 0);
        // The distance is Euclidean, rounded to the nearest pixel.
        return Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    public static double degToRad(double deg)
    { return deg * Math.PI / 180.0; }

    public static double degToRad(int deg)
    { return deg * Math.PI / 180.0; }

    public static double radToDeg(double rad)
    { return rad * 180.0 / Math.PI; }

    /** Converts an angle between units (1 degrees, 2 radians, 3 grads). */
    public static double convertAngle(int from, int to, double angle)
    {
        if (from == to)
            return angle;
        // 90 degrees to radians is 90 / 360 * 2 pi = pi/2; to grads it is 100.
        return angle / circle(from) * circle(to);
    }

    static double circle(int unit)
    {
        switch (unit)
            {
            case JCChartArea.RADIANS: return 2 * Math.PI;
            case JCChartArea.GRADS: return 400.0;
            // Any unit other than RADIANS or GRADS counts as degrees.
            default: return 360.0;
            }
    }

    /** Brings an angle into [0, one full turn). */
    public static double boundAngle(int unit, double angle)
    {
        double c = circle(unit);
        // Java's % keeps the sign of the dividend: -90 stays -90 and becomes 270 below.
        angle = angle % c;
        if (angle < 0)
            angle += c;
        return angle;
    }

    /** Angle of spoke i of a radar chart with n spokes, counted the other way when reversed. */
    public static double getRadarAngle(int unit, int n, int i, boolean reversed)
    {
        if (n <= 0)
            return 0.0;
        double a = circle(unit) * i / n;
        // Spoke 1 of 4 in degrees lies at 270 instead of 90 when reversed. Spoke 0 stays at 0
        // rather than becoming a full turn.
        if (reversed && a != 0.0)
            a = circle(unit) - a;
        return a;
    }

    /** Where an angle lies around the circle from the origin base, as a ratio from 0 to 1. */
    public static double getAngleRatio(int unit, double angle, double originBase, boolean reversed)
    {
        double c = circle(unit);
        // In degrees, an angle of 90 with origin base 0 gives 0.25; reversed, it gives 270 / 360 =
        // 0.75.
        double a = boundAngle(unit, reversed ? originBase - angle : angle + originBase);
        return a / c;
    }
}
