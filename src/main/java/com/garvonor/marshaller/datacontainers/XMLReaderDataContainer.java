/*
 * Reads a container from an XML DOM node: the node's name is the container name, its Type
 * attribute the type, its attributes the named values, its first child's text the unnamed value,
 * and its child nodes the nested containers. The byte constructor decodes the bytes with the
 * platform default charset, parses them and wraps the document's first child. Byte values are read
 * back from Base64. The integer-keyed accessors are stubs that return null, false or 0 and never
 * touch the node.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.DataContainerIterator;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.utils.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Base64;

public class XMLReaderDataContainer implements ReadableDataContainer {
    protected Node node;
    protected NamedNodeMap attribs;

    public XMLReaderDataContainer(Node nde) {
        node = nde;
        // Merges adjacent text nodes so that getFirstChild returns the whole text value.
        nde.normalize();
        attribs = node.getAttributes();
    }

    public XMLReaderDataContainer(ByteArray data) throws
        MarshallerException {
        // Only the document's first child is wrapped, so a comment or other node placed before the
        // root element would become the container instead.
        this(XMLUtils.createXmlDocument(new String(data.getByteArray(),
                                                   data.getOffset(), data.getLen()), false).getFirstChild());
    }

    public ReadableDataContainer getDataContainer(String name) {
        NodeList nl = node.getChildNodes();

        // The first child whose name matches wins; later children with the same name are reachable
        // only through getDataContainers.
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getNodeName().equals(name)) {
                return new XMLReaderDataContainer(nl.item(i));
            }
        }
        return null;
    }

    public DataContainerIterator iterator() {
        return null;
    }

    public String getType() {
        // A missing Type attribute makes getNamedItem return null, so this throws
        // NullPointerException.
        return attribs.getNamedItem("Type").getNodeValue();
    }

    public List getDataContainers() {
        List lst = new ArrayList();
        NodeList nl = node.getChildNodes();

        // Every child node is wrapped, including text nodes such as whitespace or the unnamed
        // value, not only elements.
        for (int i = 0; i < nl.getLength(); i++) {
            lst.add(new XMLReaderDataContainer(nl.item(i)));
        }
        return lst;
    }

    public byte[] getBytes(String namedEntry) {
        String val = null;

        // An empty name reads the element's first child text, which the writer puts before any
        // child element; any other name reads the attribute of that name. A missing attribute
        // causes a NullPointerException. The string getters and getLong(String) follow the same
        // rule.
        if (namedEntry.length() > 0) {
            val = attribs.getNamedItem(namedEntry).getNodeValue();
        } else {
            val = node.getFirstChild().getNodeValue();
        }
        try {
            // Text that is not valid Base64 prints a stack trace and yields null instead of
            // throwing.
            return Base64.getDecoder().decode(val);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getString(String namedEntry) {
        if (namedEntry.length() > 0) {
            return attribs.getNamedItem(namedEntry).getNodeValue();
        }
        Node n = node.getFirstChild();

        // For the unnamed value an element with no children reads as an empty string, while
        // getBytes and the long getters throw NullPointerException in that case.
        if (n == null) {
            return "";
        }
        return node.getFirstChild().getNodeValue();
    }

    public long getLong(String namedEntry, long defaultValue) {
        if (namedEntry.length() > 0) {
            Node a = attribs.getNamedItem(namedEntry);
            if (a == null) {
                return defaultValue;
            }
            return Long.valueOf(a.getNodeValue()).
                longValue();
        }
        // The default value is used only for an absent attribute; text that is not a number throws NumberFormatException.
        return Long.valueOf(node.getFirstChild().getNodeValue()).longValue();
    }

    public String getName() {
        return node.getNodeName();
    }

    public int getInt(String key, int defaultValue) {
        // Reads only attributes; the default value is returned for an absent attribute.
        Node a = attribs.getNamedItem(key);
        if (a == null) {
            return defaultValue;
        }
        return Integer.valueOf(a.getNodeValue()).
            intValue();
    }

    //unsupported operations

    public String getString(int key) {
        return null;
    }

    public int getInt(int key, int defaultValue) {
        // The stub returns 0 regardless of the default passed in.
        return 0;
    }

    public boolean getBoolean(int key, boolean defaultValue) {
        return false;
    }

    public long getLong(int key, long defaultValue) {
        return 0;
    }

    public String[] getStringArray(int key) {
        return null;
    }

    public boolean hasField(int key) {
        return false;
    }

    public Integer getInt(int key) {
        return null;
    }

    public Boolean getBoolean(int key) {
        return null;
    }

    public Long getLong(int key) {
        return null;
    }

    public Long getLong(String key) {
        if (key.length() > 0) {
            // Despite the boxed return type, nothing here returns null; text that is not a number
            // throws NumberFormatException.
            return new  Long(attribs.getNamedItem(key).getNodeValue());
        }
        return new  Long(node.getFirstChild().getNodeValue());

    }

    public long[] getLongArray(int key) {
        return null;
    }

    public byte[] getByteArray(int key) {
        return null;
    }

    public Boolean getBoolean(String key) {
    	// Boolean.valueOf yields true only for "true" in any letter case, so "1" or "yes" read as
    	// false; an empty key reads the element's text.
    	return Boolean.valueOf(this.getString(key));
    }

    public SmartPacket[] getPacketArray(int key) {
        return null;
    }
}
