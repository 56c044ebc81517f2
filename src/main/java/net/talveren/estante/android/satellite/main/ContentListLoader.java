/*
 * Specializes ApiLoader for the content list API. ApiLoader calls the server once per load and
 * calls getData only for a successful response, so the delivered list is exactly that response's
 * data field.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;

import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.api.content.ContentListRequest;
import net.talveren.estante.android.satellite.api.content.ContentListResponse;

import java.util.List;

/**
 * Loads the content list from the server. Delivers null when the call fails.
 */
public class ContentListLoader extends ApiLoader<ContentListRequest, ContentListResponse, List<ContentData>> {

    public ContentListLoader(Context context) {
        super(context, ContentListRequest.class, ContentListResponse.class);
    }

    @Override
    protected List<ContentData> getData(ContentListResponse response) {
        return response.data;
    }
}
