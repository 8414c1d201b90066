/*
 * Carries one question record, both as a Serializable object and as a row of the cxt_question
 * table mapped by xUtils annotations. Besides the content (title, items, answer, analysis, image
 * fields) and its grouping ids, it stores per-user state in userAnswer, make_time, isRight and
 * isCollect. toString prints every field for logging.
 */
package cn.com.brivonia.chongqing.exam.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 题目bean结构
 */

@Table(name = "cxt_question")
public class QuestionBean implements Serializable {
    public int chapter_id;
    public int city_id;
    public long create_time;
    public long delete_time;
    public int difficulty;

    @Id(column = "question_id")
    @NoAutoIncrement
    public int question_id;
    public int question_type;
    public String items;
    public String title;
    public String answer;
    public String analysis;


    public String tags;

    public String course_id;
    public int subject_id;
    public int province_id;

    public long update_time;
    public int licence_id;
    public String area_path;
    public String course_name;
    public int image_type;
    public String image_url;
    public String userAnswer;

    public long make_time;
    public int isRight;
    public int isCollect;

    @Override
    public String toString() {
        return "QuestionBean{" +
                "question_id=" + question_id +
                ", question_type=" + question_type +
                ", title='" + title + '\'' +
                ", items='" + items + '\'' +
                ", image_url='" + image_url + '\'' +
                ", answer='" + answer + '\'' +
                ", analysis='" + analysis + '\'' +
                ", difficulty=" + difficulty +
                ", tags='" + tags + '\'' +
                ", licence_id=" + licence_id +
                ", subject_id=" + subject_id +
                ", chapter_id=" + chapter_id +
                ", course_id='" + course_id + '\'' +
                ", province_id=" + province_id +
                ", city_id=" + city_id +
                ", area_path='" + area_path + '\'' +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", delete_time=" + delete_time +
                ", course_name='" + course_name + '\'' +
                ", image_type=" + image_type +
                ", userAnswer='" + userAnswer + '\'' +
                ", make_time=" + make_time +
                ", isRight=" + isRight +
                ", isCollect=" + isCollect +
                '}';
    }
}
