/* Stand-in for the host platform's exception factory. */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String msg) {
        return new EBServiceException(msg);
    }

    public static class EBServiceException extends RuntimeException {
        public EBServiceException(String msg) {
            super(msg);
        }
    }
}
