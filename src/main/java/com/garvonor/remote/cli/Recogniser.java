package com.garvonor.remote.cli;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides logic to run a string of user-generated tokens
 * against each item in a list of Recognisable objects.
 * Functions and parameters are identified or recognised using a
 * Recogniser because they are Recognisables themselves.
 * <br>
 * Partial matches allow a user-string to be recognised when it can
 * be completed in only one way; if it can be completed in more than
 * one way, nothing is recognised.
 * 
 */
public class Recogniser
{
  /**
   * Elements are cast to Recognisable in Recognise, so a non-Recognisable element causes a
   * ClassCastException there.
   */
  private Collection mRecognisables = null;
  /**
   * Constructs a recogniser to use a collection of objects which are
   * implementing Recognisable. Only objects implementing the
   * Recognisable interface should be placed in this collection.
   */
    public Recogniser (Collection pRecognisables)
  {
      this.mRecognisables = pRecognisables;
  }

  /**
   * Constructs a recogniser to use an array of objects which are
   * implementing Recognisable. Only objects implementing the
   * Recognisable interface should be placed in this collection.
   */
    public Recogniser (Recognisable[] pRecognisables)
  {
      // The array is copied into a new Vector, so later changes to the array are not seen.
      this.mRecognisables = new Vector();
      int vIdx;
      for(vIdx = 0; vIdx < pRecognisables.length; vIdx++) {
          this.mRecognisables.add(pRecognisables[vIdx]);
      }
  }

  public Collection getRecognisables()
  {
      return this.mRecognisables;
  }

  /**
   * Finds the Recognisable which matches the given String,
   * or finds the sole partial match.
   * @param pToken String to be tested for recognition
   * @return The matching Recognisable item, otherwise null if there is no
   * exact match and there is no sole partial match.
   */
    public Recognisable Recognise(String pToken)
  {
      // Null is returned for a null token, a null collection, no match, or an ambiguous partial
      // match.
      Recognisable vResult = null;
      if(pToken != null && this.mRecognisables != null)
        {
          boolean vMatched = false;
          int vPartiallyMatched = 0;
          Iterator it = this.mRecognisables.iterator();
          while(it.hasNext())
            {
              Recognisable vRecognisable = (Recognisable)it.next();
              // An exact match wins immediately, even if earlier items matched partially.
              if(vRecognisable.IsMatch(pToken))
                {
                  vMatched = true;
                  vResult = vRecognisable;
                  //break out, we found a full match
                  break;
                }
              else if(vRecognisable.IsPartialMatch(pToken))
                {
                  vPartiallyMatched++;
                  //set this as our match, in case there is exactly one partial match
                  vResult = vRecognisable;
                }
            }
          // With more than one partial match the last one seen is discarded; exactly one partial
          // match is returned as is.
          if(! vMatched && vPartiallyMatched > 1)
            {
              //there are too many possible matches to be useful
              vResult = null;
            }
        }
      return vResult;
  }
}
