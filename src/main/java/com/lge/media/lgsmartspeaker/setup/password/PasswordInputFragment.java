/*
 * Collects the Wi-Fi password during speaker setup and routes to the next step based on the type
 * argument. For type 0, next checks the SSID returned by disableCoachMark and starts
 * ConnectActivity if it contains ChangeApFragment.SSID_PREFIX; for type 1, it replaces the
 * container with ConnectSpeakerFragment. onStart prepares the screen for the security mode (hiding
 * the password field for "OPEN"), schedules the soft keyboard and registers a connectivity
 * receiver; onStop cancels the keyboard timer, hides the keyboard and unregisters the receiver.
 * Views come from PasswordInputFragment_ViewBinding, which also routes typing and clicks to
 * onTextChanged, back, next and toggleCheckBox, while the inherited ssid, security and password
 * fields carry state between steps.
 */
package com.lge.media.lgsmartspeaker.setup.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.gatt.client.BleConnectionManager;
import com.lge.media.lgsmartspeaker.setup.WifiConnectFragment;
import com.lge.media.lgsmartspeaker.setup.ble.connect.ConnectSpeakerFragment;
import com.lge.media.lgsmartspeaker.setup.wifi.connect.ConnectActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.prepare.ChangeApFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class PasswordInputFragment extends WifiConnectFragment {
    /**
     * 0 and 1 choose the flow in next, onCreate, onStart and the network receiver; it stays 0 when
     * no arguments were set.
     */
    private int type = 0;

    public static final String TAG20 = "PasswordInputFragment";
    Button buttonPrevious;
    RelativeLayout bgPassword;
    EditText password;
    LinearLayout layoutPassword;
    CheckBox checkBox;
    ScrollView scrollView;
    Button buttonNext;
    LinearLayout checkboxLayout;
    /**
     * Show/hide state driven by toggleCheckBox; starting false means the password is masked and
     * the box unchecked.
     */
    private boolean mShowHidePasswordType = false;
    private InputMethodManager mImm;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private Subscription mKeyboardSubscription;

    /**
     * Announces the new checked state with the label_selected or label_unselected string wrapped
     * around the show_password text, so screen-reader users hear the change.
     */
    private void updateCheckBoxAnnouncement(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkboxLayout.announceForAccessibility(getString(R.string.label_selected, getString(R.string.show_password)));
        } else {
            checkboxLayout.announceForAccessibility(getString(R.string.label_unselected, getString(R.string.show_password)));
        }
    }


    /**
     * The Long tick from Observable.timer is not used; mImm is kept so onStop can hide the
     * keyboard later.
     */
    private void showKeyboard(Long aLong) {
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mImm != null) {
            mImm.showSoftInput(password, 0);
        }
    }

    /**
     * The type is stored in the arguments so it survives fragment re-creation; onCreate reads it
     * back.
     */
    public static PasswordInputFragment newInstance(int type) {
        PasswordInputFragment fragmet = new PasswordInputFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragmet.setArguments(bundle);

        return fragmet;
    }


    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    // The soft keyboard is taken as shown when the visible frame is more than 100px shorter than the root view.
    private void handleKeyboardVisibility() {
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        int screenHeight = scrollView.getRootView().getHeight();
        // Example: a root view 1920 px tall with a visible frame from top 0 to bottom 1100 gives
        // keypadHeight 820, which passes the threshold and scrolls the form down.
        int keypadHeight = screenHeight - (r.bottom - r.top);
        if (keypadHeight > 100) {
            // Runs on every global layout pass while the keyboard is up, so the scroll can be
            // requested many times.
            createConnectionCallbacks();
        }
    }

    void back() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    void next() {
        if (getActivity() != null) {
            // Stored in the inherited password field before leaving, so later setup steps can read
            // what was typed.
            super.password = password.getText().toString();

            if (type == 0) {
                // Re-checks the SSID at tap time; if it lacks the prefix, a type 0 tap does
                // nothing.
                String ssid = disableCoachMark();
                if (!TextUtils.isEmpty(ssid) && ssid.contains(ChangeApFragment.SSID_PREFIX)) {
                    Intent intent = new Intent(getActivity(), ConnectActivity.class);
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Request code 5 lets the activity recognise ConnectActivity's result.
                    getActivity().startActivityForResult(intent, 5);
                }

            } else if (type == 1) {
                // Tagged with ConnectSpeakerFragment.TAG so it can be found by tag; no back stack
                // entry is added, so Back does not return to this screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, ConnectSpeakerFragment.newInstance(), ConnectSpeakerFragment.TAG).commit();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }

        // Type 1 resolves the security mode here, and onStart resolves it again before setting up
        // the fields.
        if (type == 1) {
            security = findSecurityForSsid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_ble_password, container, false);
        ButterKnife.bind(this, view);

        TextView title = (TextView)view.findViewById(android.R.id.title);
        title.setText(R.string.setup_connect_speaker_title);
        TextView ssidText = (TextView)view.findViewById(R.id.ap_ssid);
        ssidText.setText(ssid);

        if(type == 1) {
            TextView ssidTitle = (TextView)view.findViewById(R.id.home_ap_title);
            ssidTitle.setText(R.string.wifi_home_ap_title1);
        } else if(type == 0){
            TextView ssidTitle = (TextView)view.findViewById(R.id.home_ap_title);
            ssidTitle.setText(R.string.wifi_home_ap_title2);
        }

        // The reference is kept so onDestroyView can remove the same listener instance.
        mLayoutListener = () -> handleKeyboardVisibility();
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateCheckBoxAnnouncement(buttonView, isChecked));

        // Each time accessibility info is built, the row's content description is set to read as
        // selected or unselected, matching the checkbox.
        checkboxLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String label;
                if (checkBox.isChecked()) {
                    label = getString(R.string.label_selected, getString(R.string.show_password));
                } else {
                    label = getString(R.string.label_unselected, getString(R.string.show_password));
                }
                info.setContentDescription(label);
            }
        });

        buttonNext.setText(R.string.next);
        buttonPrevious.setText(R.string.back);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onCreateView, so layout passes stop calling
        // handleKeyboardVisibility on this view tree.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();

        if (type == 1) {
            security = findSecurityForSsid();
        } else {

            String mSsid = disableCoachMark();

            // For type 0 the screen leaves at once when the SSID is empty or lacks SSID_PREFIX;
            // for example, a plain home network name without the prefix goes straight back.
            if (getActivity() != null && (TextUtils.isEmpty(mSsid) || (!TextUtils.isEmpty(mSsid) && !mSsid.contains(ChangeApFragment.SSID_PREFIX)))) {
                getActivity().onBackPressed();
                return;
            }

            // Whenever an activity exists, this point is reached only with a prefixed SSID, so the
            // previous button is hidden.
            if(!TextUtils.isEmpty(mSsid) && mSsid.contains(ChangeApFragment.SSID_PREFIX)) {
                buttonPrevious.setVisibility(View.GONE);

            } else {
                buttonPrevious.setVisibility(View.VISIBLE);
            }
        }

        // Open networks need no password, so the field is hidden and Next keeps its current
        // enabled state.
        if ("OPEN".equalsIgnoreCase(security)) {
            layoutPassword.setVisibility(View.GONE);
        } else {
            bgPassword.setBackgroundResource(R.drawable.wiz_list_bg);
            layoutPassword.setVisibility(View.VISIBLE);
            // Next starts disabled, with dimmed text, until onTextChanged sees enough characters.
            buttonNext.setEnabled(false);
            if (getContext() != null) {
                buttonNext.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.trans_whitesmoke));
            }
            checkBox.setEnabled(true);

            if (getActivity() != null) {
                // Clears any earlier entry each time the fragment starts, so returning to this
                // screen asks for the password again.
                password.getText().clear();
                password.requestFocus();
                password.setSelected(true);
                // Shows the keyboard 500 ms later on the main thread; the subscription is kept so
                // onStop can cancel a show that is still pending.
                mKeyboardSubscription = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(aLong -> showKeyboard(aLong));
            }
        }


        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered in each onStart and unregistered in onStop, so connectivity changes are
            // handled only while the fragment is started.
            getActivity().registerReceiver(networkReceiver, filter);
        }
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Compares against the literal action string, which is the value of
            // ConnectivityManager.CONNECTIVITY_ACTION.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Only a Wi-Fi disconnect gets a reaction: type 1 drops every BLE connection
                    // through BleConnectionManager, and other types run the type 0 SSID check.
                    if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        if (type == 1) {
                            BleConnectionManager.getInstance().disconnectAll();
                        } else {
                            createConnectionFailedListener();
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        if (mKeyboardSubscription != null) {
            mKeyboardSubscription.unsubscribe();
            mKeyboardSubscription = null;
        }
        // The keyboard is hidden only for secured networks, where onStart scheduled it; mImm stays
        // null if showKeyboard never ran.
        if (!"OPEN".equalsIgnoreCase(security)) {

            if (mImm != null) {
                mImm.hideSoftInputFromWindow(password.getWindowToken(), 0);
            }
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that was not
        // registered, for example when onStart found no activity; the catch keeps onStop from
        // crashing.
        try {

            if (getActivity() != null) {
                getActivity().unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onTextChanged(CharSequence text) {
        if (!"OPEN".equalsIgnoreCase(security)) {
            // Needs at least 5 characters: "abcd" keeps Next disabled and dimmed, while "abcde"
            // enables it with the normal text color. The enabled state is set before the context
            // check, so it updates even when the fragment is detached.
            if (text.toString().length() < 5) {
                buttonNext.setEnabled(false);
                if (getContext() == null) {
                    return;
                }
                buttonNext.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.trans_whitesmoke));
            } else {
                buttonNext.setEnabled(true);
                if (getContext() == null) {
                    return;
                }
                buttonNext.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.setup_button_text));
            }
        }
    }


    public void createConnectionCallbacks() {
        // Posted so the scroll runs after the current layout pass finishes.
        scrollView.post(this::scrollToBottom);
    }


    /**
     * Returns true only for type 0 with a non-empty SSID that contains SSID_PREFIX.
     */
    public boolean createConnectionFailedListener() {
        boolean result = false;
        if (type == 0) {
            String ssid = disableCoachMark();
            if (!TextUtils.isEmpty(ssid) && ssid.contains(ChangeApFragment.SSID_PREFIX)) {
                result = true;
            }
        }
        return result;
    }


    void toggleCheckBox() {
        // Flips its own flag instead of reading the checkbox, since the row click drives the box;
        // setChecked then triggers updateCheckBoxAnnouncement.
        mShowHidePasswordType = !mShowHidePasswordType;
        checkBox.setChecked(mShowHidePasswordType);
        if (!"OPEN".equalsIgnoreCase(security)) {
            if (mShowHidePasswordType) {
                // HideReturnsTransformationMethod shows the characters;
                // PasswordTransformationMethod masks them.
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // Puts the cursor back at the end of the text after the transformation changes.
            Selection.setSelection(password.getText(), password.length());
        }
    }
}
