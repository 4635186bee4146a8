package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ui.swing.SwingListTable;

/**
 * The table of parked entries of a parking module: several entries can be selected at once, the
 * module acting on the selected rows (its selection listener is added by the module).
 */
class ParkedEntryTable extends SwingListTable {

    ParkedEntryTable(AbstractParkingModule pModule, AnalyzerDesktop pDesktop) {
        super(pDesktop);
        // This allows several rows to be selected at once. pModule is not kept.
        setMultiLineSelection();
    }
}
