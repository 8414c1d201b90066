/*
 * Checks CourseTypeManager's static mapping between licence types, subject numbers, subject ids
 * and display names. It runs a table-driven loop over the three regular licences and spot checks
 * for the other licence types, for an unknown type and for isDefaultView.
 */
package cn.com.brivonia.chongqing.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CourseTypeManagerTest {

    /** The three regular licences map each of the four subjects to its own id, and back to its name. */
    @Test
    public void regularLicencesMapSubjectsBothWays() {
        // Each row is a licence constant followed by its ids for subjects 1 to 4, so row[subject]
        // is the expected id; for the truck row, subject 3 maps to 69 and subject 4 to 67.
        int[][] ids = {
                {CourseTypeManager.SMALL_CAR, 1, 2, 3, 4},
                {CourseTypeManager.Truck_Driving, 66, 68, 69, 67},
                {CourseTypeManager.BUS_Driving, 70, 71, 72, 73}};
        // Indexed by subject − 1, matching the loop's 1-based subject.
        String[] names = {"科目一", "科目二", "科目三（实操）", "科目三（理论）"};
        for (int[] row : ids) {
            for (int subject = 1; subject <= 4; subject++) {
                int id = CourseTypeManager.getSubjectId(row[0], subject);
                assertEquals(row[subject], id);
                // The name is checked both from the id alone and from licence plus subject, so the
                // two lookups must agree.
                assertEquals(names[subject - 1], CourseTypeManager.getNameFromSubId(id));
                assertEquals(names[subject - 1], CourseTypeManager.getSubjectName(row[0], subject));
            }
        }
        // any subject type other than 1 to 3 falls to 科目三（理论）
        assertEquals(4, CourseTypeManager.getSubjectId(CourseTypeManager.SMALL_CAR, 0));
    }

    /** The other licences have one subject whatever the subject type. */
    @Test
    public void otherLicencesHaveOneSubject() {
        assertEquals(64, CourseTypeManager.getSubjectId(CourseTypeManager.NET_CAR, 1));
        assertEquals("网约车", CourseTypeManager.getNameFromSubId(64));
        assertEquals("网约车课程", CourseTypeManager.getSubjectName(CourseTypeManager.NET_CAR, 1));
        assertEquals(63, CourseTypeManager.getSubjectId(CourseTypeManager.J_COACH, 4));
        assertEquals("教练员", CourseTypeManager.getNameFromSubId(63));
        assertEquals(80, CourseTypeManager.getSubjectId(CourseTypeManager.S_T_DAN, 2));
        assertEquals("危险品", CourseTypeManager.getNameFromSubId(80));
        assertEquals(77, CourseTypeManager.getSubjectId(CourseTypeManager.Q_TAND_B, 1));
        assertEquals("客货运", CourseTypeManager.getNameFromSubId(77));
        // An unknown licence type such as 99 gets id 0 and the name 其他.
        assertEquals(0, CourseTypeManager.getSubjectId(99, 1));
        assertEquals("其他", CourseTypeManager.getCarString(99));
        assertEquals(true, CourseTypeManager.isDefaultView(CourseTypeManager.BUS_Driving));
        assertEquals(false, CourseTypeManager.isDefaultView(CourseTypeManager.NET_CAR));
    }
}
