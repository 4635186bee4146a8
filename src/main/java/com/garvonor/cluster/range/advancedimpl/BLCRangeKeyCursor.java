/*
 * Walks the entries of a blob-locations database cursor as a range key cursor, stopping before an
 * exclusive upper key bound. Each advance call fetches the next record and stores its database key
 * as a string. It ends the walk by closing the underlying cursor once records run out or the key
 * reaches the bound. The client-facing range key is derived from that string lazily and cached
 * until the next advance, and the current record can be deleted through the cursor.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.logging.Logger;
import com.garvonor.blobaddress.BlobAddressUtility;
import com.garvonor.blobaddress.StringRepresentationKey;
import com.garvonor.db.DatabaseKeyUtils;
import com.garvonor.library.statistic.Rate;
import com.garvonor.stage.core.PushBackException;
import com.garvonor.stage.db.DatabaseResourceException;
import com.garvonor.storageserver.BLCKeyMapper;
import com.garvonor.storageserver.RecordPacket;
import com.garvonor.storageserver.blc.BlobLocationsCursor;
import com.garvonor.storageserver.range.RangeException;
import com.garvonor.storageserver.range.RangeKeyCursor;

public class BLCRangeKeyCursor implements RangeKeyCursor {

  protected BlobAddressUtility blobAddressUtility;
  protected BlobLocationsCursor cursor;
  protected int batchSizeFactor;
  protected RecordPacket currentRecordPacket;
  protected String currentRangeKey;
  /**
   * String form of the current database key; it starts as the lower bound, so toString and
   * getRangeKey report a position before the first advance.
   */
  private String currentPseudoRangeKey;
  protected boolean isFinished;
  protected Rate statCursorCount;
  protected String inclusiveLowerBound;
  protected String exclusiveUpperBound;
  protected Logger logger;

  public BLCRangeKeyCursor(Logger logger,
                           BlobLocationsCursor cursor,
                           String inclusiveLowerBound,
                           String exclusiveUpperBound,
                           Rate statCursorCount,
                           int batchSizeFactor) {
    this.logger = logger;
    this.cursor = cursor;
    this.statCursorCount = statCursorCount;
    this.batchSizeFactor = batchSizeFactor;
    this.inclusiveLowerBound = inclusiveLowerBound;
    this.exclusiveUpperBound = exclusiveUpperBound;

    this.blobAddressUtility = blobAddressUtility.getSingleton();
    isFinished = false;
    currentPseudoRangeKey = inclusiveLowerBound;
  }

  public boolean advance() throws RangeException {

    if (isFinished) {
      return false;
    }

    try {
      // Cleared before fetching so that getRangeKey recomputes the key for the new position.
      currentRangeKey = null;
      currentRecordPacket = (RecordPacket) cursor.next();
    } catch (DatabaseResourceException e) {
      throw new RangeException(e, "Could not fetch next entry!");
    } catch (PushBackException e) {
      throw new RangeException(e, "Could not fetch next entry!");
    }

    // A null record means the underlying cursor is exhausted.
    if (currentRecordPacket == null) {
      close();
      return false;
    }

    currentPseudoRangeKey = DatabaseKeyUtils.AsString(cursor.getKey());

    if (exclusiveUpperBound != null) {
      // Lexical String comparison: with bound "80", key "7f" is returned and key "80" ends the
      // walk, so the bound itself is excluded.
      if (currentPseudoRangeKey.compareTo(exclusiveUpperBound) >= 0) {
        close();
        return false;
      }
    }

    if (logger.IsDebug()) {
      logger.Debug(
          new StringBuffer().append("RangeKeyCursor @ ").append(getRangeKey()).toString());
    }

    // Counted only for entries actually returned, not for the one that hit the bound.
    statCursorCount._Adjust(1);
    return true;
  }

  public boolean delete() throws RangeException {
    // Needs a prior successful advance; after close the record is null, so a delete then only logs
    // a warning.
    if (currentRecordPacket == null) {
      logger.Warning("Attempted delete on unpositioned range key cursor!");
      return false;
    }
    try {
      return cursor.delete();
    } catch (DatabaseResourceException e) {
      throw new RangeException(e, "Could not delete current entry!");
    } catch (PushBackException e) {
      throw new RangeException(e, "Could not delete current entry!");
    }
  }

  public void flush() {
    // NOOP
  }

  public void close() throws RangeException {

    // Marks the cursor finished so later advance calls return false without touching the database
    // cursor.
    cursor.close();
    isFinished = true;
    currentRangeKey = null;
    currentPseudoRangeKey = null;
    currentRecordPacket = null;
  }

  public String getRangeKey() {

    // Computed on the first request for each position and then cached; returns null once the
    // cursor is closed.
    if (currentRangeKey == null
        && currentPseudoRangeKey != null) {

      currentRangeKey = BLCKeyMapper.getBLCClientRepresentation(
        new StringRepresentationKey(currentPseudoRangeKey));
    }
    return currentRangeKey;
  }

  public String getPseudoRangeKey() {
    return currentPseudoRangeKey;
  }

  public RecordPacket getRecordPacket() {
    return currentRecordPacket;
  }

  public int getBatchSizeFactor() {
    return batchSizeFactor;
  }

  public String toString() {
    return new StringBuffer().
      append("BLC@").
      append(currentPseudoRangeKey).
      append("[").
      append(inclusiveLowerBound != null ? inclusiveLowerBound : "").
      append("..").
      append(exclusiveUpperBound != null ? exclusiveUpperBound : "").
      append(")").
      toString();
  }
}
