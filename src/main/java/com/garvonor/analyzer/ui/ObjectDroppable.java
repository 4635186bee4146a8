package com.garvonor.analyzer.ui;

/**
 * Defines an interface to change the destination object of a Draggable object
 */
interface ObjectDroppable
{
    /**
     * Method names are part of the contract and must match exactly, including the capital D.
     */
    public void Drop(Object pDropped, Object pTarget);
	public void setDropDestination(ObjectDroppable pDestination);
}
