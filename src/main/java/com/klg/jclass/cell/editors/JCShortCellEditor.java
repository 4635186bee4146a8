package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.validate.JCValidateEvent;

/**
* An editor for short values.
*/

public class JCShortCellEditor extends BaseCellEditor {
	/**
	* Validate and fire the edited value.
	a value of null will be set if the editor text length is 0.
*/

public boolean stopCellEditing() {
		Short value = null;
		boolean valid = true;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				value = Short.valueOf(s.trim());
			} catch(Exception e) {
				valid = false;
			}
		}
		return fireValidated(new JCValidateEvent(this, data,
			value, valid));
	}
/**
	* Overridden to return a Short value.
	Returns null if no value was entered.
*/

public Object getCellEditorValue() {
		Short value;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				value = Short.valueOf(s.trim());
			} catch(Exception e) {
				value = null;
			}
		}
		return value;
	}
}
