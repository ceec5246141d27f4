/*
 * Serializable record of one phase: string _id and no, integer stock, bought, status, closedTime
 * and luckyNo, and a nested Bao object, each with a plain getter and setter. The fields are
 * package-private, so code in this package can also read them directly.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class Phase implements Serializable {

    String _id;
    String no;
    int stock;
    int bought;
    int status;
    int closedTime;
    int luckyNo;
    Bao bao;

    public String getNo() { return no; }

    public void setNo(String no) { this.no = no; }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getBought() {
        return bought;
    }

    public void setBought(int bought) {
        this.bought = bought;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getClosedTime() {
        return closedTime;
    }

    public void setClosedTime(int closedTime) {
        this.closedTime = closedTime;
    }

    public int getLuckyNo() {
        return luckyNo;
    }

    public void setLuckyNo(int luckyNo) {
        this.luckyNo = luckyNo;
    }

    public Bao getBao() {
        return bao;
    }

    public void setBao(Bao bao) {
        this.bao = bao;
    }

    /**
     * The _id field is reached through get_id and set_id, which keep its underscore in their
     * names.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
