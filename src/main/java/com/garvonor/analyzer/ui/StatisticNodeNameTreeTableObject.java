package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.StatListModule;

import java.util.ArrayList;

/**
 * Tree Table Object that represents a storage node in the table that shows all the storage nodes
 */
public class StatisticNodeNameTreeTableObject extends StatisticTreeTableObject
  implements Runnable
{
  private boolean loaded = false;

  /**
   * Constructor with parameters
   *
   * @param pType Type of object
   * @param pFullID ID in the system
   * @param pDisplayName string text to display
   */
  public StatisticNodeNameTreeTableObject(int pType, String pFullID, String pDisplayName)
  {
    super(pType, pFullID, pDisplayName);
  }

  public StatisticNodeNameTreeTableObject(int pType, String pFullID)
  {
    super(pType, pFullID);
  }

  /**
   * Method that removes all children of the object
   */
  public void removeAllChildren()
  {
    // Clearing the flag lets the next hasChildren or getChildren call request the children again.
    loaded = false;
    if (mChildren != null) {
      mChildren.clear();
    }
  }


  /**
   * Method that returns true if the object has children
   *
   * @return boolean true if the object has children
   */
  public boolean hasChildren()
  {
    // Asking for children starts a background load on first use; the answer returned now reflects
    // the children present before that load finishes.
    if (!isLoaded()) {

      (new Thread(this)).start();
    }
    return super.hasChildren();
  }

  /**
   * Thread that loads the child objects of the current selected node
   */
  public void run()
  {
    // The flag is set before the request is issued, so a second thread started by a later call
    // finds it set and does not issue the request again.
    if (!isLoaded()) {
      setLoaded();
      ((StatListModule)super.getData()).IssueShowStatistics(this.getSystemID());
    }
  }

  /**
   * Method that returns all the children of this object
   *
   * @return ArrayList with all children
   */
  public synchronized ArrayList getChildren()
  {
    // Same lazy load as hasChildren; the list returned may still be empty while the load runs.
    if (!isLoaded()) {

      (new Thread(this)).start();
    }
    return super.getChildren();
  }

  /**
   * Method to get the data associated with the object
   *
   * @return object with the data of the object
   */
  public Object getData()
  {
    // Always null here; run reads the data through super.getData, not this override.
    return null;
  }

  /**
   * Returns the text to be displayed in the tree table
   * @return string the text to be displayed in the tree table
   */
  public String getString()
  {
    return "-> NODENAME " + super.getString();
  }

  /**
   * Method to set loaded flag.
   */
  public void setLoaded()
  {
    loaded = true;
  }

  /**
   * Method to determine whether the children have been initialized
   *
   * @return boolean true if the children of this object have been initialized
   */
  public boolean isLoaded()
  {
    return loaded;
  }
}
