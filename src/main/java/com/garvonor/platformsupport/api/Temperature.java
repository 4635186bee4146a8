/*
 * Wraps a temperature reading as text. toString returns the string given to the constructor
 * unchanged.
 */
package com.garvonor.platformsupport.api;

public class Temperature
{

    public Temperature(String temp)
    {
        temperatureValue = temp;
    }

    public String toString()
    {
        return temperatureValue;
    }

    private String temperatureValue;
}
