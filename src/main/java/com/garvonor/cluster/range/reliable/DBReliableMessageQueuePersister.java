/*
 * Persists reliable messages as one file per message ID in a database directory, each file a
 * SmartPacket that carries the marshalled message. store writes to a temporary file and renames it
 * over the record, so a finished record is never half written. load reads every record back,
 * skipping temporary files and logging unreadable records instead of failing. toFileName and toKey
 * convert between an ID and its hex file name. After close, store, remove and load throw.
 */
package com.garvonor.cluster.range.reliable;

import com.emc.centera.logging.Logger;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.cluster.range.advancedimpl.RangeDefinitionMarshaller;
import com.garvonor.marshaller.Marshaller;
import com.garvonor.marshaller.MarshallerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores reliable messages in a key/record database: the directory dbName in the database
 * directory, one record file per key. The file name is the key in hex; the record is a
 * SmartPacket holding the marshalled message in field 1.
 */
public class DBReliableMessageQueuePersister implements ReliableMessageQueuePersister {

    /** field of the record holding the marshalled message */
    public static final int RECORD_MESSAGE = 1;

    /**
     * The dbName directory under the given directory; made by the constructor.
     */
    private final File database;

    private final Logger logger;

    /**
     * Marshals messages into record bytes and back; the same marshaller is used for store and
     * load.
     */
    private final Marshaller marshaller = new RangeDefinitionMarshaller();

    /**
     * Set by close; read only under this object's lock.
     */
    private boolean closed = false;

    public DBReliableMessageQueuePersister(String directory, String dbName, Logger logger) {
        this.database = new File(directory, dbName);
        this.logger = logger;
        database.mkdirs();
    }

    /**
     * @return the file name of a key: its UTF-8 bytes in hex
     */
    public static String toFileName(String key) {
        // Example: "a:b" is bytes 0x61 0x3a 0x62, giving "613a62"; every character in a name is
        // thus a hex digit.
        StringBuffer buffer = new StringBuffer();
        byte[] bytes;
        try {
            bytes = key.getBytes("UTF-8");
        }
        catch (IOException e) {
            bytes = key.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte into 0 to 255 before formatting.
            String hex = Integer.toHexString(bytes[i] & 0xff);
            // Pads one-digit values, e.g. 0x0a gives "0a", so each byte takes exactly two
            // characters, which toKey relies on.
            buffer.append(hex.length() == 1 ? "0" : "").append(hex);
        }
        return buffer.toString();
    }

    /**
     * @return the key of a record file name
     */
    public static String toKey(String fileName) {
        // Two hex characters per byte; an odd trailing character is ignored.
        byte[] bytes = new byte[fileName.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(fileName.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            return new String(bytes, "UTF-8");
        }
        catch (IOException e) {
            return new String(bytes);
        }
    }

    public synchronized void store(ReliableMessage reliableMessage) throws ReliableMessagingException {
        checkOpen();
        try {
            SmartPacket record = new SmartPacket();
            record.putByteArray(RECORD_MESSAGE, marshaller.marshal(reliableMessage));
            byte[] bytes = record.AsBytes();
            File file = new File(database, toFileName(reliableMessage.getId()));
            // Writing to a ".tmp" sibling and renaming keeps an interrupted write from damaging
            // the stored record; load skips such files.
            File tmp = new File(database, file.getName() + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(bytes);
            }
            finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Could not rename: <" + tmp + "> to: <" + file + ">");
            }
        }
        catch (MarshallerException e) {
            throw new ReliableMessagingException("Could not marshal reliable message: " + reliableMessage.getId(), e);
        }
        catch (PacketException e) {
            throw new ReliableMessagingException("Could not store reliable message: " + reliableMessage.getId(), e);
        }
        catch (IOException e) {
            throw new ReliableMessagingException("Could not store reliable message: " + reliableMessage.getId(), e);
        }
    }

    public synchronized void remove(String id) throws ReliableMessagingException {
        checkOpen();
        File file = new File(database, toFileName(id));
        // An ID with no file is not an error, so removing twice succeeds.
        if (file.exists() && !file.delete()) {
            throw new ReliableMessagingException("Could not remove reliable message: " + id);
        }
    }

    /**
     * Records that cannot be read are logged and left out.
     */
    public synchronized List load() throws ReliableMessagingException {
        checkOpen();
        List messages = new ArrayList();
        String[] names = database.list();
        // list returns null when the directory is missing or cannot be read; that is treated as no
        // messages.
        if (names == null) {
            return messages;
        }
        // Sorting by hex name orders records by their IDs' UTF-8 bytes, so IDs starting with the
        // priority load in priority order.
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            if (names[i].endsWith(".tmp")) {
                continue;
            }
            try {
                SmartPacket record = readRecord(new File(database, names[i]));
                ByteArray bytes = record.getConstByteArray(RECORD_MESSAGE);
                messages.add(marshaller.unmarshal(bytes));
            }
            catch (Exception e) {
                logger.Warning(e, "Could not read reliable message: " + toKey(names[i]));
            }
        }
        return messages;
    }

    /**
     * @return the record packet stored in the file
     */
    public static SmartPacket readRecord(File file) throws IOException, PacketException {
        // The buffer is sized to the file length, so the whole file is read in one record.
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // End of stream before the expected length stops the loop instead of spinning.
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        finally {
            in.close();
        }
        SmartPacket record = new SmartPacket();
        record.FromBytes(bytes, bytes.length);
        return record;
    }

    private void checkOpen() throws ReliableMessagingException {
        if (closed) {
            throw new ReliableMessagingException("Reliable message database is closed: " + database);
        }
    }

    public synchronized void close() {
        // Only sets the flag; later store, remove and load calls fail in checkOpen.
        closed = true;
    }

    public String toString() {
        return database.getPath();
    }
}
