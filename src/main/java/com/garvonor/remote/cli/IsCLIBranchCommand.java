package com.garvonor.remote.cli;

/**
 * Tagging interface for CLI branches
 */
public interface IsCLIBranchCommand
{
}
