package cn.com.brivonia.chongqing.bean;

/**
 * Question counts for one course, split into single choice, multiple choice and true/false. Unset
 * counts stay 0, and course_id is kept as a string.
 */
public class QuestionNum {
	private String course_id;// 科目

	private int single; // 单选数

	private int multi; // 多选数

	private int justify; // 判断数
	
	/**
	 * @return the course_id
	 */
	public String getCourse_id() {
		return course_id;
	}
	/**
	 * @param course_id the course_id to set
	 */
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	/**
	 * @return the single
	 */
	public int getSingle() {
		return single;
	}
	/**
	 * @param single the single to set
	 */
	public void setSingle(int single) {
		this.single = single;
	}
	/**
	 * @return the multi
	 */
	public int getMulti() {
		return multi;
	}
	/**
	 * @param multi the multi to set
	 */
	public void setMulti(int multi) {
		this.multi = multi;
	}
	/**
	 * @return the justify
	 */
	public int getJustify() {
		return justify;
	}
	/**
	 * @param justify the justify to set
	 */
	public void setJustify(int justify) {
		this.justify = justify;
	}
	
	@Override
	public String toString() {
		return "QuestionNum{" +
				"course_id='" + course_id + '\'' +
				", single=" + single +
				", multi=" + multi +
				", justify=" + justify +
				'}';
	}
}
