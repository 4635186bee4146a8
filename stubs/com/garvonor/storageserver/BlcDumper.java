/*
 * Stand-in for the node server's storage server: writes the records of the blob location database (blc.db in the given directory) to a text file, one line each: blob ID, then the nodes holding it.
 */
package com.garvonor.storageserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

public class BlcDumper {

    private final String mDirectory;
    private final String mOutput;

    public BlcDumper(String pDirectory, String pOutput) {
        mDirectory = pDirectory;
        mOutput = pOutput;
    }

    public void Dump() {
        try {
            Map vRecords = StorageServerDB.read(new File(mDirectory, StorageServerDB.FILE_NAME));
            PrintWriter vOut = new PrintWriter(new FileWriter(mOutput));
            try {
                for (Iterator it = vRecords.entrySet().iterator(); it.hasNext();) {
                    Map.Entry vEntry = (Map.Entry) it.next();
                    byte[] vBytes = (byte[]) vEntry.getValue();
                    RecordPacket vRecord = new RecordPacket();
                    vRecord.FromBytes(vBytes, vBytes.length);
                    String[] vLocations = vRecord.getLocations();
                    StringBuffer vLine = new StringBuffer((String) vEntry.getKey());
                    for (int i = 0; i < vLocations.length; i++) {
                        vLine.append(i == 0 ? "\t" : ",").append(vLocations[i]);
                    }
                    vOut.println(vLine);
                }
            }
            finally {
                vOut.close();
            }
            System.out.println("Dumped " + vRecords.size() + " records of: <" + mDirectory + "> to: <" + mOutput + ">");
        }
        catch (Exception e) {
            System.out.println("Could not dump: <" + mDirectory + ">: " + e);
        }
    }
}
