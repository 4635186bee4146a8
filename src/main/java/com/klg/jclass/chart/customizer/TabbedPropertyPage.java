/*
 * Builds a property page made of a JTabbedPane, with one tab for each row of a two-column table of
 * localized tab title and page class name. Each tab's page is created by reflection: first as a
 * class in this customizer package, then as a fully qualified name, and finally as a
 * DefaultPropertyPage. The edited object is kept in target and pushed to the selected tab, both
 * from setObject and whenever the tab selection changes. A static start_up flag delays init of
 * most created pages until the first lazy tab creation in stateChanged, apart from ChartTabs and
 * ChartGeneralPage. getPages chooses the table that drives makeTabs and the title lookup in
 * stateChanged; here it returns the one-row pages table.
 */
package com.klg.jclass.chart.customizer;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPropertyPage extends JPropertyPage implements ChangeListener {

    /**
     * Each row is {title, class name}: column 0 becomes the tab label and is matched by title in
     * stateChanged, and column 1 is handed to getTabComponent. A title that appears twice makes
     * that lookup stop at the first match.
     */
    protected String[][] pages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key67"), "PropertyPage" }
    };

    protected String[][] bigChartPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key68"), "ChartTabs" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key69"), "DataViewList" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key70"), "ChartAxisList" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key71"), "ChartAreaTabs" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key72"), "LegendTabs" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key73"), "TitleTabs" }
    };

    protected String[][] chartPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key74"), "ChartGeneralPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key76"), "ChartColorPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key77"), "ChartBorderPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key78"), "ChartTriggerPage" }
    };

    protected String[][] typeSpecificPages = {      
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key79"), "BarChartPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key80"), "PieChartPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key81"), "CandleChartPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key82"), "HiLoChartPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key344"), "AreaChartPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key56"), "PolarRadarChartPage" }
    };

    protected String[][] axisAttachPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key83"), "ViewAxisPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key84"), "AxisRelationPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key85"), "AxisPlacementPage" }
    };

    protected String[][] dataViewPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key74"), "DataViewGeneralPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key86"), "ChartDataList" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key87"), "AxisOrientPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key88"), "DataStyleList" }, 
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key89"), "DataViewLabelPage" }, 
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key317"), "DataBindingTabs" }
    };
   
    protected String[][] chartAreaPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key74"), "ChartAreaGeneralPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key90"), "AreaLocationPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key91"), "View3DPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key76"), "ChartColorPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key77"), "ChartBorderPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key92"), "PlotAreaTabs" },
    };

    protected String[][] plotAreaPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key75"), "PlotAreaMarginPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key76"), "ChartColorPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key77"), "PlotAreaBorderPage" },
    };

    protected String[][] axisPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key74"), "AxisGeneralPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key93"), "AxisAnnoPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key94"), "AxisScalePage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key95"), "AxisTitlePage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key89"), "AxisLabelTabs" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key96"), "AxisGridPage" }
    };

    protected static String[][] axisLabelPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key97"), "LabelValuePage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key98"), "TimeLabelPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key99"), "ValueLabelPage" },
    };

    protected String[][] dataStylePages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key100"), "FillStylePage" }, 
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key101"), "LineStylePage" }, 
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key102"), "SymbolStylePage" }
    };

    protected String[][] titlePages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key103"), "HeaderTabs" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key104"), "FooterTabs" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key105"), "ChartLabelList" }
    };

    protected String[][] legendPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key74"), "LegendGeneralPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key90"), "AreaLocationPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key76"), "ChartColorPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key77"), "ChartBorderPage" },
    };

    protected String[][] headerPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key74"), "TitleGeneralPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key90"), "AreaLocationPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key76"), "ChartColorPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key77"), "ChartBorderPage" },
    };

    protected String[][] chartLabelPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key74"), "ChartLabelGeneralPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key114"), "ChartLabelAttachPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key90"), "ChartLabelLocationPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key76"), "ChartColorPage" },
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key77"), "ChartBorderPage" },
    };

    protected String[][] dataBindingPages = {
	{ JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key319"), "DataBoundSourcePage" }
    };

    protected JTabbedPane tabManager;

    /**
     * Set whenever getTabComponent creates a page by reflection, and cleared by stateChanged after
     * it has relaid out this container once.
     */
    private boolean new_page = false;

    Object target = null;

    /**
     * Static, so it is shared by every instance. Once any instance creates a missing tab in
     * stateChanged, every later page in every instance is initialized as soon as it is created.
     */
    private static boolean start_up = true;

    public String[][] getPages() {
	return pages;
    }

    public void init () {
	super.init();
	setToolTipText(getPageTitle());
	// tabManager is assigned only after makeTabs returns, so stateChanged events fired while tabs
	// are being added must not need it, and they don't as long as the selected component is
	// present.
	tabManager = makeTabs(getPages());
	add(tabManager);
    }

    public JTabbedPane makeTabs(String pages[][]) {
	JTabbedPane tabPane = new JTabbedPane();

	// Registered before the tabs are added, so the selection of the first tab, which JTabbedPane
	// makes on the first addTab, reaches stateChanged and that page is initialized and given
	// target, which is still null at that point.
	tabPane.addChangeListener(this);

	for (int i=0; i < pages.length; i++) {
	    tabPane.addTab(pages[i][0], getTabComponent(pages[i][1]));
	}

	return tabPane;
    }

    public void setObject (Object target) {
	this.target = target;
	updateCurrentPage();
    }

    public Object getObject () {
	return target;
    }

    /**
     * Returns null when nothing is selected or the selected component is not a JPropertyPage; the
     * catch swallows the ClassCastException.
     */
    public JPropertyPage getCurrentPage () {
	// if not initialized, create layout so do not
	// get a NullPointerException when setting the values
	if (tabManager == null) {
	    init();
	} 

	try {
	    JPropertyPage page = (JPropertyPage) tabManager.getSelectedComponent();
	    if (page != null) {
		return page;
	    }
	} catch (Exception e) {
	}
	return null;
    }

    public void updateCurrentPage () {
	// Only the visible tab receives the object; other tabs receive it in stateChanged when they
	// are selected.
	JPropertyPage tab = getCurrentPage();
	if (tab != null) {
	    tab.setObject(getObject());
	}
    }

    protected JComponent getTabComponent(String className) {
	JPropertyPage tab = null;

	try {
	    // During start-up only these two class names are initialized right away; any other page is
	    // created but left uninitialized until it is first selected.
	    if (start_up && ((className.compareTo("ChartTabs")==0) || (className.compareTo("ChartGeneralPage")==0))) {
		tab = (JPropertyPage) Class.forName("com.klg.jclass.chart.customizer." + 
				       className).newInstance();
		// do initialization for big load time items at this point
		tab.init();	    
		new_page = true;
	    } else {
		tab = (JPropertyPage) Class.forName("com.klg.jclass.chart.customizer." + 
				       className).newInstance();
		// if not first time checked then init components
		if (!start_up) {
		    tab.init();
		}
		new_page = true;
	    }
	} catch (Exception e) {
	    // Reached when the package-qualified lookup or cast fails, and also for a null className,
	    // which makes compareTo throw. The name is then tried as a fully qualified class.
	    try {
	      tab = (JPropertyPage) Class.forName(className).newInstance();
	      // if not first time checked then init components
	      if (!start_up) {
		tab.init();
	      }
	      new_page = true;
	    } catch (Exception e2) {
	      // Last resort: a placeholder page whose object is the class name string; new_page is not
	      // set here, so no container relayout follows.
	      tab = new DefaultPropertyPage();
	      tab.init();
	      tab.setObject(className);
	    }
	}
	return tab;
    }

    public void stateChanged(ChangeEvent e) {
	if (e.getSource() instanceof JTabbedPane) {
	    JTabbedPane curTab = (JTabbedPane) e.getSource();
	    if (curTab != null) {
		try {
		    JPropertyPage tab = (JPropertyPage) curTab.getSelectedComponent();
		
		    // A tab whose component is null is filled in here by finding its row in getPages by
		    // the selected title and building the page.
		    if (tab == null) {
			String tabName = getSelectedTabTitle();
			String classname = null;
			String[][] pages = getPages();
			int tabIndex = -1;
			// If no title matches, classname stays null and tabIndex stays -1, so the page that is
			// built is never placed in the pane.
			for (int i = 0, len = pages.length; i < len; i++) {
			    if (tabName.compareTo(pages[i][0])==0) {
				classname = pages[i][1];
				tabIndex = i;
				break;
			    }
			}
			// The first lazy creation ends start-up for all instances, so this getTabComponent
			// call and all later ones run init.
			if (start_up) {
			    start_up = false;
			}
			tab = (JPropertyPage) getTabComponent(classname);
			if (tab != null && tabIndex >= 0) {
			    tabManager.setComponentAt(tabIndex, tab);
			}
		    }
		    if (tab != null) {
			// Pages created during start-up were left uninitialized; they get init on their first
			// selection, and init is not repeated once the page's init field is set.
			if (!tab.init) {
			    tab.init();
			}
			tab.setObject(getObject());
			tab.doLayout();
			// A freshly created page can change the preferred size, so this container is laid out
			// once and the flag is reset.
			if (new_page) {
			    doLayout();
			    new_page = false;
			}
		    }

		} catch (Exception e2) {
		    // error with tab component
		}
	    }
	}
    }

    private String getSelectedTabTitle() {
	// Stays null when no tab is selected (index -1).
	String tabTitle = null;
	int index = tabManager.getSelectedIndex();
	if (index >= 0) {
	    tabTitle = tabManager.getTitleAt(index);
	}
	return tabTitle;
    }

    /**
     * Standalone viewer: it tries a custom frame class from this package, falls back to a plain
     * JFrame, and shows an initialized page.
     */
    public static void main(String[] args) {
	JFrame frame;

	  try {
	      frame = (JFrame) Class.forName("com.klg.jclass.chart.customizer.JCustomizerCustomFrame").newInstance();
	  } catch (Exception e) {
	      System.out.println(e);
	      frame = new JFrame();
	  }

	frame.setTitle(getPageTitle());

	TabbedPropertyPage page = new TabbedPropertyPage();
	page.setBackground(Color.lightGray);
	page.init();

	frame.getContentPane().add(page);
	frame.pack();
	Dimension d = page.getPreferredSize();
	// Adds a margin to the page's preferred size, for example 400 by 300 becomes a 600 by 400
	// frame.
	frame.setSize(d.width + 200, d.height + 100);
	frame.show();
    }

    /**
     * Also used as the tooltip that init sets on the page.
     */
    public static String getPageTitle() {
	return JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key7");
    }

    public static String getPageName() {
	return "TabbedPropertyPage";
    }

}
