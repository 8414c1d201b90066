/*
 * Holds one answered question: member_answer, an int is_correct, and the question, tag, course,
 * licence and subject ids.
 */
package cn.com.brivonia.chongqing.exam.bean;

public class SubQuesrion {
    public int is_correct;
    public String member_answer;
    public String course_id;
    public int licence_id;
    public String tag_id;
    public int question_id;
    public int subject_id;
}
