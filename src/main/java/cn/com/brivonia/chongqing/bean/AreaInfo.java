/*
 * Holds one area as a code and a name, with an optional list of child areas that nests into a
 * tree; children stays null until setChildren is called.
 */
package cn.com.brivonia.chongqing.bean;

import java.util.ArrayList;

/**
 * 城市地址实体类
 */
public class AreaInfo {
    /**
     * 城市的编号
     */
    private String code;
    /**
     * 城市名称
     */
    private String name;
    /**
     * 城市的子城市
     */
    private ArrayList<AreaInfo> children;

    public AreaInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Leaves code, name and children all null.
     */
    public AreaInfo() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AreaInfo> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<AreaInfo> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        // Prints the whole subtree, since ArrayList.toString calls toString on each child in turn.
        return "AreaInfo [code=" + code + ", name=" + name + ", children=" + children + "]";
    }

}
