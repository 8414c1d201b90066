/*
 * Serializable holder of question statistics: question_count, rig and err with their err_p and
 * rig_p ratios, num, scores text, float figures pass_score, avg, avg3, max and min, and info.
 */
package cn.com.brivonia.chongqing.exam.bean;

import java.io.Serializable;

public class QuestionCountBean implements Serializable {
    public int question_count;
    public int rig;
    public int err;
    public double err_p;
    public double rig_p;
    public String user_id;
    public String version;
    public int num;
    public int subject_id;
    public String scores;
    public float pass_score;
    public float avg;
    public float avg3;
    public float max;
    public float min;
    public String info;
}
