/*
 * Shows a shipping address either as a read-only summary or as an input form, and lets the user
 * pick province, city and district from cascading dialogs. render chooses the mode from whether an
 * address is given, and a tap on the summary switches to the form. Picks are held in
 * selectedProvince, selectedCity and selectedArea, and each higher-level pick resets the labels
 * below it to their placeholder text. The four names in DIRECT take a shorter chain: the city
 * equals the province, and the district list is built from the province's cities. getAddress reads
 * the text views back, and check validates them only while the form is shown.
 */
package in.renvalio.Yuki.app.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Address;
import in.renvalio.Yuki.data.Area;
import in.renvalio.Yuki.data.City;
import in.renvalio.Yuki.data.Province;
import in.renvalio.Yuki.misc.AddressUtil;
import in.renvalio.Yuki.misc.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AddressView extends LinearLayout {
    // Municipalities: the province and the city carry the same name
    private static final List<String> DIRECT = new ArrayList<>();

    static {
        DIRECT.add("北京");
        DIRECT.add("上海");
        DIRECT.add("天津");
        DIRECT.add("重庆");

    }

    /**
     * Placeholder label texts that also serve as the "nothing picked" markers compared in
     * onCityClick, onAreaClick and check.
     */
    private static final String SELECT_PROVINCE = "选择省";
    private static final String SELECT_CITY = "选择市";
    private static final String SELECT_AREA = "选择区";

    @Bind(R.id.select_province)
    TextView province;
    @Bind(R.id.select_city)
    TextView city;
    @Bind(R.id.select_area)
    TextView area;

    @Bind(R.id.address_detail)
    TextView detail;
    @Bind(R.id.address_tel)
    TextView tel;
    @Bind(R.id.address_name)
    TextView name;

    @Bind(R.id.address_input_container)
    View inputContainer;
    @Bind(R.id.address_full_container)
    View fullContainer;

    @Bind(R.id.address_full_name)
    TextView fullName;
    @Bind(R.id.address_full_tel)
    TextView fullTek;
    @Bind(R.id.address_full_text)
    TextView fullText;

    /**
     * For a province in DIRECT, selectedCity holds the chosen district and selectedArea stays
     * null.
     */
    private Province selectedProvince;
    private City selectedCity;
    private Area selectedArea;

    public AddressView(Context context) {
        super(context);
        init();
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_submit_adress_empty, this);
        ButterKnife.bind(this, this);

        province.setText(SELECT_PROVINCE);
        city.setText(SELECT_CITY);
        area.setText(SELECT_AREA);

        // The view starts in summary mode even with no address loaded; render(null) is what
        // switches to the form.
        fullContainer.setVisibility(VISIBLE);
        inputContainer.setVisibility(GONE);
    }

    public void render(Address address) {
        if (address != null) {
            fullContainer.setVisibility(VISIBLE);
            inputContainer.setVisibility(GONE);

            fullName.setText(address.getName());
            fullTek.setText(address.getMobile());
            // Province "A", city "B", district "C" and address "D" render as "A-B-C D".
            fullText.setText(address.getProvince() + "-" + address.getCity() + "-" + address.getDistrict() + " " + address.getAddress());

            // The form labels are filled too, so switching to the form shows the same address. The
            // selected* fields are not set here, so the city and district dialogs still require a
            // province picked through its dialog.
            city.setText(address.getCity());
            province.setText(address.getProvince());
            area.setText(address.getDistrict());

            tel.setText(address.getMobile());
            detail.setText(address.getAddress());
            name.setText(address.getName());
        } else {
            fullContainer.setVisibility(GONE);
            inputContainer.setVisibility(VISIBLE);
        }
    }

    @OnClick(R.id.province_container)
    public void onProvinceClick(View view) {
        ScreenUtil.disableFor2Seconds(view);
        new AlertDialog.Builder(getContext()).setItems(AddressUtil.getInstance().getProvinceArray(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes getProvinceList directly, so that list must be in the same order
                // as getProvinceArray, which supplied the dialog items.
                selectedProvince = AddressUtil.getInstance().getProvinceList().get(which);
                province.setText(selectedProvince.p);
                city.setText(SELECT_CITY);
                area.setText(SELECT_AREA);
                selectedCity = null;
                selectedArea = null;
                // For a province in DIRECT, the city label takes the province name at once, so the
                // user can go straight to the district.
                if (isDirect(selectedProvince)) {
                    city.setText(selectedProvince.p);
                }
            }
        }).show();
    }

    @OnClick(R.id.city_container)
    public void onCityClick(View view) {
        ScreenUtil.disableFor2Seconds(view);

        // Both the label and selectedProvince must show a real pick before any city list is
        // offered.
        if (SELECT_PROVINCE.equals(province.getText()) || selectedProvince == null) {
            showToast("请先选择省");
            return;
        }
        String[] arrays;
        // For a province in DIRECT, the dialog offers the province name as its single city.
        if (isDirect(selectedProvince)) {
            arrays = new String[]{selectedProvince.p};
        } else {
            arrays = AddressUtil.getInstance().getCityArrat(selectedProvince);
        }
        new AlertDialog.Builder(getContext()).setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For a province in DIRECT, selectedCity is left alone and only the district is
                // reset, because that chain stores the district in selectedCity.
                if (isDirect(selectedProvince)) {
                    city.setText(selectedProvince.p);
                    area.setText(SELECT_AREA);

                    selectedArea = null;
                } else {
                    // which indexes selectedProvince.c, so c must be in the same order as the
                    // names from getCityArrat.
                    selectedCity = selectedProvince.c.get(which);

                    city.setText(selectedCity.n);
                    area.setText(SELECT_AREA);

                    selectedArea = null;
                }
            }
        }).show();
    }

    @OnClick(R.id.area_container)
    public void onAreaClick(View view) {
        ScreenUtil.disableFor2Seconds(view);
        // Apart from the provinces in DIRECT, a chosen selectedCity is also required, since its
        // district list is read from it.
        if (SELECT_CITY.equals(city.getText()) || selectedProvince == null || (!isDirect(selectedProvince) && selectedCity == null)) {
            showToast("请先选择市");
            return;
        }
        // For municipalities the districts are stored as the province's cities
        String[] arrays;
        if (isDirect(selectedProvince)) {
            arrays = AddressUtil.getInstance().getCityArrat(selectedProvince);
        } else {
            arrays = AddressUtil.getInstance().getAreaArray(selectedCity);
        }
        new AlertDialog.Builder(getContext()).setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isDirect(selectedProvince)) {
                    // For a province such as "北京", the district is one of the province's c
                    // entries, so it goes into selectedCity and its name n is shown in the area
                    // label.
                    selectedCity = selectedProvince.c.get(which);
                    area.setText(selectedCity.n);
                } else {
                    selectedArea = selectedCity.a.get(which);
                    area.setText(selectedArea.s);
                }
            }
        }).show();
    }

    private boolean isDirect(Province selectedProvince) {
        return DIRECT.contains(selectedProvince.p);
    }

    /**
     * Switches from the summary to the form. Only render with a non-null address shows the summary
     * again.
     */
    @OnClick(R.id.address_full_container)
    public void onSwitchClick() {
        fullContainer.setVisibility(GONE);
        inputContainer.setVisibility(VISIBLE);
    }

    public Address getAddress() {
        Address address = new Address();
        // Values come from the labels, not the selected* objects, so an unpicked field returns its
        // placeholder text; check is what rejects those while the form is shown.
        address.setName(name.getText().toString());
        address.setAddress(detail.getText().toString());
        address.setCity(city.getText().toString());
        address.setDistrict(area.getText().toString());
        address.setProvince(province.getText().toString());
        address.setMobile(tel.getText().toString());
        return address;
    }

    public boolean check() {
        // In summary mode nothing is validated and the method returns true.
        if (inputContainer.getVisibility() == View.VISIBLE) {
            // Checks run in a fixed order: name, detail, province, city, district, phone empty,
            // phone format. The first failure shows its toast and returns false.
            if (TextUtils.isEmpty(name.getText().toString().trim())) {
                showToast("收件人姓名不能为空");
                return false;
            }

            if (TextUtils.isEmpty(detail.getText().toString().trim())) {
                showToast("详细地址不能为空");
                return false;
            }

            if (SELECT_PROVINCE.equals(province.getText())) {
                showToast("请先选择省市区地址");
                return false;
            }

            if (SELECT_CITY.equals(city.getText())) {
                showToast("请先选择省市区地址");
                return false;
            }

            if (SELECT_AREA.equals(area.getText())) {
                showToast("请先选择省市区地址");
                return false;
            }

            if (TextUtils.isEmpty(tel.getText().toString().trim())) {
                showToast("手机号码不能为空");
                return false;
            }

            if (!telPattern.matcher(tel.getText().toString().trim()).matches()) {
                showToast("手机号格式码错误");
                return false;
            }
        }
        return true;
    }

    /**
     * matches() tests the whole string: "12345678901" (1 followed by ten digits) passes, while
     * "1234" or "+12345678901" fail.
     */
    private static Pattern telPattern = Pattern.compile("1[\\d]{10}");

    private void showToast(String text) {
        Toast.makeText(YukiApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
