/*
 * Drives the user-centre screens end to end under Robolectric, against a local NewsServer started
 * for each test. Each test builds real activities, clicks their views and passes started intents
 * and result codes between screens by hand with receiveResult. AppHost.runServices runs the queued
 * services so that requests reach the server and their replies come back. The tests cover
 * register, login, account edits, avatar uploads, password change, settings, feedback, logout, the
 * update check and recommending the app. The private helpers fill fields, click list rows and read
 * texts and toasts. until polls the main looper for results that arrive later.
 */
package cn.tornevio.mobile.hnrb.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.AppHost;
import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.browser.BrowserActivity;
import cn.tornevio.mobile.hnrb.activity.favorite.FavoritesActivity;
import cn.tornevio.mobile.hnrb.activity.help.HelpActivity;
import cn.tornevio.mobile.hnrb.activity.main.MainActivity;
import cn.tornevio.mobile.hnrb.activity.setting.FeedbackActivity;
import cn.tornevio.mobile.hnrb.activity.setting.SettingActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The user centre, reached from the home screen's user button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * The Robolectric application context, reused for intents, preferences and the cache
	 * directory.
	 */
	private Context app;
	/**
	 * Kept so a test can ask the server what it received without https (sentInClear).
	 */
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// startServer returns the running server. tearDown stops it after every test, including
		// failed ones.
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void registerRefusesBadInputThenLogsTheUserInAndReturnsToTheCentre() {
		CenterActivity centre = centre();
		centre.findViewById(R.id.center_login).performClick();
		Intent toLogin = shadowOf(centre).getNextStartedActivity();
		LoginActivity login = build(LoginActivity.class, toLogin);
		login.findViewById(R.id.to_register).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = build(RegisterActivity.class, toRegister);

		// Each row holds a username, a password, the repeated password and the toast expected. The
		// rows cover an empty name, a password shorter than six characters, a number the screen
		// rejects as a mobile number, and two passwords that differ.
		String[][] refused = { { "", "secret1", "secret1", "请输入用户名" }, { "13712345678", "12345", "12345", "密码不能少于6位" },
				{ "12345678", "secret1", "secret1", "请输入正确的手机号" }, { "13712345678", "secret1", "secret2", "两次密码不一致" } };
		for (String[] r : refused) {
			fill(register, R.id.register, R.id.register_username, r[0], R.id.register_password, r[1], R.id.register_password2, r[2]);
			assertEquals(r[3], toast());
			// A count of zero shows the refused form queued no service, so nothing reached the
			// server.
			assertEquals(0, AppHost.runServices());
		}
		fill(register, R.id.register, R.id.register_username, "13712345678", R.id.register_password, "secret1",
				R.id.register_password2, "secret1");
		AppHost.runServices();
		assertTrue(register.isFinishing());
		// Results are not passed between screens automatically here, so the register screen's
		// result code is delivered to the login screen by hand. The login screen must then finish
		// with the success code.
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
		// every screen that opens the login for a result waits for this one
		assertEquals(RESULT.RESULT_LOGIN_SUCCESS, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		shadowOf(centre).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		// The new account's nickname, user5678, ends with the last four digits of the registered
		// number.
		assertEquals("user5678", text(centre, R.id.center_nick));
	}

	@Test
	public void loginRefusesAWrongPasswordThenShowsNicknameAvatarAndOpensFavourites() {
		CenterActivity centre = centre();
		// Tapping the favourites row while logged out must open the login screen first. After the
		// login result, the centre goes on to start favourites, as checked below.
		row(centre.getWindow(), R.id.center_list, CenterActivity.FAV);
		Intent toLogin = shadowOf(centre).getNextStartedActivity();
		LoginActivity login = build(LoginActivity.class, toLogin);

		login.findViewById(R.id.login_forgot).performClick();
		// The forgot-password link shows a popup with a contact number instead of starting a
		// screen.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing() && text(popup.getContentView(), R.id.toast).contains("0000-12345678"));

		fill(login, R.id.login, R.id.login_username, "13800000000", R.id.login_password, "wrong1");
		AppHost.runServices();
		// The server's refusal text appears as a toast, and the login screen stays open for
		// another try.
		assertEquals("wrong mobile number or password", toast());
		assertFalse(login.isFinishing());
		fill(login, R.id.login, R.id.login_username, "13800000000", R.id.login_password, "123456");
		AppHost.runServices();
		assertTrue(login.isFinishing());

		shadowOf(centre).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertEquals("Tester", text(centre, R.id.center_nick));
		assertEquals(FavoritesActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		// the server's avatar is a 64x40 picture, cut round to 40x40
		assertEquals(40, avatarWidth((ImageView) centre.findViewById(R.id.center_head_img)));
	}

	@Test
	public void accountChangesTheNicknameAndTheAvatar() throws Exception {
		logIn("13800000000", "123456");
		CenterActivity centre = centre();
		centre.findViewById(R.id.center_head_img).performClick();
		Intent toAccount = shadowOf(centre).getNextStartedActivity();
		AccountActivity account = build(AccountActivity.class, toAccount);

		account.findViewById(R.id.account_modify_nick).performClick();
		// The nickname dialog is the latest dialog. Clicking ok sends the change, and runServices
		// lets the reply update the account screen's name.
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.modify_nick_dialog_nick)).setText("Newname");
		nick.findViewById(R.id.modify_nick_dialog_ok).performClick();
		AppHost.runServices();
		assertEquals("Newname", text(account, R.id.account_name));

		// A 1000x600 PNG on external storage is the picture the gallery pick resolves to.
		// Media.path points the provider's query at it, and the provider is registered under the
		// media authority before the pick.
		File picture = new File(Environment.getExternalStorageDirectory(), "photo.png");
		ImageIO.write(new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
		Media.path = picture.getAbsolutePath();
		Robolectric.buildContentProvider(Media.class).create("media");
		account.findViewById(R.id.account_head_img).performClick();
		// Row 1 of the choice dialog is the gallery, started with ACTION_PICK. Row 0, used in the
		// camera test, starts the camera.
		row(ShadowDialog.getLatestDialog().getWindow(), R.id.custom_dialog_list, 1);
		Intent pick = shadowOf(account).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The returned content URI is resolved through Media.query to the file's path.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1")));
		AppHost.runServices();
		String photo = SharedPreferencesTools.getUserInfo(app, "photo");
		assertTrue(photo, photo.contains("/upload/avatar-1-"));
		BufferedImage sent = ImageIO.read(new URL(photo));
		// The upload must fit within 500x300, so the 1000x600 original is shrunk to at most half
		// its size.
		assertTrue(sent.getWidth() <= 500 && sent.getHeight() <= 300);
		// The shown avatar is cut square to the picture's height, so its width equals the height
		// of the uploaded picture.
		assertEquals(sent.getHeight(), avatarWidth((ImageView) account.findViewById(R.id.account_head_img)));

		account.findViewById(R.id.account_back).performClick();
		// Back finishes the account screen. Its result, handed to the centre, makes the centre
		// show the new nickname and avatar.
		shadowOf(centre).receiveResult(toAccount, shadowOf(account).getResultCode(), null);
		assertEquals("Newname", text(centre, R.id.center_nick));
		assertEquals(sent.getHeight(), avatarWidth((ImageView) centre.findViewById(R.id.center_head_img)));
	}

	@Test
	public void anAvatarPickThatGivesNoCursorSendsNothingAndClosesTheProgress() {
		logIn("13800000000", "123456");
		AccountActivity account = build(AccountActivity.class, null);
		account.findViewById(R.id.account_head_img).performClick();
		row(ShadowDialog.getLatestDialog().getWindow(), R.id.custom_dialog_list, 1);
		// no provider answers this picture, so the query gives no cursor
		shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://nowhere/1")));
		// A progress dialog was created for the upload, but it must already be dismissed, and no
		// service may have been queued.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
		assertEquals(0, AppHost.runServices());
	}

	@Test
	public void aSquareCameraPhotoTakenWhileTheScreenWasRecreatedIsSentScaledDown() throws Exception {
		logIn("13800000000", "123456");
		// Registering Media means the app's request to scan the camera's file is answered by
		// Media.call with that file's own path.
		Robolectric.buildContentProvider(Media.class).create("media");
		ActivityController<AccountActivity> screen = Robolectric
				.buildActivity(AccountActivity.class, new Intent(app, AccountActivity.class)).setup();
		screen.get().findViewById(R.id.account_head_img).performClick();
		// Row 0 starts the camera with EXTRA_OUTPUT naming the file to write. A 960x960 JPEG is
		// then written to that path.
		row(ShadowDialog.getLatestDialog().getWindow(), R.id.custom_dialog_list, 0);
		Intent camera = shadowOf(screen.get()).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(960, 960, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		// the system recreates the screen while the camera is in front
		AccountActivity account = screen.recreate().get();
		// The result reaches the recreated instance with no data. The upload can therefore only
		// work if the output location survived the recreation.
		shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.runServices();
		String photo = SharedPreferencesTools.getUserInfo(app, "photo");
		assertTrue(photo, photo.contains("/upload/avatar-1-"));
		// The 960x960 square must arrive 480 px wide, half its original size.
		assertEquals(480, ImageIO.read(new URL(photo)).getWidth());
	}

	@Test
	public void passwordChangeRefusesAWrongOldPasswordAndLoginThenTakesOnlyTheNewOne() {
		logIn("13900000000", "654321");
		AccountActivity account = build(AccountActivity.class, null);
		account.findViewById(R.id.account_modify_pwd).performClick();
		ModifyPwdActivity modify = build(ModifyPwdActivity.class, shadowOf(account).getNextStartedActivity());
		// common_other is the submit button here. The field pairs are the old password, the new
		// password and the new password repeated.
		fill(modify, R.id.common_other, R.id.account_old_pwd, "000000", R.id.account_new_pwd, "abcdef", R.id.account_new_pwd2, "abcdef");
		AppHost.runServices();
		assertEquals("the old password is wrong", toast());
		fill(modify, R.id.common_other, R.id.account_old_pwd, "654321", R.id.account_new_pwd, "abcdef", R.id.account_new_pwd2, "abcdef");
		AppHost.runServices();
		assertEquals("password changed", toast());

		// A fresh login screen checks the change on the server: the old password must now fail and
		// the new one must succeed.
		LoginActivity login = build(LoginActivity.class, null);
		fill(login, R.id.login, R.id.login_username, "13900000000", R.id.login_password, "654321");
		AppHost.runServices();
		assertFalse(login.isFinishing());
		fill(login, R.id.login, R.id.login_username, "13900000000", R.id.login_password, "abcdef");
		AppHost.runServices();
		assertTrue(login.isFinishing());
		// the password and the token went over https only
		assertEquals("[]", server.sentInClear().toString());
	}

	@Test
	public void settingsShowAndClearTheCacheAndOpenTheBusinessPageAndHelp() throws Exception {
		// A 2048-byte file in the cache directory should make the cache row read 2.00KB, since
		// 2048 / 1024 = 2.00.
		File cached = new File(app.getCacheDir(), "page.bin");
		new FileOutputStream(cached).write(new byte[2048]);
		CenterActivity centre = centre();
		centre.findViewById(R.id.common_other).performClick();
		SettingActivity setting = build(SettingActivity.class, shadowOf(centre).getNextStartedActivity());
		// The size may not be ready at once, so until polls the row's text until it matches.
		assertEquals("2.00KB", until(() -> cacheRow(setting), "2.00KB"));
		row(setting.getWindow(), R.id.setting_list, SettingActivity.CLEAR_CACHE);
		assertEquals("0.00B", until(() -> cacheRow(setting), "0.00B"));
		assertFalse(cached.exists());

		row(setting.getWindow(), R.id.setting_list, SettingActivity.COOPERATION);
		Intent page = shadowOf(setting).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		BrowserActivity browser = build(BrowserActivity.class, page);
		assertTrue(shadowOf((WebView) browser.findViewById(R.id.browser_web)).getLastLoadedUrl().contains("business_cooperation"));

		// the settings list has no help row (HELP is past its rows): the help screen as settings starts it
		HelpActivity help = build(HelpActivity.class, new Intent(setting, HelpActivity.class).putExtra("settingEnter", true));
		// innerText collects all text under the content view, so the help string only has to
		// appear somewhere on the screen.
		assertTrue(ShadowView.innerText(help.findViewById(android.R.id.content)).contains(app.getString(R.string.help_text)));
		help.findViewById(R.id.help_close).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsTextAndLogOutShowsTheLoggedOutCentre() {
		logIn("13800000000", "123456");
		CenterActivity centre = centre();
		centre.findViewById(R.id.common_other).performClick();
		Intent toSetting = shadowOf(centre).getNextStartedActivity();
		SettingActivity setting = build(SettingActivity.class, toSetting);
		row(setting.getWindow(), R.id.setting_list, SettingActivity.FEEDBACK);
		FeedbackActivity feedback = build(FeedbackActivity.class, shadowOf(setting).getNextStartedActivity());
		// Sending empty feedback must queue no service and leave the screen open.
		feedback.findViewById(R.id.common_other).performClick();
		assertEquals(0, AppHost.runServices());
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("More local news, please.");
		feedback.findViewById(R.id.common_other).performClick();
		AppHost.runServices();
		assertEquals("thank you for your feedback", toast());
		assertTrue(feedback.isFinishing());

		// Logging out from settings must clear the login state and finish the settings screen. Its
		// result tells the centre to show the logged-out label again.
		setting.findViewById(R.id.setting_loginout).performClick();
		AppHost.runServices();
		assertTrue(setting.isFinishing());
		assertFalse(SharedPreferencesTools.isLogin(app));
		shadowOf(centre).receiveResult(toSetting, shadowOf(setting).getResultCode(), null);
		assertEquals("请登录/注册", text(centre, R.id.center_nick));
	}

	@Test
	public void checkForUpdatesOffersANewerVersionAndTellsAnUpToDateAppSo() {
		CenterActivity centre = centre();
		row(centre.getWindow(), R.id.center_list, CenterActivity.UPDATE);
		// With no wanted value, until waits for any dialog at all. Its message must name the newer
		// version and its release notes.
		AlertDialog dialog = until(() -> (AlertDialog) ShadowDialog.getLatestDialog(), null);
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("1.1") && message.contains("Faster news lists and a new tips column."));

		// Raising the installed versionCode to 2 makes the app at least as new as the server's
		// offer, so the up-to-date toast appears instead of the dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		row(centre.getWindow(), R.id.center_list, CenterActivity.UPDATE);
		assertEquals("已是最新版本", until(() -> toast(), "已是最新版本"));
	}

	@Test
	public void checkForUpdatesWithTheServerUnreachableGivesTheErrorToast() {
		CenterActivity centre = centre();
		// Stopping the server after the centre is built makes the update request fail, which must
		// produce the failure toast.
		AppHost.stopServer();
		row(centre.getWindow(), R.id.center_list, CenterActivity.UPDATE);
		assertEquals("对不起，检查更新失败！", until(() -> toast(), "对不起，检查更新失败！"));
	}

	@Test
	public void recommendToAFriendOpensTheShareChooserWithTheAppsText() {
		CenterActivity centre = centre();
		row(centre.getWindow(), R.id.center_list, CenterActivity.TJ);
		Intent chooser = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT. That intent's plain text must
		// carry the app download address.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://cgi.news.example/3g/appdownload.php"));
	}

	/**
	 * Stands in for the media store: the picked picture's row with its file path; a file it is asked
	 * to scan (the camera's output) keeps its own path.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself. A test sets this before
		 * triggering the pick.
		 */
		static String path;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers any method by returning arg as a file URI under EXTRA_STREAM, so the
			// camera's output keeps its own path.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its URI or selection, returns a single row whose DATA column
			// is path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The home screen's user button opens the centre. */
	private CenterActivity centre() {
		// Builds the home screen through its full lifecycle, then taps its user button.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_center).performClick();
		// Drops the services the home screen started, so later runServices calls and their counts
		// only see work begun by the test.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		return build(CenterActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Logs in directly through DataMethod with a throwaway reply messenger, skipping the login
	 * screen. It fails at once if the preferences do not show a login afterwards.
	 */
	private void logIn(String mobile, String password) {
		DataMethod.login(app, mobile, password, new AppHost.Replies().messenger);
		AppHost.runServices();
		assertTrue(SharedPreferencesTools.isLogin(app));
	}

	private <T extends Activity> T build(Class<T> cls, Intent intent) {
		// A null intent becomes a plain intent for the class, for screens that a test opens
		// directly.
		return Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup().get();
	}

	/** Types the values into the fields (id, value pairs) and presses the button. */
	private static void fill(Activity activity, int button, Object... fields) {
		// fields alternates an Integer view id with a String value. An odd length or a wrong type
		// throws instead of typing anything.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		activity.findViewById(button).performClick();
	}

	/**
	 * Clicks a list row with performItemClick, passing no view and using the position as the id.
	 */
	private static void row(Window window, int list, int position) {
		((ListView) window.findViewById(list)).performItemClick(null, position, position);
	}

	private static String text(Activity activity, int id) {
		// Searching from the decor view finds any view in the window.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String cacheRow(SettingActivity setting) {
		ListView list = (ListView) setting.findViewById(R.id.setting_list);
		// Builds a fresh view of the clear-cache row from the adapter, so the text read is the
		// adapter's current value rather than an earlier view.
		return text(list.getAdapter().getView(SettingActivity.CLEAR_CACHE, null, list), R.id.setting_item_other);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** MyToast shows its text in its own view. */
	private static String toast() {
		// Returns null while no toast has been shown, which lets until keep waiting.
		return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.toast);
	}

	/** The avatar's width once the picture from the server replaced the 96 px default icon. */
	private static int avatarWidth(final ImageView view) {
		// The callable returns true or null, never false, because until treats only null as not
		// yet there.
		until(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 96 ? true : null, null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	/** Lets the main looper run, for at most 10 s, until the value is there (and equals wanted, if given). */
	private static <T> T until(Callable<T> value, T wanted) {
		T got = null;
		try {
			// 200 rounds of 50 ms of looper time make up the 10 s limit. Each round also sleeps 20
			// ms of real time so that other threads can progress.
			for (int t = 0; t < 10000; t += 50) {
				got = value.call();
				if (got != null && (wanted == null || wanted.equals(got))) {
					return got;
				}
				AppHost.idleFor(50);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Any exception from the callable or from the sleep fails the test as an
			// AssertionError.
			throw new AssertionError(e);
		}
		// On timeout this returns the last value, which may be null or not the wanted one, so the
		// caller's assertion reports the mismatch.
		return got;
	}
}
