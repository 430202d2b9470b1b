// Stand-in for advertising.TTAdManagerHolders, the app's ad SDK start-up holder (a local module of
// the original project, not published). Plain: there is no ad SDK to start.
package advertising;

import android.content.Context;

public class TTAdManagerHolders {

    public static void init(Context context) {
    }
}
