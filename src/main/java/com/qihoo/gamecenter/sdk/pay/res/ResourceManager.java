/*
 * Loads numbered PNG images from the classpath and sets them on views, through one shared instance
 * created on first use.
 */
package com.qihoo.gamecenter.sdk.pay.res;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * @description 按编号加载图片（src/main/resources/res/<编号>.png）
 */
public class ResourceManager {

	private static ResourceManager sInstance;

	private final Context mContext;

	private ResourceManager(Context context) {
		mContext = context;
	}

	public static synchronized ResourceManager getInstance(Context context) {
		if (sInstance == null) {
			// Keeping the application context, not the caller's, stops the shared instance from
			// holding an activity alive.
			sInstance = new ResourceManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/** An ImageView gets the image as its image, any other view as its background. */
	public void setDrawable(View view, int id) {
		BitmapDrawable drawable;
		// For id 7 this reads /res/7.png; an IOException while reading or closing is rethrown as
		// an unchecked IllegalStateException.
		try (InputStream in = getClass().getResourceAsStream("/res/" + id + ".png")) {
			drawable = new BitmapDrawable(mContext.getResources(), in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
}
