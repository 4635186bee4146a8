package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshalHandlerFactory;
import com.garvonor.marshaller.MarshallerException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The MarshalHandlerFactory that the marshallers start from: it knows handlers for the JDK's value
 * types (strings, numbers, booleans, dates, calendars, timestamps, classes), byte arrays, other
 * arrays, lists and other collections, and maps. A handler added for a class serves that class and
 * its subclasses; a class that no handler serves gets the default handler, which serializes it.
 */
public class BasicMarshalHandlerFactory implements MarshalHandlerFactory
{
	/**
	 * Keyed by the exact class that was added; getMarshalHandler walks superclasses, so an entry
	 * also serves subclasses. Adding a class again replaces its handler. A handler for
	 * Object.class would serve every class, arrays, collections and maps included, since that walk
	 * reaches Object first.
	 */
	private final Map handlers = new HashMap();
	private MarshalHandler defaultMarshalHandler = new DefaultMarshalHandler();
	private final MarshalHandler arrayMarshalHandler = new ArrayMarshalHandler();
	private final MarshalHandler mapMarshalHandler = new HashMapNodeHandler();

	public BasicMarshalHandlerFactory()
	{
		Class[] valueClasses = { String.class, Integer.class, Long.class, Short.class, Byte.class, Double.class,
				Float.class, Boolean.class, BigInteger.class, BigDecimal.class };
		try
		{
			for ( int i = 0; i < valueClasses.length; i++ )
			{
				addMarshalHandler( valueClasses[i], new PrimitiveMarshalHandler( valueClasses[i] ) );
			}
		} catch ( MarshallerException e )
		{
			// every class above has a String constructor
			throw new IllegalStateException( e.toString() );
		}
		addMarshalHandler( Date.class, new DateMarshalHandler() );
		addMarshalHandler( java.sql.Timestamp.class, new TimestampMarshalHandler() );
		addMarshalHandler( GregorianCalendar.class, new CalendarMarshalHandler() );
		addMarshalHandler( Class.class, new ClassMarshalHandler() );
		// byte[] is matched exactly, before the array fallback, so byte arrays never reach the
		// general array handler.
		addMarshalHandler( byte[].class, new ByteArrayMarshalHandler() );
		addMarshalHandler( ArrayList.class, new ArrayListMarshalHandler() );
	}

	public void addMarshalHandler( Class objType, MarshalHandler marshalHandler )
	{
		handlers.put( objType, marshalHandler );
	}

	/**
	 * The handler added for the class or its nearest superclass; else the array handler for an
	 * array, a handler that rebuilds the same collection class for a collection, the map handler for
	 * a map, and the default handler for the rest (and for a null class).
	 */
	public MarshalHandler getMarshalHandler( Class objType )
	{
		if ( objType == null )
		{
			return defaultMarshalHandler;
		}
		// Only superclasses are walked, not interfaces, so a handler added for an interface is
		// never found. Added handlers win over the fallbacks below: ArrayList gets its own
		// handler, LinkedList a CollectionMarshalHandler.
		for ( Class c = objType; c != null; c = c.getSuperclass() )
		{
			MarshalHandler handler = (MarshalHandler) handlers.get( c );
			if ( handler != null )
			{
				return handler;
			}
		}
		if ( objType.isArray() )
		{
			return arrayMarshalHandler;
		}
		if ( Collection.class.isAssignableFrom( objType ) )
		{
			// A new handler on each call; an interface type is passed as null rather than as
			// itself.
			return new CollectionMarshalHandler( objType.isInterface() ? null : objType );
		}
		// Collection is tested first, so a class implementing both Collection and Map gets the
		// collection handler.
		if ( Map.class.isAssignableFrom( objType ) )
		{
			return mapMarshalHandler;
		}
		return defaultMarshalHandler;
	}

	/**
	 * Replaces what null and unserved classes get; added handlers stay in force.
	 */
	public void setDefaultMarshalHandler( MarshalHandler marshalHandler )
	{
		defaultMarshalHandler = marshalHandler;
	}

	public MarshalHandler getDefaultMarshalHandler()
	{
		return defaultMarshalHandler;
	}
}
