// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.d;

/** Series type: l a line, m a filled area. */
public enum an
{
	l, m
}
