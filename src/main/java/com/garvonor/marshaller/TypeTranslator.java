package com.garvonor.marshaller;

/**
 * 
 * Interface to translate a Java type to a name used in the serialized form 
 * and to translate a name in a serialized form back to a Java class.
 * 
 *
 */
public interface TypeTranslator
{
	/**
	 * Maps a class to its serialized type name; getClass maps back and may return null.
	 */
	public String getType( Class clazz ); 
	
	public Class getClass( String type );

	/**
	 * Add a type translation
	 * 
	 * @param clazz
	 * @param name
	 */
	public void addTranslation( Class clazz, String name );

	/**
	 * Get the type used in the serialized object for this object.
	 * @param object
	 * @param clazz
	 * @return
	 */	
	public String getType(Object object, Class clazz);
}
