/*
 * An OutputStream that turns written bytes into text and appends it to a Swing JTextArea,
 * scrolling to the end after each write. Every write method decodes its bytes into a String with
 * the platform default charset and hands it to UpdateTextArea, which queues the append on the
 * event dispatch thread. flush and close do nothing.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ViewerUtils;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public class TextAreaOutputStream extends OutputStream {

	// *********************************************************************************************
	// INSTANCE MEMBERS
	// *********************************************************************************************
	private JTextArea mOutputArea = null;

	// *********************************************************************************************
	// CONSTRUCTORS
	// *********************************************************************************************
	public TextAreaOutputStream(JTextArea pPane) {
		super();
		// A null area is accepted here and only fails inside the queued task, where the exception
		// is logged.
		mOutputArea = pPane;
	}

	// *********************************************************************************************
	// INSTANCE METHODS
	// *********************************************************************************************
	/**
	 * @param pByteToWrite
	 */
	public void write(int pByteToWrite) throws IOException {
        byte vBytes[] = new byte[1];
        // Only the low eight bits survive byteValue, so 0x141 is written as 0x41.
        vBytes[0] = (new Integer(pByteToWrite)).byteValue();
        String vOutputString = new String(vBytes,0,1);
		UpdateTextArea(vOutputString);
	}

	/**
	 * @param pBytesToWrite
	 */
	public void write(byte[] pBytesToWrite) throws IOException {
		String vOutputString = new String(pBytesToWrite);
		UpdateTextArea(vOutputString);
	}

	/**
	 * @param pBytesToWrite
	 * @param pStartIndex
	 * @param pEndIndex number of bytes to write
	 */
	public void write(byte[] pBytesToWrite, int pStartIndex, int pEndIndex) {
		// The third argument is used as a count, so bytes from pStartIndex up to pStartIndex plus
		// that count minus one are decoded.
		String vOutputString = new String(pBytesToWrite, pStartIndex, pEndIndex);
		UpdateTextArea(vOutputString);
	}

	private void UpdateTextArea(String pOutputString) {
        // A final copy is needed so the anonymous Runnable can read the string.
        final String vOutputString = pOutputString;
        // invokeLater lets any thread write while the text area is only touched on the event
        // dispatch thread, in call order.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Failures, including a BadLocationException from remove, are logged and never
                // reach the writer.
                try {
                    // Update GUI component here
                    mOutputArea.append(vOutputString);
                    //
                    // make sure can see the current output
                    //
                    mOutputArea.setCaretPosition(mOutputArea.getDocument().getLength());
                    // Trigger a Document change by appending " " and removing it again,
                    // so the output scrolls into view
                    Document vDocument = mOutputArea.getDocument();
                    // Appending a blank and removing it again fires document events that scroll
                    // the caret into view; the removal takes the last character, which is that
                    // blank.
                    mOutputArea.append(" ");
                    vDocument.remove(vDocument.getLength() - 1, 1);
                } catch (Exception ignore) { ViewerUtils.Log(ignore); }
            }
          });
	}
    /* (non-Javadoc)
     * @see java.io.OutputStream#flush()
     */
    public void flush() {
    }
	/* (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	public void close() {
	}
}
