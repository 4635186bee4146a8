package com.garvonor.platformsupport.api.impl;

import java.util.Map;

/**
 * This interface is used to retrieve hardware information about the
 * disks.
 *
 */
public interface PanelAPI {

	/**
	 * Returns temperatures for each disk drive.
	 * 
	 * @return A map containing the disk name to Integer temperature mappings.
	 * 
	 */
	Map getTemp();
}
