package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.validate.JCValidateEvent;

/**
* An editor for float values.
*/

public class JCFloatCellEditor extends BaseCellEditor {
	/**
	* Validate and fire the edited value.
	a value of null will be set if the editor text length is 0.
*/

public boolean stopCellEditing() {
		Float value = null;
		boolean valid = true;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				// "Infinity" in any case is accepted as positive infinity. Values too large for a
				// float become infinity rather than failing.
				if (s.trim().equalsIgnoreCase("infinity"))
					value = new Float(Float.POSITIVE_INFINITY);
				else
					value = Float.valueOf(s.trim());
			} catch(Exception e) {
				valid = false;
			}
		}
		return fireValidated(new JCValidateEvent(this, data,
			value, valid));
	}
/**
	* Overridden to return a Float value.
	Returns null if no value was entered.
*/

public Object getCellEditorValue() {
		Float value;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				// Unparsable text returns null, matching the empty-text result.
				if (s.trim().equalsIgnoreCase("infinity"))
					value = new Float(Float.POSITIVE_INFINITY);
				else
					value = Float.valueOf(s.trim());
			} catch(Exception e) {
				value = null;
			}
		}
		return value;
	}
}
