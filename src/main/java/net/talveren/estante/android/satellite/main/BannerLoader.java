/*
 * Specializes ApiLoader for the banner API. The request and response classes go to the superclass,
 * and getData hands back the response's data field, which ApiLoader asks for only after a
 * successful answer.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;

import net.talveren.estante.android.satellite.api.banner.BannerRequest;
import net.talveren.estante.android.satellite.api.banner.BannerResponse;
import net.talveren.estante.android.satellite.api.banner.BannerRootData;

/**
 * Loads the banner information from the server. Delivers null when the call fails.
 */
public class BannerLoader extends ApiLoader<BannerRequest, BannerResponse, BannerRootData> {

    public BannerLoader(Context context) {
        super(context, BannerRequest.class, BannerResponse.class);
    }

    @Override
    protected BannerRootData getData(BannerResponse response) {
        return response.data;
    }
}
