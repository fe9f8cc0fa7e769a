/*
 * Requests a set of runtime permissions through XXPermissions and reacts to the outcome. The
 * callback's onPermissions runs when the grant result reports all permissions granted, or when a
 * denial arrives with quick set. Any other denial shows a dialog: its confirm button calls request
 * again with the same arguments, and its cancel button hands the activity to
 * GdAppUtil.exitGameProcess.
 */
package com.soldetix.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soldetix.common.entity.callback.MrPermsCallback;
import com.soldetix.common.utils.permissions.OnPermission;
import com.soldetix.common.utils.permissions.XXPermissions;

import java.util.List;

public class PermissionGuidanceUtil {

    public static void request(final Activity activity, final String[] permissions,
                               final MrPermsCallback callback) {
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // A partial grant, with all false, does not call the callback from this
                        // branch.
                        if (all) {
                            callback.onPermissions();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // With quick true the callback runs even though permissions were denied,
                        // so onPermissions does not by itself mean everything was granted.
                        if (quick) {
                            callback.onPermissions();
                        } else {
                            // The activity must still be able to show a dialog; each confirm
                            // starts a fresh request and, on another denial, a fresh dialog, with
                            // no limit on repeats.
                            new AlertDialog.Builder(activity)
                                    .setTitle("权限申请")
                                    .setMessage("游戏运行需要一些必要的权限，请给予授权")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // 重新申请
                                            PermissionGuidanceUtil.request(activity, permissions, callback);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // 用户取消，退出游戏
                                            GdAppUtil.exitGameProcess(activity);
                                        }
                                    })
                                    .create().show();
                        }
                    }
                });
    }
}
