/*
 * Shows one setup guide page. newInstance packs a title and a layout resource id into the fragment
 * arguments, onCreate reads them back, and onCreateView inflates that layout and fills its title
 * view. The back button hands control to the host activity's back handling, which in
 * SetupGuideActivity pops this page off the back stack.
 */
package com.lge.media.lgsmartspeaker.setup.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;

public class GuideDetailFragment extends MediaFragment {

    private String title;
    private int layoutResId;


    /**
     * Values go into the arguments Bundle under the "title" and "resource" keys so they survive
     * re-creation by the framework; onCreate must read the same keys.
     */
    public static GuideDetailFragment newInstance(String title, int layoutResId) {
        GuideDetailFragment fragment = new GuideDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("resource", layoutResId);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            title = (String) getArguments().get("title");
            layoutResId = (int) getArguments().get("resource");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);
        // The inflated layout must contain android.R.id.title and R.id.back_button; findViewById
        // returns null otherwise, and the following calls would throw.
        TextView title = (TextView)view.findViewById(android.R.id.title);
        title.setText(this.title);

        Button backButton = (Button)view.findViewById(R.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(button -> {
            onCoachMarkExitClick(button);
        });

        return view;
    }

    private void onCoachMarkExitClick(View button) {
        if(getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
