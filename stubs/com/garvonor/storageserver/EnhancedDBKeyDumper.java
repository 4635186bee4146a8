/*
 * Stand-in for the node server's storage server: writes the records of a key/record database (a directory of record files named by the key in hex, each a SmartPacket) to a text file, one line each with the texts the printer makes of it.
 */
package com.garvonor.storageserver;

import com.emc.centera.packet.SmartPacket;
import com.garvonor.util.db.DBKeyPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Arrays;

public class EnhancedDBKeyDumper {

    private final File mDatabase;
    private final String mOutput;
    private final DBKeyPrinter mPrinter;

    public EnhancedDBKeyDumper(String pDirectory, String pDatabase, String pOutput, DBKeyPrinter pPrinter) {
        mDatabase = new File(pDirectory, pDatabase);
        mOutput = pOutput;
        mPrinter = pPrinter;
    }

    private static String toKey(String pFileName) throws Exception {
        byte[] vBytes = new byte[pFileName.length() / 2];
        for (int i = 0; i < vBytes.length; i++) {
            vBytes[i] = (byte) Integer.parseInt(pFileName.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(vBytes, "UTF-8");
    }

    public void Dump() {
        String[] vNames = mDatabase.list();
        if (vNames == null) {
            System.out.println("No database: <" + mDatabase + ">");
            return;
        }
        Arrays.sort(vNames);
        int vCount = 0;
        try {
            PrintWriter vOut = new PrintWriter(new FileWriter(mOutput));
            try {
                for (int i = 0; i < vNames.length; i++) {
                    if (vNames[i].endsWith(".tmp")) {
                        continue;
                    }
                    File vFile = new File(mDatabase, vNames[i]);
                    byte[] vBytes = new byte[(int) vFile.length()];
                    InputStream vIn = new FileInputStream(vFile);
                    try {
                        int vRead = 0;
                        while (vRead < vBytes.length) {
                            int n = vIn.read(vBytes, vRead, vBytes.length - vRead);
                            if (n < 0) {
                                break;
                            }
                            vRead += n;
                        }
                    }
                    finally {
                        vIn.close();
                    }
                    SmartPacket vRecord = new SmartPacket();
                    vRecord.FromBytes(vBytes, vBytes.length);
                    String[] vTexts = mPrinter.onRecord(toKey(vNames[i]), vRecord);
                    StringBuffer vLine = new StringBuffer();
                    for (int j = 0; j < vTexts.length; j++) {
                        vLine.append(j == 0 ? "" : "\t").append(vTexts[j]);
                    }
                    vOut.println(vLine);
                    vCount++;
                }
            }
            finally {
                vOut.close();
            }
            System.out.println("Dumped " + vCount + " records of: <" + mDatabase + "> to: <" + mOutput + ">");
        }
        catch (Exception e) {
            System.out.println("Could not dump: <" + mDatabase + ">: " + e);
        }
    }
}
