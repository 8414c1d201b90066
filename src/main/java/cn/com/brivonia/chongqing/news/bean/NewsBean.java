/*
 * Plain data holder for one news item, with every field kept as a public String; toString lists
 * all eight fields as name='value' pairs.
 */
package cn.com.brivonia.chongqing.news.bean;

public class NewsBean {

    public String content_id;
    public String title;
    public String summary;
    public String category_id;
    public String update_time;
    public String thumb;
    public String cc_video_id;
    public String sort;

    @Override
    public String toString() {
        // A null field prints as the word null, because string concatenation turns a null
        // reference into that text.
        return "NewsBean{" +
                "content_id='" + content_id + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", category_id='" + category_id + '\'' +
                ", update_time='" + update_time + '\'' +
                ", thumb='" + thumb + '\'' +
                ", cc_video_id='" + cc_video_id + '\'' +
                ", sort='" + sort + '\'' +
                '}';
    }
}
