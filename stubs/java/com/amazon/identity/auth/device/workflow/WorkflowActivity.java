// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.workflow.WorkflowActivity
// (vendor jar, not served): the redirect activity the manifest declares.
package com.amazon.identity.auth.device.workflow;

import android.app.Activity;
import android.os.Bundle;

/**
 * Ends the browser step: it finishes at once, so the screen that asked for authorization resumes and its
 * RequestContext.onResume delivers the answer.
 */
public class WorkflowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
