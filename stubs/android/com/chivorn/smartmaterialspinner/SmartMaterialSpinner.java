// Stand-in for the SmartMaterialSpinner library's spinner, which the registry does not serve: a plain Spinner without search dialog or error label.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class SmartMaterialSpinner<T> extends Spinner {

    boolean errorLabelEnabled;

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** Only stored: no error label is shown. */
    public void setEnableErrorLabel(boolean enable) {
        errorLabelEnabled = enable;
    }

    /** No search dialog exists, so this does nothing. */
    public void setSearchDialogGravity(int gravity) {
    }

    /** No search dialog exists, so there is no dismiss text: null. */
    public String getDismissSearchText() {
        return null;
    }
}
