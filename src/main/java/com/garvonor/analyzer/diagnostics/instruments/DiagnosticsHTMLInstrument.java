/*
 * Base for instruments whose view is a read-only white text pane. Update shows a string as HTML
 * when it contains an html tag and as plain text otherwise, and clears the pane for any other
 * input. HTML_HEADER and HTML_FOOTER let subclasses wrap their output in shared styles, and
 * isScrollable reports that the pane scrolls.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JEditorPane;

public abstract class DiagnosticsHTMLInstrument extends BasicDiagnosticsInstrument
{

  protected static final String HTML_HEADER = "<html>" +
    "<head>" +
    "<style type='text/css'><!--" +
    "  body {font-family: Verdana; font-size: x-small} " +
    " h1 {color: green; font-size: large} " +
    " h2 {color: blue; font-size: small}" +
    "-->" +
    "</style>" +
    "</head>" +
    "<body>";
  protected static final String HTML_FOOTER = "</body></html>";

  private JEditorPane mHtmlPane = null;

  public DiagnosticsHTMLInstrument(DiagnosticsConsole pConsole, int pId, String pName)
  {
    super(pConsole);
    mId = pId;
    mName = pName;
    mTip = pName;
    mHtmlPane = new JEditorPane("text/html", "");
    mHtmlPane.setEditable(false);
    mHtmlPane.setBackground(Color.white);
    mHtmlPane.setOpaque(true);
  }

  public Component getComponent()
  {
    return mHtmlPane;
  }

  public void Update(Object pData)
  {
    if ((pData != null) && (pData instanceof String))
    {
      if (mHtmlPane != null)
      {
        String vText = (String) pData;
        // The check is on a lowercased copy, so "<HTML>" also selects HTML rendering; the tag may
        // appear anywhere in the text.
        if (vText.toLowerCase().indexOf("<html>") >= 0)
        {
          mHtmlPane.setContentType("text/html");
        }
        else
        {
          mHtmlPane.setContentType("text/plain");
        }
        mHtmlPane.setText((String) pData);

      }
    }
    else
    {
      mHtmlPane.setContentType("text/plain");
      mHtmlPane.setText("");
    }
    // Moves the caret to the start so the view opens at the top of the new text.
    mHtmlPane.setCaretPosition(0);
  }

  public boolean isScrollable()
  {
    return true;
  }
}
