/*
 * Shows a window that writes one text line for each remote packet it receives, as a live debug
 * view of the packet feed. HandlePacket counts every packet and posts the count to the top label
 * on the Swing event thread. Unless paused, it routes the packet by event type to an add method,
 * which builds a line from a bracketed timestamp and a fixed-width tag. Each add method hands its
 * text to Log, which flattens it to one line and prints it into the text area through a stream
 * created on first use. The Clear, Pause and Save buttons act on that text area and on the shared
 * pause flag.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.StatListEventPacket;
import com.emc.centera.remote.StatPacket;
import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.LabelFactory;
import com.garvonor.analyzer.ui.TextAreaOutputStream;
import com.garvonor.remote.api.RemotePacketHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The frame is itself the packet handler, so packets passed to HandlePacket are shown in this same
 * window.
 */
public class DebugRemotePacketHandler extends JFrame implements RemotePacketHandler {
    
    private final LabelFactory mFactory = new LabelFactory();
    
    /**
     * Holds every logged line; Save writes its whole text and Clear empties it.
     */
    JTextArea  mTextArea = null;
    
    /**
     * Created on the first Log call and reused after that; it prints into mTextArea.
     */
    private PrintStream mOutput = null;
    
    private JLabel mPackets = null;
    
    /**
     * Toggled by the Pause button; while true, HandlePacket still counts packets but logs nothing.
     */
    boolean mPause = false;
    
    /**
     * Counts all packets seen, including those that arrive while paused; Clear does not reset it.
     */
    private int mNofPackets = 0;
    
    public DebugRemotePacketHandler() {
        super("Remote Packet Sniffer");
        
        InitUi();
        
        // This runs after the pack call in InitUi, so the fixed 600 by 300 size replaces the
        // packed size.
        setSize(new Dimension(600, 300));
        show();
    }
    
    private void InitUi() {
        // The icon is loaded as a resource relative to the Analyzer class and is set only when an
        // image comes back.
        Image vLogoIcon = Toolkit.getDefaultToolkit().getImage(Analyzer.class.getResource("images/frame_icon.gif"));
        if (vLogoIcon != null) {
            setIconImage(vLogoIcon);
        }
        
        // Closing the window disposes only this frame.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        
        mTextArea = new JTextArea();
        if (mTextArea != null) {
            mTextArea.setFont(new Font("courier", Font.PLAIN, 10));
            
            JScrollPane vScroller = new JScrollPane(mTextArea);
            vScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            vScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            
            // The top row holds only the packet counter label.
            JPanel vTopArea = new JPanel(new FlowLayout(FlowLayout.LEFT));
            mPackets = new JLabel();
            vTopArea.add(mPackets);
            
            JPanel vButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            
            // Clear empties the text but leaves the packet counter as it is.
            JButton vClear = new JButton(new AbstractAction() {
                public void actionPerformed(ActionEvent pIgnore) {
                    if (mTextArea != null) {
                        mTextArea.setText("");
                    }
                }
            });
            vClear.setText("Clear");
            vButtons.add(vClear);
            
            // Pause is a toggle, so a second click resumes logging; packets that arrived in
            // between are not logged afterwards.
            JButton vPause = new JButton(new AbstractAction() {
                public void actionPerformed(ActionEvent pIgnore) {
                    mPause = !mPause;
                }
            });
            vPause.setText("Pause");
            vButtons.add(vPause);
            
            JButton vSave = new JButton(new AbstractAction() {
                public void actionPerformed(ActionEvent pIgnore) {
                    Save();
                }
            });
            vSave.setText("Save...");
            vButtons.add(vSave);
            
            getContentPane().add(vTopArea, BorderLayout.NORTH);
            getContentPane().add(vScroller, BorderLayout.CENTER);
            getContentPane().add(vButtons, BorderLayout.SOUTH);
        }
        
        pack();
        validate();
    }
    
    final void Save() {
        JFileChooser vChooser = ViewerUtils.getFileChooser(6,
                                                           "Select a file to save to...");
        // Proposes export.txt as the default name in the save dialog.
        vChooser.setSelectedFile(new File("export.txt"));
        int vSelection = vChooser.showSaveDialog(this);
        // Cancel, or any result other than approve, returns without writing anything.
        if (vSelection != JFileChooser.APPROVE_OPTION) {
            return;
        }
        
        FileOutputStream vFileOutStream = null;
        PrintWriter      vWriter        = null;
        try {
            File vFile = vChooser.getSelectedFile();
            // An existing file is deleted first, so its content is replaced rather than appended
            // to.
            if (vFile.exists()) {
                vFile.delete();
            }
            vFileOutStream = new FileOutputStream(vFile);
            vWriter = new PrintWriter(vFileOutStream);
            // Writes the whole text area as it is, followed by one line break.
            vWriter.println(mTextArea.getText());
        }
        catch (Exception ignore) {
            // Failures are reported only through ViewerUtils.Log; the user sees no message.
            ViewerUtils.Log(ignore);
        }
        finally {
            // Closing the PrintWriter flushes its buffered text to the file; the stream is then
            // closed as well, and any error from that is ignored.
            if (vWriter != null) {
                vWriter.close();
            }
            
            if (vFileOutStream != null) {
                try {
                    vFileOutStream.close();
                }
                catch (Exception ignore) {
                }
            }
        }
    }
    
    private void Log(String pLog) {
        if (mTextArea != null) {
        	if (mOutput == null) {
        		mOutput = new PrintStream(new TextAreaOutputStream(mTextArea));
        	}
            if (mOutput != null) {
            	String vLog = pLog;
            	// Removing CR and LF keeps each message on one line, and tabs become four spaces,
            	// so "a\r\nb\tc" is printed as "ab    c".
            	vLog = FormatUtils.ReplaceSubString(vLog, "\r", "");
            	vLog = FormatUtils.ReplaceSubString(vLog, "\n", "");
            	vLog = FormatUtils.ReplaceSubString(vLog, "\t", "    ");
            	mOutput.println(vLog);
            }
        }
    }
    
    private synchronized void AddOrRemoveStatistic(RemotePacket pPacket) {
        if (pPacket != null) {
            String vLog = "";
            try {
    			// If the timestamp label fails, vLog stays empty and the line starts with the tag.
    			vLog = "[" + mFactory.createTimeLabel(new Long(pPacket.getTimestamp())) + "] ";
    		}
    		catch (Exception ignore) {
                ViewerUtils.Log(ignore);
    		}
            
            vLog = vLog + "STAT_UPDATE    ";
            
            try {
            	StatListEventPacket vEventPacket = new StatListEventPacket();
            	// The generic packet is copied into a StatListEventPacket so its stat list can be
            	// read; a null list logs the tag alone.
            	vEventPacket.CopyFrom(pPacket);
            	String vStatList = vEventPacket.getStatList();
            	if (vStatList != null) {
        			vLog = vLog + vStatList;
            	}
            }
            catch (Exception ignore) {
                ViewerUtils.Log(ignore);
            }
            
            Log(vLog);
        }
    }
    
    private void addLogMultiPacket(RemotePacket pPacket) {
        if (pPacket != null) {
            String vLog = "";
            try {
    			vLog = "[" + mFactory.createTimeLabel(new Long(pPacket.getTimestamp())) + "] ";
    		}
    		catch (Exception ignore) {
                ViewerUtils.Log(ignore);
    		}
            
            vLog = vLog + "LOG_MULTI      ";
            // The header line is logged first, and each sub-packet then appears beneath it as its
            // own LOG line.
            Log(vLog);
            
            try {
               LogPacket vLogPacket = new LogPacket();
               vLogPacket.CopyFrom(pPacket);
               
               LogPacket vSubPacket = new LogPacket();
               // The loop ends when a fetch returns null, so a packet without sub-packets logs
               // only the header.
               vSubPacket = vLogPacket.FetchFirstSubPacket(vSubPacket);
               while (vSubPacket != null) {
                   addLogPacket(vSubPacket);
                   vSubPacket = vLogPacket.FetchNextSubPacket(vSubPacket);
               }
            }
            catch (Exception exc) {
                ViewerUtils.Log(exc);
            }
        }
    }
    
    /**
     * Logs only the timestamp and the tag; none of the packet's content is shown.
     */
    private void addLogPacket(RemotePacket pPacket) {
        if (pPacket != null) {
            String vLog = "";
            try {
    			vLog = "[" + mFactory.createTimeLabel(new Long(pPacket.getTimestamp())) + "] ";
    		}
    		catch (Exception ignore) {
                ViewerUtils.Log(ignore);
    		}
            
            vLog = vLog + "LOG            ";
            Log(vLog);
        }
    }
    
    /**
     * Like the other simple handlers, this one logs only the timestamp and the CLIENT tag.
     */
    private void addClientStatisticsPacket(RemotePacket pPacket) {
        if (pPacket != null) {
            String vLog = "";
            try {
    			vLog = "[" + mFactory.createTimeLabel(new Long(pPacket.getTimestamp())) + "] ";
    		}
    		catch (Exception ignore) {
                ViewerUtils.Log(ignore);
    		}
            
            vLog = vLog + "CLIENT         ";
            Log(vLog);
        }
    }
    
    public void addWatchPacket(RemotePacket pPacket) {
        if (pPacket != null) {
            String vLog = "";
            try {
    			vLog = "[" + mFactory.createTimeLabel(new Long(pPacket.getTimestamp())) + "] ";
    		}
    		catch (Exception ignore) {
                ViewerUtils.Log(ignore);
    		}
            
            vLog = vLog + "WATCH          ";
            Log(vLog);
        }
    }
    
    public void addStatusPacket(RemotePacket pPacket) {
        if (pPacket != null) {
            String vLog = "";
            try {
    			vLog = "[" + mFactory.createTimeLabel(new Long(pPacket.getTimestamp())) + "] ";
    		}
    		catch (Exception ignore) {
                ViewerUtils.Log(ignore);
    		}
            
            vLog = vLog + "STATUS         ";
            Log(vLog);
        }
    }
    
    /**
     * Logs two lines: the timestamp and tag, then a line of id and value pairs.
     */
    private void addStatisticsPacket(RemotePacket pPacket) {
        if (pPacket != null) {
            String vLog = "";
            try {
                vLog = "[" + mFactory.createTimeLabel(new Long(pPacket.getTimestamp())) + "] ";
            }
            catch (Exception ignore) {
                ViewerUtils.Log(ignore);
            }
            
            vLog = vLog + "STATISTIC      ";
            Log(vLog);
            
            // Reset so that the second line holds only the pairs, without the timestamp.
            vLog = "";
            try {
                StatPacket vStatPacket = new StatPacket();
                vStatPacket.CopyFrom(pPacket);
                
                // The loop stops at the first negative index; for example, ids 2 and 9 with values
                // x and y give "(2;x) (9;y) ".
                int vStatID = vStatPacket.FetchFirstStatIdx();
                while (vStatID >= 0) {
                    String vStatValue = vStatPacket.FetchStatString();
                    vLog = vLog + "("+vStatID+";"+vStatValue+") ";
                    vStatID = vStatPacket.FetchNextStatIdx();
                }
                
                Log(vLog);
            }
            catch (Exception exception) {
                // If reading fails, the exception text takes the place of the pairs line.
                Log(exception.toString());
            }
        }
    }
    
    public void HandlePacket(RemotePacket pPacket) {
        if (pPacket != null) {
            // Counting comes before the pause check, so the total includes packets that are not
            // logged.
            mNofPackets++;
            if (mPackets != null) {
                // The label update is posted to the event thread and reads the counter when it
                // runs, so it can show a count higher than the one at posting.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        mPackets.setText(String.valueOf(mNofPackets));
                    }
                });
            }
            
            if (! mPause) {
                try {
                    // Event types without a case below, such as 2 or any value above 7, are
                    // dropped without a line.
                    int vEventType = pPacket.getEventType();
                    // Dispatch on the packet's event type
                    switch (vEventType) {
                    case 0:
                        addLogPacket(pPacket);
                        break;
                    case 1:
                        addWatchPacket(pPacket);
                        break;
                    case 3:
                        addStatusPacket(pPacket);
                        break;
                    case 4:
                        addLogMultiPacket(pPacket);
                        break;
                    case 5:
                        addStatisticsPacket(pPacket);
                        break;
                    case 6:
                        addClientStatisticsPacket(pPacket);
                        break;
                    case 7:
                        AddOrRemoveStatistic(pPacket);
                        break;
                    }
                }
                catch (Exception ignore) {
                    // Errors from reading the type or from a handler are shown in the window
                    // itself.
                    Log(ignore.toString());
                }
            }
        }
    }
    
    public void onShutDown() {
    }
}
