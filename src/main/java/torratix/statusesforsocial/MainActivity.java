/*
 * Shows a language picker above a list of status categories for the chosen language, and opens the
 * category or favourites screen on a tap. Picking a language saves its display name in default
 * shared preferences under "last_lang_name", collapses the picker and reloads the categories,
 * converting the name to a two-letter code for the database query. onCreate builds the static
 * database helper that SingleStatus reads through MainActivity.myDbHelper, so that field is null
 * until this activity has been created. The picker's open or closed state lives in selectCollapsed
 * and changes only through expandTopSelect and collapseTopSelect.
 */
package torratix.statusesforsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

    /**
     * Stays null until the first onCreate assigns the application's package name.
     */
    public static String PACKAGE_NAME;

    LinearLayout topSelect;
    ListView catsListView;
    ListView langListView;
    ImageView selectArr;
    /**
     * Mirrors whether langListView is hidden; the top bar's click handler reads it to choose
     * between expanding and collapsing.
     */
    public boolean selectCollapsed = true;
    /**
     * Replaced in onCreate by the saved value; it must be one of the names in langCodeFromName, or
     * the category query receives a null code.
     */
    public String lastLangName = "English"; // default is English

    public static DatabaseHelper myDbHelper;

    List<HashMap<String,String>> langListArray;
    TextView selectedLangTv;


    SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PACKAGE_NAME = getApplicationContext().getPackageName();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "English" on first launch, before any language has been picked and saved.
        lastLangName = preferences.getString("last_lang_name", "English");


        // Must run before loadCategoryListView below, which queries through myDbHelper.
        initializeDB(getApplicationContext());


        selectedLangTv = (TextView) findViewById(R.id.selectedLangTv);

        topSelect = (LinearLayout) findViewById(R.id.top_select);
        selectArr = (ImageView) findViewById(R.id.select_arrow);

        langListArray = new ArrayList<HashMap<String,String>>();

        langListView = (ListView)findViewById(R.id.langListView);

        catsListView = (ListView)findViewById(R.id.catsListView);

        selectedLangTv.setText(lastLangName);

        // create lang array list
        LinkedHashMap<String, String> langCodeMap = langCodeMapArray();
        int i = 0;
        // The LinkedHashMap keeps insertion order, so rows appear as English, Deutsch, Italiano,
        // Français, Español, Português; i always equals the list size here, so add(i, map)
        // appends.
        for(Map.Entry<String,String> entry : langCodeMap.entrySet()){
            String langName = entry.getKey();
            String langCode = entry.getValue();
            HashMap<String, String> map = new HashMap<String,String>();
            map.put("language", langName);
            map.put("code", langCode);

            langListArray.add(i, map);

            i = i + 1;
        }


        // make a simple adapter of langListView
        ListAdapter adapter = new SimpleAdapter(
                getApplicationContext(),
                langListArray,
                R.layout.lang_row_item,
                new String[] {"language", "code"},
                new int[] {R.id.lang_name, R.id.lang_code}
        );

        // Each row shows the "language" and "code" values in its lang_name and lang_code views;
        // the click handler reads the name back from that view.
        langListView.setAdapter(adapter);

        // on click listener for lang list items
        langListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name comes from the tapped row's view, so it is exactly a key that
                // langCodeFromName understands.
                TextView langTv = (TextView)view.findViewById(R.id.lang_name);
                String selectedLang = langTv.getText().toString();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("last_lang_name", selectedLang);
                // apply() writes in the background; the value is read again on the next onCreate.
                editor.apply();

                // set new last_lang result;
                lastLangName = selectedLang;

                selectedLangTv.setText(selectedLang);

                collapseTopSelect();
                loadCategoryListView(lastLangName);
            }
        });


        // load category list view into main page
        loadCategoryListView(lastLangName);


        // on click for top select

        topSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectCollapsed){
                    expandTopSelect();
                }
                else{
                    collapseTopSelect();
                }
            }
        });

        // favs button listener
        Button favsButton = (Button) findViewById(R.id.favs_btn);

        favsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent favourites_itent = new Intent(getApplicationContext(), Favourites.class);
                startActivity(favourites_itent);
            }
        });


        // The banner is created only when an ad unit id is configured.
        if (!Configs.ADMOB_ID.isEmpty()) {
            // display Admob
            displayAdmob(Configs.ADMOB_ID);

        }


    }

    /**
     * Builds the banner in code, adds it to the adBtm container, then loads a request that treats
     * the emulator as a test device; each call adds one more banner.
     */
    public void displayAdmob (String admob_id){


        LinearLayout admobBottomWrap = (LinearLayout) findViewById(R.id.adBtm);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(admob_id);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        admobBottomWrap.addView(adView);
        adView.loadAd(adRequestBuilder.build());

    }


    /**
     * The parameter shadows the field. Converts the name to a code, for example "Deutsch" to "de",
     * fetches that language's categories and replaces both the adapter and the click listener, so
     * repeated calls leave one listener.
     */
    public void loadCategoryListView(String lastLangName){

        // create cat list adapter
        List<HashMap<String,String>> catListArray = myDbHelper.catListArray( langCodeFromName(lastLangName) );

        ListAdapter adapterCats = new SimpleAdapter(
                getApplicationContext(),
                catListArray,
                R.layout.cat_row_item,
                new String[] {"cat_id", "cat_name"},
                new int[] {R.id.cat_id, R.id.cat_name}
        );

        catsListView.setAdapter(adapterCats);

        // on click listener for categories click
        catsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values are read from the row views the adapter filled from the "cat_id" and
                // "cat_name" keys, and travel to Category as string extras.
                String selectedCatId = ((TextView)view.findViewById(R.id.cat_id)).getText().toString();
                String selectedCatName = ((TextView)view.findViewById(R.id.cat_name)).getText().toString();

                // create intent
                Intent catIntent = new Intent(MainActivity.this, Category.class);
                catIntent.putExtra("cat_id", selectedCatId);
                catIntent.putExtra("cat_name", selectedCatName);
                startActivity(catIntent);
            }
        });

    }

    /**
     * Insertion order here is the display order of the language list.
     */
    public LinkedHashMap<String, String> langCodeMapArray(){
        LinkedHashMap<String, String> langCodeMap = new LinkedHashMap<String, String>();
        langCodeMap.put( "English", "en" );
        langCodeMap.put( "Deutsch", "de" );
        langCodeMap.put( "Italiano", "it" );
        langCodeMap.put( "Français", "fr" );
        langCodeMap.put( "Español", "es" );
        langCodeMap.put( "Português", "pt" );

        return langCodeMap;
    }


    public void collapseTopSelect(){

        selectCollapsed = true;
        selectArr.setImageResource(R.drawable.arr_down);
        topSelect.setBackgroundResource(R.drawable.selectboxbg);

        langListView.setVisibility(View.GONE);

    }

    public void expandTopSelect(){
        selectCollapsed = false;
        selectArr.setImageResource(R.drawable.arr_up);
        topSelect.setBackgroundResource(R.drawable.selectboxbg_hover);

        langListView.setVisibility(View.VISIBLE);

    }

    /**
     * Exact, case-sensitive lookup: "Français" gives "fr", while any name not listed gives null.
     */
    public String langCodeFromName(String langName){
        HashMap<String, String> langCodeMap = new HashMap<String, String>();
        langCodeMap.put( "English", "en" );
        langCodeMap.put( "Deutsch", "de" );
        langCodeMap.put( "Italiano", "it" );
        langCodeMap.put( "Français", "fr" );
        langCodeMap.put( "Español", "es" );
        langCodeMap.put( "Português", "pt" );

        return langCodeMap.get(langName);

    }

    /**
     * Inverse of langCodeFromName: "pt" gives "Português", an unknown code gives null.
     */
    public String langNameFromCode(String langCode){
        HashMap<String, String> langCodeMap = new HashMap<String, String>();
        langCodeMap.put( "en", "English" );
        langCodeMap.put( "de", "Deutsch" );
        langCodeMap.put( "it", "Italiano" );
        langCodeMap.put( "fr", "Français" );
        langCodeMap.put( "es", "Español" );
        langCodeMap.put( "pt", "Português" );

        return langCodeMap.get(langCode);

    }

    /**
     * Creates the helper, then createDataBase before openDataBase; an IOException becomes an Error
     * that stops the app, and android.database.SQLException is rethrown unchanged.
     */
    public void initializeDB(Context ctx){
        myDbHelper = new DatabaseHelper(ctx);

        try {

            myDbHelper.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");

        }

        try {
            myDbHelper.openDataBase();
        } catch(SQLException sqle){
            //do nothing
        }catch(android.database.SQLException sqle){

            throw sqle;
        }
    }


    /**
     * Sets the list's height to the sum of its rows' measured heights plus one divider between
     * each pair, e.g. three 48px rows with 2px dividers give 144 + 2 × 2 = 148. Returns without
     * change when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so an adapter that recycles it
            // measures every row on one view.
            view = listAdapter.getView(i, view, listView);
            // Only the first view gets explicit layout params; a recycled view keeps them for
            // later rows.
            if (i == 0) view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

}
