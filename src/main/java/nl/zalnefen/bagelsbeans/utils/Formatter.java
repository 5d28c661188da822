/*
 * Formats amounts as text in the device's primary locale, taken from the locale list on Android 7
 * and up and from the single locale field below it. Both methods drop the sign with Math.abs, turn
 * grouping off and swap '.' for ','.
 */
package nl.zalnefen.bagelsbeans.utils;

import android.content.Context;
import android.os.Build;

import java.text.NumberFormat;

import nl.zalnefen.bagelsbeans.App;
import nl.zalnefen.bagelsbeans.R;

public class Formatter {
    public static String formatDoubleToRequiredDecimals(Double pToBeformatted, Integer pDecimals, Context pContextCall){

        @SuppressWarnings("all")
        NumberFormat localizedFormatter = NumberFormat.getInstance((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? App.getInstance().getResources().getConfiguration().getLocales().get(0) : App.getInstance().getResources().getConfiguration().locale);
        localizedFormatter.setMaximumFractionDigits(2);
        // At most two fraction digits and at least pDecimals: with pDecimals 0, 3.5 gives "3,5",
        // and with 2 it gives "3,50".
        localizedFormatter.setMinimumFractionDigits(pDecimals);
        // With grouping off the only separator left is the decimal one, so the replace cannot hit
        // a thousands separator: 1234.5 becomes "1234,5".
        localizedFormatter.setGroupingUsed(false);

        // The currency sign from resources goes in front and the number's sign is gone: -3.5 with
        // pDecimals 2 gives the sign followed by "3,50".
        return pContextCall.getString(R.string.currency_sign) +  localizedFormatter.format(Math.abs(pToBeformatted)).replace(".", ",");

    }

    public static String formatUpgradeDouble(Double pToBeFormatted) {
        @SuppressWarnings("all")
        NumberFormat localizedFormatter = NumberFormat.getInstance((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? App.getInstance().getResources().getConfiguration().getLocales().get(0) : App.getInstance().getResources().getConfiguration().locale);
        localizedFormatter.setMaximumFractionDigits(2);
        localizedFormatter.setMinimumFractionDigits(2);
        localizedFormatter.setGroupingUsed(false);

        // Always two decimals and no grouping, then a trailing ",00" is dropped: 7.0 gives "7",
        // 7.5 gives "7,50" and 1005.0 gives "1005".
        return localizedFormatter.format(Math.abs(pToBeFormatted)).replace(".", ",").replace(",00", "");
    }
}
