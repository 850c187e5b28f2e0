/*
 * Binds VersionInfoFragment's views for ButterKnife.bind. The constructor looks up every row,
 * marker and the update button in the inflated view and writes them into the fragment, and unbind
 * releases them. The superclass binding runs first in the constructor and last in unbind.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update.info;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class VersionInfoFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
    /**
     * Cleared in unbind so that the binding no longer keeps the fragment reachable.
     */
    private VersionInfoFragment target;

    /**
     * Kept so that unbind can remove the click listener it set on the update button.
     */
    private View clickView;

    public VersionInfoFragment_ViewBinding(VersionInfoFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails with the quoted description if the id is missing from the
        // layout or the view has another type. The layout must therefore contain every id listed
        // here.
        target.textViewExistence = Utils.findRequiredViewAsType(source, R.id.existence, "field 'textViewExistence'", TextView.class);
        target.textViewMain = Utils.findRequiredViewAsType(source, R.id.main, "field 'textViewMain'", TextView.class);
        target.textViewDapp = Utils.findRequiredViewAsType(source, R.id.dapp, "field 'textViewDapp'", TextView.class);
        target.textViewMicom = Utils.findRequiredViewAsType(source, R.id.micom, "field 'textViewMicom'", TextView.class);
        target.textViewDsp = Utils.findRequiredViewAsType(source, R.id.dsp, "field 'textViewDsp'", TextView.class);
        target.textViewHdmi = Utils.findRequiredViewAsType(source, R.id.hdmi, "field 'textViewHdmi'", TextView.class);
        target.textViewSoundEffect = Utils.findRequiredViewAsType(source, R.id.soundeffect, "field 'textViewSoundEffect'", TextView.class);
        target.textViewTouch = Utils.findRequiredViewAsType(source, R.id.touch, "field 'textViewTouch'", TextView.class);
        target.textViewChromecast = Utils.findRequiredViewAsType(source, R.id.chromecast, "field 'textViewChromecast'", TextView.class);
        target.textViewLocale = Utils.findRequiredViewAsType(source, R.id.locale, "field 'textViewLocale'", TextView.class);
        // android.R.id.button1 is looked up once, then cast to Button for the field and given the
        // click listener, so one view serves both.
        View view = Utils.findRequiredView(source, android.R.id.button1, "field 'buttonUpdate' and method 'gotoUpdateView'");
        target.buttonUpdate = Utils.castView(view, android.R.id.button1, "field 'buttonUpdate'", Button.class);
        clickView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap runs gotoUpdateView
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.gotoUpdateView();
            }
        });
        target.imageViewMain = Utils.findRequiredViewAsType(source, R.id.main_new_image, "field 'imageViewMain'", ImageView.class);
        target.imageViewDapp = Utils.findRequiredViewAsType(source, R.id.dapp_new_image, "field 'imageViewDapp'", ImageView.class);
        target.imageViewMicom = Utils.findRequiredViewAsType(source, R.id.micom_new_image, "field 'imageViewMicom'", ImageView.class);
        target.imageViewDsp = Utils.findRequiredViewAsType(source, R.id.dsp_new_image, "field 'imageViewDsp'", ImageView.class);
        target.imageViewHdmi = Utils.findRequiredViewAsType(source, R.id.hdmi_new_image, "field 'imageViewHdmi'", ImageView.class);
        target.imageViewSoundEffect = Utils.findRequiredViewAsType(source, R.id.soundeffect_new_image, "field 'imageViewSoundEffect'", ImageView.class);
        target.imageViewTouch = Utils.findRequiredViewAsType(source, R.id.touch_new_image, "field 'imageViewTouch'", ImageView.class);
        target.imageViewChromecast = Utils.findRequiredViewAsType(source, R.id.chromecast_new_image, "field 'imageViewChromecast'", ImageView.class);
    }

    @Override
    public void unbind() {
        VersionInfoFragment target = this.target;
        // The local copy lets the fields be nulled after the binding has dropped its own reference
        // to the fragment.
        this.target = null;

        target.textViewExistence = null;
        target.textViewMain = null;
        target.textViewDapp = null;
        target.textViewMicom = null;
        target.textViewDsp = null;
        target.textViewHdmi = null;
        target.textViewSoundEffect = null;
        target.textViewTouch = null;
        target.textViewChromecast = null;
        target.textViewLocale = null;
        target.buttonUpdate = null;
        target.imageViewMain = null;
        target.imageViewDapp = null;
        target.imageViewMicom = null;
        target.imageViewDsp = null;
        target.imageViewHdmi = null;
        target.imageViewSoundEffect = null;
        target.imageViewTouch = null;
        target.imageViewChromecast = null;

        // Removing the listener stops the button from calling gotoUpdateView on a fragment whose
        // views are gone.
        clickView.setOnClickListener(null);
        clickView = null;

        // The base binding is released last, the reverse of the constructor.
        super.unbind();
    }
}
