package com.klg.jclass.table;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
*  A {JCSeries} implements a list of values where the array
*  indices just point to a distinct record in the array. Each record
*  contains a row, column and value field. Rows and columns are used to 
*  refer to specific cells. Negative values have the following special meanings:
<ul>
  <li> If row and column are both -998, value is used all the cells.
  <li> If row and column are both -997, value is used by all the cells that have a row and column greater than -1 (i.e. excluding the Row header region and Col header region)
  <li> If row is -998, then the value is used by all the cells, of the column whose index
      is specified in the column field.
  <li> If row is -997, then the value is used by all the cells, of the column whose index
      is specified in the column field, except for the Column header region
  <li> If column is -998, then the value is used by the cells of the row
      whose index is specified in the row field.
  <li> If column is -997, then the value is used by the cells of the row
      whose index is specified in the row field. except for the Row header region
</ul>
*  JCSeries extends the java {java.util.Vector} class, adding
*  a few new methods for setting and getting values for cells.
*/
public class JCSeries extends Vector implements SeriesModel, Serializable {
    /**
     * Cached index of the last record found, or -999 when there is none; every method that adds,
     * removes or renumbers records resets it, because a stale index would point at the wrong
     * record.
     */
    int last_index = -999;

    public JCSeries() {}

    /**
    *  Creates a {JCSeries} with a default value, which is used
    *  by each cell, unless another value is specified.
    */
    public JCSeries(Object def_val) {	
	setDefault(def_val);
    }

    /**
    *  This gets the default value for all cells -- default value
    *  is the one stored at row = -998 and column = -998.
    */
    public Object getDefault() {	return getValue(-998, -998); }

    /**
    *  This sets the default value.
    */
    public void setDefault(Object val) {
	// Updates the existing -998/-998 record in place, otherwise inserts it at index 0 so that
	// later, more specific records are found first by the backward search.
	last_index = find(-998, -998);
	if (last_index == -999) {
	    insertElementAt(new SeriesValue(-998, -998, val), 0);
	} else {
	   ((SeriesValue)elementAt(last_index)).value = val;
	}
    }

    /**
     * Collects distinct values scanning from the newest record back, comparing with equals, so
     * each value appears once.
     */
    public Collection getUniqueValues() {
       java.util.Vector list = new java.util.Vector();
       Object obj;
       for (int i = size()-1; i >= 0; i--) {
           obj = ((SeriesValue)elementAt(i)).value;
           if (!list.contains(obj))
               list.addElement(obj);
       }
       return list;
    }

    /**
     * Builds one range per record whose value is the same object (identity, not equals): -998
     * becomes -1..MAX_VALUE, -997 becomes 0..MAX_VALUE, and a plain index becomes a single-cell
     * span. Adjacent ranges are then merged.
     */
    public Collection getCellRanges(Object obj) {
    
        java.util.Vector ranges = new java.util.Vector();
        int cr_start_row = -999;
        int cr_start_column = -999;
        int cr_end_row = -999;
        int cr_end_column = -999;
        
        for (int i = 0; i < size(); i++) {
           SeriesValue sv = (SeriesValue)elementAt(i);
           if (sv.value == obj) {
               if (sv.row == -998) { 
                   cr_start_row    = -1; 
                   cr_end_row = Integer.MAX_VALUE;
               } else if (sv.row == -997) { 
                   cr_start_row    = 0; 
                   cr_end_row = Integer.MAX_VALUE;
               } else {
                   cr_start_row    = sv.row;
                   cr_end_row = sv.row;
               }
 
               if (sv.column == -998) {
                   cr_start_column = -1;
                   cr_end_column = Integer.MAX_VALUE;
               } else if (sv.column == -997) {
                   cr_start_column = 0;
                   cr_end_column = Integer.MAX_VALUE;
               } else {
                   cr_start_column = sv.column;
                   cr_end_column = sv.column;
               }
               ranges.addElement(new CellRangeValue(cr_start_row, cr_start_column, cr_end_row, cr_end_column, sv.value));
           }
       }
       ranges = compressRanges(ranges);
       return ranges;
    }
    
    /**
     * Same conversion as getCellRanges but for every record, regardless of value.
     */
    public List getSeriesValues() {
    
        java.util.Vector ranges = new java.util.Vector();
        int cr_start_row = -999;
        int cr_start_column = -999;
        int cr_end_row = -999;
        int cr_end_column = -999;
                
        for (int i = 0; i < size(); i++) {
           SeriesValue sv = (SeriesValue)elementAt(i);
           
          if (sv.row == -998) { 
                   cr_start_row    = -1; 
                   cr_end_row = Integer.MAX_VALUE;
               } else if (sv.row == -997) { 
                   cr_start_row    = 0; 
                   cr_end_row = Integer.MAX_VALUE;
               } else {
                   cr_start_row    = sv.row;
                   cr_end_row = sv.row;
               }
 
               if (sv.column == -998) {
                   cr_start_column = -1;
                   cr_end_column = Integer.MAX_VALUE;
               } else if (sv.column == -997) {
                   cr_start_column = 0;
                   cr_end_column = Integer.MAX_VALUE;
               } else {
                   cr_start_column = sv.column;
                   cr_end_column = sv.column;
               }
               ranges.addElement(new CellRangeValue(cr_start_row, cr_start_column, cr_end_row, cr_end_column, sv.value));
        }
        ranges = compressRanges(ranges);
        return ranges;
    }
    
    /**
     * Merges one combinable pair, then restarts from scratch; it repeats until no pair merges.
     * Each pass removes one element, so the recursion depth can reach the list size. For example,
     * cells R0C0, R0C1 and R0C2 with the same value collapse into R0C0:R0C2.
     */
    private Vector compressRanges(Vector cr) {
        if (cr.size() == 1) return cr;     
        
        for (int i = cr.size()-1; i > 0; i--) {
            CellRangeValue c1 = (CellRangeValue)cr.elementAt(i);
            for (int j = i; j > 0; j--) {
                CellRangeValue c2 = (CellRangeValue)cr.elementAt(j-1);
                if (isCombinable(c2, c1)) {
                    // merge into the earlier range and drop the later one
                    addRange(c2, c1);
                    cr.removeElementAt(i);
                    return(compressRanges(cr));
                }
            }
        }
        return cr;
    }
    
    
    /** 
    * This method check whether two ranges can be combined. The ranges that can be combined
    * are of exactly same dimension and are adjacent either vertically or horizontally.
    */
    private boolean isCombinable(CellRangeValue cr1, CellRangeValue cr2) {
        // Values are compared by identity. Ranges must share the full extent on one axis and touch
        // end+1 on the other, so overlapping or L-shaped ranges are never merged.
        if (cr1.value != cr2.value) return false;
 
        if ( (cr1.start_row == cr2.start_row) &&
        (cr1.end_row == cr2.end_row) &&
        ((cr1.end_column + 1 == cr2.start_column) || cr2.end_column + 1 == cr1.start_column))  {
        
            return true;
        }
        else if ( (cr1.start_column == cr2.start_column) &&
        (cr1.end_column == cr2.end_column) &&
        ((cr1.end_row + 1 == cr2.start_row) || cr2.end_row + 1 == cr1.start_row)) {
        
            return true;
            
        }
        return false;
    }   

    /** 
    * Combine two ranges - the ranges must be of same dimensions and adjacent.
    */
    private void addRange(CellRangeValue cr1, CellRangeValue cr2) {
        // Merges cr2 into cr1. This is only valid for ranges that isCombinable has accepted,
        // because otherwise the bounding box would cover cells that neither range held.
        cr1.start_row = Math.min(cr1.start_row, cr2.start_row);
        cr1.start_column = Math.min(cr1.start_column, cr2.start_column);
        cr1.end_row = Math.max(cr1.end_row, cr2.end_row);
        cr1.end_column = Math.max(cr1.end_column, cr2.end_column);
    }

    /**
    *  This gets the value for the cell with the specified row
    *  and column value.
    */
    public Object getValue(int row, int col) {
	// Uses the wildcard-aware lookup, so the newest record that covers the cell wins; returns null
	// when no record covers it.
	int i = find(row, col);
	return (i == -999? null : ((SeriesValue)elementAt(i)).value);
    }

    /**
    * This sets the value for the cell with the specified row
    * and column.
    */
    public boolean setValue(int row, int col, Object val) {
	// A cell at -1,-1 is stored as two records, the row-header wildcard and the column-header
	// wildcard. The bitwise & runs both calls even if the first one returns false.
	if (row == -1 && col == -1)
            return (setValue(-998, -1, val) & setValue(-1, -998, val));
	// Setting a wildcard first removes every record that it overrides. -998/-998 clears
	// everything, and each narrower wildcard removes only the records it covers, so the new value
	// is not shadowed by older specific records.
	if (row == -998 && col == -998) {
            removeAllElements();
	    last_index = -999;
	} else if (row == -997 && col == -997) {
            for (int i = size()-1; i >= 0; i--) {
	
                SeriesValue sv = (SeriesValue)elementAt(i);
                
                if ((sv.column == -997 || sv.column > -1)
                    &&(sv.row == -997 || sv.row > -1))
                    removeElementAt(i);
            }
            last_index = -999;
        } else if (row == -998) {
            for (int i = size()-1; i >= 0; i--) {
                if (((SeriesValue)elementAt(i)).column == col)
                    removeElementAt(i);
            }
	    last_index = -999;
	} else if (row == -997) {
            for (int i = size()-1; i >= 0; i--) {
                SeriesValue sv = (SeriesValue)elementAt(i);
                if (sv.row != -1 && sv.column == col)
                    removeElementAt(i);
            }
	    last_index = -999;
        } else if	(col == -998) {
            for (int i = size()-1; i >= 0; i--) {
                if (((SeriesValue)elementAt(i)).row == row)
                    removeElementAt(i);
            }
	    last_index = -999;
	} else if	(col == -997) {
	
            for (int i = size()-1; i >= 0; i--) {
	    
                SeriesValue sv = (SeriesValue)elementAt(i);
                if (sv.row == row && sv.column != -1)
                    removeElementAt(i);
            }
	    last_index = -999;
	}
	
	// findExact matches coordinates literally, so wildcard records are only found by their own
	// codes.
	int i = findExact(row, col);
	    
	if (i >= 0 && i < size()) { // exists 
	    SeriesValue sv = (SeriesValue)elementAt(i);
	    
	    // An existing record is moved to the end so that it becomes the newest and wins the
	    // backward search. Returns false only when the record is already last and its value is
	    // equal.
	    if ( i < size()-1) {
		Object obj = elementAt(i);
		removeElementAt(i);
		addElement(obj);
	    } else if (sv.eqValue(val)) return false;
	    
	    ((SeriesValue)elementAt(size()-1)).value = val; 
	} else { // new
	    addElement(new SeriesValue(row, col, val));
	}
	last_index = -999;
	return true;
    }

    /**
    *  Sets the value for a range of cells.
    */
    public boolean setValue(int sr, int sc, int er, int ec, Object value) {
    
        int row_start = sr;
        int row_end = er;
        if (row_start == -1 && row_end == Integer.MAX_VALUE) {
            row_start = -998;   
            row_end = -998;   
        } else if (row_start == 0 && row_end == Integer.MAX_VALUE) {
            row_start = -997;   
            row_end = -997;   
        } 
        
        int col_start = sc;
        int col_end = ec;
        if (col_start == -1 && col_end == Integer.MAX_VALUE) {
            col_start = -998;   
            col_end = -998;   
        } else if (col_start == 0 && col_end == Integer.MAX_VALUE) {
            col_start = -997;   
            col_end = -997;   
        } 
	boolean flag = false;
	// When the range starts at the header corner and extends past it, the -1,-1 cell is skipped.
	// This keeps the corner's two-record expansion from overwriting the header wildcards.
	if (row_start == -1
	    && col_start == -1
	    && row_end != -1
	    && col_end != -1) flag = true;
	// Loops over the codes themselves. A -998 or -997 pair runs exactly once, while mixed ranges
	// iterate over every index between the bounds. An end of Integer.MAX_VALUE would wrap the
	// counter, so each loop also stops when it falls below its start.
	for (int i = row_start; i <= row_end && i >= row_start; i++) {
	    for (int j = col_start; j <= col_end && j >= col_start; j++) {
	
		if ((i != -1) || (j != -1) || (flag != true))
		    setValue(i, j, value);
	    }
	}
        return true;
    }

    public boolean setValue(JCCellRange cr, Object value) {
        return setValue(cr.start_row, cr.start_column, cr.end_row, cr.end_column, value);
    }
    
    private static boolean eqCell(Object obj, int row, int col) {
	if (obj == null) return false;
	return (((SeriesValue)obj).row == row &&
		((SeriesValue)obj).column == col);
    }

    /**
     * Wildcard match: -998 matches any index, while -997 matches only indices of 0 or more, which
     * excludes the header at -1.
     */
    private boolean eqCell(int i, int row, int col) {
	SeriesValue sv = (SeriesValue)elementAt(i);
	return ((sv.row == row || sv.row == -998 || (row>=0 && sv.row == -997)) &&
            (sv.column == col || sv.column == -998 || (col>=0 && sv.column == -997)));
	}

    /**
     * Checks the cached index first, then searches from the newest record back for an exact
     * coordinate match. Returns -999 if nothing matches.
     */
    private int findExact(int row, int column) {
	// first check the cached index
      	int i = last_index;
	if (i != -999) {
	    if (eqCell(elementAt(i), row, column))
		return i;
	}
	for(i = size()-1; i >= 0; i--)
	    if (eqCell(elementAt(i), row, column))
		return i;
	return -999;
    }

    protected void remove(int row, int col) {
	int i = findExact(row, col);
	if (i != -999) removeAt(i);
    }

    /**
     * Out-of-range indices are ignored rather than throwing.
     */
    private void removeAt(int i) {
	if (i < size()) {
	    removeElementAt(i);
	    last_index = -999;
	}
    }

    /**
     * The cache only counts when it is an exact hit. Otherwise it scans newest-first with
     * wildcards and stores the hit, or -999 on a miss.
     */
    private int find(int row, int column) {
	// first check the cached index
      	if ( last_index != -999 &&
          last_index < size()) {
	    SeriesValue sv = (SeriesValue)elementAt(last_index);
	    if (sv.row == row &&
		sv.column == column)
		return(last_index);
	}
	for (int i = size()-1; i >= 0 ;i--) {
	    if (eqCell(i, row, column)) {
		last_index = i;
		return i;
	    }
	}
	last_index = -999;
	return -999;
    }

    private boolean containsValue(Object value) {
	for (int i = 0; i < size(); i++) {
	    if (((SeriesValue)elementAt(i)).value.equals(value))
		return true;
	}
	return false;
    }

    private Object getValue(int i) {
  	if (i >= size()) return null;
	return ((SeriesValue)elementAt(i)).value;
    }

/***********************************************************************
 * Public methods for maintaining the series
 ***********************************************************************/
    public void moveColumns(int start, int length, int target) {
	last_index = -999;
        for (int i = 0; i < size(); i++) {
	    SeriesValue sv = (SeriesValue)elementAt(i);
	    sv.column = adjust(sv.column, start, length, target);
        }
    }
    public void moveRows(int start, int length, int target) {
	last_index = -999;
	for (int i = 0; i < size(); i++) {
	    SeriesValue sv = (SeriesValue)elementAt(i);
	    sv.row = adjust(sv.row, start, length, target);
	}
    }
    /**
     * Only real indices inside the map are remapped; wildcard codes and headers keep their values.
     */
    public void remapColumns(int[] newcolumns) {
	last_index = -999;
	for (int i = 0; i < size(); i++) {
	    SeriesValue sv = (SeriesValue)elementAt(i);
	    if (sv.column >= 0 &&
		sv.column < newcolumns.length)
		sv.column = newcolumns[sv.column];
	}
    }
    public void remapRows(int[] newrows) {
	last_index = -999;
	for (int i = 0; i < size(); i++) {
	    SeriesValue sv = (SeriesValue)elementAt(i);
	    if (sv.row >= 0 &&
		sv.row < newrows.length)
		sv.row = newrows[sv.row];
	}
    }
    /**
     * Walks backwards so that removals do not skip elements. A positive direction inserts by
     * moving columns at or after position; otherwise the deleted columns' records are dropped and
     * later ones shift down. Negative wildcard codes are never at or after a position of 0 or
     * more.
     */
    public void shiftColumn(int position, int length, int direction) {
	last_index = -999;
	for (int i = size()-1; i >= 0 ; i--) {
	    SeriesValue sv = (SeriesValue)elementAt(i);
	    if (direction > 0) {
              if (sv.column >= position) sv.column+= length;
	    } else {
		if (sv.column >= position && sv.column < position+length)
		    removeElementAt(i);
		else if (sv.column >= position+length)
		    sv.column-=length;
	    }
	}
    }
    public void shiftRow(int position, int length, int direction) {
	last_index = -999;
	for (int i = size()-1; i >= 0 ; i--) {
	    SeriesValue sv = (SeriesValue)elementAt(i);
	    if (direction > 0) {
                if (sv.row >= position) sv.row += length;
	    } else {
		if (sv.row >= position && sv.row < position+length)
		    removeElementAt(i);
		else if (sv.row >= position+length)
		    sv.row-=length;
	    }
	}
    }

    public void swapColumns(int first, int second) {
	last_index = -999;
	for (int i = 0; i < size(); i++) {
	    SeriesValue sv = (SeriesValue)elementAt(i);
	    sv.column = swap(sv.column, first, second);
	}
    }    
   
    public void swapRows(int first, int second) {
	last_index = -999;
	for (int i = 0; i < size(); i++) {
	    SeriesValue sv = (SeriesValue)elementAt(i);
	    sv.row = swap(sv.row, first, second);
	}
    }

/***********************************************************************
 * Private methods for shifting the cells
 ***********************************************************************/
    private int adjust(int value, int start, int length, int target) {
	if (start > target) {
	    if (value >= target && value < start)
		value += length;
	    else if (value >= start && value < start+length)
		value -= start-target;
	} else { // (start <= target)
	    // When moving forward, target is where the block's end lands. For example, start=1,
	    // length=2, target=5: index 1 becomes 3 and indices 3 to 4 become 1 to 2.
	    if (value >= start+length && value < target)
		value -= length;
	    else if (value >= start && value < start+length)
		value += target-start-length;
	}
	return value;
    }
    private int swap(int value, int first, int second) {
	if (value == first)
	    return second;
	if (value == second)
	    return first;
	return value;
    }

/*************************************************************************
* SeriesValue inner class
**************************************************************************/
    class SeriesValue implements Serializable {
	int row;
	int column;
	Object value;
	SeriesValue(int row, int column, Object o) {
	    this.row = row;
	    this.column = column;
	    this.value = o;
	}
	/**
	 * Null-aware equality, where two nulls count as equal.
	 */
	boolean eqValue(Object o) {
	    if (value != null) {
		return (o != null) ? value.equals(o) : false;
	    }
	    return (o == null);
	}

	public String toString() {
	    StringBuffer s = new StringBuffer();
	    s.append("R").append(row).append("C").append(column);
	    s.append(" value=").append(value);
	    return s.toString();
	}
    }
}
