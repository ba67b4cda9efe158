/*
 * Stand-in for the bank's API gateway: serves the QHISD detail query on loopback from a JSON data
 * file of account number -> {"accountName": ..., "rd": [records]}, one page of records per call.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.utils.string.StringUtils;

public class BankGateway {
    public static HttpServer start(int port, String dataFile, int pageSize) throws IOException {
        JSONObject data = JSON.parseObject(Files.readString(Path.of(dataFile)));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/mybank/enterprise/trade/qhisd/V1", exchange -> {
            JSONObject biz = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String accountNo = biz.getString("accountNo");
            JSONObject account = data.getJSONObject(accountNo);
            JSONObject answer = new JSONObject();
            if (account == null) {
                answer.put("returnCode", 1);
                answer.put("returnMsg", "no such account: " + accountNo);
            } else {
                // Records dated from beginDate to endDate, both yyyyMMdd and inclusive.
                String beginDate = biz.getString("beginDate");
                String endDate = biz.getString("endDate");
                List<Object> records = account.getJSONArray("rd").stream().filter(r -> {
                    String date = ((JSONObject) r).getString("date");
                    return date.compareTo(beginDate) >= 0 && date.compareTo(endDate) <= 0;
                }).collect(Collectors.toList());
                // The next tag is the index of the page's first record.
                String nextTag = biz.getString("nextTag");
                int from = StringUtils.isEmpty(nextTag) ? 0 : Integer.parseInt(nextTag);
                int to = Math.min(from + pageSize, records.size());
                answer.put("returnCode", 0);
                answer.put("returnMsg", "success");
                answer.put("accountNo", accountNo);
                answer.put("accountName", account.getString("accountName"));
                answer.put("nextTag", to < records.size() ? String.valueOf(to) : "");
                answer.put("rd", records.subList(from, to));
            }
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]));
        System.out.println("Bank gateway on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }
}
