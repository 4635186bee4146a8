package com.garvonor.remote.api;

/**
 * Custom exception used to indicate when authentication has failed
 */
public class AuthenticationFailedException extends ManageabilityClientException 
{
    
   /** Constructs a new AuthenticationFailedException with the given text as its detail message. */
   public AuthenticationFailedException(String pCode) 
   {
       // The detail text is passed unchanged to ManageabilityClientException.
       super(pCode);
   }
   
   /**
    * Constructs a new AuthenticationFailedException with the specified cause and detail message.
    * @param pReason cause of this exception.
    * @param pCode Information about exception.
    */
   public AuthenticationFailedException(Throwable pReason, String pCode) 
   {
       // Keeps the underlying cause so callers can tell why authentication failed.
       super(pReason, pCode);
   }
    
}
