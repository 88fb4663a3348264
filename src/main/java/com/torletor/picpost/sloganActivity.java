package com.torletor.picpost;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import adapter.ProfilePagerAdapter;
import app.feed.SloganFragmentLang0;
import app.feed.SloganFragmentLang1;
import app.feed.SloganFragmentLang2;
import app.session.AppConstants;

import com.google.android.material.tabs.TabLayout;

/**
 * Slogans of the category in extra "slogan_cat_id" (titled with "slogan_cat_name"), one tab per
 * language: Gujarati, Hindi, English (language_status 0, 1, 2). The slogan lists read the category
 * from AppConstants.categoryId. The views are built in code.
 */
public class sloganActivity extends AppCompatActivity {
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    ProfilePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.categoryId = getIntent().getStringExtra("slogan_cat_id");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.appRed));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getIntent().getStringExtra("slogan_cat_name"));
        toolbar.setNavigationIcon(R.mipmap.left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        root.addView(toolbar);
        tabLayout = new TabLayout(this);
        root.addView(tabLayout);
        viewPager = new ViewPager(this);
        // The pages are fragments, so their container needs an id that stays the same when the
        // screen is recreated.
        viewPager.setId(R.id.viewpager);
        root.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new SloganFragmentLang0(), "Gujarati");
        pagerAdapter.addFragment(new SloganFragmentLang1(), "Hindi");
        pagerAdapter.addFragment(new SloganFragmentLang2(), "English");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
