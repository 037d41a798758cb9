package d.a.a.a;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/** Calligraphy's default configuration under the obfuscated name: {@code a} sets the font path attribute. */
public class a_2 {
    public static void a(int fontAttrId) {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setFontAttrId(fontAttrId).build());
    }
}
