// Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt here): no network; loadAd reports
// onAdLoaded on the main thread and the banner shows a plain grey placeholder with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private AdListener listener;
	private AdSize adSize = AdSize.SMART_BANNER;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Ignored here, while the real AdView needs an ad unit id set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), adSize.getHeightInPixels(getContext()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
		paint.setColor(Color.BLACK);
		paint.setTextSize(getHeight() / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.7f, paint);
	}
}
