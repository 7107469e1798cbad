package cn.tornevio.mobile.hnrb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric against the stand-in server. Launches the manifest's
 * launcher activity, follows the activities it starts, prints the texts each screen shows and saves
 * a PNG of it under target/. Run with `mvn -q -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.startServer();
		// This runs before any screen starts image loads on worker threads.
		firstDecode();
		AppHost.placeDevice(28.49, 113.19, "Hillview", "North", "8 Hill Street"); // near a seeded question
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = AppHost.launch(launch);
		// At most five screens. The loop stops early when a screen starts no other.
		for (int screen = 1; activity != null && screen <= 5; screen++) {
			// Gives each screen 6000 ms of looper time.
			Intent next = AppHost.settle(activity, 6000);
			show(activity, screen);
			activity = next == null ? null : AppHost.launch(next);
		}
		AppHost.stopServer();
	}

	private static void firstDecode() throws Exception {
		// The first bitmap decode from a file descriptor sets up the runtime's JNI references; made by several image threads at once it aborts or hangs the JVM.
		File png = File.createTempFile("first-decode", ".png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		FileInputStream in = new FileInputStream(png);
		BitmapFactory.decodeFileDescriptor(in.getFD());
		in.close();
		png.delete();
	}

	private static void show(Activity activity, int screen) throws Exception {
		View decor = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
		System.out.println(texts);
		// At least 1×1, because createBitmap rejects a zero width or height, which a decor view
		// has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1),
				Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("(saved " + png + ")");
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A hidden view is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
