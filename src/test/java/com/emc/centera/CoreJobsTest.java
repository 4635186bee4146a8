/*
 * Exercises the core utility packages one job per test: XML reading, base64, message lookup,
 * remote packets, npacket streams and payload encryption. Each test builds its input in memory or
 * in a temp file, runs it through a writer or encoder, and reads it back through the matching
 * reader or decoder to check the values survive. The tests share no state, so they can run in any
 * order. Failure cases expect one specific exception; a fail call marks the path that must not be
 * reached.
 */
package com.emc.centera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.emc.centera.logging.MessageMapUtils;
import com.emc.centera.npacket.PacketEntry;
import com.emc.centera.npacket.PacketFactory;
import com.emc.centera.npacket.PacketInputStream;
import com.emc.centera.npacket.PacketOutputStream;
import com.emc.centera.npacket.PacketReader;
import com.emc.centera.npacket.PacketWriter;
import com.emc.centera.remote.CommandPacket;
import com.emc.centera.remote.LogPacket;
import com.emc.centera.security.util.EncryptionException;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadException;
import com.emc.centera.security.util.PayloadUtils;
import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The core packages' jobs: XML reading, base64, message maps, remote packets, npacket streams, payload encryption. */
public class CoreJobsTest {

    @Test
    public void xmlReaderCountsTagsAndReportsMissingFile() throws Exception {
        // The document has one cluster element holding two node elements, the second with an s
        // child, which makes four elements in all.
        File file = File.createTempFile("core", ".xml");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write("<?xml version=\"1.0\"?><cluster><node id=\"1\"/><node id=\"2\"><s>on</s></node></cluster>");
        // The writer is closed before the reader opens the file, so the content is flushed to
        // disk.
        out.close();
        XmlReader reader = new XmlReader(null, file.getPath());
        int count = 0;
        // Start returns the first tag and Fetch each following one, with null ending the loop. The
        // expected count of 4 means one tag per element in this document.
        for (XmlTag tag = reader.Start(); tag != null; tag = reader.Fetch()) {
            count++;
        }
        reader.Close();
        assertEquals(4, count);
        try {
            // The path is the temp file's name plus a suffix that was never created, so Start has
            // to throw XmlException.
            new XmlReader(null, new File(file.getPath() + ".missing").getPath()).Start();
            fail("missing file read");
        } catch (XmlException expected) {
        }
    }

    @Test
    public void xmlTagResolvesMacros() throws Exception {
        // The separator is read from the running platform so the test holds anywhere: "A:$(FS)B"
        // must become "A:/B" where the separator is "/".
        String fs = System.getProperty("file.separator");
        assertEquals("A:" + fs + "B", XmlTag.New(null, "test").ResolveMacros("A:$(FS)B"));
    }

    @Test
    public void base64RoundTripsWithLineBreaks() throws Exception {
        // The bytes run from 0 to 199, so zero and the values that cast to negative bytes (128 to
        // 199 become -128 to -57) are all included.
        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        String encoded = FormatUtils.EncodeBase64(data);
        assertTrue(encoded.indexOf('\n') < encoded.length() - 1);
        // Decoding must return the exact array, so DecodeBase64 has to pass over any line breaks
        // the encoder put in.
        assertArrayEquals(data, FormatUtils.DecodeBase64(encoded));
    }

    @Test
    public void messageLookedUpThroughMessageMap() {
        // The arguments fill the message's placeholders in the order given, which is why the
        // expected text has n1 first and noon second.
        String text = MessageMapUtils.getMessageMap("com.emc.centera.TestMessages")
            .getMessage("NODE_DOWN", new Object[] {"n1", "noon"});
        assertEquals("Node n1 is down since noon", text);
    }

    @Test
    public void remotePacketFieldsRoundTrip() throws Exception {
        // The outer packet gets event type 4 and carries three log packets as sub-packets at
        // consecutive indexes starting at SUBPACKET_START_INDEX.
        LogPacket list = new LogPacket(11);
        list.putEventType(4);
        for (int i = 0; i < 3; i++) {
            LogPacket log = new LogPacket(11);
            log.putType(i);
            log.putMessage("message " + i);
            log.putThread("t" + i);
            list.putPacketValue(LogPacket.SUBPACKET_START_INDEX + i, log);
        }
        // The packet is rebuilt from the serialized bytes and their size, so the assertions below
        // check what survives serialization.
        LogPacket received = new LogPacket();
        received.FromInternalBytes(list.AsInternalBytes(), list.getSizeAsBytes());
        assertEquals(4, received.getEventType());
        int n = 0;
        // Each fetch returns the next sub-packet, or null after the last one. n therefore takes
        // the values 0, 1 and 2, checked against the type and message each sub-packet was given,
        // and must end at 3.
        for (LogPacket sub = received.FetchFirstSubPacket(new LogPacket()); sub != null;
                sub = received.FetchNextSubPacket(sub)) {
            assertEquals(n, sub.getType());
            assertEquals("message " + n, sub.getMessage());
            n++;
        }
        assertEquals(3, n);
        // A packet with no sub-packets returns null from the first fetch.
        assertNull(new LogPacket().FetchFirstSubPacket(new LogPacket()));

        CommandPacket command = new CommandPacket(4);
        command.putResultXml("<result/>");
        CommandPacket copy = new CommandPacket();
        command.CopyTo(copy);
        assertEquals("<result/>", copy.getResultXml());
        // The copy must report event type 2, not the 4 passed to the constructor, so the
        // constructor argument is not the event type.
        assertEquals(2, copy.getEventType());
    }

    @Test
    public void npacketStreamRoundTripsNestedPackets() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // This writes one top-level packet: an int at tag 1 and, at tag 2, a nested packet holding
        // a string at tag 3. The nested writer is closed before the stream.
        PacketOutputStream out = PacketFactory.getInstance().getPacketOutputStream(bytes);
        PacketWriter writer = out.writePacket();
        writer.putInt(1, 42);
        PacketWriter nested = writer.putPacket(2);
        nested.putString(3, "inner");
        nested.close();
        out.close();

        // Entries come back in write order and are cast to the entry type that was written. A
        // nested entry is read through its own reader.
        PacketInputStream in = PacketFactory.getInstance().getPacketInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        PacketReader reader = in.readPacket();
        PacketEntry first = reader.next();
        assertEquals(42, ((PacketEntry.IntegerPacketEntry) first).getInt());
        PacketReader inner = ((PacketEntry.PacketPacketEntry) reader.next()).getPacketAsReader();
        assertEquals("inner", ((PacketEntry.StringPacketEntry) inner.next()).getString());
        // Only one packet was written, so a second readPacket has no data left and must throw
        // EOFException.
        try {
            in.readPacket();
            fail("read past the end of the stream");
        } catch (EOFException expected) {
        }

        // This builds the same kind of nesting, two levels deep, without a packet stream. The
        // writers are closed innermost first, and the reader is given the exact byte count of the
        // output.
        ByteArrayOutputStream direct = new ByteArrayOutputStream();
        PacketWriter plain = PacketFactory.getInstance().getPacketWriter(direct);
        PacketWriter level1 = plain.putPacket(1);
        PacketWriter level2 = level1.putPacket(2);
        level2.putLong(3, 7L);
        level2.close();
        level1.close();
        plain.close();
        PacketReader readBack = PacketFactory.getInstance().getPacketReader(new ByteArrayInputStream(direct.toByteArray()), direct.size());
        PacketReader r1 = ((PacketEntry.PacketPacketEntry) readBack.next()).getPacketAsReader();
        PacketReader r2 = ((PacketEntry.PacketPacketEntry) r1.next()).getPacketAsReader();
        assertEquals(7L, ((PacketEntry.LongPacketEntry) r2.next()).getLong());
    }

    @Test
    public void encryptedPayloadRoundTripsAndRefusesTampering() throws Exception {
        // The key is passed as raw UTF-8 bytes. The payload wraps one byte array together with an
        // MD5 check, so changed bytes can be detected after decoding.
        byte[] key = "md5-of-password!".getBytes("UTF-8");
        byte[] payload = PayloadUtils.encodeWithMD5Check(Arrays.asList(new Object[] {"secret".getBytes("UTF-8")}));
        // encrypt returns the salt and the initial value, and decrypt needs both back along with
        // the same key.
        EncryptionResults results = EncryptionUtils.encrypt(payload, key);
        byte[] decrypted = EncryptionUtils.decrypt(results.getEncryptedMessage(), key, results.getSalt(), results.getInitialValue());
        List elements = PayloadUtils.decodeBytesWithMD5Check(decrypted);
        assertEquals("secret", new String((byte[]) elements.get(0), "UTF-8"));

        // Flipping the lowest bit of byte 5 of the plain payload must make the MD5 check fail.
        payload[5] ^= 1;
        try {
            PayloadUtils.decodeBytesWithMD5Check(payload);
            fail("tampered payload accepted");
        } catch (PayloadException expected) {
        }
        // With a different key, decrypt may throw outright or return bytes whose MD5 check fails;
        // either exception counts as the payload being refused.
        try {
            byte[] wrong = EncryptionUtils.decrypt(results.getEncryptedMessage(), "another password".getBytes("UTF-8"),
                results.getSalt(), results.getInitialValue());
            PayloadUtils.decodeBytesWithMD5Check(wrong);
            fail("wrong password accepted");
        } catch (EncryptionException expected) {
        } catch (PayloadException expected) {
        }
    }
}
