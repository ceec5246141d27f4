package in.renvalio.Yuki.event;

/**
 * A seckill purchase to order and pay: the pay channel (type), the phase and the number of shares.
 */
public class SeckillPayEvent {

    private int type;
    private String phaseId;
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
