/*
 * Base for diagnostics instruments: it keeps the console handle plus the id, name, tip, icon,
 * operation, type and scope that the getters report, and leaves fetching data through a
 * ManageabilityClient (Issue) and applying it (Update) to subclasses.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.remote.api.ManageabilityClient;

import java.awt.Component;

import javax.swing.ImageIcon;

public abstract class BasicDiagnosticsInstrument implements DiagnosticsInstrumentConstants, DiagnosticsInstrument {

	/**
	 * Shared source for getUniqueId; the first id handed out is 20.
	 */
	private static int sInstrumentCounter = 20;
	
	// diagnostics console handle
	protected DiagnosticsConsole mConsole = null;
	
	protected int mId = -1;
	protected String mName = "";
	protected ImageIcon mIcon = null;
	protected String mTip = null;
	protected boolean mScrollable = false;	
	protected int mOperation = -1;
	protected int mType = DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_NONE;
	protected String[] mScope = new String[2];
	
	public BasicDiagnosticsInstrument( DiagnosticsConsole pConsole ) {
		// Id -1 and an empty name, so the tip is empty as well.
		this( pConsole, -1, "");
	}	
		
	public BasicDiagnosticsInstrument( DiagnosticsConsole pConsole, int pId, String pName ) {
		mConsole = pConsole;
		mId = pId;	
		mName = pName;
		mTip = mName;
		// The default scope is every system id; setScope replaces both entries.
		mScope[0] = "systemid";
		mScope[1] = "*";
	}

	public int getId() {
		return mId;
	}
		
	public int getCommandId() {
		return getId();
	}
	
	/**
	 * Synchronized so two callers never receive the same id.
	 */
	public static synchronized int getUniqueId() {
		return sInstrumentCounter++;
	}
		
	public String getName() {
		return mName;
	}

    public String getTip() {
        return mTip;
    }

	public ImageIcon getIcon() {
		return mIcon;
	}

	public boolean isScrollable() {
		return mScrollable;
	}
	
	public int getOperation() {
		return mOperation;
	}
		
	public void setOperation( int pOperation ) {
		mOperation = pOperation;
	}

	public int getType() {
		return mType;
	}
	
	public void setType( int pType ) {
		mType = pType;
	}	
	
	/**
	 * Returns the live array, so writes to it change this instrument's scope.
	 */
	public String [] getScope() {
		return mScope;
	}
	
	public void setScope( String pTarget, String pValue ) {
		mScope[0] = pTarget;
		mScope[1] = pValue;
	}
	
	public Component getComponent() {
		return null;
	}

	abstract public void Update(Object pData);	
	
    abstract public Object Issue(ManageabilityClient pClient); 
}
