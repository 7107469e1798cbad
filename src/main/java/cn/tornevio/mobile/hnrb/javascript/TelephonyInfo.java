/*
 * Thin wrapper around the system TelephonyManager. It is fetched once in the constructor, and each
 * getter reads one property from it. Every getter returns null when the service was unavailable.
 * Values that the manager reports as ints (network type, phone type, SIM state) are turned into
 * their decimal strings, so a phone type of 1 comes back as "1".
 */
package cn.tornevio.mobile.hnrb.javascript;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyInfo {

	private Context mContext;
	private TelephonyManager mTM;

	public TelephonyInfo(Context context) {//获取TelephonyManager对象
		mContext = context;
		// getSystemService can return null. The null checks in every getter depend on this field.
		mTM = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getDeviceId() {
		// JSObjectAct puts this value into the "deviceid" field it sends to web pages.
		return mTM != null ? mTM.getDeviceId() : null;
	}

	public String getDeviceSoftwareVersion() {
		return mTM != null ? mTM.getDeviceSoftwareVersion() : null;
	}

	public String getLine1Number() {
		return mTM != null ? mTM.getLine1Number() : null;
	}

	public String getNetworkCountryIso() {
		return mTM != null ? mTM.getNetworkCountryIso() : null;
	}

	public String getNetworkOperator() {
		return mTM != null ? mTM.getNetworkOperator() : null;
	}

	public String getNetworkOperatorName() {
		return mTM != null ? mTM.getNetworkOperatorName() : null;
	}

	public String getNetworkType() {
		// Only the numeric code is returned. Mapping it to a name is left to the caller.
		return mTM != null ? String.valueOf(mTM.getNetworkType()) : null;
	}

	public String getPhoneType() {
		return mTM != null ? String.valueOf(mTM.getPhoneType()) : null;
	}

	public String getSimCountryIso() {
		return mTM != null ? mTM.getSimCountryIso() : null;
	}

	public String getSimOperator() {
		return mTM != null ? mTM.getSimOperator() : null;
	}

	public String getSimOperatorName() {
		return mTM != null ? mTM.getSimOperatorName() : null;
	}

	public String getSimSerialNumber() {
		return mTM != null ? mTM.getSimSerialNumber() : null;
	}

	public String getSimState() {
		return mTM != null ? String.valueOf(mTM.getSimState()) : null;
	}

	public String getSubscriberId() {
		return mTM != null ? mTM.getSubscriberId() : null;
	}

	public String getVoiceMailNumber() {
		return mTM != null ? mTM.getVoiceMailNumber() : null;
	}
}
