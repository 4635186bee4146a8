package com.klg.jclass.chart.data;

import com.klg.jclass.util.xml.JCXMLDTDResolver;
import com.klg.jclass.util.xml.JCXMLErrorPrinter;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

// Used to read data files using XML.
//
public class JCXMLDataInterpreter extends JCDataInterpreter
    implements Serializable {

      // Root Element
    public final static String XML_DS		      = "JCChartData";

      // Root Admin attributes
    public final static String XML_DS_ATT_NAME	      = "Name";
    public final static String XML_DS_ATT_HOLE	      = "Hole";

      // Series elements
    public final static String XML_DS_SERIES          = "Series";
    public final static String XML_DS_SERIESLABEL     = "SeriesLabel";
    public final static String XML_DS_POINT           = "Point";
    public final static String XML_DS_POINTLABEL      = "PointLabel";

      // Data elements
    public final static String XML_DS_XDATA	      = "XData";
    public final static String XML_DS_YDATA	      = "YData";


    // Constants to send back error messages.
    //
    final static String ERRMSG_FILE_FORMAT = "Error in data file format - ";

    public JCXMLDataInterpreter(BaseDataSource ds) throws java.io.IOException {
	super(ds);
    }

    public JCXMLDataInterpreter() {
	super();
    }

    /**
     * Wraps the reader for the DOM parser; all parsing and filling of baseDS happens in interpret.
     */
    protected void ctor(java.io.Reader r) throws java.io.IOException
    {
	interpret(new InputSource(r));
    }

    /**
     * Fills baseDS from one JCChartData document. Every parser failure is printed to System.err
     * and rethrown as an IOException, so callers only handle IOException.
     */
    synchronized private void interpret(InputSource is)
	throws java.io.IOException 
    {
	Document             xmldoc	= null ;

	try {
	// Use a DOM DocumentBuilderFactory to create a validating parser
	// and generate a Document (or DOM tree) for the data.
	
	    DocumentBuilderFactory	dbf;
	    DocumentBuilder	    db;
	    
	    dbf = DocumentBuilderFactory.newInstance();
	    // Validation needs the DTD. The resolver is given JCChartData.dtd and this class, and
	    // external general entities are switched off.
	    dbf.setValidating( true );
	    dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
	    db = dbf.newDocumentBuilder();
	    // Gives relative references in the document a base URI. The reader's content is what gets
	    // parsed.
	    is.setSystemId( "file:/template.xml" );
	    db.setErrorHandler( new JCXMLErrorPrinter() );
	    db.setEntityResolver( new JCXMLDTDResolver( "JCChartData.dtd",
	                      getClass()) );
	    xmldoc = db.parse( is ); 
	    
	} catch (ParserConfigurationException pce1) {
	    pce1.printStackTrace(System.err);
	    throw new java.io.IOException("XML Parser Configuration Error");
	    
	} catch (SAXParseException spe) {
	    spe.printStackTrace(System.err);
	    throw new java.io.IOException("XML Parsing Error");
	    
	} catch (SAXException se) {
	    se.printStackTrace(System.err);
	    throw new java.io.IOException("XML Error");
	    
	} catch (java.io.IOException ie) { 
	    ie.printStackTrace(System.err);
	    throw ie;
	}
	
	// Without a document, baseDS is left exactly as it was.
	if (xmldoc == null) {
	    return;
	}

	// Only the first JCChartData element is read; a document without one is a format error.
	Node    n  = xmldoc.getElementsByTagName( XML_DS ).item( 0 );  
	if (n == null) {
	    throw new java.io.IOException(ERRMSG_FILE_FORMAT + XML_DS);
	}
	
      // Merges adjacent text nodes, so getFirstChild on a data element returns its whole text.
      n.normalize();
    // Now interpret ..............
        
    // 1. Process Root attributes ..............                  
	NamedNodeMap nnm   = n.getAttributes();
	Node         natt  = nnm.getNamedItem( XML_DS_ATT_NAME );
	
	if ( natt != null ) 
	    baseDS.name 	   = new String(natt.getNodeValue());
	
	// Hole is read before any values because every missing or empty XData/YData below is filled
	// with holeValue.
	if ((natt = nnm.getNamedItem(XML_DS_ATT_HOLE)) != null)	
	    baseDS.holeValue     = getNextDouble(natt.getNodeValue());

	Node node0=null;

    // 2. Process Series elements ..............                  
	NodeList nl = ((Element) n).getElementsByTagName( XML_DS_SERIES );
	
	// A Series layout wins. Point elements are only read when no Series exists, and with neither,
	// the arrays are left untouched.
	if(nl.getLength() > 0) {
	    node0 = nl.item(0);
	    
	    interpretSeries(n,node0);  // interpret Series
	    return;
	} 
	
    // 3. Process Point elements ..............                  
	nl = ((Element) n).getElementsByTagName( XML_DS_POINT );
	
	if(nl.getLength() > 0) {
	    node0 = nl.item(0);
	    
	    interpretPoint(n, node0);  // interpret Point
	    return;
	} 
    }
    
/**
 * Interpret series data 
 */
    private void interpretSeries(Node n, Node node) 
	throws java.io.IOException 
    {
	int numSeries    = 0;
	int numPoints    = 0;
	int numMaxPoints  = 0;

	NodeList nl = ((Element) n).getElementsByTagName( XML_DS_SERIES );
	// getElementsByTagName matches all descendants in document order, not only direct children.
	numSeries = nl.getLength();

	int xs = 0;

      // iterate through all Series child nodes to check xs
	for(int j = 0; j < numSeries; j++) {
	    Node nc = nl.item(j);
	    
	    if ( ((Element) nc).getElementsByTagName( XML_DS_XDATA ).getLength() > 0) {
		xs++;
 	    }
          }

	// more than one series carries its own x values
	if (xs > 1) {
	  // With two or more series carrying XData, each series gets its own x and y rows, sized to
	  // its own larger XData/YData count.
	  baseDS.xvalues      = new double [numSeries][];
	  baseDS.yvalues      = new double [numSeries][];
	}

      // iterate through all Series child nodes 
	for(int j = 0; j < numSeries; j++) {
	    Node nc = nl.item(j);

	    int ix=0; // count XData nodes
	    int iy=0; // count YData nodes

	    ix = ((Element) nc).getElementsByTagName( XML_DS_XDATA ).getLength();	    
	    iy = ((Element) nc).getElementsByTagName( XML_DS_YDATA ).getLength();
	    
	    // Example: 2 XData and 5 YData give a row of 5 points; the missing x slots become
	    // holeValue.
	    numPoints = Math.max(ix, iy);

	    if (xs > 1) {
		baseDS.xvalues[j] = new double [numPoints];
		baseDS.yvalues[j] = new double [numPoints];
	    }

	    numMaxPoints = Math.max(numMaxPoints, numPoints);
	}

      // define arrays with one shared x series if no more than
      // one Series node has XData elements
	if(xs == 0 || xs == 1) {
	    // Shared layout: one x row and rectangular y rows of the longest series. For YData counts
	    // 4, 5 and 3, this gives xvalues[1][5] and yvalues[3][5].
	    baseDS.xvalues = new double [1][numMaxPoints];
	    baseDS.yvalues = new double [numSeries][numMaxPoints];
	}

      // we must set arrays of SerieLabel and PointLabel at least as 
      // empty arrays to let know that default values must be used.
	baseDS.seriesLabels = new String[numSeries];
	// A SeriesLabel holding text gives that text, an empty one gives "", and a missing one gives
	// null.
	baseDS.pointLabels  = new String[numMaxPoints];

	int xserie = 0;

      // iterate now using values set during the first pass
	for(int i = 0; i < numSeries; i++) {
	  
	    Node nc  = nl.item(i);
	    Node ncx = null;
	    Node ncy = null;
	    
	//set series labels separately
	    NodeList nvscl = ((Element) nc).getElementsByTagName(XML_DS_SERIESLABEL);
	    
	    if (nvscl.getLength() > 0) {
		ncy = nvscl.item(0); 
		ncy = ncy.getFirstChild();
		
		if (ncy != null && ncy instanceof Text) {
		    baseDS.seriesLabels[i] = ncy.getNodeValue();
		} else {
		    baseDS.seriesLabels[i] = "";
		}
	    } else  {
		baseDS.seriesLabels[i] = null;
	    }
	    
	    double[] xvalues = null;

	    // The shared row is refilled by each series until xserie becomes 1. It therefore ends up
	    // holding the XData of the one series that has any, or 1..n when none do.
	    if(xs == 0 || xs == 1) {
		if(xserie == 0 ) 
		 xvalues = baseDS.xvalues[xserie];
	    } else {
	        xvalues = baseDS.xvalues[i];
	    }
	    
	    for(int j = 0; xvalues != null && j < xvalues.length; j++) {

		if(xs > 0) {

		    Object somex = null;
		    NodeList nlx = ((Element) nc).getElementsByTagName(XML_DS_XDATA);
		    double hole   = baseDS.holeValue;
		    
		    if( nlx.getLength() > j) {
			somex = nlx.item(j);
			ncx = ((Node) somex).getFirstChild();
			
			if (ncx != null && ncx instanceof Text) {
			    hole =  getNextDouble(ncx.getNodeValue());
			}
			xserie = 1;
		    }

		    if(xs == 1) {
			xvalues[j] = hole;
		    } else {
			xvalues[j] = hole;
		    }

		} else {
	    // no XData: number the points 1..n as x values
		    if(i == 0) { 
			xvalues[j] = j + 1; 
		    }
		    xserie = 1;
		}
	    }

	    for(int j = 0; j < baseDS.yvalues[i].length; j++) {

		Object somey = null;
		// Missing YData, or YData without text, becomes holeValue.
		NodeList nly = ((Element) nc).getElementsByTagName(XML_DS_YDATA);
		double hole   = baseDS.holeValue;
		
		if( nly.getLength() > j) {
		    somey = nly.item(j);
		    ncy = ((Node) somey).getFirstChild();
		    
		    if (ncy != null && ncy instanceof Text) {
			hole =  getNextDouble(ncy.getNodeValue());
		    }
		}
		baseDS.yvalues[i][j] = hole;
	    }
	}
    
      // Area for working with PointLabel elements
	NodeList nlpl = ((Element) n).getElementsByTagName(XML_DS_POINTLABEL);
	
	for(int i = 0; i < baseDS.pointLabels.length; i++) {
	  
	    if(nlpl.getLength() > i) {
		Node npl = nlpl.item(i);
		npl = npl.getFirstChild();
		
		if (npl != null && npl instanceof Text) {
		    baseDS.pointLabels[i] =  npl.getNodeValue();
		} else {
		    baseDS.pointLabels[i] =  "";
		}
	    } else  {
		baseDS.pointLabels[i] =  null;
	    }
	}

    }

/**
 * Interpret point data 
 */
    private void interpretPoint(Node n, Node node) 
	throws java.io.IOException 
    {
    
	// Point layout is transposed: each Point is one x position, and its k-th YData is the value of
	// series k.
	int numSeries    = 0;
	int numPoints    = 0;
	int numMaxPoints  = 0;

	NodeList nl = ((Element) n).getElementsByTagName( XML_DS_POINT );
	numPoints = nl.getLength();

	boolean xvals = false;

      // iterate through all Point child nodes to check for x values
	for(int j = 0; j < numPoints; j++) {
	    Node nc = nl.item(j);
	    
	    if( ((Element) nc).getElementsByTagName( XML_DS_XDATA ).getLength() > 0) {
	    
		xvals = true;
 	    }

	    int iy = 0;
	    iy = ((Element) nc).getElementsByTagName( XML_DS_YDATA ).getLength();
	    // The series count is the largest YData count of any point. Points with fewer YData get
	    // holeValue for the rest.
	    numSeries = Math.max(numSeries, iy);
          }


	baseDS.xvalues      = new double [1][numPoints];
	baseDS.yvalues      = new double [numSeries][numPoints];

      // Define arrays of series labels and point labels
	baseDS.seriesLabels = new String[numSeries];
	baseDS.pointLabels  = new String[numPoints];

      // iterate now using values set during the first pass
	for(int i = 0; i < numPoints; i++) {
	  
	    Node nc  = nl.item(i);
	    Node ncx = null;
	    Node ncy = null;
	    
	// set point labels separately
	    NodeList nlpc = ((Element) nc).getElementsByTagName(XML_DS_POINTLABEL);
	    if( nlpc.getLength() > 0) {
		ncx = nlpc.item(0); 
		ncx = ncx.getFirstChild();
		
		if (ncx != null && ncx instanceof Text) {
		    baseDS.pointLabels[i] = ncx.getNodeValue();
		} else {
		    baseDS.pointLabels[i] = "";
		}
	    } else  {
		baseDS.pointLabels[i] = null;
	    }

	// Process x values
	    if(xvals == true) {
		double hole   = baseDS.holeValue;
		NodeList nlx = ((Element) nc).getElementsByTagName( XML_DS_XDATA );
		
		if( nlx.getLength() > 0) {
		    ncx = nlx.item(0).getFirstChild();
		    if (ncx != null && ncx instanceof Text) {
			hole =  getNextDouble(ncx.getNodeValue());
		    }
		}
		baseDS.xvalues[0][i] = hole;
	    } else {
		baseDS.xvalues[0][i] =  i + 1;
	    }
	    
	// Process y values
	    NodeList nly = ((Element) nc).getElementsByTagName( XML_DS_YDATA );

	    for(int j = 0; j < baseDS.yvalues.length; j++) {
		double hole   = baseDS.holeValue;

		if( nly.getLength() > j) {
		    ncy = nly.item(j).getFirstChild();
		    if (ncy != null && ncy instanceof Text) {
			hole =  getNextDouble(ncy.getNodeValue());
		    }
		}
		baseDS.yvalues[j][i] = hole;
	    }
        }

	// Series labels come from all SeriesLabel elements under the root, in document order.
	NodeList nlse = ((Element) n).getElementsByTagName(XML_DS_SERIESLABEL);
	
	for(int i = 0; i < baseDS.seriesLabels.length; i++) {

	    if(nlse.getLength() > i) {
		Node nse = nlse.item(i);
		nse = nse.getFirstChild();
		
		if (nse != null && nse instanceof Text) {
		    baseDS.seriesLabels[i] =  nse.getNodeValue();
		} else {
		    baseDS.seriesLabels[i] =  "";
		}
	    } else  {
		baseDS.seriesLabels[i] =  null;
	    }
	}

    }
    
// parse a value token; HOLE, MAX and MIN are keywords.
    private double getNextDouble(String ntoken) throws java.io.IOException {
	// null or "HOLE" in any case yields the current holeValue. "MAX" and "MIN" map to
	// Double.MAX_VALUE and Double.MIN_VALUE, the smallest positive double.
	double currNum = 0.0;

	if (ntoken != null && !ntoken.equalsIgnoreCase("HOLE")) {
	    // Has to be MAX or MIN keyword or some type of numerical format string.
	    if (ntoken.equalsIgnoreCase("MAX")) {
		return Double.MAX_VALUE;
	    } else if (ntoken.equalsIgnoreCase("MIN")) {
		return Double.MIN_VALUE;
	    }
	    try {
		// Double.valueOf ignores surrounding whitespace. Anything it rejects prints a message and
		// aborts the whole read.
		currNum = Double.valueOf(ntoken).doubleValue();
	    } catch (Exception num) {
		displayErrorMessage (2, ntoken);
		throw new java.io.IOException(ERRMSG_FILE_FORMAT);
	    }
	} else {
	    currNum = baseDS.holeValue;
	}
	return currNum;
    }

    private void displayErrorMessage(int type, String ntoken) {
	String err_str = "";

	switch (type) {

	  case 1:
	    err_str =
	    "Data must start with ARRAY or GENERAL and not";

	    break;

	  case 2:
	    err_str =
	    "Expect either a hole or numeric value and not ";
	    break;

	  case 3:
	    err_str =
	    "Expect a point label and not ";
	    break;

	  default:
	    // Unknown types print nothing. The token is quoted only when it is non-empty.
	    return;
	}

	if (ntoken != null && ntoken.length() > 0) {
	    err_str += "'";
	    err_str += ntoken;
	    err_str += "'";
	}

	System.err.println(err_str);
    }
}
