package com.garvonor.remote.cli;

/**
 * Collects output in memory with no paging; setHeading is ignored and nothing is thrown.
 */
public class StringBufferSink
    implements OutputSink {
  /**
     * The StringBuffer object used to output lines written using this sink.
     */
  private StringBuffer mStringBuffer = null;
  /**
     * Constructor which creates a new sink.
     *
     *
     * @param pStringBuffer The StringBuffer used to write the output
     */
  public StringBufferSink(StringBuffer pStringBuffer) {
    mStringBuffer = pStringBuffer;
  }

  public void setHeading(String pHeading) {
  }

  public void print(String pString) throws OutputSink.NoMoreOutput {
    mStringBuffer.append(pString);
  }
  public void println() throws OutputSink.NoMoreOutput {
    // Lines are ended with a bare newline regardless of the platform line separator.
    mStringBuffer.append('\n');
  }
  public void println(String pString) throws OutputSink.NoMoreOutput {
    print(pString);
    println();
  }
}
