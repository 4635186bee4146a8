package com.emc.centera.library.transaction;

/**
 * A type of transaction, named as a path: a sub type appends its name to its parent's with a
 * dot, e.g. "range.engine.init".
 */
public class TransactionType {

    /** the root type of all range transactions */
    public static final TransactionType TRANSACTION_TYPE_RANGE = new TransactionType(null, "range");

    private final TransactionType mParent;
    private final String mName;

    public TransactionType(TransactionType pParent, String pName) {
        mParent = pParent;
        mName = pName;
    }

    /**
     * @return the full name, the parent's full name and this name joined by a dot
     */
    public String getName() {
        // Rebuilt on each call by walking up the parents, e.g. range, engine and init give
        // "range.engine.init".
        return mParent == null ? mName : mParent.getName() + "." + mName;
    }

    public boolean equals(Object pOther) {
        // Equal by full name alone, so separately built types with the same path match; hashCode
        // keeps the same rule.
        return pOther instanceof TransactionType && getName().equals(((TransactionType) pOther).getName());
    }

    public int hashCode() {
        return getName().hashCode();
    }

    public String toString() {
        return getName();
    }
}
