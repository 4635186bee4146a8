package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.validate.JCValidateEvent;

/**
* An editor for integer values.
*/

public class JCIntegerCellEditor extends BaseCellEditor {
	/**
	* Validate and fire the edited value.
	a value of null will be set if the editor text length is 0.
*/

public boolean stopCellEditing() {
		Object value = null;
		boolean valid = true;
		String s = getText();
		// Empty text is a valid null value. Text of only spaces trims to empty, fails to parse and
		// is invalid.
		if (s.length() == 0)
			value = null;
		else {
			try {
				// For example, " 42 " gives 42, while "99999999999" overflows an int and makes the
				// edit invalid.
				value = valueOf(s.trim());
			} catch(Exception e) {
				valid = false;
			}
		}
		return fireValidated(new JCValidateEvent(this, data,
			value, valid));
	}
/**
	* Overridden to return the value of valueOf (an Integer here).
	Returns null if no value was entered.
*/

public Object getCellEditorValue() {
		Object value;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				value = valueOf(s.trim());
			} catch(Exception e) {
				// Unparseable text reads as null, the same as empty text.
				value = null;
			}
		}
		return value;
	}

/**
	* The value of the trimmed text; throws NumberFormatException for text out of range or not a number.
*/

protected Object valueOf(String s) {
		return Integer.valueOf(s);
	}
}
