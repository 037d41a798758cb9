// Calligraphy's CalligraphyContextWrapper under the obfuscated name the app calls (new b_2(context)).
package d.a.a.a;

import android.content.Context;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class b_2 extends CalligraphyContextWrapper {
    public b_2(Context base) {
        super(base, CalligraphyConfig.get().getAttrId());
    }
}
