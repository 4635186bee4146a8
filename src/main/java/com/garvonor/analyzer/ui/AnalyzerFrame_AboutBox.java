package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.ViewerUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AnalyzerFrame_AboutBox extends JDialog
{
   private JLabel mProductLabel = new JLabel();
   private JLabel mVersionLabel = new JLabel();
   private JLabel mBuildLabel = new JLabel();
   private JLabel mCopyrightLabel = new JLabel();
   private JLabel mImage = new JLabel();

   private String mProduct = "Centera Viewer";
   private String mVersion = "Version 3.0";
   private String mBuild = "Build: development";
   private String mCopyright = "Copyright (c) 2001-2005";

   public AnalyzerFrame_AboutBox(Frame pParent)
   {
      super(pParent);

      // Without this mask, processWindowEvent would not see WINDOW_CLOSING, and the close box
      // would not reach cancel.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);

      try
      {
         //Init the UI
         InitUi();
      }
      catch (Exception ignore)
      {
         // The failure is only logged, so the dialog still packs and shows whatever components
         // were added before the exception.
         ViewerUtils.Log(ignore);
      }

      pack();
   }

   protected String getPatch()
   {
      // Returning null leaves the version line unchanged. A subclass can return a suffix, which
      // InitUi trims and appends after a space.
      return null;
   }

   /**
    * Parses the application meta information and returns the
    * major and minor version from that information (if any)
    *
    * @param pMetaInformation  Application Meta Information
    *
    * @return String           "major.minor", or null if not available
    */
   protected String getVersionInfo(String pMetaInformation)
   {
      if (pMetaInformation != null)
      {
         // The dot is escaped because split takes a regex. For example, "3.1.42" splits into three
         // parts and gives "3.1", while "42" gives one part and so null.
         String[] vInfo = pMetaInformation.split("\\.");

         if (vInfo.length > 1)
         {
            return vInfo[0] + "." + vInfo[1];
         }
      }

      return null;
   }

    
   private void InitUi()
   {
     //Add the logo image
    
     ImageIcon vImage = new ImageIcon(Analyzer.class.getResource("images/logo.gif"));

     if(vImage!=null)
     {
      mImage.setIcon(vImage);
     }

     this.setTitle("About...");

     String[] vInfo = ViewerUtils.getApplicationInfo();

      // The second of the three entries is used as the build string. For example, "3.1.42" yields
      // "Build: 3.1.42" and "Version 3.1". A value with no dot updates only the build line, and
      // the version keeps its default.
      if((vInfo != null) && (vInfo.length == 3))
      {
         String vVersion = vInfo[1];
    
         if((vVersion != null) && (vVersion.length() > 0))
         {
            mBuild = "Build: " + vVersion;

            //Show Version Information only if we have it
            String vMinorMajorVersionInfo = getVersionInfo(vVersion);
        
            if(vMinorMajorVersionInfo != null)
            {
               mVersion = "Version " + vMinorMajorVersionInfo;
            }
         }
      }
    
     this.setResizable(false);

     mProductLabel.setText(mProduct);

      //See if we have a patch string that needs to be added to the version information
      String vVersionToDisplay = mVersion;

      String vPatch = getPatch();

      if(vPatch != null)
      {
         // For example, "Version 3.1" with the patch " SP2 " becomes "Version 3.1 SP2".
         vVersionToDisplay = vVersionToDisplay + " " + vPatch.trim();
      }

     mVersionLabel.setText(vVersionToDisplay);
     mBuildLabel.setText(mBuild);
     mCopyrightLabel.setText(mCopyright);

     // The main content of the dialog
     getContentPane().setLayout(new BorderLayout());
    
     JPanel vContent = new JPanel(new GridBagLayout());
    
     GridBagConstraints vConstraints = new GridBagConstraints();

     vContent.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

     // One constraints object is reused for every add, so each later add must overwrite any field
     // that should differ. That is why gridwidth and gridheight are reset to 1 after the image.
     vConstraints.weightx = 1.0d;
     vConstraints.ipadx = 5;
     vConstraints.ipady = 5;
     vConstraints.anchor = GridBagConstraints.WEST;

     vConstraints.gridx = 0;
     vConstraints.gridy = 0;
     vConstraints.gridwidth = 2;
     // The logo spans the two left columns and six rows. The text lines stack in rows 0 to 3 of
     // column 3.
     vConstraints.gridheight = 6;
     vContent.add(mImage,vConstraints);

     vConstraints.gridx = 2;
     vConstraints.gridy = 0;
     vConstraints.gridwidth = 1;
     vConstraints.gridheight = 1;
     // A blank label in column 2 keeps a gap between the logo and the text.
     vContent.add(new JLabel("   "),vConstraints);

     vConstraints.gridx = 3;
     vConstraints.gridy = 0;
     vContent.add(mProductLabel,vConstraints);

     vConstraints.gridx = 3;
     vConstraints.gridy = 1;
     vContent.add(mVersionLabel,vConstraints);

     vConstraints.gridx = 3;
     vConstraints.gridy = 2;
     vContent.add(mBuildLabel, vConstraints);

     vConstraints.gridx = 3;
     vConstraints.gridy = 3;
     vContent.add(mCopyrightLabel,vConstraints);

     // The button panel
     JPanel vButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    
     JButton vOk = new JButton(new AbstractAction()
     {
        public void actionPerformed(ActionEvent pEvent)
        {
           cancel();
        }
     });
    
     vOk.setDefaultCapable(true);
     vOk.setText("OK");
     vButtons.add(vOk);

     getContentPane().add(vContent, BorderLayout.CENTER);
     getContentPane().add(vButtons, BorderLayout.SOUTH);
   }

   protected void processWindowEvent(WindowEvent e)
   {
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
      {
        // The dialog is disposed before the event is passed on, and the super call still delivers
        // the event to any registered window listeners.
        cancel();
      }

      super.processWindowEvent(e);
   }

   /**
    * This is the single exit path shared by the OK button and the window close action.
    */
   void cancel()
   {
     dispose();
   }
}
