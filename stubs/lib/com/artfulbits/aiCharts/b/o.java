// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

/** Axis labels drawn over the plot, or Outside it in room taken from it. */
public enum o
{
	Inside, Outside
}
