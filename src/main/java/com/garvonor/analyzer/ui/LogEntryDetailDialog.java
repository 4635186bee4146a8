/*
 * A modal dialog that shows one row of an AnalyzerTableModel in caller-supplied text components
 * and steps through rows with Previous and Next buttons. Nothing is shown until both setDataSource
 * and setContentPane have been called; each of them re-renders the current row. showLogEntry
 * clamps the row into range, selects the same row in the FilteredLogPanel's table, and colours the
 * text components by the row's Level value. The dialog listens to the model so that the buttons
 * follow changes in the row count.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.AnalyzerTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class LogEntryDetailDialog extends JDialog implements JCTableDataListener {
	
	FilteredLogPanel filteredLogPanel = null;

	/**
	 * Starts at -1 and is clamped to row 0 on the first showLogEntry. The navigation actions
	 * change it directly before re-rendering.
	 */
	int currentRow = -1;
	AnalyzerTableModel dataSource = null;
	/**
	 * Component i always shows column i of the current row.
	 */
	JTextComponent[] textComponents = null;
	JComponent content = null;
	JPanel contentContainer = null;
	
	Action prevAction = null;
	Action nextAction = null;

	
	/**
	 * Used when the row has no Level column, its Level cell is null, or the panel returns no
	 * colour for that level.
	 */
	Color defaultBackgroundColor = Color.white;
	
	public LogEntryDetailDialog(FilteredLogPanel filteredLogPanel) {
		// The owner is the analyzer's main frame, and the final true makes the dialog modal.
		super( ViewerUtils.getAnalyzer().getFrame(), "Log Entry Detail", true);
		setVisible(false);
		
		this.filteredLogPanel = filteredLogPanel;
		
		prevAction = new PrevAction(this);
		nextAction = new NextAction(this);
		
		getContentPane().setLayout( new BorderLayout() );
		
		JPanel buttonPanel = new JPanel( new BorderLayout() );
		buttonPanel.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
		buttonPanel.add( new JButton(prevAction), BorderLayout.WEST );
		buttonPanel.add( new JButton(nextAction), BorderLayout.EAST );
		getContentPane().add( buttonPanel, BorderLayout.SOUTH );
		
		contentContainer = new JPanel( new BorderLayout() );
		contentContainer.setBorder(
			BorderFactory.createCompoundBorder( 
				BorderFactory.createEmptyBorder( 10,10,0,10 ),
				BorderFactory.createEtchedBorder()
			)
		);
		getContentPane().add( contentContainer, BorderLayout.CENTER );
	}
	
	/**
	 * The previous model is detached so its data events stop reaching this dialog. The new model
	 * must be non-null because a listener is added to it straight away.
	 */
	public void setDataSource( AnalyzerTableModel dataSource ) {
		if (this.dataSource != null) {
			this.dataSource.removeTableDataListener(this);
		}
		this.dataSource = dataSource;
		this.dataSource.addTableDataListener(this);

		showLogEntry( this.currentRow, false );
	}
	
	/**
	 * This overload takes two arguments, so it does not replace JDialog's own content pane. It
	 * swaps the component in the centre container and keeps the button row.
	 */
	public void setContentPane( JComponent content, JTextComponent[] textComponents ) {
		if (this.content != null) {
			contentContainer.remove(this.content);
		}
		this.content = content;
		contentContainer.add( content, BorderLayout.CENTER );
		this.textComponents = textComponents;
		
		// The first component's own background is kept as the fallback colour.
		if (textComponents.length > 0) {
			defaultBackgroundColor = textComponents[0].getBackground();
		}
		showLogEntry( this.currentRow, false );
	}
	
	public void showLogEntry(int row, boolean makeVisible) {
		if ( dataSource == null || dataSource.getNumRows() == 0 || content == null || textComponents == null) {
			setVisible(false);
			return;
		}

		// Clamp the requested row to the available rows
		this.currentRow = row;
		// Out-of-range rows are clamped: with 5 rows, a row of 7 becomes 4 and a row of -1 becomes
		// 0.
		if (currentRow < 0) {
			currentRow = 0;
		}
		if (currentRow > dataSource.getNumRows()-1 ) {
			currentRow = dataSource.getNumRows()-1;
		}

		updateActionButtons();

		filteredLogPanel.getTable().setRowSelection(currentRow, currentRow);

		Color bgColor = null;

		TableColumn levelColumn = dataSource.getTableColumn("Level");
		if (levelColumn != null) {
			Object o = dataSource.getTableDataItem( currentRow, levelColumn.getIndex() );
			if (o != null) {
				bgColor = filteredLogPanel.getColor( o.toString() );	
			}
		}
		
		if (bgColor == null) {
			bgColor = defaultBackgroundColor;
		}
		
		// An exception while reading one cell is printed, and the loop still fills the remaining
		// components.
		for (int i = 0; i < textComponents.length; i++) {
			JTextComponent textComponent = textComponents[i];
			
			textComponent.setBackground(bgColor);
			try {
				Object o = dataSource.getTableDataItem( currentRow, i );
				if ( o == null ) {
					textComponent.setText( "" );
				} else {
					textComponent.setText(o.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The array must be non-empty here because the last component is indexed directly. Its
		// selection is collapsed to position 0.
		textComponents[textComponents.length-1].setSelectionStart(0);
		textComponents[textComponents.length-1].setSelectionEnd(0);

		// Navigation passes false, so the dialog is only centred and shown when a caller opens it
		// explicitly.
		if (makeVisible) {
			AnalyzerDialog.CenterDialog(this);
			setVisible(true);
		}

	}
	

	public Dimension getPreferredSize() {
		return new Dimension(650, 500);
	}

	private void updateActionButtons() {
		// With 3 rows and currentRow 2, Previous is enabled and Next is disabled because there is
		// no row 3.
		prevAction.setEnabled( dataSource.getNumRows() >= currentRow && currentRow > 0 );
		nextAction.setEnabled( dataSource.getNumRows() > currentRow+1 );
	}
	
	/**
	 * A change to the model only refreshes the buttons; the displayed text stays as it was until
	 * the next showLogEntry call.
	 */
	public void dataChanged(JCTableDataEvent event) {
		updateActionButtons();
	}
	
	
	
	private static class PrevAction extends AbstractAction
	{
		private final LogEntryDetailDialog dialog;

		public PrevAction( LogEntryDetailDialog dialog )
		{
			super( "< Previous" );

			this.dialog = dialog;

			putValue( Action.SHORT_DESCRIPTION, "Shows the details of the previous log entry" );
			putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_P ) );
		}

		public void actionPerformed( ActionEvent pEvent )
		{
			// The field is decremented first; showLogEntry then re-clamps it and refreshes the
			// buttons.
			dialog.currentRow--;
			dialog.showLogEntry( dialog.currentRow, false );
		}
	}

	private static class NextAction extends AbstractAction
	{
		private final LogEntryDetailDialog dialog;

		public NextAction( LogEntryDetailDialog dialog )
		{
			super( "Next >" );

			this.dialog = dialog;

			putValue( Action.SHORT_DESCRIPTION, "Shows the details of the next log entry" );
			putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_N ) );
		}

		public void actionPerformed( ActionEvent pEvent )
		{
			dialog.currentRow++;
			dialog.showLogEntry( dialog.currentRow, false );
		}
	}
}
