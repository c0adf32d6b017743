// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.c;

/** Side of an axis' labels: Near is left (value axes) or top (time axis), Far right or bottom. */
public enum a
{
	Near, Far
}
