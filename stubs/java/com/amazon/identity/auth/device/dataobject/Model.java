// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.dataobject.Model (vendor jar, not served).
package com.amazon.identity.auth.device.dataobject;

/**
 * A row of one of the SDK's local SQLite tables.
 */
public abstract class Model {
    private long rowId = -1;

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
