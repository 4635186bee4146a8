package com.emc.centera.library.transaction;

/**
 * The transaction a thread works for: its type and the context it was started from.
 */
public class TransactionContext {

    private final TransactionType mType;
    private final TransactionContext mParent;

    public TransactionContext(TransactionType pType, TransactionContext pParent) {
        mType = pType;
        mParent = pParent;
    }

    public String toString() {
        // Prints "null" when the type is null, since String.valueOf accepts null.
        return String.valueOf(mType);
    }
}
