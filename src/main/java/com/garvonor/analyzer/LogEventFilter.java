/*
 * Accepts only RemotePacket objects whose event type is 0 or 4; any other object, or a packet
 * whose type lookup fails, is rejected.
 */
package com.garvonor.analyzer;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.remote.RemotePacket;

public class LogEventFilter implements Filter {

  public boolean accept(Object pObj) {
    if (pObj instanceof RemotePacket == false) {
      return false;
    }

    RemotePacket vPacket = (RemotePacket)pObj;

    try {
      int vType = vPacket.getEventType();
      if ((vType == 0) || (vType == 4)) {
        return true;
      } else {
        return false;
      }
    } catch (GeneralException ignore) {
      ViewerUtils.Debug(ignore);
      return false;
    }
  }


}
