package com.klg.jclass.chart.data;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;

/**
 * Parses the ARRAY and GENERAL text layouts into baseDS. Words are lowercased by the tokenizer, so
 * keyword checks compare against lowercase strings while quoted labels keep their case.
 */
public class JCDefaultDataInterpreter extends JCDataInterpreter implements Serializable {
	// Tokenizer
	private StreamTokenizer	tokenizer;
	private final char QUOTE = '\'';

    public JCDefaultDataInterpreter(BaseDataSource target) {
       super(target);
    }
    
    public JCDefaultDataInterpreter() {
    	super();
    }

	/**
	 * Read the data from a reader.
	 * @param reader Reader the data file is attached to.
	 */
	protected void ctor(Reader reader) throws IOException {
		tokenizer = new StreamTokenizer(reader);
		// '#' starts a comment to end of line. Line ends are ignored, so rows may wrap freely.
		tokenizer.commentChar('#');
		tokenizer.quoteChar(QUOTE);
		tokenizer.slashSlashComments(false);
		tokenizer.slashStarComments(false);
		tokenizer.eolIsSignificant(false);
		// Lowercasing words lets ARRAY, Hole or T match in any case. Quoted strings are not
		// lowercased.
		tokenizer.lowerCaseMode(true);
		tokenizer.parseNumbers();
		// '+' is treated as whitespace, so "+5" reads as 5 and "e+3" splits into the word "e" and
		// the number 3.
		tokenizer.whitespaceChars('+','+');
    	init();
		// The tokenizer only lives for one parse, so the reader is not kept after init returns.
		tokenizer = null;
	}

/**
* Read the next double from the stream
* @exception IOException if an I/O error occurred or no value was found
*/
	private double getNextDouble( ) throws IOException
	{
		double retval = 0;
		
		// StreamTokenizer does not parse exponents: "2.5e3" arrives as the number 2.5 followed by
		// the word "e3". The code below rebuilds 2500 from these.
		tokenizer.nextToken();
		if (tokenizer.ttype != StreamTokenizer.TT_NUMBER) {
			if ((tokenizer.ttype == StreamTokenizer.TT_WORD) && tokenizer.sval.equalsIgnoreCase("HOLE")) {
				// The HOLE keyword yields the current hole value. A HOLE header line therefore has
				// to come before any data that uses the keyword.
				return baseDS.holeValue;
			} else {
				displayErrorMessage(2);
				throw new IOException("Error in data file format - " + tokenizer);
			}
		} else {
			retval = tokenizer.nval;	
			tokenizer.nextToken();
			if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval != null &&
				(tokenizer.sval.charAt(0) == 'e' || tokenizer.sval.charAt(0) == 'E')) {
				// A lone "e" (as in "2.5e 3" or "2.5e+3") takes its exponent from the next number
				// token.
				if (tokenizer.sval.length() == 1) {
					tokenizer.nextToken();
					if (tokenizer.ttype == StreamTokenizer.TT_NUMBER)
						retval *= Math.pow(10.0,tokenizer.nval);
				} else {
					String str = tokenizer.sval;
					retval *= Math.pow(10.0,Integer.valueOf(tokenizer.sval.substring(1)).intValue());
				}
			} else tokenizer.pushBack();
		}
		return retval;
	}
/**
* Read the next count (number of series or points) from the stream
* @exception IOException if an I/O error occurred or the count is negative
*/
	private int getNextCount( ) throws IOException
	{
		// The value is truncated toward zero, so 3.7 gives a count of 3.
		int count = (int)getNextDouble();
		if (count < 0) {
			throw new IOException("Error in data file format - negative count " + count + " - " + tokenizer);
		}
		return count;
	}
/**
* Print the error message for the given error code, followed by the current token
*/
   private void displayErrorMessage(int errorCode)  {
    	 String error = new String();
    	 boolean printToken = true;
    	    
    	 // display informative error message for some errors
    	 error = "Error reading data: line " + tokenizer.lineno() + ": ";
         // Unknown error codes print nothing.
         switch (errorCode) {
             case 1:    /* data not preceded by header ARRAY or GENERAL */
            	 error += "Data must start with ARRAY or GENERAL and not";
                 break;
             case 2:    /* Expect double and not */
            	 error += "Expect either a hole or numeric value and not ";
                 break;
             case 3:    /* Expect point label and not */
            	 error += "Expect a point label and not ";
                 break;
             default:
                 return;
         }
         
       // now append the current token
         if (printToken == true) {
              // A quoted token reports the quote character as its type.
              if (tokenizer.ttype == QUOTE) {
            	 error += QUOTE + tokenizer.sval + QUOTE;
              } else if (tokenizer.ttype == StreamTokenizer.TT_WORD) {
            	 error += tokenizer.sval;
              } else if (tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
            	 error += tokenizer.nval;
              } else {
            	 error += tokenizer.toString();
              }
         }
        System.err.println(error);
  }

   /**
    * Header order: optional "debug", ARRAY or GENERAL, optional quoted name, series count, point
    * count, optional "t" layout flag, optional "hole" value. Each optional item is pushed back
    * when it is absent.
    */
   private synchronized void init() throws IOException {
     	  int localErrorCode = 0;
    	  boolean isArrayData = false;
    	  int numSeries;
      	  int numPoints;
      	  boolean hasLabels = false;
      	  
      	  // skip the debug keyword (if specified)
      	  if (tokenizer.nextToken() != StreamTokenizer.TT_WORD)
      		  localErrorCode = 1;
          else if (tokenizer.sval.equals("debug")) {
          	  if (tokenizer.nextToken() != StreamTokenizer.TT_WORD)
          		  localErrorCode = 1;
          }

          // When localErrorCode is set, the check stops there and never reads sval from a token
          // that is not a word.
          if (localErrorCode != 0 || !(tokenizer.sval.equals("array") || tokenizer.sval.equals("general"))) {
        	  displayErrorMessage(1);
        	  throw new IOException("Data must start with ARRAY or GENERAL");
          }
          
          if (tokenizer.sval.equals("array")) 
        	  isArrayData = true;
          else
        	  isArrayData = false;
          
          // get data name
          if (tokenizer.nextToken() == QUOTE)
       	     baseDS.name = new String(tokenizer.sval);
    	  else
    		tokenizer.pushBack();
    	  
    	  // get number of series
    	  numSeries = getNextCount();
    	  // get number of points
    	  numPoints = getNextCount();
    	  // get the layout flag ("T")
    	  if (tokenizer.nextToken() == StreamTokenizer.TT_WORD) {
    		  if (tokenizer.sval.equals("t"))
    			  hasLabels = true;
    		  else
    			  tokenizer.pushBack();
    	  } else
    		  tokenizer.pushBack();
    	  
          // get hole value
          if (tokenizer.nextToken() == StreamTokenizer.TT_WORD) {
        	  if (tokenizer.sval.equals("hole"))
        		  baseDS.holeValue = getNextDouble();
        	  else
        		  tokenizer.pushBack();
          } else
        	  tokenizer.pushBack();

          if (isArrayData) 
        	  readArrayData(numSeries, numPoints, hasLabels);
          else 
        	  readGeneralData(numSeries, numPoints, hasLabels);
   }
     
  /**
   * With "t", the data is in column form: an optional row of up to numSeries+1 labels, the first
   * belonging to the x column and discarded, then one line per point holding an optional label, x,
   * then each y. Without "t", optional point labels come first, then the x row, then one row per
   * series.
   */
  private void readArrayData(int numSeries, int numPoints, boolean hasLabels) throws IOException {
	  int i, j;
	  
	  baseDS.xvalues = new double[1][numPoints];
 	  baseDS.yvalues = new double[numSeries][numPoints];
 	  baseDS.seriesLabels = new String[numSeries];
      baseDS.pointLabels = new String[numPoints];
 	  
 	  if (hasLabels) {   // read the labels for the series first
           for (i=0; i<numSeries+1; i++) {
          	   // The label row stops at the first token that is not quoted, so fewer labels are
          	   // accepted. Missing labels stay null.
          	   if (tokenizer.nextToken() != QUOTE) {
          		   tokenizer.pushBack(); //give back the non-label string
          		   break;
          	   }
          	   if (i>=1)
          		   baseDS.seriesLabels[i-1] = new String(tokenizer.sval);
           }
  	       for (j=0; j<numPoints; j++) {
  	    	   if (tokenizer.nextToken() == QUOTE)
  	    		   baseDS.pointLabels[j] = new String(tokenizer.sval);
  	    	   else
  	    		   tokenizer.pushBack();
  	    	   baseDS.xvalues[0][j] = getNextDouble();
  	    	   for (i=0; i<numSeries; i++) {
  	    		   baseDS.yvalues[i][j] = getNextDouble();
  	    	   }
  	       }
  	 } else {
  	       // read pointLabels (if specified)
  	       Object previous = null;
  	       for (j=0; j<numPoints; j++) {
  	    	   if (tokenizer.nextToken() == QUOTE) {
  	    		   baseDS.pointLabels[j] = new String(tokenizer.sval);
  	    	   } else
  	    		   tokenizer.pushBack();
  	       }
  	       // read in seriesLabels (if specified)
  	       // the first row holds the x values, the following rows the y values
  	       for (i=0; i<numSeries+1; i++) {
  	    	   if (tokenizer.nextToken() == QUOTE) {
  	    		   if (i>=1)
  	    			   baseDS.seriesLabels[i-1] = new String(tokenizer.sval);
  	    	   } else 
  	    		   tokenizer.pushBack();
  	    	   for (j=0; j<numPoints; j++) {
  	    		   double value = getNextDouble();
  	    		   if (i==0)
  	    			   baseDS.xvalues[0][j] = value;
  	    		   else
  	    			   baseDS.yvalues[i-1][j] = value;
  	    	   }
  	       }
      }

  }
  
  /**
   * numPoints only sizes pointLabels. Each series reads its own count, so series may differ in
   * length.
   */
  private void readGeneralData(int numSeries, int numPoints, boolean hasLabels) throws IOException {
	  int i, j;
	  
	  // each X data is an array of doubles and not in one xvalues big array.
	  baseDS.xvalues = new double[numSeries][];
 	  baseDS.yvalues = new double[numSeries][];
 	  baseDS.seriesLabels = new String[numSeries];
      baseDS.pointLabels = new String[numPoints];
  
      int numberPoints;
      
 	  // read pointLabels (if specified)
 	  if ((tokenizer.nextToken() == StreamTokenizer.TT_WORD) && tokenizer.sval.equals("labels")) {
 		  for (j=0; j<numPoints; j++) {
 			  if (tokenizer.nextToken() == QUOTE)
 				  baseDS.pointLabels[j] = new String(tokenizer.sval);
 			  else {
 				  displayErrorMessage(3);
 				  throw new IOException("Error in reading point labels - " + tokenizer);
 			  }
 		  }
 	  } else {
 		  tokenizer.pushBack();
 		  baseDS.pointLabels = null;
 	  }
 	  
 	  // read in interleaved data
 	  if (hasLabels) {
 		  // Interleaved form: a count of 2 followed by "1 10 2 20" gives x {1,2} and y {10,20}.
 		  for (i=0; i<numSeries; i++) {
             if (tokenizer.nextToken() == QUOTE) {
               	 baseDS.seriesLabels[i] = new String(tokenizer.sval);
             } else
             	tokenizer.pushBack();
             
             numberPoints = getNextCount();
             baseDS.xvalues[i] = new double[numberPoints];
             baseDS.yvalues[i] = new double[numberPoints];
             
             // raw data in interleaved form
     		 for (j=0; j<numberPoints; j++) {
     		     baseDS.xvalues[i][j] = getNextDouble();
     		     baseDS.yvalues[i][j] = getNextDouble();
     		 }
 		  }
 	  } else { // separated form
 		  for (i=0; i<numSeries; i++) {
             if (tokenizer.nextToken() == QUOTE) {
               	 baseDS.seriesLabels[i] = new String(tokenizer.sval);
             } else
             	tokenizer.pushBack();
             
             numberPoints = getNextCount();
             
             baseDS.xvalues[i] = new double[numberPoints];
             baseDS.yvalues[i] = new double[numberPoints];
             
       		// Separated form: the same series is written as "1 2 10 20" — the x row first, then
       		// the y row.
       		for (int pass=0; pass<2; pass++) {
        		for (j=0; j<numberPoints; j++) {
          	    	 double value = getNextDouble();
          	    	 if (pass == 0)
          	    		 baseDS.xvalues[i][j] = value;
          	    	 else
          	    		 baseDS.yvalues[i][j] = value;
        		}
       		}
 		  }
 	  }

}
  
}
