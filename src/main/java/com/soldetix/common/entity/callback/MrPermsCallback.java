/*
 * A single no-argument notification, onPermissions, with no result or error path.
 */
package com.soldetix.common.entity.callback;

public interface MrPermsCallback {

    void onPermissions();
}
