/*
 * Shows cluster owner details as a two-column Name/Value table. Issue sends the get-owner command
 * and turns its single reply into "label;value" strings. The model's two column accessors split
 * each string at its first semicolon. Any failure yields an empty or partially filled list rather
 * than an exception.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.GetOwnerCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiagnosticsClusterInformationInstrument extends DiagnosticsTableInstrument
{

  public DiagnosticsClusterInformationInstrument(DiagnosticsConsole pConsole)
  {
    super(pConsole, 2, "Cluster Information");
  }

  /**
   * Rows are only produced when there is exactly one reply. Rows are appended in display order, so
   * an exception partway through leaves the rows already added. StringBuffer writes a null getter
   * result as the text "null".
   */
  public Object Issue(ManageabilityClient pClient)
  {
    ViewerUtils.Debug(new StringBuffer().append("DiagnosticsClusterInformationInstrument: Issue() ").append(this.mName).toString());
    ArrayList vReturn = new ArrayList();
    if (pClient != null)
    {
      try
      {
        ManageabilityCommandResult vResult = pClient.IssueGetOwnerCommand();
        if (vResult != null)
        {
          int vReplyCount = vResult.getNumberOfReplies();
          if (vReplyCount == 1)
          {
            try
            {
              GetOwnerCommandReply vSystemReply = new GetOwnerCommandReply(vResult.getReply(0));
              vReturn.add(new StringBuffer().append("Name;").append(vSystemReply.getClusterName()).toString());
              vReturn.add(new StringBuffer().append("Location;").append(vSystemReply.getClusterLocation()).toString());
              vReturn.add(new StringBuffer().append("Serial;").append(vSystemReply.getClusterSerialNumber()).toString());
              long clusterLastMaintenanceDate = vSystemReply.getClusterLastMaintenanceDate();
              // A date of zero or less shows "not configured". Otherwise the date is formatted in
              // the default locale, with style 0 (DateFormat.FULL) for the date and LONG for the
              // time.
              if (clusterLastMaintenanceDate > 0L)
              {
                DateFormat vDateFormat = DateFormat.getDateTimeInstance(0, DateFormat.LONG);
                Date maintDate = new Date(clusterLastMaintenanceDate);
                vReturn.add(new StringBuffer().append("Maintenance;").append(vDateFormat.format(maintDate)).toString());
              }
              else
              {
                vReturn.add("Maintenance;not configured");
              }
              vReturn.add(new StringBuffer().append("Admin;").append(vSystemReply.getAdminContact()).toString());
              vReturn.add(new StringBuffer().append("Mail;").append(vSystemReply.getAdminEmail()).toString());
              vReturn.add(new StringBuffer().append("Phone;").append(vSystemReply.getAdminPhone()).toString());

            }catch(com.garvonor.remote.api.ManageabilityClientException ignore)
            {
              ViewerUtils.Debug(ignore);
            }
          }
        }
      }catch(Exception ignore)
      {
        ViewerUtils.Debug(ignore);
      }
    }
    return vReturn;
  }

  /**
   * Created on first request and then reused, so both columns are added only once.
   */
  public BasicTableModel getModel()
  {
    if (mModel == null)
    {
      mModel = new ClusterInfoModel();
    }
    return mModel;
  }

  private class ClusterInfoModel extends BasicTableModel
  {

    public ClusterInfoModel()
    {
      AddColumn(new com.garvonor.analyzer.ui.TableColumn("Name",
                12, false, new BasicFieldAccessor()
                {

                  // Returns the text before the first semicolon, or "" when there is no semicolon,
                  // the semicolon is first, or the string is shorter than two characters. For
                  // example, "Serial;X1" gives "Serial".
                  public Object getValue(Object pObj)
                  {
                    if ((pObj instanceof String) && (pObj != null))
                    {
                      String vObj = (String) pObj;
                      if ((vObj != null) && (vObj.length() > 1))
                      {
                          int vSemiColon = vObj.indexOf(";");
                          if (vSemiColon > 0 )
                          {
                              return vObj.substring(0, vSemiColon);
                          }
                      }
                    }
                    return "";
                  }
                }));
      AddColumn(new com.garvonor.analyzer.ui.TableColumn("Value", 24, false,
                new BasicFieldAccessor()
                {

                  // Returns everything after the first semicolon, but only if something follows
                  // it. For example, "Phone;" gives "", and "Location;a;b" gives "a;b".
                  public Object getValue(Object pObj)
                  {
                    if ((pObj instanceof String) && (pObj != null))
                    {
                        String vObj = (String) pObj;
                        if (vObj != null)
                        {
                            int vSemiColon = vObj.indexOf(";");
                            if ((vObj.length() > 1) && (vSemiColon > 0 ) && (vSemiColon < vObj.length() - 1))
                            {
                                return vObj.substring(vSemiColon + 1);
                            }
                        }
                    }
                    return "";
                  }
                }));
    }
  }
}
