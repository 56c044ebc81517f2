/*
 * Shows the JUMP+ account form, checks the mail address and password locally, and hands valid
 * input to JumpPlusConnectProgressActivity. onAttach requires the Application to implement
 * SatelliteInterface and keeps it for the purchase button. onViewCreated wires the views through
 * setView and, when a login flag is already stored, hides the login area at once.
 * removeLoginInfoEditer is static so the hosting activity can apply the same switch to this
 * fragment's view after a successful connect.
 */
package net.talveren.estante.android.satellite.jump_plus_connect;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.talveren.estante.android.satellite.BackPressedListener;
import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;
import net.talveren.estante.android.satellite.SatelliteInterface;
import net.talveren.estante.android.satellite.WebViewActivity;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.ValidationUtil;

public class JumpPlusConnectFragment extends Fragment implements BackPressedListener {

	public static final String TAG = JumpPlusConnectFragment.class.getName();

	/**
	 * Matches one or more characters from 0x21 to 0x7E, which is printable ASCII without the
	 * space. The password filter tests each inserted piece of text against it.
	 */
	protected static final String REGULAR_EXPRESSION = "^[\\x21-\\x7E]+$";

	protected View mDisableFilter;

	private SatelliteInterface mSatelliteInterface;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jump_plus_connect, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setView(view);

		IdentifierUtil identifierUtil = new IdentifierUtil(getContext());
		if (identifierUtil.getJumpIdLoginFlg()) {
			removeLoginInfoEditer(view);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Application application = getActivity().getApplication();
		// The check is done here so a host application without SatelliteInterface fails at attach
		// time rather than at the first purchase click.
		if (!(application instanceof SatelliteInterface)) {
			throw new IllegalStateException("application is not instanceof SatelliteInterface");
		}
		mSatelliteInterface = (SatelliteInterface) application;
	}

	public static void removeLoginInfoEditer(View view) {
		view.findViewById(R.id.connectedJumpPlus).setVisibility(View.VISIBLE);
		view.findViewById(R.id.linkwordPurchaseJumpButton).setVisibility(View.VISIBLE);
		view.findViewById(R.id.loginArea).setVisibility(View.GONE);
	}

	// CHECKSTYLE:OFF
	private void setView(final View view) {

		// パスワードのフィルタ設定
		EditText passwordEdit = (EditText)view.findViewById(R.id.passwordEdit);

		// パスワードの入力文字制限
		// テキストの入力タイプをパスワードクラスに設定（入力文字はデフォルトでマスクされる）
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// 使用可能な文字を制限する
		InputFilter inputFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The whole inserted chunk is dropped if any character falls outside the range, so
				// pasting "abc def" inserts nothing. A deletion has an empty source, which also
				// returns empty, so the deletion goes through.
				if (!source.toString().matches(REGULAR_EXPRESSION)) {
					return "";
				}
				return source;
			}
		};
		InputFilter[] filters = new InputFilter[] {inputFilter};
		passwordEdit.setFilters(filters);

		// パスワードを忘れた方はこちら
		String linkWord = getString(R.string.linkword_forgetPassword);
		SpannableString ss = new SpannableString(linkWord);

		final ClickableSpan cs = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				String url = getString(R.string.url_help);
				String title = getString(R.string.action_help);
				WebViewActivity.show(
					getActivity(),
					title,
					url,
					"O-01",
					false);
			}
		};
		// The span covers the whole link text. The LinkMovementMethod set below is what lets the
		// TextView pass taps to the span.
		ss.setSpan(cs, 0, linkWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textView = (TextView)view.findViewById(R.id.linkForgetPassword);
		textView.setText(ss);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		Button connectButton = (Button) view.findViewById(R.id.loginButton);
		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isSuccess = true;

				String mailAddress = ((EditText)view.findViewById(R.id.mailAddressEdit)).getText().toString();
				String password = ((EditText)view.findViewById(R.id.passwordEdit)).getText().toString();

				// エラーメッセージのクリア
				TextView mailAddressValidation = (TextView)view.findViewById(R.id.mailAddressValidation);
				TextView passwordValidation = (TextView)view.findViewById(R.id.passwordValidation);
				// Earlier messages are cleared first so a field that now passes shows no stale
				// error.
				mailAddressValidation.setText("");
				passwordValidation.setText("");

				// Both fields are checked on every tap, so both errors can show together. For each
				// field the empty check comes first, so an empty address reports "required" rather
				// than a format error.
				if (TextUtils.isEmpty(mailAddress)) {
					// メールアドレスが未入力
					mailAddressValidation.setText(getString(R.string.validation_message_required, getString(R.string.input_mailaddress)));
					isSuccess = false;
				}
				else if (!ValidationUtil.isEmail(mailAddress)) {
					// メールアドレス形式エラー
					mailAddressValidation.setText(getString(R.string.validation_message_wrong_mail_format));
					isSuccess = false;
				}

				if (TextUtils.isEmpty(password)) {
					// password未入力
					passwordValidation.setText(getString(R.string.validation_message_required, getString(R.string.input_password)));
					isSuccess = false;

				}
				else if (!ValidationUtil.isHalfWidthChar(password)) {
					// 半角エラー
					passwordValidation.setText(getString(R.string.validation_message_half_width_char));
					isSuccess = false;
				}

				// Only input that passed every check is sent; the progress activity reports back
				// to the host activity, not to this fragment.
				if (isSuccess) {
					JumpPlusConnectProgressActivity.showJumpPlusConnectProgressActivity(getActivity(), mailAddress, password);
				}
			}
		});

		// JumpPlusについて
		WebView webView = (WebView)view.findViewById(R.id.setWebView);
		// JavaScriptを有効化する
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getString(R.string.url_jump_plus_connect));

		Button decisionBtn = (Button)view.findViewById(R.id.linkwordPurchaseJumpButton);

		decisionBtn.setOnClickListener(new View.OnClickListener() {
			// The activity is taken when setView builds the listener, so clicks use the activity
			// the view was created in.
			SatelliteBaseActivity mActivity = (SatelliteBaseActivity) getActivity();

			@Override
			public void onClick(View v) {

				// This first call runs on every click. The second call, with the first flag false,
				// runs only when a login flag is stored; otherwise dialog 34 is shown.
				mSatelliteInterface.callPurchaseJump(mActivity, true, false);
				IdentifierUtil identifierUtil = new IdentifierUtil(mActivity);

				// JUMP ID連携済み購入へ遷移する
				if( identifierUtil.getJumpIdLoginFlg() ){
					mSatelliteInterface.callPurchaseJump(mActivity, false, false);
				}
				else{
					mActivity.showOkDialog(34, null);
				}
			}
		});
	}
}
