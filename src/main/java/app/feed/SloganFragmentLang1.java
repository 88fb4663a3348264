/*
 * Loads one category's slogans with language_status "1" and lists them with swipe-to-refresh.
 * Tapping a row opens ViewSloganActivity. loadSlogans sends the request on each resume or swipe,
 * and handleResult parses the reply into the slogans list and toggles the progress and error
 * layouts. The last raw reply is stored in response and handed, with the tapped position, to the
 * detail screen. Every load depends on the views that onCreateView looks up.
 */
package app.feed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torletor.picpost.R;
import com.torletor.picpost.ViewSloganActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.SloganAdapter;
import app.model.SloganItem;
import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;

/**
 * Displays list of slogans in a ListView.
 * Loads via API call, shows an error view on failure, opens ViewSloganActivity on click.
 */
public class SloganFragmentLang1 extends Fragment implements ResponseCallback {

    /**
     * The full text of the most recent reply, stored before parsing and forwarded unchanged to
     * ViewSloganActivity.
     */
    String response;
    private SloganAdapter adapter;
    private ArrayList<SloganItem> slogans;
    private ListView listView;
    LinearLayout progressLayout, errorLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Temporary holders, overwritten for each item in the data array.
     */
    String sloganId;
    String slogan;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which refreshes the list after returning from the detail screen.
        loadSlogans();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        slogans = new ArrayList<>();
        swipeRefresh = rootView.findViewById(R.id.swipetoRefresh);
        errorLayout = rootView.findViewById(R.id.ll_error);
        listView = rootView.findViewById(R.id.fragmentListview);
        progressLayout = rootView.findViewById(R.id.lvProgress);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewSloganActivity.class);
                // The receiver must use the same "postion" key. Items are added in data-array
                // order, so the position matches the index in the data array of response.
                intent.putExtra("postion", position);
                intent.putExtra("response", response);
                startActivity(intent);
            }
        });

        swipeRefresh.setOnRefreshListener(() -> {
            loadSlogans();
            // The spinner is cleared right away, without waiting for the reply. progressLayout
            // shows the pending load.
            swipeRefresh.setRefreshing(false);
        });
        return rootView;
    }

    @Override
    public void handleResult(String result, int what) throws JSONException {
        // Only what equal to 1 is handled, the same value loadSlogans gives RequestTask.
        if (what == 1) {
            try {
                response = result;
                // Emptying the list first means a refresh replaces the old items instead of adding
                // to them.
                slogans.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                JSONObject object = new JSONObject(result);
                // Any status other than "Success" shows the error layout, and the list stays empty
                // after the clear above.
                if (object.getString("status").equals("Success")) {
                    progressLayout.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject client_list = jsonArray.getJSONObject(i);
                        sloganId = client_list.getString("slogan_id");
                        slogan = client_list.getString("slogan");

                        slogans.add(new SloganItem(sloganId, slogan));
                        // The adapter is recreated and set after each item. Once the loop ends,
                        // the list holds every item from data.
                        adapter = new SloganAdapter(getActivity(), slogans);
                        listView.setAdapter(adapter);
                    }
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            } catch (NullPointerException e) {
                // A NullPointerException is printed and then ignored. JSONException is declared
                // and reaches the caller.
                e.printStackTrace();
            }
        }
    }

    public void loadSlogans() {
        // progressLayout is set in onCreateView, so calling this earlier would fail.
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> postData = new ArrayList<>();
        postData.add(new Pair<String, String>("action", "slogan"));
        postData.add(new Pair<String, String>("last_position", "0"));
        // Always starts at position 0. language_status is fixed at "1" for this fragment.
        postData.add(new Pair<String, String>("language_status", "1"));
        // The shared category id is read at each call, so changing it affects the next load.
        postData.add(new Pair<String, String>("slogan_category_id", AppConstants.categoryId));

        // The endpoint comes from a Base64 string resource decoded as UTF-8. The result returns
        // through handleResult.
        new RequestTask("", getActivity(), postData, this, 1, false)
                .execute(new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}
