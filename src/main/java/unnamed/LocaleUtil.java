package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtil {
    /** A context whose resources resolve for the given language code. */
    public static Context localizedContext(Context context, String lang) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        return context.createConfigurationContext(config);
    }
}
