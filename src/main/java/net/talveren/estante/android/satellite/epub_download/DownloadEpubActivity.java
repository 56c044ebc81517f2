/*
 * Fetches an episode's EPUB file and returns to the caller once it is saved. After creation it
 * asks the episode detail API for the download URL, copies that URL's body on a background thread
 * into a temporary file next to the target path, and renames it into place. The outcome comes back
 * on the UI thread as a code, where 0 marks success, records the download and returns mInfo with
 * RESULT_OK; failures show dialogs whose positive button starts again from the API call.
 */
package net.talveren.estante.android.satellite.epub_download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.talveren.estante.android.satellite.ProgressActivity;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.content.EpisodeDetailRequest;
import net.talveren.estante.android.satellite.api.content.EpisodeDetailResponse;
import net.talveren.estante.android.satellite.util.LogUtil;
import net.talveren.estante.android.satellite.util.SatellitePathUtil;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;

/**
 * エピソードのEPUBをダウンロードする画面。
 * エピソード詳細APIでEPUBのURLを取得し、SatellitePathUtil.getEpubFilePathに保存して
 * episodeDirectionInfoを結果(request 124)として返す。
 */
public class DownloadEpubActivity extends ProgressActivity implements Response.Listener<EpisodeDetailResponse> {

    /**
     * Episode to download, read from the intent; onCreate guarantees it is non-null for the rest
     * of the lifecycle.
     */
    protected EpisodeDirectionInfo mInfo;

    /**
     * EPUBダウンロード画面を表示する。結果は呼び出し元にrequest 124で返る。
     *
     * @param callerActivity 呼び出し元Activity
     * @param info           ダウンロードするエピソード
     */
    public static void show(Activity callerActivity, EpisodeDirectionInfo info) {
        Intent intent = new Intent(callerActivity, DownloadEpubActivity.class);
        intent.putExtra("episodeDirectionInfo", info);
        // 124 is the request code the caller's onActivityResult receives.
        callerActivity.startActivityForResult(intent, 124);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInfo = getIntent().getParcelableExtra("episodeDirectionInfo");
        if (mInfo == null) {
            // Without the episode there is nothing to download, so the activity fails at once
            // instead of later on a null mInfo.
            throw new IllegalStateException("EpisodeDirectionInfo is not set!");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The API call starts in onPostCreate, after onCreate of this class and its base have run.
        callEpisodeDetailApi();
    }

    //エピソード詳細APIでEPUBのURLを取得する
    protected void callEpisodeDetailApi() {
        Bundle args = new Bundle();
        args.putInt("episodeId", mInfo.episodeId);
        // The episodeId goes in the Bundle; this activity is the success listener and
        // mApiErrorListener takes transport errors.
        mApiCaller = new NormalApiCaller<>(this, EpisodeDetailRequest.class, EpisodeDetailResponse.class,
                this, mApiErrorListener, args);
        mApiCaller.execute(true);
    }

    @Override
    public void onResponse(EpisodeDetailResponse response) {
        // Cleared first so no call counts as in flight whichever branch follows.
        mApiCaller = null;
        if (response.isSuccess()) {
            // The URL is fetched fresh on every attempt, since each retry goes back through
            // callEpisodeDetailApi.
            download(response.data.epub_url);
        } else if (response.isEpisodeExpired()) {
            showOkDialog(3, null);
        } else {
            showRetryDialog();
        }
    }

    /**
     * EPUBを別スレッドでダウンロードする。一時ファイルに書いてから置き換える。
     */
    protected void download(final String epubUrl) {
        // The target path is computed on the UI thread and captured by the worker thread.
        final File file = new File(SatellitePathUtil.getEpubFilePath(this, mInfo.episodeId));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 means no HTTP status was received, e.g. the connection failed; it becomes 0
                // only after the file is in place.
                int responseCode = -1;
                // Writing to a .tmp sibling means the real path never holds a partial file; a
                // failed download deletes only the temporary one.
                File tmpFile = new File(file.getPath() + ".tmp");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(epubUrl).openConnection();
                    responseCode = connection.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        // A non-200 status keeps its value in responseCode, so onDownloadFinished
                        // can tell server errors apart: 503 gives dialog 31, 404 gives dialog 11.
                        throw new IOException("epub download: HTTP " + responseCode);
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(tmpFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // renameTo returns false instead of throwing, so the failure is turned into an
                    // IOException; responseCode stays 200 then, which leads to the retry question.
                    if (!tmpFile.renameTo(file)) {
                        throw new IOException("epub download: cannot rename to " + file);
                    }
                    // 0 is the success value onDownloadFinished checks, distinct from any HTTP
                    // status.
                    responseCode = 0;
                } catch (IOException e) {
                    LogUtil.e(e);
                    tmpFile.delete();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                final int result = responseCode;
                // The result is handed back to the UI thread, where dialogs and the activity
                // result are handled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadFinished(result);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * ダウンロード終了。
     *
     * @param result 0: 成功、500以上: サーバーエラー、その他: 失敗
     */
    protected void onDownloadFinished(int result) {
        // The worker thread may finish after the user has left the screen; then nothing more is
        // shown.
        if (isFinishing()) {
            return;
        }
        if (result == 0) {
            // The download is recorded before the result is returned, so the caller sees the
            // episode as downloaded.
            mSatelliteInterface.updateEpubDownloadStatus(mInfo.episodeId);

            Intent intent = new Intent();
            intent.putExtra("episodeDirectionInfo", mInfo);
            setResult(RESULT_OK, intent);
            finish();
        } else if (result >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
            showOkDialog(31, null);
        } else {
            showYesNoDialog(11, null);
        }
    }

    //3: エピソード期限切れ、31: サーバーエラー
    @Override
    public void onDialogOkClick(int dlgId, Bundle args) {
        // Both dialogs end the activity without setResult, so the caller gets the default
        // cancelled result.
        finish();
    }

    //2: 通信エラーのリトライ、11: ダウンロード失敗のリトライ
    @Override
    public void onDialogPositiveClick(int dlgId, Bundle args) {
        if (dlgId == 2 || dlgId == 11) {
            callEpisodeDetailApi();
        }
    }

    @Override
    public void onDialogNegativeClick(int dlgId, Bundle args) {
        // Declining a retry also ends without a result.
        finish();
    }
}
