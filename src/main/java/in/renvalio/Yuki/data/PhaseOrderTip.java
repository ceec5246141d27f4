package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Result of GET /bao/bingo. The app reads none of its fields.
 */
public class PhaseOrderTip implements Serializable {
}
