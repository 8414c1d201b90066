/*
 * Event whose isStop flag tells a receiver whether to stop the player.
 */
package cn.com.brivonia.chongqing.event;

/**
 * 描述:停止播放器
 */
public class PlayerStopEnent {
    public boolean isStop;

    public PlayerStopEnent(boolean isStop) {
        this.isStop = isStop;
    }
}
