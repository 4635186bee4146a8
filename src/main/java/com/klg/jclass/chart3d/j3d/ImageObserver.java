/*
 * Empty JComponent subclass with only a protected no-argument constructor.
 */
package com.klg.jclass.chart3d.j3d;

import javax.swing.JComponent;

class ImageObserver extends JComponent
{
    protected ImageObserver()
        {
            super();
        }
}
