/* Stand-in for the host platform's detail query request: the account and the date range. */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import lombok.Data;

@Data
public class BankDetailRequest {
    private Acnt acnt;
    private LocalDate startDate;
    private LocalDate endDate;

    @Data
    public static class Acnt {
        private String accNo;
        private String currency;
    }
}
