/*
 * Builds a popup with three linked wheels for province, city and district, filled from a text
 * asset that lists one region per line as a code and a name. A code's trailing zeros decide its
 * level, and its prefix finds its parent. Each wheel change cascades downward: a province change
 * rebuilds the city wheel, that rebuilds the district wheel, and that updates the stored district.
 * Confirm only posts message 0 to the handler, so the popup stays open and the choice must be read
 * through the getters.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.cityselectpop.ArrayWheelAdapter;
import com.galrotix.cn.TieJian.my.cityselectpop.OnWheelChangedListener;
import com.galrotix.cn.TieJian.my.cityselectpop.WheelView;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区选择弹窗: 三个滚轮, 数据来自 assets/regions.txt. 点"确定"向 handler 发送 what==0.
 */
public class CitySelectPopWindow extends PopupWindow implements OnWheelChangedListener {

    private static final String REGION_FILE = "regions.txt";

    private final Context context;
    private final Handler handler;
    private final WheelView wvProvince;
    private final WheelView wvCity;
    private final WheelView wvDistrict;

    /** 省 (代码, 名称) */
    private final List<String[]> provinces = new ArrayList<>();
    /** 省代码 -> 市 */
    private final Map<String, List<String[]>> cities = new LinkedHashMap<>();
    /** 市代码 -> 区县 */
    private final Map<String, List<String[]>> districts = new LinkedHashMap<>();

    /**
     * The current selection, kept in step by the update methods; each part is null when its wheel
     * has no entries.
     */
    private String mCurrentProviceName, mCurrentProviceID;
    private String mCurrentCityName, mCurrentCityID;
    private String mCurrentDistrictName, mCurrentDistrictCode;

    public CitySelectPopWindow(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_city_select, null);
        wvProvince = (WheelView) view.findViewById(R.id.wv_province);
        wvCity = (WheelView) view.findViewById(R.id.wv_city);
        wvDistrict = (WheelView) view.findViewById(R.id.wv_district);
        view.findViewById(R.id.tv_city_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_city_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only an empty message; the selection is not attached, and the popup is not
                // dismissed here.
                CitySelectPopWindow.this.handler.sendEmptyMessage(0);
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setAnimationStyle(R.style.mypopwindow_anim_style);

        // Regions must be loaded before the province adapter is built. updateCities then fills the
        // city and district wheels for the first province.
        loadRegions();
        wvProvince.setViewAdapter(new ArrayWheelAdapter<>(context, names(provinces)));
        // The popup listens to all three wheels and tells them apart by identity in onChanged.
        wvProvince.addChangingListener(this);
        wvCity.addChangingListener(this);
        wvDistrict.addChangingListener(this);
        updateCities();
    }

    /** 读取 assets 里的地区数据 */
    private void loadRegions() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(REGION_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped, as are lines with no space
                // between code and name.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int space = line.indexOf(' ');
                if (space < 0) {
                    continue;
                }
                // Everything after the first space, trimmed, is the name, so a name may itself
                // contain spaces.
                String[] region = {line.substring(0, space), line.substring(space + 1).trim()};
                String code = region[0];
                // The 0000 check must come before the 00 check, because a province code also ends
                // with 00. For example, district 123456 is filed under city 123400, which is filed
                // under province 120000.
                if (code.endsWith("0000")) {
                    provinces.add(region);
                    cities.put(code, new ArrayList<String[]>());
                } else if (code.endsWith("00")) {
                    // A city whose province line did not appear earlier is dropped from the city
                    // lists, although its own district list is still created.
                    List<String[]> list = cities.get(code.substring(0, 2) + "0000");
                    if (list != null) {
                        list.add(region);
                    }
                    districts.put(code, new ArrayList<String[]>());
                } else {
                    List<String[]> list = districts.get(code.substring(0, 4) + "00");
                    if (list != null) {
                        list.add(region);
                    }
                }
            }
        } catch (IOException e) {
            // On a read error the collections keep whatever was parsed up to that point, possibly
            // nothing, and the wheels show that partial data.
            LogU.d("CitySelectPopWindow", "读取地区数据失败" + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String[] names(List<String[]> regions) {
        String[] names = new String[regions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = regions.get(i)[1];
        }
        return names;
    }

    /**
     * Returns null for a missing list or an out-of-range index, which the update methods turn into
     * null selection fields.
     */
    private static String[] pick(List<String[]> regions, int index) {
        if (regions == null || index < 0 || index >= regions.size()) {
            return null;
        }
        return regions.get(index);
    }

    /** 省变化后刷新市 */
    private void updateCities() {
        String[] province = pick(provinces, wvProvince.getCurrentItem());
        mCurrentProviceID = province == null ? null : province[0];
        mCurrentProviceName = province == null ? null : province[1];
        // Every province got its own list at load time, so the lookup finds one; only a missing
        // province gives an empty city wheel.
        List<String[]> list = province == null ? new ArrayList<String[]>() : cities.get(province[0]);
        // A new adapter resets the city wheel to its first row, so the district cascade below
        // always starts from the first city.
        wvCity.setViewAdapter(new ArrayWheelAdapter<>(context, names(list)));
        updateDistricts();
    }

    /** 市变化后刷新区县 */
    private void updateDistricts() {
        // Looks the list up again by province id, so this must run after updateCities has set
        // mCurrentProviceID.
        List<String[]> cityList = mCurrentProviceID == null ? null : cities.get(mCurrentProviceID);
        String[] city = pick(cityList, wvCity.getCurrentItem());
        mCurrentCityID = city == null ? null : city[0];
        mCurrentCityName = city == null ? null : city[1];
        List<String[]> list = city == null ? new ArrayList<String[]>() : districts.get(city[0]);
        wvDistrict.setViewAdapter(new ArrayWheelAdapter<>(context, names(list)));
        updateDistrict();
    }

    private void updateDistrict() {
        // Relies on mCurrentCityID set by updateDistricts, so the district lookup follows the
        // current city.
        List<String[]> list = mCurrentCityID == null ? null : districts.get(mCurrentCityID);
        String[] district = pick(list, wvDistrict.getCurrentItem());
        mCurrentDistrictCode = district == null ? null : district[0];
        mCurrentDistrictName = district == null ? null : district[1];
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // setViewAdapter does not call onChanged, so this cascade runs only when a selection
        // changes through setCurrentItem, by touch or by code.
        if (wheel == wvProvince) {
            updateCities();
        } else if (wheel == wvCity) {
            updateDistricts();
        } else if (wheel == wvDistrict) {
            updateDistrict();
        }
    }

    /**
     * Each getter returns null while its wheel has no matching region, for example when the region
     * data failed to load.
     */
    public String getCurrentProviceName() {
        return mCurrentProviceName;
    }

    public String getCurrentProviceID() {
        return mCurrentProviceID;
    }

    public String getCurrentCityName() {
        return mCurrentCityName;
    }

    public String getCurrentCityID() {
        return mCurrentCityID;
    }

    public String getCurrentDistrictName() {
        return mCurrentDistrictName;
    }

    public String getCurrentDistrictCode() {
        return mCurrentDistrictCode;
    }
}
