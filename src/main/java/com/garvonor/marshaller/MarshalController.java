package com.garvonor.marshaller;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 
 * The MarshalController implements the basic marshalling algorithm. It looks up the MarshalHandler for the
 * given Java object to do the marshalling (or unmarshalling)
 * 
 *
 */
public class MarshalController
{
	/**
	 * Holds the objects currently being marshalled, outermost first, so cycles can be detected.
	 */
	private Stack stack = new Stack();
	
	private MarshalHandlerFactory handlerFactory;
	private DataContainerFactory dataContainerFactory;
	private TypeTranslator typeTranslator;
	/**
	 * Shared by all handlers during one marshal or unmarshal call, under string keys.
	 */
	private Map context;

	public MarshalController( MarshalHandlerFactory handlerFactory, DataContainerFactory dataContainerFactory, TypeTranslator typeTranslator )
	{
		this.handlerFactory = handlerFactory;
		this.dataContainerFactory = dataContainerFactory;
		this.typeTranslator = typeTranslator;
		
		this.context = new HashMap();
	}
	
	public Object unmarshal( ReadableDataContainer dataContainer ) throws MarshallerException
	{
		String type = dataContainer.getType();
        Class clazz = typeTranslator.getClass( type );
               
        // A null class is only logged; the lookup below still runs with null.
        if (clazz == null) {
            System.out.println("ClassNotFoundException thrown inside Marshaller. Please register a MarshallHandler for " + type + ": class=" + clazz);            
        }
        
		MarshalHandler handler = handlerFactory.getMarshalHandler( clazz );
		return handler.unmarshal( clazz, dataContainer, this );
	}
	
	public WritableDataContainer marshal( String name, Object object, Class clazz ) throws MarshallerException
	{
        WritableDataContainer dataContainer = null;

        // objects already being marshalled higher up the stack are skipped to avoid cycles
        if ( object != null && stack.search( object ) == -1 ) {
	        	//clazz is null, so get the proper class for the object.
	            if ( clazz == null ) {
	                clazz = object.getClass();
	            }
	            
	        MarshalHandler handler = handlerFactory.getMarshalHandler( clazz );
	        
	        String type = typeTranslator.getType( object, clazz );
	        
	        // push the new object on the stack.
	        stack.push( object );
            // The object is pushed before the handler runs, so nested calls that reach it again
            // are skipped. If the handler throws, the pop is skipped and the object stays on the
            // stack.
            dataContainer = dataContainerFactory.createDataContainer();
	        
            dataContainer.setName( name );
            dataContainer.setType( type );
            
            handler.marshal( object, this, dataContainer );
            
	        // pop it, we're done.
	        stack.pop();
        }
        
		return dataContainer;
	}
	
	public WritableDataContainer createDataContainer() throws MarshallerException
	{
		return dataContainerFactory.createDataContainer();
	}

	/* context object managment */
	public void register( String key, Object value )
	{
		context.put( key, value );
	}

	public Object resolve( String key )
	{
		return context.get( key );
	}
	
	public void remove( String key )
	{
		context.remove( key );
	}
}
