/*
 * One list row; in knowledge mode tag_id and tag_name are filled from course_id and course_name.
 */
package cn.com.brivonia.chongqing.exam.bean;

/**
 * 题目标签bean
 */

public class QuestionTagBean {

    public String tag_id;
    public String tag_name;
    public int is_diaplay;
    public int subject_id;
}
