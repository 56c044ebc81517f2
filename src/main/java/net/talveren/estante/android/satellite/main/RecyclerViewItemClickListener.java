package net.talveren.estante.android.satellite.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** RecyclerViewのアイテムクリック用リスナー */
public interface RecyclerViewItemClickListener {

    /**
     * アイテムクリック時のコールバック。
     * @param parent RecyclerView
     * @param view ビュー
     * @param position 位置
     * @param tag データ
     */
    void onItemClick(RecyclerView parent, View view, int position, Object tag);
}
