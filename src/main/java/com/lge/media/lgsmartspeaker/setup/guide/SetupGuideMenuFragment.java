/*
 * Lists the setup guide topics from the R.array.setup_guide string array in a RecyclerView and
 * opens a GuideDetailFragment for the tapped row. Titles are loaded in onCreate and shared by the
 * adapter, for row text and item count, and by onClick, for the detail title, so a list position
 * and a title index always match. Each row view uses this fragment as its click listener. onClick
 * maps the row's layout position to a guide layout and replaces the container, adding the change
 * to the back stack so Back returns to the list.
 */
package com.lge.media.lgsmartspeaker.setup.guide;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetupGuideMenuFragment extends MediaFragment implements View.OnClickListener {
    /**
     * Filled in onCreate; its order sets both the row order and the position-to-layout mapping in
     * onClick.
     */
    protected List<String> titles = new ArrayList<>();


    protected RecyclerView recyclerView;

    protected MenuAdapter adapter;

    public static SetupGuideMenuFragment newInstance() {
        return new SetupGuideMenuFragment();
    }

    @Override
    public void onClick(View view) {
        // The position comes from the clicked row view itself; for example, tapping the second row
        // gives 1, which selects the speaker-search-failed layout and titles.get(1).
        int selectedPosition = recyclerView.getChildLayoutPosition(view);
        int layout = 0;
        switch (selectedPosition) {
            case 0:
                layout = R.layout.fragment_wired_connection_guide;
                break;
            case 1:
                layout = R.layout.fragment_speaker_search_failed_guide;
                break;
        }

        if(getActivity() != null) {
            // addToBackStack lets SetupGuideActivity.onBackPressed pop back to this list instead
            // of finishing the activity.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, GuideDetailFragment.newInstance(titles.get(selectedPosition), layout)).addToBackStack((String) null).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before onCreateView runs, so the adapter already has its item count when it is
        // attached.
        titles.addAll(Arrays.asList(getResources().getStringArray(R.array.setup_guide)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_guide_recycler, container, false);

        TextView title = (TextView)view.findViewById(android.R.id.title);
        title.setText(R.string.install_guide);

        Button backButton = (Button)view.findViewById(R.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(button -> {
            onCoachMarkExitClick(button);
        });

        adapter = new MenuAdapter();

        recyclerView = (RecyclerView)view.findViewById(android.R.id.list);
        // Declares that item changes do not change the RecyclerView's own size, so it can skip
        // relayout of itself when the adapter content changes.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(inflater.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void onCoachMarkExitClick(View button) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private class MenuAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setup_guide_list, parent, false);
            // A single listener, the fragment, serves every row; onClick tells rows apart by
            // layout position.
            view.setOnClickListener(SetupGuideMenuFragment.this);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.title.setText(titles.get(position));
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View view) {
            super(view);
            // Fills title through the generated SetupGuideMenuFragment$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
