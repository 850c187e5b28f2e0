package com.lge.media.lgsmartspeaker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * For showing customized Musicflow alert dialog
 * if you want to make dialog style another, make a fragment that extends DialogFragment class.
 */
public abstract class MusicflowDialogFragment extends DialogFragment {

    /**
     * The returned view becomes the dialog content. The builder is passed so titles or buttons can
     * be set as well.
     */
    protected abstract View createDialogView(AlertDialog.Builder builder);

    /**
     * if you want to configure custom dialog, override this method with your dialog object
     * such as override likes super.configureDialog(dialog); dialog.setContentView(R.layout.another_dlg_view);)
     *
     * @param dialog dialog that created - call getActivity() if you want to specify a displaying dialog location.
     */
    protected void configureDialog(Dialog dialog) {
        // By default, touching outside dismisses the dialog.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // use the Builder class for convenient dialog construction
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog_Musicflow);
        builder.setView(createDialogView(builder));
        // Create the AlertDialog object and return it
        AlertDialog dlg = builder.create();
        configureDialog(dlg);

        return dlg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void show(FragmentManager fragManager, String tag) {
        // Adds this fragment through its own transaction instead of the base show.
        FragmentTransaction fragmentTransaction = fragManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
