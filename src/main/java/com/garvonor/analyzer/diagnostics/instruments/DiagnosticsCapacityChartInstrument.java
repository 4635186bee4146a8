/*
 * Builds the rows behind a capacity pie chart and table from one CapacityInformation. The total
 * row comes first, then one row per capacity component in the fixed order of
 * sSORTED_CAPACITY_COMPONENTS, each with a percentage, a formatted size and colour swatches. The
 * constructor turns the display mode into an instrument id through getID, and the base class turns
 * the same mode into a command id. The base class calls getTableChartData from Update, and
 * getCapacityComponents decides whether a row shows one colour or several.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.CapacityMessageMap;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.diagnostics.DiagnosticsConstants;
import com.garvonor.remote.api.CapacityInformation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnosticsCapacityChartInstrument extends DiagnosticsChartInstrument
{

  // Order determines table/chart ordering
  protected static final String[] sSORTED_CAPACITY_COMPONENTS =
    {"system_resources", "offline_capacity", "spare_capacity", "used_capacity", "audit_and_meta_data",
     "protected_user_data", "free_capacity"};

  /**
   * Looked up by the names that getCapacityComponents returns; a name with no key here gives a
   * null entry in that row's colour array.
   */
  protected static Map sColorTable = new HashMap();

  static
  {
    sColorTable.put("audit_and_meta_data", new java.awt.Color(0xd1, 0xe5, 0xdc));
    sColorTable.put("protected_user_data", new java.awt.Color(0x6e, 0xb0, 0x92));
    sColorTable.put("used_capacity", new java.awt.Color(0x4f, 0x8f, 0x72));
    sColorTable.put("free_capacity", new java.awt.Color( 255, 255,255));
    sColorTable.put("spare_capacity", new java.awt.Color(0xf7, 0xcf, 0x65));
    sColorTable.put("system_resources", new java.awt.Color(0xfc, 0xed, 0xc8));
    sColorTable.put("offline_capacity", new java.awt.Color(0xc6, 0x3c, 0x21));

    sColorTable.put("Protection Data", new java.awt.Color(0x9d, 0xc9, 0xb5));
    sColorTable.put("User Data", new java.awt.Color(0x6e, 0xb0, 0x92));
  }

  public DiagnosticsCapacityChartInstrument(DiagnosticsConsole pConsole, int pMode)
  {
    // getID must be static because it runs before super(); the base constructor derives the
    // command id separately from the same pMode.
    super(pConsole, getID(pMode), "Capacity", pMode);
  }

  /**
   * The cluster, cube and node modes map to their capacity ids; any other mode yields -1.
   */
  protected static int getID(int pMode)
  {
    switch (pMode)
    {
      case DiagnosticsConstants.sDIAGNOSTICS_CLUSTER:
        return DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_CLUSTERCAPACITY;
      case DiagnosticsConstants.sDIAGNOSTICS_CUBE:
        return DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_CUBECAPACITY;
      case DiagnosticsConstants.sDIAGNOSTICS_NODE:
        return DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_NODECAPACITY;
      default:
        return -1;
    }
  }

  /**
   * A value of -1 from getValue means the component is absent. The total row always reads "100 %"
   * and has no colours. If the total is absent, every other row gets a null percentage. Example:
   * if total and used_capacity are present, and audit_and_meta_data and protected_user_data are
   * both present, the used row carries two colours and each of the two parts also gets its own
   * row. Any exception makes the method return null, which the base class shows as the empty
   * chart.
   */
  protected List getTableChartData(CapacityInformation pCapacityInformation)
  {
    List tableChartData = new ArrayList();

    try
    {
      CapacityChartTableModel.CapacityComponent cc;
      long total = pCapacityInformation.getValue("total_capacity");
      if (total != -1)
      {
        String capName = CapacityMessageMap.getInstance().getMessage("total_capacity");
        cc = new CapacityChartTableModel.CapacityComponent(capName, total, "100 %",
                                   FormatUtils.FormatCapacity(total, FormatUtils.sCAPACITY_FORMAT_HEXADECIMAL), null);
        tableChartData.add(cc);
      }

      for (int i = 0; i < sSORTED_CAPACITY_COMPONENTS.length; i++)
      {
        String capacityComponentName = sSORTED_CAPACITY_COMPONENTS[i];
        long capacityValue = pCapacityInformation.getValue(capacityComponentName);
        String capacityDisplayName = CapacityMessageMap.getInstance().getMessage(capacityComponentName);
        // Absent components are left out entirely, so the number of rows depends on the data, not
        // on the array length.
        if (capacityValue != -1)
        {
          String pct = null;
          // A percentage is only meaningful against a known total, so it stays null otherwise.
          if (total != -1)
          {
            pct = new StringBuffer().append(pCapacityInformation.getPercentage(capacityComponentName)).
              append(" %").toString();
          }
          String[] capacitySubComponents = getCapacityComponents(pCapacityInformation, capacityComponentName);
          java.awt.Color[] colors = new java.awt.Color[capacitySubComponents.length];
          for (int j = 0; j < colors.length; j++)
          {
            colors[j] = (java.awt.Color) sColorTable.get(capacitySubComponents[j]);
          }

          cc = new CapacityChartTableModel.CapacityComponent(capacityDisplayName, capacityValue, pct,
                                     FormatUtils.
                                     FormatCapacity(capacityValue, FormatUtils.sCAPACITY_FORMAT_HEXADECIMAL), colors);
          tableChartData.add(cc);
        }
      }
      return tableChartData;
    }
    catch (Exception e)
    {
      ViewerUtils.Debug(e);
      // A null result takes the same path in updateComponent as an empty list, so the view shows
      // "No capacity information available".
      return null;
    }
  }

  /**
   * The component name is compared with equalsIgnoreCase. used_capacity expands into its two parts
   * only when both values are present; if either is -1, it falls through to a single colour. Every
   * other name returns a one-element array holding that name.
   */
  protected String[] getCapacityComponents(CapacityInformation pCapacityInformation, String pCapacityComponentName)
  {
    if (pCapacityComponentName.equalsIgnoreCase("used_capacity"))
    {
      long am = pCapacityInformation.getValue("audit_and_meta_data");
      long pud = pCapacityInformation.getValue("protected_user_data");
      // add audit_meta_data and protected_user_data colors to used capacity colors.
      if (am != -1 && pud != -1)
      {
        return new String[]
          {
          "audit_and_meta_data", "protected_user_data"};
      }
    }
    return new String[]
    {
      pCapacityComponentName
    };
  }

}
