/* Stand-in for the bank SDK's QHISD request: the service URL and the biz content sent as JSON. */
package com.icbc.api.request;

import lombok.Data;

@Data
public class MybankEnterpriseTradeQhisdRequestV1 {
    private String serviceUrl;
    private MybankEnterpriseTradeQhisdRequestBizV1 bizContent;

    @Data
    public static class MybankEnterpriseTradeQhisdRequestBizV1 {
        private String transCode;
        private String accountNo;
        private String beginDate;
        private String endDate;
        private String currency;
        private String bankType;
        private String fSeqno;
        private String tranDate;
        private String tranTime;
        private String nextTag;

        public String getfSeqno() {
            return fSeqno;
        }

        public void setfSeqno(String fSeqno) {
            this.fSeqno = fSeqno;
        }
    }
}
