package com.valsaren.android.in_car.preferences.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rentanex.android.navmiiviews.views.SdkHolder;
import com.valsaren.android.R;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.manager.SettingsKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the folder the map products are kept in: the engine's first one, the current one or a
 * products folder on each storage the app may write to. The choice is stored as the ProductPath setting.
 */
public class ChangeProductPathDialogFragment extends DialogFragment {

    private static final String ARG_CURRENT_PATH = "current_path";

    public static ChangeProductPathDialogFragment newInstance(File currentPath) {
        ChangeProductPathDialogFragment fragment = new ChangeProductPathDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_PATH, currentPath.getAbsolutePath());
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        List<String> paths = new ArrayList<>();
        // The engine's first folder stays offered, so that a move can be undone.
        paths.add(new File(((SdkHolder) requireActivity()).getValsarenControl().getDataPath(), "products").getAbsolutePath());
        String currentPath = requireArguments().getString(ARG_CURRENT_PATH);
        if (!paths.contains(currentPath)) {
            paths.add(currentPath);
        }
        for (File storage : context.getExternalFilesDirs(null)) {
            String path = storage == null ? null : new File(storage, "products").getAbsolutePath();
            if (path != null && !paths.contains(path)) {
                paths.add(path);
            }
        }
        String[] items = paths.toArray(new String[0]);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.Settings_ChangeProductPath)
                .setSingleChoiceItems(items, paths.indexOf(currentPath), (dialog, which) -> {
                    PreferencesUtils.createSharedPreferences(context).edit()
                            .putString(SettingsKeys.ProductPath.key(), items[which]).apply();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.Button_Cancel, null)
                .create();
    }
}
