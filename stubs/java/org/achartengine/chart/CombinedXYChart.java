/*
 * Stand-in for the chart library org.achartengine (no registry serves it): which series of a
 * combined chart are drawn as "Bar" and which as "Line".
 */
package org.achartengine.chart;

import java.io.Serializable;

public class CombinedXYChart {
    public static class XYCombinedChartDef implements Serializable {
        private final String type;
        private final int[] seriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            this.type = type;
            this.seriesIndex = seriesIndex;
        }

        public String getType() {
            return type;
        }

        public boolean containsSeries(int index) {
            for (int i : seriesIndex) {
                if (i == index)
                    return true;
            }
            return false;
        }
    }
}
