package com.garvonor.remote;

import com.garvonor.remote.api.MAPIDefinition;

/** A simple interface for dynamic querying of the actual authorized status and
 *  capabilities of the provided credentials.
 */

public interface Authorization {

    /** Get the list of individual MAPI operations and their
     *  user-authorization. Please see {@link com.garvonor.remote.api.MAPIDefinition}
     *  for further information about the MAPI and its operations.
     */

    MAPIDefinition[]    getMAPIList();
}
