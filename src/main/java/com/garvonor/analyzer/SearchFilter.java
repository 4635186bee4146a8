package com.garvonor.analyzer;

/**
 * Simple data structure with property descriptors to
 * store the settings to be used for a filtered search
 * inside a reporter file.
**/
public class SearchFilter {
    private boolean mMatchCase;                 // case -sensitive search
    private boolean mMatchWord;                 // match a whole word
    private int     mFieldIndex;                // field to search
    private String  mFieldName;                 // field description
    private String  mSearchString;              // search query

    /**
     * Create a new filter with the specified settings.
    **/
    public SearchFilter(boolean pMatchCase, boolean pMatchWord, int pFieldIndex, String pFieldName, String pSearchString) {
        mMatchCase = pMatchCase;
        mMatchWord = pMatchWord;
        mFieldIndex = pFieldIndex;
        mFieldName = pFieldName;
        mSearchString = pSearchString;
    }

    /**
     * Determine if the search should be case-sensitive.
    **/
    public boolean IsMatchCase() {
        return mMatchCase;
    }

    /**
     * Set case-sensitivity for the search
    **/
    public void SetMatchCase(boolean pVal) {
        mMatchCase = pVal;
    }

    /**
     * Determine whether name matching should search against a
     * whole word or just a substring of a field.
    **/
    public boolean IsMatchWord() {
        return mMatchWord;
    }

    /**
     * Set whether a word-match or substring-match should be performed.
    **/
    public void SetMatchWord(boolean pVal) {
        mMatchWord = pVal;
    }

    /**
     * Set the name of the field this filter should examine
    **/
    public void SetFieldName(String pName) {
        mFieldName = pName;
    }

    /**
     * Get the name of the field this filter should examine
    **/
    public String GetFieldName() {
        return mFieldName;
    }

    /**
     * Get the index of the field this filter should examine
    **/
    public int GetFieldIndex() {
        return mFieldIndex;
    }

    /**
     * Set index of the field this filter should examine
    **/
    public void SetFieldIndex(int pIndex) {
        mFieldIndex = pIndex;
    }

    /**
     * Set the query string this filter should use
    **/
    public void SetSearchString(String pValue) {
        mSearchString = pValue;
    }

    /**
     * Get the query string this filter should use
    **/
    public String GetSearchString() {
        return mSearchString;
    }

    /**
     * This is the search method used to perform the query. It matches
     * the value supplied against the filter conditions.
    **/
    public boolean accept(Object pObj) {
        // Non-String values and a missing query never match.
        if(pObj == null || !(pObj instanceof String) || mSearchString == null) {
            return false;
        }
        // An empty query matches every String value, but IsValid rejects it, so callers that check
        // IsValid never search with it.
        if(mSearchString.length() == 0) {
            return true;
        }
        String vValue = (String)pObj;
        String vSearch = mSearchString;
        // Lowercasing both sides with the default locale gives case-insensitive matching.
        if(!mMatchCase) {
            vValue = vValue.toLowerCase();
            vSearch = vSearch.toLowerCase();
        }
        if(mMatchWord) {                     // must match the whole value
            // Word mode compares the whole field value, not words inside it, so "disk" does not
            // match "disk full".
            return vValue.equals(vSearch);
        } else {                             // must match a substring
            return vValue.indexOf(vSearch) != -1;
        }
    }

    /**
     * Valid only with a field chosen (index not -1) and a query that is not blank after trimming.
     */
    public boolean IsValid() {
        if(mFieldIndex == -1 || mSearchString == null) {
            return false;
        }
        return mSearchString.trim().length() > 0;
    }
}
