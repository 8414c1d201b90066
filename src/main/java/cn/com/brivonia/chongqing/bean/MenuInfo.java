/*
 * Menu item with a subject name and a duration, both kept as strings.
 */
package cn.com.brivonia.chongqing.bean;

/**
 * 菜单项
 */
public class MenuInfo {

	public String duration;

	public String subject_name;

	@Override
	public String toString() {
		return "MenuInfo{" +
				"Subject_name='" + subject_name + '\'' +
				", duration='" + duration + '\'' +
				'}';
	}
}
