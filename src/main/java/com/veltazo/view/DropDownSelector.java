package com.veltazo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * A drop-down list of names; the listener hears the index chosen.
 */
public class DropDownSelector extends Spinner {
    public static class SelectionListener {
        public void onSelected(int index) {
        }
    }

    private SelectionListener listener;

    public DropDownSelector(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DROPDOWN);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setDropDown(String[] names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public int getSelection() {
        return getSelectedItemPosition();
    }

    public String getSelectionName() {
        Object item = getSelectedItem();
        return item == null ? null : item.toString();
    }
}
