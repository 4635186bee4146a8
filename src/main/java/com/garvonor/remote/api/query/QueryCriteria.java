/*
 * Criteria that render themselves as XML, plus a shared NO_VALUE constant of -1.
 */
package com.garvonor.remote.api.query;

//---------------------------------------------------------------------------
public interface QueryCriteria {

	public static final int NO_VALUE = -1;

	//-----------------------------------------------------------------------
	public String toXml();

}
//---------------------------------------------------------------------------
