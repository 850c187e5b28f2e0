/*
 * Connects the radio fragment's fields and button handlers to views in its inflated layout. The
 * constructor looks up each required view by id, stores it in the fragment's package-visible
 * fields, and sets debounced click listeners and long-click listeners that call the fragment's
 * action methods. unbind undoes all of this: it clears the target, sets the fragment's view fields
 * to null and removes every listener. A second call to unbind throws.
 */
package com.lge.media.lgsmartspeaker.radio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class RadioRecyclerFragment_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private RadioRecyclerFragment target;
    /**
     * These views are kept only so that unbind can remove their listeners.
     */
    private View favoriteView;
    private View rewindView;
    private View forwardView;
    private View deleteAllView;

    public RadioRecyclerFragment_ViewBinding(final RadioRecyclerFragment target, final View source)
    {
        this.target = target;
        // Each required lookup throws if the id is missing or the view has the wrong type, and the
        // description string names the field in that error.
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.presetNumber = Utils.findRequiredViewAsType(source, R.id.image_favorite_number, "field 'presetNumber'", TextView.class);
        // The list is bound to the platform id android.R.id.list, not an app id.
        target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.currentRadioFrequency = Utils.findRequiredViewAsType(source, R.id.text_current_radio_frequency, "field 'currentRadioFrequency'", TextView.class);
        target.stationName = Utils.findRequiredViewAsType(source, R.id.text_station_name, "field 'stationName'", TextView.class);
        target.stationType = Utils.findRequiredViewAsType(source, R.id.text_station_type, "field 'stationType'", TextView.class);
        // One lookup serves both the favoriteButton field and the setFavorite click handler;
        // castView checks that it is an ImageButton.
        final View view = Utils.findRequiredView(source, R.id.image_radio_favorite, "field 'favoriteButton' and method 'setFavorite'");
        target.favoriteButton = Utils.castView(view, R.id.image_radio_favorite, "field 'favoriteButton'", ImageButton.class);
        this.favoriteView = view;
        this.favoriteView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View v)
            {
                target.setFavorite();
            }
        });
        target.presetCount = Utils.findRequiredViewAsType(source, R.id.text_preset_count, "field 'presetCount'", TextView.class);
        // The rewind button has two actions: a tap calls previous, and a long press calls rewind,
        // whose true result consumes the press.
        this.rewindView = Utils.findRequiredView(source, R.id.image_radio_rewind, "method 'previous' and method 'rewind'");
        this.rewindView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View v)
            {
                target.previous();
            }
        });
        this.rewindView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(final View v)
            {
                return target.rewind();
            }
        });
        // Mirrors the rewind button: a tap calls next, and a long press calls forward.
        this.forwardView = Utils.findRequiredView(source, R.id.image_radio_forward, "method 'next' and method 'forward'");
        this.forwardView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View v)
            {
                target.next();
            }
        });
        this.forwardView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(final View v)
            {
                return target.forward();
            }
        });
        // Only a click handler is kept for delete-all; no fragment field refers to this view.
        this.deleteAllView = Utils.findRequiredView(source, R.id.text_delete_all, "method 'deleteAll'");
        this.deleteAllView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View v)
            {
                target.deleteAll();
            }
        });
    }

    @Override
    public void unbind()
    {
        // A local copy lets the field be cleared first while the fragment's views are still
        // reachable.
        final RadioRecyclerFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.emptyView = null;
        target.presetNumber = null;
        target.recyclerView = null;
        target.description = null;
        target.currentRadioFrequency = null;
        target.stationName = null;
        target.stationType = null;
        target.favoriteButton = null;
        target.presetCount = null;
        // Listeners are removed before the references are dropped, so the views stop calling into
        // the fragment.
        this.favoriteView.setOnClickListener(null);
        this.favoriteView = null;
        this.rewindView.setOnClickListener(null);
        this.rewindView.setOnLongClickListener(null);
        this.rewindView = null;
        this.forwardView.setOnClickListener(null);
        this.forwardView.setOnLongClickListener(null);
        this.forwardView = null;
        this.deleteAllView.setOnClickListener(null);
        this.deleteAllView = null;
    }
}
