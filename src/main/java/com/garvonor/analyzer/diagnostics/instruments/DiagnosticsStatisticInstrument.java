package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.diagnostics.DiagnosticsObject;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowStatisticsCommandReply;
import com.garvonor.remote.api.Statistic;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
  * DiagnosticsStatisticInstrument
  * <p>Description: This class is an abstract subclass of BasicDiagnosticsInstrument. It allows you
  * to parse the contents of a ShowStatistics call, in a modular fashion. </p>
  *
  * Note: The Update(Statistic) method needs to be implemented by all subclasses.
  */

@SuppressWarnings("unchecked")
public abstract class DiagnosticsStatisticInstrument extends BasicDiagnosticsInstrument
{
    //==================================================================
    //    Instance Variables.
    //==================================================================

    /**
     * Identifier of the Statistic this instrument mixin visualizes. */
    protected String mStatistic = null;

    /**
     * Unit of this Statistic. */
    protected String mUnit = null;

    /**
     * Value of this Statistic as String. */
    protected String mValue = null;

    //==================================================================
    //    Constructors.
    //==================================================================

    /***
     * DiagnosticsStatisticInstrument
     * <p>Description: This method constructs a DiagnosticsStatisticInstrument instance.</p>
     * @param pConsole The DiagnosticsConsole which hosts this DiagnosticsStatisticInstrument.
     * @param pId int, containing the identifier for this DiagnosticsStatisticInstrument.
     * @param pName String, containing the instrument's name.
     * @param pStatistic String, identifying the statistic this instrument is monitoring.
     * @param pUnit String, containing the unit of this statistic.
     */
    public DiagnosticsStatisticInstrument(DiagnosticsConsole pConsole, int pId, String pName, String pStatistic, String pUnit)
    {
        super(pConsole, pId, pName);

        mStatistic = pStatistic;
        mUnit = pUnit;
    }

    //==================================================================
    //    Accessors/mutators.
    //==================================================================

    /**
     * Get the identifier for the Statistic this object is listening to.
     *
     * @return Identifier for the Statistic this object is listening to.
     * */
    public String getStatistic()
    {
        return (mStatistic);
    }

    //==================================================================
    //    Abstract/template Method.
    //==================================================================

    /**
     * Update an underlying text- or bar- based visualization with the contents of this statistic.*/
    abstract public void Update(Statistic pStatistic);


    /**
     * Update
     * <p>Description: This method is called at regular intervals by the
     * DiagnosticsDetailsPanel, when new data has been made available
     * by the underlying ManageabilityClient.</p>
     * @param pData Data of one method to update this instrument.
     */
    public void Update(Object pData)
    {
        ViewerUtils.Debug("DiagnosticsStatisticInstrument: Update() " + mName);
        if ((pData != null) && (pData instanceof ManageabilityCommandResult))
        {
            if (mConsole != null)
            {
                // Replies are handled only while this instrument is the one selected in the detail
                // panel.
                int vSelectedInstrument = mConsole.getDetailPanel().getInstrument();
                DiagnosticsObject vSelectedObject = mConsole.getSelectedDiagnosticsObject();

                String vSelectedObjectId = null;
                if (vSelectedObject != null)
                {
                    vSelectedObjectId = vSelectedObject.getId();
                }
                ViewerUtils.Debug("DiagnosticsStatisticInstrument: Update() ["+mId+"]" + vSelectedInstrument + "@" + vSelectedObjectId);

                if (vSelectedInstrument == mId)
                {
                    ProcessResults(vSelectedInstrument, vSelectedObjectId, (ManageabilityCommandResult)pData);
                }
            }
        }
    }

    /**
     * ProcessResults
     * <p>Description: Passes each statistic of the replies that apply to the
     * selected object on to Update(Statistic).</p>
     * @param pSelectedInstrument the module that is currently selected.
     * @param pSelectedObject the object that is currently selected
     * @param pData Data of one method to update this instrument.
     */
    private void ProcessResults(int pSelectedInstrument, String pSelectedObject, ManageabilityCommandResult pData)
    {
        ViewerUtils.Debug("DiagnosticsStatisticInstrument: ProcessResults() Selected instrument: " + pSelectedInstrument + "@" + pSelectedObject);

        ManageabilityCommandResult vData = pData;
        if (vData != null)
        {
            // A set operation first merges all replies into one reply with summed values.
            if (mOperation != -1)
            {
                vData = ProcessOperation(vData, mOperation);
            }

            int vCount = vData.getNumberOfReplies();
            for (int i = 0; i < vCount; i ++)
            {
                ManageabilityCommandReply vCommandReply = vData.getReply(i);
                if (vCommandReply != null)
                {
                    String vSystem = vCommandReply.getSystemID();
                    String vXML = vCommandReply.getXML();

                    ViewerUtils.Debug("DiagnosticsStatisticInstrument: ProcessResults() reply from: " + vSystem);

                    boolean vProceed = false;
                    // Nothing is processed without a type or a selected object.
                    if ((mType != DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_NONE) && (pSelectedObject != null))
                    {
                        switch (mType)
                        {
                            // Cluster and cube scopes accept every reply; node scope keeps only
                            // the reply whose system id equals the selected id.
                            case DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_CLUSTER:
                            case DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_CUBE:
                            {
                                vProceed = true;
                                break;
                            }
                            case DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_NODE:
                            {
                                vProceed = pSelectedObject.equals(vSystem);
                                break;
                            }
                        }
                    }

                    if (vProceed)
                    {
                        ViewerUtils.Debug("DiagnosticsStatisticInstrument: ProcessResults() proceeding with " + vXML);
                        try
                        {
                            com.garvonor.remote.api.ShowStatisticsCommandReply vReply = new ShowStatisticsCommandReply(vSystem, vXML);
                            if (vReply != null)
                            {
                                int vResults = vReply.getNumberOfStatistics();

                                for(int j = 0; j < vResults; j ++)
                                {
                                    Statistic vResult = vReply.getStatistic(j);

                                    if (vResult != null)
                                    {
                                        Update(vResult);
                                    }
                                }
                            }
                        }
                        catch (Exception ignore)
                        {
                            ViewerUtils.Debug("DiagnosticsStatisticInstrument: ProcessResults() " + ignore);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sums each statistic by id across replies; the TreeMap keeps the output sorted by id.
     */
    private ManageabilityCommandResult ProcessOperation(ManageabilityCommandResult pData, int pOperation)
    {
        ManageabilityCommandResult vReturn = pData;

        if (pOperation != -1)
        {
            vReturn = new ManageabilityCommandResult();
            if (vReturn != null)
            {
                vReturn.setTimeStamp(pData.getTimeStamp());

                Map vStatistics = new TreeMap();

                int vCount = pData.getNumberOfReplies();

                for (int i =0; i < vCount; i ++)
                {
                    try
                    {
                        ShowStatisticsCommandReply vReply = new ShowStatisticsCommandReply(pData.getReply(i));
                        int vResults = vReply.getNumberOfStatistics();

                        for (int j = 0; j < vResults; j ++)
                        {
                            Statistic vStat = vReply.getStatistic(j);
                            if (vStat != null)
                            {
                                if (vStatistics.containsKey(vStat.getID()) == false)
                                {
                                    // The first occurrence is stored as is and then changed in
                                    // place by later sums, so the input reply's Statistic object
                                    // is modified.
                                    vStatistics.put(vStat.getID(), vStat);
                                }
                                else
                                {
                                    // A non-numeric value throws, and the rest of that reply is
                                    // skipped.
                                    double vValue = Double.parseDouble(vStat.getValue());

                                    Statistic vStatistic = (Statistic)vStatistics.get(vStat.getID());
                                    if (vStatistic != null)
                                    {
                                        vStatistic.setValue(String.valueOf(new Double(vValue + Double.parseDouble(vStatistic.getValue()))));
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ignore)
                    {
                        ViewerUtils.Debug("DiagnosticsStatisticInstrument: Processresults() " + ignore);
                    }
                }

                try
                {
                    ShowStatisticsCommandReply vReply = new ShowStatisticsCommandReply();
                    if (vReply != null)
                    {
                        Set vKeys = vStatistics.keySet();

                        if (vKeys != null)
                        {
                            Iterator vLoop = vKeys.iterator();

                            if (vLoop != null)
                            {
                                while (vLoop.hasNext())
                                {
                                    String vId = (String)vLoop.next();

                                    if (vId != null)
                                    {
                                        Statistic vStatistic = (Statistic)vStatistics.get(vId);

                                        if (vStatistic != null)
                                        {
                                            vReply.AddStatistic(vStatistic);
                                        }
                                    }
                                }
                            }
                        }

                        // The merged result holds a single reply and the original timestamp.
                        vReturn.AddReply(vReply);
                    }
                }
                catch (Exception ignore)
                {
                    ViewerUtils.Debug("DiagnosticsStatisticInstrument: Processresults() " + ignore);
                }
            }
        }

        return vReturn;
    }

    /**
     * Issue
     * <p>Description: This method is called at regular intervals by the DiagnosticsDetailsPanel,
     * in order to allow the instrument to send a command to the underlying ManageabilityClient.
     * It issues a ShowStatistics command for this instrument's scope and statistic.</p>
     * @param pClient ManageabilityClient to which this command is issued.
     * @return Object containing one or more replies, must be handled in Update().
     */
    public Object Issue(ManageabilityClient pClient)
    {
        ViewerUtils.Debug("DiagnosticsStatisticInstrument: Issue() " + mName);
        if ((pClient != null) && (mStatistic != null))
        {
            try
            {
                // mScope must hold two entries before Issue runs, or this throws and null is
                // returned.
                ManageabilityCommandResult vResult = pClient.IssueShowStatisticsCommand(mScope[0], mScope[1], mStatistic);
                if (vResult == null)
                {
                    return null;
                }
                else
                {
                    return vResult;
                }
            }
            catch (Exception ignore)
            {
                ViewerUtils.Debug(ignore);
            }
        }

        return null;
    }
}
