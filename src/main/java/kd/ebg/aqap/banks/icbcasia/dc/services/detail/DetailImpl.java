/*
 * Fetches an account's transaction details from the ICBC bank API with the QHISD transaction and
 * turns each returned record into a DetailInfo. detail builds one request, sends it through the
 * SDK client and hands each successful page to addDetailInfo. It repeats with the bank's next tag
 * until that tag comes back empty. addDetailInfo converts amounts, dates and counterpart fields
 * and derives a receipt number for each record, adding a counter suffix when a receipt number
 * repeats within one page. hisDetail runs the same query path.
 */
package kd.ebg.aqap.banks.icbcasia.dc.services.detail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.icbc.api.DefaultIcbcClient;
import com.icbc.api.request.MybankEnterpriseTradeQhisdRequestV1;
import com.icbc.api.response.MybankEnterpriseTradeQhisdResponseV1;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbcasia.dc.utils.Constants;
import kd.ebg.aqap.banks.icbcasia.dc.utils.RequestUtil;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Serves both current and historical detail queries with the same QHISD call, so the two kinds of
 * query behave the same way.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        // Returns null because detail builds and sends the request through the SDK itself, not
        // through a packed message.
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseData) {
        return null;
    }

    @Override
    public EBBankDetailResponse detail(BankDetailRequest req) {
        // The account number picks the client configuration and is also the queried account in the
        // request body.
        String accNo = req.getAcnt().getAccNo();
        DefaultIcbcClient client = RequestUtil.createClient(accNo);
        EBBankDetailResponse ebBankDetailResponse = new EBBankDetailResponse();
        try {
            // Starts as "true" only so that the loop runs at least once. After each page it holds
            // the bank's paging token, and a null or empty token ends the loop.
            String nextTag = "true";
            MybankEnterpriseTradeQhisdRequestV1 request = new MybankEnterpriseTradeQhisdRequestV1();
            MybankEnterpriseTradeQhisdRequestV1.MybankEnterpriseTradeQhisdRequestBizV1 bizContent = new MybankEnterpriseTradeQhisdRequestV1.MybankEnterpriseTradeQhisdRequestBizV1();
            bizContent.setTransCode("QHISD");
            bizContent.setAccountNo(accNo);
            // Both ends of the range are sent as yyyyMMdd strings taken from the request's start
            // and end dates.
            bizContent.setBeginDate(req.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            bizContent.setEndDate(req.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            bizContent.setCurrency(req.getAcnt().getCurrency());
            bizContent.setBankType("102");
            bizContent.setfSeqno(RequestContextUtils.getRequestContext().getBankRequestSeq());
            // One timestamp feeds both TranDate and TranTime so they agree; TranTime carries
            // milliseconds in HHmmssSSS form.
            LocalDateTime transDate = LocalDateTime.now();
            bizContent.setTranDate(transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            bizContent.setTranTime(transDate.format(DateTimeFormatter.ofPattern("HHmmssSSS")));
            String baseUrl = RequestContextUtils.getBankParameterValue("ip");
            // The path is appended with no separator, so the "ip" bank parameter must already end
            // with a slash.
            request.setServiceUrl(baseUrl + "api/mybank/enterprise/trade/qhisd/V1");
            request.setBizContent(bizContent);
            List<DetailInfo> list = new ArrayList<>();
            //回单号计数器，key为生成的回单号，value为重复次数
            Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
            // Serialized once before the loop, so every logged request shows the first page's
            // parameters and not the next tag set later.
            JSONObject requestJson = (JSONObject) JSONObject.toJSON(request);
            while (!StringUtils.isEmpty(nextTag)) {
                logger.info("明细查询银行请求参数:" + requestJson);
                MybankEnterpriseTradeQhisdResponseV1 response = client.execute(request);
                JSONObject responseJson = (JSONObject) JSONObject.toJSON(response);
                logger.info("明细查询银行响应数据:" + responseJson);
                if (response.isSuccess()) {
                    addDetailInfo(list, response, countMap);
                } else {
                    // This service exception is thrown inside the try and is caught and wrapped
                    // again by the catch below.
                    throw EBExceiptionUtil.serviceException(String.format(
                            ResManager.loadKDString("查询失败 网关返回码描述：%1$s，业务返回码：%2$s，业务返回码描述：%3$s。",
                                    "DetailImpl_5", "ebg-aqap-banks-icbcasia-dc"), response.getReturnMsg(),
                            response.getReturnCode(), response.getReturnMsg()));
                }
                nextTag = response.getNextTag();
                // The body is read back from the request and given the new tag, so the next
                // execute call asks for the following page.
                bizContent = (MybankEnterpriseTradeQhisdRequestV1.MybankEnterpriseTradeQhisdRequestBizV1) request
                        .getBizContent();
                bizContent.setNextTag(nextTag);
                logger.info("nextTag:" + nextTag);
            }
            logger.info("明细查询返回的数据条数:" + list.size() + "条");
            ebBankDetailResponse.setDetails(list);
            return ebBankDetailResponse;
        } catch (Exception e) {
            // Every exception, including the bank-failure exception above, is rethrown as a
            // service exception whose message follows "查询失败 "; any cause text is appended after "||".
            String causeMsg = Objects.nonNull(e.getCause()) ? "||" + e.getCause().toString() : "";
            throw EBExceiptionUtil
                    .serviceException(
                            String.format(ResManager.loadKDString("查询失败 %s", "DetailImpl_3", "ebg-aqap-banks-icbcasia-dc"),
                                    e.getMessage() + causeMsg));
        }
    }

    /**
     * Appends one DetailInfo per record in the response's rd list to the caller's list, which
     * collects records across all pages, as countMap counts receipt numbers across all pages.
     */
    private void addDetailInfo(List<DetailInfo> list, MybankEnterpriseTradeQhisdResponseV1 response,
            Map<String, Integer> countMap) {
        logger.info("-------------解析返回结果并添加到详情集合中 start-------------");
        List<MybankEnterpriseTradeQhisdResponseV1.MybankEnterpriseTradeQhisdResponseRdV1> responseRds = response.getRd();
        // An empty or missing rd list adds nothing, and the loop in detail still moves on to the
        // next tag.
        if (responseRds == null || responseRds.size() == 0) return;
        for (MybankEnterpriseTradeQhisdResponseV1.MybankEnterpriseTradeQhisdResponseRdV1 rd : responseRds) {
            DetailInfo info = new DetailInfo();
            info.setAccNo(response.getAccountNo());
            info.setAccName(response.getAccountName());
            info.setCurrency(Constants.CURRENCYMAP.get(rd.getThCurrency()));
            info.setOppAccNo(rd.getRecipAccountNo());
            info.setOppAccName(rd.getRecipName());
            info.setOppBankName(rd.getRecipBkName());
            //优先使用测试日期参数，未配置时取交易日期
            String testDate = RequestContextUtils.getBankParameterValue("testServerDate");
            if (StringUtils.isEmpty(testDate)) {
                testDate = rd.getDate();
            }
            info.setTransDate(LocalDate.parse(testDate, DateTimeFormatter.ofPattern("yyyyMMdd")));

            //日期+交易时间merge处理
            info.setTransTime(LocalDateTime.parse(rd.getDate() + parseTime(rd.getTradeTime()),
                    DateTimeFormatter.ofPattern("yyyyMMddHH:mm:ss")));
            info.setExplanation(rd.getSummary());
            // Amounts arrive in minor units and are divided by 100, so 12345 becomes 123.45. If
            // both amounts are present, the credit branch runs last and sets the debit to zero. If
            // neither is present, both stay unset.
            Long payamt = rd.getDebitAmount();
            Long rcvamt = rd.getCreditAmount();
            if (payamt != null) {
                info.setDebitAmount(BigDecimalHelper.div(new BigDecimal(payamt), new BigDecimal("100.00")));
                info.setCreditAmount(BigDecimalHelper.ZERO);
            }
            if (rcvamt != null) {
                info.setCreditAmount(
                        BigDecimalHelper.div(new BigDecimal(rcvamt), new BigDecimal("100.00")));
                info.setDebitAmount(BigDecimalHelper.ZERO);
            }
            // A missing balance is stored as zero; otherwise it is scaled by 100 like the amounts.
            info.setBalance(rd.getBalance() == null ? BigDecimalHelper.ZERO : BigDecimalHelper
                    .div(new BigDecimal(rd.getBalance()), new BigDecimal("100.00")));
            String onlySequence = rd.getOnlySequence();
            // This JSON is stored as the record's jsonMap and is also the input to receipt-number
            // generation, so changing its keys changes the receipt numbers. Its only_sequence key
            // holds the media id, not the only sequence.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", rd.getDate());
            jsonObject.put("only_sequence", rd.getMediaId());
            jsonObject.put("debit_amount", rd.getDebitAmount());
            jsonObject.put("credit_amount", rd.getCreditAmount());
            // Expects a dashed date followed by runs of 5, 11 and 5 digits. When it matches,
            // new_only_sequence joins the last two runs into 16 digits; otherwise that key is left
            // out.
            Pattern pattern = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2})(\\d{5})(\\d{11})(\\d{5})$");
            Matcher onlySeqMatcher = pattern.matcher(onlySequence);
            if (onlySeqMatcher.matches()) {
                String seq = onlySeqMatcher.group(3) + onlySeqMatcher.group(4);
                jsonObject.put("new_only_sequence", seq);
            }
            info.setJsonMap(jsonObject.toJSONString());
            info.setBankDetailNo(rd.getOnlySequence());
            String dateStr = LocalDateUtil.formatDate(info.getTransDate());
            //根据银行报文生成回单号
            String receiptNo = MatchRule.getInstance()
                    .getReceiptNo(response.getAccountNo(), dateStr, jsonObject.toJSONString());
            // The first occurrence keeps the plain number and records count 0. The second becomes
            // number-0001 and the third number-0002.
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo);
                count++;
                countMap.put(receiptNo, count);
                receiptNo += "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            info.setReceiptNo(receiptNo);
            list.add(info);
        }
        logger.info("-------------解析返回结果并添加到详情集合中 End-------------");
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        // Historical queries use exactly the current-detail logic with the request's own date
        // range.
        return this.detail(request);
    }

    /**
     * 获取开发者
     */
    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * 获取交易码
     * 历史明细与明细查询都使用 QHISD
     */
    @Override
    public String getBizCode() {
        // The same QHISD code serves both current and historical detail queries.
        return "QHISD";
    }

    /**
     * 获取交易描述
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询明细", "DetailImpl_4", "ebg-aqap-banks-icbcasia-dc");
    }

    /**
     * Reads digits in pairs, skipping all other characters, and stops after three pairs. An hour
     * above 23, or a minute or second above 59, becomes "00". Worked examples: "10:45:12" gives
     * 10:45:12, while "25:10:10" gives 00:10:10.
     */
    private String parseTime(String time) {
        StringBuilder tmp = new StringBuilder();
        List<String> res = new ArrayList<>(3);
        for (int i = 0; i < time.length() && res.size() != 3; i++) {
            char c = time.charAt(i);
            if (Character.isDigit(c)) {
                tmp.append(c);
                if (tmp.length() % 2 == 0) {
                    int cur = Integer.parseInt(tmp.toString());
                    if (cur > (res.isEmpty() ? 23 : 59)) {
                        res.add("00");
                    } else {
                        res.add(tmp.toString());
                    }
                    tmp = new StringBuilder();
                }
            }
        }
        // Missing parts are padded with "00": two pairs get a zero second, one pair gets :00:00,
        // and no pairs give 00:00:00.
        if (res.size() == 3) {
            return String.join(":", res);
        } else {
            if (res.size() == 2) {
                res.add("00");
                return String.join(":", res);
            } else if (res.size() == 1) {
                return res.get(0) + ":00:00";
            } else {
                return "00:00:00";
            }
        }
    }
}
