/*
 * Stand-in for the node server's location service: it tells where blobs are stored. The range
 * module only hands it on (to record packets and cluster range lists), so it holds no state here.
 */
package com.garvonor.library.location;

public class LocationService {

    public String toString() {
        return "LocationService";
    }
}
