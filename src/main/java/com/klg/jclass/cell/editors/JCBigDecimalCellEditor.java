package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.validate.JCValidateEvent;

import java.math.BigDecimal;

/**
* An editor for BigDecimal values.
*/

public class JCBigDecimalCellEditor extends BaseCellEditor {
	/**
	* Validate and fire the edited value.
	a value of null will be set if the editor text length is 0.
*/

public boolean stopCellEditing() {
		// The empty check runs on the raw text, so text of only spaces is not empty here; it trims
		// to "" and then fails to parse, making it invalid rather than null.
		BigDecimal value = null;
		boolean valid = true;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				value = new BigDecimal(s.trim());
			} catch(Exception e) {
				valid = false;
			}
		}
		// Parse failure still fires an event, with a null value and valid set to false.
		return fireValidated(new JCValidateEvent(this, data,
			value, valid));
	}
/**
	* Overridden to return an BigDecimal value.
	Returns null if no value was entered.
*/

public Object getCellEditorValue() {
		BigDecimal value;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				value = new BigDecimal(s.trim());
			} catch(Exception e) {
				value = null;
			}
		}
		return value;
	}
}
