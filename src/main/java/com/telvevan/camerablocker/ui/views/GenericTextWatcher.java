/*
 * Each field gets its own watcher instance, which picks its appState slot from that field's view
 * id, so one class serves all three inputs. Only afterTextChanged acts. On every edit it writes
 * the slot, saves the whole array and then broadcasts, in that order, so the file is already up to
 * date when a receiver hears of the change.
 */
package com.telvevan.camerablocker.ui.views;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.utils.FileUtils;

/**
 * Watches one of the latitude, longitude and radius fields: each change is written to
 * FileUtils.appState ([2], [3], [4]), saved to StateFile.txt and sent to CameraDisableService as
 * "lat_lon_changed" with the pair {index, value} under "appStateChanged".
 */
public class GenericTextWatcher implements TextWatcher {

    private final EditText editText;

    public GenericTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // A view with any other id is ignored, so nothing is saved or broadcast.
        switch (editText.getId()) {
            case R.id.et_latitude:
                saveState(2, text);
                break;
            case R.id.et_longitude:
                saveState(3, text);
                break;
            case R.id.et_radius:
                saveState(4, text);
                break;
        }
    }

    private void saveState(int index, String value) {
        Context context = editText.getContext();
        // Example: typing 12.5 in the radius field sets appState[4] to "12.5", saves the array and
        // broadcasts {"4", "12.5"}.
        FileUtils.appState[index] = value;
        FileUtils.getInstance().updateStateTxtFile(context, FileUtils.appState);

        Intent intent = new Intent("lat_lon_changed");
        // The index is sent as a string so the extra stays a single two-element String array.
        intent.putExtra("appStateChanged", new String[]{String.valueOf(index), value});
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
