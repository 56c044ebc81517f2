/*
 * Shows a bitmap in an ImageView and later releases it. A constructor decodes the bitmap from a
 * resource or takes one as given, then puts it on the view and keeps it in mBitmap. cleanUp first
 * lets the base class drop the view's listeners, then clears the view's image and background and
 * recycles the kept bitmap.
 */
package net.talveren.estante.android.satellite.util.ViewResourceCleaner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import net.talveren.estante.android.satellite.util.BitmapUtil;

/*******************************************************
* FileName: ImageViewResourceCleaner.java
* 
* Note:
*   cleanUpを呼べばimagedrawableにnullが入り配置したbackgroundに関連づいたオブジェクトも削除される。
* 
********************************************************/

public class ImageViewResourceCleaner extends ViewRecourceCleaner{
	/**
	 * The bitmap currently shown by setImage, kept so that cleanUp can recycle it.
	 */
	protected Bitmap mBitmap;

	public ImageViewResourceCleaner(View target, Context context, int srcResId){
		super(target);
		setImage(BitmapUtil.getBitmap(context, srcResId, null));
	}

	public ImageViewResourceCleaner(View target, Bitmap src){
		super(target);
		setImage(src);
	}

	protected void setImage(Bitmap src){
		// The cast throws ClassCastException unless the target is an ImageView or a subclass such
		// as ImageButton.
		ImageView image = (ImageView)mView;
		image.setImageBitmap(src);
		mBitmap = src;
	}

	@Override
	public void cleanUp(){
		super.cleanUp();
		if(mView != null){
            ImageView image = (ImageView)mView;
            image.setImageDrawable(null);
			image.setBackground(null);
            // The isRecycled check means that calling cleanUp twice does not recycle the same
            // bitmap a second time.
            if(mBitmap != null && !mBitmap.isRecycled()){
                mBitmap.recycle();
            }
		}
	}
}
