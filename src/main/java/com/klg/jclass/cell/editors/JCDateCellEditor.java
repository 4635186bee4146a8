package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.validate.JCValidateEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
* An editor for Date values.
*/

public class JCDateCellEditor extends BaseCellEditor {
	/**
	* Validate and fire the edited value.
	a value of null will be set if the editor text length is 0.
*/

public boolean stopCellEditing() {
		Date value = null;
		boolean valid = true;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				// Parsing uses the default locale's date-time format, the same one initData
				// writes, so displayed text parses back; a date without a time part fails.
				value = DateFormat.getDateTimeInstance().parse(s.trim());
			} catch(ParseException e) {
				valid = false;
			}
		}
		return fireValidated(new JCValidateEvent(this, data,
			value, valid));
	}
/**
	* Overridden to format text from a Date.
*/

public void initData() {
    if (data != null && data instanceof Date) {
	Date date = (Date)data;
	// Formatting matches the parser used in stopCellEditing and getCellEditorValue.
	setText(DateFormat.getDateTimeInstance().format(date));
    } else
	super.initData();
}
/**
	* Overridden to return a Date value.
	Returns null if no value was entered.
*/

public Object getCellEditorValue() {
		Date value;
		String s = getText();
		if (s.length() == 0)
			value = null;
		else {
			try {
				value = DateFormat.getDateTimeInstance().parse(s.trim());
			} catch(ParseException e) {
				value = null;
			}
		}
		return value;
	}
}
