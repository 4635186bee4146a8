/*
 * Stand-in for the node server's worker: one piece of work, run by a thread of a worker class
 * under its transaction type.
 */
package com.garvonor.worker;

import com.emc.centera.library.transaction.TransactionType;

public abstract class Worker {

    private final String mName;
    private final TransactionType mTransactionType;

    public Worker(String pName, TransactionType pTransactionType) {
        mName = pName;
        mTransactionType = pTransactionType;
    }

    /**
     * The work itself.
     */
    public abstract void Work();

    public TransactionType getTransactionType() {
        return mTransactionType;
    }

    public String toString() {
        return mName;
    }
}
