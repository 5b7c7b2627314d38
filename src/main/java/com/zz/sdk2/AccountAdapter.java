/*
 * Backs the account field's drop-down with the saved UserSession list: the whole list shows at
 * first, and the Filter swaps in the sessions whose login name starts, ignoring case, with the
 * typed prefix. Each filtering pass scans the full sessions list, so narrowing and then widening
 * the prefix brings entries back. Picking an entry puts its login name into the field through
 * convertResultToString.
 */
package com.zz.sdk2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zz.sdk2.order.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts under the account field, narrowed to the names that start with what is typed.
 */
class AccountAdapter extends BaseAdapter implements Filterable {
    final LoginCommonActivity activity;
    final List<UserSession> sessions;
    /**
     * The list the drop-down shows; it starts as the same list as sessions and is replaced as a
     * whole, not edited in place, by publishResults.
     */
    List<UserSession> shown;

    AccountAdapter(LoginCommonActivity activity, List<UserSession> sessions) {
        this.activity = activity;
        this.sessions = sessions;
        this.shown = sessions;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one, else inflates the platform one-line drop-down
        // row.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(shown.get(position).loginName);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                List<UserSession> list = new ArrayList<UserSession>();
                // A null prefix becomes empty, which every non-null name starts with, so all named
                // sessions match; sessions with a null login name are always left out.
                String p = prefix == null ? "" : prefix.toString().toLowerCase();
                for (UserSession s : sessions) {
                    if (s.loginName != null && s.loginName.toLowerCase().startsWith(p)) {
                        list.add(s);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence prefix, FilterResults results) {
                shown = (List<UserSession>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                return ((UserSession) result).loginName;
            }
        };
    }
}
