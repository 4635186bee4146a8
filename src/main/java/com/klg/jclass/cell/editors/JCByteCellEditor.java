package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.validate.JCValidateEvent;

/**
* An editor for byte values.
*/

public class JCByteCellEditor extends BaseCellEditor {
	/**
	* Validate and fire the edited value.
	a value of null will be set if the editor text length is 0.
*/

public boolean stopCellEditing() {
		Byte value = null;
		boolean valid = true;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				// Byte.valueOf accepts only -128 to 127; "200" throws and marks the value invalid.
				value = Byte.valueOf(s.trim());
			} catch(Exception e) {
				valid = false;
			}
		}
		return fireValidated(new JCValidateEvent(this, data,
			value, valid));
	}
/**
	* Overridden to return a Byte value.
	Returns null if no value was entered.
*/

public Object getCellEditorValue() {
		Byte value;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				// Out-of-range or non-numeric text yields null instead of an error.
				value = Byte.valueOf(s.trim());
			} catch(Exception e) {
				value = null;
			}
		}
		return value;
	}
}
