/*
 * Stand-in for the node server's parameter set: values kept as text in memory, readable from and
 * writable to a properties file.
 */
package com.garvonor.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class BasicParams implements Params {

    private final Properties mValues = new Properties();

    public BasicParams() {
    }

    public synchronized int getIntValue(String pName, int pDefault) {
        String vValue = mValues.getProperty(pName);
        return vValue != null ? Integer.parseInt(vValue.trim()) : pDefault;
    }

    public synchronized void putIntValue(String pName, int pValue) {
        mValues.setProperty(pName, String.valueOf(pValue));
    }

    public synchronized long getLongValue(String pName, long pDefault) {
        String vValue = mValues.getProperty(pName);
        return vValue != null ? Long.parseLong(vValue.trim()) : pDefault;
    }

    public synchronized void putLongValue(String pName, long pValue) {
        mValues.setProperty(pName, String.valueOf(pValue));
    }

    public synchronized boolean getBooleanValue(String pName, boolean pDefault) {
        String vValue = mValues.getProperty(pName);
        return vValue != null ? Boolean.valueOf(vValue.trim()).booleanValue() : pDefault;
    }

    public synchronized String getStringValue(String pName, String pDefault) {
        return mValues.getProperty(pName, pDefault);
    }

    public synchronized void putStringValue(String pName, String pValue) {
        mValues.setProperty(pName, pValue);
    }

    /**
     * @return a copy of the values
     */
    public synchronized Properties getProperties() {
        return (Properties) mValues.clone();
    }

    synchronized void load(File pFile) throws IOException {
        if (pFile.exists()) {
            InputStream vIn = new FileInputStream(pFile);
            try {
                mValues.load(vIn);
            }
            finally {
                vIn.close();
            }
        }
    }

    synchronized void store(File pFile) throws IOException {
        OutputStream vOut = new FileOutputStream(pFile);
        try {
            mValues.store(vOut, null);
        }
        finally {
            vOut.close();
        }
    }

    public String toString() {
        return mValues.toString();
    }
}
