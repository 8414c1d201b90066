/*
 * Holds one exam paper record: paper and template ids, the question_list text, is_passed,
 * start_time, pay_time, score, type, licence and subject.
 */
package cn.com.brivonia.chongqing.exam.bean;

public class SynExam {
    public String paper_id;
    public String question_list;
    public int is_passed;
    public int licence_id;
    public long start_time;
    public int pay_time;
    public int subject_id;
    public String template_id;
    public int type;
    public float score;

}
