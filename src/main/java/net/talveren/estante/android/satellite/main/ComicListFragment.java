/*
 * Shows the comic list screen: inflates the header image and list view, and forwards item clicks
 * to MainActivity, opening a comic or calling callJumpPlus depending on its main value. Once the
 * view exists it loads the content rows from ContentTblOpenHelper into a ComicListAdapter and
 * calls getNativeAd on the activity's native ad object. Ad info reaching updateNativeAdInfo is
 * passed with the list view to the adapter. The adapter finds this fragment by TAG to start the ad
 * link's activity.
 */
package net.talveren.estante.android.satellite.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import jp.tjkapp.adfurikunsdk.AdfurikunNativeAd;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.database.ContentTblOpenHelper;
import net.talveren.estante.android.satellite.util.BitmapUtil;
import net.talveren.estante.android.satellite.util.DisableHandler;

public class ComicListFragment extends Fragment {

    public static final String TAG = ComicListFragment.class.getName();

    protected ListView mListView = null;
    protected ImageView mImageView;
    protected DisableHandler mDisableHandler;

    // adapter
    private ComicListAdapter mAdapter = null;

    private AdfurikunNativeAd mAdfurikunNativeAd;

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_comic_list, container, false);

        // One handler guards all clicks; isDisabled blocks a click while it is set.
        mDisableHandler = new DisableHandler(null);
        mImageView = (ImageView) view.findViewById(R.id.comic_list_header);
        mListView = (ListView) view.findViewById(R.id.comic_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDisableHandler.isDisabled()) {
                    return;
                }
                // Set before the activity and item checks, so an ignored click, such as one on the
                // ad row, also disables clicks.
                mDisableHandler.setDisabled();

                Activity activity = getActivity();
                if(null == activity || !(activity instanceof MainActivity)){
                    return;
                }

                // The ad row's item is the null slot, which fails the ContentData check and is
                // ignored here; ad clicks go through the adapter's footer listener.
                Object obj = parent.getAdapter().getItem(position);
                if(!(obj instanceof ContentData)){
                    return;
                }

                ContentData contentData = (ContentData)obj;

                // Rows not yet delivered pass content_data_id to callJumpPlus; all others open by
                // content_id.
                if(ContentData.MAIN_NOT_DELIVER == contentData.main){
                    ((MainActivity)activity).callJumpPlus(contentData.content_data_id);
                }else{
                    ((MainActivity)activity).showMainFragment(contentData.content_id);
                }
            }
        });

		return view;
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posted to the main looper so the width is read after the current layout work, when the
        // root view has a measured width.
        if(!BitmapUtil.isSupportAdjustViewBounds()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final int width = getView().getMeasuredWidth();
                    adjustImageView(mImageView, R.mipmap.list_title, width);
                }
            });
        }

		ContentTblOpenHelper contentTblOpenHelper = new ContentTblOpenHelper(getContext());

		List<ContentData> contentDataList = contentTblOpenHelper.getAll(false);

		mAdapter = new ComicListAdapter(getContext(),
                this.getFragmentManager(),
                contentDataList);
		mListView.setAdapter(mAdapter);

        // Casts the activity to MainActivity without a check; with no ad object the ad slot keeps
        // showing its empty state.
        AdfurikunNativeAd nativeAd = ((MainActivity)getActivity()).getNativeAdAtComicList();
        if (null != nativeAd) {
            nativeAd.getNativeAd();
        }
	}

    /**
     * Returns without effect until onViewCreated has built the adapter, or when the activity has
     * no ad object.
     */
    public void updateNativeAdInfo(AdfurikunNativeAd.AdfurikunNativeAdInfo nativeAdInfo) {
        AdfurikunNativeAd nativeAd = ((MainActivity)getActivity()).getNativeAdAtComicList();
        if (null == mAdapter || null == mListView || null == nativeAd) {
            return;
        }
        mAdapter.updateNativeAdInfo(nativeAdInfo, mListView, nativeAd);
    }

    /**
     * Decodes the resource with BitmapUtil's default options and scales it into the image view to
     * the given width through a matrix.
     */
    protected void adjustImageView(ImageView imageView, int resId, int width) {

        BitmapFactory.Options options = BitmapUtil.createDefaultOptions();
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId, options);
        BitmapUtil.setImageByMatrix(imageView, bitmap, width);
    }

}
