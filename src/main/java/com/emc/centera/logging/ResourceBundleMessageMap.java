/*
 * Serves message patterns from a ResourceBundle, with the key or a default as fallback text.
 */
package com.emc.centera.logging;

import com.emc.centera.util.Assert;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleMessageMap implements MessageMap
{
	private static final String TEXTUAL_NULL = "(null)";

	private ResourceBundle bundle;

	/**
	 * Loads the resource bundle with the given name.
	 *
	 * @param bundleName
	 *            the name of the ResourceBundle used in converting
	 *            keys to values.
	 */
	public ResourceBundleMessageMap(String bundleName)
	{
		Assert.checkForNull(bundleName, "ResourceBundle Name");

		// Throws MissingResourceException when no bundle has that name, which MessageMapUtils
		// turns into a DefaultMessageMap fallback.
		bundle = ResourceBundle.getBundle(bundleName);
	}

	public String getMessage(String pKey)
	{
		return getMessage(pKey, pKey);
	}

	/**
	 * A null key and a null default both become "(null)" before lookup; a missing key returns the
	 * default.
	 */
	public String getMessage(String key,
							 String defaultMessageValue)
	{
		if (key == null)
		{
			key = TEXTUAL_NULL;
		}
		if (defaultMessageValue == null)
		{
			defaultMessageValue = TEXTUAL_NULL;
		}
		String message = defaultMessageValue;
		try
		{
			message = bundle.getString(key);
		}
		catch (MissingResourceException mre)
		{
		}

		return message;
	}

	/**
	 * An unknown code becomes its own pattern, and the pattern always goes through MessageFormat,
	 * even when it is just the code.
	 */
	public String getMessage(String pCode,
							 Object[] messageArguments)
	{
		String pattern = getMessage(pCode);

		return MessageFormat.format(pattern, messageArguments);
	}

}
