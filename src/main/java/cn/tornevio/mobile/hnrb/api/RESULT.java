/*
 * Defines the status codes and user-facing messages used to report request results. Codes -1 to 5
 * give a general outcome and ERROR -99 sits apart from them. Codes 30000 and 30002 to 30015 mark
 * account and login-gated flows, and FILECHOOSER_RESULTCODE sits apart. All int values are
 * distinct, so a single switch can test them together. Fields declared without modifiers in an
 * interface are still public static final.
 */
package cn.tornevio.mobile.hnrb.api;

public interface RESULT {
	
	public final static int ERROR = -99;
	
	public final static int RESULT_FAIL = -1;// 失败
	public final static int RESULT_NO_FRESH = 0;// 无新数据
	public final static int RESULT_SUCCESS = 1;// 成功
	public final static int RESULT_NO_MORE = 2;// 没有更多了
	public final static int RESULT_NO_DATA = 3;// 没有获取到数据
	public final static int RESULT_CACHE = 4;// 缓存数据
	public final static int RESULT_TIMEOUT = 5;// 连接服务器超时
	
	public final static int RESULT_LOGIN = 30000;// 登录成功
	public final static int RESULT_LOGIN_SUCCESS = 30002;// 登录成功并返回用户信息
	public final static int RESULT_REGISTER = 30003;// 注册成功
	public final static int RESULT_REGISTER_SUCCESS = 30004;// 注册成功，调用登录接口
	public final static int RESULT_REGISTER_SUCCESS_OK = 30005;// 注册成功，调用登录接口,并获取用户ID
	public final static int RESULT_SETTING = 30006;// 更改设置成功
	public final static int RESULT_LOGIN_OUT = 30007;// 登出
	public final static int RESULT_ACCOUNT = 30008;// 获取用户信息
	public final static int RESULT_ACCOUNT_OK = 30009;// 获取用户信息
	public final static int RESULT_MY_BROKE_LOGIN = 30010; // 爆料登录
	public final static int RESULT_WRITE_BROKE_LOGIN = 30011; // 写爆料登录
	public final static int RESULT_FAV_LOGIN = 30012; // 收藏登录
	public final static int RESULT_WRITE_WZ_LOGIN = 30013; // 写走基层登录
	public final static int RESULT_MY_WZ_LOGIN = 30014; // 我的走基层登录
	
	public final static int RESULT_DETAIL_LOGIN = 30015; // 评论登录
	
	public final static int FILECHOOSER_RESULTCODE = 1002; //打开图片拍照系统的回调结果
	
	/**
	 * Message strings are Chinese display text, each held in its own constant.
	 */
	String ERROR_DECODE = "获取消息失败";
	
	String ERROR_DEFULT = "抱歉，出错了...";
	String ERROR_JSON = "网络不稳定，请稍后重试";
	String ERROR_SQL = "数据错误，请稍后重试";
	String ERROR_NO_NETWORK = "网络连接不可用，请检查手机网络信号";
	String ERROR_NETWORK_BUSY = "网络繁忙，请稍后重试";
	String ERROR_TIMEOUT = "无法连接到服务器，请稍后重试";
	String ERROR_FILE_NOT_FOUND = "无法获取该文件,请重新选择";
	
	String SUCCESS_DEFULT = "操作成功！";
	
	String FAIL_LOAD = "加载失败！";
	
	String RESULT_NO_MORE_MSG = "没有更多了" ;// 没有更多了
	String RESULT_NO_FRESH_MSG = "没有新的数据" ;// 无新数据
	String RESULT_NO_DATA_MSG = "没有获取到数据" ;// 没有获取到数据
	String RESULT_CACHE_MSG = "读取缓存数据" ;// 缓存数据
	
	
	/**
	 * Literal key "message", kept with the messages it names.
	 */
	String RESULT_MESSAGE_KEY= "message";

}
