/*
 * Relays a selected-country broadcast to a single static listener as that country's currency
 * symbol. It sends INR when the intent is null.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.mineto.learnaptandroid.coremodule.models.Country;

public class CurrencyChangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * One shared slot; assigning a new listener replaces the old one, and null stops updates.
     */
    public static CurrencyListener sCurrencyListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        String currency = "INR";
        if(intent != null) {
            Country selectedCountry = intent.getParcelableExtra("selectedCountry");
            currency = selectedCountry.getCurrencySymbol();
        }
        if(sCurrencyListener != null)
            sCurrencyListener.onCurrencyChange(currency);
    }
    public interface CurrencyListener {
        void onCurrencyChange(String baseCurrencyString);
    }
}
