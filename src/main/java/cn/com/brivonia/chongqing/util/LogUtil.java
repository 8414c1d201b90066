/*
 * Logging entry points whose method bodies are all empty, so each call, such as the parameter and
 * signature logs in GetMapParams, returns without writing anything.
 */
package cn.com.brivonia.chongqing.util;

public class LogUtil
{
  private static final String DEFAULT_TAG = "info";
  private static final boolean isLog = false;
  private static int LOG_MAXLENGTH = 2000;


  public static void log(String msg)
  {
  }

  public static void log(String msg, String tag)
  {
  }

  public static void log(String msg, int level, String tag)
  {
  }

  public static void logs(String msg, String tag)
  {
  }
  public static void log(String msg, int level, String tag, Throwable t)
  {
  }
}
