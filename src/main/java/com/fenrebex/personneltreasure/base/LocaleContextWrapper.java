/*
 * Returns a context whose resources use the locale chosen by a language code.
 */
package com.fenrebex.personneltreasure.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapLocale(Context context, String language) {
        Configuration configuration = context.getResources().getConfiguration();
        // Below API 24 the context is wrapped unchanged and the language is ignored. language must
        // be non-null; any code other than en or ja falls back to Locale.CHINA, and the process
        // default locale changes too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale;
            if (language.equals("en")) {
                locale = Locale.ENGLISH;
            } else if (language.equals("ja")){
                locale = Locale.JAPANESE;
            } else {
                locale = Locale.CHINA;
            }
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        }
        return new LocaleContextWrapper(context);
    }
}
