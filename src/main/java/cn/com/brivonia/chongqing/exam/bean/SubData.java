/*
 * Groups one user's records: exercise answers as SubQuesrion, papers as SynExam, and fav and error
 * lists, both as SynFav.
 */
package cn.com.brivonia.chongqing.exam.bean;

import java.util.List;

public class SubData {
    public String user_id;
    public List<SubQuesrion> exercise;
    public List<SynExam> paper;
    public List<SynFav> fav;
    public List<SynFav> error;
}
