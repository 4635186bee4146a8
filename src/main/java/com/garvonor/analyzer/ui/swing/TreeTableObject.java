package com.garvonor.analyzer.ui.swing;

/**
 * Objects of class TreeTableObject represent all entries in an analyzed
 * base. We represent the base within a tree structure of objects that
 * try to map the structure of a base to what the user sees.
 */
public abstract class TreeTableObject {

   /**
    * Type of object: I am an empty root.
    */
   public static final int		sROOT		= 0x0000;

   /**
    * The children of this object, or null if none were added yet
    */
   protected java.util.ArrayList	mChildren	= null;

   /**
    * Type of object. To be used for the sort of icon that must be
    * diplayed in various places in the UI.
    */
   protected int			mType		= sROOT;

   /**
    * Storage for the id (which equals the visible name in the base) of
    * this object
    */
   private String			mId		= null;

   /**
    * Storage for the optional data (attributes) of that object
    */
   private Object			mData		= null;

   /**
    * Constructor of class. We save the type and the id and that's what
    * we need to do.
    *
    * We will only save references in the structure. We therefore do
    * not have an assignment operator or something like this. If we
    * want to have another object, we have to copy it ourselfs.
    *
    * @param		pType	object's type
    * @param		pId	object's id
    */
   public TreeTableObject(int		pType,
     			  String	pId) {
	super();

	// Only references are stored; the id and data are shared with the caller, not copied.
	mType = pType;
	mId = pId;

	return;

   }

  /**
    * Method to return id
    *
    * @return				id
    */
   public String getId() {return mId!=null?mId:"";}

  /**
    * Method to set id
    *
    * @param		pId		new id
    */
   public void setId(String pId) {mId = pId;}

  /**
   * Object.toString method for class TreeTableObject
   *
   * Just return our "name" (in fact the id, which also is our name)
   *
   * @return				the "name"
   */
   public String toString() {return getId();}

  /**
   * SaveAsText method for class TreeTableObject
   *
   * Write out our name and the object's data stringyfied
   * with a tab in the middle and on a line of its own.
   *
   * @param		pWriter		place to write our output to
   */
   public void SaveAsText(java.io.PrintWriter pWriter) {
	// The output is one line per object, as "id<TAB>data", or just the id when there is no data.
	if (mData != null)
	    pWriter.println(getId()+"\t"+mData.toString());
	else
	    pWriter.println(getId());
	return;
   }

  /**
    * Method to set data
    *
    * @param		pData		new data object for the object
    */
   public void setData(Object pData) {
	mData = pData;
   }

  /**
    * Method to return data
    *
    * @return				data object referenced by the object
    */
   public Object getData() {return mData;}

  /**
    * Returns if the object is the root of the structure
    *
    * @return				true if the object is the root
    */
   public boolean isRoot() {return (mType == sROOT);}

  /**
    * Standard method to check if the current object is a leaf object
    *
    * @return				true if this is a leaf object
    */
   public abstract boolean isLeaf();

  /**
    * Standard method to return the object's children member variable
    *
    * @return				reference to the object's ArrayList of
    *					children
    */
   public java.util.ArrayList getChildren() {return mChildren;}

  /**
    * Standard method to determine if the object has any children.
    *
    * A node may have an empty ArrayList of children.
    *
    * @return				true in case the object has at least
    *					one child
    */
   public boolean hasChildren() {
	// Both a null list and an empty list count as having no children.
	return (mChildren != null)?(mChildren.size() > 0):false;
   }

  /**
    * Method to add a child to the object
    *
    * The list of children is created lazily when the first child
    * is added.
    *
    * @param		pObject		new child to add to this object
    */
   public void AddChild(TreeTableObject pObject) {
	if (pObject == null)
	    return;
	// The list is created only when the first non-null child is added; null children are ignored
	// and duplicates are kept.
	if (mChildren == null)
	    mChildren = new java.util.ArrayList();
	if (mChildren != null)
	    mChildren.add(pObject);
	return;
   }

  /**
    * Method to remove all children from the object: refresh is OK!
    */
   public void RemoveAllChildren() {mChildren = null;}

  /**
    * Method to get the direct object of the object from his
    * children
    *
    * @param		pID		ID of the child we are looking for
    * @return				the child for which we searched or null
    */
   public TreeTableObject findChild(String pID) {
	return findChild(new String[] {pID});
   }

  /**
    * Method to get the object of an object path from an object
    * somewhere in the tree
    *
    * @param		pIDArray	array of IDs of the chain of children
    *					we are looking for
    * @return				the last child of the chain we
    *					searched or null
    */
   public TreeTableObject findChild(String[] pIDArray) {
	return findChild(pIDArray,0);
   }
   
  /**
    * Method to get the object of an object path from an object
    * somewhere in the tree
    *
    * @param		pIDArray	array of IDs of the chain of children
    *					we are looking for
    * @param		pIndex		index of our ID in the chain we want
    * @return				the last child of the chain we
    *					searched or null
    */
   private TreeTableObject findChild(String[] pIDArray,int pIndex) {
	// When every id in the chain has been matched, this object is the result; an empty array
	// therefore returns the object itself.
	if (pIndex >= pIDArray.length)
	    return this;
	if (mChildren == null)
	    return null;
	java.util.Iterator vIter = mChildren.iterator();
	while (vIter.hasNext()) {
	    TreeTableObject vChild = (TreeTableObject) vIter.next();
	    // The first child with a matching id is followed; later siblings with the same id are
	    // never reached.
	    if (vChild.getId().equals(pIDArray[pIndex]))
		return vChild.findChild(pIDArray,pIndex+1);
    	}
	return null;
   }

}
