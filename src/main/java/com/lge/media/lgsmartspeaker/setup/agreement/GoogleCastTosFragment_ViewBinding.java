package com.lge.media.lgsmartspeaker.setup.agreement;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

/**
 * Connects the accept button, android.R.id.button1, in the inflated view to
 * GoogleCastTosFragment.agree().
 */
public class GoogleCastTosFragment_ViewBinding implements Unbinder {
    private GoogleCastTosFragment target;

    private View agreeButton;

    public GoogleCastTosFragment_ViewBinding(final GoogleCastTosFragment target, View source) {
        this.target = target;

        View view;
        view = b_2.a(source, android.R.id.button1, "method 'agree'");
        agreeButton = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View clickedView) {
                target.agree();
            }
        });
    }
}
