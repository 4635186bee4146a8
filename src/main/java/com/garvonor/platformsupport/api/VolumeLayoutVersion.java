/*
 * A closed set of two directory layout versions, V1 and V2. The private constructor keeps them the
 * only instances, so == compares them.
 */
package com.garvonor.platformsupport.api;

public final class VolumeLayoutVersion
{

    private VolumeLayoutVersion(String name)
    {
        this.name = name;
    }

    public static final VolumeLayoutVersion V1 = new VolumeLayoutVersion("V1");
    public static final VolumeLayoutVersion V2 = new VolumeLayoutVersion("V2");
    private String name;

    public String toString()
    {
        // V2 prints as "Directory layout V2".
        return (new StringBuffer("Directory layout ")).append(name).toString();
    }

}
