/*
 * Holds one selectable licence row: the icon and text resource ids, the licence id matched against
 * the current selection, and the icon shown once selected.
 */
package cn.com.brivonia.chongqing.user.bean;

public class CourseBean {

    public int icon;

    public int text;

    /**
     * 用于列表选择与标签单选框联动
     */
    public int licnece_id;

    /**
     * 点击之后显示的图标
     */
    public int icon_action;

    public CourseBean (int icon, int text,int licnece_id,int icon_action) {
        this.icon = icon;
        this.text = text;
        this.licnece_id = licnece_id;
        this.icon_action = icon_action;
    }

}
