/*
 * Builds a context popup menu for table-like views that offers column selection, select all,
 * deselect all, copy and print, each backed by an inner Action that calls back into the menu.
 * Every action first offers its event to listeners registered per command topic through
 * addActionListener, and runs the built-in behaviour on the popup interface or module only when no
 * listener takes it. A static register of extension listeners, shared by all menus, lets other
 * code add or enable items in ascending order through CompleteMenu and EnableMenu. Column choices
 * can be written back to the module's table model as a persisted column order and width.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.swing.AnalyzerSwingUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class BasicPopupMenu extends JPopupMenu implements PopupMenuListener {
	private static final String sCOPY_ACTION = "copy";
	private static final String sSELECT_ACTION = "select";
	private static final String sDESELECT_ACTION = "deselect";
	private static final String sPRINT_ACTION = "print";
	
	//  listener for pop up extensions
	private static ArrayList sListenerRegister = new ArrayList();
	/**
	 * Largest order seen by registerListener; it only grows, and it bounds the order passes in
	 * CompleteMenu and EnableMenu.
	 */
	private static int sHighestOrder = 0;
	//  own menu items
	private ArrayList mMenuItems = new ArrayList();
	//  module
	protected BasicDesktopModule mModule = null;
	//  popup interface
	protected BasicPopupInterface mInterface = null;
	//  separator flag
	private boolean mSeparator = false;
	//  initialized flag
	private boolean mInitialized = false;
	//  default items flag
	private boolean mDefaultItems = false;
	//  save column settings
	private boolean mSaveColumnSettings = false;
	
	private CopyAction mCopyAction = new CopyAction(this);
	private SelectAllAction mSelectAllAction = new SelectAllAction(this);
	private DeselectAllAction mDeselectAllAction = new DeselectAllAction(this);
	private ShowColumnDialogAction mShowColumnDialogAction = new ShowColumnDialogAction(this);
	private PrintAction mPrintAction = new PrintAction(this);
	
	/**
	 * Maps a lower-cased command topic to the list of ActionListeners that replace the built-in
	 * behaviour for that command.
	 */
	protected Map mActionListeners = new HashMap();
	
	/**
	 * Constructor
	 * does not include the default items
	 */

	public BasicPopupMenu (String pPopup) {
		// No interface and no module is set here, so the built-in actions have nothing to call
		// back into.
		super (pPopup);
		addPopupMenuListener(this);
		// mDefaultItems stays false, so AddMenuItemToPopup never inserts its automatic separator
		// for this menu.
		mInitialized = true;
		mDefaultItems = false;	//  no default items
	}

	public BasicPopupMenu (String pPopup, BasicDesktopModule pModule) {
		this(pPopup,pModule,true,true,true,true,true);
	}
		
	public BasicPopupMenu (String pPopup, BasicDesktopModule pModule, boolean pAddColumnItem, boolean pAddSelectAllItem, boolean pAddDeselectAllItem, boolean pAddCopyItem, boolean pAddPrint) {
		// The 7-argument overload taking a BasicPopupInterface is chosen, so the module's table
		// serves as the popup interface; mModule is set only after that constructor returns.
		this(pPopup,pModule.getTable(), pAddColumnItem,pAddSelectAllItem,pAddDeselectAllItem,pAddCopyItem,pAddPrint);

		mModule = pModule;
	}
	
    public BasicPopupMenu (String pPopup, BasicPopupInterface pInterface) {
    	this(pPopup,pInterface,true,true,true,true, true);
	}
	
    public BasicPopupMenu (String pPopup, BasicDesktopModule pModule, BasicPopupInterface pInterface) {
    	this(pPopup,pInterface,true,true,true,true, true);
        mModule = pModule;
    }	
	
    public BasicPopupMenu (String pPopup, final BasicPopupInterface pInterface, boolean pAddColumnItem, boolean pAddSelectAllItem, boolean pAddDeselectAllItem, boolean pAddCopyItem, boolean pAddPrintItem) {
        super (pPopup);
		// mInitialized is still false while the default items below are added, so
		// AddMenuItemToPopup does not insert its one-time separator between them.
		mInterface = pInterface;

        if (pAddColumnItem) {
			JMenuItem vItem = AddMenuItemToPopup(getShowColumnDialogAction(),"Hide/Show columns in the table");
	        vItem.setText("Columns...");
        }

        if (pAddSelectAllItem) {
			AddMenuItemToPopup(getSelectAllAction(), "Select all rows in the table");
        }

        if (pAddDeselectAllItem) {
			AddMenuItemToPopup(getDeselectAllAction(), "Deselect all rows in the table");
        }

        if (pAddCopyItem) {
			AddMenuItemToPopup(getCopyAction(), "Copy the selected row(s) to the clipboard");
        }
		
		// A separator goes after the table items and before Print; with only Print requested there
		// is no separator above it.
		if (pAddColumnItem || pAddSelectAllItem || pAddDeselectAllItem || pAddCopyItem) {
			this.add(new JSeparator());
		}
        
		if (pAddPrintItem) {
			AddMenuItemToPopup(getPrintAction(), "Make a screenshot of the selected component");
		}
		
		addPopupMenuListener(this);
		mInitialized = true;
		// From now on the first item added from outside gets a leading separator, provided at
		// least one default item was requested.
		mDefaultItems = pAddColumnItem || pAddSelectAllItem || pAddDeselectAllItem || pAddCopyItem || pAddPrintItem;
	}
    
    public void addActionListener(String pTopic, ActionListener pListener) {
    	// Topics are lower-cased on insert, lookup and removal, so "Copy" and "copy" share one
    	// listener list.
    	List topicListeners = (List) mActionListeners.get(pTopic.toLowerCase());
		if (topicListeners == null) {
			topicListeners = new ArrayList();
    		mActionListeners.put(pTopic.toLowerCase(),topicListeners);
    	}
        topicListeners.add(pListener);
    }
    
    public void removeActionListener(String pTopic, ActionListener pListener) {
		List topicListeners = (List) mActionListeners.get(pTopic.toLowerCase());
		if (topicListeners != null) {
			topicListeners.remove(pListener);
		}
    }
    
    protected boolean overrideAction(ActionEvent pActionEvent) {
    	// Keystroke events carry the command constants passed in setKeyStrokes, so topics "copy",
    	// "select", "deselect" and "print" match those.
    	List topicListeners = (List) mActionListeners.get(pActionEvent.getActionCommand().toLowerCase());
		// An empty list left behind by removeActionListener counts as no override, and the
		// built-in behaviour runs again.
		if (topicListeners != null && topicListeners.size() != 0) {
	        for (Iterator it = topicListeners.iterator(); it.hasNext(); ) {
	        	ActionListener listener = (ActionListener) it.next();
	            listener.actionPerformed(pActionEvent);
	        }
	        // Returning true tells the calling Action to skip its default behaviour; every
	        // listener of the topic has already been called in registration order.
	        return true;
		}
		else {
			return false;
		}
    }
	
	public boolean isSaveColumnSettings()
	{
		return mSaveColumnSettings;
	}

	public void setSaveColumnSettings(boolean pSaveColumnSettings)
	{
		mSaveColumnSettings = pSaveColumnSettings;
	}
	
	public JMenuItem AddMenuItemToPopup( Action pMenuAction, String pToolTipText) {
		// Inserts a single separator before the first item added after construction, so extension
		// items sit apart from the default ones.
		if (mInitialized && mDefaultItems && !mSeparator) {
			this.add(new JSeparator());
			mSeparator = true;
		}
		
		JMenuItem vItem = this.add(pMenuAction);
		vItem.setToolTipText(pToolTipText);
		mMenuItems.add(vItem);
		return(vItem);
	}
	
	// adds a menu item that was created by the caller
	public JMenuItem AddMenuItemToPopup( JMenuItem pSubMenu) {
		if (mInitialized && mDefaultItems && !mSeparator) {
			this.add(new JSeparator());
			mSeparator = true;
		}
		
		JMenuItem vItem = this.add(pSubMenu);
		mMenuItems.add(vItem);
		return(vItem);
	}
	
	/*
	 * in case you overwrite an Action, and own action listener will be added to the last JMenuItem, 
	 * like so:
	 * vLastAddedItem = PopupMenu.getMenuItem(PopupMenu.getLastAddedItemIndex());
	 * vLastAddedItem.addActionListener(this);
	 */
	public int getLastAddedItemIndex() {
		// Returns -1 when no item has been added through AddMenuItemToPopup.
		return mMenuItems.size()-1;
	}

    /**
	 *  Gets the menuItems attribute
	 *
	 * @return    The menuItems value
	 */
	public Object[] getMenuItems() {
		return (mMenuItems.toArray());
	}

    /**
	 * Gets the menuItem attribute at position index
	 *
	 * @param  index the menu position of the item
	 * @return    The menuItems value
	 */
	public JMenuItem getMenuItem(int index) {
		return (JMenuItem) mMenuItems.get(index);
	}

	public void AddSeparator() {
		this.add(new JSeparator());
	}
    
	public static void registerListener(ExtensionPopupListener pPopupListener) {
		// Null is ignored; the same listener can be registered twice and would then be called
		// twice per pass.
		if(pPopupListener != null)  {
			sListenerRegister.add(pPopupListener);
			if(pPopupListener.getOrder() > sHighestOrder) {
				sHighestOrder = pPopupListener.getOrder();
			}
		}
	}

	public static ArrayList getListenerRegister() {
		return sListenerRegister;
	}
	
	protected void CompleteMenu() {
		if(sListenerRegister == null || sListenerRegister.size() <= 0)
			return;
		int vOrder = 0;
		// Runs one pass per order value from 0 up to sHighestOrder, each scanning all listeners;
		// with orders 2 and 0 registered, the order-0 listener builds its items first, then the
		// order-2 one, and a listener with a negative order is never called.
		while(vOrder <= sHighestOrder) {
			for (int i  = 0; i < sListenerRegister.size(); i++)   {
				try {
					ExtensionPopupListener vPopupListener = (ExtensionPopupListener) sListenerRegister.get(i);
					if(vPopupListener.getOrder() == vOrder)
						vPopupListener.popupCreation(this);	
				} catch (ClassCastException ignore) {
					ViewerUtils.Log(ignore);
				}
			}
			vOrder++;
		}
		return;
	}
	
	//  enable and disable items
	protected void EnableMenu() {
		if(sListenerRegister == null || sListenerRegister.size() <= 0)
			return;
		int vOrder = 0;
		// Uses the same ascending order passes as CompleteMenu, so items are enabled in the order
		// they were created.
		while(vOrder <= sHighestOrder) {
			for (int i  = 0; i < sListenerRegister.size(); i++)   {
				try {
					ExtensionPopupListener vPopupListener = (ExtensionPopupListener) sListenerRegister.get(i);
					if(vPopupListener.getOrder() == vOrder)
						vPopupListener.EnablePopupItems(this);	
				} catch (ClassCastException ignore) {
					ViewerUtils.Log(ignore);
				}
			}
			vOrder++;
		}
		return;
	}	


	public BasicDesktopModule getModule () {
		return mModule;
	}

	public void ShowColumnDialog() {
		// The dialog needs the interface for column names, visibility and hiding; without it
		// nothing happens.
		if (mInterface == null) {
			return;
		}
		
		AnalyzerDesktop vDesktop = mInterface.getDesktop();
		// The desktop only gates whether the dialog is shown; the interface's desktop is preferred
		// and the module's is the fallback.
		if (vDesktop == null && mModule != null) {
			vDesktop = mModule.getDesktop();
		}
		if (vDesktop != null) {
			String[] columnNames = mInterface.GetColumns();
			ColumnsSelectPanel vPanel = new ColumnsSelectPanel(columnNames, mInterface.GetVisibleColumns());
			
			if (vPanel != null) {
                           Component vParent = null;
				// The module, when present, is the dialog parent; otherwise the interface's
				// component is used, and with neither the dialog is not shown.
				if (mModule != null) {
					vParent = mModule;
				}
				if (vParent == null) {
					vParent = mInterface.getComponent();
				}
				
				if (vParent != null) {
					int vCommand = AnalyzerDialog.showConfirmDialog(vParent, vPanel, "Select Columns", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
					
					if (vCommand == JOptionPane.OK_OPTION) {
						int vCount = vPanel.GetNumColumns();
						
						// Panel position i is assumed to match columnNames[i], since the panel was
						// built from that same array.
						for (int i = 0; i < vCount; i++) {
							mInterface.SetColumnHidden(columnNames[i], !vPanel.IsColumnSelected(i));
						}
						
						if (isSaveColumnSettings()) {
							// Saving and then reloading makes the model's stored column order and
							// widths the ones in effect after the change.
							saveColumnSettings();
							loadColumnSettings();
						}
						// A resize event is sent to this menu after the columns change.
						ComponentEvent vEvent = new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED);
						dispatchEvent(vEvent);
					}
				}
			}
		}
	}
	
	public void saveColumnSettings() {
		if (mModule != null && mModule.getTableModel() != null) {
			// Walks the columns in their current display order, so index i is the on-screen
			// position.
			int visibleColumnCount = mModule.getTable().getNumColumns();
                        TableColumn[] visibleColumns = new TableColumn[visibleColumnCount];
                        BasicListTable blt = mModule.getTable();
                        // type 1: Swing JTable based table
                        if (blt.getType() == BasicListTable.sSWING) {
                                JTable table = (JTable) blt;
                                for (int i=0; i<visibleColumnCount; i++)  {
                                        javax.swing.table.TableColumn swingTC = table.getColumnModel().getColumn(i);
                                        TableColumn tc = mModule.getTableModel().findTableColumn(swingTC.getHeaderValue().toString());
                                        if (tc != null) {
                                                tc.setIndex(i);
                                                tc.setWidth(AnalyzerSwingUtilities.getWidthInChars(table, swingTC.getWidth()));
                                                visibleColumns[i] = tc;
                                        }
                                }
                        }
                        else {
                                ObneroListTable table = (ObneroListTable) blt;
                                for (int i=0; i<visibleColumnCount; i++)  {
                                        TableColumn tc = mModule.getTableModel().findTableColumn(table.GetColumns()[i]);
                                        if (tc != null) {
                                                tc.setIndex(i);
                                                tc.setWidth(AnalyzerSwingUtilities.getWidthInChars(table, table.getColumnPixelWidth(i)));
                                                visibleColumns[i] = tc;
                                        }
                                }
                        }
			// Visible columns come first in display order, followed by the hidden model columns in
			// their existing order; for model columns A, B, C, D with C and A shown in that order
			// the result is C, A, B, D with indexes 0 to 3.
			List newColumns = new ArrayList();
			for (int i=0; i<visibleColumns.length; i++) {
				if (visibleColumns[i] != null) {
					newColumns.add(visibleColumns[i]);
				}
			}
			for(Iterator it = mModule.getTableModel().getColumnList().iterator(); it.hasNext();)  {
				TableColumn vColumn = (TableColumn)it.next();
				if (!newColumns.contains(vColumn)) {
					newColumns.add(vColumn);
				}
			}
			for (int i=0; i<newColumns.size(); i++) {
				((TableColumn)newColumns.get(i)).setIndex(i);
			}
			
			mModule.getTableModel().setTableColumns(newColumns);
			// Settings are keyed by the module's short class name in lower case, the same key
			// loadColumnSettings reads.
			mModule.getTableModel().saveColumnSettings(ViewerUtils.getShortClassName(mModule).toLowerCase());
		}
	}

        protected void loadColumnSettings() {
                if (mModule != null && mModule.getTableModel() != null) {
			mModule.getTableModel().loadColumnSettings(ViewerUtils.getShortClassName(mModule).toLowerCase());
		}
	}

        public void setKeyStrokes(JComponent pComponent) {
		if (pComponent != null) {
			// Define the CTRL-C, CTRL-A, CTRL-D, CTRL-P Key Stroke
			KeyStroke vCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false);
			KeyStroke vSelect = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK, false);
			KeyStroke vDeselect = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK, false);
			KeyStroke vPrint = KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK, false);
			
			// WHEN_FOCUSED binds the keys only while pComponent itself has focus, and the false
			// flag fires them on key press; the command strings become the action commands seen by
			// overrideAction.
			pComponent.registerKeyboardAction(mCopyAction, sCOPY_ACTION, vCopy, JComponent.WHEN_FOCUSED);
			pComponent.registerKeyboardAction(mSelectAllAction, sSELECT_ACTION, vSelect, JComponent.WHEN_FOCUSED);
			pComponent.registerKeyboardAction(mDeselectAllAction, sDESELECT_ACTION, vDeselect, JComponent.WHEN_FOCUSED);
			pComponent.registerKeyboardAction(mPrintAction, sPRINT_ACTION, vPrint, JComponent.WHEN_FOCUSED);
		}
	}
	
	/**
	 * Each action shares the menu's override lookup; without an override, copy, select and
	 * deselect call the popup interface directly.
	 */
	static class CopyAction extends AbstractAction {
        private final BasicPopupMenu popupMenu;

        public CopyAction(BasicPopupMenu popupMenu) {
            super("Copy");
            this.popupMenu = popupMenu;
        }

        public void actionPerformed(ActionEvent pEvent) {
			if (!popupMenu.overrideAction(pEvent)) {	
				popupMenu.mInterface.CopyToClipboard();
			}
		}
	}
	
	static class SelectAllAction extends AbstractAction {
        private final BasicPopupMenu popupMenu;
        
        public SelectAllAction(BasicPopupMenu popupMenu) {
            super("Select All");
            this.popupMenu = popupMenu;
        }

        public void actionPerformed(ActionEvent pEvent) {
			if (!popupMenu.overrideAction(pEvent)) {
				popupMenu.mInterface.SelectAll();
			}
		}
	}
	
	static class DeselectAllAction extends AbstractAction {
        private final BasicPopupMenu popupMenu;
        
        public DeselectAllAction(BasicPopupMenu popupMenu) {
            super("Deselect All");
            this.popupMenu = popupMenu;
        }

        public void actionPerformed(ActionEvent pEvent) {
			if (!popupMenu.overrideAction(pEvent)) {
				popupMenu.mInterface.DeselectAll();
			}
		}
	}
	
	static class ShowColumnDialogAction extends AbstractAction {
        private final BasicPopupMenu popupMenu;
        
        public ShowColumnDialogAction(BasicPopupMenu popupMenu) {
            super("Column Selection");
            this.popupMenu = popupMenu;
        }

        public void actionPerformed(ActionEvent pEvent) {
			if (!popupMenu.overrideAction(pEvent)) {
				popupMenu.ShowColumnDialog();
			}
		}
	}

	static class PrintAction extends AbstractAction {
        private final BasicPopupMenu popupMenu;
        
        public PrintAction(BasicPopupMenu popupMenu) {
            super("Print");
            this.popupMenu = popupMenu;
        }

        /**
         * Printing goes through the module's printable component only; with no module, or a null
         * component, the action does nothing.
         */
        public void actionPerformed(ActionEvent pEvent) {
			if (!popupMenu.overrideAction(pEvent)) {
				Component vComponent = null;
				if (popupMenu.mModule != null) {
					vComponent = popupMenu.mModule.getPrintableComponent();
				}
				if (vComponent != null) {
					PrintableComponent.PrintComponent(new PrintableComponent(vComponent));
				}
			}
		}
	}
	
	public Action getShowColumnDialogAction() {
		return mShowColumnDialogAction;
	}
	
	public Action getCopyAction() {
		return mCopyAction;
	}
	
	public Action getSelectAllAction() {
		return mSelectAllAction;
	}
	
	public Action getDeselectAllAction() {
		return mDeselectAllAction;
	}
	
	public Action getPrintAction() {
		return mPrintAction;
	}		

    /**
     * The constructors register the menu as its own popup listener, but these hooks do nothing
     * here; subclasses can override them to react to showing or hiding.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent pEvent) {}	
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent pEvent) {}
	
	public void popupMenuCanceled(PopupMenuEvent pEvent) {}
	
}
