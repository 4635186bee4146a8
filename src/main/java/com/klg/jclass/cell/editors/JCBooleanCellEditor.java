package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.validate.JCValidateEvent;

/**
* An editor for boolean values.
*/

public class JCBooleanCellEditor extends BaseCellEditor {
	/**
	* Validate and fire the edited value.
	a value of null will be set if the editor text length is 0.
*/

public boolean stopCellEditing() {
		Boolean value = null;
		boolean valid = true;
		String s = getText();
		// Matching ignores case but does not trim, so " true" is invalid.
		if (s.length() == 0)
			value = null;
		else if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("f"))
			value = new Boolean(false);
		else if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t"))
			value = new Boolean(true);
		else
			valid = false;
		return fireValidated(new JCValidateEvent(this, data,
			value, valid));
	}
/**
	* Overridden to return a Boolean value.
	Returns null if no value was entered.
*/

public Object getCellEditorValue() {
		Boolean value;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("f"))
			value = new Boolean(false);
		else if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t"))
			value = new Boolean(true);
		else
			value = null;
		return value;
	}
}
