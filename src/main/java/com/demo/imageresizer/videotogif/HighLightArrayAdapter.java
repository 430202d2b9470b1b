package com.demo.imageresizer.videotogif;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import quickzip.shartine.mobile.R;

/**
 * A spinner adapter of plain text rows whose drop-down list marks the chosen row: it is drawn in
 * the primary colour, the others in light gray.
 */
public class HighLightArrayAdapter extends ArrayAdapter<String> {
    private int selectedPosition = 0;

    public HighLightArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    public void setSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTextColor(ContextCompat.getColor(getContext(),
                position == selectedPosition ? R.color.colorPrimary : R.color.light_gray));
        return view;
    }
}
