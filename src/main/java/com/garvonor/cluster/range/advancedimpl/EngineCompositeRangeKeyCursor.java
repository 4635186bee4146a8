/*
 * Schedules a range-key scan over two pools of pseudo ranges and lets the scan resume from a
 * checkpoint. FBN ranges sit in a FIFO buffer that covers a fixed domain and are scanned through a
 * filter from the engine's pseudo range map. SBN ranges sit in a list that is shuffled on each
 * insert and drained from its end. The inner FactoryBuffer presents both pools as one Buffer whose
 * remove() makes the next range current and returns a factory for its cursor. append() and
 * remove() rework both pools while a scan may be live, and the checkpoint methods write and
 * restore the pools, filter, current range and key through a Task.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationsUtility;
import com.garvonor.config.ConfigurationException;
import com.garvonor.library.statistic.Counter64;
import com.garvonor.library.statistic.Rate;
import com.garvonor.library.statistic.Status;
import com.garvonor.storageserver.LongRangeProgress;
import com.garvonor.storageserver.range.CompositeRangeKeyCursor;
import com.garvonor.storageserver.range.FilterRangeKeyCursor;
import com.garvonor.storageserver.range.PseudoRange;
import com.garvonor.storageserver.range.RangeException;
import com.garvonor.storageserver.range.RangeKeyCursor;
import com.garvonor.storageserver.range.RangeKeyCursorFactory;
import com.garvonor.storageserver.range.RangeKeyFilter;
import com.garvonor.task.Task;
import com.garvonor.task.TaskException;
import com.garvonor.util.gate.GateHandle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.collections.Buffer;
import org.apache.commons.collections.buffer.UnboundedFifoBuffer;

/**
 * Extends the composite cursor so that its ranges come from the inner FactoryBuffer rather than
 * from a buffer given at construction; the inherited field cursor is the scan that is live at the
 * moment.
 */
public class EngineCompositeRangeKeyCursor extends CompositeRangeKeyCursor implements RangeKeyCursor, Serializable {

    /**
     * The task parameter key for the current pseudo range.
     */
    protected static final String PARAM_CURRENT_PSEUDO_RANGE = "Cursor.CurrentPseudoRange";

    /**
     * The task parameter key for the current key within the current pseudo range.
     */
    protected static final String PARAM_CURRENT_PSEUDO_RANGE_KEY = "Cursor.CurrentPseudoRangeKey";

    /**
     * The task parameter key for the buffer of FBN pseudo ranges.
     */
    protected static final String PARAM_FBN_PSEUDO_RANGE_BUFFER = "Cursor.FBNPseudoRangeBuffer";

    /**
     * The task parameter key for the list of SBN pseudo ranges.
     */
    protected static final String PARAM_SBN_PSEUDO_RANGE_BUFFER = "Cursor.SBNPseudoRangeBuffer";

    /**
     * The task parameter key for the FBN filter.
     */
    protected static final String PARAM_FBN_FILTER = "Cursor.FBNFilter";

    /**
     * The pseudo range domain covered by FBN pseudo ranges.
     */
    protected static final PseudoRange FBN_PSEUDO_RANGE_DOMAIN = new PseudoRange("G0000", "W0000");

    /**
     * The buffer of FBN pseudo ranges.
     */
    protected Buffer fbnPseudoRangeBuffer = new UnboundedFifoBuffer();

    /**
     * The list of SBN pseudo ranges.
     */
    protected List sbnPseudoRangeList = new ArrayList();

    /**
     * The pseudo range of the current cursor.
     */
    protected PseudoRange currentPseudoRange;

    /**
     * Source of randomness for shuffleLast, which decides the order in which SBN ranges are taken.
     */
    protected Random rand;

    protected Logger logger;

    protected EngineKit kit;

    protected String localSystemID;

    protected Rate statCursorCount;

    protected Counter64 statCursorAcceptCount;

    protected Counter64 statCursorRejectCount;

    protected GateHandle gate;

    /**
     * Filter of the current FBN range, set by FactoryBuffer.remove(); it is null while an SBN
     * range is current, and it is saved and restored with the checkpoint.
     */
    protected RangeKeyFilter fbnFilter;

    protected Number rangeCount;

    protected RangeEngine engine;

    protected Map localProgressMap;

    protected LongRangeProgress localProgress;

    protected Status statLastLoadedCheckpoint;

    protected Status statLastSavedCheckpoint;

    /**
     * Only stores its collaborators; both pools start empty and no cursor is open until ranges are
     * appended and the buffer is drained.
     */
    public EngineCompositeRangeKeyCursor(RangeEngine engine, EngineKit kit, Logger logger, String localSystemID,
                                         Number rangeCount, Random rand, GateHandle gate, Rate statCursorCount,
                                         Counter64 statCursorAcceptCount, Counter64 statCursorRejectCount,
                                         Status statCurrentRange, Status statLastLoadedCheckpoint,
                                         Status statLastSavedCheckpoint) {
        // FactoryBuffer is an inner class bound to this object, so it cannot be built inside the
        // super() call; null is passed there and the real buffer is installed at the end of the
        // constructor.
        super(logger, (Buffer) null, statCurrentRange);
        this.engine = engine;
        this.rand = rand;
        this.logger = logger;
        this.kit = kit;
        this.localSystemID = localSystemID;
        this.statCursorCount = statCursorCount;
        this.statCursorAcceptCount = statCursorAcceptCount;
        this.statCursorRejectCount = statCursorRejectCount;
        this.statLastLoadedCheckpoint = statLastLoadedCheckpoint;
        this.statLastSavedCheckpoint = statLastSavedCheckpoint;
        this.gate = gate;
        this.rangeCount = rangeCount;
        currentPseudoRange = null;
        factoryBuffer = new FactoryBuffer();
    }

    /**
     * Adds an SBN range to the schedule and queues the FBN domain again. Only the parts of the
     * range not already listed are added, and a listed range is cut at the new range's upper
     * bound.
     */
    public synchronized void append(PseudoRange sbnPseudoRange) throws RangeException {

        // Position of the live scan; with no cursor it falls back to the FBN domain's upper bound.
        String currentPseudoRangeKey = (cursor != null ? cursor.getRangeKey() : FBN_PSEUDO_RANGE_DOMAIN.getExclusiveUpperBound());

        // A missing key is logged but does not stop the append.
        if (currentPseudoRangeKey == null) {
            logger.Error("Cursor " + cursor + " has no current range key");
        }

        boolean doLogAtDebugLevel = logger.IsDebug();
        if (doLogAtDebugLevel) {
            logger.Debug("FBN pseudo range buffer: <" + fbnPseudoRangeBuffer + "> " + "_before_ appending");
            logger.Debug("SBN pseudo range list: <" + sbnPseudoRangeList + "> " + "_before_ appending");
        }

        logger.Log("Appending pseudo range: <" + sbnPseudoRange + ">");

        // If the live scan overlaps the new range, it is stopped and its unscanned remainder [key,
        // upper bound) goes back into the SBN list, so the fragmentation below counts that
        // remainder as already listed.
        if ((currentPseudoRange != null) && currentPseudoRange.overlaps(sbnPseudoRange)) {
            logger.Log("Currently scanning pseudo range: <" + currentPseudoRange + "> @: <" + currentPseudoRangeKey +
                    ">, closing cursor");
            cursor.close();
            cursor = null;
            sbnPseudoRangeList.add(new PseudoRange(currentPseudoRangeKey, currentPseudoRange.getExclusiveUpperBound()));
            shuffleLast();
            currentPseudoRange = null;
        }

        // Work set of fragments of the new range; it starts with the whole range and ends holding
        // only pieces that overlap no listed SBN range.
        Collection fragmentedSBNPseudoRangeColl = new HashSet(1);

        fragmentedSBNPseudoRangeColl.add(sbnPseudoRange);

        boolean doWhile = false;
        // Each pass splits every fragment against every listed range. A fragment that overlaps a
        // listed range is dropped and replaced by its pieces outside that range; those pieces may
        // still overlap another listed range, so passes repeat until one drops nothing. Drops go
        // through the iterator and new pieces are added after the loop to avoid concurrent
        // modification.
        do {
            doWhile = false;
            PseudoRange fragmentedSBNPseudoRange;
            Collection toBeAdded = new HashSet();
            PseudoRange sbnPseudoRange_;
            Collection splitSBNPseudoRangeColl;
            PseudoRange splitSBNPseudoRange;
            boolean doRemoveFragmentedSBNPseudoRange;
            for (Iterator it = fragmentedSBNPseudoRangeColl.iterator(); it.hasNext();) {
                fragmentedSBNPseudoRange = (PseudoRange) it.next();
                doRemoveFragmentedSBNPseudoRange = false;
                for (Iterator sbnIt = sbnPseudoRangeList.iterator(); sbnIt.hasNext();) {
                    sbnPseudoRange_ = (PseudoRange) sbnIt.next();
                    for (Iterator splitIt = (splitSBNPseudoRangeColl = fragmentedSBNPseudoRange.split(sbnPseudoRange_))
                            .iterator(); splitIt.hasNext();) {
                        splitSBNPseudoRange = (PseudoRange) splitIt.next();
                        if (splitSBNPseudoRange.overlaps(fragmentedSBNPseudoRange)) {
                            if (splitSBNPseudoRange.overlaps(sbnPseudoRange_)) {
                                doRemoveFragmentedSBNPseudoRange = true;
                                doWhile = true;
                            } else if (!(splitSBNPseudoRange.equals(fragmentedSBNPseudoRange))) {
                                toBeAdded.add(splitSBNPseudoRange);
                            }
                        }
                    }
                }
                if (doRemoveFragmentedSBNPseudoRange) {
                    it.remove();
                }
            }
            fragmentedSBNPseudoRangeColl.addAll(toBeAdded);
        } while (doWhile);

        // Surviving fragments go to the end of the list and shuffleLast scatters exactly that many
        // of them among the older entries.
        if (fragmentedSBNPseudoRangeColl.size() > 0) {
            logger.Log("Adding fragmented pseudo ranges: <" + fragmentedSBNPseudoRangeColl + ">");
            sbnPseudoRangeList.addAll(fragmentedSBNPseudoRangeColl);
            shuffleLast(fragmentedSBNPseudoRangeColl.size());
        }

        // When the new range was cut up or already covered, the first listed range that spans its
        // upper bound without starting there is cut in two at that bound. Example: with [a,c)
        // listed, appending [a,b) adds no fragment, then [a,c) is replaced by [a,b) and [b,c).
        if (!sbnPseudoRangeList.contains(sbnPseudoRange)) {
            Collection splitRanges = new ArrayList(2);
            for (Iterator it = sbnPseudoRangeList.iterator(); it.hasNext();) {
                PseudoRange sbnPseudoRange_ = (PseudoRange) it.next();
                if ((!(sbnPseudoRange_.getInclusiveLowerBound().equals(sbnPseudoRange.getExclusiveUpperBound()))) &&
                        sbnPseudoRange_.spans(sbnPseudoRange.getExclusiveUpperBound())) {
                    splitRanges.add(new PseudoRange(sbnPseudoRange_.getInclusiveLowerBound(), sbnPseudoRange.getExclusiveUpperBound()));
                    splitRanges.add(new PseudoRange(sbnPseudoRange.getExclusiveUpperBound(), sbnPseudoRange_.getExclusiveUpperBound()));
                    it.remove();
                    break;
                }
            }
            if (splitRanges.size() > 0) {
                sbnPseudoRangeList.addAll(splitRanges);
                shuffleLast(splitRanges.size());
            }
        }

        // If a range is still current and the key lies in the FBN domain, the domain is queued
        // again in two parts around it: head from the domain's lower bound up to the key, tail
        // from the current range's upper bound (or the key, if higher) up to the domain's upper
        // bound. Example: current range [b,d) at key c with an empty buffer queues [lower, c) and
        // [d, upper).
        if ((currentPseudoRange != null) && FBN_PSEUDO_RANGE_DOMAIN.spans(currentPseudoRangeKey)) {
            logger.Log("Currently scanning pseudo range: <" + currentPseudoRange + "> @: <" + currentPseudoRangeKey +
                    ">, closing cursor");

            String headInclusiveLowerBound = FBN_PSEUDO_RANGE_DOMAIN.getInclusiveLowerBound();
            String headExclusiveUpperBound = currentPseudoRangeKey;

            String tailInclusiveLowerBound = currentPseudoRangeKey;
            String tailExclusiveUpperBound = FBN_PSEUDO_RANGE_DOMAIN.getExclusiveUpperBound();

            if (tailInclusiveLowerBound.compareTo(currentPseudoRange.getExclusiveUpperBound()) < 0) {
                tailInclusiveLowerBound = currentPseudoRange.getExclusiveUpperBound();
            }

            // Buffered ranges trim both parts: the tail starts after the highest upper bound
            // already queued, and the head starts after a queued range that covers its start and
            // ends at or before the key. The head moves only as far as this single pass, in buffer
            // order, carries it.
            for (Iterator it = fbnPseudoRangeBuffer.iterator(); it.hasNext();) {
                PseudoRange pseudoRange = (PseudoRange) it.next();
                if (tailInclusiveLowerBound.compareTo(pseudoRange.getExclusiveUpperBound()) < 0) {
                    tailInclusiveLowerBound = pseudoRange.getExclusiveUpperBound();
                }
                if ((currentPseudoRangeKey.compareTo(pseudoRange.getExclusiveUpperBound()) >= 0) &&
                        pseudoRange.spans(headInclusiveLowerBound)) {
                    headInclusiveLowerBound = pseudoRange.getExclusiveUpperBound();
                }
            }

            // A part that ends up empty or inverted is not queued.
            if (headInclusiveLowerBound.compareTo(headExclusiveUpperBound) < 0) {
                fbnPseudoRangeBuffer.add(new PseudoRange(headInclusiveLowerBound, headExclusiveUpperBound));
            }

            if (tailInclusiveLowerBound.compareTo(tailExclusiveUpperBound) < 0) {
                PseudoRange fbnPseudoRange = new PseudoRange(tailInclusiveLowerBound, tailExclusiveUpperBound);
                logger.Log("Adding pseudo range: <" + fbnPseudoRange + ">");
                fbnPseudoRangeBuffer.add(fbnPseudoRange);
            }
        } else if (fbnPseudoRangeBuffer.isEmpty()) {
            logger.Log("Adding pseudo range: <" + FBN_PSEUDO_RANGE_DOMAIN + ">");
            fbnPseudoRangeBuffer.add(FBN_PSEUDO_RANGE_DOMAIN);
        }

        if (doLogAtDebugLevel) {
            logger.Debug("FBN pseudo range buffer: <" + fbnPseudoRangeBuffer + "> " + "_after_ appending");
            logger.Debug("SBN pseudo range list: <" + sbnPseudoRangeList + "> " + "_after_ appending");
        }
    }

    /**
     * Takes an SBN range out of the schedule: the live scan stops if it overlaps, and each listed
     * range that overlaps is replaced by its pieces outside the removed range. The FBN buffer is
     * left untouched.
     */
    public synchronized void remove(PseudoRange sbnPseudoRange) throws RangeException {

        String currentPseudoRangeKey = (cursor != null ? cursor.getRangeKey() : FBN_PSEUDO_RANGE_DOMAIN.getExclusiveUpperBound());

        boolean doLogAtDebugLevel = logger.IsDebug();
        if (doLogAtDebugLevel) {
            logger.Debug("FBN pseudo range buffer: <" + fbnPseudoRangeBuffer + "> " + "_before_ removing");
            logger.Debug("SBN pseudo range list: <" + sbnPseudoRangeList + "> " + "_before_ removing");
        }

        logger.Log("Removing pseudo range: <" + sbnPseudoRange + ">");

        // The removed range is split against the live scan's unscanned remainder, and only pieces
        // that do not overlap the removed range are queued, so none of the requeued work falls
        // inside it.
        if ((currentPseudoRange != null) && currentPseudoRange.overlaps(sbnPseudoRange)) {
            logger.Log("Currently scanning pseudo range: <" + currentPseudoRange + "> @: <" + currentPseudoRangeKey +
                    ">, closing cursor");
            cursor.close();
            cursor = null;

            Collection splitPseudoRangeColl = new ArrayList(sbnPseudoRange.split(new PseudoRange(currentPseudoRangeKey,
                    currentPseudoRange.getExclusiveUpperBound())));
            for (Iterator it = splitPseudoRangeColl.iterator(); it.hasNext();) {
                PseudoRange splitPseudoRange = (PseudoRange) it.next();
                if (sbnPseudoRange.overlaps(splitPseudoRange)) {
                    it.remove();
                }
            }
            if (splitPseudoRangeColl.size() > 0) {
                sbnPseudoRangeList.addAll(splitPseudoRangeColl);
                shuffleLast(splitPseudoRangeColl.size());
            }

            currentPseudoRange = null;
        }

        Collection fragmentedTbnPseudoRangeColl = new HashSet(1);
        PseudoRange tbnPseudoRange_;
        Collection splitTbnPseudoRangeColl;
        PseudoRange splitTbnPseudoRange;
        boolean doRemoveTbnPseudoRange;
        Collection toBeAdded = new HashSet();
        // Listed ranges that overlap the removed range are dropped through the iterator; their
        // remaining pieces are collected and added only after the loop, so the list does not
        // change during iteration. toBeAdded is copied into the result before it is cleared for
        // the next range.
        for (Iterator sbnIt = sbnPseudoRangeList.iterator(); sbnIt.hasNext();) {
            tbnPseudoRange_ = (PseudoRange) sbnIt.next();
            splitTbnPseudoRangeColl = tbnPseudoRange_.split(sbnPseudoRange);
            doRemoveTbnPseudoRange = false;
            toBeAdded.clear();
            for (Iterator splitIt = splitTbnPseudoRangeColl.iterator(); splitIt.hasNext();) {
                splitTbnPseudoRange = (PseudoRange) splitIt.next();
                if (splitTbnPseudoRange.overlaps(tbnPseudoRange_)) {
                    if (splitTbnPseudoRange.overlaps(sbnPseudoRange)) {
                        doRemoveTbnPseudoRange = true;
                    } else {
                        toBeAdded.add(splitTbnPseudoRange);
                    }
                }
            }
            if (doRemoveTbnPseudoRange) {
                sbnIt.remove();
                fragmentedTbnPseudoRangeColl.addAll(toBeAdded);
            }
        }

        // As in append, the pieces go to the end of the list and are shuffled in.
        if (fragmentedTbnPseudoRangeColl.size() > 0) {
            logger.Log("Removing fragmented pseudo ranges: <" + fragmentedTbnPseudoRangeColl + ">");
            sbnPseudoRangeList.addAll(fragmentedTbnPseudoRangeColl);
            shuffleLast(fragmentedTbnPseudoRangeColl.size());
        }

        if (doLogAtDebugLevel) {
            logger.Debug("FBN pseudo range buffer: <" + fbnPseudoRangeBuffer + "> " + "_after_ removing");
            logger.Debug("SBN pseudo range list: <" + sbnPseudoRangeList + "> " + "_after_ removing");
        }
    }

    /**
     * Besides closing the live cursor in the superclass, drops both pools and the current range,
     * so nothing is scheduled until ranges are appended or a checkpoint is loaded.
     */
    public synchronized void close() throws RangeException {
        super.close();
        currentPseudoRange = null;
        fbnPseudoRangeBuffer.clear();
        sbnPseudoRangeList.clear();
    }

    /**
     * Deletes the entry under the live cursor; with no live cursor it only warns and returns
     * false.
     */
    public boolean delete() throws RangeException {
        boolean ret = false;
        if (cursor == null) {
            logger.Warning("Attempted delete on unpositioned range key cursor!");
        } else {
            ret = cursor.delete();
        }
        return ret;
    }

    /**
     * Copies both pools into ArrayLists so the task gets a List snapshot rather than the live
     * buffer. The key comes from the live cursor, or is null when none is open, and the same key
     * goes to the last saved checkpoint status. A failure to write the engine's global progress is
     * logged and does not stop the rest of the checkpoint.
     */
    public synchronized void saveCheckpointToTask(Task task) throws TaskException, RangeException {
        RangeOperationsUtility.writeToTask(task, PARAM_FBN_PSEUDO_RANGE_BUFFER, new ArrayList(fbnPseudoRangeBuffer));
        RangeOperationsUtility.writeToTask(task, PARAM_SBN_PSEUDO_RANGE_BUFFER, new ArrayList(sbnPseudoRangeList));
        RangeOperationsUtility.writeToTask(task, PARAM_FBN_FILTER, fbnFilter);
        String key = cursor != null ? cursor.getPseudoRangeKey() : null;
        logger.Status("saveCheckpointToTask for key: <" + key + "> and cursor: <" + cursor + ">");
        RangeOperationsUtility.writeToTask(task, PARAM_CURRENT_PSEUDO_RANGE, currentPseudoRange);
        RangeOperationsUtility.writeToTask(task, PARAM_CURRENT_PSEUDO_RANGE_KEY, key);
        try {
            RangeEngine.writeProgressToTask(task, engine.globalProgress);
        } catch (ConfigurationException e) {
            engine.logger.Error(e, "Could not save progress!");
        }
        statLastSavedCheckpoint.setValueString(key);
    }

    /**
     * Restores what saveCheckpointToTask wrote. A missing pool leaves the current one alone, while
     * a present one replaces it and logs as a bug any entries it discards. The filter is always
     * overwritten, possibly with null.
     */
    public synchronized void loadCheckpointFromTask(Task task) throws TaskException {
        List fbnPseudoRangeList = (List) RangeOperationsUtility.readFromTask(task, PARAM_FBN_PSEUDO_RANGE_BUFFER);
        if (fbnPseudoRangeList != null) {
            if (!(fbnPseudoRangeBuffer.isEmpty())) {
                logger.Bug("FBN pseudo range buffer is not empty, throwing away pseudo ranges: <" +
                        fbnPseudoRangeBuffer + ">");
                fbnPseudoRangeBuffer.clear();
            }
            fbnPseudoRangeBuffer.addAll(fbnPseudoRangeList);
        }
        List sbnPseudoRangeList = (List) RangeOperationsUtility.readFromTask(task, PARAM_SBN_PSEUDO_RANGE_BUFFER);
        if (sbnPseudoRangeList != null) {
            if (!(this.sbnPseudoRangeList.isEmpty())) {
                logger.Bug("SBN pseudo range buffer is not empty, throwing away pseudo ranges: <" +
                        this.sbnPseudoRangeList + ">");
                this.sbnPseudoRangeList.clear();
            }
            this.sbnPseudoRangeList.addAll(sbnPseudoRangeList);
        }
        fbnFilter = (RangeKeyFilter) RangeOperationsUtility.readFromTask(task, PARAM_FBN_FILTER);

        currentPseudoRange = (PseudoRange) RangeOperationsUtility.readFromTask(task, PARAM_CURRENT_PSEUDO_RANGE);
        // A cursor is reopened only when a current range was saved; without one, the cursor field
        // is left as it was.
        if (currentPseudoRange != null) {
            String currentPseudoRangeKey = (String) RangeOperationsUtility.readFromTask(task, PARAM_CURRENT_PSEUDO_RANGE_KEY);
            // Without a saved key the range is rescanned from its lower bound, which repeats work
            // but skips nothing.
            if (currentPseudoRangeKey == null) {
                currentPseudoRangeKey = currentPseudoRange.getInclusiveLowerBound();
                logger.Warning("Current pseudo range != null while current pseudo range key " +
                        "== null... although it has no functional impact, it has a performance impact and " +
                        "should generally not happen!");
            }

            try {
                // The cursor is rebuilt in the same layers as FactoryBuffer's factory: the kit
                // cursor from the key to the range's upper bound, then the filter if one was
                // saved, then the EngineRangeKeyCursor wrapper.
                cursor = kit.createRangeKeyCursor(engine, currentPseudoRangeKey, currentPseudoRange.getExclusiveUpperBound());
                if (fbnFilter != null) {
                    cursor = new FilterRangeKeyCursor(cursor, fbnFilter, statCursorAcceptCount, statCursorRejectCount);
                }
                cursor = new EngineRangeKeyCursor(cursor, engine, currentPseudoRange);
                logger.Status("loadCheckpointFromTask for key: <" + currentPseudoRangeKey + "> and cursor: <" + cursor + ">");
                statCurrentRange.setValueString(cursor.toString());
                statLastLoadedCheckpoint.setValueString(currentPseudoRangeKey);
            } catch (com.garvonor.cluster.range.RangeException e) {
                throw new TaskException(e, "Could not load range key cursor for engine: <" + engine +
                        "> spanning pseudo range: <" + new PseudoRange(currentPseudoRangeKey,
                        currentPseudoRange.getExclusiveUpperBound()));
            }
        }
    }

    /**
     * Shows the live cursor, or an empty string when none is open.
     */
    public String toString() {
        return ((cursor != null) ? cursor.toString() : "");
    }

    /**
     * Each of the last count entries is swapped with the entry at a random index over the whole
     * list, which may be itself or another new entry. Example: size 5 and count 2 visit i = 3 and
     * 4, each swapped with some j in 0..4. FactoryBuffer takes SBN ranges from the end, so this
     * randomizes which one is scanned next. count must not exceed the list size; 0 does nothing.
     */
    protected synchronized void shuffleLast(int count) {
        for (int i = sbnPseudoRangeList.size() - count, size = sbnPseudoRangeList.size(); i != size; ++i) {
            int j = rand.nextInt(sbnPseudoRangeList.size());
            if (i != j) {
                Object tmp = sbnPseudoRangeList.get(i);
                sbnPseudoRangeList.set(i, sbnPseudoRangeList.get(j));
                sbnPseudoRangeList.set(j, tmp);
            }
        }
    }

    protected void shuffleLast() {
        shuffleLast(1);
    }

    /**
     * Presents both pools to the composite cursor as one Buffer of RangeKeyCursorFactory objects.
     * Only size, isEmpty, clear and remove() work and every other method throws
     * UnsupportedOperationException, so ranges enter only through append and checkpoints.
     */
    protected class FactoryBuffer implements Buffer, Serializable {
        private static final long serialVersionUID = 0L;

        public boolean add(Object o) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Locks the outer cursor, as append and remove do, so the pools are not cleared in the
         * middle of an update.
         */
        public void clear() {
            synchronized (EngineCompositeRangeKeyCursor.this) {
                fbnPseudoRangeBuffer.clear();
                sbnPseudoRangeList.clear();
            }
        }

        public boolean contains(Object o) {
            throw new UnsupportedOperationException();
        }

        public boolean containsAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        public Object get() {
            throw new UnsupportedOperationException();
        }

        public boolean isEmpty() {
            return (size() == 0);
        }

        public Iterator iterator() {
            throw new UnsupportedOperationException();
        }

        /**
         * Makes the next range current: FBN ranges come first in FIFO order, with a filter from
         * the engine's pseudo range map, and otherwise the last SBN entry with no filter. With
         * both pools empty, removing index -1 from the list throws IndexOutOfBoundsException, so
         * callers check isEmpty first.
         */
        public Object remove() {
            RangeKeyCursorFactory factory;
            synchronized (EngineCompositeRangeKeyCursor.this) {
                if (fbnPseudoRangeBuffer.isEmpty()) {
                    currentPseudoRange = (PseudoRange) sbnPseudoRangeList.remove(sbnPseudoRangeList.size() - 1);
                    fbnFilter = null;
                    logger.Log("Removed SBN pseudo range: <" + currentPseudoRange + ">, still FBN/SBN " +
                            "left in the buffer: <" + fbnPseudoRangeBuffer.size() + "/" + sbnPseudoRangeList.size() + ">");
                } else {
                    currentPseudoRange = (PseudoRange) fbnPseudoRangeBuffer.remove();
                    fbnFilter = engine.pseudoRangeMap.createRangeKeyFilter(currentPseudoRange);
                    logger.Log("Removed FBN pseudo range: " + currentPseudoRange + ", still FBN/SBN left in " +
                            "the buffer: " + fbnPseudoRangeBuffer.size() + "/" + sbnPseudoRangeList.size() +
                            " with filter: " + fbnFilter);
                }
                // The factory copies the filter now but reads currentPseudoRange when
                // createRangeKeyCursor runs, so it uses whatever range is current at that moment.
                factory = new RangeKeyCursorFactory() {

                    private RangeKeyFilter filter = fbnFilter;

                    public RangeKeyCursor createRangeKeyCursor() throws RangeException {
                        try {
                            // The kit cursor covers the whole range; a filter, if any, wraps it,
                            // and EngineRangeKeyCursor is the outermost layer, the same layering
                            // loadCheckpointFromTask rebuilds.
                            RangeKeyCursor innerCursor = kit.createRangeKeyCursor(engine,
                                    currentPseudoRange.getInclusiveLowerBound(), currentPseudoRange.getExclusiveUpperBound());
                            if (filter != null) {
                                innerCursor = new FilterRangeKeyCursor(innerCursor, filter,
                                        statCursorAcceptCount, statCursorRejectCount);
                            }

                            return new EngineRangeKeyCursor(innerCursor, engine, currentPseudoRange);

                        } catch (com.garvonor.cluster.range.RangeException e) {
                            // Translates the cluster RangeException into the storage server
                            // RangeException that createRangeKeyCursor declares.
                            throw new RangeException(e, e.getMessage());
                        }
                    }
                };
            }
            return factory;
        }

        public boolean remove(Object o) {
            throw new UnsupportedOperationException();
        }

        public boolean removeAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        public boolean retainAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Counts the ranges still queued in both pools, not including the current one.
         */
        public int size() {
            return ((fbnPseudoRangeBuffer.size()) + sbnPseudoRangeList.size());
        }

        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        public Object[] toArray(Object[] a) {
            throw new UnsupportedOperationException();
        }
    }

}
