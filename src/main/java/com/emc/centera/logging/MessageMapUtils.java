/*
 * Resolves a message map by name and caches it for every later request with that name.
 */
package com.emc.centera.logging;

import java.util.Hashtable;
import java.util.MissingResourceException;

public class MessageMapUtils
{
    /**
     * Name-to-map cache; it holds fallback maps too, so a name that failed is not retried.
     */
    private static Hashtable mBundles = new Hashtable();

    private MessageMapUtils()
    {
        // never used
    }

    /**
     * Tries, in order, a MessageMap class of that name built with its no-argument constructor,
     * then a ResourceBundle of that name, then an empty DefaultMessageMap; any other failure, such
     * as a class that is not a MessageMap, also gives the DefaultMessageMap.
     */
    public static MessageMap getMessageMap(String pMessageMapClassName)
    {
        MessageMap vMap = (MessageMap) mBundles.get(pMessageMapClassName);

        if (vMap == null)
        {
            try
            {
                vMap = (MessageMap)
                    Class.forName(pMessageMapClassName).newInstance();
            }
            catch (ClassNotFoundException cnfe)
            {
                try
                {
                    vMap = new ResourceBundleMessageMap(pMessageMapClassName);
                }
                catch (MissingResourceException mre)
                {
                    vMap = new DefaultMessageMap();
                }
            }
            catch (Throwable e)
            {
                vMap = new DefaultMessageMap();
            }
            finally
            {
                mBundles.put(pMessageMapClassName, vMap);
            }
        }

        return vMap;
    }
}
