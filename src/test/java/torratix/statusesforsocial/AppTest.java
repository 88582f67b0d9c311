/*
 * Drives the app's screens under Robolectric and checks what a user would see: the language and
 * category lists, the status lists and single status view, the clipboard, favourites and ads. Each
 * test first builds MainActivity, which sets up the static MainActivity.myDbHelper that other
 * screens and the favIds helper read. Screens are opened either from the intent the previous
 * screen started, through next, or directly with hand-built extras. Row helpers ask the adapter
 * for fresh views rather than the on-screen ones, so clicks and reads work without a layout pass.
 */
package torratix.statusesforsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * setup() carries the activity through create, start and resume, so its views and listeners
     * exist when the test touches them.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the given activity asked for, with the intent it put. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The shadow hands out the started intent only once, so calling next twice for one start
        // finds nothing and fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /**
     * Passing a null convertView makes the adapter build a new row each call, so a row's views are
     * not the ones shown on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // Position doubles as the row id, matching what an adapter with position ids would report.
        list.performItemClick(row(list, position), position, position);
    }

    private static void longPress(ListView list, int position) {
        // The listener is called directly rather than through a touch, so the list must have a
        // long-click listener set or this throws.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    private static List<String> column(ListView list, String key) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item must be a Map holding the key; a missing key fails here on toString.
            values.add(((Map<?, ?>) list.getItemAtPosition(i)).get(key).toString());
        }
        return values;
    }

    private static String clip(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Fails if nothing has been copied yet, which makes a missing copy show as an error.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static List<String> favIds() {
        List<String> ids = new ArrayList<String>();
        // Order follows what getFavouriteStatuses returns, which the favourites tests rely on.
        for (HashMap<String, String> fav : MainActivity.myDbHelper.getFavouriteStatuses()) {
            ids.add(fav.get("stat_id"));
        }
        return ids;
    }

    /**
     * Comparing creation resource ids lets the tests check which image or background a view got.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Builds the two extras SingleStatus is opened with.
     */
    private static Intent status(String id, String text) {
        return new Intent().putExtra("stat_id", id).putExtra("stat_text", text);
    }

    @Test
    public void startCopiesTheDatabaseOnceAndListsEnglishCategories() {
        MainActivity main = start();
        assertTrue(main.getDatabasePath("fulldb").exists());
        assertEquals("English", ((TextView) main.findViewById(R.id.selectedLangTv)).getText().toString());
        assertEquals(Arrays.asList("Friendship", "Love", "Motivation"),
                column((ListView) main.findViewById(R.id.catsListView), "cat_name"));

        // A later start keeps the existing file, so a saved favourite survives it.
        MainActivity.myDbHelper.saveStatusToFavorites(4);
        start();
        assertEquals(Arrays.asList("4"), favIds());
    }

    @Test
    public void topSelectTogglesTheListAndAPickedLanguageIsStoredAndListed() {
        MainActivity main = start();
        View topSelect = main.findViewById(R.id.top_select);
        ListView langs = main.findViewById(R.id.langListView);
        ImageView arrow = main.findViewById(R.id.select_arrow);

        // The first click opens the language list; the second, below, closes it and restores the
        // arrow and background.
        topSelect.performClick();
        assertEquals(View.VISIBLE, langs.getVisibility());
        assertEquals(R.drawable.arr_up, resId(arrow.getDrawable()));
        assertEquals(R.drawable.selectboxbg_hover, resId(topSelect.getBackground()));
        topSelect.performClick();
        assertEquals(View.GONE, langs.getVisibility());
        assertEquals(R.drawable.arr_down, resId(arrow.getDrawable()));
        assertEquals(R.drawable.selectboxbg, resId(topSelect.getBackground()));

        topSelect.performClick();
        // Row 1 of the language list is expected to be Deutsch.
        click(langs, 1);
        assertEquals("Deutsch", PreferenceManager.getDefaultSharedPreferences(main).getString("last_lang_name", null));
        assertEquals("Deutsch", ((TextView) main.findViewById(R.id.selectedLangTv)).getText().toString());
        assertEquals(View.GONE, langs.getVisibility());
        assertEquals(Arrays.asList("Freundschaft"), column((ListView) main.findViewById(R.id.catsListView), "cat_name"));

        // A fresh MainActivity has to read the choice back from the stored "last_lang_name"
        // preference, so the list stays in German.
        MainActivity again = start();
        assertEquals("Deutsch", ((TextView) again.findViewById(R.id.selectedLangTv)).getText().toString());
        assertEquals(Arrays.asList("Freundschaft"), column((ListView) again.findViewById(R.id.catsListView), "cat_name"));
    }

    @Test
    public void categoryClickOpensItsStatusesWithLineBreaks() {
        MainActivity main = start();
        click((ListView) main.findViewById(R.id.catsListView), 2);
        Category category = next(main, Category.class);
        assertEquals("Motivation", category.getIntent().getStringExtra("cat_name"));
        // The second status must hold a real newline character, not a literal escape.
        assertEquals(Arrays.asList("Small steps every day still move you forward.",
                        "Start now.\nThe perfect moment is the one you make."),
                column((ListView) category.findViewById(R.id.statListView), "stat_text"));
    }

    @Test
    public void longPressCopiesFromCategoryAndFavourites() {
        // The returned MainActivity is kept so its context can read the clipboard later; any
        // context sees the same system clipboard.
        MainActivity main = start();
        // Category is opened directly with extras; cat_id picks the statuses, and cat_name is only
        // the label.
        Category category = open(Category.class, new Intent().putExtra("cat_id", "2").putExtra("cat_name", "Friendship"));
        longPress((ListView) category.findViewById(R.id.statListView), 1);
        assertEquals("Friends are the family we pick for ourselves.", clip(category));
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        MainActivity.myDbHelper.saveStatusToFavorites(5);
        Favourites favourites = open(Favourites.class, new Intent());
        longPress(favourites.getListView(), 0);
        assertEquals("Home is wherever you are.", clip(main));
    }

    @Test
    public void singleStatusShowsCopiesSavesOnceAndGoesBack() {
        // Still needed even though its result is unused: it creates the shared database helper
        // SingleStatus saves through.
        start();
        Category category = open(Category.class, new Intent().putExtra("cat_id", "1").putExtra("cat_name", "Motivation"));
        click((ListView) category.findViewById(R.id.statListView), 1);
        SingleStatus single = next(category, SingleStatus.class);
        String text = "Start now.\nThe perfect moment is the one you make.";
        assertEquals(text, ((TextView) single.findViewById(R.id.status_content)).getText().toString());

        single.findViewById(R.id.copy_text).performClick();
        assertEquals(text, clip(single));
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        // Two taps must leave one favourite, so saving the same status again adds no duplicate
        // row.
        single.findViewById(R.id.add_to_favs).performClick();
        single.findViewById(R.id.add_to_favs).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2"), favIds());

        single.findViewById(R.id.back_text).performClick();
        assertTrue(single.isFinishing());
    }

    @Test
    public void favouritesListsSavedStatusesAndDeletesTheTappedRow() {
        MainActivity main = start();
        // Saved out of id order (2, 1, 3) to show that favourites come back in save order: row 0
        // is status 2's text.
        MainActivity.myDbHelper.saveStatusToFavorites(2);
        MainActivity.myDbHelper.saveStatusToFavorites(1);
        MainActivity.myDbHelper.saveStatusToFavorites(3);
        main.findViewById(R.id.favs_btn).performClick();
        Favourites favourites = next(main, Favourites.class);
        ListView list = favourites.getListView();
        assertEquals("Start now.\nThe perfect moment is the one you make.",
                ((TextView) row(list, 0).findViewById(R.id.stat_text)).getText().toString());

        // Row 1 is status 1; its delete button must drop it from the database and from the list's
        // adapter without reopening the screen.
        row(list, 1).findViewById(R.id.del_btn).performClick();
        assertEquals(Arrays.asList("2", "3"), favIds());
        assertEquals(Arrays.asList("2", "3"), column(list, "stat_id"));
    }

    @Test
    public void bannersStandInEachScreenAndEveryFifthOpenShowsAnInterstitial() {
        MainActivity main = start();
        Category category = open(Category.class, new Intent().putExtra("cat_id", "1"));
        Favourites favourites = open(Favourites.class, new Intent());
        for (Activity screen : new Activity[] {main, category, favourites}) {
            LinearLayout adBtm = screen.findViewById(R.id.adBtm);
            assertEquals(Configs.ADMOB_ID, ((AdView) adBtm.getChildAt(0)).getAdUnitId());
        }

        // Opens SingleStatus one time fewer than INTER_FREQUENCY, for example 4 times when it is
        // 5; none of these may create an interstitial, while each still gets a banner.
        for (int i = 1; i < Configs.INTER_FREQUENCY; i++) {
            SingleStatus single = open(SingleStatus.class, status("1", "x"));
            assertNull(single.myInterstitial);
            assertEquals(Configs.ADMOB_ID, ((AdView) ((LinearLayout) single.findViewById(R.id.adBtm)).getChildAt(0)).getAdUnitId());
        }
        // Clearing the log leaves only the next open's entries to check.
        ShadowLog.clear();
        open(SingleStatus.class, status("1", "x"));
        // The open that reaches the frequency resets the stored count to zero.
        assertEquals(0, MainActivity.myDbHelper.getOpensCount());
        // Nothing is shown straight away, because loadAd only posts its completion to the main
        // looper.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        // Advancing the paused main looper by two seconds runs the posted load callback and
        // anything the screen scheduled within that time, after which show logs the interstitial
        // unit id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("show " + Configs.ADMOB_INTER, ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void listHeightIsTheRowsPlusTheDividersBetweenThem() {
        final MainActivity main = start();
        // A standalone list whose layout height of 10 must be overwritten by the helper.
        ListView list = new ListView(main);
        list.setLayoutParams(new ViewGroup.LayoutParams(100, 10));
        list.setDividerHeight(2);
        list.setAdapter(new ArrayAdapter<String>(main, 0, new String[] {"a", "b", "c"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(main);
                // Each row measures 48 pixels tall, so the expected height does not depend on any
                // layout file.
                row.setMinimumHeight(48);
                return row;
            }
        });
        MainActivity.setListViewHeightBasedOnChildren(list);
        // Dividers count only between rows: 3 rows of 48 plus 2 dividers of 2 gives 148.
        assertEquals(3 * 48 + 2 * 2, list.getLayoutParams().height);
    }
}
