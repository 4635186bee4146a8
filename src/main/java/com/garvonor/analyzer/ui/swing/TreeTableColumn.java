package com.garvonor.analyzer.ui.swing;

import com.garvonor.analyzer.FieldAccessor;

/**
 * Each TreeTableColumn holds information about one column of a TreeTable.
 * The TreeTableModel that has the table's information creates an array
 * of columns and manages it.
 *
 * In order to use a custom renderer, use the constructor witch takes
 * an aditional parameter.
 * IMPORTANT please note: The renderer must handle all problems concerning
 * null values. You must not assume that the values it is handed will always
 * be non-null. It WILL get null values, usually for the root node.
 * In order to extend a standard renderer in use, to suite your needs,
 * it has to be done in the renderer itself.
 */
public class TreeTableColumn {

   /**
   * Storage for the column name that is displayed in the column's header
   */
   private String			mName		= null;

   /**
   * The column's contents type. Determines behavior of sorting.
   */
   private Class			mType		= null;

   /**
   * Storage for the width of the column (32 bit signed integer)
   */
   private int				mWidth		= 0;

   /**
   * Storage for the hidden status of the column; whenever this field is
   * set, the column will not be displayed
   */
   private boolean			mHidden		= false;

   /**
   * Storage for the reference to the FieldAccessor object that is
   * responsible for extraction of the value for whatever it will be used
   */
   private FieldAccessor		mAccessor	= null;

   /**
   * Storage for a reference to a custom cell renderer. The column may
   * well not have one.
   * Before using a renderer, the caller has to check if it is present (
   * != null) at all; we do not install a default renderer.
   */
   private javax.swing.table.TableCellRenderer	mRenderer	= null;
   

   /**
   * Constructor of class. The column gets no type and no custom renderer.
   *
   * @param		pName	column header name
   * @param		pWidth	initial width of the column
   * @param		pHidden	initial visibility status for the column
   * @param		pAccessor FieldAccessor the column uses
   */
   public TreeTableColumn(
     String		pName,
     int		pWidth,
     boolean		pHidden,
     FieldAccessor	pAccessor) {
	// Delegates with a null type, so getColumnClass() returns null for columns built this way.
	this(pName,null,pWidth,pHidden,pAccessor);
   }

  /**
   * Constructor of class. The column gets no custom renderer.
   *
   * @param		pName	column header name
   * @param		pType	the column's data type
   * @param		pWidth	initial width of the column
   * @param		pHidden	initial visibility status for the column
   * @param		pAccessor FieldAccessor the column uses
   */
   public TreeTableColumn(
     String		pName,
     Class		pType,
     int		pWidth,
     boolean		pHidden,
     FieldAccessor	pAccessor) {
	// Delegates with a null renderer, so hasRenderer() returns false and callers must fall back to
	// their own default.
	this(pName,pType,pWidth,pHidden,pAccessor,null);
   }

  /**
   * Constructor of class. We call our superclass in order to finish
   * creation and then initialize ourselve.
   *
   * If we are handed over a custom renderer use it, else leave
   * default behavior.
   *
   * @param		pName	column header name
   * @param		pType	the column's data type
   * @param		pWidth	initial width of the column
   * @param		pHidden	initial visibility status for the column
   * @param		pAccessor FieldAccessor the column uses
   * @param		pRenderer the renderer in use
   */
   public TreeTableColumn(
     String		pName,
     Class		pType,
     int		pWidth,
     boolean		pHidden,
     FieldAccessor	pAccessor,
     javax.swing.table.TableCellRenderer pRenderer) {

	// All constructors end here, so this is the only place the fields are assigned at creation;
	// name, type and accessor cannot change afterwards.
	super();

	mName = pName;
	mType = pType;
	mWidth = pWidth;
	mHidden = pHidden; 
	mAccessor = pAccessor;
	mRenderer = pRenderer;

	return;
   }

  /**
   * Returns the column's name, eg. its title to be displayed in
   * the column's header
   *
   * @return				name of the column
   */
   public String getName() {return mName;}

   /**
    * May return null when the column was created without a type; callers that sort on the type
    * must handle that.
    */
   public Class getColumnClass() {return mType;}

  /**
   * Returns the columns width on screen
   *
   * @return				width of the column
   */
   public int getWidth() {return mWidth;}

  /**
   * Stores the columns width into the instance's attribute.
   * Use it after resizing the column
   *
   * @param		pWidth	the windth we set to the column
   */
   public void setWidth(int pWidth) {mWidth = pWidth;}

  /**
   * Returns the hidden state of the column
   *
   * @return				true, if the column is hidden
   */
   public boolean isHidden() {return mHidden;}

  /**
   * Sets a flag that makes the column hidden/visible
   *
   * @param		pHidden	if true, column is hidden
   */
   public void setHidden(boolean pHidden) {mHidden = pHidden;}

  /**
   * Return the FieldAccessor that is set for the column
   *
   * @return					our FieldAccessor object
   */
   public FieldAccessor getFieldAccessor() {return mAccessor;}

  /**
   * Return the cell renderer in use
   *
   * @return					our renderer or null
   */
   public javax.swing.table.TableCellRenderer getRenderer() {
	// Returns null unless a renderer was given at construction; check hasRenderer() first, since
	// no default is installed.
	return mRenderer;
   }

  /**
   * Flags if we have our own renderer at all; if this method queries true
   * you may go ahead and get the renderer from above
   *
   * @return					true it we have a renderer
   */
   public boolean hasRenderer() {return mRenderer != null;}
}
