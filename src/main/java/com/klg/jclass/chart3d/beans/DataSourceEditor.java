package com.klg.jclass.chart3d.beans;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 
 * The DataSourceEditor class is used to set the data source for the chart. 
 * There is an option to choose whether to load a from a file, or if it should 
 * be read from TextFields on a Panel.  The data to be loaded should normally be
 * a comma separated list of values.
 */
public class DataSourceEditor implements PropertyEditor {

	//the class that contains all the functions of the PropertyChangeSupport
	
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	
	//the target String that will eventually be interpreted as the data source
		
	private boolean isFile = false;
	/**
	 * xText, yText and zText hold the typed data. fText holds the file location. target is the
	 * last value built from them.
	 */
	protected String target = null, xText = null, yText = null, zText = null, fText = null;
	/**
	 * Once set, setValue and setAsText no longer parse their argument. They only push the held
	 * texts into the fields and fire.
	 */
	private boolean edited = false;
	
	/**
	 * The text components are created here, not in getCustomEditor, so setValue can fill them
	 * before any editor panel exists.
	 */
	public DataSourceEditor() {
		xValuesField = new JTextField(30);
		yValuesField = new JTextField(30);
		zValuesField = new JTextArea();
		fileField = new JTextField(30);
	}
	
	//the fields to allow the file name and the x, y and z data to be entered
	
	private JCheckBox areaBox, fileBox;
	private JTextField fileField, xValuesField, yValuesField;
	private JTextArea zValuesField;
	
	
	/**
	*
	* PropertyEditor interface method.
	*<P>
	* Set the value to the string specified.
	* @param value the new value
	*/
	
	public void setValue(Object value) {
		//if the value hasn't been edited, make it so that the 
		//value to be edited contains the string
		if(!edited){
			// Only a string with ", " after its first character is parsed as x/y/z data. Any other
			// value falls to the file branch.
			if ((value != null) && !(value.equals("")) && ( ( (String)value ).indexOf(", ") > 0 )){
	
				// StringTokenizer treats each character of the delimiter as a separator, so this
				// splits on backslash and 'n' characters.
				StringTokenizer C = new StringTokenizer((String) value, "\\n");

				// With fewer than two tokens there are no separate x and y rows. The editor is
				// marked edited and returns without refreshing the fields or firing.
				if(C.countTokens() < 2){
				
					edited = true;
					return;
				
				}
				else{
					String part = C.nextToken();
					// A row containing "null" keeps the previous xText. This lets a value written
					// out from null texts round-trip.
					if(part.indexOf("null") < 0)
						xText = part;			
								
					//y				
					part = C.nextToken();					
					if(part.indexOf("null") < 0)
						yText = part;
												
					//z			
					zText = "";
					// Every remaining token is a z row. Each gets a real newline so the text area
					// shows one row per line.
					while(C.hasMoreTokens()){
						zText += C.nextToken();
						//add a newline for multiple rows of z values
						zText += "\n";
					}
					
					//else generate the new value to be edited
					target = xText + " \\n";
					target += yText + " \\n";
					
					//need to do this to avoid a  \n at the last line of the z values
					C = new StringTokenizer(zText, "\n");
					
					// Re-tokenizing on real newlines rejoins the rows with escaped separators,
					// with no trailing empty row.
					while(C.hasMoreTokens())
						target += (C.nextToken() + "\\n");
					
					//set it true so that we don't edit again
					edited = true;
				}
			}
			else{			
				fText = (String) value;
				isFile = true;
				//if the fText is null, create the empty string
				if(fText == null)
					fText = new String("");
				target = fText;
				
				//set it so that we don't edit again
				edited = true;
			}
		}
		xValuesField.setText(xText);
		yValuesField.setText(yText);
		zValuesField.setText(zText);
		fileField.setText(fText);
		
		// The old value is passed as null, and PropertyChangeSupport always fires when the old
		// value is null. Listeners are notified on every call.
		if ( support != null ) 
			support.firePropertyChange("", null, getValue() );
							
	}


	/**
	*
	* PropertyEditor interface method.
	*<P>
	* Get the value.
	*/
	
	public Object getValue() {
		
		// The file choice wins while its box is selected, or while isFile is set before any panel
		// exists. Otherwise the value is rebuilt from the data texts each time.
		if(fileBox != null ? fileBox.isSelected() : isFile)
			target = fText;
		else{
			// Two backslashes before n are emitted here, unlike getAsText. Once quoted by
			// getJavaInitializationString, generated source still reads as a backslash-n
			// separator.
			target = xText + " \\\\n";
			target += yText + " \\\\n";
			
			// zText must be non-null here. It holds one z row per line.
			StringTokenizer C = new StringTokenizer(zText, "\n");
			
			while(C.hasMoreTokens()){
				target += (C.nextToken() + "\\\\n");
			}
		}
		return target;
	}  
	
	/**
	*
	* PropertyEditor interface method.
	*<P>
	* Returns true if the value is paintable
	*/
	public boolean isPaintable(){
		return true;
	}


	/**
	*
	* PropertyEditor interface method.
	*<P>
	* Paint the value chosen into the Graphics area defined by the Rectangle that is passed in
	*/
	public void paintValue(Graphics g, Rectangle box) {
		String str;
		int offset;
		str = JCChart3dBeanBundle.string("Click to edit...");
		
		if ( str == null )
			str = new String( "" );
		// Clipping keeps the hint text from drawing outside the cell it was given.
		g.setClip( box );
		FontMetrics fm = g.getFontMetrics();
		// This centres the ascent vertically. For a box 20 high and an ascent of 12, offset is 4
		// and the baseline falls at y + 16.
		offset = ( box.height - fm.getAscent() ) / 2;
		g.drawString( str, box.x, box.y + box.height - offset );
	}
	
  	/**
  	*
  	* PropertyEditor interface method.
  	*<P>
  	* Get the value as text.
  	*/
	public String getAsText() {
		// The text fields are read directly, so typed data counts even before Apply is pressed.
		if ( areaBox != null ? areaBox.isSelected() : !isFile ) {
			xText = xValuesField.getText();
			yText = yValuesField.getText();
			zText = zValuesField.getText();
			//generate the new value to be edited
			target = xText + " \\n";
			target += yText + " \\n";
			
			StringTokenizer C = new StringTokenizer(zText, "\n");
			
			while(C.hasMoreTokens())
				target += (C.nextToken() + "\\n");
		}
		else
			target = fText;
		return target;
	}

  	/**
  	*
  	* PropertyEditor interface method.
  	*<P>
  	* Set the value as text.
  	*/
	public void setAsText(String text) {
		//if the value hasn't been edited, make it so that the 
		//value to be edited contains the string
		if(!edited){
			// The same parsing rules as setValue apply, including the one-time edited flag.
			if ((text != null) && !(text.equals("")) && ( ( text ).indexOf(", ") > 0 )){
	
				StringTokenizer C = new StringTokenizer(text, "\\n");

				if(C.countTokens() < 2){
				
					edited = true;
					return;
				
				}
				else{
					String part = C.nextToken();
					if(part.indexOf("null") < 0)
						xText = part;
					//y				
					part = C.nextToken();					
					if(part.indexOf("null") < 0)
						yText = part;
												
					//z			
					zText = "";
					while(C.hasMoreTokens()){
						zText += C.nextToken();
						//add a newline for multiple rows of z values
						zText += "\n";
					}
					
					//else generate the new value to be edited
					target = xText + " \\n";
					target += yText + " \\n";
					
					//need to do this to avoid a  \n at the last line of the z values
					C = new StringTokenizer(zText, "\n");
					
					while(C.hasMoreTokens())
						target += (C.nextToken() + "\\n");
					
					//set it true so that we don't edit again
					edited = true;
				}
			}
			else{			
				fText = text;
				isFile = true;
				//if the fText is null, create the empty string
				if(fText == null)
					fText = new String("");
				target = fText;
				
				//set it so that we don't edit again
				edited = true;
			}
		}
		xValuesField.setText(xText);
		yValuesField.setText(yText);
		zValuesField.setText(zText);
		fileField.setText(fText);
		
		if ( support != null ) 
			support.firePropertyChange("", null, getValue() );
							
	}

        /**
        *
        * PropertyEditor interface method.
        *<P>
        * Returns null since there are no tags for the property
        */
	public String[] getTags() {
		return null;
	}


        /**
        *
        * PropertyEditor interface method.
        *<P>
        * Returns a custom editor for the property.
        */
	
	public Component getCustomEditor() {
		// A new panel, new check boxes and new listeners are built on every call. The shared text
		// fields are moved into the new panel.
		Component comp = null;
	
		JPanel datPanel, choicePanel, filePanel;
		ButtonGroup group;
	
		datPanel = new JPanel();
		choicePanel = new JPanel();
		filePanel = new JPanel();
		group = new ButtonGroup();
		
		String str = JCChart3dBeanBundle.string("Load data from a file");
		fileBox = new JCheckBox( str, isFile );
		areaBox = new JCheckBox(JCChart3dBeanBundle.string("Edit data, using comma separated values."), !isFile);
		
		//create a panel for the x values and y values to be edited
		JPanel xyPanel = new JPanel();
		JPanel temp = new JPanel();
		JLabel textLabel;
		xyPanel.setLayout(new GridLayout(2, 1));
		temp.setLayout(new GridLayout(5, 1));
				
		JLabel jlabel = new JLabel(JCChart3dBeanBundle.string("Edit x Values:"));
		JLabel jlabel1 = new JLabel(JCChart3dBeanBundle.string("Edit y Values:"));
		JButton applyChanges = new JButton("Apply");
		
		//add the title and textfield into the temp so that the custom editor panel
		//comes out looking pretty
		xyPanel.add(temp);
		temp.add( jlabel );
		temp.add( xValuesField );
		xValuesField.setText( xText );
		temp.add( jlabel1 );
		temp.add( yValuesField );
		yValuesField.setText( yText );
		zValuesField.setText( zText );
		textLabel = new JLabel(JCChart3dBeanBundle.string("Edit z Values:"));
		temp.add( textLabel );
		
		// The selected option follows isFile when the panel opens, as does the enabled state
		// below.
		fileBox.setSelected( isFile );
		areaBox.setSelected( !isFile );
		// The ButtonGroup makes the two boxes mutually exclusive, so selecting one deselects the
		// other.
		group.add( fileBox );
		group.add( areaBox );
		
		datPanel.setLayout( new BorderLayout() );
		choicePanel.setLayout( new FlowLayout( FlowLayout.CENTER, 4, 4 ) );
		filePanel.setLayout( new FlowLayout( FlowLayout.CENTER, 4, 4 ) );

		//add all the components to the panels
		choicePanel.add( areaBox );
		choicePanel.add( fileBox );
		filePanel.add( new JLabel( JCChart3dBeanBundle.string("File Location") + ":" ) );
		filePanel.add( fileField );
		filePanel.add( applyChanges );

		//enable the z values or the file field depending on the data source
		zValuesField.setEnabled( !isFile );
		fileField.setEnabled( isFile );

		fileField.setText( fText );

		// Apply copies the visible fields into the held texts for whichever source is selected,
		// then notifies listeners.
		applyChanges.addActionListener
			( new ActionListener(){
				public void actionPerformed( ActionEvent e ) {
					if ( fileBox.isSelected() ) {
						fText = fileField.getText();
						isFile = true;
					}
					else{
						xText = xValuesField.getText();
						yText = yValuesField.getText();
						zText = zValuesField.getText();
						isFile = false;
					}
					if ( support != null ) 
						support.firePropertyChange( "", null, getValue() );
				}
			}
			);
			
		fileBox.addItemListener
			( new ItemListener() {
				public void itemStateChanged ( ItemEvent e ) {
					// Only SELECTED events are handled, so the deselection of the other box in the
					// group does not trigger a second update.
					if(e.getStateChange() == ItemEvent.SELECTED){
						if ( e.getSource() == fileBox ) {
							fileField.setEnabled( true );
							xValuesField.setEnabled( false );
							yValuesField.setEnabled( false );
							zValuesField.setEnabled( false );
							isFile = true;
							// Switching to file mode takes the file location as currently typed,
							// without waiting for Apply.
							fText = fileField.getText();
							if ( support != null ) 
								support.firePropertyChange( "", null, getValue() );
						}
					}
				}
			}
			);
			
		areaBox.addItemListener
			( new ItemListener() {
				public void itemStateChanged ( ItemEvent e ) {
					if(e.getStateChange() == ItemEvent.SELECTED){
						//if the edit area should be enabled, disable the filefield 
						//edit area
						if ( e.getSource() == areaBox ) {
							fileField.setEnabled( false );
							xValuesField.setEnabled( true );
							yValuesField.setEnabled( true );
							zValuesField.setEnabled( true );
							// Switching back to data entry keeps the earlier x, y and z texts.
							// getValue then rebuilds the value from them.
							isFile = false;
							if ( support != null )
								support.firePropertyChange( "", null, getValue() );
						}
					}
				}
			}
			);

		//add the panel
		xyPanel.add( zValuesField );
		datPanel.add( choicePanel, "North" );
		datPanel.add( xyPanel, "Center");
		datPanel.add( filePanel, "South" );
		comp = datPanel;
		return comp;
	
	}
	
	/**
   	*
   	* PropertyEditor interface method.
   	*<P>
   	* Returns true since the custom editor exists
   	*/
	
	public boolean supportsCustomEditor() {
		return true;
	}

	/**
   	*
   	* PropertyEditor interface method.
   	*<P>
   	* Returns a string that can be translated into code so that if the object is serialized, it can be translated to 
		the component that is to be put onto the beans box.
   	*
   	* @return String representation of the current property value 
   	*/

	public final String getJavaInitializationString(){
		// The value is wrapped in quotes to form a Java string literal. A file location has its
		// backslashes and quotes escaped; data values come already escaped from getValue.
		String value = (String) getValue();
		if ( value != null && ( fileBox != null ? fileBox.isSelected() : isFile ) )
			value = value.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
		return new String( "\"" + value + "\"" );
	}

	/**
   	*
   	* PropertyEditor interface method.
   	*<P>
   	* Adds a listener to the property editor.
   	*
   	* @param listener the listener that will respond to an event
   	*/
	public void addPropertyChangeListener( PropertyChangeListener listener ){
		support.addPropertyChangeListener( listener );
	}

	/**
   	*
   	* PropertyEditor interface method.
   	*<P>
   	* Removes a listener to the property editor.
   	*
   	* @param listener the listener that will be removed
   	*/
	public void removePropertyChangeListener( PropertyChangeListener listener ){
		support.removePropertyChangeListener( listener );
	}
}
