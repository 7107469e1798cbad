/*
 * Runs the HTTP request an Intent describes on the IntentService worker thread and hands the
 * outcome back to the sender. Extras choose the URL, the request kind, the form map, an upload
 * file path, the parser class named in parseclass and the Messenger that receives the reply. The
 * response body goes to that parser's parse, whose status and message become the reply, while each
 * exception is turned into RESULT.ERROR with a message chosen by its type. sendMsg then delivers
 * status, message and the parser (null when none ran) in one Message.
 */
package cn.tornevio.mobile.hnrb.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;
import cn.tornevio.mobile.hnrb.util.HttpUtil;
import cn.tornevio.mobile.hnrb.util.Logcat;
import cn.tornevio.mobile.hnrb.util.SerializableMap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;

public class HttpService extends IntentService {

	public HttpService() {
		// IntentService needs a worker thread name; an empty one is passed.
		super("");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// These defaults survive when parseclass is empty or names a class that is not a
		// BaseJsonParser: status stays RESULT_FAIL and result stays null.
		int status = RESULT.RESULT_FAIL;
		String message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";
		BaseJsonParser result = null;
		String reqUrl = intent.getStringExtra("url");
		// 1: POST, 2: 上传文件, 3: GET
		int requestType = intent.getIntExtra("method", 1);
		SerializableMap serializableMap = (SerializableMap) intent
				.getSerializableExtra("map");
		// map stays null without a map extra and is handed to the request helpers and to parse as
		// it is.
		Map<String, String> map = null;
		if (serializableMap != null)
			map = serializableMap.getMap();
		String strResult = null;
		try {
			// A method value other than 1, 2 or 3 sends no request and leaves strResult null,
			// which reports no data below.
			switch (requestType) {
			case 1:
				strResult = HttpUtil.doVolleyPost(reqUrl, map);
				break;
			case 2:
				String filePath = intent.getStringExtra("filePath");
				strResult = HttpUtil.doPostFile(reqUrl, map, filePath);
				break;
			case 3:
				strResult = HttpUtil.doVolleyGet(reqUrl);
				break;
			}

			// An empty body or the exact text "[]\n" counts as no data and is never parsed.
			if (strResult == null || "".equals(strResult)
					|| strResult.equals("[]\n")) {
				status = RESULT.RESULT_NO_DATA;
				message = "\u6ca1\u6709\u83b7\u53d6\u5230\u6570\u636e";
			} else {
				String parseClass = intent.getStringExtra("parseclass");
				if (!TextUtils.isEmpty(parseClass)) {
					// The named class is loaded by reflection and needs a no-argument constructor
					// that newInstance can reach; failures land in the ClassNotFoundException,
					// InstantiationException and IllegalAccessException catches.
					Class<?> cls = Class.forName(parseClass);
					Object ms = cls.newInstance();
					if (ms instanceof BaseJsonParser) {
						result = ((BaseJsonParser) ms).parse(this, strResult,
								map);
						// The parser's own status and message replace the defaults, and the parser
						// itself goes back as msg.obj.
						status = result.getStatus();
						message = result.getMessage();
					}
				}
			}

		} catch (HttpHostConnectException e) {
			// Each catch maps its exception to RESULT.ERROR with its own message; the narrower I/O
			// exceptions must come before the IOException catch, or Java rejects them as
			// unreachable.
			status = RESULT.ERROR;
			message = "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			status = RESULT.ERROR;
			message = "\u65e0\u6cd5\u83b7\u53d6\u8be5\u6587\u4ef6,\u8bf7\u91cd\u65b0\u9009\u62e9";
			e.printStackTrace();
		} catch (JSONException e) {
			status = RESULT.ERROR;
			message = "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			e.printStackTrace();
		} catch (SQLException e) {
			status = RESULT.ERROR;
			message = "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			status = RESULT.ERROR;
			message = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			status = RESULT.ERROR;
			message = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			status = RESULT.ERROR;
			message = "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u624b\u673a\u7f51\u7edc\u4fe1\u53f7";
			e.printStackTrace();
		} catch (IOException e) {
			status = RESULT.ERROR;
			message = "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u624b\u673a\u7f51\u7edc\u4fe1\u53f7";
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			status = RESULT.ERROR;
			message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";
			e.printStackTrace();
		} catch (InstantiationException e) {
			status = RESULT.ERROR;
			message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			status = RESULT.ERROR;
			message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";
			e.printStackTrace();
		} catch (InterruptedException e) {
			status = RESULT.ERROR;
			message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";
			e.printStackTrace();
		} catch (ExecutionException e) {
			status = RESULT.ERROR;
			message = "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u624b\u673a\u7f51\u7edc\u4fe1\u53f7";
			e.printStackTrace();
		} catch (TimeoutException e) {
			status = RESULT.ERROR;
			message = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			e.printStackTrace();
		} catch (Exception e) {
			// Catches whatever the narrower clauses miss, including runtime exceptions thrown
			// inside parse, and reports the generic message.
			status = RESULT.ERROR;
			message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";
			e.printStackTrace();
		}

		// Reached on success and failure alike, so the sender gets a reply either way when it
		// supplied a Messenger.
		sendMsg(intent, status, message, result);
	}

	/**
	 * 发送消息
	 * 
	 * @param intent
	 * @param status
	 * @param message
	 * @param result
	 */
	private void sendMsg(Intent intent, int status, String message,
			BaseJsonParser result) {
		// With no Messenger under the msg extra, the outcome is dropped without notice.
		Messenger msger = (Messenger) intent.getExtras().get("msg");
		if (msger != null) {
			// status goes in arg1, the parser (possibly null) in obj, and the message text in the
			// data Bundle under the key message.
			Message msg = Message.obtain();
			msg.arg1 = status;
			msg.obj = result;
			Bundle bag = new Bundle();
			bag.putString("message", message);
			msg.setData(bag);
			try {
				msger.send(msg);
			} catch (RemoteException e) {
				// A failed send is only logged and not retried.
				Logcat.I("Can not send msg to service");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
