/*
 * Registers a favorite with the server and tells the user whether points were granted. The
 * caller's extras contentId, episodeId and datetime are read each time the API call is built, so a
 * retry sends the same values. A success shows dialog 18 or 19 and any OK closes the screen; a
 * failure asks whether to retry with dialog 17, and No closes it.
 */
package net.talveren.estante.android.satellite.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;

import java.util.Map;

import net.talveren.estante.android.satellite.ProgressActivity;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.favorite.FavoriteAddRequest;
import net.talveren.estante.android.satellite.api.favorite.FavoriteAddResponse;

/**
 * お気に入りを登録する画面。登録APIの結果、ポイントが付与されたか否か(18/19)を表示して閉じる。
 * 失敗時はリトライを確認する(17)。
 */
public class FavoriteAddActivity extends ProgressActivity implements Response.Listener<FavoriteAddResponse> {

    /**
     * お気に入り登録画面を表示する。
     *
     * @param callerActivity 呼び出し元Activity
     * @param args           "contentId", "episodeId", "datetime"
     */
    public static void showFavoriteAddActivity(Activity callerActivity, Bundle args) {
        Intent intent = new Intent(callerActivity, FavoriteAddActivity.class);
        // Extras are copied as given; callFavoriteAddApi reads them back by key.
        intent.putExtras(args);
        callerActivity.startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        callFavoriteAddApi();
    }

    //お気に入り登録APIを呼び出す
    protected void callFavoriteAddApi() {
        // Missing int keys read as 0 and a missing datetime as null.
        Bundle args = getIntent().getExtras();

        mApiCaller = new NormalApiCaller<>(this, FavoriteAddRequest.class, FavoriteAddResponse.class,
                this, mApiErrorListener);
        // Parameters go into the caller's own map after construction and before execute.
        Map<String, String> params = mApiCaller.getParams();
        params.put("content_id", Integer.toString(args.getInt("contentId")));
        params.put("episode_id", Integer.toString(args.getInt("episodeId")));
        params.put("datetime", args.getString("datetime"));
        mApiCaller.execute(true);
    }

    @Override
    public void onResponse(FavoriteAddResponse response) {
        mApiCaller = null;
        if (response.isSuccess()) {
            if (response.data.point_added) {
                // The stored point total is updated only when points were granted, from the
                // server's total_points.
                mSatelliteInterface.setCurrentPoint(response.data.total_points);
                showOkDialog(18, null);
            } else {
                showOkDialog(19, null);
            }
        } else {
            showRetryDialog();
        }
    }

    @Override
    protected void showRetryDialog() {
        // Replaces the base retry prompt so every showRetryDialog call here, including the one in
        // onResponse, uses dialog 17.
        showYesNoDialog(17, null);
    }

    //18: ポイント付与、19: ポイント付与なし
    @Override
    public void onDialogOkClick(int dlgId, Bundle args) {
        finish();
    }

    //17: 登録失敗のリトライ確認
    @Override
    public void onDialogPositiveClick(int dlgId, Bundle args) {
        if (dlgId == 17) {
            callFavoriteAddApi();
        }
    }

    @Override
    public void onDialogNegativeClick(int dlgId, Bundle args) {
        // Declining the retry closes the screen without registering.
        finish();
    }
}
