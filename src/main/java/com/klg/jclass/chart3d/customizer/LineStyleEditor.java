/*
 * Builds and drives a Swing panel for editing one line style: a color chooser, a width field, and
 * combo boxes for dash pattern, join and cap. getEditor creates the widgets once, refreshEditor
 * copies the style from getSelectedLineStyle into them, and widget events go through handleChange,
 * which writes the edited value back onto that same style. The refreshing flag keeps the two
 * directions apart. finalizeEditor detaches the listeners and drops the widgets, so the next
 * getEditor call builds a fresh panel.
 */
package com.klg.jclass.chart3d.customizer;

import com.klg.jclass.chart3d.JCLineStyle;
import com.klg.jclass.chart3d.customizer.util.JCColorChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class LineStyleEditor
    extends Chart3dPropertyEditor
    implements ActionListener, FocusListener
{
    private static String nameKey = "Line Style";
    /**
     * Set only while refreshEditor fills the widgets, so that the events those programmatic
     * changes fire are not written back to the style.
     */
    private boolean refreshing = false;
    
    private Container content;
    private JCColorChooser colorChooser;
    private JTextField widthField;
    private JComboBox styleComboBox, joinComboBox, capComboBox;
    
    /**
     * Each model is sorted once at build time, and refreshEditor relies on that order for
     * Arrays.binarySearch; the combo box indices therefore match positions in these arrays.
     */
    private Object[] styleModel, joinModel, capModel;
    
    public LineStyleEditor()
    {
        super( nameKey );
    }
    
    public Component getEditor()
    {
        // The panel is built lazily once and reused; content being non-null also marks the editor
        // as live for refreshEditor, handleChange and finalizeEditor.
        if ( content == null )
        {
            String colorLabel = getLocalizedString( "Color" );
            colorChooser = getColorChooser();
            colorChooser.addActionListener( this );
            colorChooser.setAlignmentX( Component.LEFT_ALIGNMENT );
            colorChooser.setBorder( BorderFactory.createTitledBorder( colorLabel ) );
            
            String farLabel = getLocalizedString( "Width" );
            JLabel widthLabel = new JLabel( farLabel );
            widthField = createTextField( 8, this, this );
            
            String style = getLocalizedString( "Style" );
            JLabel styleLabel = new JLabel( style );
            // Each entry pairs the constant stored in the style with its localized display text;
            // the constant, not the position, is what handleChange writes to the style.
            styleModel = new ComboBoxEntry[]
            {
                new ComboBoxEntry( 0,
                    getLocalizedString( "None" ) ),
                new ComboBoxEntry( 1,
                    getLocalizedString( "Solid" ) ),
                new ComboBoxEntry( 2,
                    getLocalizedString( "Long Dash" ) ),
                new ComboBoxEntry( 3,
                    getLocalizedString( "Short Dash" ) ),
                new ComboBoxEntry( 4,
                    getLocalizedString( "LSL Dash" ) ),
                new ComboBoxEntry( 5,
                    getLocalizedString( "Dash Dot" ) ),
            };
            // Sorting uses the ComboBoxEntry ordering, and the same ordering must later locate
            // entries in binarySearch; building the combo box from the sorted array keeps combo
            // indices equal to search results.
            Arrays.sort( styleModel );
            styleComboBox = createComboBox( styleModel, this );
            
            String join = getLocalizedString( "Join" );
            JLabel joinLabel = new JLabel( join );
            // The entries are listed in a different order from their constants, but the sort below
            // puts them into the same ordering the search uses, so the listing order has no
            // effect.
            joinModel = new ComboBoxEntry[]
            {
                new ComboBoxEntry( 2,
                    getLocalizedString( "Bevel" ) ),
                new ComboBoxEntry( 0,
                    getLocalizedString( "Miter" ) ),
                new ComboBoxEntry( 1,
                    getLocalizedString( "Round" ) ),
            };
            Arrays.sort( joinModel );
            joinComboBox = createComboBox( joinModel, this );
            
            String cap = getLocalizedString( "Layout Style" );
            JLabel capLabel = new JLabel( cap );
            capModel = new ComboBoxEntry[]
            {
                new ComboBoxEntry( 0,
                    getLocalizedString( "Butt" ) ),
                new ComboBoxEntry( 1,
                    getLocalizedString( "Round" ) ),
                new ComboBoxEntry( 2,
                    getLocalizedString( "Square" ) ),
            };
            Arrays.sort( capModel );
            capComboBox = createComboBox( capModel, this );
            
            // Labels and inputs sit in two parallel four-row grids, so the row order here must
            // match inputPanel's for each label to line up with its control.
            JPanel textPanel = new JPanel( new GridLayout( 4, 0, 5, 5 ) );
            textPanel.add( widthLabel );
            textPanel.add( styleLabel );
            textPanel.add( joinLabel );
            textPanel.add( capLabel );
            
            JPanel inputPanel = new JPanel( new GridLayout( 4, 0, 5, 5 ) );
            inputPanel.add( widthField );
            inputPanel.add( styleComboBox );
            inputPanel.add( joinComboBox );
            inputPanel.add( capComboBox );
            
            JPanel verticalBox = createBorderPanel();
            verticalBox.setAlignmentX( Component.LEFT_ALIGNMENT );
            verticalBox.setBorder(null);
            verticalBox.add( textPanel, BorderLayout.WEST );
            verticalBox.add( inputPanel, BorderLayout.CENTER );
            
            content = createBorderPanel();
            content.setLayout( new BoxLayout( content, BoxLayout.Y_AXIS ) );
            content.add( colorChooser );
            content.add( Box.createVerticalStrut( 10 ) );
            content.add( verticalBox );
            
        }        
        return content;
    }
    
    public void finalizeEditor()
    {
        // Clearing content turns refreshEditor and handleChange into no-ops until getEditor
        // rebuilds the panel.
        if ( content != null )
        {
            colorChooser.removeActionListener( this );
            colorChooser = null;
            widthField.removeActionListener( this );
            widthField.removeFocusListener( this );
            widthField = null;
            styleComboBox.removeActionListener( this );
            styleComboBox = null;
            joinComboBox.removeActionListener( this );
            joinComboBox = null;
            capComboBox.removeActionListener( this );
            capComboBox = null;
            content = null;
        }
    }
    
    public void refreshEditor()
    {
        if ( content != null )
        {
            // setSelectedIndex on a JComboBox fires actionPerformed; without this flag each
            // refresh would call handleChange and write the values straight back to the style.
            refreshing = true;
            JCLineStyle style = getSelectedLineStyle();
            if (style != null) {
                colorChooser.setColor( style.getColor() );
                widthField.setText( String.valueOf( style.getWidth() ) );
                
                // One mutable probe is reused for all three searches, and only its constant
                // changes between them; a constant not present in a model makes binarySearch
                // return a negative index.
                MutableComboBoxEntry entry = new MutableComboBoxEntry();
                
                entry.setConstant( style.getPattern() );
                styleComboBox.setSelectedIndex(
                    Arrays.binarySearch( styleModel, entry ) );
                
                entry.setConstant( style.getJoin() );
                joinComboBox.setSelectedIndex(
                    Arrays.binarySearch( joinModel, entry ) );
                
                entry.setConstant( style.getCap() );
                capComboBox.setSelectedIndex(
                    Arrays.binarySearch( capModel, entry ) );
            }
            refreshing = false;
        }
    }
    
    /**
     * Supplies the style being edited; a null return leaves the widgets untouched on refresh and
     * makes edits do nothing.
     */
    protected abstract JCLineStyle getSelectedLineStyle();
    
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        handleChange( source );
    }
    
    public void focusGained(FocusEvent e)
    {
        Object source = e.getSource();
        handleChange( source );
    }
    
    public void focusLost(FocusEvent e)
    {
        // Temporary focus loss, such as a switch to another window, is ignored, so the width is
        // only committed when focus really moves away.
        if ( !e.isTemporary() )
        {
            Object source = e.getSource();
            handleChange( source );
        }
    }
    
    private void handleChange(Object source)
    {
        // Stops the feedback loop in which refresh-driven widget events would re-apply the values
        // they were just set from.
        if ( refreshing )
            return;
        if ( content != null )
        {
            JCLineStyle style = getSelectedLineStyle();
            if (style != null) {
                if (source == colorChooser)
                {
                    System.out.println("qwlr;lrklrwlrkw;llrklw");
                    style.setColor( colorChooser.getColor() );
                }
                else if ( source == widthField )
                {
                    Integer i = parseIntegerInput( widthField );
                    // A width that fails to parse or is negative is rejected by re-running
                    // refreshEditor, which puts the style's current width back in the field; for
                    // example, typing -3 restores the previous value.
                    if ( i == null || i.intValue() < 0 )
                    {
                        refreshEditor();
                        return;
                    }
                    
                    style.setWidth( i );
                }
                else
                {
                    // Any source other than the color chooser or the width field is treated as one
                    // of the three combo boxes, and the cap box is the fall-through case.
                    ComboBoxEntry entry =
                            (ComboBoxEntry) ( (JComboBox) source ).getSelectedItem();
                    int value = entry.getConstant();
                    
                    if ( source == styleComboBox )
                        style.setPattern( value );
                    else if ( source == joinComboBox )
                        style.setJoin( value );
                    else
                        style.setCap( value );
                }
            }
        }
    }
    
}
