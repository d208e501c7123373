/*
 * A bottom popup with three wheel pickers for choosing a province and a city from the city.json
 * asset. The constructor parses the asset once, fills the first picker with province names and the
 * second with the first province's cities. onValueChange rebuilds the city list when the province
 * changes and keeps the selected ids and names in step with both wheels. The confirm button passes
 * those ids and the joined name to idCallBack, which has an empty body here, so callers get the
 * choice only by overriding it. show dims the host window and dismiss restores it.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.utils.utils;
import com.orhanobut.logger.Logger;

public class AreaDialogView extends PopupWindow implements NumberPicker.Formatter, NumberPicker.OnValueChangeListener, View.OnClickListener {
    View view;
    NumberPicker one;
    NumberPicker two;
    NumberPicker three;

    /**
     * Parsed province array: each object holds "name", "region_id" and a "city" array of objects
     * with the same two keys. It is kept so that onValueChange can look up a province's cities by
     * picker index.
     */
    JsonArray JsonArray_city = null;

    Window window;
    /**
     * The current selection. It starts as 0 and null until getCityByAssets sets the first province
     * and city, and onClick treats 0 or null as "nothing chosen".
     */
    int id_one;
    int id_two;
    String name_one ;
    String name_two ;
    int id_three;
    String name_three;

    public AreaDialogView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.citydialogview, null);
        setContentView(view);
        // Fixed height of 500 pixels, while the width spans the screen.
        setHeight(500);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        //设置背景
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(utils.getColor(R.color.colorWhile));
        setBackgroundDrawable(colorDrawable);
        //设置动画
        setAnimationStyle(R.style.popAnimation);
        // window is set only for an AppCompatActivity context, and darkenBackground dereferences
        // it, so show and dismiss need such a context.
        if (context instanceof AppCompatActivity) {
            window = ((AppCompatActivity) context).getWindow();
        }

        one = view.findViewById(R.id.citydialogview_one);
        two = view.findViewById(R.id.citydialogview_two);
        three = view.findViewById(R.id.citydialogview_three);
        TextView cancelBtn = view.findViewById(R.id.citydialogview_cancelBtn);
        TextView enterBtn = view.findViewById(R.id.citydialogview_enterBtn);

        cancelBtn.setOnClickListener(this);
        enterBtn.setOnClickListener(this);

        one.setOnValueChangedListener(this);
        two.setOnValueChangedListener(this);
        three.setOnValueChangedListener(this);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so a
        // tap does not open the soft keyboard.
        one.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        two.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        three.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With no wrapping, scrolling stops at the first and last entries instead of cycling
        // round.
        one.setWrapSelectorWheel(false);
        two.setWrapSelectorWheel(false);
        three.setWrapSelectorWheel(false);
        utils.setNumberPickerDividerColor(one, BaseApplication.getInstance());
        utils.setNumberPickerDividerColor(two, BaseApplication.getInstance());
        utils.setNumberPickerDividerColor(three, BaseApplication.getInstance());
        // This must run after the pickers are looked up, because it fills them with data.
        getCityByAssets();

    }

    /**
     * PopWindow pop出后背景变暗
     *
     * @param bgAlpha 范围0.0-1.0
     */
    private void darkenBackground(Float bgAlpha) {
        // The alpha applies to the whole host window: show passes 0.6 to dim it and dismiss passes
        // 1.0 to restore it.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }


    /**
     * 显示popWindow
     */
    public void show() {
        darkenBackground(0.6f);
        // The anchor view supplies only the window token, and the gravity places the popup on the
        // bottom edge, centred horizontally.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout显示方式
    }

    /**
     * 关闭popWindow
     */
    @Override
    public void dismiss() {
        // The background is restored before the popup closes.
        darkenBackground(1.0f);  //恢复亮度，没有背景变化
        super.dismiss();
    }

    private synchronized void getCityByAssets() {
        String json = utils.getStringByAssets("city.json", BaseApplication.getInstance());
        // A malformed asset makes the parse throw, and a top-level value that is not an array
        // makes getAsJsonArray throw.
        JsonElement jsonElement = new JsonParser().parse(json);
        JsonArray_city = jsonElement.getAsJsonArray();
        //展示省份
        String[] provinceNames = new String[JsonArray_city.size()];
        int[] provinceIds = new int[JsonArray_city.size()];
        for (int i = 0; i < JsonArray_city.size(); i++) {
            JsonObject asJsonObject = JsonArray_city.get(i).getAsJsonObject(); // 遍历jsonarray 依次取出jsonobject
            //获取省份
            provinceNames[i] = (asJsonObject.get("name").getAsString());
            provinceIds[i] = asJsonObject.get("region_id").getAsInt();
        }

        // The displayed values are cleared first so that setMaxValue never runs against an old
        // array that is shorter than the new range. For example, 3 provinces give a max of 2,
        // which maps indices 0..2 onto provinceNames.
        one.setDisplayedValues(null);
        one.setMaxValue(provinceNames.length - 1);
        one.setDisplayedValues(provinceNames);

        //市区
        if (JsonArray_city != null && JsonArray_city.size() >= 0) {
            // The second wheel starts with the cities of province index 0, matching the first
            // wheel's default position.
            JsonArray cities = JsonArray_city.get(0).getAsJsonObject().get("city").getAsJsonArray();
            String[] areaNames = new String[cities.size()];
            int[] areaIds = new int[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                areaNames[i] = (cities.get(i).getAsJsonObject().get("name").getAsString());
                areaIds[i] = cities.get(i).getAsJsonObject().get("region_id").getAsInt();
            }

            two.setDisplayedValues(null);
            two.setMaxValue(areaNames.length - 1);
            two.setDisplayedValues(areaNames);
            two.setValue(0);

            // The selection starts at the first province and its first city, so confirming without
            // scrolling still passes the guard in onClick.
            id_one = provinceIds[0];
            id_two = areaIds[0];
            name_one = provinceNames[0];
            name_two = areaNames[0];
        }
    }

    @Override
    public String format(int value) {
        // Renders a value as its decimal digits, for example 7 becomes "7".
        return String.valueOf(value);
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        int id = numberPicker.getId();

        // Only the first two pickers have cases, so turning the third wheel leaves the selection
        // unchanged.
        switch (id) {
            case R.id.citydialogview_one:
                if (JsonArray_city != null && JsonArray_city.size() >= newVal) {
                    // newVal is the new province index and selects that province's city array.
                    JsonArray cities = JsonArray_city.get(newVal).getAsJsonObject().get("city").getAsJsonArray();
                    //展示省份
                    String[] provinceNames = new String[JsonArray_city.size()];
                    int[] provinceIds = new int[JsonArray_city.size()];
                    String[] areaNames = new String[cities.size()];
                    int[] areaIds = new int[cities.size()];
                    for (int i = 0; i < JsonArray_city.size(); i++) {
                        //获取省份
                        provinceNames[i] = (JsonArray_city.get(i).getAsJsonObject().get("name").getAsString());
                        provinceIds[i] = JsonArray_city.get(i).getAsJsonObject().get("region_id").getAsInt();
                    }

                    for (int i = 0; i < cities.size(); i++) {
                        areaNames[i] = (cities.get(i).getAsJsonObject().get("name").getAsString());
                        areaIds[i] = cities.get(i).getAsJsonObject().get("region_id").getAsInt();
                    }

                    // The city wheel is reset to index 0 because the old index may not exist in
                    // the new list, and id_two and name_two follow that reset.
                    two.setDisplayedValues(null);
                    two.setMaxValue(areaNames.length - 1);
                    two.setDisplayedValues(areaNames);
                    two.setValue(0);

                    id_one = provinceIds[newVal];
                    id_two = areaIds[0];
                    name_one = provinceNames[newVal];
                    name_two = areaNames[0];
                }

                break;
            case R.id.citydialogview_two:
                if (JsonArray_city != null && JsonArray_city.size() >= newVal) {
                    // This callback reports only the city index, so the province comes from the
                    // first wheel's current value.
                    JsonArray cities = JsonArray_city.get(one.getValue()).getAsJsonObject().get("city").getAsJsonArray();
                    //展示市区
                    String[] areaNames = new String[cities.size()];
                    int[] areaIds = new int[cities.size()];
                    for (int i = 0; i < cities.size(); i++) {
                        areaNames[i] = (cities.get(i).getAsJsonObject().get("name").getAsString());
                        areaIds[i] = cities.get(i).getAsJsonObject().get("region_id").getAsInt();
                    }

                    // For example, newVal 2 selects the third city of the current province.
                    id_two = areaIds[newVal];
                    name_two = areaNames[newVal];
                }


                break;

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.citydialogview_cancelBtn:

                dismiss();
                break;
            case R.id.citydialogview_enterBtn:
                // The callback is skipped if any part of the selection is missing, and a region_id
                // of 0 counts as missing.
                if (id_one == 0 || id_two == 0 ||name_one==null || name_two==null){
                    Logger.d("城市信息为空");
                    return;
                }
                // The name is the province name followed directly by the city name, with no
                // separator.
                idCallBack(String.valueOf(id_one),String.valueOf(id_two),name_one+name_two);
                dismiss();
                break;

        }
    }

    /**
     * Empty hook that receives both region ids as strings and the joined name, and it is called
     * only from a confirm that passes the guard.
     */
    public  void  idCallBack(String id_one, String id_two,String name){

    }
}
