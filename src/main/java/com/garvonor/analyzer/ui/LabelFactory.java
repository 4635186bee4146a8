/*
 * Turns statistics values, remote packets and raw millisecond timestamps into display text: a
 * one-line time label and a multi-line detail label. Every time in either label goes through the
 * single mDateFormatter, which prints hours, minutes, seconds and milliseconds unless
 * setDateFormatter replaces it. createDetailedLabel picks its layout from the subject's runtime
 * class, checking the specific packet classes before the general RemotePacket branch. A generic
 * packet of event type 3 is rebuilt as a StatusPacket and passed back through the same method.
 * Exceptions raised while reading a packet are returned as the label text instead of being thrown.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.StatusPacket;
import com.emc.centera.remote.WatchPacket;
import com.garvonor.analyzer.StatisticsValue;
import com.garvonor.remote.api.ApiUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds text labels for statistics values and remote packets.
 */
public final class LabelFactory
{
    /** Date formatter used in printed out stuff */
    DateFormat mDateFormatter = new SimpleDateFormat( "HH:mm:ss.SSS" );

    /**
     * Override for the default date formatter.
     *
     * @param pFormat   The format to use
     */
    public void setDateFormatter( DateFormat pFormat )
    {
        // The formatter is stored as given, with no null check, and every later time and detail
        // label uses it.
        mDateFormatter = pFormat;
    }

    /**
     * Capitalises only the first letter of the ApiUtils type name and lowercases the rest, so a
     * name of "WARNING" becomes "Warning".
     */
    public String getLogLevelString( int pLevel )
    {
        String vResult = ApiUtils.getTypeName( pLevel );
        vResult = new StringBuffer()
            .append( vResult.substring( 0, 1 ).toUpperCase() )
            .append( vResult.substring( 1 ).toLowerCase() )
            .toString();
        return vResult;
    }

    /**
     * StatisticsValue times, packet timestamps and Long values are all passed to Date as
     * milliseconds since the epoch.
     */
    public String createTimeLabel( Object pSubject )
    {
        if (pSubject instanceof StatisticsValue)
        {
            StatisticsValue vVal = (StatisticsValue) pSubject;
            return mDateFormatter.format( new Date( vVal.getTime() ) );

        }
        else if (pSubject instanceof RemotePacket)
        {
            RemotePacket vPacket = (RemotePacket)pSubject;
            // Only this branch guards against an exception from reading the timestamp, and it
            // returns the exception text as the label.
            try
            {
                return mDateFormatter.format( new Date( vPacket.getTimestamp() ) );
            }
            catch (Exception exc)
            {
                return exc.toString();
            }
        }
        else if (pSubject instanceof Long)
        {
            Long vVal = (Long) pSubject;
            return mDateFormatter.format( new Date( vVal.longValue() ) );

        }
        else
        {
            // Any other subject is shown through string concatenation, so a null subject yields
            // the text "null".
            return new StringBuffer()
                .append( "" )
                .append( pSubject )
                .toString();
        }
    }

    /**
     * A chart type of 1 labels the name line "NODE:" and any other value labels it "STAT:". For
     * example, a StatisticsValue of 42 with stat name "cpu" and a non-1 chart type gives "TIME:
     * <formatted time>", then "STAT:cpu" (no space after the colon), then "VALUE: 42".
     */
    public String createDetailedLabel( Object pSubject, String pStatName, int pChartType )
    {
        String vType;
        if (pChartType == 1)
        {
            vType = "NODE:";
        }
        else
        {
            vType = "STAT:";
        }

        if (pSubject instanceof StatisticsValue)
        {
            StatisticsValue vVal = (StatisticsValue) pSubject;

            String vString = new StringBuffer()
                .append( "TIME: " )
                .append( mDateFormatter.format( new Date( vVal.getTime() ) ) )
                .append( "\n" )
                .append( vType )
                .append( pStatName )
                .append( "\n" )
                .append( "VALUE: " )
                .append( vVal.getValue() )
                .toString();

            return vString;
        }
        else if (pSubject instanceof StatusPacket)
        {
            StatusPacket vPacket = (StatusPacket)pSubject;
            try
            {
                long vTimeStamp = vPacket.getTimestamp();
                String vSubject = vPacket.getSubject();
                int vCode = vPacket.getCode();

                // The subject is followed by a space and the name that RemotePacket.getOpcodeName
                // gives for the status code.
                return new StringBuffer()
                    .append( "STATUS" )
                    .append( "\nTIME: " )
                    .append( mDateFormatter.format( new Date( vTimeStamp ) ) )
                    .append( "\n" )
                    .append( "SUBJECT: " )
                    .append( vSubject )
                    .append( " " )
                    .append( RemotePacket.getOpcodeName( vCode ) )
                    .toString();
            }
            catch (Exception exc)
            {
                return new StringBuffer()
                    .append( "Could not generate status popup: " )
                    .append( exc )
                    .append( "\n" )
                    .append( exc.toString() )
                    .toString();
            }
        }
        else if (pSubject instanceof WatchPacket)
        {
            try
            {
                WatchPacket vPacket = (WatchPacket)pSubject;

                // Each watch field gets its own line; the value line has no space after "VALUE:".
                return new StringBuffer()
                    .append( "WATCH TRIGGERED" )
                    .append( "\nTIME: " )
                    .append( mDateFormatter.format( new Date( vPacket.getTimestamp() ) ) )
                    .append( "\n" )
                    .append( "SOURCE: " )
                    .append( vPacket.getSourceTargetID() )
                    .append( "\n" )
                    .append( "RULE: " )
                    .append( vPacket.getRuleMessage() )
                    .append( "\n" )
                    .append( "STAT: " )
                    .append( vPacket.getStatID() )
                    .append( "\n" )
                    .append( "VALUE:" )
                    .append( vPacket.getStatValue() )
                    .toString();
            }
            catch (Exception exc)
            {
                return new StringBuffer()
                    .append( "Could not generate watch popup: " )
                    .append( exc )
                    .append( "\n" )
                    .append( exc.toString() )
                    .toString();
            }
        }
        else if (pSubject instanceof LogPacket)
        {
            try
            {
                LogPacket vPacket = (LogPacket)pSubject;

                // The heading is the ApiUtils name for the packet type followed by " MESSAGE", and
                // the message text starts on its own line.
                return new StringBuffer()
                    .append( ApiUtils.getTypeName( vPacket.getType() ) )
                    .append( " MESSAGE" )
                    .append( "\nTIME: " )
                    .append( mDateFormatter.format( new Date( vPacket.getTimestamp() ) ) )
                    .append( "\n" )
                    .append( "MESSAGE:" )
                    .append( "\n" )
                    .append( vPacket.getMessage() )
                    .toString();
            }
            catch (Exception exc)
            {
                return new StringBuffer()
                    .append( "Could not generate log popup: " )
                    .append( exc )
                    .append( "\n" )
                    .append( exc.toString() )
                    .toString();
            }
        }
        else if (pSubject instanceof RemotePacket)
        {
            try
            {
                // Reached only by packets that matched none of the three specific packet branches
                // above.
                RemotePacket vPacket = (RemotePacket)pSubject;
                byte[] vBytes;
                // The packet is serialised before its event type is checked, so a failure here is
                // returned as text even for event types that would produce an empty label.
                vBytes = vPacket.AsInternalBytes();
                // Event type 3 carries a status packet
                if (vPacket.getEventType() == 3 ) 
                {
                    StatusPacket vStatus = new StatusPacket();
                    vStatus.FromInternalBytes( vBytes, vPacket.getSizeAsBytes() );
                    // The rebuilt StatusPacket matches the StatusPacket branch, so this recursion
                    // goes at most one level deep.
                    return createDetailedLabel( vStatus, pStatName, pChartType );
                }
                else
                {
                    // Generic packets of any other event type produce an empty label.
                    return "";
                }
            }
            catch (Exception exc)
            {
                return exc.toString();
            }
        }
        else
        {
            return new StringBuffer()
                .append( "" )
                .append( pSubject )
                .toString();
        }
    }
}
