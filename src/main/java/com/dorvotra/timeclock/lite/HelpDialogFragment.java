/*
 * Help dialog that inflates the help layout and fills its version label with the app's version
 * name. newInstance stores a number in the fragment arguments. onCreate maps that number to a
 * dialog style and theme before the view is created.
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

public class HelpDialogFragment extends DialogFragment {
    private int dialogNum;
	
	private TextView versionView;
	
    /**
     * The number goes into the arguments bundle rather than a field, so onCreate can read it back
     * through getArguments even when the fragment is recreated.
     */
    static HelpDialogFragment newInstance(int num) {
        HelpDialogFragment f = new HelpDialogFragment();
       
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogNum = getArguments().getInt("num");

        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        // The case value is (num - 1) % 6. num 1 gives 0 and keeps STYLE_NORMAL, num 3 gives 2 and
        // STYLE_NO_FRAME, and num 7 wraps back to 0. A num of 0 or below gives zero or a negative
        // value and keeps the defaults.
        switch ((dialogNum-1)%6) {
            case 1: style = DialogFragment.STYLE_NO_TITLE; break;
            case 2: style = DialogFragment.STYLE_NO_FRAME; break;
            case 3: style = DialogFragment.STYLE_NO_INPUT; break;
            case 4: style = DialogFragment.STYLE_NORMAL; break;
            case 5: style = DialogFragment.STYLE_NORMAL; break;
            case 6: style = DialogFragment.STYLE_NO_TITLE; break;
            case 7: style = DialogFragment.STYLE_NO_FRAME; break;
            case 8: style = DialogFragment.STYLE_NORMAL; break;
        }
       
        // The same remainder picks the theme: num 5 gives 4 and Theme_Holo, num 6 gives 5 and
        // Theme_Holo_Light_Dialog. A remainder with no matching case keeps theme 0, which lets
        // setStyle choose a theme suited to the style.
        switch ((dialogNum-1)%6) {
            case 4: theme = android.R.style.Theme_Holo; break;
            case 5: theme = android.R.style.Theme_Holo_Light_Dialog; break;
            case 6: theme = android.R.style.Theme_Holo_Light; break;
            case 7: theme = android.R.style.Theme_Holo_Light_Panel; break;
            case 8: theme = android.R.style.Theme_Holo_Light; break;
        }
        setStyle(style, theme);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.help, container, false);
		
		versionView = (TextView) retView.findViewById(R.id.version);

		PackageInfo pInfo = null;
		try {
			pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			// If the package lookup fails, the label keeps its layout text and only the stack
			// trace is printed.
			versionView.setText("v" + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
		return retView;
    }
}
