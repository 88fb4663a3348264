/*
 * Shows the signed-in user's profile for editing and sends the changes back to the server.
 * onCreate binds the views, wires the click listeners and calls loadProfile, whose reply (flag 1)
 * handleResult writes into the fields and gender buttons. Picking a photo opens an oval crop
 * screen; ImageProcessTask then compresses the cropped image, points imageFile at the result and
 * writes a 100×100 thumbnail. On update, readInputs copies the fields into the input strings; with
 * a photo chosen, ProfileUpdateTask posts them as multipart data, otherwise updateProfile sends
 * them through RequestTask with flag 2. After a successful update either path shows a loaded
 * interstitial ad, whose dismissal closes the screen, or goes back at once.
 */
package profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.torletor.picpost.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;
import app.session.ImageCompressor;
import app.session.UserPrefs;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateActivity extends AppCompatActivity implements ResponseCallback
{
    ImageView cameraButton,backButton;
    ImageView updateButton;
    CircleImageView profileImage;
    EditText firstNameEdit,lastNameEdit,mobileEdit,emailEdit,cityEdit;
    /**
     * The first five strings hold the values from the last profile load; the input strings below
     * hold what readInputs last took from the edit fields, and they are what both update paths
     * send.
     */
    String firstName,lastName,mobile,email,city;
    String profilePicUrl,gender;
    private RadioRealButton maleButton,femaleButton;
    private LinearLayout progressLayout;

    private Uri imageUri = null;
    /**
     * imageFile stays null until a crop succeeds, and the update handler uses that to choose the
     * multipart upload over the plain request; thumbFile is written only by ImageProcessTask.
     */
    File imageFile,thumbFile;

    UserPrefs userPrefs;
    String username;
    /**
     * inputGender changes only when a gender button is selected or a loaded profile has gender "M"
     * or "F", so it can still be null when an update is sent.
     */
    String inputFirstName,inputLastName,inputMobile,inputEmail,inputCity,inputGender;
    /**
     * A new ad object replaces this one on every onResume, so it exists before any update reply
     * can arrive.
     */
    InterstitialAd interstitialAd;
    /**
     * Blocks the calling thread, so it is only run from ProfileUpdateTask.doInBackground. It sends
     * the same text fields as updateProfile, but adds the image file itself as the "dp" part. It
     * returns the raw reply body. Any exception, including a network failure, is swallowed and
     * leaves the result null, which the task reports as "Not Update".
     */
    String uploadProfile(String url)
    {
        String responseBody=null;
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        try
        {
            if (imageFile.getName().equals(""))
            {
                Uri uri = Uri.parse(" ");
                imageFile = new File(String.valueOf(uri));
            }
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM);
            bodyBuilder.addFormDataPart("action","update_profile");
            bodyBuilder.addFormDataPart("firstname", inputFirstName);
            bodyBuilder.addFormDataPart("lastname", inputLastName);
            bodyBuilder.addFormDataPart("mobile", inputMobile);
            bodyBuilder.addFormDataPart("email", inputEmail);
            bodyBuilder.addFormDataPart("city", inputCity);
            bodyBuilder.addFormDataPart("gender",inputGender);
            bodyBuilder.addFormDataPart("user_id", AppConstants.userId);
            // The part's file name is imageFile's own name, and OkHttp reads the file's bytes when
            // the request is written, labelled image/png whatever the real format.
            bodyBuilder.addFormDataPart("dp", imageFile.getName(),RequestBody.create(MEDIA_TYPE_PNG,imageFile));
            MultipartBody requestBody = bodyBuilder.build();
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(requestBody);
            // execute() waits for the whole exchange, and string() reads the complete body into
            // memory.
            responseBody = client.newCall(requestBuilder.build()).execute().body().string();
            Log.i("RESPONSE==>",responseBody);
        }
        catch(Exception e)
        {

        }

        return responseBody;
    }

    /**
     * RequestTask calls this with the raw reply and the flag it was given. A missing key or
     * malformed JSON throws JSONException out of here to RequestTask.
     */
    @Override
    public void handleResult(String result,int flag) throws JSONException
    {
        // The flag is the number given to RequestTask: 1 from loadProfile, 2 from updateProfile.
        // Any other flag is ignored.
        switch (flag)
        {
            // Profile load: copies each key into the stored strings and then into the form, so any
            // key absent from the reply aborts the fill at that point.
            case 1:
                progressLayout.setVisibility(View.INVISIBLE);
                Log.i("Result==>",result);
                JSONObject jsonObject = new JSONObject(result);
                firstName =jsonObject.getString("firstname");
                lastName =jsonObject.getString("lastname");
                mobile =jsonObject.getString("mobile");
                email=jsonObject.getString("email");
                city=jsonObject.getString("city");
                gender=jsonObject.getString("gender");
                profilePicUrl = jsonObject.getString("dp");
                firstNameEdit.setText(firstName);
                lastNameEdit.setText(lastName);
                mobileEdit.setText(mobile);
                cityEdit.setText(city);
                emailEdit.setText(email);
                // A gender other than "M" or "F" leaves both buttons and inputGender as they were.
                if(gender.equals("M"))
                {
                    maleButton.setSelected(true);
                    inputGender="M";
                }

                else if(gender.equals("F"))
                {
                    femaleButton.setSelected(true);
                    inputGender="F";
                }
                Glide.with(this).load(profilePicUrl).into(profileImage);
                break;
            // Update reply from updateProfile, handled the same way as in
            // ProfileUpdateTask.onPostExecute.
            case 2:
                JSONObject object= new JSONObject(result);
                String  status=object.getString("status");
                progressLayout.setVisibility(View.INVISIBLE);
                if(status.equals("Success"))
                {
                    // When the ad has loaded it is shown, and its dismissal listener calls
                    // onBackPressed; otherwise the screen closes at once. The toast is shown in
                    // both cases.
                    if (interstitialAd.isAdLoaded())
                    {
                        interstitialAd.show();
                    }
                    else
                    {
                        onBackPressed();
                    }
                    Toast.makeText(ProfileUpdateActivity.this, "Update Successfully",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(ProfileUpdateActivity.this, "Not Update",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Only the crop screen's result is handled; a cancelled crop matches neither branch and
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                imageUri = result.getUri();
                // Setting imageFile here already marks a photo as chosen; ImageProcessTask later
                // replaces it with the compressed file.
                imageFile = new File(String.valueOf(imageUri));
                Glide.with(this).load(imageUri).into(profileImage);
                // The compressor gets the file path part of the crop result's Uri.
                new ImageProcessTask(this).execute(imageUri.getPath());
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                Toast.makeText(this, "" + result.getError(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile);
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        userPrefs = new UserPrefs(this);
        // loadProfile sends this username, so it must be read before loadProfile runs, and
        // bindViews must run before the listeners and loadProfile touch the views.
        username=userPrefs.getUsername();
        bindViews();
        setClickListeners();
        loadProfile();
    }

    /**
     * The ad is reloaded each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        loadInterstitialAd();
    }

    /**
     * Starts a fixed-aspect, oval crop screen; its result returns through onActivityResult with
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void onSelectImageClick(View view)
    {
        CropImage.activity()
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    public void bindViews()
    {
        firstNameEdit=findViewById(R.id.edt_fname);
        lastNameEdit=findViewById(R.id.edt_lname);
        mobileEdit=findViewById(R.id.edt_mobile);
        emailEdit=findViewById(R.id.edt_email);
        cityEdit=findViewById(R.id.edt_city);
        cameraButton=findViewById(R.id.camera_image);
        backButton=findViewById(R.id.back);
        updateButton=findViewById(R.id.update);
        profileImage=findViewById(R.id.profile_image);
        RadioRealButtonGroup realButtonGroup = findViewById(R.id.radioGroup);
        maleButton= findViewById(R.id.radioMale);
        femaleButton=findViewById(R.id.radioFemale);
        progressLayout=findViewById(R.id.lvProgress);
    }

    /**
     * The update handler calls readInputs first, so both send paths carry the current text of the
     * fields.
     */
    public void setClickListeners()
    {
        updateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                readInputs();
                 if (imageFile!=null)
                {
                     ProfileUpdateTask profileUpdateTask=new ProfileUpdateTask();
                     profileUpdateTask.execute();
                 }
                 else
                 {
                     updateProfile();
                 }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSelectImageClick(view);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }
    /**
     * Asks the server for the profile with action is_register and the stored username. Flag 1
     * routes the reply to the first case of handleResult. The endpoint is kept Base64-encoded in a
     * string resource and decoded as UTF-8 on each call.
     */
    public void loadProfile()
    {
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String,String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("action","is_register"));
        params.add(new Pair<String,String>("username",username));
        RequestTask requestApi=new RequestTask("",this,params,this,1,false);
        requestApi.execute(new String(Base64.decode(getResources().getString(R.string.Api_Link),0), StandardCharsets.UTF_8));
    }
    /**
     * Sends the same fields as uploadProfile but with an empty "dp" value and no file. Flag 2
     * routes the reply to the second case of handleResult.
     */
    public  void updateProfile()
    {
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("action", "update_profile"));
        params.add(new Pair<String, String>("firstname", inputFirstName));
        params.add(new Pair<String, String>("lastname", inputLastName));
        params.add(new Pair<String, String>("mobile", inputMobile));
        params.add(new Pair<String, String>("email", inputEmail));
        params.add(new Pair<String, String>("city", inputCity));
        params.add(new Pair<String, String>("gender",  inputGender));
        params.add(new Pair<String, String>("user_id", AppConstants.userId));
        params.add(new Pair<String, String>("dp", ""));
        RequestTask requestApi = new RequestTask("", this, params, this, 2, false);
        requestApi.execute(new String(Base64.decode(getResources().getString(R.string.Api_Link),0), StandardCharsets.UTF_8));
    }

    /**
     * Creates a fresh interstitial ad for the placement id and starts loading it. Of the
     * callbacks, only dismissal acts: it calls onBackPressed, so the screen closes after the ad
     * shown on a successful update.
     */
    public void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                onBackPressed();
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    /**
     * Gender is only overwritten when a button is selected; otherwise the value from the loaded
     * profile or an earlier read is kept.
     */
    public void  readInputs()
    {
        inputFirstName=firstNameEdit.getText().toString();
        inputLastName=lastNameEdit.getText().toString();
        inputMobile=mobileEdit.getText().toString();
        inputCity=cityEdit.getText().toString();
        inputEmail=emailEdit.getText().toString();
        if(maleButton.isSelected()) inputGender="M";
        else if(femaleButton.isSelected()) inputGender="F";
    }

    /**
     * Compresses the picked image on a background thread behind a dialog that cannot be cancelled.
     * On the main thread it then swaps imageFile to the compressed file and saves a thumbnail. As
     * an inner class it writes the activity's fields directly; the weak reference is only used to
     * build the dialog.
     */
    private  class ImageProcessTask extends AsyncTask<String,Void,String>
    {
        ProgressDialog progressDialog;
        private final WeakReference<Activity> activityRef;
        String extension="";
        ImageProcessTask(Activity activity)
        {
            activityRef = new WeakReference<>(activity);
            progressDialog = new ProgressDialog(activityRef.get());
        }
        @Override
        protected void onPreExecute()
        {
            progressDialog.setMessage("Processing image");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params)
        {
            // With no usable path, no compression is attempted and null goes to onPostExecute.
            if (params.length == 0 || params[0] == null) return null;
            String filePath = ImageCompressor.compressImage(params[0]);
            Log.i("CompressFile==>","doin=>path"+filePath);
            // The text after the last dot, so "/a/b/img.jpg" gives "jpg"; with no dot, lastIndexOf
            // gives -1 and the whole path is taken.
            extension= filePath.substring(filePath.lastIndexOf(".") + 1);
            Log.i("CompressFile==>","doin=>extension"+extension);

            return filePath;
        }

        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(String path)
        {
            // Thumbnails go under the public Pictures directory, which is created on first use; a
            // failure there is only logged.
            File mediaStore = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "taarijvato/profile/.thumb");
            Log.i("CompressFile==>","post=>mediaStore"+ mediaStore);
            try
            {
                if (!mediaStore.exists())
                    mediaStore.mkdirs();
            }
            catch (Exception e)
            {
                Log.d("Error", e.toString());
            }

            imageFile = new File(path);
            // The preview is redrawn from the compressed file, and the thumbnail below is scaled
            // from that same bitmap.
            profileImage.setImageBitmap(BitmapFactory.decodeFile(path));
            try
            {
                // Scaled to exactly 100×100 without filtering, ignoring the source's aspect ratio.
                Bitmap b = Bitmap.createScaledBitmap(((BitmapDrawable) profileImage.getDrawable()).getBitmap(), 100, 100, false);
                // The current time in milliseconds makes each name distinct, in the form
                // thumb_<millis>.jpg.
                thumbFile = new File(mediaStore, "thumb_".concat(String.valueOf(System.currentTimeMillis())).concat(".jpg"));
                thumbFile.createNewFile();
                Log.i("CompressFile==>","post=>ThumbFile"+ thumbFile);
                FileOutputStream fos = new FileOutputStream(thumbFile);
                // Written as PNG, for which the quality value of 100 has no effect.
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Any thumbnail error is caught above, so the dialog is always dismissed.
            progressDialog.dismiss();
        }
    }

    /**
     * Runs uploadProfile off the main thread because it makes a blocking network call, then
     * handles the reply on the main thread.
     */
    private class ProfileUpdateTask extends  AsyncTask<String,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                // Base64.DEFAULT is 0, the same flag loadProfile and updateProfile pass when
                // decoding.
                String  file_link = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
                String response=uploadProfile(file_link);
                return response;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s)
        {
            // The progress bar shown in onPreExecute is hidden before the reply is judged.
            if (progressLayout != null && progressLayout.isShown())
                progressLayout.setVisibility(View.INVISIBLE);
            try
            {
                Log.i("Result==>","1"+s);
                // The upload returns null when the request failed; that, another status and a
                // malformed reply show "Not Update", as flag 2 in handleResult does.
                if (s == null) {
                    Toast.makeText(ProfileUpdateActivity.this, "Not Update", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject object = new JSONObject(s);
                String status = object.getString("status");
                // A reply without a "message" key throws here and ends in the catch, so it shows
                // "Not Update" even when status is "Success".
                String message=object.getString("message");
                if(status.equals("Success"))
                {
                    // Same ending as the flag 2 case in handleResult: show the loaded ad, whose
                    // dismissal goes back, or go back at once.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                    else
                    {
                        onBackPressed();
                    }
                    Toast.makeText(ProfileUpdateActivity.this, "Update Successfully",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProfileUpdateActivity.this, "Not Update", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Toast.makeText(ProfileUpdateActivity.this, "Not Update", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
