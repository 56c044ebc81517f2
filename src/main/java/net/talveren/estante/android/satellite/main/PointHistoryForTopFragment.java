/*
 * Reuses the point history screen inside a layout of its own that adds a toolbar. The parent's
 * view is inserted into a placeholder, and both the toolbar's back icon and the back key return to
 * the point screen through MainActivity.
 */
package net.talveren.estante.android.satellite.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.point_history.PointHistoryFragment;

/** トップ画面のポイント履歴用Fragment */
public class PointHistoryForTopFragment extends PointHistoryFragment {

    public static final String TAG = PointHistoryForTopFragment.class.getName();

    /** Toolbar */
    protected Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // 独自のlayoutを読み込む
        View mainView = inflater.inflate(R.layout.fragment_point_history_for_top, container, false);

        // 既存のlayoutを読み込み、自分のレイアウトのcontentsに追加
        ViewGroup contents = (ViewGroup)mainView.findViewById(R.id.placeholder_for_fragment);
        // The parent builds its usual view, which is then added into this layout's placeholder
        // instead of being returned directly.
        View childView = super.onCreateView(inflater, container, savedState);
        contents.addView(childView);

        // Toolbar設定
        mToolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.nav_point_history));
        mToolbar.setNavigationIcon(R.mipmap.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToPointFragment();
            }
        });

        return mainView;
    }

    @Override
    public boolean onBackPressed() {
        backToPointFragment();
        // Returns true in every case, including when no activity is attached.
        return true;
    }

    /**
     * ポイントFragmentへ戻る
     */
    protected void backToPointFragment() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Activities other than MainActivity are left unchanged.
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).showPointFragment();
        }
    }
}
