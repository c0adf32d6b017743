// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

import java.util.ArrayList;

/** The custom labels of an axis. */
public class ab extends ArrayList<m>
{
}
