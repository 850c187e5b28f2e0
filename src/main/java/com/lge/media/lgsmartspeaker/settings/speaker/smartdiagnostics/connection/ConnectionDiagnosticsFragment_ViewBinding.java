/*
 * Connects ConnectionDiagnosticsFragment to its inflated layout. The constructor looks up the two
 * labels and five buttons by id, stores them in the fragment's fields and sends each button's
 * clicks to a fragment method. unbind undoes this: it clears the fragment fields and click
 * listeners, then hands over to the base class.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.connection;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

import me.grantland.widget.AutofitTextView;

public class ConnectionDiagnosticsFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
    /**
     * Fragment being bound; set to null in unbind.
     */
    private ConnectionDiagnosticsFragment target;

    /**
     * Clicked views are kept so unbind can detach their listeners. The open and function-guide
     * buttons have no fragment field, so these are their only references.
     */
    private View guideButton1View;
    private View guideButton2View;
    private View guideButton3View;
    private View functionGuideButtonView;
    private View openButtonView;


    public ConnectionDiagnosticsFragment_ViewBinding(ConnectionDiagnosticsFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted description when the id is missing or the
        // view has another type.
        target.function = Utils.findRequiredViewAsType(source, R.id.function_textview, "field 'function'", TextView.class);

        target.status = Utils.findRequiredViewAsType(source, R.id.connection_status_textview, "field 'status'", TextView.class);

        view = Utils.findRequiredView(source, R.id.guide_button1, "field 'guideButton1' and method 'guide1'");
        target.guideButton1 = Utils.castView(view, R.id.guide_button1, "field 'guideButton1'", AutofitTextView.class);
        guideButton1View = view;
        // DebouncingOnClickListener ignores a rapid second tap, so a double tap runs guide1 once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.guide1();
            }
        });

        view = Utils.findRequiredView(source, R.id.guide_button2, "field 'guideButton2' and method 'guide2'");
        target.guideButton2 = Utils.castView(view, R.id.guide_button2, "field 'guideButton2'", AutofitTextView.class);
        guideButton2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.guide2();
            }
        });

        view = Utils.findRequiredView(source, R.id.guide_button3, "field 'guideButton3' and method 'guide3'");
        target.guideButton3 = Utils.castView(view, R.id.guide_button3, "field 'guideButton3'", AutofitTextView.class);
        guideButton3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.guide3();
            }
        });

        // The open button runs function(), which opens the input selection dialog.
        view = Utils.findRequiredView(source, R.id.button_open, "method 'function'");
        openButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.function();
            }
        });

        // The function guide button runs functionGuide().
        view = Utils.findRequiredView(source, R.id.function_guide_button, "method 'functionGuide'");
        functionGuideButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.functionGuide();
            }
        });

    }

    @Override
    public void unbind() {
        // target is read and cleared first, and the base unbind runs last, after this class has
        // released its references.
        ConnectionDiagnosticsFragment target = this.target;
        this.target = null;

        target.function = null;
        target.status = null;
        target.guideButton1 = null;
        target.guideButton2 = null;
        target.guideButton3 = null;

        // Removing the listeners stops the views from calling back into a fragment that is no
        // longer bound.
        guideButton1View.setOnClickListener(null);
        guideButton1View = null;
        guideButton2View.setOnClickListener(null);
        guideButton2View = null;
        guideButton3View.setOnClickListener(null);
        guideButton3View = null;
        openButtonView.setOnClickListener(null);
        openButtonView = null;
        functionGuideButtonView.setOnClickListener(null);
        functionGuideButtonView = null;

        super.unbind();
    }
}
