/*
 * Shows an about dialog whose window style and theme are picked from an integer passed at
 * creation, with the app name and installed version in its content. newInstance stores the integer
 * in the arguments bundle. onCreate reads it back and calls setStyle before the dialog is built,
 * and onCreateView fills the layout's two text views from the package info.
 */
package com.dorvotra.timeclock.lite;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutDialogFragment extends DialogFragment {
    /**
     * Create a new instance of AboutDialogFragment, providing "num" as an argument.
     */
    static AboutDialogFragment newInstance(int num) {
        AboutDialogFragment f = new AboutDialogFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        // The key "num" must match the one onCreate reads; arguments are kept when the fragment is
        // re-created, unlike constructor parameters.
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    private int styleIndex;

    private TextView titleText;

    private TextView versionText;

    /**
     * When creating, retrieve this instance's number from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        super.onCreate(savedInstanceState);
        // getArguments() is null for an instance not made through newInstance, so this line
        // depends on that factory.
        styleIndex = getArguments().getInt("num");

        // Java's % keeps the sign of the left operand. For example, num 3 gives 2 and
        // STYLE_NO_FRAME, while num 1 or 7 gives 0, which matches no case and keeps STYLE_NORMAL.
        switch ((styleIndex - 1) % 6) {
        case 1:
            style = DialogFragment.STYLE_NO_TITLE;
            break;
        case 2:
            style = DialogFragment.STYLE_NO_FRAME;
            break;
        case 3:
            style = DialogFragment.STYLE_NO_INPUT;
            break;
        case 4:
            style = DialogFragment.STYLE_NORMAL;
            break;
        case 5:
            style = DialogFragment.STYLE_NORMAL;
            break;
        case 6:
            style = DialogFragment.STYLE_NO_TITLE;
            break;
        case 7:
            style = DialogFragment.STYLE_NO_FRAME;
            break;
        case 8:
            style = DialogFragment.STYLE_NORMAL;
            break;
        }

        // The same index picks the theme: num 5 gives 4 and Theme_Holo, and num 6 gives 5 and
        // Theme_Holo_Light_Dialog. Other values keep 0, which lets setStyle use the style's
        // default theme.
        switch ((styleIndex - 1) % 6) {
        case 4:
            theme = android.R.style.Theme_Holo;
            break;
        case 5:
            theme = android.R.style.Theme_Holo_Light_Dialog;
            break;
        case 6:
            theme = android.R.style.Theme_Holo_Light;
            break;
        case 7:
            theme = android.R.style.Theme_Holo_Light_Panel;
            break;
        case 8:
            theme = android.R.style.Theme_Holo_Light;
            break;
        }

        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.about, container, false);
        TimeClockApp app = (TimeClockApp) getActivity().getApplicationContext();
        versionText = (TextView) v.findViewById(R.id.version);
        titleText = (TextView) v.findViewById(R.id.tvTitle);

        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // The version name is prefixed with v, so a versionName of 1.2 shows as v1.2.
            versionText.setText("v" + pInfo.versionName);
            titleText.setText(getResources().getString(R.string.app_name));

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, both text views keep whatever the layout gives them.
            e.printStackTrace();
        }

        return v;

    }
}
