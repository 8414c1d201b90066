/*
 * Serializable video record with all-public fields: ids, title, images, url, type, description,
 * tag and category, comment and click counts as strings, plus position, isPlay and duration.
 */
package cn.com.brivonia.chongqing.bean;

import java.io.Serializable;

/**
 * 视频的实体类
 */
public class VideoBean implements Serializable {
    public String video_id;
    public String title;
    public String image;
    public String thumb;
    public String url;
    public String video_type;// 视频的类型
    public String description;
    public String tag_id;
    public int category_id;
    public String comment_num;
    public String click_num;
    public int position;// 当前点击的位置
    public boolean isPlay;// 判断当前是否正在播放
    public String cc_id;// 视频的ID值
    public String mobile_content;
    public long duration;//视频播放的时长

}
