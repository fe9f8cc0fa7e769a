/*
 * A blocking dialog explains why storage and phone-state access are needed and leaves only two
 * ways out: quit the game or grant the permissions in system settings. The confirm button only
 * opens settings. The grant is detected in onResume when the player returns, which dismisses the
 * dialog and reports success through a static callback set beforehand. No path here calls onFail.
 */
package com.soldetix.common.dialog;

import android.Manifest;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldetix.common.entity.callback.GdCallback;
import com.soldetix.common.utils.GdAppUtil;
import com.soldetix.common.utils.ResourceUtil;
import com.soldetix.common.utils.permissions.XXPermissions;

public class GdPermissionDialog extends DialogFragment
{
    /**
     * It is static, so it is shared by all instances and can be set before the fragment exists; it
     * stays set until replaced.
     */
    private static GdCallback<Void> mrCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceUtil.getLayoutResource(getActivity(), "common_mr_permission_dialog"), null);
        TextView mrPermissionsDialogMsgTv = view.findViewById(ResourceUtil.getIdIdentifier(getActivity(), "mr_permission_dialog_msg"));
        // The explanation resource is used as a format string, with the app_name string as its
        // argument.
        String content = String.format(ResourceUtil.findStringByName(getActivity(), "r2_permission_explain"), ResourceUtil.findStringByName(getActivity(), "app_name"));
        mrPermissionsDialogMsgTv.setText(content);

        TextView mrPermissionsDialogCancelTv = view.findViewById(ResourceUtil.getIdIdentifier(getActivity(), "mr_permission_dialog_cancel"));
        mrPermissionsDialogCancelTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                // Dismisses first, then ends the game process, since declining leaves the game
                // without the required permissions.
                GdAppUtil.exitGameProcess(getActivity());
            }
        });
        TextView mrPermissionsDialogConfirmTv = view.findViewById(ResourceUtil.getIdIdentifier(getActivity(), "mr_permission_dialog_confirm"));
        mrPermissionsDialogConfirmTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Does not dismiss; the dialog stays up so onResume can recheck the permissions
                // when the player comes back from settings.
                XXPermissions.gotoPermissionSettings(getActivity());
            }
        });
        // Back presses and outside taps cannot close it, so only the two buttons can.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (checkMrNecessaryPermissions())
        {
            dismiss();
            if (mrCallback != null)
            {
                mrCallback.onSuccess(null);
            }
        }
    }

    /**
     * 检测所需权限是否允许
     *
     * @return true：已开启  false：未开启
     */
    private boolean checkMrNecessaryPermissions()
    {
        return XXPermissions.isHasPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    public static void setPermissionHandleCallback(GdCallback<Void> callback)
    {
        mrCallback = callback;
    }
}
