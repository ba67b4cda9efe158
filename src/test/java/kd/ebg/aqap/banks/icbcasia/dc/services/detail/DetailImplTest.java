/*
 * Runs DetailImpl's detail and hisDetail jobs end to end against a loopback bank gateway. The
 * gateway is started once for the class and serves src/test/resources/details.json two records per
 * page. Its base URL reaches the plug-in through the ip system property, which the stub request
 * context reads as a bank parameter. Each test builds an HKD request through DetailQuery and
 * compares fields of the returned DetailInfo list as text.
 */
package kd.ebg.aqap.banks.icbcasia.dc.services.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil.EBServiceException;
import standin.BankGateway;
import standin.DetailQuery;

class DetailImplTest {
    /**
     * The account the tests expect the data file to hold; 999 is used where an account must be
     * missing.
     */
    private static final String ACC_NO = "801000123456";
    private static HttpServer gateway;

    @BeforeAll
    static void startGateway() throws IOException {
        // Port 0 lets the system pick a free port. A page size of 2 splits the six December
        // records over three pages, so following the next tag is exercised.
        gateway = BankGateway.start(0, "src/test/resources/details.json", 2);
        // The URL ends with a slash, as DetailQuery expects of the ip parameter.
        System.setProperty("ip", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
    }

    @AfterAll
    static void stopGateway() {
        // A delay of 0 stops the server without waiting for open exchanges.
        gateway.stop(0);
    }

    private static BankDetailRequest request(String accNo, String startDate, String endDate) {
        return DetailQuery.request(accNo, "HKD", startDate, endDate);
    }

    /**
     * String.valueOf turns every field into text, so null becomes "null". A LocalDateTime whose
     * seconds are zero prints without them, as in "2026-12-02T10:45".
     */
    private static List<String> field(List<DetailInfo> details, Function<DetailInfo, Object> getter) {
        return details.stream().map(info -> String.valueOf(getter.apply(info))).collect(Collectors.toList());
    }

    // detail

    @Test
    void detailReturnsEveryPageInOrderWithConvertedRecords() {
        // A range over the whole of December returns all six records from the data file.
        List<DetailInfo> details = new DetailImpl().detail(request(ACC_NO, "2026-12-01", "2026-12-31")).getDetails();
        assertEquals(List.of("2026-12-01123450000000000600001", "SEQ-2", "SEQ-3", "SEQ-4", "SEQ-5", "SEQ-6"),
                field(details, DetailInfo::getBankDetailNo));
        DetailInfo debit = details.get(0);
        DetailInfo credit = details.get(1);
        assertEquals("Harbour Trading Ltd", debit.getAccName());
        assertEquals(List.of("HKD", "HKD", "USD", "USD", "CNY", "EUR"), field(details, DetailInfo::getCurrency));
        assertEquals(new BigDecimal("123.45"), debit.getDebitAmount());
        // BigDecimal.equals also compares scale, so the plug-in must give BigDecimal.ZERO itself,
        // not 0.00.
        assertEquals(BigDecimal.ZERO, debit.getCreditAmount());
        assertEquals(new BigDecimal("9876.55"), debit.getBalance());
        assertEquals(new BigDecimal("500.00"), credit.getCreditAmount());
        assertEquals(BigDecimal.ZERO, credit.getDebitAmount());
        assertEquals(BigDecimal.ZERO, credit.getBalance());
        // SEQ-3 and SEQ-4 share one page and one receipt number; SEQ-3's differs from the others.
        assertEquals(details.get(2).getReceiptNo() + "-0001", details.get(3).getReceiptNo());
        assertFalse(details.get(2).getReceiptNo().equals(details.get(1).getReceiptNo()));
        assertTrue(debit.getJsonMap().contains("\"new_only_sequence\":\"0000000000600001\""));
        assertFalse(credit.getJsonMap().contains("new_only_sequence"));
    }

    @Test
    void detailKeepsTransactionTimesInRangeAndPadsShortOnes() {
        List<DetailInfo> details = new DetailImpl().detail(request(ACC_NO, "2026-12-01", "2026-12-31")).getDetails();
        // 10:45:12, 23:59:59, 25:10:10, "1045", "10" and "N/A" in the data file.
        assertEquals(List.of("2026-12-01T10:45:12", "2026-12-01T23:59:59", "2026-12-02T00:10:10", "2026-12-02T10:45",
                "2026-12-03T10:00", "2026-12-04T00:00"), field(details, DetailInfo::getTransTime));
    }

    @Test
    void testServerDateReplacesTheTransactionDateAndLeavesTheTime() {
        // The property is set before the call, and the finally block clears it so later tests in
        // the same JVM see it unset.
        System.setProperty("testServerDate", "20261231");
        try {
            List<DetailInfo> details = new DetailImpl().detail(request(ACC_NO, "2026-12-01", "2026-12-01")).getDetails();
            // Both records of 2026-12-01 take the test server date, while the transaction time on
            // the next line keeps the real day.
            assertEquals(List.of("2026-12-31", "2026-12-31"), field(details, DetailInfo::getTransDate));
            assertEquals("2026-12-01T10:45:12", details.get(0).getTransTime().toString());
        } finally {
            System.clearProperty("testServerDate");
        }
    }

    @Test
    void detailOfAnAccountTheGatewayLacksFailsWithTheBanksReason() {
        // The gateway answers an unknown account with returnCode 1 and the message checked below.
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> new DetailImpl().detail(request("999", "2026-12-01", "2026-12-31")));
        // The message carries the bank's return code 1 after the platform's label.
        assertTrue(e.getMessage().contains("业务返回码：1，"), e.getMessage());
        assertTrue(e.getMessage().contains("no such account: 999"), e.getMessage());
    }

    // hisDetail

    @Test
    void hisDetailReturnsOnlyTheRecordsOfItsRange() {
        // Both ends of the range are inclusive, so 12-02 to 12-03 yields three records spread over
        // two pages.
        List<DetailInfo> details = new DetailImpl().hisDetail(request(ACC_NO, "2026-12-02", "2026-12-03")).getDetails();
        assertEquals(List.of("SEQ-3", "SEQ-4", "SEQ-5"), field(details, DetailInfo::getBankDetailNo));
    }
}
