/*
 * Reads one field from a RemotePacket by invoking a reflected method with the field ID as its only
 * argument, then optionally passes the result through a ValueMapper. getValue accepts any object
 * but only handles packets and returns null for anything else.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.ValueMapper;

import java.lang.reflect.Method;

public class RemotePacketAccessor
    extends BasicFieldAccessor
{
    //===========================================
    //  Instance variables
    //===========================================

    private final int mFieldID;
    private final Method mMethod;
    private final ValueMapper mMapper;

    //===========================================
    //  Constructor(s)
    //===========================================

    public RemotePacketAccessor(int pFieldID, Method pMethod, ValueMapper pMapper)
    {
        mFieldID  = pFieldID;
        mMethod = pMethod;
        mMapper = pMapper;
    }

    //===========================================
    //  Public Methods
    //===========================================

    //*******************************************************************************
    //
    // METHOD: getValue(Object pObj)
    //
    //*******************************************************************************

    public Object getValue(Object pObj)
    {

        if (pObj instanceof RemotePacket)
            { return getPacketField((RemotePacket) pObj); }

        return null;
    }

    //===========================================
    //  Actual Methods
    //===========================================

    //*******************************************************************************
    //
    // METHOD: getPacketField(RemotePacket pPacket)
    //
    //*******************************************************************************

    public Object getPacketField(RemotePacket pPacket)
    {
        Object vResult = null;

        // Any failure, including reflection errors or an exception from the mapper, leaves the
        // result null.
        try
        {
            // The field ID is boxed and passed as the single argument, so the reflected method
            // must take one argument that accepts an Integer, or the call fails.
            Object vVal = mMethod.invoke(pPacket, new Object[] {
                                         new Integer(mFieldID)
                                     });

            // Without a mapper the method's return value is used as is.
            if (mMapper != null)
                { vResult = mMapper.MapValue(vVal); }
            else { vResult = vVal; }
        }
        catch (Exception exc)
            {}
        return vResult;
    }
}
