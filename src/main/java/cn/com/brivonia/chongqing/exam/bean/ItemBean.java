/*
 * Holds one option of a choice question: an int sign, the option text item_title, and a readable
 * toString.
 */
package cn.com.brivonia.chongqing.exam.bean;

/**
 * 选择题选项
 */

public class ItemBean  {

    public int sign;
    public String item_title;

    @Override
    public String toString() {
        return "ItemBean{" +
                "sign=" + sign +
                ", item_title='" + item_title + '\'' +
                '}';
    }
}
