package in.renvalio.Yuki.data.ep;

import java.io.Serializable;
import in.renvalio.Yuki.data.Ep;

public class EpsTip implements Serializable {
    private Ep[] eps;

    public Ep[] getEps() {
        return eps;
    }

    public void setEps(Ep[] eps) {
        this.eps = eps;
    }
}
