/*
 * Lets the user post a text slogan under a chosen language and category. onCreate builds the fixed
 * language list, attaches the category listener and requests the category list with event id 1,
 * and handleResult fills the category spinner from the reply. The toolbar check item maps the
 * chosen language to a code, requires a real category, and sends the slogan with event id 2, whose
 * "Success" reply closes the screen. categories and categoryNames are kept index-aligned, so a
 * spinner position selects the matching category id.
 */
package com.torletor.picpost;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.ThreeValueRecord;
import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadSlogan extends AppCompatActivity implements ResponseCallback {

    /**
     * languageNames and categoryNames feed the two spinners; categories holds the id and photo for
     * the category name at the same index.
     */
    ArrayList<String> languageNames;
    ArrayList<String> categoryNames;
    ArrayList<ThreeValueRecord> categories;

    String sloganText,categoryId,languageCode;

    Toolbar toolbar;
    ArrayAdapter<String> languageAdapter,categoryAdapter;
    Spinner categorySpinner,languageSpinner;
     EditText sloganInput;
    LinearLayout progressLayout;

    @Override
    public void handleResult(String result, int eventId) throws JSONException {
        switch (eventId)
        {
            case 1:
            {
                Log.i("CHECK==>","RESULT==>"+result);

                // This entry sits at index 0 of categories to match the "Select category" prompt
                // at index 0 of categoryNames, so spinner position 2 maps to the second server
                // category. While the prompt is selected, categoryId takes this entry's id "1".
                categories.add(new ThreeValueRecord("1", "Selelee", ""));

                JSONObject jsonObject = new JSONObject(result);
                JSONArray dataArray = jsonObject.getJSONArray("data");

                // The progress layout is hidden only after the data array has been read; a reply
                // without "data" throws before this line.
                progressLayout.setVisibility(View.INVISIBLE);
                for (int n=0;n<dataArray.length();n++)
                {
                    JSONObject json = dataArray.getJSONObject(n);
                    String id = json.getString("slogan_category_id");
                    String categoryName = json.getString("slogan_category_name");
                    String bgUrl = json.getString("photo");


                    categories.add(new ThreeValueRecord(id,categoryName,bgUrl));

                    categoryNames.add(categoryName);
                }

                // Built after the loop, so the adapter covers the prompt row from
                // setupLanguageSpinner followed by every server category.
                categoryAdapter = new ArrayAdapter<String>(UploadSlogan.this, android.R.layout.simple_list_item_1, categoryNames);
                categoryAdapter.setDropDownViewResource(R.layout.spiner_item);
                categorySpinner.setAdapter(categoryAdapter);

                // Selecting position 0 shows the prompt and lets the listener record the
                // placeholder's id as categoryId.
                categorySpinner.setSelection(0);

            }

            break;
            case 2:
            {
                Log.i("result==>",result);
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // Both branches hide the progress layout; only an exact "Success" status closes
                // the screen.
                if (status.equals("Success"))
                {
                   progressLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(UploadSlogan.this, "Successfully Added", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
                else {
                    progressLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(UploadSlogan.this, "Quotes Not Uploaded", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_slogan);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setupUploadSloganToolbar();
        findViews();
        setupLanguageSpinner();
        setupCategoryListener();
        loadCategories();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.tool_fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.check)
        {
            sloganText = sloganInput.getText().toString();

            try{

                // Language names map to codes: Gujarati "0", Hindi "1", English "2". The "Select
                // Language" prompt falls to the else branch and stops the upload.
                languageCode = null;
                if (languageSpinner.getSelectedItem().toString().equals("Gujarati")) {

                    languageCode = "0";

                } else if (languageSpinner.getSelectedItem().toString().equals("Hindi")) {

                    languageCode = "1";

                } else if (languageSpinner.getSelectedItem().toString().equals("English")) {

                    languageCode = "2";

                } else {

                    Toast.makeText(UploadSlogan.this, "select Any one Language", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Position 0 is the prompt row, so the upload needs a real category.
                if (categorySpinner.getSelectedItemPosition() == 0) {

                    Toast.makeText(UploadSlogan.this, "select Any one Category", Toast.LENGTH_SHORT).show();
                    return true;
                }


            } catch (NullPointerException e){
                e.printStackTrace();
            }


            uploadSlogan();
        }
        return true;
    }

    /**
     * categoryId follows the spinner position through the aligned categories list; the listener is
     * attached before the categories load.
     */
    public void setupCategoryListener()
    {
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                categoryId = categories.get(i).id;

                Log.i("CHECK==>","id=>"+categoryId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void findViews()
    {
        categorySpinner =  findViewById(R.id.spinner_cat);
        languageSpinner =  findViewById(R.id.spinner_cat_lang);
        sloganInput = findViewById(R.id.edt_slogan);
        progressLayout =  findViewById(R.id.lvProgress);
    }

    public void setupUploadSloganToolbar() {

        toolbar = findViewById(R.id.upload_slogan_toolbar);
        toolbar.setTitle("Upload Slogan");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });
    }

    /**
     * Shows the progress layout until handleResult has read the category reply.
     */
    public void loadCategories()
    {
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> postParameters = new ArrayList<Pair<String, String>>();
        postParameters.add(new Pair<String, String>("action", "slogan_category"));

        new RequestTask("", this, postParameters, this, 1, false).execute(new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    /**
     * Sends the slogan text, the user id from AppConstants, the category id recorded by the
     * spinner listener and the language code, with event id 2 routing the reply.
     */
    public void uploadSlogan()
    {
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> postParameters = new ArrayList<Pair<String, String>>();
        postParameters.add(new Pair<String, String>("action", "upload_quote"));
        postParameters.add(new Pair<String, String>("slogan", sloganText));
        postParameters.add(new Pair<String, String>("user_id", AppConstants.userId));
        postParameters.add(new Pair<String, String>("slogan_category_id", categoryId));
        postParameters.add(new Pair<String, String>("language_status", languageCode));

        new RequestTask("", this, postParameters, this, 2, false).execute(new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    /**
     * Also creates categoryNames, with its prompt row, and categories; onCreate calls it before
     * loadCategories, so both lists exist when handleResult adds to them.
     */
    public void setupLanguageSpinner()
    {
        categoryNames = new ArrayList<String>();
        languageNames = new ArrayList<String>();
        categoryNames.add("Select category");
        categories = new ArrayList<ThreeValueRecord>();
        languageNames.add("Select Language");
        languageNames.add("Gujarati");
        languageNames.add("Hindi");
        languageNames.add("English");

        languageAdapter = new ArrayAdapter<String>(UploadSlogan.this, android.R.layout.simple_list_item_1, languageNames);
        languageAdapter.setDropDownViewResource(R.layout.spiner_item);
        languageSpinner.setAdapter(languageAdapter);

    }
}
