/*
 * Tests the slogan screens: the category grid, the three language tabs of sloganActivity, the
 * single-slogan view and the upload form. Slogans are seeded with upload, where language_status 0,
 * 1 and 2 land in the Gujarati, Hindi and English tabs, as the assertions show. tap, list and
 * first reach into adapter views; pull calls the private mListener of a SwipeRefreshLayout through
 * reflection, standing for a finished pull gesture. Users and the home screen come from
 * HomeScreenJobsTest.user and HomeScreenJobsTest.home.
 */
package com.torletor.picpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.session.AppConstants;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 23 and 24: slogan categories, the slogan lists by language, one slogan, slogan upload. */
@RunWith(RobolectricTestRunner.class)
public class SloganJobsTest {

    private static void upload(String user, String category, String language, String slogan) {
        Host.api("action", "upload_quote", "user_id", user, "slogan_category_id", category,
                "language_status", language, "slogan", slogan);
    }

    private static void tap(AdapterView<?> list, int position) {
        // A fresh view is built for the position and the position is passed as the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.fragmentListview);
    }

    private static String first(Fragment page) {
        ListView list = list(page);
        // Returns an empty string while no adapter is set, so wait conditions stay false instead
        // of failing on a null adapter.
        return list.getAdapter() == null ? "" : ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    /** Runs the refresh listener the list set, as a pull on its SwipeRefreshLayout ends. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The private field name belongs to the SwipeRefreshLayout library, so reflection fails
        // with NoSuchFieldException if that name differs.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void categoryOpensItsSlogansByLanguageAndOneSlogan() throws Exception {
        String[] me = HomeScreenJobsTest.user("slogan");
        String user = me[0];
        String gujarati = "Gujarati " + System.nanoTime();
        // Category "2" is the one shown as "Friendship"; one Gujarati and one English slogan are
        // seeded, none in Hindi.
        upload(user, "2", "0", gujarati);
        upload(user, "2", "2", "English " + System.nanoTime());

        HomeScreen home = HomeScreenJobsTest.home(me);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.slogans, 0);
        CategoryActivity categories = Host.startNext();
        GridView grid = categories.findViewById(R.id.gridview);
        // The grid must show 6 categories; position 1 holds category id "2".
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        tap(grid, 1);
        sloganActivity screen = Host.startNext();
        assertEquals("2", screen.getIntent().getStringExtra("slogan_cat_id"));
        assertEquals("Friendship", screen.getIntent().getStringExtra("slogan_cat_name"));
        assertEquals("Hindi", screen.tabLayout.getTabAt(1).getText());
        assertEquals("English", screen.tabLayout.getTabAt(2).getText());

        // Selecting the middle tab has the pager create the pages on both sides, so all three tabs
        // load.
        screen.viewPager.setCurrentItem(1);
        Fragment gu = screen.pagerAdapter.getItem(0);
        Fragment hi = screen.pagerAdapter.getItem(1);
        Fragment en = screen.pagerAdapter.getItem(2);
        // Gujarati and English show the seeded slogans, while Hindi has none in this category and
        // shows its error layout.
        Host.waitFor(() -> first(en).startsWith("English ") && gujarati.equals(first(gu))
                && hi.getView().findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);

        String hindi = "Hindi " + System.nanoTime();
        upload(user, "2", "1", hindi);
        // The pull reloads the Hindi tab, which now finds the slogan just uploaded and hides its
        // error layout.
        pull(hi.getView().findViewById(R.id.swipetoRefresh));
        Host.waitFor(() -> hindi.equals(first(hi)));
        assertEquals(View.GONE, hi.getView().findViewById(R.id.ll_error).getVisibility());
        // The tab reloaded for a category without Hindi slogans: the API answers Error, the rows go.
        AppConstants.categoryId = "6";
        pull(hi.getView().findViewById(R.id.swipetoRefresh));
        Host.waitFor(() -> hi.getView().findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        assertEquals(0, list(hi).getChildCount());

        // Tapping the first Gujarati row opens ViewSloganActivity showing that slogan's text.
        tap(list(gu), 0);
        ViewSloganActivity one = Host.startNext();
        assertTrue(Host.screen(one).contains(gujarati));
    }

    @Test
    public void uploadSloganNeedsLanguageThenShowsInItsCategoryAndLanguage() throws Exception {
        HomeScreen home = HomeScreenJobsTest.home(HomeScreenJobsTest.user("slogan"));
        home.findViewById(R.id.Btm_ll_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.upload_slogan).performClick();
        // Choosing the slogan option closes the sheet before the upload screen starts.
        assertFalse(sheet.isShowing());
        UploadSlogan upload = Host.startNext();
        Spinner category = upload.findViewById(R.id.spinner_cat);
        // The spinner's position 5 holds "Sad", and the slogan uploaded below is found under
        // slogan_category_id 5.
        Host.waitFor(() -> category.getAdapter() != null && category.getAdapter().getCount() == 7);
        assertEquals("Sad", category.getAdapter().getItem(5));

        // The checks run in order: language first, then category, then the slogan text; the
        // progress layout stays hidden while a check fails.
        shadowOf(upload).clickMenuItem(R.id.check);
        assertEquals("select Any one Language", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, upload.findViewById(R.id.lvProgress).getVisibility());

        ((Spinner) upload.findViewById(R.id.spinner_cat_lang)).setSelection(2);
        shadowOf(upload).clickMenuItem(R.id.check);
        assertEquals("select Any one Category", ShadowToast.getTextOfLatestToast());
        category.setSelection(5);
        // Idling runs the selection callback so the chosen category is in place before the check.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(upload).clickMenuItem(R.id.check);
        // With a category and language but no slogan text, the form ends in "Quotes Not Uploaded".
        Host.waitFor(() -> "Quotes Not Uploaded".equals(ShadowToast.getTextOfLatestToast()));

        String text = "Upload " + System.nanoTime();
        ((TextView) upload.findViewById(R.id.edt_slogan)).setText(text);
        shadowOf(upload).clickMenuItem(R.id.check);
        Host.waitFor(upload::isFinishing);
        assertEquals("Successfully Added", ShadowToast.getTextOfLatestToast());
        // last_position 0 asks for the first page of that category and language.
        assertTrue(Host.api("action", "slogan", "slogan_category_id", "5", "language_status", "1",
                "last_position", "0").contains(text));
    }
}
