/*
 * Collects one exam submission: type, subject, serial number, time spent, user id, error, correct
 * and total counts, and the list of answer records, read and written through getters and setters.
 * toString builds a JSON-style object string from these fields by hand.
 */
package cn.com.brivonia.chongqing.bean;

import java.util.List;

/**
 * Title:考试提交数据的实体类
 */
public class SubmitExam {
    private int exam_type; // 试卷类型
    private int project; //科目
    private int serial; //流水号
    private long pay_time; //考试花费时间
    private String user_id; // 用户id
    private int error_cnt; // 错误题目数量
    private int correct_cnt; // 正确题目数量
    /**
     * Nothing here ties total to error_cnt plus correct_cnt; callers set each one.
     */
    private int total; // 题目总数
    // 题目列表
    private List<SubAnswer> records;

    /**
     * user_id goes in without quotes, so a user id of 42 gives "user_id":42; records goes through
     * List.toString, which joins each SubAnswer's toString inside brackets with ", ", and an unset
     * list prints as null.
     */
    public String toString() {
        return "{\"exam_type\":" + exam_type
                + ", \"project\":" + project
                + ", \"serial\":" + serial
                + ", \"pay_time\":" + pay_time
                + ", \"user_id\":" + user_id
                + ", \"error_cnt\":" + error_cnt
                + ", \"correct_cnt\":" + correct_cnt
                + ", \"total\":" + total
                + ", \"records\":"+records
                + "}";
    }

    public int getExam_type() {
        return exam_type;
    }

    public void setExam_type(int exam_type) {
        this.exam_type = exam_type;
    }

    public int getProject() {
        return project;
    }

    public void setProject(int project) {
        this.project = project;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public long getPay_time() {
        return pay_time;
    }

    public void setPay_time(long pay_time) {
        this.pay_time = pay_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getError_cnt() {
        return error_cnt;
    }

    public void setError_cnt(int error_cnt) {
        this.error_cnt = error_cnt;
    }

    public int getCorrect_cnt() {
        return correct_cnt;
    }

    public void setCorrect_cnt(int correct_cnt) {
        this.correct_cnt = correct_cnt;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SubAnswer> getRecords() {
        return records;
    }

    public void setRecords(List<SubAnswer> records) {
        this.records = records;
    }
}
