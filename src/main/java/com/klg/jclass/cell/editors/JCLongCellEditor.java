package com.klg.jclass.cell.editors;

/**
* An editor for long values: the integer editor's rules, with a Long value.
*/

public class JCLongCellEditor extends JCIntegerCellEditor {

protected Object valueOf(String s) {
		// This accepts the full long range; for example, 3000000000 is valid here but not in the
		// integer editor.
		return Long.valueOf(s);
	}
}
