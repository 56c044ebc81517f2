package net.talveren.estante.android.satellite.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ビットマップユーティリティ
 */
public class BitmapUtil {

    /**
     * RGB_565でスケーリングしないビットマップオプションを作成します。
     * 
     * @return ビットマップオプション
     */
    public static BitmapFactory.Options createDefaultOptions() {
        BitmapFactory.Options ret = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory but dropping alpha.
        ret.inPreferredConfig = Bitmap.Config.RGB_565;
        // Disables density scaling so resources decode at their stored pixel size.
        ret.inScaled = false;
        return ret;
    }

    /**
     * ビットマップリソースを取得します。
     * 
     * @param context コンテキスト
     * @param resourceId リソースID
     * @param options ビットマップオプション
     * @return ビットマップ
     */
    public static Bitmap getBitmap(Context context, int resourceId, BitmapFactory.Options options) {
        BitmapFactory.Options tmpOptions = options;
        // Null options fall back to createDefaultOptions, not BitmapFactory's defaults.
        if (tmpOptions == null) {
            tmpOptions = BitmapUtil.createDefaultOptions();
        }
        return BitmapFactory.decodeResource(context.getResources(), resourceId, tmpOptions);
    }

    /**
     * ビットマップリソースを取得します。
     * 
     * @param pathName 画像ファイル名
     * @param options ビットマップオプション
     * @return ビットマップ
     */
    public static Bitmap getBitmap(String pathName, BitmapFactory.Options options) {
        BitmapFactory.Options tmpOptions = options;
        if (tmpOptions == null) {
            tmpOptions = BitmapUtil.createDefaultOptions();
        }
        return BitmapFactory.decodeFile(pathName, tmpOptions);
    }

    /**
     * 画像を保存します。
     * 
     * @param bitmap ビットマップ
     * @param filePath ファイルパス
     * @return 結果（true:保存成功）
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        // 出力先ディレクトリがなければ作成しておく
        File dir = new File(filePath);
        // A bare filename has no parent, leaving dir null here.
        dir = dir.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        boolean ret = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value 100 has no effect on output; a failed encode
            // or write makes compress return false.
            ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            LogUtil.e(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return ret;
    }

    /**
     * ImageViewのadjustViewBoundsの有効性を返す。
     * 
     * @return 結果（true:有効）
     */
    public static boolean isSupportAdjustViewBounds() {
        // JELLY_BEAN_MR2 is API 18.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    /**
     * Matrixを使用して幅を合わせるようにImageViewに画像をセットします。
     * 
     * @param view ImageView
     * @param bitmap ビットマップ
     * @param width ImageViewの表示したい幅
     */
    public static void setImageByMatrix(ImageView view, Bitmap bitmap, int width) {
        // 画像からImageViewの表示サイズに合わせるための拡大率を計算
        float ratio = ((float)width) / bitmap.getWidth();

        // Viewのサイズを計算
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        // Height follows the same ratio to keep aspect; 800 px tall at 0.5 becomes 400.
        layoutParams.height = (int)(bitmap.getHeight() * ratio);
        view.setLayoutParams(layoutParams);

        // ImageViewに対するMatrixを作成
        Matrix matrix = view.getImageMatrix();
        // Reset first so an earlier scale is not compounded.
        matrix.reset();
        matrix.postScale(ratio, ratio);
        view.setImageMatrix(matrix);
    }

    /**
     * Matrixを使用して高さを合わせるようにImageViewに画像をセットします。
     * 
     * @param view ImageView
     * @param bitmap ビットマップ
     * @param height ImageViewの表示したい高さ
     */
    public static void setImageByMatrixHeight(ImageView view, Bitmap bitmap, int height) {
        // 画像からImageViewの表示サイズに合わせるための拡大率を計算
        float ratio = ((float)height) / bitmap.getHeight();

        // Viewのサイズを計算
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int)(bitmap.getWidth() * ratio);
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);

        // ImageViewに対するMatrixを作成
        Matrix matrix = view.getImageMatrix();
        matrix.reset();
        matrix.postScale(ratio, ratio);
        view.setImageMatrix(matrix);
    }

    /**
     * ImageViewの幅に合わせるようにImageViewのサイズを変更します。
     * 
     * @param handler ハンドラ
     * @param context コンテキスト
     * @param imageView ImageView
     * @param imageId 画像リソースID
     */
    public static void adjustImageView(Handler handler, final Context context,
            final ImageView imageView, final int imageId) {
        handler.post(new Runnable() {
            public void run() {
                if (context == null || imageView == null) {
                    return;
                }

                // Posted to the handler so the view has been measured; before layout this width
                // can still be 0, giving ratio 0.
                int width = imageView.getMeasuredWidth();

                // 画像をロード
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId, null);

                // ImageViewに画像をセット
                setImageByMatrix(imageView, bitmap, width);

                // The matrix only takes effect if the ImageView's scale type is MATRIX.
                imageView.setImageBitmap(bitmap);
            }
        });
    }

}
