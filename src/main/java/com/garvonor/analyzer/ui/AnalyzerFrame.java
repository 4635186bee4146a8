/*
 * Runs the main desktop window of the cluster viewer. It builds the menus, toolbar, internal-frame
 * desktop and status bar, then routes each user action to a Do* method. Those methods either talk
 * to the cluster through the ConnectionManager or open internal frames through the FrameManager.
 * The constructor fixes the startup order: the help set is located first, then extension classes
 * are loaded, and they may add menu listeners to the static register. After that the actions,
 * menus and toolbar are built with the extension entries included, the connection listener is
 * attached and the saved skin is applied. Connection events update the indicator, the title and
 * which connect or disconnect controls are enabled. Status and error output is handed to the Swing
 * event thread when a caller runs on another thread.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.AccessInfo;
import com.garvonor.analyzer.AllNodesModule;
import com.garvonor.analyzer.AllServicesModule;
import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.Conditions;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.MenuParser;
import com.garvonor.analyzer.NodeListModule;
import com.garvonor.analyzer.Recorder;
import com.garvonor.analyzer.RegenTreeModule;
import com.garvonor.analyzer.TargetSource;
import com.garvonor.analyzer.TaskTreeModule;
import com.garvonor.analyzer.ViewerConfiguration;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.BasicDiagnosticsProtocol;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.diagnostics.DiagnosticsProtocol;
import com.garvonor.remote.api.ConnectionListener;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLINotifyFunction;
import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Main Analyzer application frame.
 *
 */
public class AnalyzerFrame extends JFrame implements AnalyzerDesktop,TargetSource
{
    /**
     * Constant for Log type.
     */
    public static final int sLOG= 0;
    /**
     * Constant for Debug type.
     */
    public static final int sDEBUG= 1;

    /**
     * Constant string for a tab.
     */
    public static final String sTAB= "    ";

    // menu listener vector used to keep track of later creation of menu extensions
    // static so that listeners can do this before the instance is created
    private static ArrayList sMenuListenerRegister=null;
    /**
     * Largest getOrder value seen by RegisterMenuListener. addDynamicMenus and addDynamicToolBars
     * scan every order from 0 up to and including this value. It only ever rises and the
     * constructor does not reset it, so it can outlive the register it was computed from.
     */
    private static int sHighestOrder=0;
	
    /**
     * Each action is created once in CreateActions and shared by its menu item and toolbar button,
     * so both show the same name, icon and accelerator.
     */
    private Action mConnectAction=null;
    /**
     * Kept apart from the action because the connection listener enables and disables the connect
     * menu item and connect button one by one rather than through the shared action.
     */
    private JMenuItem mConnectMenuItem=null;
    private Action mDisconnectAction=null;
    /**
     * Starts disabled in CreateMenu to match the initial disconnected state; only the connection
     * listener enables it again.
     */
    private JMenuItem mDisconnectMenuItem=null;
    private Action mExitAction=null;
    private Action mHistoricReportAction=null;
    private Action mNodelistAction=null;
    private Action mCLIAction=null;
    private Action mDiagnosticsAction=null;
    private Action mShutdownAction=null;
    private Action mAboutAction=null;

    /**
     * Opens the debug frame; handed out through getDebugAction rather than placed in the default
     * menus.
     */
    private Action mDebugAction=null;
    /**
     * Built once by DoDebug and then reused; closing it only removes it from the desktop, so its
     * text is kept for the next time it opens.
     */
    private JInternalFrame mDebugFrame=null;
    /**
     * Non-null only after RerouteToDebugWindow(true) found a text area. Log uses it to choose
     * between the debug window and System.out.
     */
    private PrintStream mDebugOutputStream=null;

    private Action mChangesAction=null;
    /**
     * HTML text cached by getRecentChanges; null means it is not loaded yet or the last read
     * failed, and a failed read is tried again on the next call.
     */
    private String mRecentChanges=null;
    /**
     * Built once in DoChanges when the HTML could be read; reopened without being rebuilt.
     */
    private JInternalFrame mRecentChangesFrame=null;
    /**
     * Package-visible checkbox created on the first DoChanges and given its initial state from the
     * preferences at that moment.
     */
    JCheckBox mShowRecentChanges=null;

    /**
     * Any of the three indicator images stays null if its resource is missing. setConnectedLight
     * then leaves the previous icon in place and changes only the tooltip.
     */
    private javax.swing.ImageIcon mConnectedImage;
    private javax.swing.ImageIcon mDisconnectedImage;
    private javax.swing.ImageIcon mReconnectingImage;

    /**
     * Status bar with the text label filling the center and the connection indicator at the east
     * edge.
     */
    private JPanel mStatusBar=null;
    private JLabel mStatusText=null;
    private JLabel mConnectionIndicator=null;
    private JMenuBar mMenuBar=null;
    private JToolBar mToolBar=null;
    /**
     * Shared by the debug frame and the stream made by RerouteToDebugWindow, so redirected console
     * output shows up in the debug frame. Created lazily by getTextArea.
     */
    JTextArea mTextArea=null;
    /**
     * Toolbar buttons returned by JToolBar.add for the connect and disconnect actions, kept so
     * their enabled state can follow the connection.
     */
    private JButton mConnectButton=null;
    private JButton mDisconnectButton=null;

    /**
     * Single preferences panel, used both as the preferences dialog body and as the source of
     * saved settings such as skin, debug state and extension directory.
     */
    private PrefsPanel mPrefsPanel=null;
    /**
     * Static, so all frames share one help set. The per-instance broker below is made from it on
     * first use and is not rebuilt if setHelpSet later replaces the set.
     */
    private static HelpSet sHelpSet=null;
    private HelpBroker mHelpBroker=null;
    /**
     * Final and assigned early in the constructor, before anything that shows dialogs or installs
     * frames on it.
     */
    private final JDesktopPane mDesktop;
    private final FrameManager mFrameMgr;
    private final LabelFactory mLabelFactory;
    /**
     * Application name returned by getName and used in the exit confirmation text.
     */
    private String mName="";
    /**
     * Replaced only through setConnectionManager. Every connection state check and cluster command
     * in this class goes through it.
     */
    private ConnectionManager mConnectionMgr=null;

    /**
     * Default constructor.
     */
    public AnalyzerFrame()
    {
        // The static register is created here, before InitGUI loads extensions and builds menus,
        // so RegisterMenuListener calls made while extensions are instantiated have a list to add
        // to. Each new frame replaces the list, so listeners registered before that are dropped.
        sMenuListenerRegister = new ArrayList();
        // Closing the window does nothing by default. Together with the window event mask, this
        // sends every close request through processWindowEvent and so through the confirmation in
        // DoExit.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // Option panes shown without a parent component use this frame as their owner.
        JOptionPane.setRootFrame(this);

        mLabelFactory= new LabelFactory();
        mConnectionMgr=new ConnectionManager(this);
        mDesktop= new JDesktopPane();
        // The frame manager needs the desktop, so the desktop must be created first. InitGUI later
        // asks the manager for the Window menu.
        mFrameMgr=new FrameManager(this,mDesktop);

        mName="Centera Viewer";

        // Runs before InitGUI so the help broker exists when CreateMenu and CreateToolbar decide
        // whether to add the help index item and the help button.
        LocateHelpSet();
        InitGUI();

        // Notify UI status of changes in the communication pathway with EMC Centera
        mConnectionMgr.addConnectionListener(new ConnectionListener()
        {
            // Back to the disconnected state: red light, connect controls enabled, disconnect
            // controls disabled. ShowText handles the thread switch for the status text.
            public void connectionLost()
            {
                setConnectedLight(0);
                mConnectMenuItem.setEnabled(true);
                mDisconnectMenuItem.setEnabled(false);
                mConnectButton.setEnabled(true);
                mDisconnectButton.setEnabled(false);

                ShowText("Disconnected");
                setTitle("Centera Viewer [Not connected]");
            }

            public void connectionEstablished(String pHost)
            {
                setConnectedLight(1);
                mConnectMenuItem.setEnabled(false);
                mDisconnectMenuItem.setEnabled(true);
                mDisconnectButton.setEnabled(true);
                mConnectButton.setEnabled(false);

                ShowText("Connection established with "+
                    mConnectionMgr.getInfo().getUsername()+"@"+mConnectionMgr.getClusterName()+
                    " ["+mConnectionMgr.getClusterHost()+"]" );
                setTitle("Centera Viewer " +
                    mConnectionMgr.getInfo().getUsername()+"@"+mConnectionMgr.getClusterName()+
                    " ["+mConnectionMgr.getClusterHost()+"]");
            }

            // While reconnecting, connect is disabled and disconnect stays enabled, so the user
            // can still stop the retry. DoDisconnect also acts when IsReconnecting is true. A null
            // pMessage leaves only the host in the status text.
            public void connectionRetry(String pHost, String pMessage)
            {
                String vText="Reconnecting to "+pHost;
                if (pMessage != null)
                    vText+="  "+pMessage;

                setConnectedLight(2);
                ShowText(vText);
                mConnectMenuItem.setEnabled(false);
                mDisconnectMenuItem.setEnabled(true);
                mConnectButton.setEnabled(false);
                mDisconnectButton.setEnabled(true);
            }
        });

        // The default size is set before the skin is applied, so setSkin refreshes a frame whose
        // component tree is already fully built.
        setSize(800, 600);
        setPreferredSkin();
    }

    /**
     * Toggle output between debug window and standard output.
     * @param pReroute when true set output to debug window, else set to standard output.
     */
    public void RerouteToDebugWindow(boolean pReroute)
    {
        // Sends both System.out and System.err into the shared debug text area through a
        // PrintStream over TextAreaOutputStream. If no text area can be made, the streams stay as
        // they are.
        if (pReroute)
        {
            JTextArea vArea= getTextArea();
            if (vArea != null)
                mDebugOutputStream=new PrintStream(new TextAreaOutputStream(vArea));
            PrintStream vDebugStream=getDebugOutputStream();
            if (vDebugStream != null)
            {
                System.setOut(vDebugStream);
                System.setErr(vDebugStream);
            }
        }
        else
        {
            // Clearing the debug stream makes Log fall back to System.out from now on.
            mDebugOutputStream=null;
            System.setOut(System.out);
            System.setErr(System.err);
        }
    }

    /**
     * This method is called to initialize the Analyzer user interface.
     */
    protected void InitGUI()
    {
        // Order matters. Images must exist before the status bar uses the disconnected image. The
        // preferences panel must exist before LoadExtensions reads the extension directory from
        // it. Actions must exist before the menu and toolbar wrap them. Extensions must be loaded
        // before CreateMenu and CreateToolbar ask the registered listeners for their entries.
        this.setTitle("Centera Viewer [Not Connected]");

        LoadImages();

        mPrefsPanel=new PrefsPanel(this);
        LoadExtensions();
        // The instance is created only for the effect of its constructor; no reference is kept. It
        // is created after extensions load and before the menus are built.
        new AnalyzerMenuListener();
        CreateActions();
        CreateMenu();
        CreateToolbar();

        // Outline drag mode moves only a frame outline while dragging and redraws the internal
        // frame once at the drop point.
        mDesktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

        mConnectionIndicator=new JLabel(mDisconnectedImage);
        mStatusText= new JLabel();
        mStatusText.setBorder(BorderFactory.createEtchedBorder());
        mStatusText.setText(" ");

        mStatusBar=new JPanel(new BorderLayout());
        mStatusBar.add(mStatusText,BorderLayout.CENTER);
        mStatusBar.add(mConnectionIndicator,BorderLayout.EAST);

        Container vContentPane=this.getContentPane();
        vContentPane.setLayout(new BorderLayout());
        vContentPane.add(mToolBar,BorderLayout.NORTH);
        vContentPane.add(mDesktop,BorderLayout.CENTER);
        vContentPane.add(mStatusBar,BorderLayout.SOUTH);
    }

    /**
     * Load Analyzer images.
     */
    private void LoadImages()
    {
        URL vUrl;
        
        // The window icon is read through the default toolkit; the three indicator icons are
        // loaded only when their resource URLs resolve.
        Image vLogoIcon= Toolkit.getDefaultToolkit().
            getImage(Analyzer.class.getResource("images/frame_icon.gif"));
        if (vLogoIcon != null)
            setIconImage(vLogoIcon);
        
        vUrl = Analyzer.class.getResource("images/connected.jpg");
        if(vUrl != null)
        {
            mConnectedImage = new ImageIcon(vUrl);
        }
        
        vUrl = Analyzer.class.getResource("images/disconnected.jpg");
        if(vUrl != null)
        {
            mDisconnectedImage = new ImageIcon(vUrl);
        }
        
        vUrl = Analyzer.class.getResource("images/reconnecting.jpg");
        if(vUrl != null)
        {
            mReconnectingImage = new ImageIcon(vUrl);
        }
    }

    /**
     * Creation of all supported actions in Analyzer.
     */
    private void CreateActions()
    {
        // Each action keeps a reference to this frame and calls one of its Do* methods from
        // actionPerformed.
        mConnectAction=new ConnectAction(this);
        mDisconnectAction=new DisconnectAction(this);
        mHistoricReportAction=new HistoricReportAction(this);
        mExitAction=new ExitAction(this);
        mNodelistAction=new NodelistAction(this);
        mCLIAction=new CLIAction(this);
        mDiagnosticsAction=new DiagnosticsAction(this);
        mShutdownAction=new ShutdownAction(this);
        mChangesAction=new ChangesAction(this);
        mAboutAction=new AboutAction(this);
        mDebugAction=new DebugAction(this);
    }

    /**
     * Creation of Analyzer default menubar.
     */
    private void CreateMenu()
    {
        JMenu vFileMenu=new JMenu("File");
        vFileMenu.setMnemonic('F');
        // Each menu item drops its icon so menus show text only, while the toolbar buttons keep
        // the action icons.
        JMenuItem vItem= vFileMenu.add(mConnectAction);
        ViewerUtils.setMnemonic(vItem,'C');
        vItem.setIcon(null);
        mConnectMenuItem=vItem;
        vItem= vFileMenu.add(mDisconnectAction);
        ViewerUtils.setMnemonic(vItem,'D');
        vItem.setIcon(null);
        vItem.setEnabled(false);
        mDisconnectMenuItem=vItem;
        vFileMenu.add(new JSeparator());
        vItem= vFileMenu.add(mHistoricReportAction);
        ViewerUtils.setMnemonic(vItem,'R');
        vItem.setIcon(null);
        vFileMenu.add(new JSeparator());
        vItem= vFileMenu.add(mExitAction);
        ViewerUtils.setMnemonic(vItem,'X');
        vItem.setIcon(null);

        JMenu vCommandMenu=new JMenu("Commands");
        vCommandMenu.setMnemonic('C');
        vItem= vCommandMenu.add(mNodelistAction);
        ViewerUtils.setMnemonic(vItem,'N');
        vItem.setIcon(null);
        vItem= vCommandMenu.add(mCLIAction);
        ViewerUtils.setMnemonic(vItem,'I');
        vItem.setIcon(null);
        vItem= vCommandMenu.add(mDiagnosticsAction);
        // This overload takes an extra boolean that the other items do not pass; the meaning is
        // decided inside ViewerUtils.setMnemonic.
        ViewerUtils.setMnemonic(vItem,true,'D');
        vItem.setIcon(null);

        JMenu vToolsMenu=null;
        // One parser serves both the bundled Tools menu and the user's Custom menu; this frame is
        // passed both as the frame and as the target source.
        MenuParser vMenuParser=new MenuParser(this,this);
        
        URL vURL=ViewerUtils.getResource("menu/menu.properties");
        if (vURL != null)
        {
            try
            {
                InputStream vURLInputStream=vURL.openStream();
                // A missing resource skips the block. Any parse or read failure is caught and
                // leaves the Tools menu out of the menu bar.
                vToolsMenu=vMenuParser.ParseMenu("Tools",vURLInputStream);
                vToolsMenu.setMnemonic('T');
            }
            catch(Exception vException)
            {
                vToolsMenu=null;
            }
        }

        JMenu vCustomMenu=null;
        if (ViewerConfiguration.AreMenuExtensionsEnabled())
        {
            // Reads home/analyzer/menu.properties under the user's home directory. A missing file
            // throws FileNotFoundException, which the catch turns into no Custom menu.
            File vCustomMenuFile=new File(System.getProperty("user.home") +
                File.separator+"analyzer"+File.separator+"menu.properties");
            try
            {
                vCustomMenu=vMenuParser.ParseMenu("Custom",new FileInputStream(vCustomMenuFile));
                vCustomMenu.setMnemonic('u');
            }
            catch(Exception vException)
            {
                vCustomMenu=null;
            }
        }

        // The frame manager provides the Window menu, so it can keep the menu in step with the
        // frames it installs.
        JMenu vWindowMenu=mFrameMgr.getMenu();

        JMenu vHelpMenu=new JMenu("Help");
        vHelpMenu.setMnemonic('H');

        HelpBroker vBroker=getHelpBroker();
        if (vBroker != null)
        {
            // The index item appears only when a help set was found and a broker could be created.
            JMenuItem vIndex= new JMenuItem("Index...");
            vIndex.addActionListener(new CSH.DisplayHelpFromSource(vBroker));
            vHelpMenu.add(vIndex);
        }

        vHelpMenu.add(mAboutAction);
        JMenu vLookAndFeel=new JMenu("Skin");
        // The "default" and "custom" class values are tags handled by LookAndFeelAction; every
        // other value is a look-and-feel class name passed through as the "standard" type.
        vItem= new JMenuItem(new LookAndFeelAction(this,"Default","default"));
        vLookAndFeel.add(vItem);

        vLookAndFeel.add(new JSeparator());
        vItem= new JMenuItem(new LookAndFeelAction(this,"Metal",
            "javax.swing.plaf.metal.MetalLookAndFeel"));
        vLookAndFeel.add(vItem);
        vItem= new JMenuItem(new LookAndFeelAction(this,"Motif",
            "com.sun.java.swing.plaf.motif.MotifLookAndFeel"));
        vLookAndFeel.add(vItem);
        vItem= new JMenuItem(new LookAndFeelAction(this,"Windows",
            "com.sun.java.swing.plaf.windows.WindowsLookAndFeel"));
        vLookAndFeel.add(vItem);

        vLookAndFeel.add(new JSeparator());
        vItem= new JMenuItem(new LookAndFeelAction(this,"Custom...","custom"));
        vLookAndFeel.add(vItem);

        vHelpMenu.add(vLookAndFeel);
        mMenuBar=new JMenuBar();
        mMenuBar.add(vFileMenu);
        mMenuBar.add(vCommandMenu);
	
        if (vToolsMenu != null)
            mMenuBar.add(vToolsMenu);	
        if (vCustomMenu != null)
            mMenuBar.add(vCustomMenu);	
        mMenuBar.add(vWindowMenu);
        // Horizontal glue takes up the spare width, pushing the Help menu to the right edge of the
        // menu bar.
        mMenuBar.add(Box.createHorizontalGlue());
        mMenuBar.add(vHelpMenu);
	
        // Extension menus are added after the fixed menus are in the bar but before the Shutdown
        // item. Shutdown is appended afterwards, so it stays the last entry of the Commands menu
        // even if extensions add items there.
        addDynamicMenus();
	
        vCommandMenu.add(new JSeparator());
        vItem= vCommandMenu.add(mShutdownAction);
        ViewerUtils.setMnemonic(vItem,true,'X');
        vItem.setIcon(null);

        // The menu bar is installed only after the extension menus and the Shutdown item are in
        // place.
        setJMenuBar(mMenuBar);
    }

    /**
     * Creation of the default Analyzer toolbar.
     */
    private void CreateToolbar()
    {
        // The toolbar buttons are kept only for connect and disconnect, because those are the only
        // ones the connection listener toggles.
        mToolBar=new JToolBar("Cluster");
        mConnectButton=mToolBar.add(mConnectAction);
        mDisconnectButton=mToolBar.add(mDisconnectAction);
        mDisconnectButton.setEnabled(false);
        mToolBar.add(new JToolBar.Separator());
        mToolBar.add(mNodelistAction);
        mToolBar.add(mCLIAction);
        mToolBar.add(mDiagnosticsAction);
        mToolBar.add(new JToolBar.Separator());
        mToolBar.add(mHistoricReportAction);
        // Extension toolbar entries go in before the glue and help button, so the help button
        // stays at the far right.
        addDynamicToolBars();
	
        HelpBroker vBroker=getHelpBroker();
        if (vBroker != null)
        {
            JButton vHelpButton=null;
            URL vUrl = Analyzer.class.getResource("images/helparrow.gif");
            if (vUrl != null)
                vHelpButton=new JButton(new ImageIcon(vUrl));
            else
                vHelpButton=new JButton("?");
            // DisplayHelpAfterTracking lets the user click a component afterwards and shows the
            // help for that component.
            vHelpButton.addActionListener(new CSH.DisplayHelpAfterTracking(vBroker));
            mToolBar.add(Box.createHorizontalGlue());
            mToolBar.add(vHelpButton);
        }
    }

    /**
     * Specification of an alternative ConnectionManager.
     */
    public void setConnectionManager(ConnectionManager pManager)
    {
        // The outgoing manager is first removed as a connection listener of its own client. The
        // new manager is stored as given, with no listeners added here.
        if (mConnectionMgr != null)
        {
            mConnectionMgr.getClient().removeConnectionListener(mConnectionMgr);
        }
        mConnectionMgr=pManager;
    }
	
    /**
     * Ensures that Analyzer is connected to a EMC Centera.
     * @return true when already connected or successfully reconnected.
     */
    public boolean EnsureIsConnected()
    {
        // Returns false at once while a reconnect is running instead of waiting for it. Otherwise
        // it asks the manager to connect and reports the resulting state, so callers can simply
        // return when it is false.
        if (mConnectionMgr.IsReconnecting())
        {
            return false;
        }
        mConnectionMgr.Connect();
        return mConnectionMgr.IsConnected();
    }

    /**
     * Specification of window event processing.
     * @param pEvent event data.
     */
    protected void processWindowEvent(WindowEvent pEvent)
    {
        // WINDOW_CLOSING is handled here and not passed to the superclass. If the user cancels the
        // exit dialog, the window stays open.
        switch (pEvent.getID())
        {
            case WindowEvent.WINDOW_CLOSING:
                DoExit();
                break;
            default:
                super.processWindowEvent(pEvent);
                break;
        }
    }

    public void onOpen()
    {
    }

    /**
     * Gets the desktop pane of Analyzer.
     * @return desktop pane.
     */
    public Component getDesktopComponent()
    {
        // Used as the parent of most dialogs in this class, so they appear over the desktop area.
        return mDesktop;
    }

    /**
     * Shows a message in the status bar. Do NOT call this method
     * from outside the thread. (use <code>ShowText(String)</code>).
     * @param pMsg message.
     */
    private void InternalShowText(String pMsg)
    {
        // Must run on the event dispatch thread; ShowText makes sure of that.
        mStatusText.setText(pMsg);
    }

    /**
     * Shows a message in the status bar.
     * @param pMsg message.
     */
    public void ShowText(final String pMsg)
    {
        // The status bar is one line, so line breaks become spaces and tabs become '>'. Example:
        // "a\tb\nc" is shown as "a>b c". pMsg must not be null.
        final String s=pMsg.replace('\n',' ').replace('\r',' ').replace('\t','>');
        if(SwingUtilities.isEventDispatchThread())
        {
            InternalShowText(s);
        }
        else
        {
            // Called off the event thread, the update is queued and happens after this method
            // returns.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    InternalShowText(s);
                }
            });
        }
    }

    /**
     * For Debug or Log purposes, direct output to Debug frame
     * (if Debug mode is on) or System.out.
     * @param pType debug or log type.
     * @param pLog text to log.
     */
    private void Log(int pType,String pLog)
    {
        // Debug-type messages are dropped unless the preferences enable debug. Each such check
        // reloads the preferences through getPrefsPanel.
        if (pType == sDEBUG)
        {
            if(!isDebug())
                return;
        }

        PrintStream vDebug=getDebugOutputStream();
        String vLog=pLog;

        // In the debug window, each message becomes one line: CR and LF are removed and tabs
        // become four spaces. Example: "x\r\ny\tz" prints as "xy    z". On System.out the text is
        // printed unchanged.
        if(vDebug != null)
        {
            //remove carriage return
            vLog= FormatUtils.ReplaceSubString(vLog,"\r","");

            //remove LF
            vLog= FormatUtils.ReplaceSubString(vLog,"\n","");

            //replace tabs by spaces
            vLog= FormatUtils.ReplaceSubString(vLog,"\t",sTAB);

            vDebug.println(vLog);
        }
        else
        {
            System.out.println(vLog);
        }
    }

    /**
     * Log the corresponding string
     * @param pLog String to log out.
     */
    public void Log(String pLog)
    {
        // Always printed, whatever the debug setting.
        Log(sLOG,pLog);
    }

    /**
     * Debug the corresponding string
     * @param pLog String to debug out.
     */
    public void Debug(String pLog)
    {
        // Printed only when the preferences have debug enabled.
        Log(sDEBUG,pLog);
    }

    /**
     * Shows an error to the user in a dialog popup.
     * Do NOT call this method from outside the thread.
     * (use <code>ShowError(String)</code>).
     * @param pSource source component, may be null for default source (frame desktop)
     * @param pMsg error message.
     */
    private void InternalShowError(Component pSource,String pMsg)
    {
        Component vSource=pSource;
        // A null source falls back to the desktop. The log path below is reached only when neither
        // is available.
        if(vSource == null)
        vSource=mDesktop;

        if(vSource != null)
        {
            // Messages under 150 characters go into a plain dialog. Longer ones, such as stack
            // traces, go into a read-only scrolling text area that does not wrap lines.
            if(pMsg.length()<150)
            {
                AnalyzerDialog.showMessageDialog(vSource,pMsg,"Analyzer Error",JOptionPane.ERROR_MESSAGE,null);
            }
            else
            {
                JTextArea vErrorArea= new JTextArea();
                JScrollPane vErrorScroll= new JScrollPane(vErrorArea);
                vErrorArea.setLineWrap(false);
                vErrorArea.setEditable(false);
                vErrorArea.setMaximumSize(getToolkit().getScreenSize());
                vErrorArea.setText(pMsg);

                // The scroll pane is capped at two thirds of the frame in each direction. Example:
                // an 800x600 frame caps it at 533x400, since 2*800/3 = 533 in integer arithmetic.
                Dimension vDim= vErrorScroll.getPreferredSize();
                Dimension vMaxDim= getSize();
                vMaxDim.width= 2*vMaxDim.width/3;
                vMaxDim.height= 2*vMaxDim.height/3;

                if(vDim.width>vMaxDim.width)
                vDim.width= vMaxDim.width;

                if(vDim.height>=vMaxDim.height)
                vDim.height= vMaxDim.height;

                vErrorScroll.setPreferredSize(vDim);
                AnalyzerDialog.showMessageDialog(vSource,vErrorScroll,"Analyzer Error",JOptionPane.ERROR_MESSAGE,null);
            }
        }
        else
        {
            ViewerUtils.Log(pMsg);
        }
    }

    /**
     * Shows an error to the user in a dialog popup.
     * @param pSource source component, may be null for default source (frame desktop)
     * @param pMsg error message.
     */
    public void ShowError(final Component pSource,final String pMsg)
    {
        // Callable from any thread. Off the event thread the dialog is queued, so this method
        // returns before the user has seen it.
        if(SwingUtilities.isEventDispatchThread())
        {
            InternalShowError(pSource,pMsg);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    InternalShowError(pSource,pMsg);
                }
            });
        }
    }

    /**
     * Shows an error to the user with including a throwable exception.
     * @param pSource source component, may be null for default source (frame desktop)
     * @param pMsg error message.
     * @param pExc exception thrown
     */
    public void ShowError(Component pSource,String pMsg,Throwable pExc)
    {
        // The message is followed by a header and the full stack trace, so the result is almost
        // always longer than 150 characters and shown in the scrolling area. A null pExc leaves
        // only the header.
        StringWriter vWriter=new StringWriter();
        vWriter.write(pMsg);
        vWriter.write("\n\nException thrown: \n");

        PrintWriter vPrinter=new PrintWriter(vWriter);
        if(pExc != null)
            pExc.printStackTrace(vPrinter);

        vPrinter.flush();
        vPrinter.close();

        // Delegates to the two-argument overload, which handles the thread switch.
        ShowError(pSource,vWriter.getBuffer().toString());
    }

    /**
     * Gets the connection manager used to access the EMC Centera.
     * @return connection manager.
     */
    public ConnectionManager getConnectionManager()
    {
        return mConnectionMgr;
    }

    /**
     * Gets the application preferences.
     * @return preferences.
     */
    public PrefsPanel getPrefsPanel()
    {
        // Every call reloads the preferences through LoadPrefs before returning the shared panel,
        // so callers read values as last stored.
        if(mPrefsPanel != null)
        mPrefsPanel.LoadPrefs();
        return mPrefsPanel;
    }

    /**
     * Sets the application preferences.
     * @param pPrefsPanel preferences.
     */
    public void setPrefsPanel(PrefsPanel pPrefsPanel)
    {
        mPrefsPanel= pPrefsPanel;
    }

    /**
     * Gets the frame manager used to install frames on the desktop.
     * @return frame manager.
     */
    public FrameManager getFrameManager()
    {
        return mFrameMgr;
    }

    /**
     * Gets the Analyzer toolbar.
     * @return toolbar.
     */
    public JToolBar getAnalyzerToolBar()
    {
        return mToolBar;
    }

    /**
     * Gets the Analyzer menu bar.
     * @return menubar.
     */
    public JMenuBar getAnalyzerMenuBar()
    {
        return mMenuBar;
    }

    /**
     * Exit Analyzer.
     */
    public void DoExit()
    {
        boolean weAreSure;
        // An invisible frame exits without asking, for example when it closes before it was shown.
        if (isVisible())
        {
            weAreSure= (AnalyzerDialog.showConfirmDialog(mDesktop,
                "Exit " + mName + " ?", "Exit",
                JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,
                null) == JOptionPane.OK_OPTION);
        }
        else
        {
            weAreSure=true;
        }

        if(weAreSure)
        {
            // Preferences are saved before disconnecting. Any exception from either step is
            // swallowed so that the exit always goes ahead. DoDisconnect may still show the
            // notification dialog before the process ends.
            try
            {
                if(mPrefsPanel != null)
                    mPrefsPanel.SavePrefs();
                DoDisconnect();
            }
            catch(Exception ignore)
            {
            }

            dispose();
            // Ends the whole JVM, not just this window.
            System.exit(0);
        }
    }

    /**
     * Set the connection indicator in the application status bar.
     * @param pState connected or disconnected.
     */
    public void setConnectedLight(int pState)
    {
        // State 1 means connected, 0 disconnected and 2 reconnecting. Any other value leaves both
        // the icon and the tooltip unchanged.
        if (pState==1)
        {
            if(mConnectedImage != null)
                mConnectionIndicator.setIcon(mConnectedImage);
            mConnectionIndicator.setToolTipText("Connected");
        }
        if (pState == 0)
        {
            if(mDisconnectedImage != null)
                mConnectionIndicator.setIcon(mDisconnectedImage);
            mConnectionIndicator.setToolTipText("Disconnected");
        }
        else if (pState == 2)
        {
            if(mReconnectingImage != null)
                mConnectionIndicator.setIcon(mReconnectingImage);
            mConnectionIndicator.setToolTipText("Reconnecting...");
        }
    }

    /**
     * Set Analyzer help set.
     * @param pHelpSetURL URL of help set to use
     */
    public static void setHelpSet(URL pHelpSetURL)
    {
        // Cleared first, so a null URL or a failed load leaves no help set instead of keeping the
        // previous one. The load error is only printed.
        sHelpSet=null;
        if(pHelpSetURL != null)
        {
            try
            {
                sHelpSet= new HelpSet(null,pHelpSetURL);
            }
            catch(HelpSetException ignore)
            {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Gets the Analyzer help broker to use in order to view help pages.
     * @return help broker.
     */
    private HelpBroker getHelpBroker()
    {
        // The broker is created on first use and cached for this frame. enableHelpKey binds the
        // help key on the root pane to the "top" help ID. A creation failure is printed and leaves
        // the broker null, and the next call tries again.
        if(sHelpSet != null)
        {
            if(mHelpBroker == null)
            {
                try
                {
                    mHelpBroker= sHelpSet.createHelpBroker();
                    if(mHelpBroker != null)
                        mHelpBroker.enableHelpKey(this.getRootPane(),"top",null);
                }
                catch(Exception ignore)
                {
                    ignore.printStackTrace();
                }
            }
            return mHelpBroker;
        }
        return null;
    }

    /**
     * Sets and locates the Analyzer help set to use.
     */
    private void LocateHelpSet()
    {
        try
        {
            // A missing resource leaves the help set as it was, so menus and toolbar simply get no
            // help entries.
            URL vHelpSetURL=ViewerUtils.getResource("help/sysop/help.hs");
            if (vHelpSetURL != null)
                setHelpSet(vHelpSetURL);
        }
        catch(Exception ignore)
        {
            ignore.printStackTrace();
        }
    }

    /**
     * Display Analyzer about box.
     */
    public void DoAbout()
    {
        AnalyzerFrame_AboutBox dlg = new AnalyzerFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        // Centers the dialog over the frame. Example: an 800x600 frame at (100,50) and a 400x300
        // dialog give (300,200).
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        // The dialog is modal, so this returns only after the About box is closed.
        dlg.show();
    }

    /**
     * Gets the Analyzer name.
     * @return name.
     */
    public String getName()
    {
        // Overrides Component.getName, so any code asking this frame for its component name gets
        // the application name.
        return mName;
    }

    /**
     * Create default text area.
     * @return defaulttextarea.
     */
    private JTextArea getTextArea()
    {
        // Created once and shared. The font is a bold 12-point Courier face and the area is
        // read-only, so users cannot edit the logged text.
        if(mTextArea == null)
        {
            mTextArea=new JTextArea("");
            if(mTextArea != null)
            {
                mTextArea.setFont(new Font("Courier", Font.BOLD, 12));
                mTextArea.setEditable(false);
                mTextArea.setCaretPosition(0);
                mTextArea.setVisible(true);
            }
        }
        return mTextArea;
    }

    /**
     * Gets the Analyzer label factory to create all necessary labels.
     * @return labelfactory.
     */
    public LabelFactory getLabelFactory()
    {
        return mLabelFactory;
    }

    /**
     * Return Debug output stream.
     * @return debugoutputstream.
     */
    public PrintStream getDebugOutputStream()
    {
        return mDebugOutputStream;
    }

    /**
     * Open Analyzer runtime debug frame.
     */
    public void DoDebug()
    {
        // The frame is built only once. Later calls skip to the install step, so the same text
        // area and its content come back.
        if(mDebugFrame == null)
        {
            JTextArea vArea=getTextArea();
            if(vArea != null)
            {
                mDebugFrame= new JInternalFrame("Debug");
                if(mDebugFrame != null)
                {
                    mDebugFrame.getContentPane().setLayout(new BorderLayout());

                    JPanel vButtons=new JPanel(new FlowLayout(FlowLayout.LEFT));

                    // The Clear and Save buttons use small action classes that call back into this
                    // frame.
                    JButton vClear= new JButton(new AnalyzerFrameClearDebugAction(this));
                    vClear.setText("Clear");
                    vButtons.add(vClear);

                    JButton vSave= new JButton(new AnalyzerFrameSaveDebugAction(this));
                    vSave.setText("Save...");
                    vButtons.add(vSave);

                    JScrollPane vScroller= new JScrollPane(mTextArea);
                    vScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                    vScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    vScroller.setVisible(true);

                    mDebugFrame.getContentPane().add(vScroller,BorderLayout.CENTER);
                    mDebugFrame.getContentPane().add(vButtons,BorderLayout.SOUTH);

                    mDebugFrame.setResizable(true);
                    mDebugFrame.setClosable(true);
                    mDebugFrame.pack();
                }
            }
        }

        if(mDebugFrame != null)
        {
            // Only a frame that is not already on the desktop gets resized and installed again.
            // Calling this while the frame is open changes nothing.
            if(!mFrameMgr.Exists(mDebugFrame))
            {
                // Two thirds of the frame width and half its height, centered horizontally and a
                // third of the spare height from the top. Example: 800x600 gives 533x300 at
                // (133,100).
                Dimension vEnclosingFrameSize= getSize();
                Dimension vChangesSize= new Dimension((int)(vEnclosingFrameSize.getWidth()*2/3),
                    (int)(vEnclosingFrameSize.getHeight()/2));
                mDebugFrame.setPreferredSize(vChangesSize);
                mDebugFrame.setSize(vChangesSize);
                mDebugFrame.setLocation(
                (vEnclosingFrameSize.width-vChangesSize.width)/2,
                (vEnclosingFrameSize.height-vChangesSize.height)/3);
                mFrameMgr.InstallFrame(mDebugFrame,false);
            }
        }
    }

    /**
     * Save Analyzer runtime debug frame.
     */
    final void Save()
    {
        // Suggests export.txt. A cancel or close in the file chooser returns without writing.
        JFileChooser vChooser=ViewerUtils.getFileChooser(6,"Select a file to save to...");
        vChooser.setSelectedFile(new java.io.File("export.txt"));
        int vSelection=vChooser.showSaveDialog(this);
        if(vSelection != JFileChooser.APPROVE_OPTION)
            return;

        FileOutputStream vFileOutStream=null;
        PrintWriter vWriter=null;
        try
        {
            File vFile=vChooser.getSelectedFile();
            if(vFile.exists())
            {
                if(AnalyzerDialog.showConfirmDialog(getDesktopComponent(),
                    "Are you sure to overwrite this file?\n" + vFile.getAbsolutePath(),"Please Confirm",
                    JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null) != JOptionPane.YES_OPTION)
                {
                    return;
                }

                // The existing file is deleted only after the user confirms the overwrite. Closing
                // the dialog with neither button keeps the existing file.
                vFile.delete();
            }
            vFileOutStream= new FileOutputStream(vFile);
            vWriter= new PrintWriter(vFileOutStream);
            // The whole text area is written with println, so the file ends with a line separator.
            // Write errors are logged and not shown to the user.
            vWriter.println(mTextArea.getText());
        }
        catch(Exception ignore)
        {
            ViewerUtils.Log(ignore);
        }
        finally
        {
            // Closing the PrintWriter also closes the stream beneath it; the second close is still
            // tried and its failure ignored.
            if(vWriter != null)
                vWriter.close();

            if(vFileOutStream != null)
            {
                try
                {
                    vFileOutStream.close();
                }
                catch(Exception eignore)
                {
                }
            }
        }
    }

    /**
     * Open Analyzer diagnostics frame.
     */
    public void DoDiagnostics()
    {
        // Cluster commands like this one first make sure there is a connection, and do nothing
        // when none can be made or a reconnect is running.
        if (!EnsureIsConnected())
            return;

        DiagnosticsConsole vConsole = new DiagnosticsConsole(this,"Centera Diagnostics Console");
        if (vConsole != null)
        {
            // The protocol is bound to the console's interface, and the close listener gets the
            // protocol so it can be handled when the console closes.
            DiagnosticsProtocol vProtocol = new BasicDiagnosticsProtocol(this,vConsole.getInterface());
            vConsole.addInternalFrameListener(new AnalyzerFrameDiagnosticsCloseListener(this,vProtocol));
            mFrameMgr.InstallFrame(vConsole,true);
        }
    }

    /**
     * Open Analyzer recent changes frame.
     */
    public void DoChanges()
    {
        // The frame is built only once and only if the recent-changes HTML could be read;
        // otherwise this call shows nothing.
        if (mRecentChangesFrame == null)
        {
            if(getRecentChanges() != null)
            {
                JEditorPane vText=new JEditorPane("text/html",getRecentChanges());
                vText.setEditable(false);
                vText.setBackground(getBackground());
                vText.setCaretPosition(0);
                vText.setVisible(true);

                JScrollPane vScroller= new JScrollPane(vText);
                vScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                vScroller.setVisible(true);

                // The checkbox is created once and takes its initial state from the preferences as
                // they are at that time.
                if(mShowRecentChanges == null)
                {
                    mShowRecentChanges= new JCheckBox(new AnalyzerFrameShowChangesAtStartupAction(this));
                    mShowRecentChanges.setText("Show changes at startup ?");
                    PrefsPanel vPreferences=getPrefsPanel();
                    if(vPreferences != null)
                        mShowRecentChanges.setSelected(vPreferences.getShowRecentChanges());
                }

                mRecentChangesFrame= new JInternalFrame("Recent changes");
                if(mRecentChangesFrame != null)
                {
                    mRecentChangesFrame.getContentPane().setLayout(new BorderLayout());
                    mRecentChangesFrame.getContentPane().add(vScroller,BorderLayout.CENTER);
                    mRecentChangesFrame.getContentPane().add(mShowRecentChanges,BorderLayout.SOUTH);
                    mRecentChangesFrame.setResizable(true);
                    mRecentChangesFrame.setClosable(true);
                }
            }
        }

        if(mRecentChangesFrame != null)
        {
            if(!mFrameMgr.Exists(mRecentChangesFrame))
            {
                // Half the frame in each direction, centered horizontally and a third of the spare
                // height from the top. Example: 800x600 gives 400x300 at (200,100).
                Dimension vEnclosingFrameSize= getSize();
                Dimension vChangesSize= new Dimension((int)(vEnclosingFrameSize.getWidth()/2),
                    (int)(vEnclosingFrameSize.getHeight()/2));
                mRecentChangesFrame.setPreferredSize(vChangesSize);
                mRecentChangesFrame.setSize(vChangesSize);
                mRecentChangesFrame.setLocation(
                    (vEnclosingFrameSize.width-vChangesSize.width)/2,
                    (vEnclosingFrameSize.height-vChangesSize.height)/3);
                mFrameMgr.InstallFrame(mRecentChangesFrame,false);
            }
        }
    }

    /**
     * Open Analyzer historic report view.
     */
    public void DoHistoricReport()
    {
        // Suggests historic.jar. The frame is installed before LoadData, so it is on the desktop
        // while the data loads.
        JFileChooser vChooser= ViewerUtils.getFileChooser(3,"Load historic data");
        vChooser.setSelectedFile(new java.io.File("historic.jar"));
        int vSelected= vChooser.showOpenDialog(this);
        if (vSelected == JFileChooser.APPROVE_OPTION)
        {
            File vFile=vChooser.getSelectedFile();
            HistoricReportFrame vFrame= new HistoricReportFrame(this,"Historic report: "+vFile);
            mFrameMgr.InstallFrame(vFrame,true);
            vFrame.LoadData(vFile);
        }
    }

    /**
     * Connect to EMC Centera cluster.
     */
    public void DoConnect()
    {
        // Does nothing when already connected or when no manager is set.
        if (mConnectionMgr != null)
        {
            if (!mConnectionMgr.IsConnected())
                mConnectionMgr.Connect();
        }
    }

    /**
     * Create a dialog to enter a Problem description and send it out via
     * the Notify function. Only done in field versions that are not
     * development versions.
     */
    protected void sendNotification()
    {
        
            // Only field builds that are not development builds show the form. Everywhere else
            // this returns at once, so DoDisconnect goes straight on.
            if (ViewerUtils.isFieldVersion() && !ViewerUtils.isDevelopmentVersion()) {
        NotificationReport reportEntryForm = new NotificationReport();
        int userResult = AnalyzerDialog.showOptionDialog(getDesktopComponent() ,
                        reportEntryForm,
                        "Send Notification",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        new String[] {"Send", "Cancel"},
                         "Send");
        // Index 0 is the "Send" button. Cancel or closing the dialog, which returns -1, is logged
        // as a choice not to send.
        if (userResult == 0) {
            String reportDescription = CLINotifyFunction.getContents(getConnectionManager().getClient(),
                                                                                        reportEntryForm.getFrom(),
                                                                                        reportEntryForm.getContact(),
                                                                                        reportEntryForm.getReportDescription());
            try {
                // Failures, whether a false result or either exception, are only logged and never
                // shown to the user.
                boolean success = CLINotifyFunction.sendTheNotification(getConnectionManager().getClient(),"",reportDescription);
                if (!success) {
                    ViewerUtils.Log("Could not send notification!");
                }
            } catch (ManageabilityClientException e) {
                ViewerUtils.Log("Could not send notification!");
            } catch (CLIException ce) {
                ViewerUtils.Log("Could not send notification because of " + ce.getCode());
            }
        } else {
            ViewerUtils.Log("User choose not to sent a notification!");
        }
        }
    }
    
    /**
     * Disconnect from EMC Centera cluster.
     */
    public void DoDisconnect()
    {
        if (mConnectionMgr != null)
        {
            // Acts during a reconnect as well as when connected. The order is notification first,
            // then closing every desktop frame while the connection is still there, then
            // disconnecting.
            if (mConnectionMgr.IsConnected() || mConnectionMgr.IsReconnecting())
            {
                sendNotification();
                if(mFrameMgr != null)
                    mFrameMgr.Close();
                mConnectionMgr.Disconnect();
            }
        }
    }

    /**
     * Open Analyzer preferrences dialog.
     */
    public void DoPreferences()
    {
        PrefsPanel vPrefs=getPrefsPanel();
	// A missing extension directory counts as empty, so null and "" compare as equal.
	String vOldExtnDir=vPrefs.getExtensionsUrl();
	if (vOldExtnDir==null) vOldExtnDir="";

        if (JOptionPane.showInternalConfirmDialog(getDesktopComponent(),
            vPrefs, "Preferences...", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE
            ) == JOptionPane.OK_OPTION)
        {
            // After OK the preferences are saved and the connection manager is told to pick up
            // changed connection settings.
            vPrefs.SavePrefs();
            mConnectionMgr.updateConnectionPreferences();

	    String vNewExtnDir=vPrefs.getExtensionsUrl();
	    if (vNewExtnDir==null) vNewExtnDir="";
	    // The comparison ignores case. Extensions are loaded only during InitGUI, so a new
	    // directory only takes effect after a restart, which is why the user is warned.
	    if (!vNewExtnDir.equalsIgnoreCase(vOldExtnDir))
                AnalyzerDialog.showMessageDialog(this,
                    "The extensions directory has been changed.\n" +
                    "Please exit and restart CenteraViewer for the changes to take effect.",
                     "Warning", JOptionPane.WARNING_MESSAGE, null);
        }
    }

    /**
     * Open Analyzer real-time frame.
     */
    public void DoRealTime()
    {
        File vFile=null;
        if (!EnsureIsConnected())
            return;
        
        // The user must accept the performance warning before anything is started.
        if (AnalyzerDialog.Warning(mDesktop,"Real-time viewing may impact cluster performance!\nAre you sure?"))
        {
            JFileChooser vChooser=ViewerUtils.getFileChooser(4,"Save real-time data");
            vChooser.setSelectedFile(new java.io.File("centera.jar"));
            int vSelected= vChooser.showSaveDialog(this);
            if (vSelected == JFileChooser.APPROVE_OPTION)
            {
                vFile=vChooser.getSelectedFile();
                // The .jar extension is added if needed before the existence check, so the
                // overwrite prompt refers to the file that will really be written.
                vFile = ViewerUtils.CheckFileExtension(vFile,".jar");
                if(vFile.exists())
                {
                    if(AnalyzerDialog.showConfirmDialog(getDesktopComponent(),
                        "Are you sure to overwrite this file?\n" + vFile.getAbsolutePath(),"Please Confirm",
                        JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null) != JOptionPane.YES_OPTION)
                    {
                        return;
                    }
                    vFile.delete();
                }
            }

            // If the file chooser was cancelled, vFile stays null and the real-time frame is still
            // created and started with it.
            RealTimeFrame vFrame= new RealTimeFrame(this,"Real-time",vFile);
            mFrameMgr.InstallFrame(vFrame,true);
            vFrame.Start();
        }
    }

    /**
     * Loads all Cluster snapshot frame.
     */
    public void DoLoad()
    {
        // Opening a snapshot needs no connection; only a selected file that exists is loaded.
        JFileChooser vChooser=ViewerUtils.getFileChooser(3,"Load cluster data");
        vChooser.setSelectedFile(new File("centera.jar"));
        int vSelected=vChooser.showOpenDialog(this);
        if (vSelected == JFileChooser.APPROVE_OPTION)
        {
            File vFile=vChooser.getSelectedFile();
            if(vFile != null && vFile.exists())
            {
                StatisticsFrame vFrame = new StatisticsFrame(this,"Cluster History: "+vFile);
                mFrameMgr.InstallFrame(vFrame,true);
                vFrame.LoadSnapshot(vFile);
            }
        }
    }

    /**
     * Start to record a statistics from Centera cluster.
     */
    public void DoRecord()
    {
        if (!EnsureIsConnected())
            return;

        if (AnalyzerDialog.Warning(mDesktop,"Recording may impact cluster performance!\nAre you sure?"))
        {
            JFileChooser vChooser=ViewerUtils.getFileChooser(4,"Save cluster data");
            vChooser.setSelectedFile(new File("centera.jar"));
            int vSelected= vChooser.showSaveDialog(this);
            if (vSelected == JFileChooser.APPROVE_OPTION)
            {
                File vFile=vChooser.getSelectedFile();
                // The name is forced to a .jar extension. An existing file is deleted only after a
                // Yes, and the snapshot is downloaded into the frame after it is on the desktop.
                vFile= ViewerUtils.CheckFileExtension(vFile,".jar");
                if(vFile.exists())
                {
                    if(AnalyzerDialog.showConfirmDialog(getDesktopComponent(),
                        "Are you sure to overwrite this file?\n" + vFile.getAbsolutePath(),"Please Confirm",
                    JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null) != JOptionPane.YES_OPTION)
                    {
                        return;
                    }
                    vFile.delete();
                }

                StatisticsFrame vFrame= new StatisticsFrame(this,"Cluster History: "+vFile);
                mFrameMgr.InstallFrame(vFrame,true);
                vFrame.DownloadSnapshot(vFile);
            }
        }
    }

    /**
     * Open cluster task list.
     * @param pTarget node filter.
     */
    public void DoTaskList(String pTarget)
    {
        if(!EnsureIsConnected())
            return;

        // pTarget is passed through as the node filter, and the title uses the cluster name.
        TaskTreeModule vModule = new TaskTreeModule(this,pTarget);
        if (vModule != null)
        {
            vModule.setTitle(mConnectionMgr.getClusterName()+" tasks");
            DesktopFrame vFrame=new DesktopFrame(vModule);
            mFrameMgr.InstallFrame(vFrame,false);
        }
    }

    /**
     * Open RegenTree panel on the desktop.
     */
    public void DoRegenList()
    {
        if (!EnsureIsConnected())
            return;

        // "*" requests regenerations for all nodes.
        RegenTreeModule vModule=new RegenTreeModule(this,"*");
        if(vModule != null)
        {
            vModule.setTitle(mConnectionMgr.getClusterName() + " regenerations");
            DesktopFrame vFrame = new DesktopFrame(vModule);
            mFrameMgr.InstallFrame(vFrame,false);
        }
    }

    /**
     * Open NodeList panel on the desktop.
     */
    protected void DoNodelist()
    {
        if (!EnsureIsConnected())
            return;

        // Node list, services and generation counts all use the same pattern: one module wrapped
        // in a DesktopFrame and installed without the extra option that the true argument sets.
        NodeListModule vModule = new NodeListModule(this);
        DesktopFrame vFrame= new DesktopFrame(vModule);
        mFrameMgr.InstallFrame(vFrame,false);
    }

    /**
     * Show all services for all nodes in the EMC Centera cluster.
     */
    public void DoServiceList()
    {
        if (!EnsureIsConnected())
            return;

        AllServicesModule vModule = new AllServicesModule(this);
        DesktopFrame vFrame = new DesktopFrame(vModule);
        mFrameMgr.InstallFrame(vFrame,false);
    }

    /**
     * Open current generations for all nodes in the Centera cluster.
     */
    public void DoNodeGenCountList()
    {
        if (!EnsureIsConnected())
            return;

        AllNodesModule vModule = new AllNodesModule(this);
        DesktopFrame vFrame = new DesktopFrame(vModule);
        mFrameMgr.InstallFrame(vFrame,false);
    }

    /**
     * Open EMC Centera CLI frame.
     */
    protected void DoCLI()
    {
        AccessInfo vInfo;
        if (!EnsureIsConnected())
            return;

        if (mConnectionMgr != null)
        {
            // Checked again after EnsureIsConnected because a null manager or a lost connection
            // would leave nothing to start. The CLI session starts with the current access
            // information once its frame is on the desktop.
            if (mConnectionMgr.IsConnected())
            {
                vInfo=mConnectionMgr.getInfo();
                CLIFrame vFrame=new CLIFrame(this,"CLI");
                mFrameMgr.InstallFrame(vFrame,true);
                vFrame.Start(vInfo);
            }
        }
    }

    /**
     * Shuts down entire cluster.
     */
    protected void DoShutdown()
    {
        if (!EnsureIsConnected())
        {
            return;
        }
        if (mConnectionMgr != null)
        {
            if (mConnectionMgr.IsConnected())
            {
                // The arguments "now halt" are passed to every node's shutdown command.
                String vArguments="now";
                
                vArguments += " halt";
                
                String vWarning="Are you sure to shutdown the cluster?";
                
                // This is a second confirmation; ShutdownAction has already checked the
                // preconditions before calling here.
                if(AnalyzerDialog.Warning(getDesktopComponent(),vWarning))
                {
                    ConnectionManager vMgr=getConnectionManager();
                    ManageabilityClient vClient=vMgr.getClient();
                    
                    try
                    {
                        String vTarget="systemid";
                        String vValue="*";
                        
                        // Asks every gateway ("systemid" = "*") for node status. Each reply is one
                        // gateway's view and is handled by ProcessReplyFromGateway.
                        ManageabilityCommandResult vResult=vClient.IssueGetNodeStatusCommand(vTarget,vValue);
                        if(vResult != null)
                        {
                            int vReplyCount=vResult.getNumberOfReplies();
                            for(int i=0; i<vReplyCount; i++)
                            {
                                ManageabilityCommandReply vReply=vResult.getReply(i);
                                if(vReply != null)
                                {
                                    ProcessReplyFromGateway(vClient,vReply, vArguments);
                                }
                            }
                        }
                    }
                    catch(Exception ignore)
                    {
                        // Any failure is written only to the debug log; the user gets no message.
                        ViewerUtils.Debug(ignore);
                    }
                }
            }
        }
    }
    
    /**
     * Shuts down all online nodes reported by a gateway, the gateway itself last.
     * @param pClient EMC Centera cluster.
     * @param pReply node status reply of the gateway.
     * @param pArguments shutdown arguments.
     */
    private void ProcessReplyFromGateway(ManageabilityClient pClient,ManageabilityCommandReply pReply,
                                            String pArguments)
    {
	    if(pReply != null)
	    {
	        String vGatewayId=pReply.getSystemID();
	        String vXml=pReply.getXML();
	        NodeStatusInformation vGatewayInfo=null;
	
	        try
	        {
	            // Parses the gateway's XML reply into per-node status entries.
	            GetNodeStatusCommandReply vNodeReply= new GetNodeStatusCommandReply(vGatewayId,vXml);
	            if(vNodeReply != null)
	            {
	                int vNodes=vNodeReply.getNumberOfNodes();
	                for(int j=0; j<vNodes; j++)
	                {
	                    NodeStatusInformation vInfo=vNodeReply.getNodeStatusInformation(j);
	                    if(vInfo != null)
	                    {
	                        String vStatus=vInfo.getStatus();
	                        String vSystemId=vInfo.getSystemID();
	
	                        // Only nodes reported as online are shut down, and a node without a
	                        // system ID is skipped. A null status throws, and the catch then skips
	                        // all remaining nodes, including the gateway.
	                        if(vStatus.equalsIgnoreCase("online"))
	                        {
		                   if(vSystemId != null)
	        	           {
	                               // The gateway's own entry is held back and shut down after all
	                               // the others. Example: gateway G reports A online, G online and
	                               // B offline; A is shut down, B is skipped, then G.
	                               if(!vSystemId.equals(vGatewayId))
	                               {
	                                   ProcessReplyPerNode(pClient,vInfo, pArguments);
	                               }
	                               else
	                               {
	                                   vGatewayInfo=vInfo;
	                               }
		                   }
	                        }
	                    }
	                }
	
	                 // Shutdown Gateway node last
	
	                 if(vGatewayInfo != null)
	                 ProcessReplyPerNode(pClient,vGatewayInfo, pArguments);
	            }
	        }
	        catch(Exception ignore)
	        {
	            ViewerUtils.Debug(ignore);
	        }
	    }
    }

    /**
     * Process reply from EMC Centera cluster including Node status.
     * @param pClient EMC Centera cluster.
     * @param pInfo Node info to process.
     * @param pArguments settings related to the reply and to process.
    */
    private void ProcessReplyPerNode(ManageabilityClient pClient,NodeStatusInformation pInfo, String pArguments)
    {
        if (pClient != null && pInfo != null)
        {
            try
            {
                // Sends the "shutdown_filepool" node command with the given arguments to one node.
                // Each reply's XML goes to the debug log, and errors are only logged.
                ManageabilityCommandResult vShut=pClient.IssueManipulateNodeCommand(
                    pInfo.getSystemID(),"shutdown_filepool",pArguments);
                    if (vShut != null)
                    {
                        int vReplies=vShut.getNumberOfReplies();
                        for(int j=0; j<vReplies; j++)
                        {
                            ManageabilityCommandReply vAnswer=vShut.getReply(j);
                            if(vAnswer != null)
                            {
                                ViewerUtils.Debug(vAnswer.getXML());
                            }
                        }
                    }
            }
            catch(Exception ignore)
            {
                ViewerUtils.Debug(ignore);
            }
        }
    }
    
    /**
     * Show cluster log data.
     * @param pLevel log level, set to an int to include all data up to the log level specified.
     */
    public void DoShowLog(int pLevel)
    {
        if(!EnsureIsConnected())
            return;

        // Logging starts only after the user accepts the performance warning.
        if(AnalyzerDialog.Warning(mDesktop,"Real-time logging may impact cluster performance!\nAre you sure?"))
        {
            LogFrame vWindow=LogFrame.CreateLogFrame(this,pLevel,null);
            if(vWindow != null)
            {
                mFrameMgr.InstallFrame(vWindow,false);
                if(vWindow.getTable() != null)
                {
                    // A synthetic resize event is sent to the table once the frame is installed,
                    // so components listening for resizes lay out the table at its real size.
                    ComponentEvent v= new ComponentEvent(vWindow.getTable(),ComponentEvent.COMPONENT_RESIZED);
                    vWindow.getTable().dispatchEvent(v);
                }
            }
        }
    }

    /**
     * Show cluster filtered log data.
     */
    public void DoShowFilterLog()
    {
        if(!EnsureIsConnected())
            return;

        if(AnalyzerDialog.Warning(mDesktop,"Real-time logging may impact cluster performance!\nAre you sure?"))
        {
            LogFrame vWindow=LogFrame.CreateFilterLogFrame(this,null);
            if(vWindow != null)
            {
                mFrameMgr.InstallFrame(vWindow,false);
                if(vWindow.getTable() != null)
                {
                    ComponentEvent v= new ComponentEvent(vWindow.getTable(),ComponentEvent.COMPONENT_RESIZED);
                    vWindow.getTable().dispatchEvent(v);
                }
            }
        }
    }

    /**
     * Show cluster transaction log data.
     * @param pLevel log level, set to an int to include all data up to the log level specified.
     */
    protected void DoShowTransaction(int pLevel)
    {
        if(!EnsureIsConnected())
            return;

        if(AnalyzerDialog.Warning(mDesktop,"Real-time logging may impact cluster performance!\nAre you sure?"))
        {
            TransactionPanel vPanel= new TransactionPanel();
            // The user must enter a transaction name and press OK before the transaction log frame
            // is created for that ID.
            if(AnalyzerDialog.showConfirmDialog(mDesktop,vPanel,"Transaction name",
                JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,
                null) == JOptionPane.OK_OPTION)
            {
                LogFrame vWindow=LogFrame.CreateTransactionLogFrame(this,pLevel,null,vPanel.getTransactionID());
                if(vWindow != null)
                {
                    mFrameMgr.InstallFrame(vWindow,false);
                }
            }
        }
    }

    /**
     * Gets the action to start a cluster log.
     * @param pLevel log level, set to an int to include all data up to the log level specified.
     * @return log action.
     */
    public javax.swing.AbstractAction getLogAction(int pLevel)
    {
        // A new action is made on each call, labeled with the label factory's text for the level.
        return new LogAction(this,pLevel);
    }

    /**
     * Gets the action to start a cluster transaction log.
     * @param pLevel log level, set to an int to include all data up to the log level specified.
     * @return transaction action.
     */
    public javax.swing.AbstractAction getTransactionAction(int pLevel)
    {
        return new TransactionAction(this,pLevel);
    }

    /**
     * Gets the action to open the debug frame.
     * @return debug action.
     */
    public Action getDebugAction()
    {
        return mDebugAction;
    }

    /**
     * Gets the recent changes of Analyzer.
     * @return recent changes in formated HTML.
     */
    public String getRecentChanges()
    {
        if(mRecentChanges == null)
        {
            try
            {
                // Read from the bundled help HTML on first use. Any failure leaves null, so the
                // next call tries again and DoChanges shows nothing meanwhile.
                mRecentChanges=Recorder.GetUrlContents(Analyzer.class.getResource("help/general/recent.html"));
            }
            catch(Exception vException)
            {
                mRecentChanges=null;
            }
        }
        return mRecentChanges;
    }

    /**
     * Gets the action to recent changes of Analyzer.
     * @return recent changes action.
     */
    public Action getRecentChangesAction()
    {
        return mChangesAction;
    }

    /**
     * Get the URL to a themepack.
     */
    private URL CustomSkin()
    {
        // Suggests default.zip. Returns null on cancel or when the file cannot be turned into a
        // URL.
        JFileChooser vChooser=ViewerUtils.getFileChooser(10,"Locate a themepack");
        vChooser.setSelectedFile(new File("default.zip"));
        int vSelected=vChooser.showOpenDialog(this);
        if (vSelected == JFileChooser.APPROVE_OPTION)
        {
            File vTheme=vChooser.getSelectedFile();
            if(vTheme != null)
            {
                try
                {
                    return vTheme.toURL();
                }
                catch(Exception ignore)
                {
                    ViewerUtils.Log(ignore);
                }
            }
        }
        return null;
    }

    /**
     * Specification of a new skin to use for the application.
     */
    private void setSkin(String pType,String pValue)
    {
        if(pType == null)
            return;

        URL vThemeXml;
        Class vPlaf;
        String vValue=pValue;

        try
        {
            // "default" loads a theme pack definition from a bundled resource named by pValue.
            // "custom" loads a theme pack from a URL, asking the user for one when pValue is null.
            // Any other type treats pValue as a look-and-feel class name.
            if (pType.equalsIgnoreCase("default") && pValue!=null)
            {
                vThemeXml = ViewerUtils.getResource(pValue);
                if (vThemeXml!=null)
                {
                    ViewerUtils.Debug("AnalyzerFrame: setSkin() "+vThemeXml.toString());

                    Skin vTheme=SkinLookAndFeel.loadThemePackDefinition(vThemeXml);
                    if (vTheme!=null)
                    {
                        ViewerUtils.Debug("AnalyzerFrame: ready to set skin");
                        SkinLookAndFeel.setSkin(vTheme);

                        ViewerUtils.Debug("AnalyzerFrame: ready to load l2fprod look&feel");
                        ClassLoader vClassLoader=getClass().getClassLoader();
                        if (vClassLoader!=null)
                        {
                            // The skin look-and-feel class is loaded through this class's loader
                            // and instantiated, after the skin itself has been set on it.
                            vPlaf = vClassLoader.loadClass("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
                            if (vPlaf!=null)
                            {
                                ViewerUtils.Debug("AnalyzerFrame: ready to set look&feel");
                                UIManager.setLookAndFeel((LookAndFeel)vPlaf.newInstance());
                            }
                        }
                    }
                }
            }
            else if(pType.equalsIgnoreCase("custom"))
            {
                URL vThemePack;
                if(pValue == null)
                {
                    vThemePack=CustomSkin();
                    if(vThemePack != null)
                        vValue=vThemePack.toString();
                }
                else
                    vThemePack= new URL(vValue);

                if(vThemePack != null)
                {
                    ViewerUtils.Debug("AnalyzerFrame: setSkin() "+vThemePack.toString());

                    Skin vTheme=SkinLookAndFeel.loadThemePack(vThemePack);
                    if(vTheme != null)
                    {
                        ViewerUtils.Debug("AnalyzerFrame: ready to set skin");
                        SkinLookAndFeel.setSkin(vTheme);

                        ViewerUtils.Debug("AnalyzerFrame: ready to load l2fprod look&feel");
                        ClassLoader vClassLoader=getClass().getClassLoader();
                        if(vClassLoader != null)
                        {
                            vPlaf=vClassLoader.loadClass("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
                            if(vPlaf != null)
                            {
                                ViewerUtils.Debug("AnalyzerFrame: ready to set look&feel");
                                UIManager.setLookAndFeel((LookAndFeel)vPlaf.newInstance());
                            }
                        }
                    }
                }
            }
            else
            {
                if(vValue != null)
                    UIManager.setLookAndFeel(vValue);
            }

            // The frame tree is refreshed, and so are the shared file chooser and the preferences
            // panel, which may not be on screen now but must follow the new look.
            SwingUtilities.updateComponentTreeUI(this);
            JFileChooser vChooser=ViewerUtils.getFileChooser(5,"");
            if(vChooser != null)
                SwingUtilities.updateComponentTreeUI(vChooser);
            PrefsPanel vPrefs=getPrefsPanel();
            if(vPrefs != null)
                SwingUtilities.updateComponentTreeUI(vPrefs);

            // The choice is stored as "type:value" so setPreferredSkin can apply it again at the
            // next start. Example: "standard:javax.swing.plaf.metal.MetalLookAndFeel".
            vPrefs.setSkin(pType+":"+vValue);
            vPrefs.SavePrefs();
        }
        catch(Exception ignore)
        {
            ViewerUtils.Debug(ignore);
        }
    }

    /**
     * Specification if the application is running in debug mode.
     * @return true when application running in debug mode
     */
    private boolean isDebug()
    {
        PrefsPanel vPrefs=getPrefsPanel();
        // Reads the debug flag from freshly reloaded preferences.
        return vPrefs.getDebugState();
    }

    /**
     * Set user preferred skin.
     */
    private void setPreferredSkin()
    {
        // With no saved skin this falls back to the Metal look and feel under the "standard" type.
        String vType="standard";
        String vPreferred="javax.swing.plaf.metal.MetalLookAndFeel";
        PrefsPanel vPrefs=getPrefsPanel();

        if(vPrefs != null)
        {
            String vSkin= vPrefs.getSkin();
            if(vSkin != null)
            {
                // Splits at the first colon, so a custom URL keeps its own colon. Example:
                // "custom:file:/x.zip" gives type "custom" and value "file:/x.zip".
                String vPrefsType=vSkin.substring(0,vSkin.indexOf(":"));
                String vPrefsValue=vSkin.substring(vSkin.indexOf(":") + 1);
                if(vPrefsType != null && vPrefsValue != null)
                {
                    vType=vPrefsType;
                    vPreferred=vPrefsValue;
                }
            }
        }

        setSkin(vType,vPreferred);
    }

    /**
     * Print access information to the log.
     * @param pWriter writerobject.
     */
    public void PrintAccessInfo(PrintWriter pWriter)
    {
        AccessInfo vConnected;
        if(pWriter != null)
        {
            // Writes the banner only while connected and when access information is there;
            // otherwise nothing is written.
            if(mConnectionMgr != null && mConnectionMgr.IsConnected())
            {
                vConnected=mConnectionMgr.getInfo();
                if(vConnected != null)
                {
                    pWriter.println("----------------------------------------------------------------");
                    pWriter.println(new Date());
                    pWriter.println("----------------------------------------------------------------");
                    pWriter.println("Cluster: "+vConnected.getClustername());
                    pWriter.println("User   : "+vConnected.getUsername());
                    pWriter.println("Host   : "+vConnected.getHost()+":"+vConnected.getPort());
                    pWriter.println("----------------------------------------------------------------");
                }
            }
        }
    }

    /**
     * Gets the highest defined order from dynamically loaded menu panels.
     * @return order.
     */
    public int getHighestOrder()
    {
        return sHighestOrder;
    }

    /**
     * Loads extension classes, either from the class directory Analyzer runs from
     * or from *Ext.jar files next to the Analyzer jar, and from *Ext.jar files in the
     * configured extensions directory.
     */
    public void LoadExtensions()
    {
        //Test to see if currently executing within a JAR

        URL vURL = Analyzer.class.getResource("images/connected.gif");
        // A known resource is looked up to learn where the code runs from: a class directory, or a
        // jar that is reached through a "jar" URL.
        if (vURL != null)
        {
            try
            {
                String vProtocol = vURL.getProtocol();
                // The path is URL-decoded so File can find directories whose names have spaces.
                // Example: "/my%20dir" becomes "/my dir".
                String vPathname = URLDecoder.decode(vURL.getFile(), "UTF-8");

                if (vProtocol != null && vPathname != null)
                {
                    if (!vProtocol.equalsIgnoreCase("jar"))
                    {
                       // When running from a class directory, extension classes are searched for
                       // in the folders below that directory.
                       LoadExtensionClasses(vPathname, "/images/connected.gif" );
                    }
                    else
                    {
                        // Inside a jar the path looks like
                        // "file:/opt/app/viewer.jar!/com/.../images/connected.gif". Dropping the
                        // first five characters and cutting at the last '!' gives
                        // "/opt/app/viewer.jar", and cutting at the last '/' gives "/opt/app".
                        String vExtDirectory = vPathname.substring(5,vPathname.lastIndexOf('!'));
                        vExtDirectory = vExtDirectory.substring(0,vExtDirectory.lastIndexOf('/'));
                        if (vExtDirectory != null && vExtDirectory.trim().length()>0)
                        {
                            File vDirectory = new File(vExtDirectory);
                            if (vDirectory != null && vDirectory.isDirectory())
                            {
                                String [] vJarList = vDirectory.list();
                                for (int i=0; (vJarList != null && i<vJarList.length); ++i)
                                {
                                    // Only files whose names end in "Ext.jar" are loaded as
                                    // extension jars.
                                    if (vJarList[i].endsWith("Ext.jar"))
                                        LoadJarExtensionClasses( vExtDirectory + "/"+ vJarList[i] );
                                }
                            }
                        }
                    }
                }
            }
            catch (UnsupportedEncodingException ignore)
            {
                ViewerUtils.Log(ignore);
            }
        }

        // Requires mPrefsPanel, which InitGUI creates just before calling this method.
        String vExtDirectory = getPrefsPanel().getExtensionsUrl();
        if (vExtDirectory != null && vExtDirectory.trim().length()>0)
        {
            // The first five characters are dropped, matching a leading "file:" prefix, to get a
            // plain directory path.
            vExtDirectory = vExtDirectory.substring(5);
            File vDirectory = new File(vExtDirectory);
            if (vDirectory!= null && vDirectory.isDirectory())
            {
                String [] vJarList = vDirectory.list();
                for (int i=0; (vJarList!= null && i<vJarList.length); ++i)
                {
                    if (vJarList[i].endsWith("Ext.jar"))
                        LoadJarExtensionClasses(vExtDirectory + "/" + vJarList[i]);
                }
            }
        }
    }

    /**
     * Loads and instantiates all *Extension classes found in a jar file.
     * @param pPathname Jar filename.
     */
    public void LoadJarExtensionClasses(String pPathname)
    {
        final String vURLSuffix = "!/";
        final String vExtensionClassSuffix = "Extension";
        final String vClassSuffix = ".class";

        try
        {
            JarFile vJarFile = new JarFile(pPathname);
            Enumeration vClassEnum = vJarFile.entries();
            // The jar gets its own class loader, whose parent is the current top resource loader.
            // The new loader then becomes the top, so jars loaded one after another form a chain
            // and each can see classes from the earlier ones.
            URL vJarURL = new URL( "jar:file:" + pPathname + vURLSuffix);
            ClassLoader vClassLoader = new URLClassLoader(new URL[] { vJarURL }, ViewerUtils.getResourceLoaderTop());
            ViewerUtils.setResourceLoaderTop(vClassLoader);

            while(vClassEnum.hasMoreElements())
            {
                String vClassName = ((ZipEntry)vClassEnum.nextElement()).getName();
                int vSuffixIndex;

                // Only entries ending in "Extension.class" are used. Example:
                // "com/x/FooExtension.class" is cut at ".class" to "com/x/FooExtension" and then
                // turned into a class name by ViewerUtils.getClassName.
                if ( vClassName.endsWith(vExtensionClassSuffix + vClassSuffix))
                {
                    vSuffixIndex = vClassName.indexOf(vClassSuffix);
                    vClassName=vClassName.substring(0, vSuffixIndex);
                    Class vClass = vClassLoader.loadClass(ViewerUtils.getClassName(vClassName));
                    // Each extension is created with its no-argument constructor, and the instance
                    // is not kept. An exception stops the remaining entries of this jar and is
                    // logged.
                    vClass.newInstance();
                }
            }
        }
        catch (Exception ignore)
        {
            ViewerUtils.Log(ignore);
        }
    }

    /**
     * Create a list of directories found under a directory.
     * @param pDirList Array list structure
     * @param pDirectory File object of the directory under which all subdirectories need tot be found.
     */

    private void CreateDirList(ArrayList pDirList, File pDirectory)
    {
        // Depth-first: each subdirectory is added before its own subdirectories, and the starting
        // directory itself is not added. Example: root with a/b and c gives a, a/b, c (in whatever
        // order listFiles returns them).
        if (!pDirectory.isDirectory())
            return;

        File [] vSubDirectoryList = pDirectory.listFiles(
            new FileFilter()
            {
                public boolean accept(File pCandidateFile)
                {
                    return pCandidateFile.isDirectory();
                }
            }
            );
        for (int i = 0; i< vSubDirectoryList.length; ++i )
        {
            pDirList.add(vSubDirectoryList[i]);
            CreateDirList(pDirList,vSubDirectoryList[i]);
        }
    }

    /**
     * Loads and instantiates all *Extension classes found in the subdirectories
     * of the class root directory.
     * @param pFileURL path of the resource that identified the class root.
     * @param pFoundResource resource path relative to the class root.
     */

    public void LoadExtensionClasses(String pFileURL, String pFoundResource)
    {
        try
        {
            //Look for sub directories

            String vClassDirectory =pFileURL.substring(0, pFileURL.lastIndexOf(pFoundResource));
            // The directory is the part of the path before the last occurrence of pFoundResource.
            // Example: "/app/classes/com/garvonor/analyzer/images/connected.gif" gives
            // "/app/classes/com/garvonor/analyzer". If the resource path is not found, substring
            // throws and the catch logs it.
            if (vClassDirectory == null)
                return;

            File vSourceDirectory = new File(vClassDirectory);
            if (!vSourceDirectory.isDirectory())
                return;

            //Add all subdirectories to the array list
            ArrayList vSourceDirectoryList = new ArrayList();
            // Only subdirectories of that directory are scanned, so classes lying directly in it
            // are never picked up.
            CreateDirList(vSourceDirectoryList,vSourceDirectory);

            //Find all files class files in each subdirectory

            for (int i=0; i<vSourceDirectoryList.size();++i)
            {
                File vDirectory = (File) vSourceDirectoryList.get(i);
                if (vDirectory != null && vDirectory.isDirectory())
                {
                    File [] vClassList = vDirectory.listFiles(
                        new FilenameFilter()
                        {
                            public boolean accept(File pDirectoryName, String pFileName)
                            {
                                return pFileName.endsWith("Extension.class");
                            }
                        }
                        );
                    if (vClassList != null)
                    {
                        //Create a class name and instantiate it
                        for(int j=0; j<vClassList.length;++j)
                        {
                            if (vClassList[j].getName().endsWith("Extension.class"))
                            {
                                String vFilePath = vClassList[j].getAbsolutePath();
                                // Derives the class name from the path part starting at
                                // "com/garvonor". A class file outside that package tree gives -1,
                                // and substring then throws, which aborts loading the remaining
                                // extensions through the catch below.
                                int vClassNameIndex= vFilePath.indexOf("com" + File.separator + "filepool");
                                String vClassNamePath = vFilePath.substring(vClassNameIndex, vFilePath.indexOf(".class"));
                                // These classes are loaded through this class's own loader, not
                                // the jar loader chain, and each is created with its no-argument
                                // constructor.
                                Class vClass = getClass().getClassLoader().loadClass(ViewerUtils.getClassName(vClassNamePath));
                                vClass.newInstance();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception vException)
        {
            ViewerUtils.Log(vException);
        }
    }

    /**
     * Register a Menuclass (has to be of ExtensionMenuListener derived type) to Analyzer.
     * @param pMenuListener ExtMenu class instance
     */
    public static void RegisterMenuListener(ExtensionMenuListener pMenuListener)
    {
        if (pMenuListener != null)
        {
            // The register must already exist, which means a frame has been constructed. A
            // listener is not checked for duplicates, so registering it twice makes its callbacks
            // run twice.
            sMenuListenerRegister.add(pMenuListener);
            if (pMenuListener.getOrder()>sHighestOrder)
                sHighestOrder=pMenuListener.getOrder();
        }
    }

    /**
     * Gets list containing all references to ExtMenuListener derived classes.
     * @return listener.
     */

    public static ArrayList getMenuListenerRegister()
    {
        return sMenuListenerRegister;
    }

    /**
     * This method runs through the ordered vector of callback listeners and executes their
     * callback methods in increasing order.This is executed only once at startup when the
     * commands menu is built up.
     */
    public void addDynamicMenus()
    {
        int i,j;
        // Orders are visited from 0 to sHighestOrder, and all listeners with the current order are
        // called in the order they were registered. Example: A(1), B(0), C(1) runs B, then A, then
        // C. Negative orders are never called.
        if (sMenuListenerRegister!=null && (sMenuListenerRegister.size()>0))
        {
            for (j=0;j<=sHighestOrder;++j)
            {
                for (i=0;i<sMenuListenerRegister.size();++i)
                {
                    try
                    {
                        ExtensionMenuListener vMenuListener=(ExtensionMenuListener)sMenuListenerRegister.get(i);
                        if (vMenuListener.getOrder()==j)
                            vMenuListener.MenuCreation(this,getAnalyzerMenuBar());
                    }
                    catch (ClassCastException ignore)
                    {
                        // A register entry that is not a listener, or a callback that throws a
                        // NullPointerException, is logged and the loop goes on. Other exceptions
                        // propagate to the caller.
                        ViewerUtils.Log(ignore);
                    }
                    catch (NullPointerException ne)
                    {
                        ViewerUtils.Log(ne);
                    }
                }
            }
        }
    }

    /**
     * This method runs through the ordered vector of callback listeners and executes their
     * callback methods in increasing order. This is executed only once at startup when the
     * button panel is built up.
     */
    public void addDynamicToolBars()
    {
        int i,j;
        ExtensionMenuListener vMenuListener;

        // Same order as addDynamicMenus, but each listener gets the toolbar instead of the menu
        // bar.
        if (sMenuListenerRegister!=null && (sMenuListenerRegister.size()>0))
        {
            for (j=0;j<=sHighestOrder;++j)
            {
                for (i=0;i<sMenuListenerRegister.size();++i)
                {
                    try
                    {
                        vMenuListener=(ExtensionMenuListener)sMenuListenerRegister.get(i);
                        if (vMenuListener.getOrder()==j)
                            vMenuListener.ToolBarCreation(this,getAnalyzerToolBar());
                    }
                    catch (ClassCastException ignore)
                    {
                        ViewerUtils.Log(ignore);
                    }
                    catch (NullPointerException ne)
                    {
                        ViewerUtils.Log(ne);
                    }
                }
            }
        }
    }

    /**
     * obtains targets for a local execution.
     * @see com.garvonor.analyzer.TargetSource
     */
    public String[] getTargetNodes()
    {
        // Both entries are "*", meaning no node restriction for local runs.
        String [] arTargets = new String [2];
        arTargets[0]= "*";
        arTargets[1]= "*";
        return arTargets;
    }

    /**
     * Class to retrieve prerequisite information for cluster shutdown
     *
     */
    
    private class ShutdownRequirementsTask extends BasicLongTask
    {
        /**
         * Collects human-readable failures for the shutdown precondition checks. The lists are
         * cleared at the start of each run, so repeated runs do not pile up old messages.
         */
        private ArrayList mRecommendedList = new ArrayList();
	private ArrayList mMandatoryList   = new ArrayList();
	private String[]  mRecommendedMessages = null;
	private String[]  mMandatoryMessages   = null;


	public ShutdownRequirementsTask()
        {
            // mTaskName and mIsDone come from BasicLongTask.
            mTaskName = "Gathering shutdown requirements";
        }


	public Object getTask()
        {
	    // Each call builds a new LongRunningTask, whose constructor runs all checks at once in the
	    // calling thread and then sets mIsDone.
	    return new LongRunningTask();
        }

	public String []getRecommendedMessages()
        {
            return mRecommendedMessages;
        }

	public String [] getMandatoryMessages()
        {
            return mMandatoryMessages;
        }

	private class LongRunningTask
        {
	     public LongRunningTask()
             {
                 // Recommended checks run before mandatory ones, and mIsDone is set only after
                 // both have stored their results.
                 mRecommendedMessages = RecommendedPreconditions();
		 mMandatoryMessages   = MandatoryPreconditions();
		 mIsDone = true;
             }
        }

	private String [] RecommendedPreconditions()
        {
            String[] vRecommendedMessages = null;
            mRecommendedList.clear();
	    // Range Shifting Running ?
	    if ( Conditions.RangeShiftingBusy() )
            {
                mRecommendedList.add("<p>Range Shifting is running.");
            }
	    // Node Regeneration Running
	    if ( Conditions.NodeRegenerationBusy(null) )
            {
                mRecommendedList.add("<p>Node or Disk regeneration is running.");
            }
	    // ALL NODES ON-LINE ?
	    if ( ! Conditions.AllNodesOnline() )
            {
                mRecommendedList.add("<p>Not all nodes are on line.");
            }

	    // Returns null, not an empty array, when no recommended condition failed; ShutdownAction
	    // relies on that null.
	    if (mRecommendedList!= null && !mRecommendedList.isEmpty())
            {
                vRecommendedMessages =(String[]) mRecommendedList.toArray( new String[mRecommendedList.size()]);
            }
	    return vRecommendedMessages;
        }

        private String [] MandatoryPreconditions()
        {
            String[] vMandatoryMessages = null;

            // Mandatory checks cover mixed active software versions and a running upgrade; any hit
            // blocks the shutdown in ShutdownAction.
            mMandatoryList.clear();
	    /* are all nodes running on the same software version  */
	    if ( ! Conditions.SameSwVersionActive() )
            {
                mMandatoryList.add("<p>Different Active Software Versions were detected.");
            }
	    /* is a running upgrade running ? */
            if ( Conditions.IsUpgrading() )
            {
                mMandatoryList.add("<p>A Running Upgrade was detected.");
            }

		// dump mandatory failed results to task container

	    if ( mMandatoryList!=null && !mMandatoryList.isEmpty() )
            {
                // Null again when nothing failed, so a null pair from both methods means it is
                // fine to go on.
                vMandatoryMessages = (String[]) mMandatoryList.toArray(
                    new String[mMandatoryList.size()]);
            }
		// return found problems to task container for output in confirmation dialog
	    return vMandatoryMessages;
        }
    }


    /**
     * Helper class to handle menu/toolbar associated event
     */

    static class LookAndFeelAction extends AbstractAction
    {
        private final AnalyzerFrame frame;
        private String mClass;

        public LookAndFeelAction(AnalyzerFrame frame,String pName,String pClass) 
        {
            super(pName);
            this.frame = frame;
            mClass=null;
            mClass=pClass;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            if(mClass != null)
            {
                // "default" maps to the bundled theme pack resource, "custom" passes null so
                // setSkin asks the user for a theme pack, and anything else is a look-and-feel
                // class name under the "standard" type.
                if(mClass.equalsIgnoreCase("default"))
                    frame.setSkin("default","theme/skinlf-themepack.xml");
                else if(mClass.equalsIgnoreCase("custom"))
                    frame.setSkin("custom",null);
                else
                    frame.setSkin("standard",mClass);
            }
        }
    }
    
    /**
     * Each small action class below keeps the frame and calls one of its methods; the ones with
     * icons load them only if the image resource exists.
     */
    static class ChangesAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public ChangesAction(AnalyzerFrame frame) 
        {
            super("Recent Changes");
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoChanges();
        }
    }
    
    static class DebugAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public DebugAction(AnalyzerFrame frame) 
        {
            super("Debug...");
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoDebug();
        }
    }
    
    static class AboutAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public AboutAction(AnalyzerFrame frame) 
        {
            super("About...");
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoAbout();
        }
    }
    
    static class ExitAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public ExitAction(AnalyzerFrame frame) 
        {
            super("Exit...");
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoExit();
        }
    }
    
    static class DiagnosticsAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public DiagnosticsAction(AnalyzerFrame frame) 
        {
            super("Diagnostics");
            this.frame = frame;
            URL vUrl = Analyzer.class.getResource("images/diagnose.gif");
            if(vUrl != null)
                putValue(Action.SMALL_ICON,new ImageIcon(vUrl));
            // Accelerators are put on the action, so they work for both the menu item and the
            // toolbar button.
            putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
            putValue(Action.SHORT_DESCRIPTION,"Diagnostics");
            putValue(Action.LONG_DESCRIPTION,"Diagnostics");
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoDiagnostics();
        }
    }
    
    static class CLIAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public CLIAction(AnalyzerFrame frame) 
        {
            super("CLI...");
            this.frame = frame;
            URL vUrl = Analyzer.class.getResource("images/cli.gif");
            if(vUrl != null)
                putValue(Action.SMALL_ICON,new ImageIcon(vUrl));
            putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK, false));
            putValue(Action.SHORT_DESCRIPTION,"CLI");
            putValue(Action.LONG_DESCRIPTION,"CLI");
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoCLI();
        }
    }
    
    static class NodelistAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public NodelistAction(AnalyzerFrame frame) 
        {
            super("Node List...");
            this.frame = frame;
            URL vUrl = Analyzer.class.getResource("images/nodelist.gif");
            if(vUrl != null)
                putValue(Action.SMALL_ICON,new ImageIcon(vUrl));
            putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, false));
            putValue(Action.SHORT_DESCRIPTION,"Node List...");
            putValue(Action.LONG_DESCRIPTION,"Node List...");
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoNodelist();
        }
    }
    
    static class HistoricReportAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public HistoricReportAction(AnalyzerFrame frame) 
        {
            super("Load Report...");
            this.frame = frame;
            URL vUrl = Analyzer.class.getResource("images/historic.gif");
            if(vUrl != null)
                putValue(Action.SMALL_ICON,new ImageIcon(vUrl));
            putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK, false));
            putValue(Action.SHORT_DESCRIPTION,"Load Report");
            putValue(Action.LONG_DESCRIPTION,"Load Historic Report");
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoHistoricReport();
        }
    }
    
    static class DisconnectAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public DisconnectAction(AnalyzerFrame frame) 
        {
            super("Disconnect");
            this.frame = frame;
            URL vUrl = Analyzer.class.getResource("images/stop.gif");
            if(vUrl != null)
                putValue(Action.SMALL_ICON,new ImageIcon(vUrl));
            putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK, false));
            putValue(Action.SHORT_DESCRIPTION,"Disconnect");
            putValue(Action.LONG_DESCRIPTION,"Disconnect");
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoDisconnect();
        }
    }
    
    static class ConnectAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public ConnectAction(AnalyzerFrame frame) 
        {
            super("Connect...");
            this.frame = frame;
            URL vUrl = Analyzer.class.getResource("images/start.gif");
            if(vUrl != null)
                putValue(Action.SMALL_ICON,new ImageIcon(vUrl));
            putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
            putValue(Action.SHORT_DESCRIPTION,"Connect...");
            putValue(Action.LONG_DESCRIPTION,"Connect...");
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoConnect();
        }
    }
    
    /**
     * Helper class to handle menu/toolbar associated event
     */
    
    public static class LogAction extends AbstractAction
    {
        private final int mLevel;
        private final AnalyzerFrame frame;

        public LogAction(AnalyzerFrame frame,int pLevel)
        {
            // The label factory is read straight from the frame, so the frame must be fully built
            // before log actions are created.
            super(frame.mLabelFactory.getLogLevelString(pLevel));
            this.frame = frame;
            mLevel=pLevel;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoShowLog(mLevel);
        }
    }
    
    static class TransactionAction extends AbstractAction
    {
        private final int mLevel;
        private final AnalyzerFrame frame;

        public TransactionAction(AnalyzerFrame frame,int pLevel)
        {
            // The label is the level text followed by " Transaction".
            super(frame.mLabelFactory.getLogLevelString(pLevel) + " Transaction");
            this.frame = frame;
            mLevel=pLevel;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            frame.DoShowTransaction(mLevel);
        }
    }
    
    static class ShutdownAction extends AbstractAction
    {
        private final AnalyzerFrame frame;

        public ShutdownAction(AnalyzerFrame frame)
        {
            super("Shutdown...");
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            boolean vProceed = false;
	    int i;
	    int j;
	    String[] vRecommendedMessages = null;
	    String[] vMandatoryMessages   = null;
	    StringBuffer vMessageBuffer   = new StringBuffer();
            // The requirements task is an inner class of the frame, so it is created through this
            // frame instance.
            ShutdownRequirementsTask vTask = frame.new ShutdownRequirementsTask();
            if (vTask != null)
            {
		// PleaseWait runs the task while showing a wait dialog; a false result means the user
		// cancelled and nothing else happens.
		boolean vNotCancelled = AnalyzerDialog.PleaseWait (frame.getDesktopComponent(),vTask, 1);
		if (vNotCancelled) {
		    vRecommendedMessages = vTask.getRecommendedMessages();
		    vMandatoryMessages   = vTask.getMandatoryMessages();
		    vMessageBuffer.delete(0,vMessageBuffer.length());
		    // Both arrays null means every check passed, and the shutdown goes ahead without a
		    // further precondition dialog.
		    if ( vRecommendedMessages==null && vMandatoryMessages==null ) {
			// no recommended or mandatory failed results
			vProceed = true;
		    } else {
			if (vRecommendedMessages!=null) {
			    vMessageBuffer.append( "Not all recommended preconditions were fulfilled:<br><blockquote>" );
			    for ( i = 0, j = vRecommendedMessages.length; i<j; i++ ) {
				if ( vRecommendedMessages[i]!= null) {
				    String vThisMessage = "\t" + vRecommendedMessages[i];
				    vMessageBuffer.append(vThisMessage);
				}
			    }
			    vMessageBuffer.append( "</blockquote><br>" );
			}
			// Any failed mandatory condition only shows a warning with all messages, recommended
			// ones included, and vProceed stays false, so the shutdown is blocked.
			if (vMandatoryMessages!=null) {
			    vMessageBuffer.append( "Not all mandatory preconditions were fulfilled:<br><blockquote>" );
			    for ( i = 0, j = vMandatoryMessages.length; i<j; i++ ) {
				if ( vMandatoryMessages[i]!= null) {
				    String vThisMessage = "\t" + vMandatoryMessages[i];
				    vMessageBuffer.append(vThisMessage);
				}
			    }
			    vMessageBuffer.append( "</blockquote>" );

			    String vMessage="<html>"+vMessageBuffer.toString()+"</html>";

			    // if any mandatory failed return with an info dialog
			    AnalyzerDialog.showMessageDialog (frame.getDesktopComponent(),vMessage
				,"Mandatory conditions not fulfilled.", JOptionPane.WARNING_MESSAGE, null);
			}
			else
			{
			    // With only recommended failures the user is asked whether to go on; Yes lets the
			    // shutdown proceed.
			    String vMessage="<html>"+vMessageBuffer.toString()+"<br>Would you like to continue ?"+"</html>";
			    if (AnalyzerDialog.Warning (frame.getDesktopComponent(),vMessage) )
				vProceed = true;
			}

		    }
		}

		if (vProceed==true) {
		    // DoShutdown still asks its own confirmation before any node command is sent.
		    frame.DoShutdown();
		}

            }

        }
    }
}
