package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Content a web page hands to the app: what to share (a general message and url, with optional
 * texts for Weibo, WeChat and QQ) and the pages to open after the share succeeds, is cancelled or
 * fails.
 */
public class WebConfig implements Serializable {
    private String title;
    private String message;
    private String url;
    private String imageUrl;
    private String weiboMessage;
    private String wechatTitle;
    private String wechatMessage;
    private String wechatUrl;
    private String qqTitle;
    private String qqMessage;
    private String qqUrl;
    private Callback callback;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWeiboMessage() {
        return weiboMessage;
    }

    public void setWeiboMessage(String weiboMessage) {
        this.weiboMessage = weiboMessage;
    }

    public String getWechatTitle() {
        return wechatTitle;
    }

    public void setWechatTitle(String wechatTitle) {
        this.wechatTitle = wechatTitle;
    }

    public String getWechatMessage() {
        return wechatMessage;
    }

    public void setWechatMessage(String wechatMessage) {
        this.wechatMessage = wechatMessage;
    }

    public String getWechatUrl() {
        return wechatUrl;
    }

    public void setWechatUrl(String wechatUrl) {
        this.wechatUrl = wechatUrl;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public String getQqMessage() {
        return qqMessage;
    }

    public void setQqMessage(String qqMessage) {
        this.qqMessage = qqMessage;
    }

    public String getQqUrl() {
        return qqUrl;
    }

    public void setQqUrl(String qqUrl) {
        this.qqUrl = qqUrl;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * URLs to open when the action succeeds, is cancelled or fails.
     */
    public static class Callback implements Serializable {
        private String onSuccess;
        private String onCancel;
        private String onFailure;

        public String getOnSuccess() {
            return onSuccess;
        }

        public void setOnSuccess(String onSuccess) {
            this.onSuccess = onSuccess;
        }

        public String getOnCancel() {
            return onCancel;
        }

        public void setOnCancel(String onCancel) {
            this.onCancel = onCancel;
        }

        public String getOnFailure() {
            return onFailure;
        }

        public void setOnFailure(String onFailure) {
            this.onFailure = onFailure;
        }
    }

    /**
     * Arguments of one payment, parsed from the paymentArgs JSON string. Alipay uses partner to
     * sign_type, WeChat Pay appId to timeStamp and sign, QQ Wallet tokenId, nonce, bargainorId and
     * sig.
     */
    public static class OrderInfo implements Serializable {
        private String partner;
        private String seller_id;
        private String out_trade_no;
        private String subject;
        private String body;
        private String total_fee;
        private String notify_url;
        private String service;
        private String payment_type;
        private String _input_charset;
        private String it_b_pay;
        private String sign;
        private String sign_type;
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String tokenId;
        private String nonce;
        private String bargainorId;
        private String sig;

        public String getPartner() {
            return partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(String payment_type) {
            this.payment_type = payment_type;
        }

        public String get_input_charset() {
            return _input_charset;
        }

        public void set_input_charset(String _input_charset) {
            this._input_charset = _input_charset;
        }

        public String getIt_b_pay() {
            return it_b_pay;
        }

        public void setIt_b_pay(String it_b_pay) {
            this.it_b_pay = it_b_pay;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSign_type() {
            return sign_type;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getNonce() {
            return nonce;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public String getBargainorId() {
            return bargainorId;
        }

        public void setBargainorId(String bargainorId) {
            this.bargainorId = bargainorId;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }
    }
}
