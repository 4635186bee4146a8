/*
 * setObject must run first. It stores the chart and copies the first data view's settings and the
 * view rotations into the controls; until then actionPerformed returns at once. Every control
 * reports to the one actionPerformed, which tells them apart by event source. It writes the single
 * changed setting to the chart and then fires a "chart" change to the listeners kept in support.
 */
package com.klg.jclass.chart3d.customizer;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.JCChart3d;
import com.klg.jclass.chart3d.JCView3d;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The chart customizer: the chart type and the elevation and contour switches of the first
 * data view, and the view rotation. Each change is applied to the chart at once and reported as
 * a property change.
 */
public abstract class AbstractChart3dCustomizer extends JPanel implements Customizer, ActionListener {

	/**
	 * The selected index is passed straight to setChartType, so this order must match the chart
	 * type values 0 Surface, 1 Bar, 2 Scatter.
	 */
	private static final String[] TYPES = { "Surface", "Bar", "Scatter" };

	protected JCChart3d chart3d = null;
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	protected JComboBox typeBox = new JComboBox(TYPES);
	protected JCheckBox meshed = new JCheckBox("Meshed");
	protected JCheckBox shaded = new JCheckBox("Shaded");
	protected JCheckBox transparent = new JCheckBox("Transparent");
	protected JCheckBox contoured = new JCheckBox("Contoured");
	protected JCheckBox zoned = new JCheckBox("Zoned");
	protected JTextField[] rotation = { new JTextField(6), new JTextField(6), new JTextField(6) };

	protected AbstractChart3dCustomizer() {
		// Zero rows means any number of two-column rows, filled row by row. The blank label added
		// after "Zoned" pads that row so each rotation label sits beside its field.
		super(new GridLayout(0, 2, 4, 4));
		add(new JLabel("Chart type"));
		add(typeBox);
		add(meshed);
		add(shaded);
		add(transparent);
		add(contoured);
		add(zoned);
		add(new JLabel(""));
		String[] names = { "X rotation", "Y rotation", "Z rotation" };
		for (int i = 0; i < 3; i++) {
			add(new JLabel(names[i]));
			add(rotation[i]);
			rotation[i].addActionListener(this);
		}
		typeBox.addActionListener(this);
		meshed.addActionListener(this);
		shaded.addActionListener(this);
		transparent.addActionListener(this);
		contoured.addActionListener(this);
		zoned.addActionListener(this);
	}

	/**
	 * Beans that are not a JCChart3d are ignored. With no first data view, the chart is stored but
	 * the controls keep their state.
	 */
	public void setObject(Object bean) {
		if (!(bean instanceof JCChart3d))
			return;
		chart3d = (JCChart3d) bean;
		Chart3dDataView view = chart3d.getDataView(0);
		if (view == null)
			return;
		typeBox.setSelectedIndex(view.getChartType());
		meshed.setSelected(view.getElevation().isMeshed());
		shaded.setSelected(view.getElevation().isShaded());
		transparent.setSelected(view.getElevation().isTransparent());
		contoured.setSelected(view.getContour().isContoured());
		zoned.setSelected(view.getContour().isZoned());
		JCView3d view3d = chart3d.getChart3dArea().getView3d();
		rotation[0].setText(String.valueOf(view3d.getXRotation()));
		rotation[1].setText(String.valueOf(view3d.getYRotation()));
		rotation[2].setText(String.valueOf(view3d.getZRotation()));
	}

	public void actionPerformed(ActionEvent e) {
		if (chart3d == null || chart3d.getDataView(0) == null)
			return;
		Chart3dDataView view = chart3d.getDataView(0);
		Object src = e.getSource();
		if (src == typeBox)
			view.setChartType(typeBox.getSelectedIndex());
		else if (src == meshed)
			view.getElevation().setMeshed(meshed.isSelected());
		else if (src == shaded)
			view.getElevation().setShaded(shaded.isSelected());
		else if (src == transparent)
			view.getElevation().setTransparent(transparent.isSelected());
		else if (src == contoured)
			view.getContour().setContoured(contoured.isSelected());
		else if (src == zoned)
			view.getContour().setZoned(zoned.isSelected());
		else {
			// Only the rotation fields are left at this point, since they are the only other
			// controls this listener was added to.
			JCView3d view3d = chart3d.getChart3dArea().getView3d();
			try {
				// Surrounding spaces are accepted, so " 30 " gives 30.0.
				double value = Double.parseDouble(((JTextField) src).getText().trim());
				if (src == rotation[0])
					view3d.setXRotation(value);
				else if (src == rotation[1])
					view3d.setYRotation(value);
				else
					view3d.setZRotation(value);
			}
			catch (NumberFormatException ex) {
				// Unparsable text is undone by reloading every control from the chart. This
				// restores the field's previous rotation, and no property change is fired.
				setObject(chart3d);
				return;
			}
		}
		// With a null old value, PropertyChangeSupport always fires, even when the setting did not
		// actually change.
		support.firePropertyChange("chart", null, chart3d);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		// These override the component's own listener methods, so listeners hear only the "chart"
		// events. support is still null while the JPanel constructor runs, because field
		// initializers run after it; the check covers any call made then.
		if (support != null)
			support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (support != null)
			support.removePropertyChangeListener(l);
	}
}
