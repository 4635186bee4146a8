/*
 * Identifies a hardware generation, version 1 to 4, from a model number string. fromModelNumber
 * picks the version from the number's prefix and keeps the full number. translateFakeHW maps the
 * strings "1" to "4" to shared constant instances. Equality, hashing and ordering use only the
 * version, so models with different full numbers but the same version count as equal.
 */
package com.garvonor.platformsupport.api;

public class HardwareModel
    implements Comparable
{

    private HardwareModel(int ver, String model)
    {
        version = ver;
        completeNumber = model;
    }

    public String modelNumber()
    {
        return completeNumber;
    }

    /**
     * Validity is decided by running fromModelNumber and treating IllegalArgumentException as
     * false.
     */
    public static boolean isValid(String number)
    {
        try {
            fromModelNumber(number);
            return true;
        }
        catch(IllegalArgumentException e)
        {
            return false;
        }
    }

    /**
     * Returns one of the shared constants, not a new object. Any string other than "1" to "4"
     * throws IllegalArgumentException.
     */
    public static HardwareModel translateFakeHW(String number)
    {
        if(number.equals("1"))
            return HW1;
        if(number.equals("2"))
            return HW2;
        if(number.equals("3"))
            return HW3;
        if(number.equals("4"))
            return HW4;
        else
            throw new IllegalArgumentException((new StringBuffer("Invalid version number: ")).append(number).toString());
    }

    public static HardwareModel fromModelNumber(String number)
    {
        // The number must not be null. No prefix begins another, so the order of these checks does
        // not change the result. For example, "118032400-B02" gives version 3 and keeps that full
        // string.
        if(number.startsWith("118032076"))
            return new HardwareModel(1, number);
        if(number.startsWith("118032306"))
            return new HardwareModel(2, number);
        if(number.startsWith("118032400"))
            return new HardwareModel(3, number);
        if(number.startsWith("100-580-006"))
            return new HardwareModel(4, number);
        else
            throw new IllegalArgumentException((new StringBuffer("Unknown hardware model number: ")).append(number).toString());
    }

    public int compareTo(Object obj)
    {
        HardwareModel hw = (HardwareModel)obj;
        if(version == hw.version)
            return 0;
        // Versions 2 against 3 give -1, 3 against 2 give 1, and equal versions give 0.
        return version >= hw.version ? 1 : -1;
    }

    public boolean equals(Object obj)
    {
        HardwareModel rhw = (HardwareModel)obj;
        return version == rhw.version;
    }

    public String toString()
    {
        return (new StringBuffer("HardwareModel{version=")).append(version).append(" model=").append(completeNumber).append("}").toString();
    }

    public int hashCode()
    {
        return (new Integer(version)).hashCode();
    }

    private int version;
    private String completeNumber;
    /**
     * fromModelNumber matches its own literals rather than these constants, so changing a constant
     * alone does not change parsing.
     */
    static final String V1_PREFIX = "118032076";
    static final String V2_PREFIX = "118032306";
    static final String V3_PREFIX = "118032400";
    static final String V4_PREFIX = "100-580-006";
    public static final HardwareModel HW1 = new HardwareModel(1, "118032076000");
    public static final HardwareModel HW2 = new HardwareModel(2, "118032306000");
    public static final HardwareModel HW3 = new HardwareModel(3, "118032400-A07");
    public static final HardwareModel HW4 = new HardwareModel(4, "100-580-006 A01");

}
