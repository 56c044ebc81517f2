package net.talveren.estante.android.satellite.api.analysis;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * 解析データ送信 レスポンス
 */
public class AnalysisSendResponse extends BaseApiResponse {
}
