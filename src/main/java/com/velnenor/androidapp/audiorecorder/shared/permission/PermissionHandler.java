/*
 * Tracks a set of required permissions, each with a state of NOT_SET, ALLOWED or DENIED, and is
 * Parcelable so it can travel in intents and bundles. checkPermissions combines a persisted
 * "already requested" flag, the runtime grant check and the rationale flag. From these it decides
 * which names still need a request and which are denied for good. askPermission records the
 * pending names as requested and starts the system request. onRequestPermissionsResult writes the
 * answers back into the same entries. getDeniedPermissionInfo and getNotGrantedPermissions read
 * those states, so their results depend on a prior check or result.
 */
package com.velnenor.androidapp.audiorecorder.shared.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionInfo.PermissionState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to handle permission requests and store information and status on what has and hasn't been granted.
 */
public class PermissionHandler implements Parcelable {

    /**
     * State changes are made on these entries themselves, and every query reads them from here.
     */
    private final Set<PermissionInfo> mRequiredPermissions;
    /**
     * The same code starts the request in askPermission and filters results in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 200;

    public PermissionHandler() {
        mRequiredPermissions = new HashSet<>();
    }

    protected PermissionHandler(Parcel in) {
        List<PermissionInfo> permissionList = new ArrayList<>();
        in.readTypedList(permissionList, PermissionInfo.CREATOR);
        mRequiredPermissions = new HashSet<>(permissionList);
    }

    /**
     * Before API 23 (M), permissions are granted at install, so entries start as ALLOWED and never
     * show up as pending or denied. From M on, they start as NOT_SET. Either way, any state the
     * passed entry already had is overwritten.
     */
    public void addRequiredPermission(@NonNull PermissionInfo permissionInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionInfo.setState(PermissionInfo.PermissionState.NOT_SET);
        } else {
            permissionInfo.setState(PermissionInfo.PermissionState.ALLOWED);
        }
        mRequiredPermissions.add(permissionInfo);
    }

    /**
     * Returns both NOT_SET and DENIED entries, in the set's iteration order.
     */
    public List<PermissionInfo> getNotGrantedPermissions() {
        List<PermissionInfo> permissions = new ArrayList<>();
        for (PermissionInfo permission : mRequiredPermissions) {
            if (permission.getState() != PermissionState.ALLOWED) {
                permissions.add(permission);
            }
        }
        return permissions;
    }

    /**
     * Check the permissions status for each required permission.
     * Determine which permissions have been asked for but not granted. Consequentially,
     * also determine which permissions has not yet been asked about
     * (to prevent asking about a permission through the default API more than once).
     * @param context The context
     * @return A list of names for permissions that needs to be asked for and that doesn't have any permissions
     * that has previously been rejected.
     */
    public List<String> checkPermissions(@NonNull final FragmentActivity context) {
        // The outcome for each entry follows this order. If the permission was never requested, it
        // is pending, whatever its grant. If it was requested, is not granted and has no
        // rationale, it is marked DENIED. If it was requested and is granted, it is marked
        // ALLOWED. If it was requested, is not granted and has a rationale, it is pending again.
        // For example, a permission asked once and refused with "don't ask again" is requested,
        // not granted and has no rationale, so it becomes DENIED. Pending entries keep their
        // earlier state.
        PermissionPreference preference = new PermissionPreference(context);

        List<String> pendingPermissions = new ArrayList<>();
        for (PermissionInfo permissionInfo : mRequiredPermissions) {
            String name = permissionInfo.getName();
            boolean hasAskedForPermission = preference.wasPermissionRequested(name);
            boolean isPermissionGranted =
                    (ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED);
            boolean shouldShowRequestPermissionRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(context, name);

            if (!hasAskedForPermission) {
                // If the permission hasn't been asked for before we have to ask for it now!
                pendingPermissions.add(name);
            } else if (!isPermissionGranted && !shouldShowRequestPermissionRationale) {
                // Permission cannot be asked for, determine this to be denied.
                permissionInfo.setState(PermissionState.DENIED);
                mRequiredPermissions.add(permissionInfo);
            } else if (isPermissionGranted) {
                permissionInfo.setState(PermissionState.ALLOWED);
                mRequiredPermissions.add(permissionInfo);
            } else {
                pendingPermissions.add(name);
            }
        }

        return pendingPermissions;
    }

    public List<PermissionInfo> getDeniedPermissionInfo() {
        List<PermissionInfo> deniedPermissions = new ArrayList<>();
        for (PermissionInfo permissionInfo : mRequiredPermissions) {
            if (permissionInfo.getState() == PermissionState.DENIED) {
                deniedPermissions.add(permissionInfo);
            }
        }
        return deniedPermissions;
    }

    /**
     * Rechecks first so only pending names are requested. They are marked as requested before the
     * system request starts, so the next check treats them as asked before. With nothing pending,
     * nothing happens.
     */
    public void askPermission(FragmentActivity context) {
        List<String> permissions = checkPermissions(context);

        if (permissions.size() > 0) {
            String[] requiredPermissions = new String[permissions.size()];

            PermissionPreference preference = new PermissionPreference(context);
            permissions.toArray(requiredPermissions);
            preference.setPermissionRequested(requiredPermissions);

            ActivityCompat.requestPermissions(context, requiredPermissions, REQUEST_CODE);
        }
    }

    /**
     * Results with another request code return false and change nothing. Arrays of different
     * lengths also return false with no update. Two empty arrays skip the loop and return true.
     * Names not in the set are skipped and do not affect the result.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }

        boolean grantedAll = false;
        if (permissions.length == grantResults.length) {
            grantedAll = true;
            for (int i = 0, size = permissions.length; i < size; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                PermissionInfo permissionInfo = getPermission(permission);
                if (permissionInfo != null) {
                    permissionInfo = setState(permissionInfo, grantResult);
                    mRequiredPermissions.add(permissionInfo);
                    grantedAll &= permissionInfo.getState() == PermissionState.ALLOWED;
                }
            }
        }

        return grantedAll;
    }

    /**
     * A linear search by name; TextUtils.equals also matches two null names.
     */
    @Nullable
    private PermissionInfo getPermission(String permission) {
        PermissionInfo result = null;
        for (PermissionInfo permissionInfo : mRequiredPermissions) {
            if (permissionInfo != null && TextUtils.equals(permission, permissionInfo.getName())) {
                result = permissionInfo;
                break;
            }
        }
        return result;
    }

    /**
     * Any result other than PERMISSION_GRANTED is treated as DENIED.
     */
    @NonNull
    private PermissionInfo setState(PermissionInfo permissionInfo, int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            permissionInfo.setState(PermissionState.ALLOWED);
        } else {
            permissionInfo.setState(PermissionState.DENIED);
        }
        return permissionInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The set is written as a typed list, and the Parcel constructor reads it back into a new set,
     * so order is not kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        List<PermissionInfo> permissionList = new ArrayList<>(mRequiredPermissions);
        dest.writeTypedList(permissionList);
    }

    public static final Parcelable.Creator<PermissionHandler> CREATOR = new Parcelable.Creator<PermissionHandler>() {
        @Override
        public PermissionHandler createFromParcel(Parcel in) {
            return new PermissionHandler(in);
        }

        @Override
        public PermissionHandler[] newArray(int size) {
            return new PermissionHandler[size];
        }


    };
}
