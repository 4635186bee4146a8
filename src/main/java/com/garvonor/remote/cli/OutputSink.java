package com.garvonor.remote.cli;

/**
 * Interface implemented by callers of the {@link CommandLineInterpreter}
 * class to control the output from that class such that the output is
 * delivered in the correct way for the implementor's display facilities.
 */
public interface OutputSink
{
    /**
     * Exception thrown to indicate that no more output of any kind should
     * be sent to the display.
     */
    public class NoMoreOutput extends Exception
    {
    }
    
    /**
     * Set the heading that will appear above the output of the next command.
     * 
     * @param pHeading the heading to be set
     */
    public void setHeading(String pHeading);
    
    /**
     * Send output to the display subsystem.
     * 
     * @param pText the output text.
     *
     * @throws NoMoreOutput if this subsystem will not be accepting any more
     *                      output.
     */
    public void print(String pText) throws NoMoreOutput;
    
    /**
     * Send output to the display subsystem terminated by a line-separator.
     * 
     * @throws NoMoreOutput if this subsystem will not be accepting any more
     *                      output.
     */
    public void println() throws NoMoreOutput;
    
    /**
     * Send output to the display subsystem terminated by a line-separator.
     * 
     * @param pText the output text.
     *
     * @throws NoMoreOutput if this subsystem will not be accepting any more
     *                      output.
     */
    public void println(String pText) throws NoMoreOutput;
}
