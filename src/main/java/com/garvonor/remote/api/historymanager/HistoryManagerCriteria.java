/*
 * Base for history-manager criteria, holding the cluster ids that a query covers; subclasses write
 * these ids into their request XML.
 */
package com.garvonor.remote.api.historymanager;

import com.garvonor.remote.api.query.QueryCriteria;

import java.util.ArrayList;
import java.util.List;

public abstract class HistoryManagerCriteria implements QueryCriteria {

   protected List mClusters = new ArrayList();
   
   protected HistoryManagerCriteria() {
      
   }
   
   /**
    * Keeps the given list itself, so addCluster appends to the caller's list.
    */
   public HistoryManagerCriteria(List pClusters) {
      mClusters = pClusters;
   }
   
   public List getClusters() {
      return mClusters;
   }
   
   public void addCluster(String pClusterId) {
      mClusters.add(pClusterId);
   }

}
