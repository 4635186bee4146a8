package com.emc.centera.exception;

/**
 * General throwables (exceptions, errors);
 */
public interface GeneralThrowable {
	
///////////////////////////////////////////////////////////////////////////////

	/**
	 * @summary Reports whether the Throwables (root specific class) code
	 * is this kind of exception,
	 * or is in the chain of possible descendant "causes/reasons".
	 * This is useful when an exception is at the end of a long chain,
	 * and that the caller cannot know which exactly, can simply check
	 * for the code.
	 */
    public boolean HasCode(final String pCode);
    /**
     * @return the application code for this exception; note that there
     * should be a map or exception code <--> message.  usually same as
     * the exception name
     */
    public String getCode();
    /**
     * @return the arguments associated with this exception
     */
    public Object[] getArgs();
    /**
     * get detailed description
     @return the exception text, followed by the
     		excptions chain if it exists.
     	this is a useful parameter for PrintStackTrace().
     */
    public String getDescription();
    /**
     * get detailed description
     @param DUMPSTACK if set to true the stack will be dumped
     		(possibly more than once if tree-based...)
     @return the exception text, followed by the
     		excptions chain if it exists.
     	this is a useful parameter for PrintStackTrace().
     */
    public String getDescription(final boolean DUMPSTACK);
    /**
     * get detailed description
     @param DUMPSTACK if set to true the stack will be dumped
     		(possibly more than once if tree-based...)
     @param INDENT if set to true the stack will be indented if chained
     @return the exception text, followed by the
     		excptions chain if it exists.
     	this is a useful parameter for PrintStackTrace().
     */
    public String getDescription(final boolean DUMPSTACK, final boolean INDENT);

    /**
     * @return the exception text/message as text, based on the localised string.
     * The message map  is in the new 'xxxModuleMessages'
     */
    public String getMessage();
}
