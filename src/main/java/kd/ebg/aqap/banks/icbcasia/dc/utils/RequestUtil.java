package kd.ebg.aqap.banks.icbcasia.dc.utils;

import com.icbc.api.DefaultIcbcClient;

import kd.ebg.egf.common.context.RequestContextUtils;

public class RequestUtil {
    /**
     * The SDK client for the queried account. The host hands the plug-in the bank-login parameters of
     * that account, so its app id is read from the bank parameter appId.
     */
    public static DefaultIcbcClient createClient(String accNo) {
        return new DefaultIcbcClient(RequestContextUtils.getBankParameterValue("appId"));
    }
}
