package net.talveren.estante.android.satellite.api.jump_plus;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * ジャンプ+連携 レスポンス
 */
public class JumpPlusConnectResponse extends BaseApiResponse {
}
