/*
 * Receives one log message with its system id, time in milliseconds, node name and level.
 */
package com.garvonor.analyzer;

/**
 *  LogFilter External application
 */
public interface ExternalLogFilter
    {
    void LogMessage(
            String pSystemID,long pMilliseconds,
            String pNodeName,String pLevel,String pMessage);
    }
