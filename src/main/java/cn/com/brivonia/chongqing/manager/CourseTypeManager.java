/*
 * Maps course category ids to display names and subject ids, and maps subject ids back to names.
 * Only the three driving categories 2, 3 and 4 have a subject id and name that depend on
 * subjectType. For these, the private helpers choose among four subjects; every other category has
 * one fixed subject id. getNameFromSubId covers each non-zero id that getSubjectId can return, so
 * a subject id can always be turned back into a label.
 */
package cn.com.brivonia.chongqing.manager;

public class CourseTypeManager
{
	/**
	 * Category ids are neither contiguous nor declared in numeric order, so lookups use switch
	 * cases rather than ranges.
	 */
	public final static int SMALL_CAR = 2;// 小车
	public final static int Truck_Driving = 3;// 货车驾驶
	public final static int BUS_Driving = 4;// 客车驾驶
	public final static int J_COACH = 7;// 教练员
	public final static int J_PASSENGER = 8;// 驾校客运
	public final static int J_FREIGHT = 9;// 驾校货运
	public final static int J_TAXI = 11;// 驾校出租
	public final static int NET_CAR = 16;// 网约车
	public final static int Q_BUS = 18;// 前置客运
	public final static int Q_TRUCK = 19;// 前置货运
	public final static int J_Dan = 21;// 危货
	public final static int Q_TAND_B = 20;// 前置客货运
	/**
	 * Shares its label with J_Dan in getCarString and getSubjectName, but getSubjectId gives it 80
	 * rather than 79.
	 */
	public final static int S_T_DAN = 22;// 危货
	public final static int F_MARK = 13;// 法规考试

	public static String getCarString(int id)
	{
		switch (id)
		{
			case SMALL_CAR:
				return "小车";
			// 3 and 19 both give 货车, and 4 and 18 both give 客车, so the label alone cannot tell
			// these ids apart.
			case Truck_Driving:
			case Q_TRUCK:
				return "货车";
			case BUS_Driving:
			case Q_BUS:
				return "客车";
			case J_COACH:
				return "教练员";
			case J_PASSENGER:
				return "客运";
			case J_FREIGHT:
				return "货运";
			case J_TAXI:
				return "出租车";
			case NET_CAR:
				return "网约车";
			case Q_TAND_B:
				return "客货运";
			case F_MARK:
				return "交通法规";
			case J_Dan:
			case S_T_DAN:
				return "危货";
			// Unknown ids, including 0, give 其他 here.
			default:
				return "其他";
		}
	}

	public static boolean isDefaultView(int id)
	{
		// True exactly for the three categories whose subjects vary with subjectType in
		// getSubjectId and getSubjectName.
		return id == SMALL_CAR||id == BUS_Driving||id == Truck_Driving;
	}

	/**
	 * Reverse of getSubjectId. Unknown ids give "".
	 */
	public static String getNameFromSubId(int subjectId)
	{
		// Ids with no case, such as the 0 that getSubjectId returns for an unknown category, keep
		// this initial value.
		String name = "";
		switch (subjectId)
		{
			// Each group holds the small-car, bus and truck ids for one subject, e.g. 2, 71 and 68
			// for 科目二.
			case 1:
			case 70:
			case 66:
				name = "科目一";
				break;
			case 2:
			case 68:
			case 71:
				name = "科目二";
				break;
			case 3:
			case 72:
			case 69:
				name = "科目三（实操）";
				break;
			case 4:
			case 73:
			case 67:
				name = "科目三（理论）";
				break;
			case 5:
			case 75:
				name = "客运";
				break;
			case 63:
				name = "教练员";
				break;
			case 64:
				name = "网约车";
				break;
			case 7:
			case 76:
				name = "货运";
				break;
			case 77:
				name = "客货运";
				break;
			case 78:
				name = "出租车";
				break;
			case 79:
			case 80:
				name = "危险品";
				break;
			case 57:
				name = "交通法规";
				break;
			default:
				break;
		}
		return name;
	}

	public static int getSubjectId(int catType, int subjectType)
	{
		// Stays 0 for any category not listed below.
		int sId = 0;
		switch (catType)
		{
			case J_COACH:
				sId = 63;
				break;
			case F_MARK:
				sId = 57;
				break;
			case SMALL_CAR:
			case Truck_Driving:
			case BUS_Driving:
				// subjectType 1, 2 and 3 pick the first three subjects; any other value, including
				// 0 or a negative one, falls to getCatEight. Example: catType 3 with subjectType 2
				// goes to getCatSix and gives 68.
				if (subjectType == 1)
				{
					sId = getCatFour(catType);
				}
				else if (subjectType == 2)
				{
					sId = getCatSix(catType);
				}
				else if (subjectType == 3)
				{
					sId = getCatSeven(catType);
				}
				else
				{
					sId = getCatEight(catType);
				}
				break;
			case J_PASSENGER:
				sId = 5;
				break;
			case J_FREIGHT:
				sId = 7;
				break;
			case J_Dan:
				sId = 79;
				break;
			case S_T_DAN:
				sId = 80;
				break;
			case J_TAXI:
				sId = 78;
				break;
			case NET_CAR:
				sId = 64;
				break;
			case Q_BUS:
				sId = 75;
				break;
			case Q_TRUCK:
				sId = 76;
				break;
			case Q_TAND_B:
				sId = 77;
				break;
			default:
				break;
		}

		return sId;
	}

	/**
	 * 科目一
	 * 
	 * @param carType
	 * @return
	 */
	private static int getCatFour(int carType)
	{
		// Only called with categories 2, 3 or 4, so the trailing 0 is reached only for another
		// category.
		switch (carType)
		{
			case SMALL_CAR:// 小车
				return 1;
			case Truck_Driving:// 货车
				return 66;
			case BUS_Driving:// 客车
				return 70;
			default:
				break;
		}
		return 0;
	}

	/**
	 * 科目二
	 * 
	 * @param carType
	 * @return
	 */
	private static int getCatSix(int carType)
	{
		switch (carType)
		{
			case SMALL_CAR:
				return 2;
			case Truck_Driving:
				return 68;
			case BUS_Driving:
				return 71;
			default:
				break;
		}
		return 0;
	}

	/**
	 * 科目三（实操）
	 * 
	 * @param carType
	 * @return
	 */
	private static int getCatSeven(int carType)
	{
		switch (carType)
		{
			case SMALL_CAR:
				return 3;
			case Truck_Driving:
				return 69;
			case BUS_Driving:
				return 72;
			default:
				break;
		}
		return 0;
	}

	/**
	 * 科目三（理论）
	 * 
	 * @param carType
	 * @return
	 */
	private static int getCatEight(int carType)
	{
		switch (carType)
		{
			case SMALL_CAR:
				return 4;
			case Truck_Driving:
				return 67;
			case BUS_Driving:
				return 73;
			default:
				break;
		}
		return 0;
	}

	/**
	 * 科目名称
	 * 
	 * @return
	 */
	public static String getSubjectName(int catType, int subjectType)
	{
		// Unlike getCarString, unknown categories give an empty name here, and J_COACH and NET_CAR
		// get longer course names.
		String sName = "";
		switch (catType)
		{
			case SMALL_CAR:
			case Truck_Driving:
			case BUS_Driving:
				// Uses the same subjectType split as getSubjectId, so a value outside 1 to 3 names
				// 科目三（理论）, the subject of getCatEight's ids.
				if (subjectType == 1)
				{
					sName = "科目一";
				}
				else if (subjectType == 2)
				{
					sName = "科目二";
				}
				else if (subjectType == 3)
				{
					sName = "科目三（实操）";
				}
				else
				{
					sName = "科目三（理论）";
				}
				break;
			case J_PASSENGER:
			case Q_BUS:
				sName = "客运";
				break;
			case J_FREIGHT:
			case Q_TRUCK:
				sName = "货运";
				break;
			case J_TAXI:
				sName = "出租车";
				break;
			case J_Dan:
			case S_T_DAN:
				sName = "危货";
				break;
			case J_COACH:
				sName = "教练员素质提升";
				break;
			case F_MARK:
				sName = "交通法规";
				break;
			case NET_CAR:
				sName = "网约车课程";
				break;
			case Q_TAND_B:
				sName = "客货运";
				break;
			default:
				sName = "";
				break;
		}
		return sName;
	}
}
