/*
 * A single callback taking two flags, isEnable and isWifiConnection.
 */
package cn.com.brivonia.chongqing.listener;

public interface INetChangedListener {
	public void onNetChanged(boolean isEnable, boolean isWifiConnection);
}
