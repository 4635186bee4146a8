/*
 * Writes a chart label's settings as properties after saving its component under the same prefix,
 * and writes each setting only when it differs from a default label. The attach method decides
 * which coordinate follows. Labels attached to a data index are numbered through a static counter
 * that every instance shares, and refreshProperties resets that counter to 1 so the numbering
 * starts over.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCDataCoord;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.util.JCTypeConverter;

import java.awt.Point;
import java.util.ListIterator;

public class JCChartLabelPropertySave
    implements PropertySaveModel,
		PropertyRefreshModel
{
    protected JCChartLabel label = null;
    protected JCChartLabel defaultLabel = null;

    /**
     * The next attach-index number. It is static, so every label saver takes numbers from one
     * sequence.
     */
    protected static int dataIndex = 1;

    public void setSource(Object source) {
	if (source instanceof JCChartLabel) {
	    label = (JCChartLabel)source;
	}
    }

    public void setDefault(Object source) {
	if (source instanceof JCChartLabel) {
	    defaultLabel = (JCChartLabel)source;
	}
    }

    public void refreshProperties(PropertyPersistorModel persistor,
			    String prefix) {
	dataIndex = 1;
	return;
    }

    public void saveProperties(PropertyPersistorModel persistor,
				String prefix) {
	if (label == null || defaultLabel == null) {
	    System.out.println("FAILURE: No label set");
	    return;
	}
	PropertySaveFactory.save(persistor, label.getComponent(),
			 defaultLabel.getComponent(), prefix);

	// anchor
	if (label.getAnchor() != defaultLabel.getAnchor()) {
	     persistor.writeProperty(prefix + "anchor",
			 JCTypeConverter.fromEnum(label.getAnchor(),
			   JCChartEnumMappings.chartLabelAnchor_strings,
			   JCChartEnumMappings.chartLabelAnchor_values));
	}

	// attach method
	if (label.getAttachMethod() != defaultLabel.getAttachMethod()) {
	     persistor.writeProperty(prefix + "attachMethod",
			 JCTypeConverter.fromEnum(label.getAttachMethod(),
			   JCChartEnumMappings.attachMethod_strings,
			   JCChartEnumMappings.attachMethod_values));
	}

	// offset
	Point pVal = label.getOffset();
	Point defaultPVal = defaultLabel.getOffset();
	// Points are compared by x and y and written as x,y text, for example 10,-5.
	if (pVal.x != defaultPVal.x || pVal.y != defaultPVal.y) {
	     persistor.writeProperty(prefix + "offset",
			 pVal.x +","+ pVal.y);
	}

	// connected
	if (label.isConnected() != defaultLabel.isConnected()) {
	     persistor.writeProperty(prefix + "connected",
			 new Boolean(label.isConnected()));
	}

	// dwellLabel
	if (label.isDwellLabel() != defaultLabel.isDwellLabel()) {
	     persistor.writeProperty(prefix + "dwellLabel",
			 new Boolean(label.isDwellLabel()));
	}

	// Only the coordinate that matches the attach method is written. Per the cases, ATTACH_COORD
	// is a pixel coordinate, ATTACH_DATACOORD a data coordinate and ATTACH_DATAINDEX a data index.
	// Any other value writes nothing more.
	switch (label.getAttachMethod()) {
	case JCChartLabel.ATTACH_COORD:
	     // attached to a pixel coordinate
	     pVal = label.getCoord();
	     defaultPVal = defaultLabel.getCoord();
	     if (pVal.x != defaultPVal.x || pVal.y != defaultPVal.y) {
		 persistor.writeProperty(prefix + "coord",
				 pVal.x + "," + pVal.y);
	     }
	     break;

	case JCChartLabel.ATTACH_DATACOORD:
	     // attached to a data coordinate
	     JCDataCoord dVal = label.getDataCoord();
	     JCDataCoord defaultDVal = defaultLabel.getDataCoord();
	     // Both coordinates are written when either differs, so a label moved only in x still
	     // writes dataAttachY.
	     if (dVal.getX() != defaultDVal.getX() ||
			dVal.getY() != defaultDVal.getY()) {
		 persistor.writeProperty(prefix + "dataAttachX",
				 new Double(dVal.getX()));
		 persistor.writeProperty(prefix + "dataAttachY",
				 new Double(dVal.getY()));
	     }
	     break;

	case JCChartLabel.ATTACH_DATAINDEX:
	     // attached to a data index
	     persistor.writeProperty("indexName" + dataIndex,
				"attachIndex" + dataIndex);

	     // find the data view, given the chart
	     JCChart parentChart = label.getParentChart();
	     ChartDataView dataView = label.getDataView();

	     String attachDataView = null;

	     if (parentChart != null && dataView != null) {
		int count = 0;
		// The view name comes from the view's position in the parent chart's view list: position 0
		// gives data, and position 2 gives data2. If the label has no parent chart or no view, or
		// the view is not in the list, no dataView keys are written.
		for (ListIterator iter = parentChart.getDataView().listIterator();
				iter.hasNext();
				++count) {
		    ChartDataView dv = (ChartDataView)iter.next();
		    if (dv == dataView) {
			attachDataView = "data"+ ((count == 0) ? "" : count+"");
			break;
		    }
		}
	     }
	     persistor.writeProperty(prefix + "dataIndex",
				"attachIndex" + dataIndex);
	     if (attachDataView != null) {
		persistor.writeProperty(prefix + "dataView",
				attachDataView);
		persistor.writeProperty("attachIndex" + dataIndex +
				".dataView", attachDataView);
	     }
	     // The data index is saved under the key prefix attachIndexN. against a fresh JCDataIndex
	     // as the default, and then the counter moves on for the next label.
	     PropertySaveFactory.save(persistor, label.getDataIndex(),
				new JCDataIndex(),
				"attachIndex" + dataIndex + ".");
	     dataIndex++;
	     break;
	}
	return;
    }
}
