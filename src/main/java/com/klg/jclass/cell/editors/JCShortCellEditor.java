package com.klg.jclass.cell.editors;

/**
* An editor for short values: the integer editor's rules, with a Short value.
*/

public class JCShortCellEditor extends JCIntegerCellEditor {

protected Object valueOf(String s) {
		// The range is -32768 to 32767; for example, 40000 makes the edit invalid.
		return Short.valueOf(s);
	}
}
