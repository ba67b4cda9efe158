/*
 * Does the host platform's part, and no more: builds a detail request from the command line,
 * creates the plug-in's DetailImpl and calls the named job. The bank parameters come as system
 * properties: ip (the gateway's base URL, ending with /), appId and, where wanted, testServerDate.
 */
package standin;

// fastjson 2 writes LocalDate and LocalDateTime readably; the fastjson jar builds on it.
import com.alibaba.fastjson2.JSON;

import java.time.LocalDate;

import kd.ebg.aqap.banks.icbcasia.dc.services.detail.DetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;

public class DetailQuery {
    /** Arguments: detail|hisDetail accNo currency startDate endDate, dates as yyyy-MM-dd. */
    public static void main(String[] args) {
        BankDetailRequest request = request(args[1], args[2], args[3], args[4]);
        DetailImpl plugin = new DetailImpl();
        System.out.println(plugin.getBizCode() + " " + plugin.getBizDesc());
        EBBankDetailResponse response = switch (args[0]) {
            case "detail" -> plugin.detail(request);
            case "hisDetail" -> plugin.hisDetail(request);
            default -> throw new IllegalArgumentException("job must be detail or hisDetail: " + args[0]);
        };
        response.getDetails().forEach(info -> System.out.println(JSON.toJSONString(info)));
    }

    /** The detail request for an account, currency and date range (yyyy-MM-dd). */
    public static BankDetailRequest request(String accNo, String currency, String startDate, String endDate) {
        BankDetailRequest request = new BankDetailRequest();
        BankDetailRequest.Acnt acnt = new BankDetailRequest.Acnt();
        acnt.setAccNo(accNo);
        acnt.setCurrency(currency);
        request.setAcnt(acnt);
        request.setStartDate(LocalDate.parse(startDate));
        request.setEndDate(LocalDate.parse(endDate));
        return request;
    }
}
