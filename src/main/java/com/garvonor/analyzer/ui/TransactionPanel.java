/*
 * A labeled text field for entering one transaction ID, read and filled through getTransactionID
 * and setTransactionID.
 */
package com.garvonor.analyzer.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/***
 * The Transaction panel is used to enter the desired Transaction.
 *  
 */
public class TransactionPanel extends JPanel 
{
    private final JTextField jTransaction = new JTextField("", 15);
	
	public TransactionPanel() {
		super();
		Init();
	}
	
	private void Init() {
        jTransaction.setToolTipText("Please enter a transaction ID");
        setLayout(new BorderLayout());
        add(new JLabel("Transaction ID:"), BorderLayout.NORTH);
        add(jTransaction, BorderLayout.CENTER);	    
	}
	
    /**
     * Surrounding whitespace is trimmed, and a blank field yields null rather than an empty
     * string.
     */
    public String getTransactionID() {
        String vStr = jTransaction.getText().trim();
        if (vStr.length() == 0) {
            vStr = null;
        }
        return(vStr);
    }
    
    /**
     * Null clears the field, so passing back a null from getTransactionID restores a blank entry.
     */
    public void setTransactionID(String pID) {
        if (pID!=null) {
            jTransaction.setText(pID);
        } else {
            jTransaction.setText("");
        }
    }
}
