/*
 * Keeps the principal node's working range definition up to date as range, owner and operation
 * status messages arrive, and sends copies of it out. Each incoming message changes a private
 * clone of the definition and usually sets a dirty flag. analyzeRangeDefinition then computes
 * target ranges from the owners, lets the distributor turn the gaps into operations, and starts
 * the new ones. distributeRangeDefinition sends a fresh clone to the executor whenever either flag
 * is set. Operation status updates also push a clone to the range manager, while the cleanup, zap
 * and lost-range paths stamp a new timestamp and force a distribution.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.range.PrincipalRangeNode;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeAnalyzer;
import com.garvonor.cluster.ranges.distribution.framework.RangeCalculator;
import com.garvonor.cluster.ranges.distribution.framework.RangeDefinitionDistributor;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionException;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatusHandler;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatusHandlerFactory;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.RangeDistributorFactory;
import com.garvonor.library.statistic.Counter32;
import com.garvonor.library.statistic.Gauge;
import com.garvonor.library.statistic.RateCounter;
import com.garvonor.library.statistic.StatUtils;
import com.garvonor.storageserver.RangeDomainMD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamConstants;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every method that touches the definition or the two flags holds the instance lock; the only
 * exception is the protected handleRangeOperationStatusChange, which is reached only from
 * synchronized callers here.
 */
public class LocalPrincipalRangeNode implements PrincipalRangeNode
{
	//Range Distributor
	private RangeAnalyzer rangeDistributor;
	//Range Definition
	private RangeDefinitionDistributor rangeDefinitionExecutor;
	/**
	 * Working definition for this node. The constructor and setRangeDefinition store clones, and
	 * every copy sent to the executor or manager is cloned, but getRangeDefinition returns this
	 * live instance.
	 */
	private RangeDefinition rangeDefinition;
	private RangeManager rangeManager;
	//ClusterNode
	private ClusterNode clusterNode;
	//Range calculator
	RangeCalculator rangeCalculator;
	//Range distribution changes 
	private boolean rangeDefinitionUpdateNeeded = true;
	/**
	 * Set after a successful analysis and by the lost, init, cleanup and zap paths; only
	 * distributeRangeDefinition clears it.
	 */
	private boolean rangeDefinitionDistributionNeeded = false;
	//Statistics
	private Gauge numRangeOwners = 
		StatUtils.NewGauge("ClusterManager.RangeManager", 
				           "Number RangeOwners", 
				           "rangeOwners", 
				           null);
	
	/**
	 * Counts owners whose status is UNASSIGNED at the last statistics update.
	 */
	private Gauge numFreeRangeOwners = 
		StatUtils.NewGauge("ClusterManager.RangeManager", 
				           "Number Free RangeOwners", 
				           "rangeOwners", 
				           null);

	private Gauge numRanges = 
		StatUtils.NewGauge("ClusterManager.RangeManager", 
				           "Number Ranges", 
				           "ranges", 
				           null);
	
	/**
	 * Counts ranges whose status is INCOMPLETE at the last statistics update.
	 */
	private Gauge numIncompleteRanges = 
		StatUtils.NewGauge("ClusterManager.RangeManager", 
				           "Number Incomplete Ranges", 
				           "ranges", 
				           null);

	
	/**
	 * All four rate counters get a 60000 ms sample period in the constructor, which matches their
	 * messages/minute unit.
	 */
	private RateCounter rateRangeOperationStatusChange =
		StatUtils.NewRateCounter("ClusterManager.RangeManager",
								 "Rate RangeOperationStatusChange Messages",
								 "messages/minute",
								 null);

	private RateCounter rateRangeOwnerStatusChange =
		StatUtils.NewRateCounter("ClusterManager.RangeManager",
								 "Rate RangeOwnerStatusChange Messages",
								 "messages/minute",
								 null);
	
	private RateCounter rateRangeStatusChange =
		StatUtils.NewRateCounter("ClusterManager.RangeManager",
								 "Rate RangeStatusChange Messages",
								 "messages/minute",
								 null);

	private RateCounter rateRangesLost =
		StatUtils.NewRateCounter("ClusterManager.RangeManager",
								 "Rate RangesLost Messages",
								 "messages/minute",
								 null);
	
	/**
	 * Ratio of the summed range widths with no pending init operations to the total width, set in
	 * updateStatistics.
	 */
	private Counter32 statCompleteRangeFraction = 
		StatUtils.NewCounter32("ClusterManager.RangeManager", 
								  "CompleteRangeFraction",
								  null,
								  null);	
	
	/**
	 * Ratio of the summed widths of COMPLETE ranges to the total width, set in updateStatistics.
	 */
	private Counter32 statCompleteBlcFraction = 
		StatUtils.NewCounter32("ClusterManager.RangeManager", 
				  				 "CompleteBlcFraction",
				  				  null,
				  				  null);

	private Logger logger;
	
	private RangeDomainMD5 domain;
	
	/**
	 * Maps owner id to the timestamp of that owner's last lost-ranges report, so that a repeated
	 * report is not applied twice.
	 */
	private Map rangeLostMap = new HashMap();
	
	/**
	 * Clones the given definition so later changes here do not reach the caller's object; the
	 * logger and the distributor both come from the range manager's logger.
	 */
	public LocalPrincipalRangeNode(ClusterNode  clusterNode,
				                   RangeManager  rangeManager, 
	                               RangeDefinition  rangeDefinition,
	                               RangeDefinitionDistributor rangeDefinitionExecutor,
	                               RangeCalculator  rangeCalculator)
    {
		logger = rangeManager.getLogger();
		this.clusterNode  = clusterNode;
		this.rangeDefinition = (RangeDefinition) rangeDefinition.clone();
		this.rangeManager = rangeManager;
		this.rangeDefinitionExecutor = rangeDefinitionExecutor;
		this.rangeCalculator = rangeCalculator; 
		rateRangeOperationStatusChange.setSamplePeriod(60*1000);	
		rateRangeOwnerStatusChange.setSamplePeriod(60*1000);
		rateRangeStatusChange.setSamplePeriod(60*1000);
		rateRangesLost.setSamplePeriod(60*1000);
		rangeDistributor = RangeDistributorFactory.createRangeDistributor(rangeManager.getLogger());
		domain = new RangeDomainMD5();
    }

	/**
	 * Returns the live field rather than a clone, unlike every other path that hands out the
	 * definition.
	 */
	public synchronized RangeDefinition getRangeDefinition()
	{
		return this.rangeDefinition;
	}
	

	/**
	 * Invalidates even when the range is unknown locally; a known range gets the reported status,
	 * and INCOMPLETE triggers an immediate distribution, which goes ahead because invalidation has
	 * just set the update flag.
	 */
	public synchronized void onRangeStatusChange(Range range)	
	{
		rangeManager.getLogger().Status(new StringBuffer("Received RangeStatusChange for:").append(range).toString());
		rateRangeStatusChange.Adjust(1);
		invalidateRangeDefinition();
		Range localRange = rangeDefinition.getRanges().find(range);
		if (localRange != null)
		{
			localRange.setRangeStatus(range.getRangeStatus());
			if (RangeStatus.INCOMPLETE.equals(range.getRangeStatus()))
			{
				distributeRangeDefinition();
			}
		}
	}		
	
	/**
	 * The message is checked against unknown owner, unknown operation, stale timestamp and
	 * unchanged status, and any failure drops it with a warning. Invalidation happens before these
	 * checks, so even a dropped message causes the next analysis to run. An accepted status goes
	 * to the handler the factory picks for the local operation, and that handler changes the
	 * definition.
	 */
	protected void handleRangeOperationStatusChange(RangeOwner rangeOwner, RangeOperation rangeOperation, RangeOperationStatus rangeOperationStatus, Range range)
	{
		if (rangeManager.getLogger().IsDebug())
			rangeManager.getLogger().Debug(new StringBuffer("Received RangeOperationStatusChange:").append(rangeOperation).append(" with status:").append(rangeOperationStatus).toString());
		rateRangeOperationStatusChange.Adjust(1);
		invalidateRangeDefinition(); 
		
		RangeOwner localRangeOwner = rangeDefinition.getRangeOwners().find(rangeOwner);
		if (localRangeOwner == null)
		{
			rangeManager.getLogger().Warning(new StringBuffer("Received RangeOperationStatusChange for unknown RangeOwner:").append(rangeOperation).toString()); 				
			return;
		}
		
		RangeOperation localRangeOperation = rangeDefinition.getRangeOperations().find(rangeOperation);
		if (localRangeOperation == null)
		{
			rangeManager.getLogger().Warning(new StringBuffer("Received RangeOperationStatusChange from :").append(rangeOwner.getId()).append(" for unknown RangeOperation:").append(rangeOperation).toString());
			return;
		}

		// An operation recreated by a later analysis carries a different timestamp, so a message
		// with timestamp 100 for a local operation stamped 200 is ignored.
		if (localRangeOperation.getTimestamp() != rangeOperation.getTimestamp())
		{
			rangeManager.getLogger().Warning(new StringBuffer("Received RangeOperationStatusChange for out of date RangeOperation:").append(rangeOperation).toString());
			return;
		}
		// A local status of null counts as different, so the first status reported for a new
		// operation is always applied.
		if (localRangeOperation.getRangeOperationStatus() != null && localRangeOperation.getRangeOperationStatus().equals(rangeOperationStatus))
		{
			rangeManager.getLogger().Warning(new StringBuffer("Received RangeOperationStatusChange for RangeOperation:").append(rangeOperation).append(" with same status").toString()); 				
			return;
		}
		
		rangeManager.getLogger().Status(new StringBuffer("Received RangeOperationStatusChange from :").append(rangeOwner.getId()).append(" for RangeOperation:").append(rangeOperation).append(" with Status:").append(rangeOperationStatus).toString()); 				
		RangeOperationStatusHandler handler = RangeOperationStatusHandlerFactory.getInstance().getRangeOperationStatusHandler(localRangeOperation);
		handler.onRangeOperationStatusChange(rangeDefinition, localRangeOwner, localRangeOperation, rangeOperationStatus);
	}

	/**
	 * A repeated status is a no-op and does not invalidate; an owner not yet in the definition is
	 * added as received.
	 */
	public synchronized void onRangeOwnerStatusChange(RangeOwner rangeOwner)
	{
		rangeManager.getLogger().Status(new StringBuffer("Received RangeOwnerStatusChange:").append(rangeOwner).toString());
		rateRangeOwnerStatusChange.Adjust(1);

		RangeOwner localRangeOwner = rangeDefinition.getRangeOwners().find(rangeOwner);
		if (localRangeOwner!=null) 
		{
			if (localRangeOwner.getRangeOwnerStatus().equals(rangeOwner.getRangeOwnerStatus()))
			{
				if (rangeManager.getLogger().IsDebug())
					rangeManager.getLogger().Debug(new StringBuffer("Received RangeOwnerStatusChange with same status:").append(rangeOwner).toString());
				return;
			}
			
			invalidateRangeDefinition();
			localRangeOwner.setRangeOwnerStatus(rangeOwner.getRangeOwnerStatus());
			// Every range held by the owner becomes EMPTY. Every operation on those ranges,
			// whatever its owner, is failed, and then the owner's RUNNING operations are set to
			// IDLE. Each step goes through onRangeOperationStatusChange, so the manager gets a
			// fresh clone per operation.
			if (RangeOwnerStatus.UNAVAILABLE.equals(localRangeOwner.getRangeOwnerStatus()))
			{
				rangeManager.getLogger().Status(new StringBuffer("RangeOwner:").append(localRangeOwner.getId()).append(" no longer Available, Setting all related Ranges to EMPTY").toString());
				for (Iterator i=rangeDefinition.getRanges().findWithRangeOwner(localRangeOwner).iterator(); i.hasNext(); )
				{
					Range range = (Range)i.next();
					range.setRangeStatus(RangeStatus.EMPTY);
					RangeOperations rangeOperations = rangeDefinition.getRangeOperations().findWithRange(range);
					for (Iterator j=rangeOperations.iterator(); j.hasNext(); )
					{
						RangeOperation rangeOperation =(RangeOperation)j.next();
						onRangeOperationStatusChange(rangeOperation.getRangeOwner(), rangeOperation, RangeOperationStatus.FAILED, rangeOperation.getRange());
					}
				}

				for (Iterator i=rangeDefinition.getRangeOperations().findWithRangeOwner(localRangeOwner).iterator(); i.hasNext(); )
				{
					RangeOperation rangeOperation = (RangeOperation)i.next();
					if (RangeOperationStatus.RUNNING.equals(rangeOperation.getRangeOperationStatus()))
					{
						onRangeOperationStatusChange(localRangeOwner, rangeOperation, RangeOperationStatus.IDLE, rangeOperation.getRange());
					}
				}
			}

			// Runs after the UNAVAILABLE block, for an owner that is ASSIGNED or NEW. Operations
			// of this owner that are already RUNNING are dropped by the same-status check in the
			// handler.
			if (RangeOwnerStatus.ASSIGNED.equals(localRangeOwner.getRangeOwnerStatus()) || RangeOwnerStatus.NEW.equals(localRangeOwner.getRangeOwnerStatus()))
			{
				rangeManager.getLogger().Status(new StringBuffer("RangeOwner:").append(localRangeOwner.getId()).append(" Available again, set related RangeOperations to RUNNING").toString());
				for (Iterator i=rangeDefinition.getRangeOperations().findWithRangeOwner(localRangeOwner).iterator(); i.hasNext(); )
				{
					RangeOperation rangeOperation = (RangeOperation)i.next();
					onRangeOperationStatusChange(localRangeOwner, rangeOperation, RangeOperationStatus.RUNNING, rangeOperation.getRange());
				}
			}
		}
		else
		{
			rangeManager.getLogger().Status(new StringBuffer("Found new RangeOwner, adding it to RangeDefinition:").append(rangeOwner).toString());
			invalidateRangeDefinition();
			rangeDefinition.getRangeOwners().add(rangeOwner);
		}
	}	
	
	//-------------------------------------------------------------
	// Analyze RangeDefinition
	//-------------------------------------------------------------
	
	public synchronized void analyzeRangeDefinition()
	{
		//call analyze from rangedistributor
		if (rangeDefinitionUpdateNeeded)
		{
			// Does nothing unless something invalidated the definition since the last successful
			// analysis.
			logger.Status("RangeDefinition changed, recalculate ranges");
			try
			{
				// A null result leaves both flags unchanged, so the next call tries again; the
				// warning below ties null to having too few owners.
				Ranges targetRanges = rangeCalculator.calculate(rangeDefinition.getRangeOwners());
				if (targetRanges != null)
				{
					logger.Status("Analyzing Ranges");
					logger.Status("Source RangeOwners");
					rangeDefinition.getRangeOwners().print(logger);
					logger.Status("Source RangeOperations");
					rangeDefinition.getRangeOperations().print(logger);
					logger.Status("Source Ranges");
					rangeDefinition.getRanges().print(logger);
					logger.Status("Target Ranges");
					targetRanges.print(logger);
					// The distributor returns a new definition that replaces the field, so earlier
					// references to the old one go stale.
					rangeDefinition = rangeDistributor.analyze(rangeDefinition, targetRanges);
					for (Iterator i=rangeDefinition.getRangeOperations().iterator(); i.hasNext();)
					{
						RangeOperation rangeOperation = (RangeOperation)i.next();
						// A null status marks an operation the analysis has just created; it is
						// moved to RUNNING through the handler, and the null-status rule there
						// makes sure that change is accepted.
						if (rangeOperation.getRangeOperationStatus() == null)
						{
							handleRangeOperationStatusChange(rangeOperation.getRangeOwner(), rangeOperation, RangeOperationStatus.RUNNING, rangeOperation.getRange());
						}
					}
					logger.Status("RangeOperations after Analysis");
					rangeDefinition.getRangeOperations().print(logger);
					logger.Status("RangeOwners after Analysis");
					rangeDefinition.getRangeOwners().print(logger);
					updateStatistics();
					rangeDefinitionUpdateNeeded = false;
					rangeDefinitionDistributionNeeded = true;
				}
				else
				{
					logger.Warning("Unable to find enough RangeOwners to calculate ranges");
				}
			}
			catch (RangeDistributionException e)
			{
				// The update flag stays true after an exception, so the analysis is retried on the
				// next call.
				logger.Error(e);
			}
		}
		else
		{
			if (logger.IsDebug()) logger.Debug("RangeDefinition not changed, no need to recalculate ranges");
		}
	}
	
	/**
	 * Example: ranges [0,100) COMPLETE with no init operations and [100,400) with one init
	 * operation not yet SUCCEEDED give rangeSum 400, completeBlcSum 100 and completeRangeSum 100,
	 * so both fractions are 0.25. With no ranges both sums are 0 and the double divisions give
	 * NaN.
	 */
	private void updateStatistics()
	{
		numRangeOwners.setValue(rangeDefinition.getRangeOwners().size()-rangeDefinition.getRangeOwners().countWithStatus(RangeOwnerStatus.UNAVAILABLE));
		numFreeRangeOwners.setValue(rangeDefinition.getRangeOwners().countWithStatus(RangeOwnerStatus.UNASSIGNED));
		numRanges.setValue(rangeDefinition.getRanges().size());
		numIncompleteRanges.setValue(rangeDefinition.getRanges().countWithStatus(RangeStatus.INCOMPLETE));
		long rangeSum = 0, completeRangeSum = 0, completeBlcSum = 0;
		Ranges ranges = rangeDefinition.getRanges();
		RangeOperations rangeOperations = rangeDefinition.getRangeOperations();
		for (Iterator it = ranges.iterator(); it.hasNext(); )
		{
			Range range = (Range)it.next();
			rangeSum += (range.getUpper()-range.getLower());
			if (range.getRangeStatus().equals(RangeStatus.COMPLETE)) {
				completeBlcSum += (range.getUpper()-range.getLower());
			}
			// A range counts toward completeRangeSum when it has no init operations or when every
			// one of them has SUCCEEDED.
			RangeOperations initRangeOperations = rangeOperations.findOfType(com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation.class).findWithRange(range);
			if (initRangeOperations.size() != 0 && initRangeOperations.size() != initRangeOperations.findWithStatus(RangeOperationStatus.SUCCEEDED).size())
			{
				continue;
			}
			completeRangeSum += (range.getUpper()-range.getLower());
		}
		statCompleteRangeFraction.setValue(((double)completeRangeSum/(double)rangeSum));
		statCompleteBlcFraction.setValue(((double)completeBlcSum/(double)rangeSum));		
 	}
	
	public boolean isLocal()
	{
		return true;
	}

	/**
	 * Writes the object in Java serialization stream protocol version 2; logs the error and
	 * returns null on an IOException.
	 */
	protected byte[] marshal(Object object)
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try 
		{
			ObjectOutputStream stream = new ObjectOutputStream(buffer);
			stream.useProtocolVersion(ObjectStreamConstants.PROTOCOL_VERSION_2);
			stream.writeObject(object);
			return buffer.toByteArray();
		} 
		catch (IOException e)
		{
			rangeManager.getLogger().Error(e);
			return null;
		}
	}	
	
	/**
	 * Reads one serialized object from the bytes, as marshal produces them; logs and returns null
	 * on an I/O or class-not-found failure.
	 */
	protected Object unmarshal(byte[] xml)
	{
		ByteArrayInputStream buffer = new ByteArrayInputStream(xml);
		try 
		{
			ObjectInputStream stream = new ObjectInputStream(buffer);
			return stream.readObject();
		} 
		catch (IOException e)
		{
			rangeManager.getLogger().Error(e);
			return null;			
		} 
		catch (ClassNotFoundException e)
		{
			rangeManager.getLogger().Error(e);
			return null;			
		}
	}
	
	
    //-------------------------------------------------------------
	// RangeDefinition
	//-------------------------------------------------------------
	
	
	public synchronized void distributeRangeDefinition()
	{
		// Only the distribution flag is cleared here, so while an analysis is still pending every
		// call sends another clone.
		if (rangeDefinitionUpdateNeeded || rangeDefinitionDistributionNeeded)
		{
			rangeManager.getLogger().Status("distributeRangeDefinition");
			rangeDefinitionExecutor.distribute((RangeDefinition)rangeDefinition.clone());
			rangeDefinitionDistributionNeeded = false;
		}
		else
		{
			if (rangeManager.getLogger().IsDebug())
				rangeManager.getLogger().Debug("distributeRangeDefinition not needed");
		}
	}
	
	private void setRangeDefinitionOnRangeManager()
	{
		// Pushes a clone unconditionally, without checking or changing either flag.
		rangeManager.setRangeDefinition((RangeDefinition)rangeDefinition.clone());
	}
	
	public ClusterNode getClusterNode()
	{
		return this.clusterNode;
	}
	
	public synchronized void invalidateRangeDefinition()
	{
		// Only marks the definition for re-analysis; it does not distribute by itself.
		rangeDefinitionUpdateNeeded = true;
	}

	public synchronized long onRangesLost(RangeOwner rangeOwner, long timestamp)
	{
		rateRangesLost.Adjust(1);

		// Example: owner n1 reports timestamp 500 and its ranges are reset; a second report of 500
		// only returns the current definition timestamp, while a report of 600 resets n1's ranges
		// again.
		final String key = rangeOwner.getId();
		if (rangeLostMap.containsKey(key))
		{
			Long value = (Long)rangeLostMap.get(key);
			if (timestamp == value.longValue())
			{
				return rangeDefinition.getTimestamp();
			}
		}
		
		// A timestamp strictly later than the current one, so receivers can tell this definition
		// is newer than the one they hold.
		long rangeDefinitionTime = createRangeDefinitionTime(rangeDefinition.getTimestamp());
		Ranges ranges = rangeDefinition.getRanges().findWithRangeOwner(rangeOwner);
		for (Iterator it = ranges.iterator(); it.hasNext(); )
		{
			logger.Status(new StringBuffer("Range lost for: <").append(rangeOwner).append(">, new range definition time is: <").append(rangeDefinitionTime).append(">").toString());
			Range range = (Range)it.next();
			// Each lost range becomes INCOMPLETE and every operation on it is removed, whatever
			// owner that operation belongs to.
			range.setRangeStatus(RangeStatus.INCOMPLETE);			
			RangeOperations ops = rangeDefinition.getRangeOperations();
			ops.removeAll(ops.findWithRange(range));
		}
		rangeDefinition.setTimestamp(rangeDefinitionTime);
		invalidateRangeDefinition();
		rangeDefinitionDistributionNeeded = true;
		distributeRangeDefinition();
		// Recorded only after the definition has been updated and distributed, so a repeat with
		// this timestamp returns the new definition time.
		rangeLostMap.put(key, new Long(timestamp));
		return rangeDefinitionTime;
	}
	
	/**
	 * Keeps definition timestamps strictly increasing even if the clock lags: with old=1000 and
	 * now=900 it returns 1001, and with now=1500 it returns 1500.
	 */
	public static long createRangeDefinitionTime(long old)
	{
		long rangeDefinitionTime = System.currentTimeMillis();
		if (old < rangeDefinitionTime)
		{
			return rangeDefinitionTime;
		}
		else
		{
			return old + 1;
		}
	}

	public synchronized void setRangeDefinition(RangeDefinition rangeDefinition)
	{
		this.rangeDefinition = (RangeDefinition)rangeDefinition.clone();
		// The previous node count passed to the calculator is the number of ranges in the incoming
		// definition.
		rangeCalculator.setPreviousNumNodes(rangeDefinition.getRanges().size());
		invalidateRangeDefinition();
	}
	
	/**
	 * Marks every range INCOMPLETE and forces an analysis. Distribution follows even if the
	 * analysis found too few owners, because the distribution flag is set regardless.
	 */
	public synchronized void initRanges() {
		Ranges ranges = rangeDefinition.getRanges();
		for (Iterator it = ranges.iterator(); it.hasNext(); )
		{
			Range range = (Range)it.next();			
			range.setRangeStatus(RangeStatus.INCOMPLETE);
		}
		rangeDefinitionUpdateNeeded = true;
		analyzeRangeDefinition();
		rangeDefinitionDistributionNeeded = true;
		distributeRangeDefinition();
	}
	
	
	/**
	 * New operations all share one new timestamp and start as RUNNING. Owners with pending
	 * operations or with more than one range are skipped.
	 */
	public synchronized void cleanupRanges()
	{
		logger.Status("CleanupRanges");
		
		long newRangeDefinitionTime = createRangeDefinitionTime(rangeDefinition.getTimestamp());
		
		RangeOperations rangeOperations = rangeDefinition.getRangeOperations();
		Ranges ranges = rangeDefinition.getRanges();
		RangeOwners rangeOwners = rangeDefinition.getRangeOwners();
		
		for (Iterator it = rangeOwners.iterator(); it.hasNext(); )
		{
			RangeOwner rangeOwner = (RangeOwner)it.next();
			
			Ranges rangesForThisOwner = ranges.findWithRangeOwner(rangeOwner);
			RangeOperations operationsForThisOwner = rangeOperations.findWithRangeOwner(rangeOwner);
			
			// can only cleanup if there are no ongoing operations
			if (operationsForThisOwner.size() > 0)
			{
				logger.Log(new StringBuffer("CleanupRanges: Skipping ").append(rangeOwner).append(" because ongoing operations").toString());
				continue;
			}
			
			// can only cleanup if we own only one range
			if (rangesForThisOwner.size() > 1)
			{
				logger.Log(new StringBuffer("CleanupRanges: Skipping ").append(rangeOwner).append(" because owns more than one range").toString());
				continue;
			}

			// if we do not own any range then we need to cleanup the database for this rangeowner
			if (rangesForThisOwner.size() == 0)
			{
				CleanupDatabaseRangeOperation op = new CleanupDatabaseRangeOperation(rangeOwner);
				op.setTimestamp(newRangeDefinitionTime);
				op.setRangeOperationStatus(RangeOperationStatus.RUNNING);
				rangeOperations.add(op);				
				logger.Status(new StringBuffer("CleanupRanges: add ").append(op).toString());				
			}

			// if we have one range then we need to cleanup the low and high regions if non-zero
			if (rangesForThisOwner.size() == 1)
			{
				Range range = (Range)rangesForThisOwner.toArray()[0];
				long l = range.getLower();
				long u = range.getUpper();				

				// Example: for owner range [100,500) with normalized highest key H, cleanup
				// operations cover [0,100) and [500,H); a range starting at 0 gets no lower one.
				if (l > 0)
				{
					Range r = new Range(0, l, rangeOwner);
					CleanupRangeOperation op = new CleanupRangeOperation(r);
					op.setTimestamp(newRangeDefinitionTime);
					op.setRangeOperationStatus(RangeOperationStatus.RUNNING);
					rangeOperations.add(op);					
					logger.Status(new StringBuffer("CleanupRanges: add ").append(op).toString());				
				}

				long h = domain.getNormalizedKey(domain.getHighestKey());
				
				if (u < h)
				{
					Range r = new Range(u, h, rangeOwner);
					CleanupRangeOperation op = new CleanupRangeOperation(r);
					op.setTimestamp(newRangeDefinitionTime);
					op.setRangeOperationStatus(RangeOperationStatus.RUNNING);					
					rangeOperations.add(op);					
					logger.Status(new StringBuffer("CleanupRanges: add ").append(op).toString());				
				}			
			}			
		}

		// Rebuilds the definition from the same collections with the new timestamp; the update
		// flag is not set, so this distribution does not wait for a new analysis.
		rangeDefinition = new RangeDefinition(rangeOperations, ranges, rangeOwners, newRangeDefinitionTime);
		rangeDefinitionDistributionNeeded = true;
		distributeRangeDefinition();
	}
	
	/**
	 * Drops all ranges and existing operations and gives each owner one RUNNING database cleanup
	 * operation under a new timestamp.
	 */
	public synchronized void zapRanges()
	{
		logger.Status("ZapRanges");
		
		long newRangeDefinitionTime = createRangeDefinitionTime(rangeDefinition.getTimestamp());

		RangeOwners rangeOwners = rangeDefinition.getRangeOwners();				
		
		RangeOperations rangeOperations = new RangeOperations();
		
		for (Iterator it = rangeDefinition.getRangeOwners().iterator(); it.hasNext(); )
		{
			RangeOwner rangeOwner = (RangeOwner)it.next();
			
			CleanupDatabaseRangeOperation op = new CleanupDatabaseRangeOperation(rangeOwner);
			op.setTimestamp(newRangeDefinitionTime);
			op.setRangeOperationStatus(RangeOperationStatus.RUNNING);
				
			rangeOperations.add(op);
		}

		rangeDefinition = new RangeDefinition(rangeOperations, new Ranges(), rangeOwners, newRangeDefinitionTime);
		rangeDefinitionDistributionNeeded = true;
		distributeRangeDefinition();
	}
	
	
	
	/**
	 * Each operation goes through the same checks as a single update, but the manager receives
	 * only one clone after the whole batch.
	 */
	public synchronized void onRangeOperationsStatusChange(RangeOwner rangeOwner, RangeOperations rangeOperations, RangeOperationStatus rangeOperationStatus)
	{
		for (Iterator i=rangeOperations.iterator(); i.hasNext(); )
		{
			RangeOperation rangeOperation = (RangeOperation)i.next();
			handleRangeOperationStatusChange(rangeOwner, rangeOperation, rangeOperationStatus, rangeOperation.getRange());
		}
		setRangeDefinitionOnRangeManager();
	}
	
	public synchronized void onRangeOperationStatusChange(RangeOwner rangeOwner, RangeOperation rangeOperation, RangeOperationStatus rangeOperationStatus, Range range)
	{
		// Unlike the batch method above, the manager gets a clone after every single operation.
		handleRangeOperationStatusChange(rangeOwner, rangeOperation, rangeOperationStatus, range);
		setRangeDefinitionOnRangeManager();
	}

	public synchronized void cleanupOperations()
	{
		logger.Status("CleanupOperations");
		// Clears the operation collection in place, then invalidates and distributes, so the next
		// analysis can recreate operations from scratch.
		RangeOperations rangeOperations = rangeDefinition.getRangeOperations();
		rangeOperations.clear();
		invalidateRangeDefinition();
		rangeDefinitionDistributionNeeded = true;
		distributeRangeDefinition();
	}
}
