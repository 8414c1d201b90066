// Stand-in for achartengine's PointStyle: only what this app calls.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
