package com.garvonor.cluster.ranges.distribution.implementation;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeSplitter;

import java.util.Iterator;
import java.util.List;

public class AdvancedRangeSplitter implements RangeSplitter {

    /**
     * Split the sourceRanges by the split ranges
     * @param sourceRanges
     * @param splitRanges
     * @return resultRanges
     */
    public Ranges split(Ranges sourceRanges, Ranges splitRanges) {

        // The result starts as a copy of the source ranges; each split range is applied in turn,
        // so later split ranges also cut pieces produced by earlier ones.
        Ranges resultRanges = new Ranges(sourceRanges);

        Iterator splitIterator = splitRanges.iterator();
        while (splitIterator.hasNext()) {
            Range splitRange = (Range)splitIterator.next();
            Iterator sourceIterator = resultRanges.asList().iterator();
            while (sourceIterator.hasNext()) {
                Range sourceRange = (Range)sourceIterator.next();
                // A null or empty list means splitRange did not cut sourceRange.
                List rangeList = sourceRange.split(splitRange);
                // Pieces replace the source range in resultRanges, which is also the collection
                // being iterated through asList().
                if (rangeList != null && rangeList.size() != 0) {
                                                         // si on a splitté
                    resultRanges.addAll(rangeList);      // ajout des nouveaux Range
                    resultRanges.remove(sourceRange);    // retire le Range d'origine
                } else {
                    // The unsplit range is added back as it stands; whether this duplicates it
                    // depends on how Ranges.add treats an existing element.
                    resultRanges.add(sourceRange);       // si on a pas splitté, on remet le Range d'origine
                }
            }
        }
        return resultRanges;
    }
}
