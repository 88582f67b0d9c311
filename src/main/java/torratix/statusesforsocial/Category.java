/*
 * Shows the statuses of one category, passed as the string extra cat_id, in a list loaded from
 * MainActivity.myDbHelper. A tap sends the row's id and text to SingleStatus. A long press copies
 * the text to the clipboard. A bottom banner ad loads when Configs.ADMOB_ID is non-empty. Both
 * handlers read their values back from the row views, so they depend on the adapter binding both
 * keys.
 */
package torratix.statusesforsocial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;

public class Category extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		
		//---get the category from the intent---
		Intent intent = getIntent();
		// The id arrives as a string extra; parseInt turns "7" into 7 and throws
		// NumberFormatException if the extra is missing or not numeric.
		final int catId = Integer.parseInt(intent.getStringExtra("cat_id"));
		final String catName = intent.getStringExtra("cat_name");
		
		//---fill the listview---
		ListView statListView = (ListView) findViewById(R.id.statListView);   
		// Each map holds "stat_id" and "stat_text"; the from and to arrays below pair those keys
		// with the row's TextViews by index.
		List<HashMap<String, String>> statListArray = MainActivity.myDbHelper.statListArray(catId);
		ListAdapter adapter = new SimpleAdapter(
				Category.this, 
				statListArray, 
				R.layout.stat_row_item,                                           	
				new String[] {"stat_id","stat_text"}, 
				new int[] {R.id.stat_id,R.id.stat_text});
		statListView.setAdapter(adapter);
		statListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				//---Clicked on a status---
				String statId = ((TextView) view.findViewById(R.id.stat_id)).getText().toString();
				// Both values come from the bound TextViews rather than the adapter data, so
				// stat_id must stay in stat_row_item for SingleStatus to receive it.
				String statText = ((TextView) view.findViewById(R.id.stat_text)).getText().toString();

				Intent statIntent = new Intent(getApplicationContext(), SingleStatus.class);
				statIntent.putExtra("stat_id", statId);
				statIntent.putExtra("stat_text", statText);
				startActivity(statIntent);
			}
		});

		statListView.setLongClickable(true);
		statListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final String statText = ((TextView) view.findViewById(R.id.stat_text)).getText().toString();

				// Below API 11 only the older android.text.ClipboardManager exists; from Honeycomb
				// on, the text is set as a ClipData primary clip.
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
				// Returning true consumes the long press, so the tap handler does not also open
				// SingleStatus.
				return true;
			}
		});

		if(!Configs.ADMOB_ID.isEmpty()) {
			displayAdmob(Configs.ADMOB_ID);
		}
	}

	public void displayAdmob(String admob_id) {
		LinearLayout admobBottomWrap = ( LinearLayout ) findViewById(R.id.adBtm);

		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(admob_id);
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		// The banner is attached to the adBtm container before the request is sent; requests from
		// the emulator are marked as test ads.
		admobBottomWrap.addView(adView);
		adView.loadAd(adRequestBuilder.build());
	}
}
