package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.validate.JCValidateEvent;

/**
* An editor for double values.
*/

public class JCDoubleCellEditor extends BaseCellEditor {
	/**
	* Validate and fire the edited value.
	a value of null will be set if the editor text length is 0.
*/

public boolean stopCellEditing() {
		Double value = null;
		boolean valid = true;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				// "Infinity" in any case, after trimming, is accepted as positive infinity; other
				// text goes to Double.valueOf.
				if (s.trim().equalsIgnoreCase("infinity"))
					value = new Double(Double.POSITIVE_INFINITY);
				else
					value = Double.valueOf(s.trim());
			} catch(Exception e) {
				valid = false;
			}
		}
		return fireValidated(new JCValidateEvent(this, data,
			value, valid));
	}
/**
	* Overridden to return a Double value.
	Returns null if no value was entered.
*/

public Object getCellEditorValue() {
		Double value;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				// Unparsable text gives null, so it cannot be told apart from empty input.
				if (s.trim().equalsIgnoreCase("infinity"))
					value = new Double(Double.POSITIVE_INFINITY);
				else
					value = Double.valueOf(s.trim());
			} catch(Exception e) {
				value = null;
			}
		}
		return value;
	}
}
