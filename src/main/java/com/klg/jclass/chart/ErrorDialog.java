/*
 * Shows error messages in one shared dialog that is built on first use and then reused, with a
 * text area and an OK button that hides it. The overloads that take a component or an axis first
 * drop the message when the related chart is not showing or has warning dialogs turned off. They
 * then copy colors onto the dialog and hand the message to raise(String), which prints it to
 * standard output if the dialog cannot be built or shown.
 */
package com.klg.jclass.chart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class ErrorDialog extends JDialog implements ActionListener
{
/**
 * Shared by every raise call, so each new message overwrites the text of the same window.
 */
static ErrorDialog dialog;
JTextArea text;
JButton ok;

ErrorDialog()
{
    super();
    getContentPane().setLayout(new BorderLayout());
    text = new JTextArea();
    getContentPane().add("Center", text);
    JPanel panel = new JPanel();
    getContentPane().add("South", panel);
    panel.setLayout(new FlowLayout());
    panel.add(ok = new JButton(JCChartBundle.string("com.klg.jclass.chart.Key1")));
    ok.addActionListener(this);
}

static void raise(String m)
{
    try {
      if (dialog == null)
          dialog = new ErrorDialog();
      dialog.text.setText(m);
      // Revalidating and packing after the text changes resizes the dialog to fit the new message.
      dialog.text.invalidate();
      dialog.invalidate();
      dialog.validate();
      dialog.pack();
      dialog.setVisible(true);
      dialog.toFront();
    }catch(Exception e){
      // If they don't have a graphics window manager
      System.out.println(m);
    }
}

static void raise(Component c, String m)
{
   // A null component is not treated as hidden, so its message still goes through with default
   // colors.
   if (c != null && !c.isShowing())
   {
      return;
   }
   else
   {
      try {
          if (dialog == null)
              dialog = new ErrorDialog();
      }catch(Exception e){
          // No graphics window manager; raise(m) prints the message instead
      }
      if (c != null){
          if (c instanceof JCChart &&
              !((JCChart)c).isWarningDialog())
              return;
          if (dialog != null) {
              dialog.setBackground(c.getBackground());
              dialog.setForeground(c.getForeground());
          }
      }
      ErrorDialog.raise(m);
   }
}

static void raise(JCAxis a, String m)
{
   // The showing and warning checks use the axis's parent chart, but the colors come from the
   // axis; with no chart, both checks are skipped.
   JCChart c = a != null ? a.getParentChart() : null;
   if (c != null && !c.isShowing())
   {
      return;
   }
   else
   {
      try {
          if (dialog == null)
              dialog = new ErrorDialog();
      }catch(Exception e){
          // No graphics window manager; raise(m) prints the message instead
      }
      if (a != null){
          if ( (c != null) && !c.isWarningDialog())
              return;
          if (dialog != null) {
              dialog.setBackground(a.getBackground());
              dialog.setForeground(a.getForeground());
          }
      }
      ErrorDialog.raise(m);
   }
}

static void raise(Object a, String m)
{
   // Overloads are chosen at compile time, so this checks the runtime type; null or non-Component
   // arguments skip all checks.
   if (a instanceof Component)
      raise((Component)a, m);
   else
      raise(m);
}

/* ActionListener */
public void actionPerformed(ActionEvent e)
{
    setVisible(false);
}

}
