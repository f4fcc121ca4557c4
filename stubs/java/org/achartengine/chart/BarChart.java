/*
 * Stand-in for the chart library org.achartengine (no registry serves it): the bar chart kinds.
 */
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
