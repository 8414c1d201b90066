/*
 * Holds one question id as text; QuestionTagListActivity joins these into a comma-separated
 * string.
 */
package cn.com.brivonia.chongqing.exam.bean;

public class QuestionIdBean {
    public String question_id;
}
