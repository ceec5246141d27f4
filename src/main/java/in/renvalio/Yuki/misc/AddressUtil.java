package in.renvalio.Yuki.misc;

import com.google.gson.Gson;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.City;
import in.renvalio.Yuki.data.Country;
import in.renvalio.Yuki.data.Province;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 地理位置相关util
 */
public class AddressUtil {

    private Country china;
    private static AddressUtil instance;

    private AddressUtil() {
        init();
    }

    public static AddressUtil getInstance() {
        if (instance == null) {
            instance = new AddressUtil();
        }
        return instance;
    }

    private void init() {
        try (InputStream is = YukiApplication.getInstance().getAssets().open("city.json");
             InputStreamReader reader = new InputStreamReader(is)) {
            Gson gson = new Gson();
            china = gson.fromJson(reader, Country.class);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<Province> getProvinceList() {
        return china.citylist;
    }

    public String[] getProvinceArray() {
        String[] array = new String[china.citylist.size()];
        for (int i = 0; i < china.citylist.size(); i++) {
            array[i] = china.citylist.get(i).p;
        }
        return array;
    }

    public String[] getCityArrat(Province province) {
        String[] array = new String[province.c.size()];
        for (int i = 0; i < province.c.size(); i++) {
            array[i] = province.c.get(i).n;
        }
        return array;
    }

    public String[] getAreaArray(City city) {
        String[] array = new String[city.a.size()];
        for (int i = 0; i < city.a.size(); i++) {
            array[i] = city.a.get(i).s;
        }
        return array;
    }
}
