// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves:
// the callback an OptionsPickerView gives the confirmed row index to (options2 and options3 are
// always 0: only single-column pickers are built here).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
