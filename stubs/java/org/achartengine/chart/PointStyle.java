/*
 * Stand-in for the chart library org.achartengine (no registry serves it): point shapes.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
