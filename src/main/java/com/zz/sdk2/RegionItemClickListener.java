package com.zz.sdk2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Returns the picked region's dialling code (index 2 of its array) in "regionCode". The list
 * starts with the "common use" label, then one row per common region whose array has 5 items,
 * then the "other" label and the adapter's rows.
 */
class RegionItemClickListener implements AdapterView.OnItemClickListener {
    final RegionActivity activity;
    final int[] regionCommon;
    final int[] regionOther;

    RegionItemClickListener(RegionActivity activity, int[] regionCommon, int[] regionOther) {
        this.activity = activity;
        this.regionCommon = regionCommon;
        this.regionOther = regionOther;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headers = ((ListView) parent).getHeaderViewsCount();
        int region = 0;
        // Rows after the headers index regionOther directly: with 1 label, 3 common rows and 1
        // label, position 5 is regionOther[0].
        if (position >= headers) {
            region = regionOther[position - headers];
        } else {
            // Position 0 is the label, so common rows count from 1, and only arrays with 5 items
            // count, as those are the rows shown. A label position matches none and leaves region
            // 0.
            int row = 0;
            for (int common : regionCommon) {
                TypedArray country = activity.getResources().obtainTypedArray(common);
                if (country.length() == 5 && ++row == position) {
                    region = common;
                }
                country.recycle();
            }
        }
        // 0 means a label was clicked; nothing is returned and the list stays open.
        if (region == 0) {
            return;
        }
        TypedArray country = activity.getResources().obtainTypedArray(region);
        Intent data = new Intent();
        data.putExtra("regionCode", country.getString(2));
        country.recycle();
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
