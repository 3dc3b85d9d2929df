// The program's start here, where Robolectric stands in for the Android device that hosts it:
// starts the game-server and media-store stand-ins on the placeholder pictures of
// stubs/host/pictures, launches YoPuzzle and prints the screen it shows, a line a visible view.
// Run it with: mvn -q test -Dtest=Start
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.melmetro.android.game.yopuzzle.YoPuzzle;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        File pictures = new File("stubs/host/pictures");
        GameServer.start(pictures);
        MediaStoreProvider.root = new File(pictures, "albums");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        YoPuzzle app = Robolectric.buildActivity(YoPuzzle.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(app.getWindow().getDecorView(), "");
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                print(list.getAdapter().getView(i, null, (ViewGroup) v), indent + "  ");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
