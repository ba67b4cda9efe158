/* Stand-in for the bank SDK's QHISD response: one page of an account's detail records. */
package com.icbc.api.response;

import java.util.List;

import lombok.Data;

@Data
public class MybankEnterpriseTradeQhisdResponseV1 {
    private int returnCode;
    private String returnMsg;
    private String accountNo;
    private String accountName;
    private String nextTag;
    private List<MybankEnterpriseTradeQhisdResponseRdV1> rd;

    public boolean isSuccess() {
        return returnCode == 0;
    }

    /** One detail record; amounts and balance are in minor units. */
    @Data
    public static class MybankEnterpriseTradeQhisdResponseRdV1 {
        private String date;
        private String tradeTime;
        private String thCurrency;
        private String recipAccountNo;
        private String recipName;
        private String recipBkName;
        private String summary;
        private Long debitAmount;
        private Long creditAmount;
        private Long balance;
        private String onlySequence;
        private String mediaId;
    }
}
