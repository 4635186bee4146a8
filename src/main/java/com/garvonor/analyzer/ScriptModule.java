/*
 * Shows text in a desktop frame with a read-only, scrollable text area that the user can clear or
 * save to a file. Passing false for pUi skips the UI, which leaves mTextArea and
 * mTextAreaOutputStream null. When the UI is built, the text area is wrapped in the
 * TextAreaOutputStream held in mTextAreaOutputStream, and the Save button writes the area's
 * current text to a file picked in a chooser.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.TextAreaOutputStream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ScriptModule extends JInternalFrame {
  /**
   * Null until InitGUI runs, so the Clear action checks for null before using it.
   */
  protected JTextArea mTextArea = null;
  protected TextAreaOutputStream mTextAreaOutputStream = null;
  protected AnalyzerDesktop mDesktop = null;
  
  public ScriptModule(AnalyzerDesktop pDesktop, String pTitle) {
    this(pDesktop, pTitle, true);
  }

  /**
   * pDesktop is stored before InitGUI runs because the sizing step reads its desktop component.
   */
  public ScriptModule(AnalyzerDesktop pDesktop, String pTitle, boolean pUi) {
    super(pTitle);
    mDesktop = pDesktop;
    if (pUi) {
      InitGUI();
    }
  }

  private void InitGUI() {
    getContentPane().setLayout(new BorderLayout());
    JPanel vButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton vClear = new JButton(new AbstractAction() {
      public void actionPerformed(ActionEvent pIgnore) {
        if (mTextArea != null) {
          mTextArea.setText("");
        }
      }
    });
    vClear.setText("Clear");
    vButtons.add(vClear);
    JButton vSave = new JButton(new AbstractAction() {
      public void actionPerformed(ActionEvent pIgnore) {
        Save();
      }
    });
    vSave.setText("Save...");
    vButtons.add(vSave);
    mTextArea = new JTextArea("");
    if (mTextArea != null) {
      mTextArea.setFont(new Font("Courier", Font.BOLD, 12));
      mTextArea.setEditable(false);
      mTextArea.setCaretPosition(0);
      mTextArea.setVisible(true);
    }
    JScrollPane vScroller = new JScrollPane(mTextArea);
    vScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    vScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    vScroller.setVisible(true);
    mTextAreaOutputStream = new TextAreaOutputStream(mTextArea);
    getContentPane().add(vScroller, BorderLayout.CENTER);
    getContentPane().add(vButtons, BorderLayout.SOUTH);
    setResizable(true);
    setClosable(true);
    // Sizes the frame to two thirds of the desktop width and half its height. It is centred across
    // and placed a third of the way down the free space, so a 900 by 600 desktop gives a 600 by
    // 300 frame at (150, 100).
    Dimension vEnclosingFrameSize = mDesktop.getDesktopComponent().getSize();
    Dimension vMySize = new Dimension((int)(vEnclosingFrameSize.getWidth() * 2.0/3.0),
				      (int)(vEnclosingFrameSize.getHeight()/2.0));
    setPreferredSize(vMySize);
    setSize(vMySize);
    setLocation((vEnclosingFrameSize.width-vMySize.width)/2, (vEnclosingFrameSize.height-vMySize.height)/3);
  }

  /**
   * Cancelling the chooser or declining the overwrite prompt returns without writing. Any failure
   * while opening or writing is logged through ViewerUtils.Log and not thrown.
   */
  final void Save() {
    JFileChooser vChooser = ViewerUtils.getFileChooser(6, "Select a file to save to...");
    vChooser.setSelectedFile(new File("export.txt"));
    int vSelection = vChooser.showSaveDialog(this);
    if (vSelection != JFileChooser.APPROVE_OPTION) {
      return;
    }
    FileOutputStream vFileOutStream = null;
    PrintWriter vWriter = null;
    try {
      File vFile = vChooser.getSelectedFile();
      if (vFile.exists()) {
	// Any answer other than Yes declines
	if (AnalyzerDialog.showConfirmDialog(mDesktop.getDesktopComponent(),
					     "Are you sure to overwrite this file?\n" + vFile.getAbsolutePath(),
					     "Please Confirm",
					     JOptionPane.YES_NO_OPTION,
					     JOptionPane.QUESTION_MESSAGE,
					     null) != JOptionPane.YES_OPTION) {
	  return;
	}
      }
      vFileOutStream = new FileOutputStream(vFile);
      vWriter = new PrintWriter(vFileOutStream);
      // println adds a line separator after the text.
      vWriter.println(mTextArea.getText());
    } catch (Exception ignore) {
      ViewerUtils.Log(ignore);
    } finally {
      // Closing the PrintWriter also closes the stream under it. The separate close covers a
      // stream that was opened when no writer was created, and a failure there is ignored.
      if (vWriter != null) {
	vWriter.close();
      }
      if (vFileOutStream != null) {
	try {
	  vFileOutStream.close();
	} catch (Exception ignore) {
	}
      }
    }
  }
}
