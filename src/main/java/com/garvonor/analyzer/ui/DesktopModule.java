package com.garvonor.analyzer.ui;

import java.awt.Component;

// This interface should be implemented by any UI which needs to be displayed
// inside the analyzer desktop.
public interface DesktopModule {

    // for the frame container
    public String getTitle();

    // printed as the first page
    public String getDescription();

    // the component embedded in the frame
    public Component getComponent();

    // a component for printing
    public Component getPrintableComponent();

    // A reference to the frame
    public void setFrame(DesktopFrame pFrame);
    /**
     * Returns the frame handed in through setFrame, the frame that hosts this module.
     */
    public DesktopFrame getFrame();
    
    // Terminate the module
    public void Close();

    // Stop processing due to user
    public void Stop();
}
