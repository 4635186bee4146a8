package com.garvonor.analyzer;

import java.awt.Color;

/**
 * Describes one statistic: its number, its name (e.g. ".Node.Storage.Writes"), the name shown to
 * the user, its unit and whether it is hidden from the lists; and how the charts draw it: color,
 * symbol shape, scaling factor, and whether the user chose the color (custom).
 */
public class StatisticInfo implements Comparable {

    private int mId;
    private String mName;
    private String mDisplayName;
    private String mUnit;
    private boolean mHidden;
    private Color mColor = null;
    private int mSymbol = 0;
    private double mScaling = 1.0;
    /**
     * Only changed through setCustom; the constructors never set it.
     */
    private boolean mCustom = false;

    public StatisticInfo(int pId, String pName) {
        // The display name is the name itself, with no unit, not hidden.
        this(pId, pName, pName, null, false);
    }

    public StatisticInfo(int pId, String pName, String pDisplayName, String pUnit) {
        this(pId, pName, pDisplayName, pUnit, false);
    }

    public StatisticInfo(int pId, String pName, String pDisplayName, String pUnit, boolean pHidden) {
        mId = pId;
        mName = pName;
        // A null display name falls back to the name.
        mDisplayName = (pDisplayName != null) ? pDisplayName : pName;
        mUnit = pUnit;
        mHidden = pHidden;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getUnit() {
        return mUnit;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color pColor) {
        mColor = pColor;
    }

    public int getSymbol() {
        return mSymbol;
    }

    public void setSymbol(int pSymbol) {
        mSymbol = pSymbol;
    }

    public double getScaling() {
        return mScaling;
    }

    public void setScaling(double pScaling) {
        mScaling = pScaling;
    }

    public boolean isCustom() {
        return mCustom;
    }

    public void setCustom(boolean pCustom) {
        mCustom = pCustom;
    }

    /**
     * Statistics are ordered by name.
     */
    public int compareTo(Object pOther) {
        // Orders by name, not by id, so two infos with equal names compare as 0. String.valueOf
        // makes a null name sort as "null" instead of throwing. Any other type of argument throws
        // ClassCastException.
        return String.valueOf(getName()).compareTo(String.valueOf(((StatisticInfo) pOther).getName()));
    }

    public String toString() {
        // The display name, not the name, is the text that lists and combo boxes show.
        return mDisplayName;
    }
}
