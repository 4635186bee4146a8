package com.garvonor.remote.cli;

import java.io.PrintStream;

/**
 * Passes text straight to a PrintStream with no paging, wrapping or heading; setHeading is ignored
 * and nothing is thrown.
 */
public class PrintStreamSink
    implements OutputSink {
  /**
     * The PrintStream object used to output lines written using this sink.
     */
  private PrintStream mPrintStream = null;
  /**
     * Constructor which creates a new sink.
     *
     *
     * @param pPrintStream The PrintStream used to write the output
     */
  public PrintStreamSink(PrintStream pPrintStream) {
    mPrintStream = pPrintStream;
  }

  public void setHeading(String pHeading) {
  }

  public void print(String pString) throws OutputSink.NoMoreOutput {
    mPrintStream.print(pString);
  }
  public void println() throws OutputSink.NoMoreOutput {
    mPrintStream.println();
  }
  public void println(String pString) throws OutputSink.NoMoreOutput {
    mPrintStream.println(pString);
  }
}
