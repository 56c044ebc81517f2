package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.util.BitmapUtil;
import net.talveren.estante.android.satellite.util.DisableHandler;
import net.talveren.estante.android.satellite.util.ThumbnailLoader;
import net.talveren.estante.android.satellite.util.VolleyUtil;

public class LinksAdapter extends ArrayAdapter<LinksData> implements AdapterView.OnItemClickListener {

    /**
     * Cached row subviews, stored as the row's tag so a recycled row skips findViewById.
     */
    private static  class ViewHolder {
        public ImageView mImageView;
        public TextView mTextViewTitle;
        public TextView mTextViewSummary;
    }

    protected LayoutInflater mInflater;
    protected DisableHandler mDisableHandler;
    protected AdapterView.OnItemClickListener mItemClickListener;

    public LinksAdapter(Context context,
                        int layout,
                        List<LinksData> links,
                        DisableHandler disableHandler,
                        AdapterView.OnItemClickListener listener) {
        super(context, layout, links);
        mInflater = LayoutInflater.from(context);
        mDisableHandler = disableHandler;
        mItemClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.links_list_item, parent, false);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.links_thumbnail);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.links_titile);
            holder.mTextViewSummary = (TextView) convertView.findViewById(R.id.links_summary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinksData info = getItem(position);

        // An empty thumbnail URI clears the image, so a recycled row does not keep the previous
        // picture.
        if (info != null) {
            if (!TextUtils.isEmpty(info.thumbnailUri)) {
                setImage(info.thumbnailUri, holder.mImageView, null);
            } else {
                holder.mImageView.setImageDrawable(null);
            }
            holder.mTextViewTitle.setText(info.title);
            holder.mTextViewSummary.setText(info.summary);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Registered as the list's click listener; the first tap disables the handler, so later
        // taps are dropped until it is enabled again.
        if (!mDisableHandler.isDisabled()) {
            mDisableHandler.setDisabled();
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    protected void setImage(String uri, ImageView view, final View progress) {
        // Resource URIs are decoded locally instead of fetched; the progress parameter is unused
        // on both paths.
        if (uri.startsWith("android.resource://")) {
            int imageResource = getImageRes(uri);
            // A parsed id of 0 leaves the view as it was.
            if (imageResource != 0) {
                view.setImageBitmap(BitmapUtil.getBitmap(getContext(), imageResource, null));
            }
        } else {
            // The callbacks are empty because this list shows no progress indicator.
            ThumbnailLoader.ThumbnailListener listener = new ThumbnailLoader.ThumbnailListener() {
                @Override
                public void onLoadFailed() {}

                @Override
                public void onLoadFinished(Bitmap bitmap) {}
            };

            ThumbnailLoader thumbnailLoader = VolleyUtil.getThumbnailLoader(getContext());

            thumbnailLoader.setImage(view, listener, uri,
                    BitmapUtil.getBitmap(getContext(), R.drawable.thumbnail_episode_loading, null), null);
        }
    }

    protected int getImageRes(String url) {
        int imageResource = 0;
        String resourceIndexStr;

        int resourceIndex = url.lastIndexOf("/");
        if (resourceIndex != -1) {
            resourceIndexStr = url.substring(resourceIndex + 1);
            imageResource = Integer.parseInt(resourceIndexStr);
        }

        return imageResource;
    }
}
