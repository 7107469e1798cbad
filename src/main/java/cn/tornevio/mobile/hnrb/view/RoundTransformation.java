/*
 * A Picasso transformation that passes each loaded bitmap to RoundBitmap.toRoundBitmap and returns
 * the result.
 */
package cn.tornevio.mobile.hnrb.view;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class RoundTransformation implements Transformation {

	@Override
	public String key() {

		return "roundtransformation";
	}

	@Override
	public Bitmap transform(Bitmap source) {

		return RoundBitmap.toRoundBitmap(source);
	}

}
