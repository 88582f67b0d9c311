/*
 * Holds static ad settings. Category and Favourites show a banner only when ADMOB_ID is non-empty.
 */
package torratix.statusesforsocial;

import android.app.Activity;

public class Configs extends Activity {
	public static int INTER_FREQUENCY	=	5;	//Interstitial ad frequency
	//AdMob IDs
    public static String ADMOB_ID		=	"ca-app-pub-0000000000000000/0000000000";
	public static String ADMOB_INTER	=	"ca-app-pub-0000000000000000/1111111111";
}
