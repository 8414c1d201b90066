/*
 * Answer-state event for practice; isRight is a Boolean, so it may also be null.
 */
package cn.com.brivonia.chongqing.event;

/**
 * 描述:知识模块练习答题状态事件
 */
public class QuestionDoEvent {
    public Boolean isRight;
    public QuestionDoEvent(Boolean isRight) {
        this.isRight=isRight;
    }
}
