/*
 * Runs RangeDefinitions through the analyzer from RangeDistributorFactory, with target ranges from
 * AdvancedRangeCalculator for four owners, and checks the definition it returns. The first test
 * builds the initial split and marks every range complete. It then makes the owner of the upper
 * half unavailable and analyzes again, expecting that owner's ranges to be reassigned through copy
 * operations. The second test marks one operation FAILED and checks that reanalysis clears its
 * status. Before each test, startClusterManager registers a BasicClusterManager with a new Agent,
 * as the comment there explains.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.emc.centera.logging.StdOutErrLogger;
import com.garvonor.agent.Agent;
import com.garvonor.cluster.BasicClusterManager;
import com.garvonor.cluster.range.RangeConfiguration;
import com.garvonor.cluster.range.advancedimpl.AdvancedRangeCalculator;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeAnalyzer;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.config.Context;
import com.garvonor.net.NetworkManager;

import java.util.Iterator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The range distribution splits the key domain over the owners it is given, and moves the
 * ranges of an owner that became unavailable to the others.
 */
public class RangeDistributionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Logger logger = new StdOutErrLogger("RangeDistributionTest", false);

    @Before
    public void startClusterManager() throws Exception {
        // FindRepairableRangeDistributionStrategy asks the node's cluster manager for the versions
        Agent agent = new Agent("test");
        agent.enter();
        NetworkManager networkManager = new NetworkManager("node1", 0);
        agent.addComponent(new BasicClusterManager("node1", "3.0.0", "secret", networkManager, null,
                new Context(folder.newFolder("cluster")), logger));
    }

    /**
     * Returns node1 to node4 as ASSIGNED except the owner whose id equals unavailable; passing
     * null leaves all four assigned.
     */
    private static RangeOwners owners(String unavailable) {
        RangeOwners owners = new RangeOwners();
        for (int i = 1; i <= 4; i++) {
            String id = "node" + i;
            owners.add(new RangeOwner(id, id.equals(unavailable) ? RangeOwnerStatus.UNAVAILABLE : RangeOwnerStatus.ASSIGNED));
        }
        return owners;
    }

    /**
     * Counts the ranges covering key that belong to ownerID; used to check that a copy target
     * holds the upper half exactly once.
     */
    private static int countOwningRanges(Ranges ranges, long key, String ownerID) {
        int count = 0;
        for (Iterator it = ranges.findOwningRanges(key).iterator(); it.hasNext();) {
            if (((Range) it.next()).getRangeOwner().getId().equals(ownerID)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void domainIsSplitOverTheNodesAndALostNodesRangesAreReassigned() throws Exception {
        RangeAnalyzer analyzer = RangeDistributorFactory.createRangeDistributor(logger);
        AdvancedRangeCalculator calculator = new AdvancedRangeCalculator(new RangeConfiguration(logger), 4);

        RangeOwners owners = owners(null);
        // Starts from empty Ranges at version 1, so everything in the result is new.
        RangeDefinition first = analyzer.analyze(new RangeDefinition(owners, new Ranges(), 1L), calculator.calculate(owners));
        // two halves of [0, 0x1000000), each on two of the four nodes, all to be initialized
        assertEquals(4, first.getRanges().size());
        // Keys 0 and 0x7fffff fall in the lower half and 0x800000 and 0xffffff in the upper; each
        // is covered twice, and 0x1000000, just past the end, by none.
        assertEquals(2, first.getRanges().countOwningRanges(0));
        assertEquals(2, first.getRanges().countOwningRanges(0x7fffff));
        assertEquals(2, first.getRanges().countOwningRanges(0x800000));
        assertEquals(2, first.getRanges().countOwningRanges(0xffffff));
        assertEquals(0, first.getRanges().countOwningRanges(0x1000000));
        assertEquals(4, first.getRanges().countWithStatus(RangeStatus.INCOMPLETE));
        // Every operation is an init, since no range existed before.
        for (Iterator it = first.getRangeOperations().iterator(); it.hasNext();) {
            assertTrue(it.next() instanceof InitRangeOperation);
        }

        // once initialized, the owner of one half goes away
        Ranges complete = new Ranges(first.getRanges());
        // Marks every range complete, as if all init operations had finished.
        complete.setRangeStatus(RangeStatus.COMPLETE);
        // The owner that goes away is whichever of the two upper-half owners iteration yields
        // first.
        String lost = ((Range) complete.findOwningRanges(0x800000).iterator().next()).getRangeOwner().getId();
        RangeOwners left = owners(lost);
        // This constructor takes operations, ranges, owners and version; the empty operations mean
        // nothing is pending at version 2.
        RangeDefinition second = analyzer.analyze(new RangeDefinition(new RangeOperations(), complete, left, 2L),
                calculator.calculate(left));

        // The lost owner keeps no range but stays in the owner list, marked UNAVAILABLE.
        assertEquals(0, second.getRanges().findWithRangeOwner(new RangeOwner(lost)).size());
        assertEquals(RangeOwnerStatus.UNAVAILABLE, second.getRangeOwners().find(lost).getRangeOwnerStatus());
        Ranges upperHalf = second.getRanges().findOwningRanges(0x800000);
        // 3 = the surviving complete copy plus two new incomplete ones; the lower half stays at 2
        // owners.
        assertEquals(3, upperHalf.size());
        assertEquals(1, upperHalf.countWithStatus(RangeStatus.COMPLETE));
        assertEquals(2, upperHalf.countWithStatus(RangeStatus.INCOMPLETE));
        assertEquals(2, second.getRanges().countOwningRanges(0));
        RangeOperations copies = second.getRangeOperations().findOfType(CopyRangeOperation.class);
        // One copy per new incomplete range: each starts at 0x800000 and targets an owner that
        // holds exactly one incomplete range there.
        assertEquals(2, copies.size());
        for (Iterator it = copies.iterator(); it.hasNext();) {
            CopyRangeOperation copy = (CopyRangeOperation) it.next();
            RangeOperation operation = copy;
            assertEquals(0x800000, operation.getRange().getLower());
            String target = copy.getDestinationRange().getRangeOwner().getId();
            assertEquals(1, countOwningRanges(second.getRanges(), 0x800000, target));
            assertEquals(RangeStatus.INCOMPLETE, second.getRanges().findWithLower(0x800000, new RangeOwner(target)).getRangeStatus());
        }
    }

    @Test
    public void aFailedOperationIsResetInTheNextDefinition() throws Exception {
        RangeAnalyzer analyzer = RangeDistributorFactory.createRangeDistributor(logger);
        AdvancedRangeCalculator calculator = new AdvancedRangeCalculator(new RangeConfiguration(logger), 4);

        RangeOwners owners = owners(null);
        RangeDefinition first = analyzer.analyze(new RangeDefinition(owners, new Ranges(), 1L), calculator.calculate(owners));
        // Takes the first operation of the initial definition, which the first test shows is an
        // init operation.
        RangeOperation failed = (RangeOperation) first.getRangeOperations().iterator().next();
        failed.setRangeOperationStatus(RangeOperationStatus.FAILED);

        RangeDefinition second = analyzer.analyze(first, calculator.calculate(owners));
        // The second definition is analyzed from the first with the same owners; the same
        // operation is found again with a null status, no longer FAILED.
        assertNull(second.getRangeOperations().find(failed).getRangeOperationStatus());
    }
}
