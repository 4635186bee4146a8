package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.cluster.range.RangeConfiguration;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeCalculator;

/**
 * Calculator implementation that calculates ranges for the entire (hex) key
 * space, with an equal size, keeping a number of nodes as spares.
 */
public class AdvancedRangeCalculator implements RangeCalculator {

  private RangeConfiguration rangeConfiguration;

  private int previousNumNodes = 0;

  /**
   * Create the range calculator
   * @param rangeConfiguration configuration object
   * @param previousNumNodes previously (minimum) number of nodes used for calculation
   */
  public AdvancedRangeCalculator(RangeConfiguration rangeConfiguration, int previousNumNodes) {
    this.rangeConfiguration = rangeConfiguration;
    this.previousNumNodes = previousNumNodes;
  }

  /**
   * Calculate ranges based on the range owners provided, avoiding the use of UNAVAILABLE and NEW nodes.
   * Does not modify the rangeOwners object.
   */
  public Ranges calculate(RangeOwners rangeOwners) {

    // Stores the result so the next call can keep this node count while a few spare nodes join.
    // Nodes marked UNAVAILABLE or NEW are subtracted from the size and never counted as usable.
    previousNumNodes = getNumNodesToUse(previousNumNodes,
        rangeOwners.size()
            - rangeOwners.countWithStatus(RangeOwnerStatus.UNAVAILABLE)
            - rangeOwners.countWithStatus(RangeOwnerStatus.NEW), rangeConfiguration.getRangeRedundancyLevel());

    return calculateRanges(previousNumNodes, rangeConfiguration.getRangeRedundancyLevel());

  }

  /**
   * Determines how many nodes to use for the range calculation.
   * @param pPreviousNumNodes number of nodes used last time
   * @param pNumAvailableNodes number of nodes currently available
   * @param pNumNodesPerRange number of nodes per range
   * @return number of nodes to use
   */
  protected int getNumNodesToUse(int pPreviousNumNodes, int pNumAvailableNodes,
      int pNumNodesPerRange) {

    int vNumNodesToUse = 0;

     // If the amount of nodes in the cluster is lower than the minimum safety setting, don not use any spares
    if (pNumAvailableNodes <= rangeConfiguration.getRangeCalculatorSafetyActivation()) {

      vNumNodesToUse = pNumAvailableNodes;

    } else {

      // Calculate the amount of spare nodes required and
      // add the number of nodes per range
      int expandThreshold = getNumSpares(pPreviousNumNodes) + pNumNodesPerRange;

      // Hysteresis: a previous count of 0 means no history, so the count is recomputed. Example:
      // previous 10, 2 spares, 3 per range gives threshold 5, so 10 to 15 available nodes keep 10.
      if (pPreviousNumNodes != 0
          && pNumAvailableNodes >= pPreviousNumNodes
          && pNumAvailableNodes <= pPreviousNumNodes + expandThreshold) {

        // If the number of available nodes is equal or higher than previously used nodes and lower or equal
        // than the spares threshold
        //  -> we want to use the same amount of nodes as last time

        vNumNodesToUse = pPreviousNumNodes;

      } else {

        // Use the current number of available nodes, minus needed spares for this amount of nodes

        vNumNodesToUse = pNumAvailableNodes - getNumSpares(pNumAvailableNodes);

      }
    }

    return vNumNodesToUse;

  }

  /**
   * Percentage of the node count, rounded down by integer division and clamped to the configured
   * min and max. Example: 25 nodes at 10% gives 2, raised to min 3 if min is 3. If min exceeds
   * max, max wins.
   */
  protected int getNumSpares(int numAvailableNodes) {
    int vNumSpares = numAvailableNodes * rangeConfiguration.getRangeCalculatorSafetyPercentage() / 100;
    return Math.min (Math.max(vNumSpares, rangeConfiguration.getRangeCalculatorSafetyMin()), rangeConfiguration.getRangeCalculatorSafetyMax());
  }

  /**
   * A zero divisor returns the whole domain instead of dividing by zero.
   */
  protected double calculateRangeSize(double domain, double divisions) {		  

		if (divisions==0)
		    return domain;
		else
		    return (domain/divisions);
	}

  public void setPreviousNumNodes(int numNodes) {
    previousNumNodes = numNodes;
  }

  private Ranges calculateRanges(int nodeCount, int nodeCountPerRange) {
    Ranges ranges = new Ranges();
    // Integer division drops leftover nodes. Example: 7 nodes with 3 per range gives 2 ranges, and
    // one node is unused.
    int rangeCount = nodeCount / nodeCountPerRange;
    
    // Fewer nodes than one range needs yields an empty Ranges object.
    if (rangeCount == 0) {
      return ranges;
    }

    // The key space is [0, 0x1000000), split into equal intervals. Example: 3 ranges give an
    // interval of 5592405.
    long rangeDomain = 0x1000000L; // max value
    long rangeInterval = rangeDomain / rangeCount;

    long lowerBound = 0L;

    // Interior boundaries only. The last range is closed at the full domain, so rounding leftovers
    // go to it and the space is covered without gaps.
    for (int i = 1; i < rangeCount; ++i) {
      long upperBound = i * rangeInterval;
      addRangesWithBounds(nodeCountPerRange, ranges, lowerBound, upperBound);
      lowerBound = upperBound;
    }

    if (rangeCount > 0) {
      long upperBound = rangeDomain;
      addRangesWithBounds(nodeCountPerRange, ranges, lowerBound, upperBound);
    }

    return ranges;
  }

  private void addRangesWithBounds(int nodeCountPerRange, Ranges ranges,
      long lowerBound, long upperBound) {
    // Each bound pair is added once per node per range. These are redundant copies with no owner,
    // in EMPTY status.
    for (int j = 0; j < nodeCountPerRange; ++j) {
      ranges.add(new Range(lowerBound, upperBound, null, RangeStatus.EMPTY));
    }
  }

}
