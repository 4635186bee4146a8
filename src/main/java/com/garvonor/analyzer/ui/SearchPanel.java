/*
 * Panel of search inputs: a text field, a column chooser filled from the given field names, and
 * match-case and exact-match check boxes. SetSearchFilter loads a SearchFilter into the controls,
 * and GetSearchFilter builds a new one from their current values, so the two methods form a round
 * trip.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.SearchFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class <code>SearchPanel</code> implements the JPanel that holds the search string for the search dialog.
 *
 */
public class SearchPanel extends JPanel
{
    private JCheckBox jMatchCase;
    private JCheckBox jMatchWord;
    private JComboBox jFieldNames;
    private JTextField jSearchString;
    /**
     * Field names behind the combo box. SetFieldName searches them by position, so their order
     * matches the combo's items.
     */
    private String[] mFields;

    public SearchPanel(AnalyzerDesktop pDesktop, String[] pFields)
    {
        super();

        mFields = pFields;

        InitGUI();
    }

    private void InitGUI()
    {
      jMatchCase = new JCheckBox( "Match Case", false);
      jMatchWord = new JCheckBox( "Exact Match", false);
      // At least one field is needed, because setSelectedIndex(0) on an empty combo box throws
      // IllegalArgumentException.
      jFieldNames = new JComboBox(mFields);
      jFieldNames.setSelectedIndex(0);
      jSearchString = new JTextField("", 20);
      setLayout( new GridBagLayout() );

      // add search strings columns
      GridBagConstraints c = new GridBagConstraints();
      c.ipadx = 4;
      c.ipady = 0;
      c.anchor = GridBagConstraints.EAST; 
      // Rows fill from left to right, and a component added with gridwidth REMAINDER ends its row.
      // The lone rigid areas added that way therefore form spacer rows between the search, column
      // and check-box rows.
      c.gridwidth = 1; 
    
      // Add the label
      add(new JLabel("Search for:", JLabel.RIGHT), c);
      add(Box.createRigidArea(new Dimension(5,5)), c);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = GridBagConstraints.REMAINDER;      
      // A weightx of 1.0 lets the search field take the extra width. It is reset to 0 before the
      // column row, so the combo box, with fill NONE, keeps its preferred size.
      c.weightx = 1.0;
      add(jSearchString, c);
      c.gridwidth = GridBagConstraints.REMAINDER;
      add(Box.createRigidArea(new Dimension(5,5)), c);
    
      // add field controls
      c.fill = GridBagConstraints.NONE;    
      c.gridwidth = 1;
      c.weightx = 0;
      c.anchor = GridBagConstraints.EAST; 
      add(new JLabel("in Column:", JLabel.RIGHT), c);
      add(Box.createRigidArea(new Dimension(5,5)), c);
      c.anchor = GridBagConstraints.WEST; 
      c.gridwidth = GridBagConstraints.REMAINDER;
      add(jFieldNames, c);
      c.gridwidth = GridBagConstraints.REMAINDER;   
      add(Box.createRigidArea(new Dimension(5,5)), c);
       
      // add case and word controls
      JPanel vCasePanel = new JPanel( new BorderLayout(2,2));
      vCasePanel.add(jMatchCase, BorderLayout.WEST);
      vCasePanel.add(Box.createRigidArea(new Dimension(5,5)), BorderLayout.CENTER);
      vCasePanel.add(jMatchWord, BorderLayout.EAST);
      c.gridwidth = 1;
      // Two fixed spacers fill the label and gap columns, so the check-box panel lines up under
      // the text field and combo box.
      add(Box.createRigidArea(new Dimension(5,5)), c);
      add(Box.createRigidArea(new Dimension(5,5)), c);
      c.gridwidth = GridBagConstraints.REMAINDER;   
      add(vCasePanel, c);
    }

    public boolean IsMatchCase()
    {
        return( jMatchCase.isSelected() );
    }

    public void SetMatchCase(boolean pVal)
    {
        jMatchCase.setSelected( pVal );
    }

    public boolean IsMatchWord()
    {
        return( jMatchWord.isSelected() );
    }

    public void SetMatchWord(boolean pVal)
    {
        jMatchWord.setSelected( pVal );
    }

    public int GetFieldIndex()
    {
        return( jFieldNames.getSelectedIndex() );
    }

    public void SetFieldIndex(int pIndex)
    {
        jFieldNames.setSelectedIndex( pIndex );
    }

    public String GetFieldName()
    {
        return( (String)jFieldNames.getSelectedItem() );
    }

    public void SetFieldName(String pName)
    {
        // Case-insensitive scan that selects the first matching field; with no match, or a null
        // name, the selection stays as it was.
        for ( int v=0; v<mFields.length; v++ )
        {
            if ( mFields[v].equalsIgnoreCase( pName ) )
            {
                SetFieldIndex( v );
                break;
            }
        }
    }

    public String GetSearchString()
    {
        return( jSearchString.getText() );
    }

    public void SetSearchString(String pName)
    {
        jSearchString.setText( pName );
    }

    public void SetSearchFilter(SearchFilter pFilter)
    {
        SetMatchCase( pFilter.IsMatchCase() );
        SetMatchWord( pFilter.IsMatchWord() );
        // The index is applied before the name, so a name found in the list overrides it. Example:
        // index 2 with a name matching field 0 ends at 0, while an unknown name leaves 2.
        SetFieldIndex( pFilter.GetFieldIndex() );
        SetFieldName( pFilter.GetFieldName() );
        SetSearchString( pFilter.GetSearchString() );
    }

    public SearchFilter GetSearchFilter()
    {
        // Each call builds a new filter from the controls' current state; later edits to the panel
        // do not change a filter already returned.
        SearchFilter vFilter = new SearchFilter( 
            IsMatchCase(), IsMatchWord(),
            GetFieldIndex(), GetFieldName(),
            GetSearchString() );

        return( vFilter );
    }
} // end of SearchPanel
