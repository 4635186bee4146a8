/*
 * Hosts an interactive command-line session inside an internal frame of the analyzer desktop.
 * Start builds a CLI for the given access info and runs it on its own thread. Each line entered in
 * the bottom field is trimmed, written through a pipe as the CLI's input, and kept in a command
 * history, while the CLI's output lands in the read-only text area. The Save button toggles
 * recording: it copies the current transcript to a file and then tees later output into it, and
 * Load hands a file to the CLI as input. The history is read from the CLI properties file when the
 * frame is created and written back on dispose.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.AccessInfo;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.ConnectionListener;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.cli.CLI;
import com.garvonor.remote.cli.CLIConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.InternalFrameEvent;

/**
 * Listens for Enter and the history keys on its own input field, and for connection changes that
 * it passes on to the desktop's indicator.
 */
public class CLIFrame
    extends AnalyzerInternalFrame
    implements ConnectionListener, ActionListener, KeyListener
{
    /**
     * The window in which we're running.
     */
    private final AnalyzerDesktop mDesktop;

    /**
     * The text to "write" on.
     */
    private JTextArea mOut;

    // Our containing scroll pane.
    private JScrollPane mOutScroll;

    /**
     * Text field to get input from.
     */
    private ExtJTextField mIn;

    /**
     * The contents of the output text area will be recorded to this stream.
     */
    private FileOutputStream mRecordingFile = null;

    // Save button, its label changes while recording.
    private JButton mSaveButton;

    // To feed our output text area with the CLI output.
    private TextAreaOutputStream mTextAreaOutput;

    // This stream simulates the keystrokes we type; the CLI reads them
    // through a piped input stream.
    private final PipedOutputStream mStreamOut = new PipedOutputStream();

    // CLI output, sent to the text area and, while recording, to the file.
    private DoubleOutputStream mCliOutputStream;

    // The CLI instance that gets our keystrokes, data sent through
    // the streams.
    private CLI mCLI = null;

    // CLI gets run in its own thread.
    private Thread mCLIThread = null;

    // Whether the CLI has been started.
    private boolean mStarted = false;

    // Command history.
    private History mHistory = new History();

    // The actions that our buttons perform.
    private ClearAction mClearAction = new ClearAction(this);
    private SaveAction  mSaveAction  = new SaveAction(this);
    private LoadAction  mLoadAction  = new LoadAction(this);

    /**
     * Builds the UI and registers for connection events but does not start the CLI. Start must be
     * called with access info first; until then WriteLine's writes go to an unconnected pipe,
     * which fails and is only logged. The history field initializer has already loaded the saved
     * commands by the time this body runs.
     */
    public CLIFrame(final AnalyzerDesktop pDesktop,
                    final String pName)
    {
        super(pName);
        mDesktop = pDesktop;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Must come before the sizing below, because InitGUI ends with pack(), which would
        // otherwise replace the 640 by 400 size.
        InitGUI();

        setMinimumSize(new Dimension(640, 400));
        setSize(640, 400);

        // Registration is skipped when there is no desktop or no connection manager, so the frame
        // then never updates the connection light.
        if (mDesktop != null) {
            final ConnectionManager vConnection =
                mDesktop.getConnectionManager();
            if (vConnection != null) {
                // We want to know when the connection goes down.
                vConnection.addConnectionListener(this);
            }
        }
    }

    /**
     * Unregisters from the frame manager, quits the CLI and persists the history before the Swing
     * disposal. mCLI is nulled so that a repeated dispose skips quit.
     */
    public void dispose()
    {
        if ((mDesktop != null) &&
            (mDesktop.getFrameManager() != null)) {
            mDesktop.getFrameManager().RemoveFrame(this);
        }

        if (mCLI != null) {
            mCLI.quit();
            mCLI = null;
        }

        // Runs even if the CLI never started, so the loaded history plus any newly typed entries
        // is written back.
        mHistory.save();
        super.dispose();
    }

    /**
     * Row 0 holds the scrolling output area across all five columns and takes all spare space. Row
     * 1 holds Clear, Load, Save, the prompt label and the input field, and only the field
     * stretches sideways.
     */
    protected void InitGUI()
    {
        Container vContainer = getContentPane();
        vContainer.setLayout(new GridBagLayout());

        // Input "field".
        mIn = new ExtJTextField(this);
        mIn.setFont(new Font("Monospaced", Font.BOLD, 16));
        mIn.setSize(mIn.getWidth(), 18);
        mIn.setBackground(Color.lightGray);
        mIn.addActionListener(this);
        mIn.addKeyListener(this);

        // Now the text area.
        mOut = new JTextArea();
        mOut.setEditable(false);
        mOut.setLineWrap(false);
        mOut.setWrapStyleWord(false);
        mOut.setForeground(Color.blue);
        mOut.setFont(new Font("Monospaced", Font.BOLD, 12));

        // Scroll panes.
        mOutScroll = new JScrollPane(mOut);

        // Key events that land on the read-only output area are copied and re-dispatched to the
        // input field, so typing while the transcript has focus still edits the command line.
        mOut.addKeyListener(new KeyListener(){
                public void keyTyped(KeyEvent e)
                {
                    handleFocus(e);
                    process(e);
                }

                public void keyPressed(KeyEvent e)
                {
                    handleFocus(e);
                    process(e);
                }

                public void keyReleased(KeyEvent e)
                {
                    process(e);
                }

                private void handleFocus(KeyEvent e)
                {
                    // Only plain keys, with no modifier and not an action key, pull focus back to
                    // the field, so shortcut and navigation keys leave focus on the transcript.
                    if ((e.getModifiers() == 0) && (!e.isActionKey())) {
                        mIn.requestFocus();
                    }
                }

                private void process(KeyEvent e)
                {
                    // The copy keeps the original source, id, time, modifiers, code, char and
                    // location. It is passed to processKeyEvent, which ExtJTextField makes public
                    // because JComponent declares it protected.
                    mIn.processKeyEvent(new KeyEvent((Component)e.getSource(),
                                                     e.getID(),
                                                     e.getWhen(),
                                                     e.getModifiers(),
                                                     e.getKeyCode(),
                                                     e.getKeyChar(),
                                                     e.getKeyLocation()));
                }
            });

        // Bottom panel.
        final JLabel vInputLabel = new JLabel("  Command> ");
        // The label takes the field's background and font so that prompt and field read as one
        // strip. setOpaque is needed because a JLabel does not paint its background otherwise.
        vInputLabel.setBackground(mIn.getBackground());
        vInputLabel.setForeground(Color.black);
        vInputLabel.setOpaque(true);
        vInputLabel.setBorder(LineBorder.createGrayLineBorder());
        vInputLabel.setLabelFor(mIn);
        vInputLabel.setFont(new Font("Monospaced", Font.BOLD, 16));

        final JButton vRefresh = new JButton(mClearAction);
        mSaveButton = new JButton(mSaveAction);
        final JButton vLoad = new JButton(mLoadAction);

        // Now let's place everything in the container.
        GridBagConstraints vConstraints = new GridBagConstraints();

        vConstraints.anchor = GridBagConstraints.NORTHWEST;
        vConstraints.gridx = 0;
        vConstraints.gridy = 0;
        vConstraints.gridwidth = 5;
        vConstraints.weightx = 1;
        vConstraints.weighty = 1;
        vConstraints.fill = GridBagConstraints.BOTH;
        vContainer.add(mOutScroll, vConstraints);

        vConstraints.anchor = GridBagConstraints.WEST;
        vConstraints.gridx = 0;
        vConstraints.gridy = 1;
        vConstraints.gridwidth = 1;
        vConstraints.weightx = 0;
        vConstraints.weighty = 0;
        vConstraints.fill = GridBagConstraints.NONE;
        vContainer.add(vRefresh, vConstraints);

        vConstraints.anchor = GridBagConstraints.WEST;
        vConstraints.gridx = 1;
        vConstraints.gridy = 1;
        vConstraints.gridwidth = 1;
        vConstraints.weightx = 0;
        vConstraints.weighty = 0;
        vConstraints.fill = GridBagConstraints.NONE;
        vContainer.add(vLoad, vConstraints);

        vConstraints.anchor = GridBagConstraints.WEST;
        vConstraints.gridx = 2;
        vConstraints.gridy = 1;
        vConstraints.gridwidth = 1;
        vConstraints.weightx = 0;
        vConstraints.weighty = 0;
        vConstraints.fill = GridBagConstraints.NONE;
        vContainer.add(mSaveButton, vConstraints);

        vConstraints.anchor = GridBagConstraints.WEST;
        vConstraints.gridx = 3;
        vConstraints.gridy = 1;
        vConstraints.gridwidth = 1;
        vConstraints.weightx = 0;
        vConstraints.weighty = 0;
        vConstraints.fill = GridBagConstraints.VERTICAL;
        vContainer.add(vInputLabel, vConstraints);

        // Anchor and weights carry over from the label's constraints. REMAINDER closes the row,
        // and HORIZONTAL lets the field widen to fill its cell.
        vConstraints.gridx = 4;
        vConstraints.gridy = 1;
        vConstraints.gridwidth = GridBagConstraints.REMAINDER;
        vConstraints.fill = GridBagConstraints.HORIZONTAL;
        vContainer.add(mIn, vConstraints);

        pack();
        validate();
    }

    /**
     * Focus is requested through invokeLater so it runs after the activation event has been
     * handled, leaving the input field ready for typing whenever the frame comes to the front.
     */
    public void internalFrameActivated(InternalFrameEvent pEvent)
    {
        SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    mIn.grabFocus();
                }
            });
    }

    /**
     * Returns at once when already started or when pInfo is null. In the null case mStarted stays
     * false, so a later call with real access info can still start. The CLI receives the
     * credentials and host:port as command-line style arguments, the desktop's shared client, a
     * PrintStream over the output tee, the read end of the keystroke pipe and a PasswordDialog.
     */
    public void Start(AccessInfo pInfo)
    {
        if (mStarted) {
            // Do nothing.
            return;
        }

        if (pInfo == null) {
            // No access info given.
            return;
        }

        try {
            // Set before the work so repeated calls return early. The catch below clears it and
            // mCLI again, so a failed start leaves the frame unstarted.
            mStarted = true;

            mTextAreaOutput = new TextAreaOutputStream(mOut);
            // Connecting the read end to mStreamOut here is what lets WriteLine's bytes reach the
            // CLI. A PipedOutputStream can be connected only once.
            final PipedInputStream pCliInput = new PipedInputStream(mStreamOut);
            // The second target starts out null. DoSave sets it to the recording file and clears
            // it when recording stops.
            mCliOutputStream = new DoubleOutputStream(mTextAreaOutput, null);

            // For user "op", host "srv" and port 9000, the arrays ends with "-ip", "srv:9000".
            String pArgs[] = {"-u", pInfo.getUsername(),
                              "-p", pInfo.getPassword(),
                              "-ip", pInfo.getHost() + ":" + pInfo.getPort()};

            final ManageabilityClient vClient =
                mDesktop.getConnectionManager().getClient();

            mCLI = new CLI(pArgs, vClient, new PrintStream(mCliOutputStream),
                           pCliInput,
                           new PasswordDialog(mDesktop),
                           true);

            if (mCLI != null) {
                // Give CLI a kick.
                mCLIThread = new Thread(mCLI);
                mCLIThread.start();
            }
        } catch (Exception ignore) {
            mStarted = false;
            mCLI = null;
        }
    }

    /**
     * Appends CR LF, encodes the line in the platform default charset and flushes, so the waiting
     * reader wakes at once. synchronized keeps concurrent lines from interleaving. Write failures,
     * such as writing before Start has connected the pipe, are logged and the line is dropped.
     */
    private synchronized void WriteLine(String pString)
    {
        try {
            pString = pString + "\r\n";
            byte vBytes[] = pString.getBytes();
            mStreamOut.write(vBytes, 0, vBytes.length);
            mStreamOut.flush();
        } catch (final Exception ignore) {
            ViewerUtils.Log(ignore);
        }
    }

    /**
     * Fires on Enter in the input field. For example, "  show  " is sent as "show". Empty input is
     * still sent as a bare line break but is not added to the history.
     */
    public void actionPerformed(ActionEvent pAction)
    {
        // The user typed up something. Let's pass it on to the CLI.
        String vText = mIn.getText();

        if (vText != null) {
            vText = vText.trim();
            WriteLine(vText);
            if (vText.trim().length()>0) {
                mHistory.Add(vText.trim());
            }
        }

        mIn.setText("");

        // Any capitalisation of quit closes the frame, after the line has already gone to the CLI.
        // dispose then also calls quit on the CLI.
        if ((vText != null) &&
            (vText.equalsIgnoreCase("quit"))) {
            dispose();
        }
    }

    /**
     * Lets the user pick a file, with cli.txt as the default name, and passes it to the CLI's
     * InputFromFile; a cancelled dialog or a missing file does nothing. It expects Start to have
     * created mCLI, and afterwards it writes an empty line to the pipe.
     */
    private void DoLoad()
    {
        final JFileChooser vChooser =
            ViewerUtils.getFileChooser(5,
                                       "Select a file to load...");
        vChooser.setSelectedFile(new File("cli.txt"));
        final int vSelection = vChooser.showOpenDialog(this);

        if (vSelection != JFileChooser.APPROVE_OPTION) {
            return;
        }

        final File vFile = vChooser.getSelectedFile();

        if ((vFile != null) &&
            (vFile.exists())) {
            mCLI.InputFromFile(vFile);
            WriteLine("");
        }
    }

    /**
     * Toggles on mRecordingFile, which is non-null only while recording. Starting writes the
     * desktop's access info and the current transcript to the chosen file, then adds the file as
     * the tee's second target so that later CLI output is appended live. Stopping detaches the
     * file and closes it.
     */
    private void DoSave()
    {
        if (mRecordingFile == null) {
            final JFileChooser vChooser =
                ViewerUtils.getFileChooser(6,
                                           "Select a file to save to...");
            vChooser.setSelectedFile(new File("cli_log.txt"));
            final int vSelection = vChooser.showSaveDialog(this);
            if (vSelection != JFileChooser.APPROVE_OPTION) {
                // User opted to cancel the dialog.
                return;
            }

            try {

                // Put out the configuration.
                boolean vProceed = true;

                File vFile = vChooser.getSelectedFile();
                // Overwriting an existing file needs an explicit Yes. Any other answer leaves
                // recording off and the button unchanged.
                if (vFile.exists()) {
                    int yesNoCancel =
                        AnalyzerDialog.showConfirmDialog(mDesktop.getDesktopComponent(), "Are you sure to overwrite this file?\n" + vFile.getAbsolutePath(), "Please Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);

                    if (yesNoCancel != JOptionPane.YES_OPTION) {
                        vProceed = false;
                    }
                }

                if (vProceed) {
                    mRecordingFile = new FileOutputStream(vFile);
                    mRecordingFile.flush();

                    if (mRecordingFile != null) {
                        // The PrintWriter is only flushed, never closed, because closing it would
                        // also close mRecordingFile, which must stay open for the tee.
                        PrintWriter vWriter = new PrintWriter(mRecordingFile);
                        if (vWriter != null) {
                            mDesktop.PrintAccessInfo(vWriter);
                            vWriter.println(mOut.getText());
            		vWriter.flush();
                            mSaveButton.setText("Stop Save");
                        }

                        // The file is attached after the transcript has been written, so it holds
                        // the earlier text followed by the new output.
                        mCliOutputStream.setStream2(mRecordingFile);
                    }
                }
            } catch (Exception ignore) {
                ViewerUtils.Log(ignore);
            }
        } else {
            // Stop recording.
            try {
                // The order is flush, detach, then close, so CLI output is never sent to a closed
                // stream.
                mCliOutputStream.flush();
                mCliOutputStream.setStream2(null);
                mRecordingFile.close();
                mRecordingFile = null;
                mSaveButton.setText("Save...");
            } catch (Exception ignore) {
                // Do nothing...
            }
        }
    }

    /**
     * Hiding the frame also ends any recording: the tee is flushed and detached before the file is
     * closed. mRecordingFile is cleared even if close fails, so the next Save prompts for a new
     * file.
     */
    public void hide()
    {
        super.hide();

        if (mCliOutputStream != null) {
            try {
                mCliOutputStream.flush();
                mCliOutputStream.setStream2(null);
            } catch (Exception ignore) {
                // Do nothing...
            }
        }

        if (mRecordingFile != null) {
            try {
                mRecordingFile.close();
            } catch (Exception ignore) {
            }

            mRecordingFile = null;
        }
    }

    /**
     * Clears only the on-screen transcript. An active recording file and the command history are
     * left as they are.
     */
    private static class ClearAction
        extends AbstractAction
    {
      private final CLIFrame frame;

	public ClearAction(CLIFrame frame)
        {
            super("Clear");
          this.frame = frame;
        }

        public void actionPerformed(ActionEvent pAction)
        {
            frame.mOut.setText("");
        }
    }

    /**
     * Forwards the Save button to DoSave, which either starts or stops recording depending on the
     * current state.
     */
    private static class SaveAction
        extends AbstractAction
    {
      private final CLIFrame frame;
        public SaveAction(CLIFrame frame)
        {
            super("Save...");
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent pAction)
        {
          frame.DoSave();
        }
    }

    /**
     * Forwards the Load button to DoLoad.
     */
    private static class LoadAction
        extends AbstractAction
    {
      private final CLIFrame frame;
        public LoadAction(CLIFrame frame)
        {
            super("Load...");
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent pAction)
        {
          frame.DoLoad();
        }
    }

    /**
     * Up and Down put the previous or next history entry into the field and leave the field
     * unchanged at either end. Escape moves the history cursor past the newest entry and empties
     * the field. Other keys are left to the text field's own handling.
     */
    public void keyPressed(KeyEvent pEvent)
    {
        if (pEvent != null) {
            switch (pEvent.getKeyCode()) {
                case KeyEvent.VK_UP:
                    {
                        String vCommand = mHistory.getPrevious();
                        if (vCommand != null) {
                            mIn.setText(vCommand);
                        }
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    {
                        String vCommand = mHistory.getNext();
                        if (vCommand != null) {
                            mIn.setText(vCommand);
                        }
                    }
                    break;
                case KeyEvent.VK_ESCAPE:
                    mHistory.Reset();
                    mIn.setText("");
                    break;
            }
        }
    }

    public void keyReleased(KeyEvent pEvent)
    {
    }

    public void keyTyped(KeyEvent pEvent)
    {
    }

    /**
     * Each of the three connection callbacks only sets the desktop's connection light, with a
     * distinct value for lost, established and retrying, and none of them touches the CLI.
     */
    public void connectionLost()
    {
        if (mDesktop != null) {
            mDesktop.setConnectedLight(0);
        }
    }

    public void connectionEstablished(String pHost)
    {
        if (mDesktop != null) {
            mDesktop.setConnectedLight(1);
        }
    }

    public void connectionRetry(String pHost,
                                String pMessage)
    {
        if (mDesktop != null) {
            mDesktop.setConnectedLight(2);
        }
    }

    private static class ExtJTextField
        extends JTextField
    {
      private final CLIFrame frame;
      public ExtJTextField(CLIFrame frame)
        {
          this.frame = frame;
        }

    public void processKeyEvent(KeyEvent e)
        {
            super.processKeyEvent(e);
        }
    }

    /**
     * Keeps commands oldest first, with a cursor mIndex ranging from 0 to size. A cursor equal to
     * size sits past the newest entry, and Add and Reset put it back there.
     */
    private class History
    {
        private Vector mHHistory = new Vector();
        private int mIndex = 0 ;

        public History()
        {
            Clear();
            load();
        }

        public void Add(String pString)
        {
            // A command equal to the newest entry is not stored again, but the cursor still
            // returns to the end. Repeats that are separated by other commands are kept.
            if ((mHHistory.size() != 0) && mHHistory.lastElement().equals(pString)) {
                mIndex = mHHistory.size();
                return;
            }
            mHHistory.addElement(pString);
            mIndex = mHHistory.size();
        }

        /**
         * With [a, b, c] and mIndex at 3, successive calls return c, b and a, and then null with
         * mIndex left at 0.
         */
        public String getPrevious()
        {
            try {
            if (mIndex -1 < 0)
            {
                return null ;
            }

                mIndex--;
                return (String)mHHistory.elementAt(mIndex);
            } catch (Exception ex)
            {
                return null;
            }

        }

        /**
         * Steps toward newer entries but never onto the end position. For [a, b, c] at mIndex 1 it
         * returns c, then null with mIndex staying at 2, so the field keeps showing c.
         */
        public String getNext()
        {
            try {
            if (mIndex+1 >= mHHistory.size())
            {
                return null ;
            }

                mIndex++;
                return (String)mHHistory.elementAt(mIndex);
            } catch (Exception ex)
            {
                return null;
            }

        }

        /**
         * Throws NoSuchElementException when the history is empty, as Vector.lastElement does.
         */
        public String getLast()
        {
            return (String)mHHistory.lastElement();
        }

        public void Reset()
        {
            mIndex = mHHistory.size();
        }

        public void Clear()
        {
            mHHistory.removeAllElements();
            mIndex = 0 ;
        }

        // At most 50 history lines are kept in the properties file.
        public void load() {
            // Reads history.0 to history.49 in order through Add, so missing keys are skipped and
            // adjacent duplicates collapse. A missing or unreadable file silently leaves the
            // history empty.
            try {
                Properties props = new Properties();
                final File file = new File(CLIConstants.PROP_FILENAME);
                props.load(new FileInputStream(file));
                for(int i = 0;(i<50);i++){
                    String command = props.getProperty("history."+i);
                    if (command!=null){
                        Add(command);
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Other keys already in the properties file are kept, and only the history keys are
         * replaced. Any failure is swallowed.
         */
        public void save() {
            try {
                final File vDir = new File(CLIConstants.PROP_FILENAME).getParentFile();
                if (!vDir.exists()) vDir.mkdirs();

                Properties props = new Properties();
                final File file = new File(CLIConstants.PROP_FILENAME);
                if (file.exists()){
                    props.load(new FileInputStream(file));
                    for(int i = 0;(i<50);i++){
                        props.remove("history."+i);
                    }
                }
                // The saved window is the last 50 entries before the cursor. With 70 entries and
                // the cursor at the end, start is 20, so entries 20 to 69 become history.0 to
                // history.49. Entries after a cursor moved back by Up are not written.
                int start = mIndex-50;
                if (start<0) start = 0;
                for(int i = 0;((i<50) && (start+i<mIndex));i++){
                    props.setProperty("history."+i,(String)mHHistory.get(i+start));
                }
                OutputStream vCliPropertiesFile = new FileOutputStream(CLIConstants.PROP_FILENAME);
                props.store(vCliPropertiesFile, "CLI Configuration");
                vCliPropertiesFile.flush();
                vCliPropertiesFile.close();
            } catch (Exception ex) {
            }
        }
    }
}
