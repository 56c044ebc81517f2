/*
 * Hosts a WebView that loads the URL given in the fragment arguments, optionally under a footer of
 * back, forward and reload buttons, and decides where each link it is asked to follow should go.
 * createInstance stores the URL and screen id in the arguments. onCreateView wires the footer.
 * onViewCreated then builds the WebView, uses the initial URL to choose the asset or the external
 * link rule, and loads the page, adding an access-token header for the e-book site. The
 * WebViewClient sends external links to a confirmation dialog or to another app, and after each
 * page it updates the footer buttons and the activity title. onBackPressed and onDestroy both use
 * mWebView, so they rely on onViewCreated having run first.
 */
package net.talveren.estante.android.satellite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.LogUtil;

/**
 * WebViewを表示するフラグメントクラス
 */

public class WebViewFragment extends Fragment implements BackPressedListener {

    public static final String TAG = WebViewFragment.class.getName();

    /** The address of the app's own pages */
    private static final String ASSET_URL_PREFIX = "file:///android_asset/";

    /**
     * WebViewのインスタンスを保持
     */
    private WebView mWebView;

    /**
     * 戻るボタン
     */
    private View mPrevButton;
    /**
     * 進むボタン
     */
    private View mNextButton;
    /**
     * リロードボタン
     */
    private View mRefreshButton;

    /**
     * フッター表示/非表示制御用のキー
     */
    public static final String KEY_SHOW_FOOTER = "showFooter";

    /**
     * 最初にロードしたURLがアセット以外なのか？
     */
    private boolean mInitialExternalLink;

    /**
     * 引数付きでインスタンス作成
     *
     * @param context コンテキスト
     * @param url     URL
     * @return WebViewFragment
     */
    public static WebViewFragment newInstance(Context context, String url, String screenId) {
        // Delegates to createInstance, which does not put KEY_SHOW_FOOTER into the arguments, so a
        // fragment made here hides its footer unless the caller adds that flag to getArguments()
        // before the view is created.
        return createInstance(context, url, screenId);
    }

    /**
     * インスタンス作成
     *
     * @param context コンテキスト
     * @param url     URL
     * @return WebViewFragment
     */
    private static WebViewFragment createInstance(Context context, String url, String screenId) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // The key comes from a string resource, and onViewCreated reads the URL back with the same
        // R.string.key_url, so the two must stay in step.
        args.putString(context.getString(R.string.key_url), url);
        // The screen id is later copied into the bundle that is built for external links.
        args.putString("screenId", screenId);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        mPrevButton = view.findViewById(R.id.webview_footer_move_prev);
        mNextButton = view.findViewById(R.id.webview_fotter_move_next);
        mRefreshButton = view.findViewById(R.id.webview_footer_refresh);

        // A missing key reads as false, which hides the footer.
        boolean showFooter = getArguments().getBoolean(KEY_SHOW_FOOTER, false);

        if (showFooter) {
            // Back and forward start disabled, and onPageFinished enables them once the WebView
            // history allows it.
            mPrevButton.setEnabled(false);
            mPrevButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // This is checked again at click time because the enabled state is only
                    // refreshed when a page finishes loading.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
            });

            mNextButton.setEnabled(false);
            mNextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mWebView.canGoForward()) {
                        mWebView.goForward();
                    }
                }
            });
            mRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
        } else {
            // Only the footer container is hidden. The button fields were still looked up above,
            // so onPageFinished can update them in both cases.
            view.findViewById(R.id.webview_fotter).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The URL argument must be non-null, since startsWith is called on it directly. An initial
        // URL outside the asset prefix switches isExternalLink to the external rule for the life
        // of this view.
        mInitialExternalLink = !getArguments().getString(getString(R.string.key_url)).startsWith(ASSET_URL_PREFIX);
        mWebView = (WebView)view.findViewById(R.id.setWebView);
        // JavaScriptを有効にするか否か
        mWebView.getSettings().setJavaScriptEnabled(true);
        // localstorageを使用できるようにする
        mWebView.getSettings().setDomStorageEnabled(true);
        //画像をダウンロードする
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //ダウンロードURLの設定
                final SatelliteBaseActivity activity = (SatelliteBaseActivity) getActivity();
                // The permission is checked on every long press. When it is missing, the press
                // only shows the rationale dialog or the system request, and the user has to
                // long-press again after granting it to download.
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                WebView webView = (WebView) view;
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // This returns true once the user has denied the request before, so an
                    // explanatory dialog comes before the new request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // ユーザーが一度断っている場合trueが返る。
                        // なので設定ダイアログ表示
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.storage_write_permission_setting_dialog_message);
                        // OK押下時に許可を要求する
                        builder.setPositiveButton(R.string.storage_write_permission_setting_dialog_button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                // The result of this request goes to the activity's permission
                                // callback, not to this listener.
                                ActivityCompat.requestPermissions(activity, permissions, 0);
                            }
                        });
                        // Cancelling only dismisses the dialog and requests nothing.
                        builder.setNegativeButton(R.string.storage_write_permission_setting_dialog_button_ng, null);
                        builder.show();
                    } else {
                        // 許可を取る
                        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                        ActivityCompat.requestPermissions(activity, permissions, 0);
                    }
                } else if (URLUtil.isNetworkUrl(hitTestResult.getExtra())) {
                    // 許可済み
                    Uri downloadUrl = Uri.parse(hitTestResult.getExtra());
                    // getExtra holds the URL of the pressed image or link. Only http or https URLs
                    // pass isNetworkUrl, so any other hit result starts no download.
                    DownloadManager.Request request = new DownloadManager.Request(downloadUrl);
                    request.setTitle(getContext().getString(R.string.storage_write_permission_setting_dialog_title));
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setVisibleInDownloadsUi(true);
                    // The file is named after the URL's last path segment, so .../img/cover.jpg is
                    // saved as cover.jpg in the public Downloads directory.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUrl.getLastPathSegment());

                    //ダウンロードリクエスト
                    downloadManager.enqueue(request);
                    // The toast appears as soon as the request is queued, before the download has
                    // finished.
                    Toast.makeText(activity, R.string.download_dialog_saved, Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press in every branch, so the WebView's own
                // long-press handling never runs.
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ret starts as true so that external links, which are handled here, are not also
                // loaded by the WebView.
                boolean ret = true;
                if(isExternalLink(url)) {
                    // 外部リンクの場合
                    String screenId = getArguments().getString("screenId");
                    // The bundle carries the raw URL under urlScheme, together with the screen id,
                    // for the dialog or the analysis record.
                    Bundle data = new Bundle();
                    data.putString("urlScheme", url);
                    data.putString("screenId", screenId);

                    boolean isOthersApp = isExternalLinkFromExternal(url);
                    if(!isOthersApp) {
                        ((SatelliteBaseActivity)getActivity()).showYesNoDialog(29, data);
                    } else {
                        // 他アプリ起動処理中にエラーが発生することがある
                        try {
                            // アプリがインストールされていなかった場合などにエラーになる
                            Intent invokeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // If no app can handle the URL, startActivity throws
                            // ActivityNotFoundException. The exception is logged, the goBack below
                            // is skipped, and the analysis data is still saved.
                            startActivity(invokeIntent);
                            if(view.canGoBack()) {
                                view.goBack();
                            }
                        } catch (ActivityNotFoundException e) {
                            LogUtil.e(e);
                        }
                        // 解析用データ保存
                        ((SatelliteInterface)getActivity().getApplication()).saveAnalysisData(8, data);
                    }
                } else {
                    // Internal links fall back to the default WebViewClient behaviour, which lets
                    // the WebView load them itself.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                // 外部リンクについては、true 返す
                return ret;
            }

            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                // Runs after every finished page, including pages reached with the footer buttons
                // or the back key.
                mPrevButton.setEnabled(webview.canGoBack());
                mNextButton.setEnabled(webview.canGoForward());
                // Titleを表示
                String title = webview.getTitle();
                // The host activity may be of another type, and only a
                // BaseBackPageNavigationActivity receives the page title.
                Activity activity = getActivity();
                if (activity instanceof BaseBackPageNavigationActivity) {
                    ((BaseBackPageNavigationActivity)activity).setTitle(title);
                }
            }
        });

        // Webページの読み込み
        String requestUrl = getArguments().getString(getString(R.string.key_url));
        // For other domains this map stays empty, so no extra headers are sent.
        Map<String, String> extraHeaders = new HashMap<>();
        // Web書籍のドメインの場合のみ、アクセストークンをヘッダに含める
        if(isEbookDomain(requestUrl)) {
            SatelliteBaseActivity activity = (SatelliteBaseActivity) getActivity();
            IdentifierUtil identifierUtil = new IdentifierUtil(activity.getApplicationContext());
            String accessToken = identifierUtil.getAccessToken();
            extraHeaders.put("X-App-Access-Token", accessToken);
        }
        // The extra headers apply to this load only. Pages reached later by following links are
        // loaded by the WebView without them.
        mWebView.loadUrl(requestUrl, extraHeaders);
    }

    /**
     * Web書籍のベースドメインかどうかを判定する
     * @param targetUrl 判定対象となるURL
     * @return true:Web書籍のURL
     */
    private boolean isEbookDomain(String targetUrl) {
        // This is a plain prefix match, so only https URLs under this exact host, including the
        // trailing slash, qualify. An http URL or another subdomain gets no token header.
        return targetUrl.startsWith("https://ebook.reader-app.example/");
    }

    @Override
    public void onDestroy() {
        // stopLoading halts any page still in progress, and the WebView is detached from its
        // parent before destroy so that it is no longer in the view hierarchy when it is
        // destroyed.
        super.onDestroy();
        // WebViewを明示的に開放する
        mWebView.stopLoading();

        ViewGroup vg = (ViewGroup) mWebView.getParent();
        if (vg != null) {
            vg.removeView(mWebView);
        }
        mWebView.destroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when there is no history, which leaves the back key to the caller.
        boolean backHandled = false;
        // WebView で表示している場合
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            backHandled = true;
        }
        return backHandled;
    }

    /**
     * 外部リンクかどうかを判定する
     * @param url リンク先のURL
     * @return 外部リンクならtrue
     */
    protected boolean isExternalLink(String url) {
        return mInitialExternalLink ? isExternalLinkFromExternal(url) : isExternalLinkFromAsset(url);
    }

    /**
     * ロードしたのが最初のURLがアセット (e.g. specialcommerciallaw.html) だった場合、
     * 外部リンク判定する (e.g. {@code https://www.google.com/} とか {@code hoge://} なら true)。
     * そのまま {@link WebView} で開く場合は false
     *
     * @param url リンク先のURL
     * @return 外部リンクならtrue
     */
    public static boolean isExternalLinkFromAsset(String url) {
        // Links to other asset pages (the WebView hands them over as absolute asset URLs) stay in
        // the WebView.
        return url.contains("://") && !url.startsWith(ASSET_URL_PREFIX);
    }

    /**
     * ロードしたのが最初のURLがアセット以外 (e.g. http) だった場合、
     * 外部リンク判定する。{@code https?} 通信じゃない場合は true。
     *
     * @param url リンク先のURL
     * @return 外部リンクならtrue
     */
    public static boolean isExternalLinkFromExternal(String url) { return url.contains("://") && !(url.startsWith("http") || url.startsWith("https")); }

}
