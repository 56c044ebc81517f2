/*
 * Fetches the point history from the server and shows it in a ListView. Creating the view shows
 * the progress indicator and starts the request. The success callback replaces the adapter
 * contents with the returned rows; a failed result or an API error shows an OK dialog through the
 * hosting activity instead. mApiCaller also marks the request in flight: the first callback and
 * onDestroyView both clear it, and any callback that finds it null does nothing. While the adapter
 * is empty, the list shows the empty view.
 */
package net.talveren.estante.android.satellite.point_history;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;

import java.util.ArrayList;

import net.talveren.estante.android.satellite.BackPressedListener;
import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;
import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.point.PointHistoryData;
import net.talveren.estante.android.satellite.api.point.PointHistoryRequest;
import net.talveren.estante.android.satellite.api.point.PointHistoryResponse;

/**
 * Lists the point history the server keeps: date, title and the points gained (+) or used (-).
 */
public class PointHistoryFragment extends Fragment implements BackPressedListener {

    /**
     * The class name serves as the fragment tag, which the activity uses to find an existing
     * instance.
     */
    public static final String TAG = PointHistoryFragment.class.getName();

    protected ListView mListView;
    protected View mProgress;
    protected ArrayAdapter<PointHistoryData> mAdapter;
    protected NormalApiCaller<PointHistoryRequest, PointHistoryResponse> mApiCaller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_history, container, false);
        mProgress = view.findViewById(R.id.point_history_progress);
        mListView = (ListView) view.findViewById(R.id.point_history_list);
        mListView.setEmptyView(view.findViewById(R.id.point_history_empty));
        // getView is overridden to bind three text fields per row. A recycled convertView is
        // reused, and a row is only inflated when convertView is null.
        mAdapter = new ArrayAdapter<PointHistoryData>(getContext(), R.layout.point_history_item,
                new ArrayList<PointHistoryData>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.point_history_item, parent, false);
                }
                PointHistoryData item = getItem(position);
                ((TextView) convertView.findViewById(R.id.point_history_datetime)).setText(item.datetime);
                ((TextView) convertView.findViewById(R.id.point_history_title)).setText(item.title);
                ((TextView) convertView.findViewById(R.id.point_history_points))
                        .setText(String.format("%+d%s", item.points, "pt"));
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);

        // Each time the view is created, a fresh request starts.
        callPointHistoryApi();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the caller makes any pending callback return early, so it never touches views
        // that are gone.
        mApiCaller = null;
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false reports that this fragment did not consume the back key.
        return false;
    }

    protected void callPointHistoryApi() {
        mProgress.setVisibility(View.VISIBLE);
        mApiCaller = new NormalApiCaller<>(getContext(),
                PointHistoryRequest.class, PointHistoryResponse.class,
                new Response.Listener<PointHistoryResponse>() {
                    @Override
                    public void onResponse(PointHistoryResponse response) {
                        // A null caller means the view was destroyed or this request was already
                        // answered.
                        if (mApiCaller == null) {
                            return;
                        }
                        mApiCaller = null;
                        mProgress.setVisibility(View.GONE);
                        if (response.isSuccess()) {
                            // Clearing first makes a repeated load replace the rows rather than
                            // append to them.
                            mAdapter.clear();
                            mAdapter.addAll(response.data);
                        } else {
                            showErrorDialog();
                        }
                    }
                },
                new ApiErrorListener() {
                    @Override
                    public void onApiError(ApiErrorInfo errorInfo) {
                        if (mApiCaller == null) {
                            return;
                        }
                        mApiCaller = null;
                        mProgress.setVisibility(View.GONE);
                        showErrorDialog();
                    }
                });
        mApiCaller.execute(true);
    }

    protected void showErrorDialog() {
        Activity activity = getActivity();
        // Dialogs come from SatelliteBaseActivity. Under any other host, or when detached so that
        // getActivity is null, nothing is shown.
        if (activity instanceof SatelliteBaseActivity) {
            ((SatelliteBaseActivity) activity).showOkDialog(2, null);
        }
    }
}
