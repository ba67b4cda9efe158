package kd.ebg.aqap.banks.icbcasia.dc.utils;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class Constants {
    /**
     * The bank's currency code on each detail record, mapped to the ISO code that DetailInfo carries.
     */
    public static final Map<String, String> CURRENCYMAP = ImmutableMap.<String, String>builder()
            .put("001", "CNY").put("012", "GBP").put("013", "HKD").put("014", "USD").put("015", "CHF")
            .put("018", "SGD").put("027", "JPY").put("028", "CAD").put("029", "AUD").put("038", "EUR")
            .build();
}
