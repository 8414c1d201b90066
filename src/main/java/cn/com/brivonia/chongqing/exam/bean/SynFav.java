/*
 * Refers to one question by question_id with its licence, subject and course ids; SubData uses it
 * for both fav and error.
 */
package cn.com.brivonia.chongqing.exam.bean;

public class SynFav {
    public int licence_id;
    public int question_id;
    public String course_id;
    public int subject_id;
}
