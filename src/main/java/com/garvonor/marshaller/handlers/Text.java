/*
 * An empty class with only a public no-argument constructor and no state.
 */
package com.garvonor.marshaller.handlers;

public class Text
{

    public Text()
    {
    }
}
