/*
 * Keeps a Windows menu in step with the internal frames placed on a desktop pane. InstallFrame
 * adds a frame to the shared list, attaches the single FrameHandler, adds a grouped check box
 * item, then sizes and shows the frame. When a frame starts closing, FrameHandler calls
 * RemoveFrame, which undoes those three steps but leaves the frame on the desktop. Menu items call
 * SelectFrame through FrameAction, and activation events update mCurrentFrame and the check marks.
 * Stop asks the module of each DesktopFrame to stop, and Close All stops modules before detaching
 * and closing every frame.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ViewerUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class FrameManager
{
    /** Application Top Frame **/
    private JFrame mFrame;

    /** Desktop Manager **/
    private JDesktopPane mDesktop;

    /** List of Currently Open Frames **/
    private List mFrameList;

    /** Current Frame **/
    private JInternalFrame mCurrentFrame;

    /** Menu **/
    private JMenu mMenu;

    /** Windows Menu Button Group **/
    private ButtonGroup mButtonGroup;

    /** JInternalFrame Handler **/
    private FrameHandler mFrameHandler;

    /** 
     * Constructor **/
    public FrameManager(JFrame pFrame, JDesktopPane pDesktop)
    {
        mFrame = pFrame;
        mDesktop = pDesktop;
        mFrameList = new ArrayList();
        mCurrentFrame = null;
        // One handler is shared by all installed frames, so RemoveFrame can detach it by identity
        // with removeInternalFrameListener.
        mFrameHandler = new FrameHandler();

        // Menu
        mMenu = new JMenu("Windows");
        mMenu.setMnemonic('W');

        // Standard "Close All" Option
        mMenu.add(new CloseAllAction(this));
        // The separator divides the fixed Close All entry from the per-frame items that
        // AddFrameToMenu appends after it; the removal and selection methods walk only the button
        // group, so these two entries are never touched.
        mMenu.add(new JSeparator());

        // Standard Window List
        mButtonGroup = new ButtonGroup();

        // A null top frame is only logged, and nothing else in this class reads mFrame.
        if (mFrame == null)
            ViewerUtils.Log("FrameManager: FrameManager() null frame");
    }

    /**
     * Installs Frame in Desk Top
     */
    public void InstallFrame(JInternalFrame pFrame, Dimension pSize, boolean pMaximized)
    {
        // RemoveFrame takes the same lock, so adding to and removing from the list, the listener
        // and the menu do not interleave between threads.
        synchronized(mFrameList) {
            // Add Frame to List
            mFrameList.add(pFrame);
    
            // Add Internal Frame Listener
            pFrame.addInternalFrameListener(mFrameHandler);
            
            // Add to Menu
            AddFrameToMenu(pFrame);
    
            // Add to Desk Top
            mDesktop.add(pFrame);
            // A maximized frame skips all sizing; if setMaximum throws, the exception is logged
            // and the frame is still shown at whatever size it already has.
            if (pMaximized) {              
                try {
                    // Show Maximized
                    pFrame.setMaximum(true);
                }
                catch (Exception ignore) {
                    ViewerUtils.Log(ignore);
                }
            }
            else {           
                // Both shorter overloads pass a null size, so they always reach the preferred-size
                // branch.
                if (pSize != null) {
                    // Set as Passed in
                    pFrame.setSize(pSize);
                }
                else {
                    // Size Frame
                    pFrame.setSize(pFrame.getPreferredSize());
                }
    
               // If Window is Bigger than Desk Top, Shrink
               Dimension vRealSize = pFrame.getSize();
               Dimension vDesktopSize = mDesktop.getSize();
               // A desktop width of zero, as before the pane is laid out, turns shrinking off. A
               // frame wider than the desktop becomes four fifths of it: a 1000 wide desktop and a
               // 1200 wide frame give 800. A frame exactly as wide as the desktop is left alone.
               if (vDesktopSize.width > 0 && vRealSize.width > vDesktopSize.width)
                   vRealSize.width = (vDesktopSize.width * 4) / 5;
               // Height follows the same rule on its own, with integer division: a desktop 599
               // high gives 2396 / 5 = 479.
               if (vDesktopSize.height > 0 && vRealSize.height > vDesktopSize.height)
                  vRealSize.height = (vDesktopSize.height * 4) / 5;
               pFrame.setSize(vRealSize);
            }
    
            // Both branches end here, so every installed frame is made visible after its size has
            // been settled.
            pFrame.setVisible(true);
        }
    }

    /**
     * Adds Frame Menu to Menu
     */
    private final void AddFrameToMenu(JInternalFrame pFrame)
    {
        // FrameAction takes its name from the frame title at this moment, so later title changes
        // do not change the label. It also holds the frame so the lookup methods can find this
        // item by identity.
        JCheckBoxMenuItem vItem = new JCheckBoxMenuItem(new FrameAction(this, pFrame));
        // Adding the item to the group is what makes it visible to RemoveFrameFromMenu and
        // SelectFrameInMenu, which search the group and not the menu.
        mButtonGroup.add(vItem);
        mMenu.add(vItem);
    }

    /**
     * Removes Frame From Menu
     */
    private final void RemoveFrameFromMenu(JInternalFrame pFrame)
    {
        // Remove from the Menu
        Enumeration vEnum = mButtonGroup.getElements();
        // The walk stops at the first item whose action holds this exact frame. A frame that has
        // no item is ignored without error.
        while (vEnum.hasMoreElements()) {
            JCheckBoxMenuItem vItem = (JCheckBoxMenuItem)vEnum.nextElement();
            FrameAction vAction = (FrameAction)vItem.getAction();
            if (vAction.getFrame() == pFrame) {
                mMenu.remove(vItem);
                mButtonGroup.remove(vItem);
                break;
            }
        }
    }

    /**
     * Selects Frame In Menu
     */
    private final void SelectFrameInMenu(JInternalFrame pFrame)
    {
        Enumeration vEnum = mButtonGroup.getElements();
        while (vEnum.hasMoreElements()) {
            JCheckBoxMenuItem vItem = (JCheckBoxMenuItem)vEnum.nextElement();
            FrameAction vAction = (FrameAction)vItem.getAction();
            // Passing null clears every check mark, because the FrameAction constructor cannot
            // take a null frame. Otherwise the matching item is checked and all others are
            // cleared.
            if (vAction.getFrame() == pFrame)
                vItem.setSelected(true);
            else
                vItem.setSelected(false);
        }
    }

    /**
     * Installs Frame in Desk Top
     */
    public void InstallFrame(JInternalFrame pFrame)
    {
        // A null size and no maximizing give the frame its preferred size, shrunk to fit the
        // desktop if it is too large.
        InstallFrame(pFrame, (Dimension)null, false);
    }

    /**
     * Installs Frame in Desk Top
     */
    public void InstallFrame(JInternalFrame pFrame, boolean pMaximized)
    {
        InstallFrame(pFrame, (Dimension)null, pMaximized);
    }

    /**
     * Does Frame Exist Within List?
     */
    public boolean Exists(JInternalFrame pFrame)
    {
        // List.contains compares with equals. Only frames that have been installed and not yet
        // removed count.
        if (mFrameList != null && pFrame != null)
            return mFrameList.contains(pFrame);
        else
            return false;
    }

    /**
     * Removes a Frame from the Frame List and Window Menu
     */
    public void RemoveFrame(JInternalFrame pFrame)
    {
        // This is called directly and also from FrameHandler when a frame starts closing. Removing
        // a frame that is not listed still runs all three steps without error. It does not take
        // the frame off the desktop or close it.
        synchronized(mFrameList) {
            // Remove Frame
            mFrameList.remove(pFrame);

            // Remove Internal Frame Listener
            pFrame.removeInternalFrameListener(mFrameHandler);
            
            // Remove from Menu
            RemoveFrameFromMenu(pFrame);
        }
    }

    /**
     * Selects Frame from Menu
     */
    public void SelectFrame(JInternalFrame pFrame)
    {
        mCurrentFrame = pFrame;
        // The desktop manager activates the frame first. setSelected can be vetoed, and a veto is
        // logged. The deiconify call restores an iconified frame. In every case the menu check
        // mark then moves to this frame.
        mDesktop.getDesktopManager().activateFrame(mCurrentFrame);
        try {
            pFrame.setSelected(true);
            pFrame.getDesktopPane().getDesktopManager().deiconifyFrame(pFrame);
        }
        catch (PropertyVetoException pve) { ViewerUtils.Log(pve); }
        SelectFrameInMenu(pFrame);
    }

    /**
     * Returns the module of the first DesktopFrame, in getAllFrames order, whose module title
     * starts with pTitle. A prefix that matches several modules returns only the first one. A null
     * pTitle, or no match, gives null.
     */
    public DesktopModule getModuleWithTitle(String pTitle) {
        if (pTitle != null) {
            JInternalFrame[] frames = mDesktop.getAllFrames();
            if (frames != null) {
                for (int i = 0; i < frames.length; i++) {
                    if (frames[i] != null && frames[i] instanceof DesktopFrame) {
                        DesktopFrame frame = (DesktopFrame)frames[i];
                        DesktopModule module = frame.getModule();
                        if (module != null && module.getTitle() != null && module.getTitle().startsWith(pTitle)) {
                            return module;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Retrieves Windows Menu
     */
    public JMenu getMenu()
    {
        return mMenu;
    }

    /**
     * Cleanly Closes Frame Manager
     */
    public void Close()
    {
        // Closing only stops modules; the frames, the list and the menu are left as they are.
        Stop();
    }

    /**
     * Stops Modules
     */
    public void Stop() {
        // Uses the desktop's current frames rather than mFrameList, so frames that were put on the
        // desktop without InstallFrame are stopped too. Frames that are not DesktopFrames are
        // skipped.
        JInternalFrame[] vFrames = mDesktop.getAllFrames();
        if (vFrames != null) {
            for (int i = 0; i < vFrames.length; i++) {
                if (vFrames[i] instanceof DesktopFrame) {
                    DesktopFrame vFrame = (DesktopFrame)vFrames[i];
                    if (vFrame != null) {
                        DesktopModule vModule = vFrame.getModule();
                        if (vModule != null) {
                            vModule.Stop();
                        }
                    }
                }
            }
        }
    }

    /***********************************************************************/
    /*                         CUSTOM INNER CLASS                          */
    /***********************************************************************/

    /**
     * Internal Frame Event Handler
     */
    class FrameHandler implements InternalFrameListener
    {
        /**
         * Frame Activated
         */
        public void internalFrameActivated(InternalFrameEvent pEvent)
        {
            // Get Internal Frame
            JInternalFrame vFrame = (JInternalFrame)pEvent.getSource();

            // Set Frame
            mCurrentFrame = vFrame;

            // Select in Menu (After Frame Set)
            SelectFrameInMenu(vFrame);
        }

        /**
         * Frame Deactivated
         */
        public void internalFrameDeactivated(InternalFrameEvent pEvent)
        {
            // Clears the current frame and all check marks; a later activation event sets them
            // again.
            mCurrentFrame = null;
            SelectFrameInMenu(null);
        }

        /** Frame Opened **/
        public void internalFrameOpened(InternalFrameEvent pEvent) {}

        /** Frame Closing **/
        public void internalFrameClosing(InternalFrameEvent pEvent)
        {
            // Get Internal Frame
            JInternalFrame vFrame = (JInternalFrame)pEvent.getSource();

            // Remove From List
            RemoveFrame(vFrame);
        }

        /** Frame Closed **/
        public void internalFrameClosed(InternalFrameEvent pEvent) {}

        /** Frame Iconified **/
        public void internalFrameIconified(InternalFrameEvent pEvent) {}

        /** Frame Deiconified **/
        public void internalFrameDeiconified(InternalFrameEvent pEvent) {}
    }

    /**
     * Internal Frame Comparator
     */
    static class FrameComparator implements Comparator
    {
        /** Compares 2 Frames **/
        public int compare(Object pObj1, Object pObj2)
        {
            JInternalFrame vF1 = (JInternalFrame)pObj1;
            JInternalFrame vF2 = (JInternalFrame)pObj2;
            // Orders frames by title, ignoring case, so "alpha" comes before "Beta".
            return String.CASE_INSENSITIVE_ORDER.compare(vF1.getTitle(), vF2.getTitle());
        }
    }

    /**
     * Frame Action
     */
    static class FrameAction extends AbstractAction
    {

        private final FrameManager manager;
        /** Action Frame **/
        final JInternalFrame mActionFrame;

        /** Constructor **/
        public FrameAction(FrameManager manager, JInternalFrame pFrame)
        {
            // The action's name becomes the label of the check box menu item built from it.
            super(pFrame.getTitle());
            this.manager = manager;
            mActionFrame = pFrame;
        }

        /** Action Performed in Menu **/
        public void actionPerformed(ActionEvent pEvent)
        {
            // Choosing the item goes through SelectFrame, which activates the frame and also moves
            // the check mark.
            manager.SelectFrame(mActionFrame);
        }

        /** Retrieves Frame Associated with the Menu Action **/
        public JInternalFrame getFrame()
        {
            return mActionFrame;
        }
    }

    /**
     * Close All Frames Action
     */
    static class CloseAllAction extends AbstractAction
    {
        private final FrameManager manager; 
        /** Constructor **/
        public CloseAllAction(FrameManager manager)
        {
            super("Close All");
            this.manager = manager;
        }

        /** Action Performed in Menu **/
        public void actionPerformed(ActionEvent pEvent)
        {
            // Stop Modules
            manager.Stop();

            // First Remove from Window Menu
            JInternalFrame[] vFrames = manager.mDesktop.getAllFrames();
            // Modules are stopped before any frame closes. Each frame is detached from the list,
            // the handler and the menu before doDefaultCloseAction runs, so FrameHandler does not
            // receive its closing event. What then happens to the frame depends on its default
            // close operation.
            if (vFrames != null) {
                for (int i = 0; i < vFrames.length; i++) {

                    // Remove Frame
                    manager.RemoveFrame(vFrames[i]);

                    // Close Frame
                    vFrames[i].doDefaultCloseAction();
                }
            }
        }
    }

}
