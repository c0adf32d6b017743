// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

/** Side of an added value axis. */
public enum q
{
	Left, Right
}
