/*
 * Serializable record of a course-study session, stored in the local table cxt_class_local through
 * xUtils DB annotations, with every value kept as a string.
 */
package cn.com.brivonia.chongqing.study.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "cxt_class_local")
public class RemberSubMitClass implements Serializable {

    @Id(column = "id")
    @NoAutoIncrement
    public String course_id;//课程ID
    public String user_id;//用户ID
    public String uuid; //用户uuid
    public String subject_id;//科目ID
    public String course_duration;
    public String start_time;//开始时间
    public String s_point;
    public String e_point;
    public String period;
    public String ip;
    public String user_source;
}
