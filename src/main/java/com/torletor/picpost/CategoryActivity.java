/*
 * Fetches a list of categories from a server, shows them in a grid and opens sloganActivity for
 * the one tapped. onCreate wires the toolbar and views, creates the empty items list, sends the
 * request and attaches the click listener. The reply comes back through handleResult, which parses
 * it into ThreeValueRecord entries appended to items and binds a CategoryAdapter over that list.
 * items is shared by the parser and the click listener, so it must exist before the request is
 * sent, and grid positions map straight to indices in it.
 */
package com.torletor.picpost;

import adapter.CategoryAdapter;
import app.model.ThreeValueRecord;
import app.net.RequestTask;
import app.net.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shows the slogan categories fetched from the server in a grid; tapping one opens its slogans.

public class CategoryActivity extends AppCompatActivity implements ResponseCallback {

    GridView gridView;
    CategoryAdapter adapter;
    /**
     * Created by initItems and only ever appended to; it holds one record per category in the
     * order the server sent them.
     */
    ArrayList<ThreeValueRecord> items;
    /**
     * Scratch fields overwritten for every parsed entry, so after parsing they hold only the last
     * category's values.
     */
    String categoryPhoto, categoryId, categoryName;
    android.widget.LinearLayout progressLayout;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_category);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setupToolbar();
        initViews();
        // initItems runs before fetchCategories so that items exists by the time handleResult
        // appends to it.
        initItems();
        fetchCategories();
        setupGridClicks();


    }

    public void initViews() {
        gridView = findViewById(R.id.gridview);
        progressLayout = findViewById(R.id.lvProgress);

    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.photo_toolbar);
        toolbar.setTitle(this.getResources().getString(R.string.category));
        toolbar.setNavigationIcon(R.mipmap.left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.this.onBackPressed();
            }

        });
    }

    public void setupGridClicks() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built over items, so items.get(position) is the
                // tapped category.
                Intent intent = new Intent(getApplicationContext(), sloganActivity.class);
                // These extra keys are the contract with the next activity, which has to read the
                // same names back.
                intent.putExtra("slogan_cat_id", items.get(position).id);
                intent.putExtra("slogan_cat_name", items.get(position).name);
                // With CLEAR_TOP, if sloganActivity is already in the task, the activities above
                // it are closed rather than another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }// requests the category list from the server
    public void fetchCategories() {
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> data = new ArrayList<>();
        data.add(new Pair<>("action", "slogan_category"));
        // handleResult acts only on reqCode 1, the value passed here, so replies carrying any
        // other code are ignored.
        RequestTask request = new RequestTask("", this, data,
                this, 1, false);
        // The endpoint is stored Base64-encoded in the string resource Api_Link; flag 0 is
        // Base64.DEFAULT, and the decoded bytes are read as UTF-8 to form the URL.
        String myUrl = new String(Base64.decode(this.getResources().getString(R.string.Api_Link), 0), StandardCharsets.UTF_8);
        request.execute(myUrl);
    }

    @Override
    public void handleResult(String response, int reqCode) throws JSONException {
        if (reqCode == 1) {
            Log.i("reult==>", response);
            // A reply that is not a JSON object throws here, before the progress view is hidden,
            // so the progress view stays visible and the exception propagates through the throws
            // clause.
            JSONObject reader = new JSONObject(response);
            progressLayout.setVisibility(View.INVISIBLE);
            // getJSONArray and each getString throw if their key is missing, which stops the loop
            // with the records parsed so far already in items. With an empty array the loop never
            // runs, so no adapter is set.
            JSONArray arr = reader.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject categoryData = arr.getJSONObject(i);
                categoryId = categoryData.getString("slogan_category_id");
                categoryName = categoryData.getString("slogan_category_name");
                categoryPhoto = categoryData.getString("photo");
                Log.i("Test==>", "Id==>" + categoryId);
                Log.i("Test==>", "name==>" + categoryName);
                Log.i("Test==>", "photo==>" + categoryPhoto);
                items.add(new ThreeValueRecord(
                        categoryId,
                        categoryName,
                        categoryPhoto));
                // A fresh adapter over the same list is bound after each record, so once the loop
                // ends the grid shows every parsed entry.
                adapter = new CategoryAdapter(this, items);
                gridView.setAdapter(adapter);

            }

        }
    }

    public void initItems() {
        items = new ArrayList<>();
    }
}
