/*
 * A chart component with two data views and four axes (two X, two Y) that exposes groups of their
 * settings as properties taking wrapper objects. Each getter builds a new wrapper and fills it
 * from the live chart objects with setWrapperValues. Each setter turns batching on, pushes the
 * wrapper's values back with setPropertyValues, restores the earlier batched state and prints any
 * exception. The constructor fills axisArray and dataViewArray, and every axis or view index
 * carried in a wrapper is a position in those arrays. Data strings pick the data source type: URL,
 * inline string or file.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCPolarRadarChartFormat;
import com.klg.jclass.chart.PlotArea;
import com.klg.jclass.chart.data.JCChartSwingDataSource;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.klg.jclass.chart.data.JCFileDataSource;
import com.klg.jclass.chart.data.JCStringDataSource;
import com.klg.jclass.chart.data.JCURLDataSource;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

public class MultiChart extends JCChart {
	/**
	 * Localized axis labels built from bundle strings plus " 1" or " 2"; their order matches
	 * AXIS_RADIO_IDS.
	 */
	public static final String[] AXIS_RADIO_NAMES = { JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key259") + " 1",
			JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key260") + " 1", JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key259") + " 2",
			JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key260") + " 2" };

	/**
	 * Ids follow axisArray order: 0 is the first X axis, 1 the first Y axis, 2 the second X axis,
	 * 3 the second Y axis.
	 */
	public static final String[] AXIS_RADIO_IDS = { "x1", "y1", "x2", "y2" };
	public static final String AXIS_RADIO_TITLE = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key288");
	public static final String[] DATA_RADIO_NAMES = { JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key287") + " 1",
			JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key287") + " 2" };

	/**
	 * Ids for the two data views, at the same positions as DATA_RADIO_NAMES and dataViewArray.
	 */
	public static final String[] DATA_RADIO_IDS = { "data1", "data2" };
	public static final String DATA_RADIO_TITLE = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key289");
	/**
	 * Orientation codes are bit sums: 1 means the X-role axis is reversed, 2 the Y-role axis is
	 * reversed, and 4 the data view is inverted. For example, 5 = 4 + 1 is an inverted view with a
	 * reversed X axis. getActualAxisOrientation builds codes this way, and
	 * setActualAxisOrientation decodes them.
	 */
	public static final int ORIENT_X_NORMAL_Y_NORMAL = 0;
	public static final int ORIENT_X_REVERSED_Y_NORMAL = 1;
	public static final int ORIENT_X_NORMAL_Y_REVERSED = 2;
	public static final int ORIENT_X_REVERSED_Y_REVERSED = 3;
	public static final int ORIENT_INVERTED_X_NORMAL_Y_NORMAL = 4;
	public static final int ORIENT_INVERTED_X_REVERSED_Y_NORMAL = 5;
	public static final int ORIENT_INVERTED_X_NORMAL_Y_REVERSED = 6;
	public static final int ORIENT_INVERTED_X_REVERSED_Y_REVERSED = 7;
	/**
	 * The codes are not in numeric order: each plain layout is followed by its inverted form, so
	 * position 1 holds 4. axesOrientationStrings must keep the matching name at the same position.
	 */
	public static final int[] axesOrientationValues = { ORIENT_X_NORMAL_Y_NORMAL, ORIENT_INVERTED_X_NORMAL_Y_NORMAL, ORIENT_X_REVERSED_Y_NORMAL,
			ORIENT_INVERTED_X_REVERSED_Y_NORMAL, ORIENT_X_NORMAL_Y_REVERSED, ORIENT_INVERTED_X_NORMAL_Y_REVERSED, ORIENT_X_REVERSED_Y_REVERSED,
			ORIENT_INVERTED_X_REVERSED_Y_REVERSED };
	public static final String[] axesOrientationStrings = { "ORIENT_X_NORMAL_Y_NORMAL", "ORIENT_INVERTED_X_NORMAL_Y_NORMAL", "ORIENT_X_REVERSED_Y_NORMAL",
			"ORIENT_INVERTED_X_REVERSED_Y_NORMAL", "ORIENT_X_NORMAL_Y_REVERSED", "ORIENT_INVERTED_X_NORMAL_Y_REVERSED", "ORIENT_X_REVERSED_Y_REVERSED",
			"ORIENT_INVERTED_X_REVERSED_Y_REVERSED" };
	/**
	 * These match the thisobj values that getAppearance and setAppearance write into an
	 * AppearanceWrapper.
	 */
	public static final int OBJ_UNKNOWN = -1;
	public static final int OBJ_JCOMPONENT = 0;
	public static final int OBJ_PLOT_AREA = 1;
	public static final int OBJ_CHART = 2;
	/**
	 * The four axes in x1, y1, x2, y2 order, fixed by the constructor. findAxisIndex maps an axis
	 * object back to its position here.
	 */
	protected JCAxis[] axisArray;
	/**
	 * A snapshot of getDataView() taken once in the constructor, so views added later are not part
	 * of it.
	 */
	protected ChartDataView[] dataViewArray;
	/**
	 * The last string passed to setData for each view index. It is stored as given, even when
	 * building the source failed.
	 */
	protected String[] data;
	/**
	 * Extra per-view strings that are only carried in and out through getDataSource and
	 * setDataSource.
	 */
	protected String[] dataOther;
	/**
	 * Set by setSwingDataModel1 and setSwingDataModel2 together with the adapters below. They are
	 * not cleared when setData later replaces the view's source.
	 */
	public TableModel tableModel = null;
	public TableModel tableModel2 = null;
	public ChartDataSupport dataSource = null;
	public ChartDataSupport dataSource2 = null;

	/**
	 * The data array must exist before the setData calls, because setData writes into it.
	 */
	public MultiChart() {
		dataOther = new String[2];
		dataOther[0] = "";
		dataOther[1] = "";
		data = new String[2];
		JCDefaultDataSource defaultDataSource = new JCDefaultDataSource();
		JCDefaultDataSource defaultDataSource2 = new JCDefaultDataSource();
		defaultDataSource.setName("Data View 1");
		defaultDataSource2.setName("Data View 2");
		// setData creates views 0 and 1 if they are missing. This guarantees the two entries that
		// dataViewArray[1] relies on below.
		setData(defaultDataSource.buildDataSourceString(), 0);
		setData(defaultDataSource2.buildDataSourceString(), 1);
		// The second axis pair is hidden and not editable at first. Installing it at index 1 of
		// the chart area makes it reachable through axisArray[2] and axisArray[3].
		JCAxis secondXAxis = new JCAxis();
		secondXAxis.setVisible(false);
		secondXAxis.setEditable(false);
		JCAxis secondYAxis = new JCAxis();
		secondYAxis.setVertical(true);
		secondYAxis.setVisible(false);
		secondYAxis.setEditable(false);
		getChartArea().setXAxis(1, secondXAxis);
		getChartArea().setYAxis(1, secondYAxis);
		axisArray = new JCAxis[4];
		axisArray[0] = getChartArea().getXAxis(0);
		axisArray[1] = getChartArea().getYAxis(0);
		axisArray[2] = secondXAxis;
		axisArray[3] = secondYAxis;
		// Five trigger slots are each filled with an EventTrigger whose action is NONE.
		setTrigger(0, new EventTrigger(0, EventTrigger.NONE));
		setTrigger(1, new EventTrigger(1, EventTrigger.NONE));
		setTrigger(2, new EventTrigger(2, EventTrigger.NONE));
		setTrigger(3, new EventTrigger(8, EventTrigger.NONE));
		setTrigger(4, new EventTrigger(4, EventTrigger.NONE));
		// Copies the live view list into a fixed array that all the wrapper getters and setters
		// index into.
		List dataView = getDataView();
		dataViewArray = new ChartDataView[dataView.size()];
		for (int i = 0; i < dataView.size(); i++) {
			dataViewArray[i] = (ChartDataView) dataView.get(i);
		}
		// Ties the second view to the primary axes, so both views start on x1 and y1.
		dataViewArray[1].setXAxis(axisArray[0]);
		dataViewArray[1].setYAxis(axisArray[1]);
		// The first view draws as bars, and the first X axis is annotated by value.
		dataViewArray[0].setChartType(ChartDataView.BAR);
		axisArray[0].setAnnotationMethod(JCAxis.VALUE);
	}

	/**
	 * getData turns a null entry into "", so the wrapper never receives null for the two data
	 * strings.
	 */
	public MultiDataSourceWrapper getDataSource() {
		MultiDataSourceWrapper multiDataSourceWrapper = new MultiDataSourceWrapper();
		multiDataSourceWrapper.setWrapperValues(dataViewArray);
		multiDataSourceWrapper.data[0] = getData(0);
		multiDataSourceWrapper.data[1] = getData(1);
		multiDataSourceWrapper.data_other[0] = dataOther[0];
		multiDataSourceWrapper.data_other[1] = dataOther[1];
		return multiDataSourceWrapper;
	}

	/**
	 * Each data string goes through setData, so its source type is chosen again from the text.
	 */
	public void setDataSource(MultiDataSourceWrapper multiDataSourceWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			// The loop length comes from the wrapper, and each index i must be a valid position in
			// data.
			for (int i = 0; i < multiDataSourceWrapper.data.length; i++) {
				setData(multiDataSourceWrapper.data[i], i);
			}
			dataOther[0] = multiDataSourceWrapper.data_other[0];
			dataOther[1] = multiDataSourceWrapper.data_other[1];
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Replaces a null entry with an empty string in place, so later reads of data also see "".
	 */
	String getData(int index) {
		if (data[index] == null) {
			data[index] = new String("");
		}
		return data[index];
	}

	/**
	 * Picks the source from the text. Null or "" clears the source. Any "http" substring, anywhere
	 * in the text, means a URL source. The "array" or "general" keyword means an inline string
	 * source. Anything else is treated as a file name. Any failure while building a source leaves
	 * the view with no source.
	 */
	void setData(String dataString, int index) {
		// Creates the view on demand, so setData can be called before the view exists, as the
		// constructor does.
		if (getDataView(index) == null) {
			setDataView(index, new ChartDataView());
		}
		if (dataString == null || dataString.equals("")) {
			getDataView(index).setDataSource(null);
		} else if (dataString.indexOf("http") != -1) {
			try {
				getDataView(index).setDataSource(new JCURLDataSource(dataString));
			} catch (Exception exception) {
				getDataView(index).setDataSource(null);
			}
		} else {
			int keywordIndex;
			// Matching ignores case: "ARRAY 1 2" finds "array" followed by a space and becomes a
			// string source, while "arrays.dat" has 's' after the keyword and falls through to a
			// file source.
			String lowerCase = dataString.toLowerCase();
			boolean unused = false;
			// a keyword only counts when followed by whitespace
			if ((keywordIndex = lowerCase.indexOf("array")) >= 0) {
				if (lowerCase.length() == keywordIndex + 5 || !Character.isWhitespace(lowerCase.charAt(keywordIndex + 5))) {
					keywordIndex = -1;
				}
			} else if ((keywordIndex = lowerCase.indexOf("general")) >= 0
					&& (lowerCase.length() == keywordIndex + 7 || !Character.isWhitespace(lowerCase.charAt(keywordIndex + 7)))) {
				keywordIndex = -1;
			}
			if (keywordIndex != -1) {
				try {
					JCStringDataSource stringDataSource = new JCStringDataSource(dataString);
					getDataView(index).setDataSource(stringDataSource);
				} catch (Exception exception) {
					getDataView(index).setDataSource(null);
				}
			} else {
				try {
					JCFileDataSource fileDataSource = new JCFileDataSource(dataString);
					getDataView(index).setDataSource(fileDataSource);
				} catch (Exception exception) {
					getDataView(index).setDataSource(null);
				}
			}
		}
		// Recorded after the source is chosen, and recorded even if construction failed, so
		// getData returns the same text the caller gave.
		data[index] = dataString;
	}

	/**
	 * Each axis entry is that view's axis position in axisArray, or -1 when the view's axis is not
	 * one of the four.
	 */
	public MultiDataChartWrapper getDataChart() {
		MultiDataChartWrapper multiDataChartWrapper = new MultiDataChartWrapper();
		multiDataChartWrapper.setWrapperValues(dataViewArray);
		for (int i = 0; i < dataViewArray.length; i++) {
			multiDataChartWrapper.xaxis[i] = this.findAxisIndex(dataViewArray[i].getXAxis());
			multiDataChartWrapper.yaxis[i] = this.findAxisIndex(dataViewArray[i].getYAxis());
		}
		return multiDataChartWrapper;
	}

	/**
	 * An axis index of -1 detaches the axis. Any other value is used directly as a position in
	 * axisArray, so it must be 0 to 3.
	 */
	public void setDataChart(MultiDataChartWrapper multiDataChartWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			// View properties are applied before the axis assignments below.
			multiDataChartWrapper.setPropertyValues(dataViewArray);
			for (int i = 0; i < dataViewArray.length; i++) {
				if (multiDataChartWrapper.xaxis[i] == -1) {
					dataViewArray[i].setXAxis(null);
				} else {
					dataViewArray[i].setXAxis(axisArray[multiDataChartWrapper.xaxis[i]]);
				}
				if (multiDataChartWrapper.yaxis[i] == -1) {
					dataViewArray[i].setYAxis(null);
					continue;
				}
				dataViewArray[i].setYAxis(axisArray[multiDataChartWrapper.yaxis[i]]);
			}
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public MultiDataMiscWrapper getDataMisc() {
		MultiDataMiscWrapper multiDataMiscWrapper = new MultiDataMiscWrapper();
		multiDataMiscWrapper.setWrapperValues(dataViewArray);
		return multiDataMiscWrapper;
	}

	public void setDataMisc(MultiDataMiscWrapper multiDataMiscWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			multiDataMiscWrapper.setPropertyValues(dataViewArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The result has the form "depth,elevation,rotation", for example "10,20,30".
	 */
	public String getView3D() {
		JCChartArea chartArea = getChartArea();
		return "" + chartArea.getDepth() + "," + chartArea.getElevation() + "," + chartArea.getRotation();
	}

	/**
	 * Missing tokens default to 0, so "15" sets depth 15, elevation 0 and rotation 0. Tokens after
	 * the third are ignored.
	 */
	public void setView3D(String view) {
		boolean wasBatched = isBatched();
		try {
			boolean unused = false;
			setBatched(true);
			JCChartArea chartArea = getChartArea();
			StringTokenizer stringTokenizer = new StringTokenizer(view, ",");
			for (int i = 0; i < 3; ++i) {
				int value = 0;
				if (stringTokenizer.hasMoreTokens()) {
					// A non-integer token throws NumberFormatException. Fields already set keep
					// their new values, and the catch below restores batching.
					value = Integer.parseInt(stringTokenizer.nextToken());
				}
				switch (i) {
					case 0: {
						chartArea.setDepth(value);
						break;
					}
					case 1: {
						chartArea.setElevation(value);
						break;
					}
					case 2: {
						chartArea.setRotation(value);
						break;
					}
				}
			}
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
			setBatched(wasBatched);
		}
	}

	/**
	 * Reads format slot 2 of the first view, cast to JCPolarRadarChartFormat, together with the
	 * chart area.
	 */
	public PolarRadarWrapper getPolarRadar() {
		JCChartArea chartArea = getChartArea();
		JCPolarRadarChartFormat polarRadarChartFormat = (JCPolarRadarChartFormat) getDataView(0).getChartFormat(2);
		PolarRadarWrapper polarRadarWrapper = new PolarRadarWrapper();
		polarRadarWrapper.setWrapperValues(polarRadarChartFormat, chartArea);
		return polarRadarWrapper;
	}

	/**
	 * Unlike most setters here, batching is restored in finally, so it comes back even after an
	 * exception.
	 */
	public void setPolarRadar(PolarRadarWrapper polarRadarWrapper) {
		boolean wasBatched = false;
		try {
			wasBatched = this.isBatched();
			this.setBatched(true);
			JCPolarRadarChartFormat polarRadarChartFormat = (JCPolarRadarChartFormat) getDataView(0).getChartFormat(2);
			polarRadarWrapper.setPropertyValues(polarRadarChartFormat, getChartArea());
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			this.setBatched(wasBatched);
		}
	}

	public AxisMiscWrapper getAxisMisc() {
		AxisMiscWrapper axisMiscWrapper = new AxisMiscWrapper();
		axisMiscWrapper.setWrapperValues(axisArray);
		return axisMiscWrapper;
	}

	public void setAxisMisc(AxisMiscWrapper axisMiscWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisMiscWrapper.setPropertyValues(axisArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public AxisScaleWrapper getAxisScale() {
		AxisScaleWrapper axisScaleWrapper = new AxisScaleWrapper();
		axisScaleWrapper.setWrapperValues(axisArray);
		return axisScaleWrapper;
	}

	/**
	 * After applying the values, the wrapper is refilled from the axes. The caller's object then
	 * shows the axis state, and this refill runs even if applying failed.
	 */
	public void setAxisScale(AxisScaleWrapper axisScaleWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisScaleWrapper.setPropertyValues(axisArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		axisScaleWrapper.setWrapperValues(axisArray);
	}

	public AxisAnnoWrapper getAxisAnnotations() {
		AxisAnnoWrapper axisAnnoWrapper = new AxisAnnoWrapper();
		axisAnnoWrapper.setWrapperValues(axisArray);
		return axisAnnoWrapper;
	}

	public void setAxisAnnotations(AxisAnnoWrapper axisAnnoWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisAnnoWrapper.setPropertyValues(axisArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The new wrapper is filled from all four axes.
	 */
	public AxisTimeLabelWrapper getAxisTimeLabels() {
		AxisTimeLabelWrapper axisTimeLabelWrapper = new AxisTimeLabelWrapper();
		if (axisTimeLabelWrapper == null) {
			axisTimeLabelWrapper = new AxisTimeLabelWrapper();
		}
		axisTimeLabelWrapper.setWrapperValues(axisArray);
		return axisTimeLabelWrapper;
	}

	/**
	 * The wrapper is refilled from the axes after applying, as in setAxisScale.
	 */
	public void setAxisTimeLabels(AxisTimeLabelWrapper axisTimeLabelWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisTimeLabelWrapper.setPropertyValues(axisArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		axisTimeLabelWrapper.setWrapperValues(axisArray);
	}

	public AxisValueLabelWrapper getAxisValueLabels() {
		AxisValueLabelWrapper axisValueLabelWrapper = new AxisValueLabelWrapper();
		axisValueLabelWrapper.setWrapperValues(axisArray);
		return axisValueLabelWrapper;
	}

	public void setAxisValueLabels(AxisValueLabelWrapper axisValueLabelWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisValueLabelWrapper.setPropertyValues(axisArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public AxisPointLabelWrapper getAxisPointLabels() {
		AxisPointLabelWrapper axisPointLabelWrapper = new AxisPointLabelWrapper();
		axisPointLabelWrapper.setWrapperValues(axisArray);
		return axisPointLabelWrapper;
	}

	public void setAxisPointLabels(AxisPointLabelWrapper axisPointLabelWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisPointLabelWrapper.setPropertyValues(axisArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public AxisTitleWrapper getAxisTitle() {
		AxisTitleWrapper axisTitleWrapper = new AxisTitleWrapper();
		axisTitleWrapper.setWrapperValues(axisArray);
		return axisTitleWrapper;
	}

	public void setAxisTitle(AxisTitleWrapper axisTitleWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisTitleWrapper.setPropertyValues(axisArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Grid settings are read from all four axes.
	 */
	public AxisGridWrapper getAxisGrid() {
		AxisGridWrapper axisGridWrapper = new AxisGridWrapper();
		axisGridWrapper.setWrapperValues(axisArray);
		return axisGridWrapper;
	}

	/**
	 * The wrapper is refilled from the axes after applying, so it reports the actual grid state.
	 */
	public void setAxisGrid(AxisGridWrapper axisGridWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisGridWrapper.setPropertyValues(axisArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		axisGridWrapper.setWrapperValues(axisArray);
	}

	public AxisOriginWrapper getAxisOrigin() {
		AxisOriginWrapper axisOriginWrapper = new AxisOriginWrapper();
		axisOriginWrapper.setWrapperValues(axisArray);
		return axisOriginWrapper;
	}

	/**
	 * The wrapper is refilled from the axes after applying, as in setAxisScale.
	 */
	public void setAxisOrigin(AxisOriginWrapper axisOriginWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisOriginWrapper.setPropertyValues(axisArray);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		axisOriginWrapper.setWrapperValues(axisArray);
	}

	/**
	 * paxis[i] holds the axisArray position of axis i's placement axis, or -1 when there is none.
	 */
	public AxisPlacementWrapper getAxisPlacement() {
		AxisPlacementWrapper axisPlacementWrapper = new AxisPlacementWrapper();
		axisPlacementWrapper.setWrapperValues(axisArray);
		for (int i = 0; i < axisArray.length; i++) {
			axisPlacementWrapper.paxis[i] = this.findAxisIndex(axisArray[i].getPlacementAxis());
		}
		return axisPlacementWrapper;
	}

	/**
	 * A placement index of -1 clears the placement. A target is accepted only when its
	 * isVertical() differs from the axis being placed. Otherwise the request is dropped and the
	 * wrapper entry is reset to the current placement index, so the caller can see it was not
	 * applied.
	 */
	public void setAxisPlacement(AxisPlacementWrapper axisPlacementWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			axisPlacementWrapper.setPropertyValues(axisArray);
			for (int i = 0; i < axisArray.length; i++) {
				if (axisPlacementWrapper.paxis[i] == -1) {
					axisArray[i].setPlacementAxis(null);
				} else if (axisArray[i].isVertical() != axisArray[axisPlacementWrapper.paxis[i]].isVertical()) {
					axisArray[i].setPlacementAxis(axisArray[axisPlacementWrapper.paxis[i]]);
				} else {
					axisPlacementWrapper.paxis[i] = this.findAxisIndex(axisArray[i].getPlacementAxis());
				}
			}
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Compares by identity and returns the last matching position. It returns -1 when no entry is
	 * the same object, for example for null.
	 */
	private int findAxisIndex(JCAxis axis) {
		int index = -1;
		for (int i = 0; i < axisArray.length; i++) {
			if (axis != axisArray[i]) {
				continue;
			}
			index = i;
		}
		return index;
	}

	/**
	 * raxis[i] holds the axisArray position of the originator of axis i's formula, or -1.
	 */
	public AxisRelationshipWrapper getAxisRelationship() {
		AxisRelationshipWrapper axisRelationshipWrapper = new AxisRelationshipWrapper();
		axisRelationshipWrapper.setWrapperValues(axisArray);
		for (int i = 0; i < axisArray.length; i++) {
			axisRelationshipWrapper.raxis[i] = this.findAxisIndex(axisArray[i].getFormula().getOriginator());
		}
		return axisRelationshipWrapper;
	}

	/**
	 * An index of -1, or the axis's own index, clears the originator, so an axis is never made its
	 * own originator. For example, raxis {-1, -1, 0, -1} makes x2 follow x1 and frees the others.
	 */
	public void setAxisRelationship(AxisRelationshipWrapper axisRelationshipWrapper) {
		try {
			boolean wasBatched = false || isBatched();
			setBatched(true);
			axisRelationshipWrapper.setPropertyValues(axisArray);
			for (int i = 0; i < axisArray.length; i++) {
				if (axisRelationshipWrapper.raxis[i] == -1 || axisRelationshipWrapper.raxis[i] == i) {
					axisArray[i].getFormula().setOriginator(null);
					continue;
				}
				axisArray[i].getFormula().setOriginator(axisArray[axisRelationshipWrapper.raxis[i]]);
			}
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * For each axis, this stores its orientation code and the position of the partner axis
	 * reported by AxisInfoWrapper, or -1 if that partner is not in axisArray.
	 */
	public AxisOrientationWrapper getAxisOrientation() {
		AxisOrientationWrapper axisOrientationWrapper = new AxisOrientationWrapper(axisArray.length);
		for (int i = 0; i < axisArray.length; i++) {
			AxisInfoWrapper axisInfoWrapper = new AxisInfoWrapper();
			axisInfoWrapper.getAxisInformation(axisArray[i]);
			axisOrientationWrapper.orientation[i] = this.getActualAxisOrientation(axisArray[i], axisInfoWrapper);
			axisOrientationWrapper.other_axis_index[i] = -1;
			for (int j = 0; j < axisArray.length; j++) {
				if (axisArray[j] != axisInfoWrapper.axis_other_axis) {
					continue;
				}
				axisOrientationWrapper.other_axis_index[i] = j;
			}
		}
		// A trigger_index of -1 tells setAxisOrientation to apply the code of every axis.
		axisOrientationWrapper.trigger_index = -1;
		return axisOrientationWrapper;
	}

	/**
	 * A trigger_index of 0 or more limits the update to that one axis. Axes share data views and
	 * partner axes, so applying one axis's code also changes others. When all four are applied,
	 * later axes can overwrite what earlier ones set.
	 */
	public void setAxisOrientation(AxisOrientationWrapper axisOrientationWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = this.isBatched();
			this.setBatched(true);
			for (int i = 0; i < axisArray.length; i++) {
				if (axisOrientationWrapper.trigger_index >= 0 && axisOrientationWrapper.trigger_index != i) {
					continue;
				}
				AxisInfoWrapper axisInfoWrapper = new AxisInfoWrapper();
				axisInfoWrapper.getAxisInformation(axisArray[i]);
				this.setActualAxisOrientation(axisArray[i], axisInfoWrapper, axisOrientationWrapper.orientation[i]);
			}
			this.setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Inversion adds 4, the X-role axis being reversed adds 1, and the Y-role axis being reversed
	 * adds 2. For an X axis the X role is the axis itself and the Y role is its partner; for a Y
	 * axis the roles swap. Example: an X axis with a reversed partner in an inverted view gives 4
	 * + 0 + 2 = 6, ORIENT_INVERTED_X_NORMAL_Y_REVERSED.
	 */
	private int getActualAxisOrientation(JCAxis axis, AxisInfoWrapper axisInfoWrapper) {
		ChartDataView chartDataView = axisInfoWrapper.axis_cdv;
		JCAxis otherAxis = axisInfoWrapper.axis_other_axis;
		boolean isXAxis = axisInfoWrapper.axis_xory;
		int orientation = 0;
		if (chartDataView != null && chartDataView.isInverted()) {
			orientation += 4;
		}
		JCAxis checkedAxis = isXAxis ? axis : otherAxis;
		if (checkedAxis != null && checkedAxis.isReversed()) {
			++orientation;
		}
		checkedAxis = isXAxis ? otherAxis : axis;
		if (checkedAxis != null && checkedAxis.isReversed()) {
			orientation += 2;
		}
		return orientation;
	}

	/**
	 * Decodes by subtraction. Above 3 sets inversion and subtracts 4, above 1 reverses the Y-role
	 * axis and subtracts 2, and any remainder reverses the X-role axis. Example: 7 gives inverted,
	 * 3 gives Y reversed, 1 gives X reversed. A null view or partner leaves its flag untouched,
	 * but 4 is still subtracted.
	 */
	private void setActualAxisOrientation(JCAxis axis, AxisInfoWrapper axisInfoWrapper, int orientation) {
		int remaining = orientation;
		ChartDataView chartDataView = axisInfoWrapper.axis_cdv;
		JCAxis otherAxis = axisInfoWrapper.axis_other_axis;
		boolean isXAxis = axisInfoWrapper.axis_xory;
		if (remaining > 3) {
			if (chartDataView != null) {
				chartDataView.setInverted(true);
			}
			remaining -= 4;
		} else if (chartDataView != null) {
			chartDataView.setInverted(false);
		}
		if (remaining > 1) {
			// When the axis is not an X axis it plays the Y role, so it receives the Y bit itself.
			if (!isXAxis) {
				axis.setReversed(true);
			} else if (otherAxis != null) {
				otherAxis.setReversed(true);
			}
			remaining -= 2;
		} else if (!isXAxis) {
			axis.setReversed(false);
		} else if (otherAxis != null) {
			otherAxis.setReversed(false);
		}
		// The X bit goes to the axis itself for an X axis, and to its partner otherwise.
		if (isXAxis) {
			axis.setReversed(remaining != 0 ? true : false);
		} else if (otherAxis != null) {
			otherAxis.setReversed(remaining != 0 ? true : false);
		}
	}

	public LegendWrapper getLegendLayout() {
		LegendWrapper legendWrapper = new LegendWrapper();
		legendWrapper.setWrapperValues(getLegend());
		return legendWrapper;
	}

	public void setLegendLayout(LegendWrapper legendWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			legendWrapper.setPropertyValues(getLegend());
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The prefix is a localized label taken from the bundle.
	 */
	public AppearanceWrapper getLegendAppearance() {
		AppearanceWrapper appearanceWrapper = new AppearanceWrapper();
		getAppearance(getLegend(), appearanceWrapper);
		appearanceWrapper.prefix = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key290");
		return appearanceWrapper;
	}

	/**
	 * invalidate follows the appearance change. Only the legend, footer, header and chart-area
	 * setters do this; the chart and plot-area setters do not.
	 */
	public void setLegendAppearance(AppearanceWrapper appearanceWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			setAppearance(getLegend(), appearanceWrapper);
			getLegend().invalidate();
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public AppearanceWrapper getFooterAppearance() {
		AppearanceWrapper appearanceWrapper = new AppearanceWrapper();
		getAppearance(getFooter(), appearanceWrapper);
		appearanceWrapper.prefix = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key291");
		return appearanceWrapper;
	}

	public void setFooterAppearance(AppearanceWrapper appearanceWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			setAppearance(getFooter(), appearanceWrapper);
			getFooter().invalidate();
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public AppearanceWrapper getHeaderAppearance() {
		AppearanceWrapper appearanceWrapper = new AppearanceWrapper();
		getAppearance(getHeader(), appearanceWrapper);
		appearanceWrapper.prefix = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key292");
		return appearanceWrapper;
	}

	public void setHeaderAppearance(AppearanceWrapper appearanceWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			setAppearance(getHeader(), appearanceWrapper);
			getHeader().invalidate();
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public AppearanceWrapper getChartAreaAppearance() {
		AppearanceWrapper appearanceWrapper = new AppearanceWrapper();
		getAppearance(getChartArea(), appearanceWrapper);
		appearanceWrapper.prefix = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key293");
		return appearanceWrapper;
	}

	public void setChartAreaAppearance(AppearanceWrapper appearanceWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			setAppearance(getChartArea(), appearanceWrapper);
			getChartArea().invalidate();
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Passing this makes getAppearance take the JCChart branch, which marks the wrapper with
	 * thisobj 2.
	 */
	public AppearanceWrapper getChartAppearance() {
		AppearanceWrapper appearanceWrapper = new AppearanceWrapper();
		getAppearance(this, appearanceWrapper);
		appearanceWrapper.prefix = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key294");
		return appearanceWrapper;
	}

	public void setChartAppearance(AppearanceWrapper appearanceWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			setAppearance(this, appearanceWrapper);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The plot area is taken from the chart area.
	 */
	public AppearanceWrapper getPlotAreaAppearance() {
		AppearanceWrapper appearanceWrapper = new AppearanceWrapper();
		getAppearance(getChartArea().getPlotArea(), appearanceWrapper);
		appearanceWrapper.prefix = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key295");
		return appearanceWrapper;
	}

	public void setPlotAreaAppearance(AppearanceWrapper appearanceWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			setAppearance(getChartArea().getPlotArea(), appearanceWrapper);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * PlotArea and JCChart are tested before JComponent so that each gets its own fields and
	 * thisobj code. The chart branch leaves visible at the wrapper's current value. The plot-area
	 * branch reports fixed opaque and border values and takes axisbounding from its parent. Any
	 * other object gets default colours and -1.
	 */
	private void getAppearance(Object object, AppearanceWrapper appearanceWrapper) {
		if (object instanceof JCChart) {
			JCChart chart = (JCChart) object;
			appearanceWrapper.background = chart.getBackground();
			appearanceWrapper.foreground = chart.getForeground();
			appearanceWrapper.opaque = chart.isOpaque();
			appearanceWrapper.border = JCSwingTypeConverter.fromBorder(chart.getBorder(), chart);
			appearanceWrapper.axisbounding = false;
			appearanceWrapper.thisobj = 2;
		} else if (object instanceof PlotArea) {
			PlotArea plotArea = (PlotArea) object;
			appearanceWrapper.background = plotArea.getBackground();
			appearanceWrapper.foreground = plotArea.getForeground();
			appearanceWrapper.visible = true;
			appearanceWrapper.border = null;
			appearanceWrapper.opaque = true;
			appearanceWrapper.axisbounding = plotArea.getParent().getAxisBoundingBox();
			appearanceWrapper.thisobj = 1;
		} else if (object instanceof JComponent) {
			JComponent component = (JComponent) object;
			appearanceWrapper.background = component.getBackground();
			appearanceWrapper.foreground = component.getForeground();
			appearanceWrapper.visible = component.isVisible();
			appearanceWrapper.opaque = component.isOpaque();
			appearanceWrapper.border = JCSwingTypeConverter.fromBorder(component.getBorder(), component);
			appearanceWrapper.axisbounding = false;
			appearanceWrapper.thisobj = 0;
		} else {
			appearanceWrapper.background = Color.white;
			appearanceWrapper.foreground = Color.black;
			appearanceWrapper.visible = true;
			appearanceWrapper.opaque = false;
			appearanceWrapper.border = null;
			appearanceWrapper.axisbounding = false;
			appearanceWrapper.thisobj = -1;
		}
	}

	/**
	 * Only some fields are applied. The chart branch skips visible. The plot-area branch applies
	 * only the colours and the parent's axis bounding box. An object of any other type is left
	 * unchanged, and its thisobj is not written.
	 */
	private void setAppearance(Object object, AppearanceWrapper appearanceWrapper) {
		if (object instanceof JCChart) {
			JCChart chart = (JCChart) object;
			chart.setBackground(appearanceWrapper.background);
			chart.setForeground(appearanceWrapper.foreground);
			chart.setOpaque(appearanceWrapper.opaque);
			chart.setBorder(JCSwingTypeConverter.toBorder(appearanceWrapper.border));
			appearanceWrapper.thisobj = 2;
		} else if (object instanceof PlotArea) {
			PlotArea plotArea = (PlotArea) object;
			plotArea.setBackground(appearanceWrapper.background);
			plotArea.setForeground(appearanceWrapper.foreground);
			plotArea.getParent().setAxisBoundingBox(appearanceWrapper.axisbounding);
			appearanceWrapper.thisobj = 1;
		} else if (object instanceof JComponent) {
			JComponent component = (JComponent) object;
			component.setBackground(appearanceWrapper.background);
			component.setForeground(appearanceWrapper.foreground);
			component.setVisible(appearanceWrapper.visible);
			component.setOpaque(appearanceWrapper.opaque);
			component.setBorder(JCSwingTypeConverter.toBorder(appearanceWrapper.border));
			appearanceWrapper.thisobj = 0;
		}
	}

	/**
	 * The prefix uses the same bundle key as getHeaderAppearance.
	 */
	public TitleWrapper getHeaderText() {
		TitleWrapper titleWrapper = new TitleWrapper();
		titleWrapper.setWrapperValues(getHeader());
		titleWrapper.prefix = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key292");
		return titleWrapper;
	}

	public void setHeaderText(TitleWrapper titleWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			titleWrapper.setPropertyValues(getHeader());
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The prefix uses the same bundle key as getFooterAppearance.
	 */
	public TitleWrapper getFooterText() {
		TitleWrapper titleWrapper = new TitleWrapper();
		titleWrapper.setWrapperValues(getFooter());
		titleWrapper.prefix = JCChartBeanBundle.string("com.klg.jclass.chart.beans.Key291");
		return titleWrapper;
	}

	public void setFooterText(TitleWrapper titleWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			titleWrapper.setPropertyValues(getFooter());
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The trigger wrapper reads from and writes to the whole chart, not to a single axis or view.
	 */
	public TriggerWrapper getTriggerList() {
		TriggerWrapper triggerWrapper = new TriggerWrapper();
		triggerWrapper.setWrapperValues(this);
		return triggerWrapper;
	}

	public void setTriggerList(TriggerWrapper triggerWrapper) {
		try {
			boolean unused = false;
			boolean wasBatched = isBatched();
			setBatched(true);
			triggerWrapper.setPropertyValues(this);
			setBatched(wasBatched);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Wraps the table in a JCChartSwingDataSource and makes it the source of view 0. This replaces
	 * whatever setData installed, while data[0] keeps its old string. The cast is needed because
	 * the field's declared type is ChartDataSupport.
	 */
	public void setSwingDataModel1(TableModel tableModel) {
		this.tableModel = tableModel;
		dataSource = new JCChartSwingDataSource(tableModel);
		getDataView(0).setDataSource((ChartDataModel) dataSource);
	}

	public TableModel getSwingDataModel1() {
		return tableModel;
	}

	/**
	 * Same as setSwingDataModel1, but for view 1, using tableModel2 and dataSource2.
	 */
	public void setSwingDataModel2(TableModel tableModel) {
		tableModel2 = tableModel;
		dataSource2 = new JCChartSwingDataSource(tableModel);
		getDataView(1).setDataSource((ChartDataModel) dataSource2);
	}

	public TableModel getSwingDataModel2() {
		return tableModel2;
	}
}
