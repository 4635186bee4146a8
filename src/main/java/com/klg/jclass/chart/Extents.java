package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Space an axis' annotation takes: along the axis before (minor) and after (major) its ends, and
 * across it (ortho).
 */
class Extents implements Serializable
{
    int major = 0;
    int minor = 0;
    int ortho = 0;
}
