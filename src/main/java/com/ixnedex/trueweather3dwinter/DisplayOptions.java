package com.ixnedex.trueweather3dwinter;

/**
 * Three independent flags, all false until a caller sets them.
 */
public final class DisplayOptions
{
    public boolean optionA = false;
    public boolean optionB = false;
    public boolean optionC = false;
}
