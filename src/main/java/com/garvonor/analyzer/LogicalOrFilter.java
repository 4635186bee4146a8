/*
 * Combines any number of filters with OR: an object passes when at least one registered filter
 * accepts it, checked in the order the filters were added.
 */
package com.garvonor.analyzer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogicalOrFilter implements Filter {
  
  /**
   * Holds the registered filters in insertion order; duplicates are allowed, and RemoveFilter
   * drops only the first matching entry.
   */
  private List mFilters = new ArrayList();
  
  public void AddFilter(Filter pFilter) {
    mFilters.add(pFilter);
  }

  public void RemoveFilter(Filter pFilter) {
    mFilters.remove(pFilter);
  }

  public boolean accept(Object pObj) {
    Iterator iter = mFilters.iterator();
    while (iter.hasNext()) {
      Filter vFilter = (Filter)iter.next();
      // Evaluation stops at the first accepting filter, so filters added later are not consulted
      // for that object.
      if (vFilter.accept(pObj) == true) {
        return true;
      }
    }
    // Reached when no filter accepts, including when the list is empty, so an empty OR filter
    // rejects everything.
    return false;
  }
  
  public String toString() {
    StringBuffer vBuffer = new StringBuffer("LogicalOrFilter[\n");
    Iterator iter = mFilters.iterator();
    while (iter.hasNext()) {
      Filter vFilter = (Filter)iter.next();
      vBuffer.append("\t").append(vFilter).append('\n');
    }
    vBuffer.append("]");
    return vBuffer.toString();
  }

}
