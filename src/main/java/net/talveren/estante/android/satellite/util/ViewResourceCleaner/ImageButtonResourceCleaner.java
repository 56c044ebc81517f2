/*
 * Adds no behaviour of its own. Each constructor hands its target view and image source straight
 * to ImageViewResourceCleaner, so an ImageButton is cleaned the same way as an ImageView.
 */
package net.talveren.estante.android.satellite.util.ViewResourceCleaner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class ImageButtonResourceCleaner extends ImageViewResourceCleaner {

	public ImageButtonResourceCleaner(View target, Context context, int srcResId){
		super(target, context, srcResId);
	}

	public ImageButtonResourceCleaner(View target, Bitmap src){
		super(target, src);
	}
}
