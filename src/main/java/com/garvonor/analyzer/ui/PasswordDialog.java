/*
 * Builds a panel of labelled password fields, shows it in a modal OK/Cancel option dialog centred
 * over the application desktop, and returns what was typed. ObtainPasswords drives the sequence:
 * CreateUi rebuilds the rows, ValidatedPasswordDialog blocks until its dialog is hidden, then
 * getPasswords reads the fields. The same checks run per field when Enter is pressed and across
 * all fields when OK is clicked: CLIUtils.IsPasswordSafe plus a 64-character limit. Any failure on
 * OK keeps the dialog open. These steps share the field arrays and the saved default background
 * colour.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.PasswordRetriever;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
  *
  * Password Layout
  *<p>
  * Managed the layout for an arbitrary list of passwords
  *<p>
  * Assists in validating arbitrary passwords
  *
  **/
public class PasswordDialog extends JPanel implements PasswordRetriever {

	/**
	 * One field per prompt, replaced on each CreateUi call; null until rows have been built.
	 */
	private JPasswordField[] mPassword=null;
	
	/**
	 * Prompt labels, index-aligned with mPassword.
	 */
	private ColorLabel[] mPrompt=null;
	
	/**
	 * Normal field background, taken from the first field ever created and kept across rebuilds so
	 * that a red field can be restored.
	 */
	private Color mBackground=null;
	 
  //===============
  // Constructors
  //===============
  public PasswordDialog(AnalyzerDesktop pDesktop) {
	
		
	}

  //================
  // Input Methods
  //================
  public boolean isValid() {
    // Always reports true; the password checks are done by AreAllPasswordsValid.
    return true;
  }
 
	  /**
	   * Copies each field's characters into a String, index-aligned with the prompts. Returns null
	   * if no fields exist, and leaves an entry null where its field is null.
	   */
	  private String[] getPasswords()
	  {
		  String[] vReturn=null;
		  
		  if(mPassword!=null)
		  {
			  vReturn=new String[mPassword.length];
			  
			  if(vReturn!=null){
				  
				  for(int i=0;i<mPassword.length;i++)
				  {
					  if(mPassword[i]!=null)
					  {
						  vReturn[i]=String.valueOf(mPassword[i].getPassword());
					  }
				  }
				  
			  }
		  }
		  return vReturn;
	  }

	private void CreateUi(String[] pPrompt,String[] pDefault)
	{
		
		// Clears earlier rows so that repeated calls build a fresh set instead of appending to the
		// old one.
		removeAll();
		
		mPassword=null;		
		
		mPrompt=null;
		
		setBorder(BorderFactory.createEtchedBorder());
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints vConstraints=new GridBagConstraints();
		// One constraints object is reused for every row; GridBagLayout stores a copy on each add,
		// so changing gridwidth later does not affect components already added.
		vConstraints.weightx=1.0d;		
		vConstraints.insets=new Insets(5,5,5,5);
		vConstraints.anchor=GridBagConstraints.WEST;
		
		// Rows are built only when the prompt and default arrays are non-empty and the same
		// length; otherwise the panel stays empty and both field arrays remain null.
		if(pPrompt!=null && pDefault!=null && pPrompt.length>0 && pPrompt.length==pDefault.length){
			
			mPassword=new JPasswordField[pPrompt.length];
			
			mPrompt=new ColorLabel[pPrompt.length];
			
			
			for(int i=0;i<pPrompt.length;i++)
			{
				mPassword[i]=new JPasswordField("",16);
				
				if(mBackground==null){
					
					mBackground=mPassword[i].getBackground();
					
				}
				
				//Validates password field on each carriage return
				
				mPassword[i].addActionListener(new ActionListener(){

					// On Enter the field first returns to its normal colour. It is then cleared
					// and turned red if its text fails CLIUtils.IsPasswordSafe or is longer than
					// 64 characters; for example, a 65-character text that passes the safety check
					// is still cleared.
					@Override
					public void actionPerformed(ActionEvent pAction) {
						
						if(pAction!=null){
					
							Object vSource=pAction.getSource();
						
							if(vSource!=null && (vSource instanceof JPasswordField)){
					
								//Reset the background color to its default
								
								((JPasswordField)vSource).setBackground(mBackground);
								
								String vText=String.valueOf(((JPasswordField)vSource).getPassword());
					
								if(vText!=null)
								{
									//If the password is still invalid, then reset the password and paint it red
					
									if(CLIUtils.IsPasswordSafe(vText)){
					
										if(vText.length()>64){
											
											((JPasswordField)vSource).setBackground(Color.red);
						
											((JPasswordField)vSource).setText("");
										}
					
									}else{
					
										((JPasswordField)vSource).setBackground(Color.red);
						
										((JPasswordField)vSource).setText("");
						
									}
								}					
							}
						}
					}
					
				});
				
				String vPrompt=pPrompt[i];
				
				// A null or blank prompt falls back to the label "Password".
				if(vPrompt==null || vPrompt.trim().length()==0){

					vPrompt="Password";
					
				}
				
				String vDefault=pDefault[i];
				
				// Blank defaults are skipped, so the field stays empty rather than holding
				// whitespace.
				if(vDefault!=null && vDefault.trim().length()>0){
					
					mPassword[i].setText(vDefault);

				}
				
				// The label takes one cell and the field takes the rest of the row, so each prompt
				// and field pair sits on its own grid row.
				vConstraints.gridwidth=1;
				
				mPrompt[i]=new ColorLabel(new StringBuffer().append(vPrompt).append(": ").toString(),Color.black);
				
				add(mPrompt[i],vConstraints);
				
				vConstraints.gridwidth=GridBagConstraints.REMAINDER;
				
				add(mPassword[i],vConstraints);			
			}		
		}		
	}

	/**
	 * Returns true only when every entry passes. vMessage keeps the last failure message, so any
	 * null entry, any unsafe text or any text over 64 characters makes it non-empty. For example,
	 * entries of 10 and 70 safe characters produce the too-long message and false.
	 */
	public boolean AreAllPasswordsValid()
	{
		boolean vReturn=true;
		
		String[] vPasswords=this.getPasswords();
		
		String vMessage="";
		
		for(int i=0;i<vPasswords.length;i++){
		
			String vPassword=vPasswords[i];
			
			if(vPassword!=null){
			
				if(CLIUtils.IsPasswordSafe(vPasswords[i])){
			
					if(vPassword.length()>64){
			
						vMessage=CLIUtils.getMessageMap().getMessage("PASSWORDTOOLONG_MESSAGE");
					}
			
				}else{
			
					vMessage=CLIUtils.getMessageMap().getMessage("NOTPASSWORDSAFE_MESSAGE");
			
				}
			}else{
				
				vMessage=CLIUtils.getMessageMap().getMessage("NOTPASSWORDSAFE_MESSAGE");
				
			}
		}
		
		vReturn=(vMessage.trim().length()==0);		
		
		return vReturn;
		
	}
	
	/**
	 * Returns null without showing anything unless both arrays are non-empty and the same length.
	 * Otherwise it returns the field contents read after the dialog has been hidden.
	 */
	public String[] ObtainPasswords(String[] pPrompt,String[] pDefault)
	{
		String[] vResult=null;
		
		if(pPrompt!=null && pDefault!=null && pPrompt.length>0 && pPrompt.length==pDefault.length){
						
			CreateUi(pPrompt,pDefault);
			
			// Constructing this object shows the dialog. JOptionPane.createDialog makes a modal
			// dialog, so this call blocks until the dialog is hidden, and only then are the fields
			// read.
			new ValidatedPasswordDialog(this);
			
			vResult=this.getPasswords();				
			
		}

		return vResult;
	}
  /**
   * Wraps the panel in a JOptionPane with OK and Cancel buttons and places it over the desktop.
   * The dialog stays open until OK passes validation or the user cancels or closes it.
   */
  class ValidatedPasswordDialog {

    JOptionPane mOptionPane=null;
    
    private PasswordDialog mPasswordDialog=null;
    private ValidatedPasswordDialog( PasswordDialog pDialog) {
 
    	final Object[] options = {"OK", "Cancel"};
    	  
    	Analyzer vAnalyzer=ViewerUtils.getAnalyzer();
    	
    	// If the analyzer, its frame or the desktop component is unavailable, no dialog is shown
    	// and the constructor returns at once.
    	if(vAnalyzer!=null){
    	
    		AnalyzerFrame vFrame=vAnalyzer.getFrame();
    	
    		if(vFrame!=null){
    	
    			Component vDesktop=vFrame.getDesktopComponent();
    	
    			if(vDesktop!=null){
    				
    				mPasswordDialog=pDialog;
    				
    				mOptionPane=new JOptionPane(pDialog,JOptionPane.QUESTION_MESSAGE,JOptionPane.DEFAULT_OPTION,null,options,options[0]);
    		        
    		        JDialog vDialog=mOptionPane.createDialog(vDesktop, "Password");
    		        
    		        Container vContentPane=vFrame.getContentPane();
    		  
    		        Rectangle vFrameBounds=vFrame.getBounds();
    		        
			        Rectangle vRootBounds = vDesktop.getBounds();
			 
			        Dimension vSize = vDialog.getPreferredSize();

					// Any dimension larger than the desktop's is cut to four fifths of the
					// desktop's; for example, a preferred width of 1200 against a 1000-pixel
					// desktop becomes 800.
					if (vRootBounds.width > 0)//its actually the contentpane width
					{
						if (vSize.width > vRootBounds.width)
						{
								vSize.width = (vRootBounds.width*4)/5;
										
						}
					}
					if (vRootBounds.height > 0)//its actually the contentpane height
					{
						if (vSize.height > vRootBounds.height)
						{
								vSize.height = (vRootBounds.height*4)/5;
										
						}
					}						
			        
			        // Centres horizontally over the desktop, starting from the frame's x. For
			        // example, frame x 100, desktop width 1000 and dialog width 800 give 100 + 100
			        // = 200.
			        int vX=vFrameBounds.x+(vRootBounds.width-vSize.width)/2;
        
			        //The coordinates for vFrame are for the JFrame 
			        //But the contentPane is actually the component below the title bar (includes toolbar and menu)
			        //So - I need to adjust the y-axis to include the position of ContentPane within the JFrame
			        
			        int vY=vFrameBounds.y+(vRootBounds.y+vContentPane.getBounds().y)+(vRootBounds.height-vSize.height)/2;
			        
			        
//			         Figure out if any toolbar is on the frame so we can adjust the location 
//			         of the y position by the height of the toolbar if the toolbar is on the top
		        
			        //Here, I add the height of the toolbar.
			        
			        if(vFrame.getAnalyzerToolBar() != null) {
			        	
		                vY += vFrame.getAnalyzerToolBar().getSize().height;
		                
		            }
			        
			        vDialog.setBounds(vX, vY, vSize.width, vSize.height);
			 
			        
			            vDialog.setContentPane(mOptionPane);
			            
			            // Closing the window has no direct effect. The listener below turns the
			            // close into a CLOSED_OPTION value, so it goes through the same
			            // property-change path as the buttons.
			            vDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			            
			            vDialog.addWindowListener(new WindowAdapter()
			            
                       {
			            
			              public void windowClosing(WindowEvent pIgnore)
			            
			              {
			            
			                mOptionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			            
			              }
			            
			            });
			        
			            mOptionPane.addPropertyChangeListener(new PropertyChangeListener() {
			 
			                public void propertyChange(PropertyChangeEvent e) {
			            
			                    String prop = e.getPropertyName();
			            
			                    // isVisible here is the enclosing panel's. Only value changes
			                    // coming from this option pane are handled.
			                    if (isVisible()
			            
			                     && (e.getSource() == mOptionPane)
			            
			                     && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
			        
			                         prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
			        
			                     Object value = mOptionPane.getValue();
			        
			                     if (value == JOptionPane.UNINITIALIZED_VALUE) {
			        
			                         //ignore reset
			        
			                         return;
			        
			                     }
			        
			                 
			        
			                     //Reset the JOptionPane's value.
			        
			                     //If you don't do this, then if the user
			        
			                     //presses the same button next time, no
			        
			                     //property change event will be fired.
			        
			                     mOptionPane.setValue(
			        
			                             JOptionPane.UNINITIALIZED_VALUE);
			        
			                  
			        
			                     // Clicking OK hides the dialog only when AreAllPasswordsValid
			                     // succeeds. Otherwise the dialog stays open with the fields
			                     // unchanged for another attempt.
			                     if (value.equals("OK")) {
			        
			                         
			        
			                         //make sure they passed all validation
			        
			                         if(mPasswordDialog.AreAllPasswordsValid()){
			        
			                             vDialog.setVisible(false);
			        
			                         }
			        
			                     } else { //user closed dialog or clicked cancel
			        
			                         vDialog.setVisible(false);
			        
			                     }
			        
			                    }
			        
			                }
			        
			            });
        
			        vDialog.pack();
			 
			        // Blocks here until the property-change listener hides the dialog.
			        vDialog.setVisible(true);
			 
    		           		        
    			}
    	
    		}
    	
    	}    
    
   
    
    
    
    }
  }

}
