package syderix;

/**
 * Ids and keys UmShare hands the share platforms' handlers; plain local values, no real keys.
 */
public class Constants {
	/**
	 * These are compile-time constants and are inlined into the classes that use them, so those
	 * classes must be rebuilt after a change.
	 */
	public static final String QQ_ID = "qq_app_id";
	public static final String QQ_APP_KEY = "qq_app_key";
	public static final String WX_ID = "wx_app_id";
	public static final String WX_SECRET = "wx_app_secret";
}
