/*
 * Event carrying a single flag that says whether to jump to the practice page.
 */
package cn.com.brivonia.chongqing.event;

/**
 * 描述:启程模块 跳转到练习页面
 */
public class JumpKnowladgeEvent {
    public boolean jumpKnowadge;

    public JumpKnowladgeEvent(boolean jumpKnowadge) {
        this.jumpKnowadge = jumpKnowadge;
    }
}
