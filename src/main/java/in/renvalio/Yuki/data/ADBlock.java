/*
 * Holds keyword block lists for ad fields and decides whether an ad passes them. Each field has an
 * ADBlockSetting with a part list, matched as substrings, and a full list, matched by exact
 * equality. For NativeADDataRef ads the title, description and image URL are checked, plus five
 * values read from the ad object's raw JSON through reflection; NativeResponse ads are checked on
 * title and description only. A filter call returns true only when no checked field hits a
 * keyword.
 */
package in.renvalio.Yuki.data;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

public class ADBlock implements Serializable{

    /**
     * One setting per checked ad field; none of these is set by a constructor, so each stays null
     * unless set.
     */
    private ADBlockSetting title;
    private ADBlockSetting desc;
    private ADBlockSetting image_url;
    private ADBlockSetting domain;
    private ADBlockSetting corporation_name;
    private ADBlockSetting cl;
    private ADBlockSetting appname;
    private ADBlockSetting pkg_name;

    public ADBlockSetting getTitle() {
        return title;
    }

    public void setTitle(ADBlockSetting title) {
        this.title = title;
    }

    public ADBlockSetting getDesc() {
        return desc;
    }

    public void setDesc(ADBlockSetting desc) {
        this.desc = desc;
    }

    public ADBlockSetting getImage_url() {
        return image_url;
    }

    public void setImage_url(ADBlockSetting image_url) {
        this.image_url = image_url;
    }


    public ADBlockSetting getDomain() {
        return domain;
    }

    public void setDomain(ADBlockSetting domain) {
        this.domain = domain;
    }

    public ADBlockSetting getCorporation_name() {
        return corporation_name;
    }

    public void setCorporation_name(ADBlockSetting corporation_name) {
        this.corporation_name = corporation_name;
    }

    public ADBlockSetting getCl() {
        return cl;
    }

    public void setCl(ADBlockSetting cl) {
        this.cl = cl;
    }

    public ADBlockSetting getAppname() {
        return appname;
    }

    public void setAppname(ADBlockSetting appname) {
        this.appname = appname;
    }

    public ADBlockSetting getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(ADBlockSetting pkg_name) {
        this.pkg_name = pkg_name;
    }

    /**
     * title, desc and image_url settings and their arrays must be non-null, because no exception
     * is caught around them. Inside the try block, the first exception stops the remaining checks:
     * if getDomain() is null, domain and all later flags keep their default true.
     */
    public boolean filter(NativeADDataRef ad) {
        boolean title = filterString(ad.getTitle(), getTitle().getPart(), getTitle().getFull());
        boolean desc = filterString(ad.getDesc(),getDesc().getPart(),getDesc().getFull());
        boolean img = filterString(ad.getImgUrl(),getImage_url().getPart(),getImage_url().getFull());
        // Keys missing from this map give null, which filterString treats as passing.
        HashMap<String, String> raw = getNativeRawData(ad);
        boolean domain = true, corporation_name = true, cl = true, appname = true ,pkg_name = true;
        try {
            domain = filterString(raw.get("domain"), getDomain().getPart(), getDomain().getFull());
            corporation_name = filterString(raw.get("corporation_name"), getCorporation_name().getPart(), getCorporation_name().getFull());
            cl = filterString(raw.get("cl"), getCl().getPart(), getCl().getFull());
            appname = filterString(raw.get("appname"), getAppname().getPart(), getAppname().getFull());
            pkg_name = filterString(raw.get("pkg_name"), getPkg_name().getPart(), getPkg_name().getFull());
        }catch (Exception e) {e.printStackTrace();}
        return title && desc && img && domain && corporation_name && cl && appname && pkg_name;
    }

    /**
     * Only the title and description settings are used here, so the other settings can be null for
     * this ad type.
     */
    public boolean filter(NativeResponse ad) {
        boolean title = filterString(ad.getTitle(), getTitle().getPart(), getTitle().getFull());
        boolean desc = filterString(ad.getDesc(),getDesc().getPart(),getDesc().getFull());
        return title && desc;
    }

    /**
     * A null or empty value always passes. Otherwise part entries are checked first by substring:
     * "Free game download" with part ["game"] fails, while full ["Free"] would not match because
     * it needs the whole string to be equal.
     */
    private boolean filterString(String s,String[] part,String[] full) {
        boolean result = true;
        if(!TextUtils.isEmpty(s)) {
            for(String p : part) {
                if(s.contains(p)) {
                    Log.e("####","命中关键词part:"+p);
                    return false;
                }
            }
            for(String f : full) {
                if(s.equals(f)) {Log.e("####","命中关键词full:"+f);return false;}
            }
        }
        return result;
    }

    /**
     * Reads the declared field named n of the ad's runtime class and casts it to JSONObject. Any
     * failure is swallowed and the map keeps only the entries put so far.
     */
    public HashMap<String, String> getNativeRawData(NativeADDataRef nativeAd) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            Field rawAdDataField = nativeAd.getClass().getDeclaredField("n");
            rawAdDataField.setAccessible(true);
            JSONObject rawData = (JSONObject) rawAdDataField.get(nativeAd);
            // optString returns "" for a missing key, so these three entries are present whenever
            // the cast succeeds.
            String domain = rawData.optString("domain");
            map.put("domain", domain);
            String corporation_name = rawData.optString("corporation_name");
            map.put("corporation_name", corporation_name);
            String cl = rawData.optString("cl");
            map.put("cl", cl);
            // getJSONObject throws when "ext" is absent, which leaves appname and pkg_name out of
            // the map, so those checks pass.
            String appname = rawData.getJSONObject("ext").optString("appname");
            map.put("appname", appname);
            String pkg_name = rawData.getJSONObject("ext").optString("pkg_name");
            map.put("pkg_name", pkg_name);
        } catch (Exception e) {
        }
        return map;
    }



    /**
     * Keyword lists for one field: part entries block by substring, full entries by exact match.
     * It is an inner class, so each instance is tied to an enclosing ADBlock.
     */
    public class ADBlockSetting implements Serializable {


        /**
         * Substring keywords; filterString iterates this array without a null check once the value
         * is non-empty.
         */
        String[] part;

        public String[] getPart() {
            return part;
        }

        public void setPart(String[] part) {
            this.part = part;
        }

        public String[] getFull() {
            return full;
        }

        public void setFull(String[] full) {
            this.full = full;
        }

        /**
         * Exact-match keywords, checked only after none of the part keywords matched.
         */
        String[] full;
    }


}
