/*
 * Captures a reply's raw JSON text without parsing it, logs it and returns it on a new TestParser.
 * Nothing is written to or read from a Parcel, so json is null on any instance created by CREATOR.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;
import cn.tornevio.mobile.hnrb.util.Logcat;

import java.util.Map;

import org.json.JSONException;

public class TestParser extends BaseJsonParser {

	private static final long serialVersionUID = 5108211826039065394L;

	/**
	 * Holds the unparsed reply text exactly as passed to parse or to the one-argument constructor.
	 */
	public String json = null;

	@Override
	public BaseJsonParser parse(Context context, String json,
			Map<String, String> param) throws JSONException {

		// A new instance is returned; the receiver's json field is left unchanged.
		TestParser testParse = new TestParser();
		testParse.json = json;
		Logcat.D("json =" + json);
		return testParse;
	}

	public TestParser() {

	}

	public TestParser(String josn) {

		this.json = josn;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public static final Parcelable.Creator<TestParser> CREATOR = new Parcelable.Creator<TestParser>() {
		public TestParser createFromParcel(Parcel in) {
			return new TestParser(in);
		}

		public TestParser[] newArray(int size) {
			return new TestParser[size];
		}
	};

	/**
	 * Reads nothing, matching writeToParcel, which writes nothing.
	 */
	private TestParser(Parcel in) {

	}

}
