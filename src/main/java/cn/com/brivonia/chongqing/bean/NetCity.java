/*
 * City record with id, name, level and the parent's id, plus int status and is_wyc flags; toString
 * prints every field.
 */
package cn.com.brivonia.chongqing.bean;

/**
 * 城市实体类
 */
public class NetCity {

	/**
	 * 城市对应的id
	 */
	public int id;
	/**
	 * 城市名称
	 */
	public String name;
	/**
	 * 城市的级别
	 */
	public int level;
	/**
	 * 父亲id
	 */
	public int parent_id;
	/**
	 * 城市状态
	 */
	public int status;
	/**
	 * 是否为网约车的地址
	 */
	public int is_wyc;

	@Override
	public String toString() {
		return "NetCity{" +
				"id=" + id +
				", name='" + name + '\'' +
				", level=" + level +
				", parent_id=" + parent_id +
				", status=" + status +
				", is_wyc=" + is_wyc +
				'}';
	}
}
