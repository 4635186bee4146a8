package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.storageserver.range.PseudoRange;
import com.garvonor.storageserver.range.RangeKeyFilter;
import com.garvonor.storageserver.range.RangeKeyFilterBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps track of the <code>PseudoRange</code>s still to be processed
 * for each <code>RangeOperation</code>.
 * 
 */
public class PseudoRangeMap implements Serializable
{
   private static final long serialVersionUID = 0L;

   /**
    * A map whose keys are <code>RangeOperation</code>s and values are
    * <code>Collection</code>s of <code>PseudoRange</code>s.
    *
    */
   protected final Map pseudoRangeCollMap;

   public PseudoRangeMap()
   {
      this.pseudoRangeCollMap = new HashMap();
   }

   public PseudoRangeMap(Map pseudoRangeCollMap)
   {
      this.pseudoRangeCollMap = pseudoRangeCollMap;
   }
   
   public Map getPseudoRangeCollMap() { return pseudoRangeCollMap; }

   /**
    * Removes a <code>RangeOperation</code> along with its associated
    * <code>PseudoRange</code> value collection from the map.
    * 
    * @return an empty <code>List</code> if the range of another remaining
    * <code>RangeOperation</code> matches or intersects the removed one's range,
    * otherwise a <code>List</code> holding a <code>PseudoRange</code>
    * spanning the removed one's range.
    * 
    */
   public Collection remove(RangeOperation rangeOperation)
   {
      // The operation is removed before the scan, so it never matches itself.
      pseudoRangeCollMap.remove(rangeOperation);
      
      Range range = rangeOperation.getRange();
      
      for (Iterator it = pseudoRangeCollMap.keySet().iterator(); it.hasNext();)
      {
         RangeOperation localRangeOperation = (RangeOperation)it.next();
         Range localRange = localRangeOperation.getRange();

         // While another operation still covers an overlapping range, no PseudoRange is returned
         // for the removed one.
         if (range.matches(localRange) || range.intersects(localRange))
            return new ArrayList(0);
      }
      
      return Arrays.asList(
            new PseudoRange[] {
                  new PseudoRange(range.getLowerAsString(), range.getUpperAsString()) });
   }

   /**
    * Replaces the <code>PseudoRange</code>s of a <code>RangeOperation</code>
    * with the given <code>PseudoRange</code> and
    * <code>EngineCompositeRangeKeyCursor.FBN_PSEUDO_RANGE_DOMAIN</code>.
    *
    * @param rangeOperation cannot be <code>null</code>
    *       
    * @param sbnPseudoRange the <code>PseudoRange</code> to store
    */
   public void put(RangeOperation rangeOperation, PseudoRange sbnPseudoRange)
   {
      // Any existing PseudoRanges are dropped; the new collection always holds exactly two
      // entries.
      Collection pseudoRangeColl = (Collection)pseudoRangeCollMap.get(rangeOperation);
      
      if (pseudoRangeColl != null)
      {
         pseudoRangeCollMap.remove(rangeOperation);
         pseudoRangeColl.clear();
      }
      else
         pseudoRangeColl = new ArrayList(2);
      
      pseudoRangeColl.add(sbnPseudoRange);
      
      pseudoRangeColl.add(EngineCompositeRangeKeyCursor.FBN_PSEUDO_RANGE_DOMAIN); 
      
      pseudoRangeCollMap.put(rangeOperation, pseudoRangeColl);
   }

   
   /**
    * Removes the given <code>PseudoRange</code> from every value collection,
    * replacing each other <code>PseudoRange</code> by its <i>diff</i> with it.
    * 
    * @return the <code>RangeOperation</code>s left without any
    *       <code>PseudoRange</code>; these are removed from the map
    */
   public Collection finish(PseudoRange finishedPseudoRange)
   {
      Collection finishedRangeOperationColl = new ArrayList(2);

      for (Iterator it = pseudoRangeCollMap.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry entry = (Map.Entry)it.next();

         Collection pseudoRangeColl = (Collection)entry.getValue();

         Collection toBeAddedPseudoRangeColl = new ArrayList(1);

         for (Iterator jt = pseudoRangeColl.iterator(); jt.hasNext();)
         {
            PseudoRange pseudoRange = (PseudoRange)jt.next();

            // Every entry is removed first; only the diffs with the finished range are added back.
            jt.remove();

            // A PseudoRange equal to the finished one contributes nothing.
            if (pseudoRange.equals(finishedPseudoRange))
               continue;

            Collection diffedPseudoRangeColl = pseudoRange.diff(finishedPseudoRange);

            toBeAddedPseudoRangeColl.addAll(diffedPseudoRangeColl);
         }

         // The additions are collected separately and added after the loop, since changing the
         // collection during iteration would break the iterator.
         if (toBeAddedPseudoRangeColl.size() > 0)
            pseudoRangeColl.addAll(toBeAddedPseudoRangeColl);
         else
         {
            it.remove();
            // nothing is left to process for this RangeOperation
            finishedRangeOperationColl.add(entry.getKey());
         }
      }

      return finishedRangeOperationColl;
   }

   /**
    * Creates a RangeKeyFilter over the ranges of all RangeOperations
    * having a PseudoRange that overlaps the given one, or
    * <code>null</code> if there are none.
    * 
    */
   public RangeKeyFilter createRangeKeyFilter(PseudoRange fbnPseudoRange)
   {
      // The TreeSet uses the operation comparator, so operations it ranks equal are kept once and
      // appended in comparator order.
      Set rangeSet = new TreeSet(RangeEngine.DEFAULT_RANGE_OPERATION_COMPARATOR);

      for (Iterator it = pseudoRangeCollMap.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry entry = (Map.Entry)it.next();

         for (Iterator jt = ((Collection)entry.getValue()).iterator(); jt.hasNext();)
         {
            PseudoRange pseudoRange = (PseudoRange)jt.next();

            if (pseudoRange.overlaps(fbnPseudoRange))
            {
               RangeOperation rangeOperation = (RangeOperation)entry.getKey();
               rangeSet.add(rangeOperation);
               // One overlapping PseudoRange is enough to include an operation.
               break;
            }
         }
      }

      if (rangeSet.isEmpty())
         return null;
      else
      {
         RangeKeyFilterBuilder builder = new RangeKeyFilterBuilder();

         for (Iterator it = rangeSet.iterator(); it.hasNext();)
         {
            RangeOperation rangeOperation = (RangeOperation)it.next();
            Range range = rangeOperation.getRange();
            builder.append(range.getLower(), range.getUpper(), range.getLowerAsString(), range.getUpperAsString());
         }

         return builder.toRangeKeyFilter();
      }
   }
}
