/*
 * Branch group whose capabilities let its children change and the group detach after it goes live.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.BranchGroup;

public class JCBranchGroup extends BranchGroup {

    public JCBranchGroup() {
	init();
    }

    private void init() {
	setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
	setCapability(BranchGroup.ALLOW_DETACH);
    }

    public void removeAllChildren() {
	int num = numChildren();
	// Index 0 each time, because each removal shifts the rest down.
	for (int i = 0; i < num; i++)
	    removeChild(0);
    }

}
