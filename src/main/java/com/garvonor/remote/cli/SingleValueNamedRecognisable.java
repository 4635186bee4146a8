package com.garvonor.remote.cli;

/**
 * Represents an object that can be recognised by a Recogniser.
 * The object's internal value is fixed at construction time.
 */
public class SingleValueNamedRecognisable
    implements Recognisable
{
    private String mName = null;

    public SingleValueNamedRecognisable(String pName)
    {
        this.mName = pName;
    }

    public String getName()
    {
        return this.mName;
    }
    public boolean NameIsValue()
    {
        return true;
    }
    /**
     * Tests if the given text is an exact match <em>ignoring case</em>.
     */
    public boolean IsMatch(String pUserToken)
    {
        boolean vMatch = false;
        // Case is ignored on both sides for the exact match.
        if(pUserToken != null && this.mName != null && this.mName.equalsIgnoreCase(pUserToken))
        {
            vMatch = true;
        }
        return vMatch;
    }
    /**
     * Tests if the given text, lowercased, is a prefix of the name.
     */
    public boolean IsPartialMatch(String pUserToken)
    {
        boolean vMatch = false;
        // An empty token never matches partially, so it cannot select the sole item in a list.
        if(pUserToken != null && pUserToken.length() > 0)
        {
            // Only the token is lowercased, so a name containing uppercase letters can match
            // partially only at a prefix made of non-letters.
            String vLowercaseUserToken = pUserToken.toLowerCase();
            if(this.mName != null && this.mName.startsWith(vLowercaseUserToken))
            {
                vMatch = true;
            }
        }
        return vMatch;
    }
}
