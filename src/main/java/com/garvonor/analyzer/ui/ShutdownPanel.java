/*
 * Builds a radio-button form for choosing when a shutdown happens, and reports that choice and a
 * delay in minutes. Each button's action stores its choice code in mChoice. The actions enable the
 * period field and its label only for the delayed option. The graceful row is added only when the
 * panel type is SHUTDOWN_SOFTWARE, which gives three grid rows instead of two. Callers read
 * getChoice and getPeriod after the user has made a selection.
 */
package com.garvonor.analyzer.ui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ShutdownPanel extends JPanel {
   public final static int SHUTDOWN_NODE=0;
   public final static int SHUTDOWN_SOFTWARE=1;
   /**
    * These choice codes reuse the values of the type codes above but form a separate set, so
    * getChoice results are compared only with these.
    */
   public final static int SHUTDOWN_NOW=0;
   public final static int SHUTDOWN_LATER=1;
   public final static int SHUTDOWN_GRACEFULLY=2;

   private int mType=SHUTDOWN_NODE;
   /**
    * Starts as SHUTDOWN_NOW to match the preselected now button.
    */
   int mChoice=SHUTDOWN_NOW;
   private int mPeriod=0;

   /**
    * Starts with 5 and enabled, because setEnabled changes only when a button action fires, not on
    * setSelected.
    */
   JTextField mPeriodField = new JTextField("5", 5);

   public ShutdownPanel(int pType)
   {
      mType=pType;

      InitUi();
   }

   public int getChoice()
   {
      return mChoice;
   }

   public int getPeriod()
   {
      if(mPeriodField != null)
      {
         String vValue = mPeriodField.getText();

         if(vValue != null)
         {
            // Integer.parseInt throws NumberFormatException on empty or non-numeric text, and
            // getPeriod passes that on to the caller.
            mPeriod = Integer.parseInt(vValue);
         }
      }

      return mPeriod;
   }

   private void InitUi()
   {
      final JRadioButton vNow = new JRadioButton("now");

      final JRadioButton vLater = new JRadioButton("later");
      final JRadioButton vGraceful = new JRadioButton("graceful");

      final JLabel vMinutes = new JLabel("minute(s)");

      // setAction takes the button text from the action name, so the later button is labelled
      // delayed.
      vNow.setAction(new AbstractAction("now") {
         public void actionPerformed(ActionEvent pIgnore) {
            mChoice=SHUTDOWN_NOW;
            mPeriodField.setEnabled(false);
            vMinutes.setEnabled(false);
         }
      }
               );

      vNow.setMnemonic(KeyEvent.VK_N);
      vNow.setSelected(true);

      vLater.setAction(new AbstractAction("delayed") {
         public void actionPerformed(ActionEvent pIgnore) {
            mChoice=SHUTDOWN_LATER;
            mPeriodField.setEnabled(true);
            vMinutes.setEnabled(true);
         }
      }
               );

      vLater.setMnemonic(KeyEvent.VK_L);
      vLater.setSelected(false);

      vGraceful.setAction(new AbstractAction("graceful") {
         public void actionPerformed(ActionEvent pIgnore) {
            mChoice=SHUTDOWN_GRACEFULLY;
            mPeriodField.setEnabled(false);
            vMinutes.setEnabled(false);
         }
      }
               );

      vGraceful.setMnemonic(KeyEvent.VK_G);
      vGraceful.setSelected(false);

      // Each row holds three cells: a button, then either the period field and unit label or two
      // empty spacer labels.
      int vRows=2;

      if(mType==SHUTDOWN_SOFTWARE)
      {
         vRows=3;
      }

      setLayout(new GridLayout(vRows, 3));

      add(vNow);

      add(new JLabel(""));
      add(new JLabel(""));

      add(vLater);
      add(mPeriodField);
      add(vMinutes);

      ButtonGroup vGroup = new ButtonGroup();

      vGroup.add(vNow);
      vGroup.add(vLater);

      // Graceful is added to the panel and the group only here, so for other types it is created
      // but never shown.
      if(mType==SHUTDOWN_SOFTWARE)
      {
         add(vGraceful);
         add(new JLabel(""));
         add(new JLabel(""));

         vGroup.add(vGraceful);
      }
   }
}
