package com.klg.jclass.cell.editors;

/**
* The default editor for String values (and for any class without its own editor).
*/

public class JCStringCellEditor extends BaseCellEditor {
}
