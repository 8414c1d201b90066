/*
 * Event carrying a total and a current count for progress display.
 */
package cn.com.brivonia.chongqing.event;

public class ProgressChangeEvent {
    public int total, current;

    public ProgressChangeEvent(int total, int current) {
        this.total = total;
        this.current = current;
    }
}
