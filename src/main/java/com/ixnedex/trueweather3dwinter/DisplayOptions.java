/*
 * Three mutable display flags (forecast shown, paused and hidden), each starting false.
 */
package com.ixnedex.trueweather3dwinter;

public final class DisplayOptions
{
    public boolean forecastShown = false;
    public boolean paused = false;
    public boolean hidden = false;
}
