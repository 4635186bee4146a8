/*
 * Base for Runnables that hand back a value: subclasses call SetResult, and HasResult tells an
 * explicit null result apart from no result at all.
 */
package com.garvonor.analyzer;

public abstract class ResultRunnable implements Runnable { 
    private Object mResult = null; 
    private boolean mHasResult = false; 

    public ResultRunnable() { } 
    public void SetResult(Object pObj) { 
        mResult = pObj; 
        mHasResult = true; 
    }

    public void ClearResult() { 
        mResult = null; 
        mHasResult = false; 
    } 
    public Object GetResult() {
        return mResult; 
    }

    public boolean HasResult() { 
        return mHasResult; 
    }
}
