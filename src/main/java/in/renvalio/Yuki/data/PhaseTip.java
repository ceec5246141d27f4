package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Result of GET /bao/phase. The app reads none of its fields.
 */
public class PhaseTip implements Serializable {
}
