package com.garvonor.analyzer;

/**
 * Wraps a list of choices in a class that can be added to a combobox.
 */
public class ChoiceList {

    // Fields
    private String[] mStringChoices;

    /**
     * Creates a new ChoiceList object.
     *
     * @param pStringChoices a string array of choices, where the choice that should
     *        be returned when the first choice is selected in the combobox goes first,
     *        followed by a list of choices that are meaningful to be passed as commandline
     *        arguments to the perl command that will be executed.
     *
     */
    public ChoiceList(String[] pStringChoices) {
        // The array is kept as given, not copied, so later changes by the caller show through
        // here. A null or empty array is accepted now and only fails when a choice is read.
        mStringChoices = pStringChoices;
    }

    /**
     * Gets overrided toString() method to return the String representation of the first
     * parameter, which must be the one that must be displayed as the selected (first) choice.
     *
     * @return The first choice, for printing.
     */
    public String toString() {
        // The combobox calls toString() to render the item, so element 0 is the label the user
        // sees. An empty array throws ArrayIndexOutOfBoundsException here.
        return mStringChoices[0];
    }

    /**
     * Returns the first choice, which is the one that must be displayed as the selected (first) choice
     * of the drop-down menu.
     *
     * @return The first choice, for printing.
     */
    public String getDisplayName() {
        return mStringChoices[0];
    }

    /**
     * Returns the String choice at position pIndex (to be passed to the perl command as a cmd line arg).
     *
     * @param pIndex the index for the selection the parameter must be obtained from.
     * @return the parameter associated with the chosen option.
     */
    public String getParam(int pIndex) {
        // Index 0 is the display label, so real command-line parameters start at 1. An
        // out-of-range index throws.
        return mStringChoices[pIndex];
    }
}
