/*
 * Feeds MenuData rows to a ListView, choosing one of three row layouts per item from its flags:
 * separator, version or normal link row. setData copies rows in, getItemViewType picks the type,
 * and getView inflates the matching layout only when no recycled view is given, binding through a
 * holder stored as the view tag. The type count has to stay at three so the list hands back
 * recycled views of the same type only, which keeps the tag cast in getView valid.
 */
package net.talveren.estante.android.satellite.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.util.VersionUtil;

public class MenuListAdapter extends BaseAdapter {

    // アイテムのタイプ
    // 通常タイプ、バージョン情報タイプ、パーティションラインタイプ
    public static final int ITEM_TYPE_NORMAL    = 0;
    public static final int ITEM_TYPE_VERSION   = 1;
    public static final int ITEM_TYPE_LINE      = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Owned copy filled by setData; it starts empty, so getCount is zero before any data arrives.
     */
    private List<MenuData> mMenuDataList = new ArrayList<>();

    public MenuListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mMenuDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuDataList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The line flag is checked first, so a separator is a line row whatever its link flag; any
        // other row without the link flag is the version row, such as the action_version item from
        // MenuDataSource.
        MenuData menuData = (MenuData)getItem(position);
        if (menuData.displayLineFlag) {
            return ITEM_TYPE_LINE;
        } else if (menuData.displayLinkIconFlag == false) {
            return ITEM_TYPE_VERSION;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public int getViewTypeCount() {
        // アイテムのタイプ数
        // 通常タイプ、バージョン情報タイプ、パーティションラインタイプ
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // MenuData does not override hashCode, so the id is the object's identity hash and follows
        // the instance, not its contents.
        return mMenuDataList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int resId = 0;
        MenuData menuData = null;
        VersionHolder holder;
        // The default branch cannot be reached while getItemViewType returns only the three
        // constants.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_NORMAL:
                if (convertView == null) {
                    resId = R.layout.fragment_menu_menulist_item_normal;
                    convertView = mInflater.inflate(resId, parent, false);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.imageViewListIcon = (ImageView) convertView.findViewById(R.id.listIcon);
                    viewHolder.textViewListTitle = (TextView) convertView.findViewById(R.id.listTitle);
                    convertView.setTag(viewHolder);
                }
                // A recycled view of this type always carries a ViewHolder, set when it was first
                // inflated above.
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                menuData = (MenuData)getItem(position);
                viewHolder.imageViewListIcon.setImageResource(menuData.iconResID);
                viewHolder.textViewListTitle.setText(menuData.title);
                break;
            // Separator rows bind no data, so a recycled view is returned as it is.
            case ITEM_TYPE_LINE:
                if (convertView == null) {
                    resId = R.layout.partition_line;
                    convertView = mInflater.inflate(resId, parent, false);
                }
                break;
            case ITEM_TYPE_VERSION:
                if (convertView == null) {
                    resId = R.layout.fragment_menu_menulist_item_version;
                    convertView = mInflater.inflate(resId, parent, false);
                    holder = new VersionHolder();
                    holder.imageViewListIcon = (ImageView) convertView.findViewById(R.id.listIcon);
                    holder.textViewListTitle = (TextView) convertView.findViewById(R.id.listTitle);
                    holder.textViewListText = (TextView) convertView.findViewById(R.id.listText);
                    convertView.setTag(holder);
                }
                holder = (VersionHolder) convertView.getTag();
                menuData = (MenuData)getItem(position);
                holder.imageViewListIcon.setImageResource(menuData.iconResID);
                holder.textViewListTitle.setText(menuData.title);
                // Version rows show the app version from VersionUtil beside the menu title.
                holder.textViewListText.setText(VersionUtil.getVersionString(mContext));
                break;
            default:
                throw new IllegalArgumentException();
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        MenuData menuData = (MenuData)getItem(position);
        // Rows without the link flag, which are the version and separator rows, report enabled
        // directly; the rest defer to BaseAdapter, whose default is also true.
        if (menuData.displayLinkIconFlag == false) {
            return true;
        }
        return super.isEnabled(position);
    }

    public void setData(List<MenuData> list) {
        // A null list is ignored and the old rows stay; otherwise the rows are copied, so later
        // changes to the caller's list do not reach the adapter. No change notification is sent
        // here.
        if (list != null) {
            mMenuDataList.clear();
            mMenuDataList.addAll(list);
        }
    }

    // ITEM_TYPE_NORMALで使用するViewHolder
    private static class ViewHolder {
        public ImageView imageViewListIcon;
        public TextView textViewListTitle;
    }

    // ITEM_TYPE_VERSIONで使用するViewHolder
    private static class VersionHolder {
        public ImageView imageViewListIcon;
        public TextView textViewListTitle;
        public TextView textViewListText;
    }
}
