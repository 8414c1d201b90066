/*
 * Holds one news item's detail as Gson fills it from the detail response. No annotations rename
 * the fields, so their names must match the JSON keys. toString prints every field.
 */
package cn.com.brivonia.chongqing.news;

import java.io.Serializable;

public class NewsDetailBean implements Serializable {

	public String content_id;
	public String title;
	public String cc_video_id;
	public String pc_content;
	public String create_time;
	public String thumb;

	@Override
	public String toString() {
		return "NewsDetailBean{" +
				"content_id='" + content_id + '\'' +
				", title='" + title + '\'' +
				", cc_video_id='" + cc_video_id + '\'' +
				", pc_content='" + pc_content + '\'' +
				", create_time='" + create_time + '\'' +
				", thumb='" + thumb + '\'' +
				'}';
	}
}
