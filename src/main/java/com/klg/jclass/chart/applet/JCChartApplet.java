/*
 * Applet whose init fills the content pane with one chart, built by JCChartAppletFactory from this
 * applet under the name chart. A one-by-one grid makes the chart fill the pane.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChart;

import java.awt.GridLayout;

import javax.swing.JApplet;

/**
 * Chart applet.
 */
public class JCChartApplet
    extends JApplet
{
    public void init()
    {
        getContentPane().setLayout( new GridLayout(1,1) );
	
	JCChart chart = JCChartAppletFactory.makeChartApplet( this, "chart" );

	getContentPane().add( chart );
    }

    public void destroy() {
    }

    public String getAppletInfo() { 
        return "Example Vendor JClass Chart Applet";
    }
}
