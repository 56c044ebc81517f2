/*
 * Runs the JUMP+ connect request for a mail address and password and reports the outcome to the
 * activity that started it. showJumpPlusConnectProgressActivity passes both values as intent
 * extras and starts this screen for result with request code 1500. onPostCreate reads the values
 * back and builds and executes the API call on a new thread. A successful response finishes with
 * RESULT_OK; an unsuccessful response or an API error finishes with RESULT_CANCELED.
 */
package net.talveren.estante.android.satellite.jump_plus_connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;

import net.talveren.estante.android.satellite.ProgressActivity;
import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.jump_plus.JumpPlusConnectRequest;
import net.talveren.estante.android.satellite.api.jump_plus.JumpPlusConnectRequestData;
import net.talveren.estante.android.satellite.api.jump_plus.JumpPlusConnectResponse;

public class JumpPlusConnectProgressActivity extends ProgressActivity {

	public static final int REQUEST_CODE_JUMP_PLUS_CONNECT_PROGRESS = 1500;

	public static void showJumpPlusConnectProgressActivity(
			Activity callerActivity, String email, String password) {
		Intent intent = new Intent(callerActivity, JumpPlusConnectProgressActivity.class);
		intent.putExtra("email", email);
		intent.putExtra("password", password);
		callerActivity.startActivityForResult(intent, REQUEST_CODE_JUMP_PLUS_CONNECT_PROGRESS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_connect_progress);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		Intent intent = getIntent();
		final String email = intent.getStringExtra("email");
		final String password = intent.getStringExtra("password");

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				JumpPlusConnectRequestData sendData =
						new JumpPlusConnectRequestData(email, password);

				// mApiCaller is the field inherited from ProgressActivity; both listeners clear it
				// before setting the result and finishing.
				mApiCaller = new NormalApiCaller<>(
						JumpPlusConnectProgressActivity.this,
						JumpPlusConnectRequest.class,
						JumpPlusConnectResponse.class,
						new Response.Listener<JumpPlusConnectResponse>() {

							@Override
							public void onResponse(JumpPlusConnectResponse response) {

								// 終了後、前画面へ戻る
								mApiCaller = null;
								if (response.isSuccess()) {
									setResult(Activity.RESULT_OK);
								}
								else {
									setResult(Activity.RESULT_CANCELED);
								}
								finish();
							}
						},
						new ApiErrorListener() {

							@Override
							public void onApiError(ApiErrorInfo apiErrorInfo) {

								// API失敗時は失敗として前画面へ戻る
								mApiCaller = null;
								setResult(Activity.RESULT_CANCELED);
								finish();
							}
						});
				// This line reads mApiCaller, so it must follow the caller's construction, and it
				// runs before execute sends the request.
				sendData.setParams(mApiCaller.getParams());
				mApiCaller.execute(true);

			}
		});
		thread.start();

	}

}
