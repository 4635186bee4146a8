/*
 * Parses an XML table description with the JDK DOM parser and hands the resulting grid to a
 * JCTablePopulator. Validation is on, and a resolver built from the DTD name and the populator's
 * class is installed. readAndParse builds the document and turns each parser failure into an
 * IOException. readTableData makes a first pass to count rows and columns and to see whether any
 * row has a label, then a second pass to collect column labels, row labels and cell values. Text
 * that parses as a number becomes a Double; other text stays a String.
 */
package com.klg.jclass.util.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Trivial XML Parser for a known XML DTD
 */
public class JCTableXMLParser implements Serializable {
    // XML Parsing Constants
    public static final String XML_DS 			= "JCTableData";
    public static final String XML_DS_COLUMNLABEL 	= "ColumnLabel";
    public static final String  XML_DS_ROWLABEL 	= "RowLabel";
    public static final String  XML_DS_ROW 		= "Row";
    public static final String XML_DS_ROW_CELL		= "Cell";

    /**
     * When true, every label and cell value is printed to standard output as it is read.
     */
    protected boolean isDebug = false;

    // This chunk of code implements reading the data from the xml stream using
    // the standard javax / org.w3c parsers.

    /**
     * jclass.table implmentation specific parser for input stream...
     */
    public void readAndParse(Reader xml_reader, JCTablePopulator populator) throws IOException {
	InputSource is = new org.xml.sax.InputSource(xml_reader);
	Document document = null;

	// Barf some exceptions out using the traditional POJO stack trace
        try {
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(true);
	    // external general entities are never needed for table data
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    DocumentBuilder builder = factory.newDocumentBuilder();
            // Gives the input a base system id, so relative references in the document, such as
            // its DTD, have something to resolve against.
            is.setSystemId("file:/template.xml");
	    builder.setErrorHandler(new JCXMLErrorPrinter());
	    builder.setEntityResolver(new JCXMLDTDResolver(XML_DS + ".dtd", 
                                                populator.getClass()));
	    document = builder.parse(is);
	} catch (ParserConfigurationException pce) {
            pce.printStackTrace(System.err);
            // The original exception is printed, then replaced by an IOException with only a
            // generic message, so callers handle a single exception type.
            throw new IOException("XML Parser Configuration Error"  );
	} catch (SAXParseException parseExc) {
	    // definitely want to see these...
	    parseExc.printStackTrace(System.err);
	    throw new IOException("XML Parsing Error"  );
        } catch (SAXException saxExc) {
            // definitely want to see these...
	    saxExc.printStackTrace(System.err);
            throw new IOException("XML Error"  );
	} catch (IOException ioExc) {
            ioExc.printStackTrace(System.err);
	    throw ioExc;
	} 
        if( document == null) {
            return;
        }        
        
	// Once it is loaded, populate the table with the contents
        readTableData(document, populator);
    }

    private void readTableData(Document document, JCTablePopulator populator) throws IOException {
        Node dsElm = document.getElementsByTagName(JCTableXMLParser.XML_DS).item(0);
        // Merges adjacent text nodes, so each getFirstChild text read below sees the element's
        // whole text, not a fragment.
        dsElm.normalize();
        int rows = 0;
        int cols = 0;
        boolean has_collabels = false;
        boolean has_rowlabels = false;

	NodeList collabels = ((Element) dsElm).getElementsByTagName(XML_DS_COLUMNLABEL);
	int numCLabels = collabels.getLength();
	if(numCLabels > 0) {
	    has_collabels = true;
	}
	// The column count is the larger of the label count and the widest row; for example, 3 column
	// labels and rows of 2 and 4 cells give cols = 4.
	cols = Math.max(cols, numCLabels);

	// iterate over Rows and Cells to gather geometry
	NodeList rowNodes = ((Element) dsElm).getElementsByTagName(XML_DS_ROW);
	for (int i = 0 ; i < rowNodes.getLength(); i++){
	    Node node = rowNodes.item(i);
	    rows++;
	    cols = Math.max(cols, ((Element) node).getElementsByTagName(XML_DS_ROW_CELL).getLength());
	    // see if this row has headers
	    NodeList rlabels = ((Element) node).getElementsByTagName(XML_DS_ROWLABEL);
	    // One labelled row is enough to switch on row labels for the whole table.
	    if ( (! has_rowlabels) && (rlabels.getLength() > 0) ) {
		has_rowlabels = true;
	    }
	}
	
	Object value = null;
	Vector rows_vec = new Vector();
	Vector rowlabels_vec = new Vector();
	Vector collabels_vec = new Vector();

	Vector row_vec = null;
	Object rlabel = null;

	// Here is the initial pass over the column labels
	if (has_collabels) {
	    for (int h = 0; h < numCLabels; h++) {
		Node node = collabels.item(h);
		if (node != null) {
		    Node firstChild = node.getFirstChild();
		    if ((firstChild != null) && 
			(firstChild instanceof Text)) {
			value = cvtToTableValue(((Text)firstChild).getNodeValue());
		    } else {
			// A label element with no text child yields an empty string, while an empty cell
			// yields null.
			value = "";
		    }
		} else {
		    value = null;
		}

		collabels_vec.addElement(value);
		if ( isDebug ) {
		    System.out.println("Column Label " + h + " is " + collabels_vec.elementAt(h));
		}
	    }
	}

	for (int r = 0; r < rowNodes.getLength(); r++){
	    Node node = rowNodes.item(r);
	    if (node == null) {
		break;
	    }
	    if (has_rowlabels) {
		rlabel = null; // re-init each row
		Node rlabelNode = ((Element) node).getElementsByTagName(XML_DS_ROWLABEL).item(0);
		if (rlabelNode != null) {
		    Node firstChild = rlabelNode.getFirstChild();
		    if ((firstChild != null) && 
			(firstChild instanceof Text)) {
			rlabel = cvtToTableValue(((Text)firstChild).getNodeValue());
		    } 
		} else {
		    rlabel = null;
		}

		// Once row labels are on, every row adds exactly one entry, null if it has no label, so
		// index r here matches row r.
		rowlabels_vec.addElement(rlabel);
		if ( isDebug ) {
		    System.out.println("Row Label " + r + " is "+
			       rowlabels_vec.elementAt(r));
		}
	    }
	    row_vec = new Vector();
	    Node cellNode = null;
	    NodeList cellNodes = ((Element) node).getElementsByTagName(XML_DS_ROW_CELL);
	    for (int t = 0 ; t < cellNodes.getLength(); t++){
		cellNode = cellNodes.item(t);
		value = null; // re-init each pass
		if (cellNode != null) {
		    Node firstChild = cellNode.getFirstChild();
		    if ((firstChild != null) &&
			(firstChild instanceof Text)) {
			value = cvtToTableValue(((Text)firstChild).getNodeValue());
		    }
		} 
		// Rows are not padded to cols, so row vectors can differ in length and the populator must
		// cope with short rows.
		row_vec.addElement(value);
		if ( isDebug ) {
		    System.out.println("Value at row " + r + " col " + t + " is "+value);
		}
	    }
	    rows_vec.addElement(row_vec);
	}
	// rows equals the number of row vectors, because the loop above adds one per Row element.
	populator.setTableData(rows_vec, rowlabels_vec, collabels_vec, rows, cols);
    }

    private Object cvtToTableValue(String val) {
	Object obj = null;
	// try converting the string to its most likely type
	try {
	    // Uses Java's double parsing, so "3.5" becomes Double 3.5, while "abc" raises
	    // NumberFormatException and is kept as the String "abc".
	    Double d = new Double(val);
	    obj = d;
	} catch (NumberFormatException e) {
	    obj = val;
	}
	return obj;
    }

}
