package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.validate.JCValidateEvent;

/**
* An editor for long values.
*/

public class JCLongCellEditor extends BaseCellEditor {
	/**
	* Validate and fire the edited value.
	a value of null will be set if the editor text length is 0.
*/

public boolean stopCellEditing() {
		Long value = null;
		boolean valid = true;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				value = Long.valueOf(s.trim());
			} catch(Exception e) {
				valid = false;
			}
		}
		return fireValidated(new JCValidateEvent(this, data,
			value, valid));
	}
/**
	* Overridden to return a Long value.
	Returns null if no value was entered.
*/

public Object getCellEditorValue() {
		Long value;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				value = Long.valueOf(s.trim());
			} catch(Exception e) {
				value = null;
			}
		}
		return value;
	}
}
