/*
 * Reads and updates QuestionBean rows for exams through two stores. One is an xUtils DbUtils
 * handle, used for lookups by id, wrong and collected lists, and column updates. The other is a
 * raw SQLiteDatabase, queried with xUtils Selectors through SqlDbUtil.selectAllQuestion.
 * getSelector builds the filter that getCheckQuestionList runs, and getNoDoExamsFromDb joins the
 * two stores by question id. DbException is printed and swallowed; the list methods return an
 * empty list instead of null, while getExamsFromExamIds returns null.
 */
package cn.com.brivonia.chongqing.util;

import android.database.sqlite.SQLiteDatabase;

import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class GetExamListUtil {

    /**
     * Returns null both when no row has this id and when the lookup throws.
     */
    public static QuestionBean getExamsFromExamIds(DbUtils db, String id) {
        QuestionBean examsFromExamIds = null;

        try {
            examsFromExamIds = db.findById(QuestionBean.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return examsFromExamIds;

    }

    public static List<QuestionBean> getWrongExamsFromDb(DbUtils db, int subject) {
        List<QuestionBean> wrongQuestions = new ArrayList<>();
        try {
            Selector where = Selector.from(QuestionBean.class).where("subject_id", "=", subject).and("isRight", "=", 2);
            List<QuestionBean> questionBeans = db.findAll(where);
            if (questionBeans != null) {
                for (int i = 0; i < questionBeans.size(); i++) {
                    QuestionBean q = questionBeans.get(i);
                    // userAnswer is cleared only on the returned beans, so callers get each
                    // question without an earlier answer; nothing is written back to the database.
                    q.userAnswer = "";
                    wrongQuestions.add(q);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return wrongQuestions;

    }

    public static List<QuestionBean> getOrderQuestionList(SQLiteDatabase db, int subjectId, int questionType, int imageType) {

    	 Selector selector = Selector.from(QuestionBean.class)
                 .where("subject_id","=",subjectId+"");
         // Only subject_id filters this query.
         List<QuestionBean> questionBeans = SqlDbUtil.selectAllQuestion(db, selector);

         if (questionBeans!= null)
        	 {
             return questionBeans;
         	}
         else
         {
             return new ArrayList<QuestionBean>();
         }

    }



    public static List<QuestionBean> getCheckQuestionList(SQLiteDatabase db, int questionType, int imageType, int subjectId, int checktype, int orderId) {
        Selector selector;
        selector = getSelector(questionType, imageType, subjectId, checktype, orderId);
        List<QuestionBean> questionBeans = SqlDbUtil.selectAllQuestion(db, selector);
        if (questionBeans != null) {
            return questionBeans;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Every filter includes subject_id. questionType 0 drops the question_type filter, and
     * imageType -1 drops the image_type filter, but only when questionType is not 0. For example,
     * (3, -1, 7) gives question_type=3 AND subject_id=7, while (0, -1, 7) gives subject_id=7 AND
     * image_type=-1.
     */
    public static Selector getSelector(int questionType, int imageType, int subjectId, int checktype, int orderId) {
        Selector selector;
        if (questionType!=0)
        {
        	if(imageType!=-1)
            {
        		 selector = Selector.from(QuestionBean.class)
                         .where("question_type", "=", questionType)
                         .and("image_type","=",imageType)
                         .and("subject_id","=",subjectId);
            }
        	else
        	{
        		selector = Selector.from(QuestionBean.class)
        			
                        .where("question_type", "=", questionType)
                        .and("subject_id","=",subjectId);

        	}
        }
        else
        {
             selector = Selector.from(QuestionBean.class)
            		 .where("subject_id","=",subjectId)
                     .and("image_type","=",imageType);
        }

       
        return selector;

    }

    public static List<QuestionBean> getCollectExamsFromDb(DbUtils db, int subjectId) {
        List<QuestionBean> collectQuestions = new ArrayList<>();
        try {
            // isCollect = 1 selects collected rows; deleteCollect resets the column to 0.
            Selector where = Selector.from(QuestionBean.class).where("isCollect", "=", 1).and("subject_id", "=", subjectId);
            List<QuestionBean> questionBeans = db.findAll(where);
            if (questionBeans != null) {
                for (int i = 0; i < questionBeans.size(); i++) {
                    QuestionBean q = questionBeans.get(i);
                    q.userAnswer = "";
                    collectQuestions.add(q);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return collectQuestions;
    }

    public static List<QuestionBean> getNoDoExamsFromDb(SQLiteDatabase sqLiteDatabase, DbUtils db, int subjectId, int questionType, int imageType) {
        List<QuestionBean> noDoExams = new ArrayList<>();
        try {
            List<QuestionBean> questionBeans2 = SqlDbUtil.selectAllQuestion(sqLiteDatabase, Selector.from(QuestionBean.class).where("subject_id", "=", subjectId));
            if (questionBeans2 != null) {
                for (int i = 0; i < questionBeans2.size(); i++) {
                    QuestionBean questionBean = questionBeans2.get(i);
                    // One findById per question checks the DbUtils store. A question with no
                    // record there, or with isRight 0, counts as not done, and the bean added is
                    // the one read from sqLiteDatabase.
                    QuestionBean q = db.findById(QuestionBean.class, questionBean.question_id);
                    if (q != null) {
                        if (q.isRight == 0) {
                            noDoExams.add(questionBean);
                        }
                    } else {
                        noDoExams.add(questionBean);
                    }
                }
            }
        } catch (DbException e) {
            // A DbException partway through the loop still returns the questions gathered so far.
            e.printStackTrace();
        }
        return noDoExams;
    }

    public static void deleteCollect(DbUtils db, List<QuestionBean> exams) {
        if (exams != null) {
            try {
                // The beans passed in are changed in place before only the isCollect column is
                // written, so the caller's list shows the change even if updateAll throws.
                for (int i = 0; i < exams.size(); i++) {
                    exams.get(i).isCollect = 0;
                }
                db.updateAll(exams, "isCollect");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteWrong(DbUtils db, List<QuestionBean> exams) {
        if (exams != null) {
            try {
                // Setting isRight to 1 takes the question out of the isRight = 2 selection in
                // getWrongExamsFromDb; only that column is written.
                for (int i = 0; i < exams.size(); i++) {
                    exams.get(i).isRight = 1;
                }
                db.updateAll(exams, "isRight");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteOne(DbUtils db, List<QuestionBean> exams) {
        if (exams != null) {
            try {
                // Same update as deleteWrong: isRight becomes 1 for every bean in the list.
                for (int i = 0; i < exams.size(); i++) {
                    exams.get(i).isRight = 1;
                }
                db.updateAll(exams, "isRight");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


}
