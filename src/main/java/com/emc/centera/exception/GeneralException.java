/*
 * Checked application exception that carries a module, a message code and optional arguments, and
 * that chains causes. Its message is not stored text: getMessage looks the code up in a message
 * map whose name getMessageMap derives from the runtime class's package and the module.
 * getDescription walks the cause chain to build a multi-line report, and the static helpers apply
 * the same walk to any Throwable. Every constructor ends in the four-argument one.
 */
package com.emc.centera.exception;

import com.emc.centera.logging.MessageMapOwner;
import com.emc.centera.logging.MessageMapUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/** 
 * Generic application exceptions; supports nested exceptions
 */
public abstract class GeneralException
	extends Exception
    implements GeneralThrowable, MessageMapOwner {

    ///////////////////////////////////////////////////////////////////////////
    
    /** the module or facility throwing the exception. */
    protected String 				mModule = "";
    /** the code of the exception. */
    protected String 				mCode = "";
    /** extra args to be used for displaying the exception. */
    protected Object[] 				mArgs = null;

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Construct an generic application exception.
     */
    public GeneralException() {
        this("");
    }
    public GeneralException(final String pCode) {
        this("", pCode);
    }
    public GeneralException(final String pModule, final String pCode) {
        this(null, pModule, pCode);
    }

    public GeneralException(final Throwable reason, final String pCode) {
        this(reason, "", pCode);
    }
    public GeneralException(final Throwable reason,
        final String pModule, final String pCode) {
        this(reason, pModule, pCode, null);
    }

    public GeneralException(final String pCode, final Object[] pArgs) {
        this("", pCode, pArgs);
    }
    public GeneralException(final String pModule,
        final String pCode, final Object[] pArgs) {
        this(null, pModule, pCode, pArgs);
    }

    public GeneralException(final Throwable reason,
        final String pCode, final Object[] pArgs) {
        this(reason, "", pCode, pArgs);
    }
    public GeneralException(final Throwable reason,
        final String pModule, final String pCode, final Object[] pArgs) {
        // A null reason leaves the cause unset, so getCause returns null and chain walks stop at
        // this exception.
        super(reason);

        mModule = pModule;
        mCode = pCode;
        mArgs = pArgs;
    }

    /** GeneralThrowable (non-Javadoc)
     * @see com.emc.centera.exception.GeneralThrowable#HasCode(java.lang.String)
     */
    public final boolean HasCode(final String pCode) {
    	// Matches the code anywhere along the cause chain, not only on this exception.
    	return HasCodeInStack(pCode);
    }
    /** GeneralThrowable (non-Javadoc)
     * @see com.emc.centera.exception.GeneralThrowable#getCode()
     */
    public String getCode() {
        return mCode;
    }
    /** GeneralThrowable (non-Javadoc)
     * @see com.emc.centera.exception.GeneralThrowable#getArgs()
     */
    public Object[] getArgs() {
        return mArgs;
    }

    /** GeneralThrowable (non-Javadoc)
     * @see com.emc.centera.exception.GeneralThrowable#getDescription(boolean, boolean)
     */
    public String getDescription() {
    	return getDescription(true, true);
    }
    /** GeneralThrowable (non-Javadoc)
     * @see com.emc.centera.exception.GeneralThrowable#getDescription(boolean, boolean)
     */
    public String getDescription(final boolean DUMPSTACK) {
    	return getDescription(DUMPSTACK, true);
    }
    /** GeneralThrowable (non-Javadoc)
     * @see com.emc.centera.exception.GeneralThrowable#getDescription(boolean, boolean)
     */
    public String getDescription(final boolean DUMPSTACK, final boolean INDENT) {
    	// Each loop pass writes one link of the cause chain; links after the first start on a new
    	// line and, with INDENT, a prefix of "<", two dashes per depth and a space, so depth 2
    	// gets "<---- ".
    	StringBuffer vDescr = new StringBuffer();
    	int vCount = 0;
    	Throwable vReason = this;
    	// For a GeneralException wrapping an IOException with DUMPSTACK false, the result is the
    	// exception's toString, a newline, "<-- " and the IOException's toString.
    	while (vReason != null) {
    		if (vCount > 0) {
    			vDescr.append("\n");
    			if (INDENT) {
    				vDescr.append("<");
    				for (int i = 0; i < vCount; i++) {
    					vDescr.append("--");
    				}
    				vDescr.append(" ");
    			}
    		}
 		
			if (vReason instanceof GeneralThrowable) {
				Throwable vLastReason = vReason;
				// The cause is read first so the test below knows whether this link is the last:
				// only the last GeneralThrowable gets a full stack trace, earlier ones just their
				// toString.
				vReason = vReason.getCause();
				if (vReason == null) {
					// non-chained
					if (DUMPSTACK) {
			    		StringWriter vS = new StringWriter();
			    		vLastReason.printStackTrace(new PrintWriter(vS));
				    	vDescr.append(vS.toString());
			    	} else {
			    		vDescr.append(vLastReason.toString());
			    	}
				} else {
					vDescr.append(((GeneralThrowable)vLastReason).toString());
				}
			} else {
				if (DUMPSTACK) {
		    		StringWriter vS = new StringWriter();
		    		vReason.printStackTrace(new PrintWriter(vS));
			    	vDescr.append(vS.toString());
		    	} else {
		    		vDescr.append(vReason.toString());
		    	}
				// A plain Throwable ends the walk; any causes it has appear only inside its
				// printed stack trace when DUMPSTACK is set.
				vReason = null;
			}
			vCount++;
    	}
    	return vDescr.toString();
    }
    /** GeneralThrowable (non-Javadoc)
     * @see com.emc.centera.exception.GeneralThrowable#getMessage()
     */
    public String getMessage() {
        // A null code is replaced in the field itself, so later getCode calls also return
        // "<UNKNOWN>".
        if (mCode == null) {
            mCode = "<UNKNOWN>";
        }
        if (mArgs == null) {
            mArgs = Args();
        }

        // The text comes from the map named by getMessageMap, looked up by code and filled with
        // the arguments.
        String vMessageMap = getMessageMap();
        return MessageMapUtils.getMessageMap(
        	vMessageMap).getMessage(mCode, mArgs);
    }

    /** MessageMapOwner (non-Javadoc)
     */
    public String getModule() {
    	return mModule;
    }
    /** MessageMapOwner (non-Javadoc)
     */
    public String getMessageMap() {
		// The map name is the runtime class's package, a dot, the module and "Messages";
		// EventException with the default empty module gives "com.emc.centera.event.Messages", and
		// module "Disk" would give "com.emc.centera.event.DiskMessages".
		String vClassName = getClass().getName();
		int vPos = vClassName.lastIndexOf(".");
		if (vPos > 0) {
			vClassName = 
				new StringBuffer()
					.append(vClassName.substring(0, vPos))
					.append(".")
					.append(getModule())
					.append("Messages")
					.toString();
		} else {
			vClassName = 
				new StringBuffer()
					.append(vClassName)
					.append(getModule())
					.append("Messages")
					.toString();	
		}
		return vClassName;
    }
    
    ///////////////////////////////////////////////////////////////////////////

    /** checks whether this particular kind of exception is in the stack */
    public final boolean HasCodeInStack(final String pCode) {
    	// A null code is never found; otherwise codes compare ignoring case, and the walk stops at
    	// the first cause that is not a GeneralThrowable, so codes below a plain Throwable are not
    	// seen.
    	if (pCode != null) {
	    	Throwable vReason = this;
	    	while (vReason != null
	    		&& vReason instanceof GeneralThrowable) {
	    		if (pCode.equalsIgnoreCase(((GeneralThrowable)vReason).getCode())) {		    		
					return true;		    		
		    	}
	    		vReason = vReason.getCause();	    		
	    	}
    	}
    	return false;
    }

    ///////////////////////////////////////////////////////////////////////////

    public String toString() {	
    	// Uses the simple class name and calls getMessage, so printing the exception performs the
    	// message-map lookup.
    	String vClassName = getClass().getName();
    	int vPos = vClassName.lastIndexOf(".");
    	if (vPos > 0) {
    		return 
    			new StringBuffer()
    				.append(vClassName.substring(vPos+1))
    				.append(": ")
    				.append(getMessage())
    				.toString();
    	} else {
    		return 
    			new StringBuffer()
    				.append(vClassName)
    				.append(": ")
    				.append(getMessage())
    				.toString();
    	}
	}

    ///////////////////////////////////////////////////////////////////////////
    // statics

    /** 
     * @return the original reason for THROWABLE 
     * (the last one in the cause chain).
     */
    public static final Throwable 
		getOriginalReason(final Throwable t) {
		// A Throwable that is not a GeneralThrowable, null included, is returned unchanged without
		// walking its causes; otherwise the last link of the chain is returned, which may be any
		// Throwable.
		if (!(t instanceof GeneralThrowable)) {
			return t;
		}
		Throwable vReason = t;
		while (vReason.getCause() != null) {
			vReason = vReason.getCause();
		}
		return vReason;
    }

    /**
     * True only for a GeneralThrowable whose deepest cause is neither a RuntimeException nor an
     * Error; a GeneralException wrapping a NullPointerException gives false, and one with no cause
     * gives true, since it is its own deepest cause.
     */
    public static boolean IsSoft(final Throwable t) {
    	if (!(t instanceof GeneralThrowable)) return false;

    	Throwable vReason = t;
    	while (vReason.getCause() != null) {
    		vReason = vReason.getCause();
    	}
    	if (vReason instanceof RuntimeException) return false;
    	if (vReason instanceof java.lang.Error) return false;

    	return true;
    }

    public static String getDescription(final Throwable t) {
    	return getDescription(t, true, true);
    }
    public static String getDescription(final Throwable t, final boolean DUMPSTACK) {
    	return getDescription(t, DUMPSTACK, true);
    }
    /**
     * GeneralThrowables format themselves; any other Throwable gets its stack trace or toString,
     * and a null argument fails with NullPointerException.
     */
    public static final String getDescription(final Throwable t, final boolean DUMPSTACK, final boolean INDENT) {
    	if (t instanceof GeneralThrowable) {
    		return ((GeneralThrowable)t).getDescription(DUMPSTACK, INDENT);
    	} else {
    		if (DUMPSTACK) {
	    		StringWriter vS = new StringWriter();
		    	t.printStackTrace(new PrintWriter(vS));
		    	return vS.toString();
	    	} else {
	    		return t.toString();
	    	}
    	}
    }
    
    /**
     Prints the stack trace, from current exception to original
     cause (original reason).
     */
    public static final void PrintStackTrace(final Throwable t) {
    	System.err.println(getDescription(t, true, true));
    }

    /**
     * With no arguments null is returned, not an empty array; the other overloads pack one to four
     * values in the order given, ready to pass as a constructor's args.
     */
    public static Object[] Args() {
        return null;
    }
    public static Object[] Args(final Object arg1) {
        Object[] vArgs = new Object[1];
        vArgs[0] = arg1;
        return vArgs;
    }    
    public static Object[] Args(final Object arg1, final Object arg2) {
        Object[] vArgs = new Object[2];
        vArgs[0] = arg1;
        vArgs[1] = arg2;
        return vArgs;
    }    
    public static Object[] Args(final Object arg1, final Object arg2, final Object arg3) {
        Object[] vArgs = new Object[3];
        vArgs[0] = arg1;
        vArgs[1] = arg2;
        vArgs[2] = arg3;
        return vArgs;
    }    
    public static Object[] Args(
    	final Object arg1, final Object arg2, final Object arg3, final Object arg4) {
        Object[] vArgs = new Object[4];
        vArgs[0] = arg1;
        vArgs[1] = arg2;
        vArgs[2] = arg3;
        vArgs[3] = arg4;
        return vArgs;
    }

}
