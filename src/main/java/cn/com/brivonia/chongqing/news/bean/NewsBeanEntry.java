/*
 * Groups news items into six public lists, one per category field; each list stays null until
 * something assigns it.
 */
package cn.com.brivonia.chongqing.news.bean;

import java.util.List;

/**
 * @类描述： 获取当前模块下的所有新闻
 */

public class NewsBeanEntry {

    @SuppressWarnings("SpellCheckingInspection")
    public List<NewsBean> new_landroad;
    public List<NewsBean> special_road_driving;//特殊路段行驶
    public List<NewsBean> danger_analysis;//危险分析
    public List<NewsBean> experience_shared;//经验分享
    public List<NewsBean> emergency_management;//应急管理
    public List<NewsBean> safety_alert;//安全警告


}
