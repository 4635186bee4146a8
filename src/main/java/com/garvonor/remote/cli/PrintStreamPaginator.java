package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.BreakIterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 *
 * Abstracts a PrintStream to present line-by-line output.<p>
 *
 * A paginator is given the number of lines that can be written before
 * pausing, and the number of columns that can be written on a line
 * before automatically wrapping the output. Once the page limit has been
 * reached, paginator pauses to allow the user to view the output before
 * continuing.<p>
 *
 * The methods are deliberately similar to java.lang.PrintStream to allow
 * substituing a paginator instead of a PrintStream.
 *
 */
public class PrintStreamPaginator
    implements OutputSink {
  /**
     * The PrintStream object used to output lines written using this Paginator.
     */
  private PrintStream mPrintStream = null;
  /**
     * The maximum number of lines to output in each page.
     */
  private int mLinesPerPage = 0;
  /**
     * The maximum number of columns to output in each page. Paginator does
     * not differentiate between columns as such and characters.
     * It simply chooses break points that are lieu of the limit given.
     */
  private int mColumnsInPage = 0;
  /**
     * The prompt string used to test the User before continuing or
     * stopping output.
     */
  private String mPagePrompt = null;
  /**
     * The heading string to write at the top of each page.
     * When it is null, there will be no heading.
     */
  private String mPageHeading = null;
  /**
     * True when the current line is the first line of a new page and
     * the current heading has not yet been written.
     */
  private boolean mPageHeadingPending = false;
  /**
     * True when writing the heading is in progress so that we can write
     * the heading whilst continuing on the current page (otherwise, we
     * would have to wait for the next page to write the heading)
     */
  private boolean mPageHeadingInProgress = false;
  /**
     * Reader used to read a response from the console when asking the
     * User to continue writing this report
     */
  protected BufferedReader mKeyboardReader = null;
  /**
     * Current line on the page (0-linesperpage)
     */
  private int mCurrentLine = 0;
  /**
     * Current column on the line (0-columnsperpage)
     */
  private int mCurrentColumn = 0;
  /**
     * True if the number of lines remaining is zero.
     * Further output is suppressed.
     */
  private boolean mOutputSuppressed = false;
  /**
     * BreakIterator used to locate easy places to stop printing a line
     */
  private BreakIterator mLineBreakIterator = null;
  /**
     * The current value of the left margin
     */
  private int mLeftMargin = 0;
  /**
     * The current value of the right margin
     */
  private int mRightMargin = 0;
  /**
     * The current value of the hanging-indent
     */
  private int mHangingIndent = 0;
  /**
     * Constructor which creates a new Paginator.
     *
     *
     * @param pPrintStream The PrintStream used to write the text of this report
     * @param pLinesPerPage The maximum number of lines per page
     * @param pColumnsInPage The maximum number of characters or columns in each line of a page
     * @param pKeyboardReader The keyboard buffered reader used to read user responses
     */
  public PrintStreamPaginator(PrintStream pPrintStream,
                              int pLinesPerPage,
                              int pColumnsInPage,
                              BufferedReader pKeyboardReader) {
    // The stream is not checked for null here; every print path writes to it directly.
    mPrintStream = pPrintStream;
    //
    mLinesPerPage = pLinesPerPage;
    //throw away any value less than 2
    if(mLinesPerPage < 2) {
      // A page needs at least two lines because println pauses once the line count reaches one
      // less than this value, leaving one line for the prompt.
      mLinesPerPage = 2;
    }
    //
    mColumnsInPage = pColumnsInPage;
    // Wrapping breaks before column mColumnsInPage - 1, so at least two columns are kept for any
    // text to fit.
    if(mColumnsInPage < 2) {
      mColumnsInPage = 2;
    }
    //
    mPagePrompt = CLIUtils.getMessageMap().getMessage("MORE_PROMPT");
    //
    mPageHeading = null;
    // Heading state starts idle; no heading is written until setHeading is called and a page break
    // occurs.
    mPageHeadingPending = false;
    mPageHeadingInProgress = false;
    //
    mKeyboardReader = pKeyboardReader;
    //
    mCurrentLine = 0;
    // Line and column count from zero; the left margin is added to the column only after the next
    // println.
    mCurrentColumn = 0;
    //
    mOutputSuppressed = false;
    //
    mLineBreakIterator = BreakIterator.getLineInstance();
    //
    mLeftMargin = 0;
    mRightMargin = 0;
    // Margins and hanging indent start at zero, so the setters' range checks are measured against
    // the full width.
    mHangingIndent = 0;
  }

  /**
     * Gets the PrintStream that is this paginators basis
     */
  public PrintStream getPrintStream()
  {
    return mPrintStream;
  }
  /**
     * Resets the paginator back to a fresh point such as at the constructor.
     * The lines and columns per page remain unchanged.
     */
  public void Reset()
  {
    // Clearing the heading here means a caller must call setHeading again after a reset if pages
    // should keep their heading.
    mPageHeading = null;
    mPageHeadingPending = false;
    mPageHeadingInProgress = false;
    //
    mCurrentLine = 0;
    //
    mCurrentColumn = 0;
    //
    mLeftMargin = 0;
    mRightMargin = 0;
    mHangingIndent = 0;
    //output is now allowed
    mOutputSuppressed = false;
  }
  /**
     * Resets the column position and left margin for the current line
     */
  public void ResetLine()
  {
    // Only the counter moves; nothing is written, so this matches the stream only when the caller
    // has already positioned output at the margin.
    mCurrentColumn = mLeftMargin;
  }
  /**
     * Gets the maximum number of lines per page for this report
     *
     */
  public int getLinesPerPage() {
    return mLinesPerPage;
  }
  /**
     * Gets the maximum number of columns per page for this report
     */
  public int getColumnsInPage() {
    return mColumnsInPage;
  }
    /**
     * Gets the left margin of this paginator.
     */
  public int getLeftMargin() {
    return mLeftMargin;
  }
    /**
     * Gets the right margin of this paginator.
     */
  public int getRightMargin() {
    return mRightMargin;
  }
    /**
     * Gets the hanging indent of this paginator.
     */
  public int getHangingIndent() {
    return mHangingIndent;
  }
  /**
     * Sets the heading string which appears at the top of each page.
     * If the String is null, no page heading will appear.
     */
  public void setHeading(String pHeading) {
    mPageHeading = pHeading;
  }
  /**
     * Sets the maximum number of lines per page for this report.
     *
     */
  public void setLinesPerPage(int pLinesPerPage)
  {
    // Same lower bound of two as the constructor, for the same reason.
    mLinesPerPage = pLinesPerPage;
    //throw away any value less than 2
    if(mLinesPerPage < 2) {
      mLinesPerPage = 2;
    }
    //set the number of lines remaining and other output state factors
    Reset();
  }
  /**
     * Sets the maximum number of columns per page for this report
     */
  public void setColumnsInPage(int pColumnsInPage)
  {
    // Unlike setLinesPerPage this does not reset, so existing margins may now exceed the new
    // width.
    mColumnsInPage = pColumnsInPage;
    //
    if(mColumnsInPage < 2) {
      mColumnsInPage = 2;
    }
  }
    /**
     * Sets the value of the left margin.
     * The left margin must be less than the number of columns per page.
     */
  public void setLeftMargin(int pLeftMargin) {
    // Values outside the range are silently ignored, keeping the old margin; for example with 80
    // columns and right margin 10, left margins 0 to 69 are accepted.
    if((pLeftMargin >= 0) && (pLeftMargin < (mColumnsInPage - mRightMargin))) {
      mLeftMargin = pLeftMargin;
    }
  }
    /**
     * Sets the value of the right margin.
     * The right margin must be less than the number of columns per page.
     */
  public void setRightMargin(int pRightMargin) {
    // Out-of-range values are silently ignored, as for the left margin.
    if((pRightMargin >= 0) && (pRightMargin < (mColumnsInPage - mLeftMargin))) {
      mRightMargin = pRightMargin;
    }
  }
    /**
     * Sets the hanging indent, which is the number of spaces prefixed before printing
     * a second and subsequent line.
     */
  public void setHangingIndent(int pHangingIndent) {
    // The indent plus left margin must leave room before the right margin, or the value is
    // ignored; with 80 columns, left 4 and right 6, indents 0 to 69 are accepted.
    if((pHangingIndent >= 0) && ((pHangingIndent + mLeftMargin) < (mColumnsInPage - mRightMargin))) {
      mHangingIndent = pHangingIndent;
    }
  }
  /**
     * Prints a given string, breaking the line if necessary.
     * @param pString Line of text to output. May consist of several lines.
     */
  public void print(String pString) throws OutputSink.NoMoreOutput {
    // The heading is written before any text of the first line of a new page, set up by println
    // after the user agrees to continue.
    if(mPageHeadingPending) {
      //turn flag off so we don't loop infinitely
      mPageHeadingPending = false;
      //recurse to print the heading
      if(mPageHeading != null) { 
        // While the heading is written, println must not count it toward a page break, or a long
        // heading could trigger another prompt.
        mPageHeadingInProgress = true;
        println(mPageHeading);
        mPageHeadingInProgress = false;
      }
    }
    //tokenise the input string into lines
    String[] vLines = pString.split("\n", -1);
    int vLineIndex = 0;
    try {
        //for each line, print a separate line
        boolean vFirstToken = true;
        while(vLineIndex < vLines.length) {
          //end previous line if any
          if(vFirstToken) {
            vFirstToken = false;
          } else {
            println();
          }
          String vToken = vLines[vLineIndex++];
          // The last usable column; with 80 columns and right margin 0 a line holds columns 0 to
          // 79, so the wrap column is 79.
          int vWrapColumn = mColumnsInPage - 1 - mRightMargin;
          if((mCurrentColumn + vToken.length()) > vWrapColumn) {
            mLineBreakIterator.setText(vToken);
            //do not include trailing space in length check or we might produce too many lines
            int vSearchStartPosition = vWrapColumn + 1 - mCurrentColumn;
            // If the search start is exactly the end of the token, step back one so the break
            // search does not treat the end of the text as a break point.
            if(vSearchStartPosition == mLineBreakIterator.last()) {
              vSearchStartPosition--;
            }
            int vPossibleBreak = mLineBreakIterator.preceding(vSearchStartPosition);
            // No break point lies within the space left on this line.
            if(vPossibleBreak <= 0) {
              //see if the whole token can fit on a single line after a linebreak
              if(vToken.length() > (vWrapColumn - mLeftMargin - mHangingIndent)) {
                vPossibleBreak = vWrapColumn - mCurrentColumn;
                //no helpful breakpoint, so just break here
                String vFirstPart = vToken.substring(0,vPossibleBreak);
                String vRemainder = vToken.substring(vPossibleBreak);
                //print the first part on this line
                mPrintStream.print(vFirstPart);
                //break the line here and then continue with printing
                printlnSoft();
                // Recursion handles the remainder on the next line and may wrap it again.
                print(vRemainder);
              } else {
                //fits on a single line, go with it
                printlnSoft();
                // The token fits on a new line, so the line is broken first and the whole token
                // printed there.
                print(vToken);
              }
            } else {
              // Break at the word boundary found by the line BreakIterator; the trailing space
              // stays on this line.
              String vFirstPart = vToken.substring(0,vPossibleBreak);
              String vRemainder = vToken.substring(vPossibleBreak);
              //print the first part on this line
              mPrintStream.print(vFirstPart);
              //break the line here and then continue with printing
              printlnSoft();
              print(vRemainder);
            }
          } else {
            //it all fits on this line
            mPrintStream.print(vToken);
            mCurrentColumn += vToken.length();
          }
        }
    } catch(java.util.NoSuchElementException nsee) {
      // A NoSuchElementException is logged and the rest of the string is dropped rather than
      // propagated.
      ViewerUtils.Log(nsee);
    }
  }
  /**
     * Prints a newline and possibly pauses and asks for the next page and heading.
     */
  public void println() throws OutputSink.NoMoreOutput {
    // Once suppressed, every further println throws, so callers stop producing output.
    if(mOutputSuppressed) {
      //we have already reached the limit
      //so suppress further output
      throw new OutputSink.NoMoreOutput();
    }
    mCurrentColumn = 0;
    // The page break comes one line before mLinesPerPage so the prompt occupies the last line; for
    // 24 lines it pauses after 23.
    // Output is not paged while the commands come from a file: its next lines are commands, not answers.
    if((++mCurrentLine >= (mLinesPerPage-1)) && (! mPageHeadingInProgress)
        && !(mKeyboardReader instanceof BufferedFileReader && ((BufferedFileReader) mKeyboardReader).IsReadingFile())) {
      //reached the limit, ask for the next page (if not in the middle of writing the heading)
        mPrintStream.println();
        try {
          // A true answer continues to a new page with the heading pending; false ends output by
          // throwing, without marking suppression.
          if(CLIUtils.ObtainConfirmationFromUser(mPagePrompt,true, mKeyboardReader, mPrintStream)) {
            //no, this is not the last page
            //the next output needs to display the page heading again.
            mPageHeadingPending = true;
          } else {
            //the User says this is the last page, having seen enough
            throw new OutputSink.NoMoreOutput();
          }
        } catch(IOException ioe) {
          //we are unable to proceed further with the user
          mOutputSuppressed = true;
          // Only an IO failure on the prompt marks output suppressed for later calls.
          throw new NoMoreOutput();
        }
        //reset the line count because we are on a new page
        mCurrentLine = 0;
      } else {
        //simple case of just moving to the next line
        mPrintStream.println();
      }
    //apply the leftmargin (indent)
    mPrintStream.print(FormatUtils.Pad("", mLeftMargin));
    // The left margin is applied after every line break, including those from wrapping.
    mCurrentColumn += mLeftMargin;
  }
  /**
     * Prints a newline after a String and possibly pauses and asks for the next page and heading.
     */
  public void println(String pString) throws OutputSink.NoMoreOutput {
    // Checked before printing so no text is written once output is suppressed.
    if(mOutputSuppressed) {
      //we have already reached the limit
      //so suppress further output
      throw new OutputSink.NoMoreOutput();
    }
    // print handles the heading and wrapping; println then ends the line and may pause.
    print(pString);
    println();
  }

  /**
     * Implements a soft new line as used by the print method when it automatically breaks a line that is too long.
     * Implements the current hanging indent by printing that many space characters after a
     * newline.
     */
  protected void printlnSoft() throws OutputSink.NoMoreOutput {
    //simply blindly output a new line
    println();
    //print any hanging indent 
    mPrintStream.print(FormatUtils.Pad("", mHangingIndent));
    // The hanging indent is added on top of the left margin already written by println, so wrapped
    // lines start at margin plus indent.
    mCurrentColumn += mHangingIndent;
  }
}
