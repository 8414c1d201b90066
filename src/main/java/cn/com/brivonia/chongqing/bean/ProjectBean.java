/*
 * Carries a single subject id, exposed through a getter only.
 */
package cn.com.brivonia.chongqing.bean;

/**
 * 科目实体类
 */
public class ProjectBean {
    private int subject_id; // 科目id

    public int getSubject_id() {
        return subject_id;
    }
}
