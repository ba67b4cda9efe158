/* Stand-in for the host platform's detail query response. */
package kd.ebg.aqap.business.detail.bank;

import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import lombok.Data;

@Data
public class EBBankDetailResponse {
    private List<DetailInfo> details;
}
