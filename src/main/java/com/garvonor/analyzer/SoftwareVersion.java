/*
 * Holds a software version as an optional application name, integer major and minor parts and a
 * dotted patch string, either parsed from text or given directly. Unset major and minor parts are
 * -1, which toString shows as "?". compareTo orders versions by comparing their toString text as
 * strings.
 */
package com.garvonor.analyzer;

import java.util.StringTokenizer;

public class SoftwareVersion implements Comparable {
    private String mApplication = null; 	// application name
    private int mMajor = -1; 			// major part of the version
    private int mMinor = -1; 			// minor part of the version
    private String mPatch = null; 		// everything after major.minor

    public SoftwareVersion(int pMajor, int pMinor, String pPatch){
	this(null,  pMajor,  pMinor,  pPatch);
    }

    public SoftwareVersion(String pApplication, int pMajor, int pMinor, String pPatch){
	mApplication = pApplication;
	mMajor = pMajor;
	mMinor = pMinor;
	mPatch = pPatch;
    }

    // the versionString looks like [<application>-]<major>.<minor>[.<patch>]
    // where the application prefix is only recognized if its dash comes before the first dot
    public SoftwareVersion(String pVersionString){
	if(pVersionString == null) return;
	String toExamine = pVersionString;
	int dot = toExamine.indexOf(".");
	int dash = toExamine.indexOf("-");
	
	if( dash > 0 && dash < dot ){
	    mApplication = toExamine.substring(0, dash);
	    toExamine = toExamine.substring(dash+1);
	}
	
	// tokenize toExamine
	StringTokenizer st = new StringTokenizer(toExamine, ".");
	// With fewer than two tokens, major and minor stay -1 and a single token becomes the patch.
	if(st.countTokens() >= 2){
	    try{
		mMajor = Integer.parseInt(st.nextToken());
		mMinor = Integer.parseInt(st.nextToken());
	    }catch(NumberFormatException nfe){
		ViewerUtils.Debug(nfe);
	    }	    	    
	}

	StringBuffer patch = new StringBuffer();
	while(st.hasMoreTokens()){
	    patch.append(st.nextToken()).append('.');
	}

	if(patch.length() > 0) mPatch = patch.substring(0, patch.length() - 1);
    }

    public String getApplication(){ return mApplication; }
    public int getMajor(){ return mMajor; }
    public int getMinor(){ return mMinor; }
    public String getPatch() { return mPatch; }

    public String toString(){
	String result = "?";
	if(mMajor != -1 && mMinor != -1){	    
	    result = "";
	    if(mApplication != null){
		result = mApplication+"-";
	    }
	    if(mPatch != null && mPatch.length() != 0){
		result += mMajor+"."+mMinor+"."+mPatch;
	    }else{
		result += mMajor+"."+mMinor;
	    }
	}
	return result;
    }

    public int compareTo(Object o){
	return toString().compareTo(o.toString());
    }
}
