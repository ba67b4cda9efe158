/*
 * Stand-in for the host platform's receipt matching rule: the receipt number is a digest of the
 * account, the date and the record's JSON, so equal input gives an equal number.
 */
package kd.ebg.aqap.common.framework.match;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    public String getReceiptNo(String accNo, String date, String json) {
        return Hashing.sha256().hashString(accNo + "|" + date + "|" + json, StandardCharsets.UTF_8).toString();
    }
}
