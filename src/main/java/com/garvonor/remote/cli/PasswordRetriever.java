/*
 * Contract for prompting for several passwords, where isValid reports whether the implementation
 * is usable.
 */
package com.garvonor.remote.cli;

public interface PasswordRetriever
{
    public boolean isValid();
    
    public String[] ObtainPasswords(String[] pPrompt, String[] pDefault);
}
