/*
 * Holds capacity rows for two views at once: setData rebuilds a table list holding every
 * CapacityComponent and a chart list holding only the single-colour ones, then notifies table
 * listeners. The Swing table side reads four columns per row, while the chart side exposes one
 * series per charted row, each with a single point whose colour comes from getColor.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.klg.jclass.chart.ChartDataModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CapacityChartTableModel extends AbstractTableModel implements ChartDataModel {
	
	protected List mTableData = new ArrayList(); // is a List of CapacityComponent instances
	protected List mChartData = new ArrayList(); // is a List of CapacityComponent instances with a single color (rendered in
											  // chart)

	protected void addCapacityInformation(CapacityComponent pCapacityInformation) {
		// Only a component with exactly one colour is charted; one with no colours or several,
		// such as a three-colour row, appears in the table only.
		Color[] vColors = pCapacityInformation.getColors();
		if (vColors != null && vColors.length == 1) {
			mChartData.add(pCapacityInformation);
		}
		mTableData.add(pCapacityInformation);
	}

	public void setData(java.util.List pCapacityInformationList) {
		// A null list leaves the previous rows in place; elements that are not CapacityComponent
		// are skipped.
		if (pCapacityInformationList == null) {
			return;
		}

		mTableData.clear();
		mChartData.clear();
		for (int i = 0; i < pCapacityInformationList.size(); ++i) {
			Object vCapacityComponent = pCapacityInformationList.get(i);
			if (vCapacityComponent instanceof CapacityComponent) {
				addCapacityInformation((CapacityComponent) vCapacityComponent);
			}
		}
		fireTableDataChanged();
	}

	// ChartDataModel impl
	public synchronized int getNumSeries() {
		return mChartData.size();
	}

	/**
	 * Each series is one zero-filled point, so every bar sits at x = 0 and differs only by its y
	 * value.
	 */
	public double[] getXSeries(int i) {
		return new double[1];
	}

	public double[] getYSeries(int i) {
		CapacityComponent vCapacityComp = (CapacityComponent) mChartData.get(i);
		if (vCapacityComp != null) {
			// The long value is widened to double for the chart.
			return new double[] { vCapacityComp.getValue() };
		} else {
			return null;
		}
	}

	public String getYLabel(int i) {
		CapacityComponent vCapacityComp = (CapacityComponent) mChartData.get(i);
		if (vCapacityComp != null) {
			return vCapacityComp.getName();
		} else {
			return null;
		}
	}

	// TableModel impl
	public int getColumnCount() {
		// Columns are colours, name, formatted value and percentage, matching getValueAt and
		// getColumnClass.
		return 4;
	}

	public int getRowCount() {
		return mTableData.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		CapacityComponent vCapacityComp = (CapacityComponent) mTableData.get(rowIndex);
		if(vCapacityComp == null) {
			return null;
		}
		Object vResult = null;
		switch (columnIndex) {
			case 0: // colors
				vResult = vCapacityComp.getColors();
				break;
			case 1: // capacity string
				vResult = vCapacityComp.getName();
				break;
			case 2: // value
				vResult = vCapacityComp.getFormattedValue();
				break;

			case 3: // percentage
				vResult = vCapacityComp.getPercentage();
				break;
		}
		return vResult;
	}

	/**
	 * One row: the raw value drives the chart, while the formatted value and percentage are
	 * prebuilt strings shown in the table.
	 */
	protected static class CapacityComponent {
		private String mFormattedValue;
		private long mValue;
		private String mPercentage;
		private Color[] mColors;
		private String mName;

		public CapacityComponent(String pName, long pValue, String pPercentage, String pFormattedValue, Color[] pColors) {
			mColors = pColors;
			mFormattedValue = pFormattedValue;
			mName = pName;
			mPercentage = pPercentage;
			mValue = pValue;
		}

		public Color[] getColors() {
			return mColors;
		}

		public String getFormattedValue() {
			return mFormattedValue;
		}

		public String getName() {
			return mName;
		}

		public String getPercentage() {
			return mPercentage;
		}

		public long getValue() {
			return mValue;
		}

		public String toString() {
			return new StringBuffer("[CapacityChartTableModel$CapacityComponent \"").append(mName).append("\" : ").append(
					mValue).append(" (").append(mFormattedValue).append(") ").append(mPercentage).toString();
		}
	}

	public Class getColumnClass(int columnIndex) {

		Class vReturn = null;

		// Classes are looked up by name on first use and cached in the static fields; columns 1 to
		// 3 share String, and an unknown column gives null.
		switch (columnIndex) {
			case 0:
				if (colorArrayClass == null) {
					vReturn = colorArrayClass = loadClass("[Ljava.awt.Color;");
				} else {
					vReturn = colorArrayClass;
				}
				;
				break;
			case 1:
				if (stringClass == null) {
					vReturn = stringClass = loadClass("java.lang.String");
				} else {
					vReturn = stringClass;
				}
				;
				break;
			case 2:
				if (stringClass == null) {
					vReturn = stringClass = loadClass("java.lang.String");
				} else {
					vReturn = stringClass;
				}
				;
				break;
			case 3:
				if (stringClass == null) {
					vReturn = stringClass = loadClass("java.lang.String");
				} else {
					vReturn = stringClass;
				}
				;
				break;
		}
		return vReturn;
	}

	static Class colorArrayClass;

	static Class stringClass;

	public Color getColor(int chartIndex) {
		CapacityComponent vComponent = (CapacityComponent) mChartData.get(chartIndex);
		// Charted rows have one colour, so the first colour is their only one.
		if (vComponent == null || vComponent.getColors() == null || vComponent.getColors().length <= 0) {
			return null;
		}
		return vComponent.getColors()[0];
	}

	static Class loadClass(String pClassName) {
		Class vReturn;
		try {
			vReturn = Class.forName(pClassName);
		} catch (java.lang.ClassNotFoundException cnfe) {
			// Rethrown as NoClassDefFoundError, an unchecked error, so getColumnClass needs no
			// throws clause.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}

		return vReturn;

	}

}
