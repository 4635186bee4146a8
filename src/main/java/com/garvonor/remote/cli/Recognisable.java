package com.garvonor.remote.cli;

/**
 * Represents an object that can be recognised by a Recogniser.
 * A Recognisable describes itself by a name and provides the logic
 * to determine if some text matches this Recognisable as a full match
 * or a partial match. When checking for partial matches, the
 * Recogniser counts the number of matches.
 */
public
interface Recognisable
{
    /**
     * The name shown to the user and matched against tokens.
     */
    public String getName();
    /**
     * Whether the name itself serves as the recognised value.
     */
    public boolean NameIsValue();
    public boolean IsMatch(String pUserToken);
    public boolean IsPartialMatch(String pUserToken);
}
