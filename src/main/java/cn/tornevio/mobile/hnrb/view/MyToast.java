package cn.tornevio.mobile.hnrb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.tornevio.mobile.hnrb.R;

/**
 * One Toast is reused, so a new message replaces the one on screen instead of queueing behind it.
 * It and its views are made from the application context, so it holds no activity.
 */
public class MyToast {
	private static Toast mToast;

	@SuppressLint("InflateParams")
	public static void show(Context context, String msg) {
		context = context.getApplicationContext();
		int offsetY = 0;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		// Lifts the toast by an eighth of the screen height, 240 px on a 1920 px screen.
		offsetY = height / 8;
		
		View toastView = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
		
		TextView textView = (TextView) toastView.findViewById(R.id.toast);
		textView.setText(msg);
		
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
		}

		mToast.setGravity(Gravity.BOTTOM, 0, offsetY);
		mToast.setView(toastView);
		mToast.show();
	}

}
