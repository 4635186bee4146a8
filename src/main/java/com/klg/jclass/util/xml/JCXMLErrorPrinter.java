package com.klg.jclass.util.xml;

import java.io.Serializable;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reports the problems a parser finds on System.err, with their line and column. Warnings are
 * only reported; errors (a document that does not follow its DTD) and fatal errors (one that is
 * not well-formed) are reported and stop the parse, so such a document is not used.
 */
public class JCXMLErrorPrinter implements ErrorHandler, Serializable {

    protected void print(String kind, SAXParseException e) {
        // The line and column are -1 when the parser does not know them.
        System.err.println("XML " + kind + " at line " + e.getLineNumber() + ", column "
                           + e.getColumnNumber() + ": " + e.getMessage());
    }

    /**
     * Returning normally lets the parse continue.
     */
    public void warning(SAXParseException e) throws SAXException {
        print("warning", e);
    }

    public void error(SAXParseException e) throws SAXException {
        print("error", e);
        // Rethrowing ends the parse, and the exception reaches the caller of parse.
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXException {
        print("fatal error", e);
        throw e;
    }
}
