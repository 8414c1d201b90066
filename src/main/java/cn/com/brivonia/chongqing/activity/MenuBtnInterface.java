/*
 * Lets fragments ask their host screen to open the side menu.
 */
package cn.com.brivonia.chongqing.activity;

/**
 * 由主界面实现，供各个Fragment打开侧边菜单
 */
public interface MenuBtnInterface {
    void openMenu();
}
