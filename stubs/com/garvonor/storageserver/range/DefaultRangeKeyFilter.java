/*
 * Stand-in for the node server's range scanning (storage server): a key filter over a spectrum of ranges, kept as pairs of bounds {lower1, upper1, lower2, ...}. A key of the blob name domain (starting with a letter from G) is tested without that first letter, so its rest must lie in one of the ranges.
 */
package com.garvonor.storageserver.range;

public class DefaultRangeKeyFilter implements RangeKeyFilter {

    private final String[] mSpectrum;

    public DefaultRangeKeyFilter(String[] pSpectrum) {
        mSpectrum = pSpectrum;
    }

    public String[] getSpectrum() {
        return mSpectrum;
    }

    public boolean accept(String pKey) {
        if (mSpectrum == null) {
            return false;
        }
        String vKey = pKey.length() > 0 && pKey.charAt(0) >= 'G' ? pKey.substring(1) : pKey;
        for (int i = 0; i + 1 < mSpectrum.length; i += 2) {
            if (vKey.compareTo(mSpectrum[i]) >= 0 && vKey.compareTo(mSpectrum[i + 1]) < 0) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        StringBuffer vText = new StringBuffer("Filter");
        for (int i = 0; mSpectrum != null && i + 1 < mSpectrum.length; i += 2) {
            vText.append("[").append(mSpectrum[i]).append(",").append(mSpectrum[i + 1]).append(")");
        }
        return vText.toString();
    }
}
