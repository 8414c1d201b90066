/*
 * Row of the sub_paper table, mapped through xUtils database annotations and keyed by paper_id,
 * holding one submitted paper: its template, subject, answer string, score, pass score, timing,
 * attempt count and passed and submitted flags.
 */
package cn.com.brivonia.chongqing.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 交卷同步数据库，实体类
 */
@Table(name = "sub_paper")
public class SubMitNewPaperSynBean implements Serializable {
    @Id(column = "paper_id")
    public int paper_id;// 试卷的id
    public String template_id;// 试卷的模板id
    public int subject_id; // 科目类型
    public String question_list; // 试卷结果的字符串
    public float score; // 试卷的分数
    public int pay_time; // 考试所用的时间
    public long exam_time; // 考试的时间
    public int assessment; // 考试的次数

    public int is_passed;

    public int hasSubmit; // 标记是否交卷

    public float pass_score; // 及格分数

    /**
     * Leaves every field at its default: 0, 0f or null.
     */
    public SubMitNewPaperSynBean() {
        super();
    }

    /**
     * Argument order differs from field order: pass_score comes right after score, so callers pass
     * score, pass_score, then pay_time.
     */
    public SubMitNewPaperSynBean(int paper_id, String template_id, int subject_id, String question_list, float score,
                                 float pass_score, int pay_time, long exam_time, int assessment, int is_passed, int hasSubmit) {
        super();
        this.paper_id = paper_id;
        this.template_id = template_id;
        this.subject_id = subject_id;
        this.question_list = question_list;
        this.score = score;
        this.pay_time = pay_time;
        this.exam_time = exam_time;
        this.assessment = assessment;
        this.is_passed = is_passed;
        this.hasSubmit = hasSubmit;
        this.pass_score = pass_score;
    }

}
