/*
 * Event reporting a video's state: whether loading succeeded, whether it finished, the video's id,
 * and a duration value held as a double.
 */
package cn.com.brivonia.chongqing.event;

/**
 * 描述:视频播放状态
 */
public class VideoStatusEvent {
    public boolean isSuccess, isFinish;
    public String id;
    public double duation;

    public VideoStatusEvent(boolean isSuccess, boolean isFinish, String id, double duation) {
        this.isSuccess = isSuccess;
        this.isFinish = isFinish;
        this.id = id;
        this.duation = duation;
    }
}
