/*
 * Shows a practice-statistics screen with the right and wrong counts, their rates and a pie chart
 * of the right, wrong and unanswered shares, all taken from a QuestionCountBean. newInstance
 * stores the bean and the subject id in the argument bundle, and onCreate reads them back into
 * fields. onCreateView binds the views, fills in the text and passes three fractions to addData,
 * which configures and draws the chart. When no bean arrived, the root layout is hidden and
 * nothing is filled in.
 */
package cn.com.brivonia.chongqing.exam.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.exam.bean.QuestionCountBean;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

/** 
* 练习统计
*/
public class PracticeStatisticFragment extends Fragment{

    /**
     * Restored from the arguments in onCreate; when it is null the statistic layout stays
     * invisible.
     */
    private QuestionCountBean questionCountBean;
    private FrameLayout view_area;
    private TextView text_right_number,text_wrong_number,text_right_arg,text_wrong_arg;
    private PieChart pieChart;
    /**
     * Chooses the chart's centre label in addData: 1 and 4 each have a label, and any other value,
     * including 0 when no arguments were given, gives an empty label.
     */
    private int subject_id;

    public static PracticeStatisticFragment newInstance(QuestionCountBean questionCountBean, int subject_id){
        PracticeStatisticFragment fragment = new PracticeStatisticFragment();
        Bundle args = new Bundle();
        // The keys "bean" and "subject_id" must match the keys read back in onCreate.
        args.putSerializable("bean", questionCountBean);
        args.putSerializable("subject_id", subject_id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle args = getArguments();
            questionCountBean = (QuestionCountBean) args.getSerializable("bean");
            subject_id = args.getInt("subject_id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_statistic,container, false);
        View layout_root = view.findViewById(R.id.layout_root);

    	view_area = (FrameLayout) view.findViewById(R.id.view_area);

        text_right_number = (TextView) view.findViewById(R.id.text_right_number);
        text_wrong_number = (TextView) view.findViewById(R.id.text_wrong_number);

        text_right_arg = (TextView) view.findViewById(R.id.text_right_arg);
        text_wrong_arg = (TextView) view.findViewById(R.id.text_wrong_arg);

        pieChart = (PieChart) view.findViewById(R.id.pie_chart);

        // Returning before any setText keeps the null bean from being dereferenced, and INVISIBLE
        // still reserves the layout space.
        if(questionCountBean==null){
            layout_root.setVisibility(View.INVISIBLE);
            return view;
        }

        // rig_p and err_p are ratios that getVagString turns into one-decimal percent strings, for
        // example 0.8567 becomes "85.7".
        text_right_arg.setText(getVagString(questionCountBean.rig_p));
        text_wrong_arg.setText(getVagString(questionCountBean.err_p));

        int rig = questionCountBean.rig;
        int err = questionCountBean.err;
        int total = questionCountBean.question_count;

        text_right_number.setText(""+rig);
        text_wrong_number.setText(""+err);

        // The chart shares are computed from the counts, not from rig_p and err_p. Multiplying by
        // 1.0 forces floating-point division. For example, rig 60, err 15 and total 100 give 0.6
        // and 0.15.
        double rigArg = rig*1.0/(total*1.0);
        double errArg = err*1.0/(total*1.0);

        // The remainder is the unanswered share: with the numbers above, 1 - 0.15 - 0.6 = 0.25.
        double blankArg = 1.0 - errArg - rigArg;


        addData((float) rigArg,(float) errArg,(float) blankArg);
        return view;
    }

    /**
     * 将比例转换为保留一位小数的百分数
     */
    private String getVagString(double alalyze_p) {

        double alalyze;

        // Worked example: 0.12345 becomes 12.345, which rounds half-up to 12.3. A whole value such
        // as 0.5 prints as "50.0", because the result goes through doubleValue.
        alalyze = alalyze_p*100.0;

        BigDecimal bd = new BigDecimal(alalyze);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);


        String s = bd.doubleValue()+"";

        return s;
    }
    private void addData(float rigArg,float errArg,float blankArg) {
        if (subject_id == 1) {
        	pieChart.setCenterText("科目一");
        } else if (subject_id == 4) {
            pieChart.setCenterText("科目三理论");
        } else {
            pieChart.setCenterText("");
        }
        pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);

        // In percent mode each slice is shown as its share of the sum of all slices, and
        // PercentFormatter, set on the data below, adds the percent sign.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);

        pieChart.setHoleRadius(50f);
        pieChart.setTransparentCircleRadius(10f);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
      ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // This order fixes the slice index: 0 is right, 1 is wrong and 2 is unanswered. The labels
        // in message and the three colours added below must follow the same order.
        float[] quarterly = {rigArg,errArg,blankArg}; // 扇形比例

        // Each Entry holds a share and its x-index, and the index links it to the label at the
        // same position in xVals.
        for (int i = 0; i < quarterly.length; i++)
            yVals1.add(new Entry(quarterly[i], i));

      ArrayList<String> xVals = new ArrayList<String>();

      String[] message = {"答对题","答错题","未做题"}; // 扇形文字
        for (int i = 0; i < message.length; i++)
            xVals.add(message[i]);
        // create a dataset
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(4f);
        

		// slice colors
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colours are used in slice order, so the first colour is for correct answers, the second
        // for wrong ones and the third for unanswered ones.
        colors.add(this.getResources().getColor(R.color.text_color_5));
        colors.add(this.getResources().getColor(R.color.text_color_6));
        colors.add(this.getResources().getColor(R.color.text_color_10));

		dataSet.setColors(colors);
        // instantiate pie data object now
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.GRAY);

        // After setData, invalidate makes the chart redraw with the new slices.
        pieChart.setData(data);

        // undo all highlights
          pieChart.highlightValues(null);

        pieChart.invalidate();
    }
}
