/*
 * Profile screen for the user named in the launching intent: onResume requests that user's data
 * through RequestTask and handleResult fills the name, city, handle and avatar. onCreate reads the
 * intent extras, then binds views, builds a one-tab pager holding a FeedFragment, sets click
 * handlers and wires the end-side drawer, whose items open policy, password and profile-edit
 * screens or log out. The settings button that opens the drawer is shown only when the viewed
 * username equals the one saved in UserPrefs. The intent's UserId extra is copied into
 * AppConstants.profileUserId.
 */
package profile;

import adapter.ProfilePagerAdapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.feed.FeedFragment;
import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;
import app.session.UserPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;
import com.torletor.picpost.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import login_reg.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements ResponseCallback {

    private AdvanceDrawerLayout drawerLayout;


    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProfilePagerAdapter pagerAdapter;
    private LinearLayout progressLayout;


    CircleImageView profileImage;
    TextView nameText, cityText, usernameText;
    ImageView backButton, settingButton;
    /**
     * Intent extras: userName is the profile to load and show, checkUserName is compared with
     * "$self", and userId goes to AppConstants.profileUserId.
     */
    private String userName, userId, checkUserName;
    UserPrefs session;
    /**
     * photoUrl stays null until handleResult runs; the avatar click handler relies on that.
     */
    String photoUrl, firstName, lastName, city, password;

    /**
     * Despite the "is_register" action, the reply to this request is read in handleResult as the
     * profile data (request code 1).
     */
    public void loadProfile(String username) {
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "is_register"));
        params.add(new Pair<>("username", username));
        // Request code 1 is the value handleResult checks for.
        RequestTask requestTask = new RequestTask("", this, params, this,
                1, false);
        byte[] data = Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT);
        String url = new String(data, StandardCharsets.UTF_8);
        requestTask.execute(url);
    }

    @Override
    public void handleResult(String result, int requestCode) throws JSONException {
        if (requestCode == 1) {
            progressLayout.setVisibility(View.INVISIBLE);
            // getString throws JSONException when any of these keys is missing, so a partial reply
            // stops before the views are filled.
            JSONObject response = new JSONObject(result);
            firstName = response.getString("firstname");
            lastName = response.getString("lastname");
            String email = response.getString("email");
            String mobile = response.getString("mobile");
            photoUrl = response.getString("dp");
            city = response.getString("city");
            // The value is not kept, but reading it makes a reply without user_id throw like the
            // other keys.
            response.getString("user_id");

            // For example "Ann" and "Lee" give "Ann Lee".
            String fullName = firstName.concat(" " + lastName);

            nameText.setText(fullName);
            cityText.setText(city);
            // The handle shows the intent's userName, not a value from the reply.
            usernameText.setText("@" + userName);
            // An empty dp falls back to the bundled man drawable instead of a URL.
            if (photoUrl.equals("")) {
                Glide.with(this)
                        .load(getResources().getDrawable(R.drawable.man))
                        .into(profileImage);
            } else {
                Glide.with(this)
                        .load(photoUrl)
                        .into(profileImage);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open end drawer and leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        session = new UserPrefs(this);

        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        checkUserName = intent.getStringExtra("chkuname");
        userId = intent.getStringExtra("UserId");
        AppConstants.profileUserId=userId;

        Log.i("intent==>", "username" + userName);
        Log.i("intent==>", "chkuname" + checkUserName);
        Log.i("intent==>", "userid" + userId);

        bindViews();
        setupViewPager();
        setClickListeners();
        setupDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches load the same userName; the visibility set for "$self" is then replaced by
        // the UserPrefs comparison below, so that comparison alone decides whether the button
        // shows.
        if (checkUserName.equals("$self")) {
            loadProfile(userName);
            settingButton.setVisibility(View.VISIBLE);
        } else {
            loadProfile(userName);
        }
        if (userName.equals(session.getUsername())) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setupDrawer() {
        ActionBarDrawerToggle toggle;

        // No toolbar is passed, so the toggle only follows drawer events; settingButton is what
        // opens the drawer.
        toggle = new ActionBarDrawerToggle(this,
                drawerLayout, null,
                R.string.openDrawer,
                R.string.closeDrawer);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view_notification);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent i;
                switch (menuItem.getItemId()) {
                    case R.id.datapolicy:
                        i = new Intent(getApplicationContext(), DataPolicyActivity.class);
                        // The dp extra tells DataPolicyActivity which item was picked: 1 for
                        // datapolicy, 2 for tc and 3 for aboutApp.
                        i.putExtra("dp", "1");
                        startActivity(i);
                        break;
                    case R.id.tc:
                        i = new Intent(getApplicationContext(), DataPolicyActivity.class);
                        i.putExtra("dp", "2");
                        startActivity(i);
                        break;
                    case R.id.aboutApp:
                        i = new Intent(getApplicationContext(), DataPolicyActivity.class);
                        i.putExtra("dp", "3");
                        startActivity(i);
                        break;
                    case R.id.chngpass:
                        i = new Intent(getApplicationContext(), ChngPassActivity.class);
                        startActivity(i);
                        break;

                    case R.id.updateprofile:
                        i = new Intent(getApplicationContext(), ProfileUpdateActivity.class);
                        startActivity(i);
                        break;
                    case R.id.logout:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                        builder.setTitle("Alert");
                        builder.setMessage("Are you sure you want to Logout? ");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logging out only blanks the saved username; MainActivity then
                                // opens and this screen finishes.
                                session.setUsername("");
                                Intent i1 = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(i1);
                                finish();
                            }
                        });
                        //Set Cancel option to the Alert Dialog
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        break;

                    default:
                        break;
                }

                // The drawer closes after every item, including logout while its dialog is open;
                // returning false leaves the tapped item unselected.
                drawerLayout.closeDrawer(Gravity.END);
                return false;
            }
        });

        // The AdvanceDrawerLayout custom behaviour is turned on for both the start and end sides.
        drawerLayout.useCustomBehavior(Gravity.START);
        drawerLayout.useCustomBehavior(Gravity.END);
    }


    public void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.this.onBackPressed();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoUrl is set only in handleResult. Before that, or with an empty URL, a red
                // Snackbar shows instead of the dialog.
                if (photoUrl == null || photoUrl.length() == 0) {
                    Snackbar snackbar =
                            Snackbar.make(profileImage,
                                    "No Image Found",
                                    Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();
                } else {
                    showProfileImage();
                }
            }
        });

    }

    public void bindViews() {
        nameText = findViewById(R.id.tv_name);
        cityText = findViewById(R.id.tv_city);
        usernameText = findViewById(R.id.tv_username);
        backButton = findViewById(R.id.back);
        settingButton = findViewById(R.id.setting);
        viewPager = findViewById(R.id.viewpager);

        tabLayout = findViewById(R.id.tabs);
        drawerLayout = findViewById(R.id.drawer_layout);
        profileImage = findViewById(R.id.profile_image);
        progressLayout = findViewById(R.id.lvProgress);
    }

    public void setupViewPager() {
        // A single "Posts" tab holding a new FeedFragment; setupWithViewPager builds the tabs from
        // this adapter.
        pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new FeedFragment(), "Posts");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Shows photoUrl full size in a dialog with a transparent window background, with the
     * placeholder drawable displayed until Glide finishes loading. It is reached only from the
     * avatar click, after photoUrl has been checked as non-empty.
     */
    public void showProfileImage() {
        Dialog goProImageDialog;
        goProImageDialog = new Dialog(this, R.style.MyAlertDialogAppCompatStyle);
        goProImageDialog.setContentView(R.layout.picviewdialog);
        goProImageDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView image;
        image = goProImageDialog.findViewById(R.id.goProDialogImage);
        Glide
                .with(getApplicationContext())
                .load(this.photoUrl)
                .apply(new RequestOptions().placeholder(R.drawable.placeholder))
                .into(image);
        goProImageDialog.show();
    }
}
