/*
 * Parses an XML string into a DOM document and returns it as its root Node. The text is encoded as
 * UTF-8, passed through FilterInputStream to remove carriage returns, tabs and line feeds, and
 * then given to a DocumentBuilder set up here. The parser's checked exceptions are rethrown as
 * MarshallerException.
 */
package com.garvonor.marshaller.utils;

import com.garvonor.marshaller.MarshallerException;

import java.io.IOException;
import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtils
{

    public XMLUtils()
    {
    }

    public static Node createXmlDocument(String xml, boolean shouldValidate)
        throws MarshallerException
    {
        Node rootNode = null;
        try {
            // The filter removes these characters everywhere, including inside text and attribute
            // values: <a>x\ny</a> parses with the text "xy". Spaces are kept.
            InputSource is = new InputSource(new FilterInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8")), "\r\t\n"));
            // The declared encoding matches the getBytes call above, so the parser decodes the
            // bytes with the charset that produced them.
            is.setEncoding("UTF-8");
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities are switched off before the builder is
            // created. setFeature can itself throw ParserConfigurationException, which is wrapped
            // below.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setIgnoringElementContentWhitespace(false);
            // Validation is on only when the caller asks for it.
            docBuilderFactory.setValidating(shouldValidate);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            rootNode = docBuilder.parse(is);
        }
        catch(ParserConfigurationException e) {
            throw new MarshallerException(e);
        }
        catch(SAXException e) {
            throw new MarshallerException(e);
        }
        catch(IOException e) {
            throw new MarshallerException(e);
        }
        return rootNode;
    }
}
