/*
 * Builds a fixed map holding a list, a date, a string array, a bean and a byte array. It marshals
 * that map through XMLMarshaller with its default factory, with the smart-packet factory and with
 * the n-packet factory, reads it back, and compares each entry and the entry count. Further tests
 * check several XML cases: beautified output containing a newline is read by the plain reader,
 * markup characters in text survive both writers, and a container's text value is readable beside
 * a child container. Others check that an int array and a Java-serialized Bean round-trip, and
 * that each container family refuses bytes that are not a container by throwing
 * MarshallerException.
 */
package com.garvonor.marshaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.datacontainers.AdvancedSmartPacketDataContainerFactory;
import com.garvonor.marshaller.datacontainers.BeautifiedXMLDataContainerFactory;
import com.garvonor.marshaller.datacontainers.NPacketDataContainerFactory;
import com.garvonor.marshaller.datacontainers.XMLDataContainerFactory;
import com.garvonor.marshaller.datacontainers.XMLReaderDataContainer;
import com.garvonor.marshaller.datacontainers.XMLWriterDataContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** An object graph marshalled through each container family and read back equal. */
public class MarshallerRoundTripTest {

    /**
     * A bean-style value with a no-arg constructor and accessors. Equality compares name and size,
     * so an unmarshalled copy equals the original. hashCode uses size alone, which stays
     * consistent with equals because equal beans share a size.
     */
    public static class Bean implements Serializable {
        private String name;
        private int size;
        public Bean() {}
        public Bean(String name, int size) { this.name = name; this.size = size; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getSize() { return size; }
        public void setSize(int size) { this.size = size; }
        public boolean equals(Object o) {
            return o instanceof Bean && ((Bean) o).name.equals(name) && ((Bean) o).size == size;
        }
        public int hashCode() { return size; }
    }

    /**
     * Returns a new map on each call with five entries. Tests can therefore compare an original
     * against a copy, and can call it again for expected values, as the beautified test does.
     */
    private static Map graph() {
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("one");
        list.add(Long.valueOf(2));
        map.put("list", list);
        map.put("date", new Date(1234567890000L));
        map.put("array", new String[] {"a", "b"});
        map.put("bean", new Bean("node", 3));
        map.put("bytes", new byte[] {1, 2, 3});
        return map;
    }

    /**
     * The checks go entry by entry because arrays use identity equality and need
     * assertArrayEquals. The size check then catches any extra key that the per-key checks would
     * miss.
     */
    private static void assertRoundTrip(Marshaller marshaller) throws Exception {
        Map original = graph();
        ByteArray bytes = marshaller.marshal(original);
        Map copy = (Map) marshaller.unmarshal(bytes);
        assertEquals(original.get("list"), copy.get("list"));
        assertEquals(original.get("date"), copy.get("date"));
        // The String[] is compared element by element through its Object[] view.
        assertArrayEquals((Object[]) original.get("array"), (Object[]) copy.get("array"));
        assertEquals(original.get("bean"), copy.get("bean"));
        assertArrayEquals((byte[]) original.get("bytes"), (byte[]) copy.get("bytes"));
        assertEquals(original.size(), copy.size());
    }

    @Test
    public void xml() throws Exception {
        assertRoundTrip(new XMLMarshaller());
    }

    @Test
    public void beautifiedXmlReadsBackAsXml() throws Exception {
        // Only the writer uses the beautified factory. The default XMLMarshaller reads the result
        // back, so formatted output must still parse with the plain reader.
        ByteArray bytes = new XMLMarshaller(new BeautifiedXMLDataContainerFactory()).marshal(graph());
        // A newline in the bytes shows that the beautified writer actually formatted the output.
        assertTrue(bytes.toString().indexOf('\n') >= 0);
        Map copy = (Map) new XMLMarshaller().unmarshal(bytes);
        assertEquals(graph().get("list"), copy.get("list"));
    }

    @Test
    public void markupCharactersInTextSurviveXml() throws Exception {
        Map map = new HashMap();
        // The less-than sign, ampersand and double quotes must be escaped on write and restored on
        // read, for both the default and the beautified writers.
        map.put("text", "a < b & \"c\"");
        assertEquals(map, new XMLMarshaller().unmarshal(new XMLMarshaller().marshal(map)));
        ByteArray beautified = new XMLMarshaller(new BeautifiedXMLDataContainerFactory()).marshal(map);
        assertEquals(map, new XMLMarshaller().unmarshal(beautified));
    }

    @Test
    public void textValueBesideChildContainersReadsBack() throws Exception {
        XMLWriterDataContainer child = new XMLWriterDataContainer();
        child.setName("child");
        XMLWriterDataContainer parent = new XMLWriterDataContainer();
        parent.setName("parent");
        // The empty key holds the container's own text value. It is put before the child
        // container, and the reader must still find it with getString("").
        parent.put("", "text");
        parent.put(child);
        assertEquals("text", new XMLReaderDataContainer(parent.asBytes()).getString(""));
    }

    @Test
    public void primitiveArrayRoundTrips() throws Exception {
        Marshaller marshaller = new XMLMarshaller();
        assertArrayEquals(new int[] {1, 2, 3}, (int[]) marshaller.unmarshal(marshaller.marshal(new int[] {1, 2, 3})));
    }

    @Test
    public void binary() throws Exception {
        // Separate SerializingMarshaller instances write and read, so nothing can carry over
        // between marshal and unmarshal.
        Object copy = new SerializingMarshaller().unmarshal(new SerializingMarshaller().marshal(new Bean("x", 1)));
        assertEquals(new Bean("x", 1), copy);
    }

    @Test
    public void smartPacket() throws Exception {
        assertRoundTrip(new XMLMarshaller(new AdvancedSmartPacketDataContainerFactory()));
    }

    @Test
    public void npacket() throws Exception {
        assertRoundTrip(new XMLMarshaller(new NPacketDataContainerFactory()));
    }

    @Test
    public void corruptContainerIsRefused() throws Exception {
        byte[] garbage = "not a container".getBytes();
        Marshaller[] marshallers = {new XMLMarshaller(), new XMLMarshaller(new AdvancedSmartPacketDataContainerFactory()),
            new XMLMarshaller(new NPacketDataContainerFactory())};
        // Each marshaller must throw MarshallerException. If fail is reached, the garbage was
        // accepted, and the index in its message names the marshaller. Any other exception type
        // also fails the test.
        for (int i = 0; i < marshallers.length; i++) {
            try {
                marshallers[i].unmarshal(new ByteArray(garbage));
                fail("accepted garbage: " + i);
            } catch (MarshallerException expected) {
            }
        }
    }
}
