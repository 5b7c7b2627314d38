/*
 * Shows a non-cancelable dialog listing regions by name, dialing code and flag. onCreate reads two
 * array resources of per-country typed arrays: common regions become list header rows under a
 * label, and other regions go to RegionAdapter under a second label. RegionItemClickListener gets
 * both id arrays to resolve taps, and the return button closes with RESULT_CANCELED.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.sdk2.login.PrefsUtil;

public class RegionActivity extends BaseActivity implements View.OnClickListener{
    
    private Dialog dialog;
    private ListView regionList;
    
    /**
     * An empty name or code leaves the layout's default text; a flag id of -1 leaves the flag
     * background unset.
     */
    private View createRegionItem(String countryName, String countryTel, int flagId) {
        
        View root = View.inflate(this, R.layout.com_zzsdk2_dialog_region_code_item, null);
        if (!TextUtils.isEmpty(countryName)) {
            ((TextView) root.findViewById(R.id.jar_dialog_region_item_name)).setText(countryName);
        }
        if (!TextUtils.isEmpty(countryTel)) {
            ((TextView) root.findViewById(R.id.jar_dialog_region_item_code)).setText(countryTel);
        }
        if (flagId != -1) {
            root.findViewById(R.id.jar_dialog_region_item_flag).setBackgroundResource(flagId);
        }
        return root;
    }
    
    private View createHeaderView(String text) {
        TextView txt = new TextView(this);
        if (!TextUtils.isEmpty(text)) {
            txt.setText(text);
        }
        // Label text is a fixed gray with 10dp horizontal and 5dp vertical padding.
        txt.setTextColor(Color.parseColor("#8e8e93"));
        txt.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        txt.setPadding(PrefsUtil.dpToPx(this, 10), PrefsUtil.dpToPx(this, 5), PrefsUtil.dpToPx(this, 10), PrefsUtil.dpToPx(this, 5));
        return txt;
        
    }
    
    private void showDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.com_zz_sdk_dl_bg);
        dialog.show();
        dialog.setContentView(R.layout.com_zzsdk2_dialog_region_code);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new RegionKeyListener(this));
    }
    @Override
    public void onClick(View v) {
        // Taps are ignored while isBusy or isWaiting reports true.
        if (!isBusy() && !isWaiting()) {
            int viewId = v.getId();
            if (viewId == R.id.jar_dialog_region_fl_return) {
                this.setResult(RESULT_CANCELED, new Intent());
                dialog.dismiss();
                finish();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
        dialog.findViewById(R.id.jar_dialog_region_fl_return).setOnClickListener(this);
        regionList = (ListView) dialog.findViewById(R.id.jar_dialog_region_lv);
        // Passing null data and false makes the label row unselectable, unlike the region rows
        // added below.
        regionList.addHeaderView(createHeaderView(getResources().getString(R.string.jar_common_use)), null, false);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.com_zz_sdk_region_common);
        TypedArray otherTypedArray = getResources().obtainTypedArray(R.array.com_zz_sdk_region_other);
        int length = typedArray.length();
        final int[] regionCommon = new int[length];
        for (int i = 0; i < length; i++) {
            // A missing entry becomes resource id 0.
            regionCommon[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        length = otherTypedArray.length();
        final int[] regionOther = new int[length];
        for (int i = 0; i < length; i++) {
            regionOther[i] = otherTypedArray.getResourceId(i, 0);
        }
        otherTypedArray.recycle();
        for (int i = 0; i < regionCommon.length; i++) {
            TypedArray country = getResources().obtainTypedArray(regionCommon[i]);
            // Only entries with exactly five items are shown, using item 0 as the name, 2 as the
            // dialing code and 3 as the flag; others are skipped silently, so there may be fewer
            // common rows than regionCommon entries.
            if (country.length() == 5) {
                regionList.addHeaderView(createRegionItem(country.getString(0), country.getString(2), country.getResourceId(3, -1)));
            }
            country.recycle();
        }
        // The second label appears only when there are other regions.
        if (regionOther.length > 0) {
            regionList.addHeaderView(createHeaderView(getResources().getString(R.string.jar_other)), null, false);
        }
        
        regionList.setAdapter(new RegionAdapter(this, regionOther));
        // Positions passed to the listener include the header rows.
        regionList.setOnItemClickListener(new RegionItemClickListener(this, regionCommon, regionOther));
    }
}
