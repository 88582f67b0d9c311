/*
 * Shows one status whose id and text arrive as "stat_id" and "stat_text" extras, and lets the user
 * copy the text or add the status to favourites through the shared MainActivity.myDbHelper. Each
 * creation increments an open counter stored in the database; once it reaches
 * Configs.INTER_FREQUENCY the counter is reset and, if an interstitial unit id is set, an
 * interstitial is loaded and shown two seconds after it finishes loading. onDestroy cancels that
 * pending timer.
 */
package torratix.statusesforsocial;

import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SingleStatus extends AppCompatActivity {

    InterstitialAd myInterstitial;
    CountDownTimer interTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_status);

        Intent intent = getIntent();
        // The extra must be a decimal integer string; a missing or non-numeric value makes
        // parseInt throw NumberFormatException.
        final int statId = Integer.parseInt( intent.getStringExtra("stat_id") );

        String statText = intent.getStringExtra("stat_text");
        // Turns each literal four-character sequence backslash, r, backslash, n into a real
        // newline, so stored text "Hi\r\nthere" shows on two lines.
        statText = statText.replace("\\r\\n", "\n"); // newline fix

        TextView stat = (TextView) findViewById(R.id.status_content);
        stat.setText(statText);

        // back btn
        TextView backText = (TextView) findViewById(R.id.back_text);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // copy btn
        // The text is read back from the view, so the copy contains the converted line breaks.
        final String statusContent = stat.getText().toString();

        TextView copyText = (TextView) findViewById(R.id.copy_text);
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 11 the older android.text clipboard takes plain text; newer devices
                // get a ClipData labelled "text_label".
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(statusContent);
                    Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    android.content.ClipboardManager clipboard =
                            (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("text_label", statusContent);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // add to favourites btn
        final LinearLayout addToFavs = (LinearLayout) findViewById(R.id.add_to_favs);
        addToFavs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id parsed in onCreate and captured as final for this listener; every
                // tap calls the helper again.
                MainActivity.myDbHelper.saveStatusToFavorites(statId);
                Toast.makeText(getApplicationContext(), "Added to favourites", Toast.LENGTH_SHORT).show();
            }
        });


        if (!Configs.ADMOB_ID.isEmpty()) {
            // display Admob
            displayAdmob(Configs.ADMOB_ID);
        }

        // Incrementing before reading makes this open count: with a threshold of 3, the third open
        // reads 3 and triggers the interstitial branch.
        MainActivity.myDbHelper.increaseOpensCount();

        int opensCountDb = MainActivity.myDbHelper.getOpensCount();

        // interstitial
        if ( opensCountDb >= Configs.INTER_FREQUENCY ) {
            if (!Configs.ADMOB_INTER.isEmpty()) {

                myInterstitial = new InterstitialAd(this);
                myInterstitial.setAdUnitId(Configs.ADMOB_INTER);

                AdRequest adRequest = new AdRequest.Builder().build();
                // The listener is attached right after loadAd, so the timer starts only after
                // onAdLoaded fires.
                myInterstitial.loadAd(adRequest);

                myInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Call displayInterstitial() after a short delay
                        int seconds = 2;
                        int milisecs = seconds * 1000;
                        // Counts down 2000 ms with 1000 ms ticks that do nothing; only onFinish
                        // matters, and keeping the timer in interTimer lets onDestroy cancel it.
                        interTimer = new CountDownTimer( milisecs, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                displayInterstitial();
                            }
                        }.start();
                    }


                });

            }

            // Runs whenever the threshold is reached, even with no interstitial id and before any
            // ad has loaded, so the count restarts either way.
            MainActivity.myDbHelper.resetOpensCount();

        }

    }

    @Override
    protected void onDestroy() {
        // A screen that is gone shows no interstitial.
        if (interTimer != null) {
            interTimer.cancel();
        }
        super.onDestroy();
    }

    private void displayInterstitial() {
        // Only called from the timer set up in onAdLoaded, so myInterstitial is already assigned
        // here.
        if (myInterstitial.isLoaded()) {
            myInterstitial.show();
        }
    }


    /**
     * Builds the bottom banner in code and loads it, with the emulator registered as a test
     * device.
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

}
