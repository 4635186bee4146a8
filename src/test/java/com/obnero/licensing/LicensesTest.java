/*
 * Writes a license file with two entries, loads it through Licenses, removes one entry, stores and
 * rereads the file, and checks that a license without a valid signature is refused when it is
 * added. A second test feeds a single license with a malformed signature straight to
 * LicenseProperties.loadFromStream and expects an InvalidLicenseException whose message names the
 * signature.
 */
package com.obnero.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A license file read, changed and stored through Licenses; licenses whose signature fails are refused. */
public class LicensesTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so a stored
     * file never carries over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void licenseFileRoundTripsAndUnsignedLicensesAreRefused() throws Exception {
        File file = folder.newFile("test.licenses");
        FileWriter out = new FileWriter(file);
        // Each entry sits between license tags as key=value lines. The colon in the hosts value is
        // escaped as in a properties file, and the first entry has no signature at all.
        out.write("<licenses>\n<license>\nserial_number=A1\nproduct=jclass.chart\nhosts=box\\:4\n</license>\n"
            + "<license>\nserial_number=B2\nproduct=jclass.table\nobnero.license.signature=AAAA\n</license>\n</licenses>\n");
        out.close();

        Licenses licenses = new Licenses(file);
        assertEquals(2, licenses.size());
        LicenseProperties first = (LicenseProperties) licenses.first();
        // The escape is undone on reading, which gives box:4.
        assertEquals("box:4", first.getProperty("hosts"));
        // Reading the file does not refuse the unsigned entry; validity is reported separately by
        // isValid.
        assertFalse(first.isValid());

        assertTrue(licenses.removeLicenseProperties(first));
        // Writes the remaining entries back to the same file the set was read from.
        licenses.store();
        Licenses reread = new Licenses(file);
        assertEquals(1, reread.size());
        // Only the second entry survives the rewrite.
        assertEquals("B2", ((LicenseProperties) reread.first()).getSerialNumber());

        try {
            // Adding checks the signature, unlike reading the file, so the unsigned entry is
            // refused here.
            reread.addLicenseProperties(first);
            fail("unsigned license added");
        } catch (InvalidLicenseException expected) {
        }
    }

    @Test
    public void badSignatureIsRefusedWhenLoading() throws Exception {
        String text = "serial_number=C3\nproduct=jclass.chart\nobnero.license.signature=MC0CFQCnotavalidsignature\n";
        try {
            // Loading a single entry from a stream checks its signature at once.
            new LicenseProperties().loadFromStream(new ByteArrayInputStream(text.getBytes("UTF-8")));
            fail("badly signed license loaded");
        } catch (InvalidLicenseException expected) {
            // The message must name the signature failure, not just report that the load went
            // wrong.
            assertTrue(expected.getMessage().contains("Invalid Digital Signature"));
        }
    }
}
