/*
 * Stand-in for the host platform's request context. The bank login's parameters are read from
 * Java system properties of the same name.
 */
package kd.ebg.egf.common.context;

import java.util.UUID;

public class RequestContextUtils {
    public static String getBankParameterValue(String name) {
        return System.getProperty(name);
    }

    public static RequestContext getRequestContext() {
        return new RequestContext();
    }

    public static class RequestContext {
        private final String bankRequestSeq = UUID.randomUUID().toString().replace("-", "");

        public String getBankRequestSeq() {
            return bankRequestSeq;
        }
    }
}
