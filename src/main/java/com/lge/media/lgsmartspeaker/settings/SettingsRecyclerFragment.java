/*
 * Base fragment for settings screens that shows items in a RecyclerView and receives row events as
 * the adapter's ItemListener. onCreateView inflates fragment_settings with a linear layout manager
 * and vertical dividers, binds the views, then takes the adapter from the subclass through
 * showCoachMarkIfEnabled.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SettingsRecyclerFragment extends MediaFragment
        implements SettingsRecyclerAdapter.ItemViewHolder.ItemListener {
    protected RecyclerView recyclerView;
    protected TextView description;
    protected View progressLayout;

    /**
     * Mutable list that subclasses fill with rows.
     */
    protected List<SettingsItem> items = new ArrayList<>();

    protected SettingsRecyclerAdapter<?> adapter; // Should be created while binding views.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        return createContentView(inflater, container, layoutManager,
                new DividerItemDecoration(inflater.getContext(), DividerItemDecoration.VERTICAL),
                R.layout.fragment_settings);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration,
            int layout) {
        View view = inflater.inflate(layout, container, false);
        // Binding must come first, because recyclerView stays null until
        // SettingsRecyclerFragment_ViewBinding sets it.
        ButterKnife.bind(this, view);

        // The subclass must return a non-null adapter here. setHasStableIds must be called before
        // setAdapter, because RecyclerView rejects it once observers are registered.
        adapter = showCoachMarkIfEnabled();
        adapter.setHasStableIds(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }

        // With no item animator, a row that is rebound after a toggle changes without a change
        // animation.
        recyclerView.setItemAnimator(null);

        return view;
    }

    protected abstract SettingsRecyclerAdapter<?> showCoachMarkIfEnabled();

    protected void onContentReady() { }

    /**
     * Receives a key and an on/off state; SettingsItem holds one in valueListener.
     */
    @FunctionalInterface
    public interface ValueChangeListener {
        void handleEvent(String key, boolean isOn);
    }
}
