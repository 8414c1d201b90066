package cn.com.brivonia.chongqing.bean;

/**
 * 交卷时的单题答案（SubmitExam.records的元素）
 */
public class SubAnswer {
}
