/*
 * Fills one list row per region array resource id: it reuses the row the list offers or inflates a
 * new one, then reads the region's typed array into it.
 */
package com.zz.sdk2;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The "other" regions, one row each: name (index 0), dialling code (2) and flag (3) of the
 * region's array.
 */
class RegionAdapter extends BaseAdapter {
    final RegionActivity activity;
    final int[] regions;

    RegionAdapter(RegionActivity activity, int[] regions) {
        this.activity = activity;
        this.regions = regions;
    }

    @Override
    public int getCount() {
        return regions.length;
    }

    @Override
    public Object getItem(int position) {
        // The item and its id are both the region's array resource id itself.
        return regions[position];
    }

    @Override
    public long getItemId(int position) {
        return regions[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates without a parent only when the list has no row to recycle.
        View row = convertView != null ? convertView
                : View.inflate(activity, R.layout.com_zzsdk2_dialog_region_code_item, null);
        TypedArray country = activity.getResources().obtainTypedArray(regions[position]);
        ((TextView) row.findViewById(R.id.jar_dialog_region_item_name)).setText(country.getString(0));
        ((TextView) row.findViewById(R.id.jar_dialog_region_item_code)).setText(country.getString(2));
        // The -1 default comes back when index 3 holds no resource, and the flag view is then not
        // set.
        int flag = country.getResourceId(3, -1);
        if (flag != -1) {
            row.findViewById(R.id.jar_dialog_region_item_flag).setBackgroundResource(flag);
        }
        // The TypedArray is recycled only after all three entries have been read.
        country.recycle();
        return row;
    }
}
