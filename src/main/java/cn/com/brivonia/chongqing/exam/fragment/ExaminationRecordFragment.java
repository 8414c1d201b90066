/*
 * Shows a user's past exam results from a QuestionCountBean passed in the arguments: a line chart
 * of the scores, the highest score, and a list of single attempts. newInstance stores the bean,
 * and onCreate restores it and creates the empty record list. onCreateView then parses the bean's
 * comma- and bar-separated strings into chart points and RecordBean rows. When the bean or its
 * scores string is missing, the whole content stays invisible.
 */
package cn.com.brivonia.chongqing.exam.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.adapter.GradeListAdapter;
import cn.com.brivonia.chongqing.bean.RecordBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionCountBean;
import cn.com.brivonia.chongqing.util.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ExaminationRecordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExaminationRecordFragment extends Fragment {
    /**
     * Source data; it is null when no arguments were given, and then the page is hidden.
     */
    private QuestionCountBean questionCountBean;
    /**
     * Rows for GradeListAdapter; the list is created in onCreate and refilled in onCreateView.
     */
    private List<RecordBean> list;
    private Context context;
    private FrameLayout exam_xy_view;
    private ListView grade_listView;
    private TextView text_highest_grade;

    public ExaminationRecordFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ExaminationRecordFragment.
     */
    public static ExaminationRecordFragment newInstance(QuestionCountBean questionCountBean) {
        // The bean travels in the arguments through putSerializable, so QuestionCountBean has to
        // be Serializable for this call to compile.
        ExaminationRecordFragment fragment = new ExaminationRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", questionCountBean);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionCountBean = (QuestionCountBean) getArguments().getSerializable("bean");

        }
        context = getActivity();
        list = new ArrayList<RecordBean>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_examination_record, container, false);

        exam_xy_view = (FrameLayout) view.findViewById(R.id.exam_xy_view);
        grade_listView = (ListView) view.findViewById(R.id.grade_listView);
        View layout_root = view.findViewById(R.id.layout_root);
        text_highest_grade = (TextView) view.findViewById(R.id.text_highest_grade);

        // INVISIBLE hides the content but keeps its space; both the null-bean case and the
        // empty-scores case use it.
        if (questionCountBean == null) {
            layout_root.setVisibility(View.INVISIBLE);
        } else {
            // The chart, the highest-score text and the list all depend on scores being non-empty;
            // info alone shows nothing.
            if (!MyTextUtils.isEmpty(questionCountBean.scores)) {
                drawXYLineView(questionCountBean.scores.split(","));
                String info = questionCountBean.info;
                // max is shown as given and is not checked against the parsed scores.
                text_highest_grade.setText("\u60a8\u7684\u6700\u9ad8\u5386\u53f2\u6210\u7ee9\u4e3a" + questionCountBean.max + "\u5206");
                if (!MyTextUtils.isEmpty(info)) {
                    // 每条记录以"|"分隔，记录内依次为分数、用时、提交时间
                    String[] infos = info.split("\\|");
                    // A rebuilt view of the kept fragment starts from an empty list.
                    list.clear();
                    // Each record needs at least three comma-separated fields, since indexes 0 to
                    // 2 are read directly. For example, "88,1200,a|92,900,b" gives two rows with
                    // scores "88" and "92". pass_score is copied from the bean into every row.
                    for (int i = 0; i < infos.length; i++) {
                        String infoOne = infos[i];
                        String[] strings = infoOne.split(",");
                        RecordBean bean = new RecordBean();
                        bean.score = strings[0];
                        bean.user_time = strings[1];
                        bean.sub_time = strings[2];
                        bean.pass_score = questionCountBean.pass_score;
                        list.add(bean);
                    }
                    // A new adapter is set each time the view is built, over the same list
                    // instance.
                    grade_listView.setAdapter(new GradeListAdapter(context, list));
                }
            } else {
                layout_root.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }


    // 绘制xy轴图表
    private void drawXYLineView(String[] scores) {
        String[] titles = new String[]{"\u5206\u6570", "\u6b21\u6570"};
        List<double[]> values = new ArrayList<double[]>();
        List<int[]> colors = new ArrayList<int[]>();
        List<String[]> point = new ArrayList<String[]>();

        // 虚线图自定义的值
        double[] valueOlds = new double[scores.length];
        int[] colorOlds = new int[scores.length];
        String[] pointOlds = new String[scores.length];
        for (int i = 0; i < scores.length; i++) {
            // Every entry must parse as a double, or Double.parseDouble throws
            // NumberFormatException; for example, "80,,90" gives an empty middle entry.
            valueOlds[i] = Double.parseDouble(scores[i]);
            colorOlds[i] = Color.parseColor("#23ade5");
            pointOlds[i] = scores[i] + "\u5206";
        }
        // 虚线图自定义的坐标点颜色
        colors.add(colorOlds);
        // 虚线图自定义的值
        values.add(valueOlds);
        point.add(pointOlds);

        // 虚线图颜色定义
        int[] colorCircles = new int[]{Color.parseColor("#23ade5")};

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // colorCircles holds one colour, so exactly one series renderer is added here and one
        // series below, with renderer i styling series i.
        int length = colorCircles.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colorCircles[i]);
            r.setFillPoints(true);
            r.setPointStyle(PointStyle.CIRCLE);
            r.setLineWidth(1f);

            r.setChartValuesTextSize(20);
            renderer.addSeriesRenderer(r);
        }

        // 坐标系的字体大小
        renderer.setAxisTitleTextSize(16);
        // 图表标题字体大小
        renderer.setChartTitleTextSize(25);
        // 坐标点的字体大小
        renderer.setLabelsTextSize(18);
        // 虚线图底部图例tip文字，类似'值'的字体大小
        renderer.setLegendTextSize(18);

        // 虚线图的标题
        renderer.setChartTitle("");
        // 虚线图横座标标题
        renderer.setXTitle("\u6b21\u6570");
        // 虚线图纵座标标题
        renderer.setYTitle("\u5206\u6570");
        // 横坐标开始值
        renderer.setXAxisMin(0);
        // 横坐标结束值
        renderer.setXAxisMax(10);
        // 纵坐标开始值
        renderer.setYAxisMin(0);
        // 纵坐标结束值
        renderer.setYAxisMax(100);
        // 虚线图坐标轴的颜色
        renderer.setAxesColor(Color.parseColor("#666666"));
        // 虚线图的横坐标下标字的颜色
        renderer.setXLabelsColor(Color.parseColor("#666666"));
        // 虚线图纵坐标下标字的颜色
        renderer.setYLabelsColor(0, Color.parseColor("#666666"));
        // 虚线图表格的边框和顶部图例字的颜色
        renderer.setLabelsColor(Color.parseColor("#666666"));

        renderer.setTextTypeface("sans_serif", Typeface.BOLD);
        // 虚线图横坐标个数
        renderer.setXLabels(10);
        // 虚线图纵坐标个数
        renderer.setYLabels(10);
        // 虚线图横坐标的文字的显示方位-居中
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        // 虚线图纵坐标的文字的显示方位-居左
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        // 禁止虚线图x,y轴平移和缩放
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false);
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(1);

        // 虚线图背景中的方格
        renderer.setShowGrid(true);

        // The series starts at (0, 0) and places score j at x = j + 1, so "80,90" gives the points
        // (0,0), (1,80) and (2,90); the x axis set above stays at 0 to 10 however many scores
        // there are.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < length; ++i) {
            XYSeries series = new XYSeries("");

            series.add(0, 0);
            for (int j = 0; j < values.get(i).length; j++) {
                series.add(j + 1, values.get(i)[j]);
            }
            dataset.addSeries(series);
        }

        // Runs over the renderers added above and turns on value labels, drawn 31 units from each
        // point.
        int seriesNr = renderer.getSeriesRendererCount();
        for (int i = 0; i < seriesNr; i++) {
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
            r.setDisplayChartValues(true);
            r.setDisplayChartValuesDistance(31);
        }
        // 背景绘制
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);

        // The margins get the same white, so the area around the plot matches the background.
        renderer.setMarginsColor(Color.WHITE);

        // The chart view is added to the frame; onCreateView inflates a new layout each time, so
        // each frame receives a single chart.
        GraphicalView chart = ChartFactory.getLineChartView(getActivity(), dataset, renderer);
        exam_xy_view.addView(chart);
    }


}
