package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshalHandlerFactory;

/**
 * This is a {@link MarshalHandlerFactory} implementation that returns
 * the same {@link MarshalHandler} for all classes, treating all objects
 * the same. <br>
 * <br>
 * Adding handlers or setting a default handler has no effect.<br>
 * 
 *
 */
public class OneForAllMarshalHandlerFactory implements MarshalHandlerFactory{
    private MarshalHandler marshalHandler;
    /**
     * Default Constructor. Requires a single instantiated instance of a {@link MarshalHandler}.
     */
    public OneForAllMarshalHandlerFactory(MarshalHandler marshalHandler){
        this.marshalHandler = marshalHandler;
    }
    /**
     * The given handler is ignored. Lookups always return the one passed to the constructor.
     */
    public void addMarshalHandler(Class key, MarshalHandler handler){
        // Does nothing
    }
    public MarshalHandler getMarshalHandler(Class key){
        // The same handler is returned for every key, including a null key, and is null if it was
        // constructed with null.
        return(this.marshalHandler);
    }
    public void setDefaultMarshalHandler(MarshalHandler defaultMarshalHandler){
        // Does nothing
    }
    public MarshalHandler getDefaultMarshalHandler(){
        return(this.marshalHandler);
    }
}
