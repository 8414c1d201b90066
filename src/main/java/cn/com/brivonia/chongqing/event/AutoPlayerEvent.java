/*
 * Auto-play trigger event that carries one DivBean to its receivers.
 */
package cn.com.brivonia.chongqing.event;

import cn.com.brivonia.chongqing.study.bean.DivBean;

/**
 * 描述:自动播放触发器
 */
public class AutoPlayerEvent {
    public DivBean bean;

    public AutoPlayerEvent(DivBean bean) {
        this.bean = bean;
    }
}
