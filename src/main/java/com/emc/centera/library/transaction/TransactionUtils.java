package com.emc.centera.library.transaction;

/**
 * Keeps the transaction context of each thread.
 */
public class TransactionUtils {

    /**
     * Each thread sees only its own value; a thread it starts does not get the context.
     */
    private static final ThreadLocal sContext = new ThreadLocal();

    /**
     * @return the context of the current thread, null when none is set
     */
    public static TransactionContext getTransactionContext() {
        return (TransactionContext) sContext.get();
    }

    /**
     * Sets the context of the current thread; null clears it.
     */
    public static void setTransactionContext(TransactionContext pContext) {
        // A pooled thread keeps its context across tasks until it is set to null.
        sContext.set(pContext);
    }

    /**
     * Sets a new context of the given type on the current thread.
     */
    public static void setTransactionContext(TransactionType pType, TransactionContext pParent) {
        setTransactionContext(new TransactionContext(pType, pParent));
    }
}
