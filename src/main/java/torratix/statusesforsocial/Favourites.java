/*
 * Lists the saved favourite statuses. It reads their ids, looks up each text and hands the rows to
 * CustomAdapter, whose delete buttons remove favourites. A long press copies a row's text to the
 * clipboard, and a bottom banner ad loads when Configs.ADMOB_ID is non-empty.
 */
package torratix.statusesforsocial;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Favourites extends ListActivity {
	CustomAdapter mAdapter;
	/**
	 * Built here from ids and texts; CustomAdapter keeps it as its static list and removes rows
	 * from it on delete.
	 */
	ArrayList<HashMap<String, String>> favStatusArray;
	List<HashMap<String, String>> favStatusIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourites);
		
		//Get favourites from db
		favStatusIds = MainActivity.myDbHelper.getFavouriteStatuses();
		favStatusArray = new ArrayList<HashMap<String, String>>();
		
		//---Bind the list to the adapter---
		mAdapter = new CustomAdapter(this, favStatusArray);
		setListAdapter(this.mAdapter);
		
		// Runs one getSingleStatus query per id, and an id with no status row gives empty text.
		// Literal \r\n sequences in the stored text become real line breaks, as in statListArray.
		for( int i=0; i< favStatusIds.size(); i++ ){
			String statusId = favStatusIds.get( i ).get ( "stat_id" );
			String statusText = MainActivity.myDbHelper.getSingleStatus( Integer.parseInt( statusId ) ).replace("\\r\\n", "\n");
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put( "stat_id", statusId );
			map.put( "stat_text", statusText );
			favStatusArray.add( i, map );
			
		}
		// After the loop the list holds one map per favourite, in the order the query returned
		// them, and a new adapter is bound over it.
		mAdapter = new CustomAdapter(this, favStatusArray);
		setListAdapter(this.mAdapter);

		ListView listView = getListView();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final String statText = ((TextView) view.findViewById(R.id.stat_text)).getText().toString();

				// Same clipboard handling as Category: the old text ClipboardManager below API 11,
				// and a ClipData primary clip from Honeycomb on. Returning true consumes the
				// press.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					android.text.ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(statText);
					Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_LONG).show();
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData.newPlainText("text_label", statText);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_LONG).show();
				}
				return true;
			}
		});

		if(!Configs.ADMOB_ID.isEmpty()) {
			displayAdmob(Configs.ADMOB_ID);
		}
	}

	public void displayAdmob(String admob_id) {
		LinearLayout admobBottomWrap = ( LinearLayout ) findViewById(R.id.adBtm);

		// The banner is added to adBtm, which activity_favourites must contain, before the request
		// is sent.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(admob_id);
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		admobBottomWrap.addView(adView);
		adView.loadAd(adRequestBuilder.build());
	}
}
