/*
 * Stores named capacity figures as longs and derives whole-number percentages from them on demand.
 * Names are lower-cased on the way in and out, and -1 stands for a value that was never set.
 * getPercentage builds a percentage cache the first time it is called. Any setValue clears that
 * cache, so the next read recomputes it. calcPercentages rounds each component against a total.
 * When the components add up exactly to that total, it then nudges the rounded figures so they sum
 * to the requested percentage.
 */
package com.garvonor.remote.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CapacityInformation
{
	/**
	 * Keys are always lower-cased by setValue and getValue, so lookups ignore case.
	 */
	private Map mCapacities = new HashMap();
	/**
	 * Percentages keyed by lower-cased component name. Null means not built yet or made stale by a
	 * setValue.
	 */
	private Map mPercentages = null;

	public static String USED_RAW_CAPACITY = "Used Raw Capacity";
	
	public CapacityInformation ()
	{
	}

	/**
	 * Returns -1 both for a null name and for a name that was never set, so a stored -1 looks the
	 * same as a missing one.
	 */
	public long getValue (String pCapacityName)
	{
		if (null != pCapacityName)
		{
			Long cap = (Long) mCapacities.get(pCapacityName.toLowerCase());
			if (null != cap)
				return cap.longValue();
		}		
		return -1;
	}

	/**
	 * Uses three groups. The first group is measured against total_capacity and targets 100. The
	 * second is audit and protected data, which targets whatever used_capacity came to. The third
	 * is object counts against total_object_count. Returns -1 when the name has no cached entry,
	 * for example when total_capacity was never set.
	 */
	public int getPercentage (String pCapacityName)
	{
		if (null == mPercentages)
		{
			mPercentages = new HashMap();

			String totalCapacityComponent = "total_capacity"; 
			String[] involvedCapacityComponents = {
				"free_capacity",
				"offline_capacity",
				"spare_capacity",
				"system_resources",
				"used_capacity",
				"safe_free_capacity",
				"chwm_limit"
			};

			updatePercentages(totalCapacityComponent, involvedCapacityComponents, 100);

			// used_capacity only gets an entry when total_capacity is set, so without it the two
			// later groups are skipped.
			Integer ucPercentage = (Integer) mPercentages.get("used_capacity");	
			if (null != ucPercentage)
			{
				involvedCapacityComponents = new String[] {
					"audit_and_meta_data",
					"protected_user_data"
				};

				// Rebalancing to ucPercentage only happens if audit plus protected data add up to
				// total_capacity itself. Otherwise each figure is just rounded independently.
				updatePercentages(totalCapacityComponent, involvedCapacityComponents, ucPercentage.intValue());

				involvedCapacityComponents = new String[] {
					"used_object_count"
				};

				updatePercentages("total_object_count", involvedCapacityComponents, 100);
			}
		}

		Integer pct = (Integer) mPercentages.get(pCapacityName);
		return (null == pct) ? -1 : pct.intValue();
	}

	public void setValue (String pCapacityName, long pValue)
	{
		if (null != pCapacityName)
		{
			mCapacities.put(pCapacityName.toLowerCase(), new Long(pValue));
			// Drops the cache so the next getPercentage recomputes with the new value.
			mPercentages = null;
		}
	}

	/**
	 * An unset value (-1) or a negative stored value counts as 0 before adding. For example, unset
	 * plus 5 gives 5, then plus 3 gives 8. Null names and negative increments are ignored.
	 */
	public void addToValue (String pCapacityName, long pValue) {
		if (null == pCapacityName || pValue < 0) {
			return;
		}
		long origValue = getValue(pCapacityName);
		if (origValue < 0) {
			origValue = 0;
		}
		origValue += pValue;
		setValue (pCapacityName, origValue);
	}
	
	/**
	 * returns true if this map contains no valid key-value mappings
	 * @return boolean
	 */	
	public boolean isEmpty()
	{
		if (!mCapacities.isEmpty())
		{
			Iterator it = mCapacities.values().iterator();
			while (it.hasNext())
			{
				Long cap = (Long) it.next();
				
				// Only a non-negative value makes the object non-empty. An explicit setValue(name,
				// -1) still counts as empty.
				if (null != cap && cap.longValue() >= 0)
					return false;
			}
		}
		return true;
	}
	

	/**
	 * Does nothing when the total is unset. Missing components read as -1, which calcPercentages
	 * turns into 0%. The cache is created here if needed, so this method can also be called
	 * directly.
	 */
	public void updatePercentages (String pTotalCapacityComponent, String[] pInvolvedCapacityComponents, int pDesiredTotalPercentage)
	{
		long total = getValue(pTotalCapacityComponent);

		if (total == -1)
			return;
		long[] capacityComponents = new long[pInvolvedCapacityComponents.length];
		for (int i = 0; i < pInvolvedCapacityComponents.length; i++)
			capacityComponents[i] = getValue(pInvolvedCapacityComponents[i]);	

		if (null == mPercentages)
			mPercentages = new HashMap();

		int[] pPercentages = calcPercentages(total, capacityComponents, pDesiredTotalPercentage);
		for (int i = 0; i < pPercentages.length; i++)
			mPercentages.put(pInvolvedCapacityComponents[i].toLowerCase(), new Integer(pPercentages[i]));
	}

	/**
	 * Each component becomes round(capacity / total * 100), and non-positive values become 0. The
	 * result array is in the same order as pComponents.
	 */
	protected int[] calcPercentages (long pTotal, long[] pComponents, int pDesiredTotalPercentage)
	{
		List capacityList = new ArrayList();
		long calculatedTotalCapacity = 0;
		long totalPercentage = 0;

		for (int i = 0; i < pComponents.length; i++)
		{
			long capacity = pComponents[i];
			long percentage = (capacity <= 0) ? 0 : Math.round(((double) capacity / (double) pTotal) * 100.0);
			// The original position is kept so the list can be put back in input order after
			// sorting by capacity.
			long index = i;

			totalPercentage += percentage;
			// Missing components add -1 here, which stops the exact-total match below.
			calculatedTotalCapacity += capacity;

			capacityList.add(new long[] { capacity, percentage, index });
		}

		// If every component is zero or negative, the result is an array of zeros.
		if (calculatedTotalCapacity <= 0)
			return new int[pComponents.length];

		// Example: total 3 with components 1, 1, 1 rounds to 33 each, summing to 99. After
		// sorting, the first component gets +1, giving 34, 33, 33.
		if (totalPercentage != pDesiredTotalPercentage && calculatedTotalCapacity == pTotal)
		{
			// Sorts by capacity, largest first, so the biggest components take the adjustments.
			// Collections.sort is stable, so equal capacities keep their input order.
			Collections.sort(capacityList, new Comparator()
			{
				public int compare (Object o1, Object o2)
				{
					long cap1 = ((long[]) o1)[0];
					long cap2 = ((long[]) o2)[0];

					if (cap1 == cap2)
						return 0;
					else
					return (cap1 < cap2) ? 1 : -1;
				}
			});

			if (totalPercentage < (10000 * pDesiredTotalPercentage))
				while (totalPercentage != pDesiredTotalPercentage)
				{
					Iterator it = capacityList.iterator();

					// Each pass moves each positive component by one point toward the target and
					// stops as soon as the sum matches. When the sum is too high, only components
					// above 0 are decremented.
					while (it.hasNext())
					{
						long[] component = (long[]) it.next();
						long capacity = component[0];
						long percentage = component[1];

						if (capacity > 0)
						{
							if (totalPercentage < pDesiredTotalPercentage)
							{
								percentage++;
								totalPercentage++;
							}
							else
							if (percentage > 0)
							{
								percentage--;
								totalPercentage--;
							}

							component[1] = percentage;

							if (totalPercentage == pDesiredTotalPercentage)
								break;
						}
					}
				}

			// Restores input order by the stored index, because updatePercentages pairs result[i]
			// with name[i].
			Collections.sort (capacityList, new Comparator()
			{
				public int compare (Object o1, Object o2)
				{
					long idx1 = ((long[]) o1)[2];
					long idx2 = ((long[]) o2)[2];


					if (idx1 == idx2)
						return 0;
					else
						return (idx1 < idx2) ? -1 : 1;
				}
			});
		}

		int[] percentages = new int[capacityList.size()];

		for (int i = 0; i < percentages.length; i++)
			percentages[i] = (int) ((long[]) capacityList.get(i))[1];

		return percentages;
	}

	/**
	 * The typed accessors below use the same fixed lower-case keys that getPercentage groups by.
	 */
	public long getAuditMetaData ()
	{
		return getValue("audit_and_meta_data");
	}

	public void setAuditMetaData (long pAuditMetaData)
	{
		setValue("audit_and_meta_data", pAuditMetaData);
	}

	public long getFreeRawCapacity ()
	{
		return getValue("free_capacity");
	}

	public void setFreeRawCapacity (long pFreeCapacity)
	{
		setValue("free_capacity", pFreeCapacity);
	}

	public long getOfflineCapacity ()
	{
		return getValue("offline_capacity");
	}

	public void setOfflineCapacity (long pOfflineCapacity)
	{
		setValue("offline_capacity", pOfflineCapacity);
	}

	public long getProtectedUserData ()
	{
		return getValue("protected_user_data");
	}

	public void setProtectedUserData (long pProtectedUserData)
	{
		setValue("protected_user_data", pProtectedUserData);
	}

	public long getSpareCapacity ()
	{
		return getValue("spare_capacity");
	}

	public void setSpareCapacity (long pSpareCapacity)
	{
		setValue("spare_capacity", pSpareCapacity);
	}

	public long getSystemResources ()
	{
		return getValue("system_resources");
	}

	public void setSystemResources (long pSystemResources)
	{
		setValue("system_resources", pSystemResources);
	}

	public long getTotalRawCapacity ()
	{
		return getValue("total_capacity");
	}

	public void setTotalRawCapacity (long pTotalRawCapacity)
	{
		setValue("total_capacity", pTotalRawCapacity);
	}

	public long getUsedCapacity ()
	{
		return getValue("used_capacity");
	}

	public void setUsedCapacity (long pUsedCapacity)
	{
		setValue("used_capacity", pUsedCapacity);
	}

	public long getUsedObjectCount ()
	{
		return getValue("used_object_count");
	}

	public void setUsedObjectCount (long pUsedObjectCount)
	{
		setValue("used_object_count", pUsedObjectCount);
	}

	public long getTotalObjectCount ()
	{
		return getValue("total_object_count");
	}

	public void setTotalObjectCount (long pObjectCount)
	{
		setValue("total_object_count", pObjectCount);
	}

	public void setRegenBufferSize (long pSize) 
	{
		// Stored under chwm_limit, which is one of the components of the 100% group in
		// getPercentage.
		setValue("chwm_limit", pSize);
	}

	public long getRegenBufferSize ()
	{
		return getValue("chwm_limit");
	}

	public void setSafeFreeCapacity (long pSafeFree) 
	{
		setValue("safe_free_capacity",pSafeFree );
	}

	public long getSafeFreeCapacity ( )
	{
		return getValue("safe_free_capacity");
	}
	
	public void setUsedRawCapacity (long pSafeFree) 
	{
		// The constant is lower-cased by setValue, and this key is not part of any percentage
		// group.
		setValue(USED_RAW_CAPACITY,pSafeFree );
	}

	public long getUsedRawCapacity ( )
	{
		return getValue(USED_RAW_CAPACITY);
	}
}
