/*
 * Builds URL-encoded JSON payloads for uploading local question data. getSubQuestionData maps a
 * list of answered questions given by the caller into an exercise list. getSynData reads the
 * database itself: questions changed since the last saved sync time become favourite and
 * wrong-answer entries, exam papers not yet submitted become paper entries and are marked as
 * submitted, and the saved sync time is moved forward. Both methods return null only when UTF-8
 * encoding fails.
 */
package cn.com.brivonia.chongqing.exam.utils;

import android.content.Context;

import cn.com.brivonia.chongqing.exam.bean.ExamPaperBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.exam.bean.SubData;
import cn.com.brivonia.chongqing.exam.bean.SubQuesrion;
import cn.com.brivonia.chongqing.exam.bean.SynExam;
import cn.com.brivonia.chongqing.exam.bean.SynFav;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.DbHepler;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** 
* 组装上送的练习、收藏、错题和试卷数据
*/
public class QuestionDataUtil {
	/**
	 * 练习答题记录 上送的数据（URL 编码后的 JSON）
	 */
	public static String getSubQuestionData(List<QuestionBean> local_question_keys,String user_id){
		SubData subData = new SubData();
		subData.user_id =user_id;
		List<SubQuesrion> exercise = new ArrayList<SubQuesrion>();
		// Each QuestionBean maps to one SubQuesrion in the same order, and an empty input gives an
		// empty exercise list.
		for (int i = 0; i < local_question_keys.size(); i++) {
			QuestionBean questionKey = local_question_keys.get(i);
			SubQuesrion quesrion = new SubQuesrion();
			quesrion.question_id = questionKey.question_id;
			quesrion.course_id = questionKey.course_id;
			// isRight is shifted down by one, so 2 becomes 1 and 1 becomes 0.
			quesrion.is_correct = questionKey.isRight-1;
			quesrion.licence_id = questionKey.licence_id;
			quesrion.subject_id = questionKey.subject_id;
			quesrion.tag_id = questionKey.tags;
			quesrion.member_answer = questionKey.userAnswer;
			exercise.add(quesrion);
		}
		subData.exercise = exercise;
		Gson gson = new Gson();
		try {
			// URL-encoding lets the JSON travel as a form value. UTF-8 must be supported on every
			// Java platform, so the catch branch is not reached in practice.
			String encode = URLEncoder.encode(gson.toJson(subData), "UTF-8");
			return encode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 收藏错题和试卷 上送的数据
	 */
	public static String getSynData(Context context) {
		int licence_id = UserBean.getLicenceId(context);
		String user_id = UserBean.getUserBean(context).user_id;
		// Time in seconds of the last favourite and error sync; it is 0 on the first run, so every
		// question of the licence is read.
		long favAndErrTime = PreferenceUtils.getPrefLong(context,PrefereStringUtil.subMitFavAndErrTime, 0L);
		DbUtils dbUtils = DbHepler.getDbUtils(context);
		SubData subData = new SubData();
    	try {
			// Only questions of the current licence whose make_time is later than the last sync
			// are read, so each sync sends only the changes made since the one before.
			List<QuestionBean> findAllSavePaper = dbUtils.findAll(Selector.from(QuestionBean.class).where("licence_id","=",licence_id).and("make_time",">",favAndErrTime));
			subData.user_id = user_id;
			List<SynFav> fav = new ArrayList<SynFav>();
			List<SynFav> error = new ArrayList<SynFav>();
			if(findAllSavePaper!=null){
				for (int i = 0; i < findAllSavePaper.size(); i++) {
					QuestionBean questionBean = findAllSavePaper.get(i);
					// The two checks are independent, so one question can appear both as a
					// favourite and as a wrong answer (isRight 2).
					if(questionBean.isCollect == 1){
						SynFav en_fav = new SynFav();
						en_fav.question_id = questionBean.question_id;
						en_fav.course_id = questionBean.course_id;
						en_fav.licence_id = questionBean.licence_id;
						en_fav.subject_id = questionBean.subject_id;
						fav.add(en_fav);
					}
					if(questionBean.isRight == 2){
						SynFav en_error = new SynFav();
						en_error.question_id = questionBean.question_id;
						en_error.course_id = questionBean.course_id;
						en_error.licence_id = questionBean.licence_id;
						en_error.subject_id = questionBean.subject_id;
						error.add(en_error);
					}
				}
				// The sync time moves forward, in seconds, as soon as the query returns a non-null
				// list, before the payload is encoded or sent.
				PreferenceUtils.setSettingLong(context, PrefereStringUtil.subMitFavAndErrTime, System.currentTimeMillis()/1000);
			}
			// Lists are set on subData only when they are non-empty, so an empty fav or error list
			// is never assigned.
			if(fav.size() > 0){
				subData.fav = fav;
			}
			if(error.size() > 0){
				subData.error = error;
			}
			// Papers with is_submit 0 are collected for every licence, not only the current one.
			List<ExamPaperBean> allExamUnSum = dbUtils.findAll(Selector.from(ExamPaperBean.class).where("is_submit", "=", 0));
			List<SynExam> paper = new ArrayList<SynExam>();
			if(allExamUnSum!=null){
				for (int i = 0; i < allExamUnSum.size(); i++) {
					ExamPaperBean examPaperBean = allExamUnSum.get(i);
					// The flag is set in memory here and then written back for the whole list by
					// updateAll on is_submit, so these papers are not picked up by later syncs.
					examPaperBean.is_submit = 1;
					SynExam synExam = new SynExam();
					synExam.paper_id = examPaperBean.paper_id;
					synExam.template_id = examPaperBean.template_id;
					synExam.subject_id = examPaperBean.subject_id;
					synExam.licence_id = examPaperBean.licence_id;
					synExam.is_passed = examPaperBean.is_passed;
					synExam.type = examPaperBean.type;
					synExam.pay_time = examPaperBean.pay_time;
					synExam.score = examPaperBean.score;
					synExam.start_time = examPaperBean.start_time;
					synExam.question_list = examPaperBean.question_list;
					paper.add(synExam);
				}
				dbUtils.updateAll(allExamUnSum,"is_submit");
			}
			if(paper.size() > 0){
				subData.paper = paper;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
    	try {
    		Gson gson = new Gson();
			String encode = URLEncoder.encode(gson.toJson(subData), "UTF-8");
			return encode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
