/*
 * Wraps an already built Dialog in a DialogFragment so the fragment manager shows it. setDialog
 * must be called before the fragment is created, and onCreateDialog returns that same object.
 */
package com.dorvotra.timeclock.lite;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DialogHolderFragment extends DialogFragment {

        private Dialog dialog = null;

        public void setDialog(Dialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated after a configuration change, setDialog was not called again: show nothing.
            if (dialog == null) setShowsDialog(false);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return dialog;
        }
    }
