package com.garvonor.remote.cli;

/**
 * Tagging interface for CLI commands that can execute locally
 * rather than sending their commands / calls to the server. 
 */
public interface IsCLILocalCommand
{
}
