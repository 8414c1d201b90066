/*
 * Gson target for the question-id response: a total count and the id list; QuestionTagListActivity
 * reads only list.
 */
package cn.com.brivonia.chongqing.exam.bean;

import java.util.List;

public class QuestionIdEntry {
    public int total;
    public List<QuestionIdBean> list;
}
