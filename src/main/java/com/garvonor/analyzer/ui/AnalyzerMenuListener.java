package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ATSListModule;
import com.garvonor.analyzer.GetZipVersionModule;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.dev.ranges.BinRangesModule;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * The window's menus for what AnalyzerFrame offers through its public Do... methods and actions
 * but does not put in its own menus: statistics (real time, record, load, report wizard), logs
 * (per level, transactions, filtered), cluster lists (services, tasks, regenerations,
 * generations, the cubes' ATS state, the nodes' zip versions and, in the development edition,
 * the ranges) and the preferences. Registers itself as a menu listener when made (AnalyzerFrame
 * makes one before it builds its menus).
 */
public class AnalyzerMenuListener implements ExtensionMenuListener
{
    public AnalyzerMenuListener()
    {
        // Making an instance is what registers it; no separate registration call is needed.
        AnalyzerFrame.RegisterMenuListener(this);
    }

    public int getOrder()
    {
        return 0;
    }

    public void MenuCreation(final AnalyzerFrame pFrame, JMenuBar pMenuBar)
    {
        JMenu vStatistics = new JMenu("Statistics");
        vStatistics.setMnemonic('S');
        vStatistics.add(new FrameAction(pFrame, "Real-time...", 0));
        vStatistics.add(new FrameAction(pFrame, "Record...", 1));
        vStatistics.add(new FrameAction(pFrame, "Load...", 2));
        vStatistics.add(new JSeparator());
        vStatistics.add(new FrameAction(pFrame, "Report Wizard...", 3));

        JMenu vLogs = new JMenu("Logs");
        vLogs.setMnemonic('L');
        JMenu vLevels = new JMenu("Log");
        JMenu vTransactions = new JMenu("Transaction Log");
        // Levels 1 to 6 inclusive give six entries in each submenu, in the same order.
        for (int vLevel = 1; vLevel <= 6; vLevel++)
        {
            vLevels.add(pFrame.getLogAction(vLevel));
            vTransactions.add(pFrame.getTransactionAction(vLevel));
        }
        vLogs.add(vLevels);
        vLogs.add(vTransactions);
        vLogs.add(new FrameAction(pFrame, "Filtered Log...", 4));

        JMenu vLists = new JMenu("Lists");
        vLists.add(new FrameAction(pFrame, "Services", 5));
        vLists.add(new FrameAction(pFrame, "Tasks", 6));
        vLists.add(new FrameAction(pFrame, "Regenerations", 7));
        vLists.add(new FrameAction(pFrame, "Generations", 8));
        vLists.add(new FrameAction(pFrame, "ATS State", 10));
        vLists.add(new FrameAction(pFrame, "Zip Versions", 11));
        // Outside the development edition code 12 is never used, so the ranges module can't be
        // opened from here.
        if (ViewerUtils.isDevelopmentVersion()) vLists.add(new FrameAction(pFrame, "Ranges", 12));

        // after File and Commands
        pMenuBar.add(vStatistics, 2);
        // Indexes 2 to 4 put the three menus together, right after the menus at 0 and 1.
        pMenuBar.add(vLogs, 3);
        pMenuBar.add(vLists, 4);

        JMenu vFile = pMenuBar.getMenu(0);
        // Inserting before the last item and then adding a separator before the new last item puts
        // the separator between Preferences and that item. For a File menu of Open, Exit this
        // gives Open, Preferences, separator, Exit.
        vFile.insert(new FrameAction(pFrame, "Preferences...", 9), vFile.getItemCount() - 1);
        vFile.insertSeparator(vFile.getItemCount() - 1);
    }

    public void ToolBarCreation(AnalyzerFrame pFrame, JToolBar pToolBar)
    {
    }

    /**
     * Calls one of the window's Do... methods.
     */
    private static class FrameAction extends AbstractAction
    {
        private final AnalyzerFrame mFrame;
        /**
         * Codes 0 to 8 and 10 to 12 each have their own case; 9 and any other code open the
         * preferences.
         */
        private final int mWhat;

        FrameAction(AnalyzerFrame pFrame, String pName, int pWhat)
        {
            super(pName);
            mFrame = pFrame;
            mWhat = pWhat;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            switch (mWhat)
            {
                case 0: mFrame.DoRealTime(); break;
                case 1: mFrame.DoRecord(); break;
                case 2: mFrame.DoLoad(); break;
                // These codes open a module in a new desktop frame, only once EnsureIsConnected
                // succeeds; code 3 gives the report wizard.
                case 3: case 10: case 11: case 12:
                    if (mFrame.EnsureIsConnected())
                        mFrame.getFrameManager().InstallFrame(new DesktopFrame(mWhat == 10 ? new ATSListModule(mFrame)
                            : mWhat == 11 ? new GetZipVersionModule(mFrame) : mWhat == 12 ? new BinRangesModule(mFrame)
                            : new ReportWizardModule(mFrame)), false);
                    break;
                case 4: mFrame.DoShowFilterLog(); break;
                case 5: mFrame.DoServiceList(); break;
                case 6: mFrame.DoTaskList("*"); break;
                case 7: mFrame.DoRegenList(); break;
                case 8: mFrame.DoNodeGenCountList(); break;
                default: mFrame.DoPreferences(); break;
            }
        }
    }
}
