/*
 * Serializable help data made of two contact-number strings and an array of QA entries, exposed
 * through plain getters and setters.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class HelpInfo implements Serializable {

    String preSaleQQ;
    String postSaleQQ;
    QA[] qaList;

    public String getPreSaleQQ() {
        return preSaleQQ;
    }

    public void setPreSaleQQ(String preSaleQQ) {
        this.preSaleQQ = preSaleQQ;
    }

    public String getPostSaleQQ() {
        return postSaleQQ;
    }

    public void setPostSaleQQ(String postSaleQQ) {
        this.postSaleQQ = postSaleQQ;
    }

    public QA[] getQaList() {
        return qaList;
    }

    /**
     * Stores the given array itself, so later changes to it show through getQaList.
     */
    public void setQaList(QA[] qaList) {
        this.qaList = qaList;
    }
}
