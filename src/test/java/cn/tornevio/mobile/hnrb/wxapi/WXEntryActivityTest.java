/*
 * Resolves WXEntryActivity by its full class name through the package manager and requires its
 * manifest entry to be exported. It then builds the activity with that component and expects it to
 * be finishing once setup ends.
 */
package cn.tornevio.mobile.hnrb.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/** WeChat calls back the manifest's WXEntryActivity by name; it starts and closes. */
	@Test
	public void theWeChatCallbackStartsAndCloses() throws Exception {
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(),
				"cn.tornevio.mobile.hnrb.wxapi.WXEntryActivity");
		// An activity is reachable from another app only when it is exported.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0).exported);
		Activity callback = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(name))
				.setup().get();
		assertTrue(callback.isFinishing());
	}
}
