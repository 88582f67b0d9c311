package torratix.statusesforsocial;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The app's start: runs MainActivity under Robolectric, as the launcher would, and prints the
 * main screen. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Language: " + ((TextView) main.findViewById(R.id.selectedLangTv)).getText());
        ListView cats = main.findViewById(R.id.catsListView);
        for (int i = 0; i < cats.getCount(); i++) {
            System.out.println("  " + ((Map<?, ?>) cats.getItemAtPosition(i)).get("cat_name"));
        }
    }
}
