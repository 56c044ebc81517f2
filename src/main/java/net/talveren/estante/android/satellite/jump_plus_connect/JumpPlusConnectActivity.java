/*
 * Hosts the JUMP+ connect fragment and reacts to the result of the connect progress screen it
 * leads to. onCreate adds the fragment only when the fragment manager holds none under its tag, so
 * a recreated activity reuses the restored one. A RESULT_OK from the progress screen stores the
 * login flag and swaps the fragment's login area for the connected view. A RESULT_CANCELED shows
 * dialog 21 instead.
 */
package net.talveren.estante.android.satellite.jump_plus_connect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import jp.bpsinc.android.chogazo.viewer.dialog.SimpleOkDialog;

import net.talveren.estante.android.satellite.BaseBackPageNavigationActivity;
import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.util.FragmentUtil;
import net.talveren.estante.android.satellite.util.IdentifierUtil;

public class JumpPlusConnectActivity extends BaseBackPageNavigationActivity implements SimpleOkDialog.OkListener {

	private String mAttachFragmentTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAttachFragmentTag = JumpPlusConnectFragment.TAG;
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(mAttachFragmentTag);
		if (fragment == null) {
			fragment = new JumpPlusConnectFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.placeholder_for_fragment, fragment, mAttachFragmentTag);
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// JumpPlus連携画面からの戻り
		case JumpPlusConnectProgressActivity.REQUEST_CODE_JUMP_PLUS_CONNECT_PROGRESS:
			if (resultCode == RESULT_OK) {
				IdentifierUtil identifierUtil = new IdentifierUtil(this);
				identifierUtil.putJumpIdLoginFlg(true);
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(mAttachFragmentTag);
				// The progress activity was started through the fragment's getActivity(), so its
				// result arrives in this activity and the fragment is updated through its view.
				JumpPlusConnectFragment.removeLoginInfoEditer(fragment.getView());
			}
			else if (resultCode == RESULT_CANCELED) {
				showOkDialog(21, new Bundle());
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment under mAttachFragmentTag is offered the back press first; the default
		// handling runs only when FragmentUtil reports it untreated.
		if (!FragmentUtil.treatBackPressOnFragment(getSupportFragmentManager(), mAttachFragmentTag)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onDialogOkClick(int dialogId, Bundle args) {
		// 処理なし
		switch (dialogId) {

		default:
			break;
		}
	}
}
