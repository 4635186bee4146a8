/*
 * Stand-in for the node server's blob store: the names of the blobs (fragments) a node holds,
 * kept in a text file (one name a line) in the node's directory.
 */
package com.garvonor.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class FragmentBlobManager {

    private final File mFile;
    private final TreeSet mNames = new TreeSet();

    public FragmentBlobManager(File pDirectory) throws IOException {
        pDirectory.mkdirs();
        mFile = new File(pDirectory, "blobs.txt");
        if (mFile.exists()) {
            BufferedReader vIn = new BufferedReader(new FileReader(mFile));
            try {
                for (String vLine = vIn.readLine(); vLine != null; vLine = vIn.readLine()) {
                    if (vLine.trim().length() > 0) {
                        mNames.add(vLine.trim());
                    }
                }
            }
            finally {
                vIn.close();
            }
        }
    }

    /**
     * @return the blobs from pLower (inclusive) up to pUpper (exclusive; null: to the end)
     */
    public synchronized BlobEnumeration getFastBlobEnumeration(String pLower, String pUpper) {
        return new BlobEnumeration(new ArrayList(pUpper == null ? mNames.tailSet(pLower) : mNames.subSet(pLower, pUpper)));
    }

    public synchronized long getUsedObjectCount() {
        return mNames.size();
    }

    /**
     * @return if the store has been read (always, once made)
     */
    public boolean isLocallyInitialized() {
        return true;
    }
}
