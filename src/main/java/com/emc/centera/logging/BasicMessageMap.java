/*
 * Holds a table of message codes mapped to MessageFormat patterns, filled from the subclass's
 * getMessages() in the constructor, and turns a code plus arguments into text. Lookups that miss
 * the own table search parent maps added by inherit, newest first, and a hit is copied into the
 * own table so the next lookup finds it directly. Codes with no pattern anywhere are rendered as
 * the code followed by its arguments in brackets.
 */
package com.emc.centera.logging;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public abstract class BasicMessageMap implements MessageMap
{
    public static final String TEXTUALNULL = "(null)";

    /**
     * Code-to-pattern table; after construction it is replaced as a whole by safeAddObjectToMap
     * and not changed in place.
     */
    private HashMap mMap = new HashMap();
    /**
     * Parent maps in the order they were inherited; getObject searches them from the last one back
     * and casts each to BasicMessageMap.
     */
    private Vector mShares = new Vector();
    private Object MAPLOCK = new Object();

    /**
     * Duplicate codes in getMessages() keep the last pattern, since each put overwrites the
     * earlier one.
     */
    public BasicMessageMap()
    {
        String [][] vMessages = getMessages();

        for (int i = 0; i < vMessages.length; i++)
        {
            String vCode = vMessages[i][0];
            String vPattern = vMessages[i][1];
            mMap.put(vCode, vPattern);
        }
    }

    abstract public String[][] getMessages();

    /**
     * The set is a view of the map in place at call time; entries cached later go into a new map
     * and do not show in it.
     */
    public Set getKeys()
    {
        return mMap.keySet();
    }

    /**
     * Calls getMessages() again, so it lists only this class's own entries, not inherited or
     * cached ones.
     */
    public String AsString() 
    {
        StringBuffer vBuf = new StringBuffer();
        vBuf.append("MessageMap " + this.getClass().getName() + "\n");

        String [][] vMessages = getMessages();

        for (int i = 0; i < vMessages.length; i++)
        {
            String vCode = vMessages[i][0];
            String vPattern = vMessages[i][1];
            vBuf.append(vCode);
            vBuf.append("=");
            vBuf.append(vPattern);
            vBuf.append("\n");
        }

        return vBuf.toString();
    }

    /**
     * Looks up the parent by name through MessageMapUtils; ThreadDeath is rethrown so stopping the
     * thread still works.
     */
    public void Inherit(String pSharedMap)
    {
        // inheritance is considered OPTIONAL
        try
        {
            MessageMap vMM = MessageMapUtils.getMessageMap(pSharedMap);
            inherit(vMM);
        }
        catch (ThreadDeath t) { throw t; }
        catch (Throwable t)
        {
            // all other failures are ignored
        }
    }

    public void inherit(MessageMap parentMessageMap)
    {
        mShares.addElement(parentMessageMap);
    }

    /**
     * Example: code X with arguments {a, null} gives "X [a, (null)]"; a null argument array gives
     * just "X".
     */
    public static String FormatUnknownMessage(String pCode, Object[] pArgs)
    {
        if (pCode == null) return TEXTUALNULL;

        StringBuffer vDescr = new StringBuffer(pCode);

        if (pArgs != null)
        {
            vDescr.append(" [");

            for (int i = 0; i < pArgs.length; i++)
            {
                if (i > 0) vDescr.append(", ");

                if (pArgs[i] == null)
                {
                    vDescr.append(TEXTUALNULL);
                }
                else
                {
                    vDescr.append(pArgs[i].toString());
                }
            }

            vDescr.append("]");
        }

        return vDescr.toString();
    }

    /**
     * Nulls in pArgs are replaced in the caller's own array before formatting. An
     * IllegalArgumentException from MessageFormat, such as for a malformed pattern, yields
     * "(badargs)" plus the unknown-message form, e.g. "(badargs)X [a]".
     */
    public String getMessage(String pCode, Object[] pArgs)
    {
        if (pCode == null) return TEXTUALNULL;

        if (pArgs != null)
        {
            for (int i = 0; i < pArgs.length; i++)
            {
                if (pArgs[i] == null)
                {
                    pArgs[i] = TEXTUALNULL;
                }
            }
        }

        try
        {
            // get it from the message map
            String vPattern = (String) getObject(pCode);
            if (vPattern == null)
            {
                return FormatUnknownMessage(pCode, pArgs);
            }
            else if (pArgs == null)
            {
                return vPattern;
            }
            else
            {
                // patterns are only formatted when parameters are given,
                // so messages containing curly braces {} and no
                // parameters are returned unchanged
                return MessageFormat.format(vPattern, pArgs);
            }
        }
        catch (IllegalArgumentException e)
        {
            return
                "(badargs)" + FormatUnknownMessage(pCode, pArgs);
        }
    }

    /**
     * Stops at the first parent that has the key, so a later inherited map overrides an earlier
     * one; each level in the recursion caches what it found.
     */
    Object getObject(String pKey)
    {
        Object vObj = mMap.get(pKey);

        if (vObj != null) return vObj;

        // recursively ask the sharers

        int vNum = mShares.size();

        for (int i = vNum-1; i >= 0; i--)
        {
            BasicMessageMap vMM = (BasicMessageMap) mShares.elementAt(i);

            vObj = vMM.getObject(pKey);

            if (vObj != null)
            {
                safeAddObjectToMap(pKey, vObj);
               break;
            }
        }

        return vObj;
    }

    /**
     * Copies the map, adds the entry and swaps the reference; the lock keeps two concurrent
     * additions from cloning the same old map and losing one entry.
     */
    private void safeAddObjectToMap(
        String pKey,
        Object pObject
    )
    {
        synchronized (MAPLOCK)
        {
            HashMap vMap = (HashMap)mMap.clone();

            vMap.put(pKey, pObject);

            mMap = vMap;
        }
    }

    public String getMessage(String pKey)
    {
        return getMessage(pKey, pKey);
    }

    /**
     * Reads only the own table, including entries cached by getObject, and never searches parents
     * or formats.
     */
    public String getMessage(String pKey, String pDefault)
    {
        String vStr = (String) mMap.get(pKey);

        if (vStr == null)
        {
            vStr = pDefault;
        }

        return vStr;
    }
}
