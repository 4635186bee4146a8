package com.klg.jclass.util.xml;

import java.io.InputStream;
import java.io.Serializable;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Supplies a DTD that a document refers to from the class path: a reference whose system id
 * ends with the DTD's name is read from the resource of that name next to the given class (e.g.
 * "JCChartData.dtd" next to the data interpreter), or else next to this class (where
 * "JCTableData.dtd" is, for any table populator). Other references are resolved as usual.
 */
public class JCXMLDTDResolver implements EntityResolver, Serializable {

    protected String dtdName;
    protected Class resourceClass;

    public JCXMLDTDResolver(String dtdName, Class resourceClass) {
        this.dtdName = dtdName;
        this.resourceClass = resourceClass;
    }

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        // Null tells the parser to open the reference itself. Matching by suffix accepts both a
        // bare name and a full URL that ends in it.
        if (systemId == null || !systemId.endsWith(dtdName))
            return null;
        // A name without a leading slash is looked up in the class's own package.
        InputStream in = resourceClass.getResourceAsStream(dtdName);
        if (in == null)
            in = JCXMLDTDResolver.class.getResourceAsStream(dtdName);
        // Throwing here stops the parser from fetching the system id instead.
        if (in == null)
            throw new SAXException("DTD " + dtdName + " not found next to " + resourceClass.getName());
        InputSource source = new InputSource(in);
        source.setPublicId(publicId);
        // Keeping the original system id lets references inside the DTD resolve relative to it,
        // and lets errors name it.
        source.setSystemId(systemId);
        return source;
    }
}
