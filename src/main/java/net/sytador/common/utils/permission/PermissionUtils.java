/*
 * Wraps Android runtime permission checks and requests, plus dialogs that send the user to system
 * settings. A request first asks whether a rationale is due; if so, it maps the request code to a
 * message and shows a dialog whose Setting button opens the app details screen, otherwise it asks
 * the system directly. Grant results come back through the caller's onRequestPermissionsResult and
 * can be checked with verifyPermssions. Several methods cast the given Context to Activity, so
 * they need an Activity context.
 */
package net.sytador.common.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import net.sytador.common.R;

public class PermissionUtils {


    // 퍼미션 체크
    public static boolean permissionCheck(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so this returns true; from API 23
        // on it reads the current grant state through ActivityCompat.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    // 알림창 체크
    public static boolean alertPermissionCheck(Context context) {
        // Returns true only when the draw-over-other-apps permission is still missing on API 23 or
        // later; below API 23 it returns false, meaning no request is needed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }

    public static boolean isPermissionDenied(Context context, String permission) {
        // Returns the system rationale flag, which is true when the permission was denied before
        // but can still be asked for again; the cast needs an Activity context.
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    public static void requestPermission(Context context, int requestCode, String permission) {
        // When a rationale is due, no request is made: the dialog only offers the app details
        // settings, so this path produces no onRequestPermissionsResult callback.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            PermissionUtils.showRationalDialog(context, getRationalMessage(context, requestCode));
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
    }

    /**
     * Fragment variant, in which the grant result is delivered to the fragment's
     * onRequestPermissionsResult instead of the activity's.
     */
    public static void requestPermission(Fragment fragment, int requestCode, String permission) {
        if (fragment.shouldShowRequestPermissionRationale(permission)) {
            PermissionUtils.showRationalDialog(fragment.getContext(), getRationalMessage(fragment.getContext(), requestCode));
        } else {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }


    public static boolean verifyPermssions(int[] grantResults) {
        // An empty array counts as not granted; otherwise every entry must be PERMISSION_GRANTED,
        // so {GRANTED, DENIED} returns false.
        if( grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public static String getRationalMessage(Context context, int requestCode) {
        // Each template takes the app name as its single format argument; codes without a case,
        // such as REQUEST_PHONE_CODE, return an empty string, which showRationalDialog treats as
        // show nothing.
        switch (requestCode) {
            case PermissionConstants.REQUEST_CAMERA_CODE:
                return String.format(context.getString(R.string.permission_camera_rational),
                        context.getString(R.string.app_name));
            case PermissionConstants.REQUEST_LOCATION_CODE:
                return String.format(context.getString(R.string.permission_loaction_rational),
                        context.getString(R.string.app_name));
            case PermissionConstants.REQUEST_STORAGE_CODE:
                return String.format(context.getString(R.string.permission_storage_rational),
                        context.getString(R.string.app_name));

                case PermissionConstants.REQUEST_AUDIO_CODE:
                return String.format(context.getString(R.string.permission_record_audio),
                        context.getString(R.string.app_name));

            case PermissionConstants.REQUEST_SYSTEM_ALERT_WINDOW:
                return String.format(context.getString(R.string.permission_system_alert_window));

            default:
                return "";
        }
    }

    public static void showRationalDialog(Context context, String message) {
        // An empty message, which comes from an unmapped request code, skips the dialog entirely.
        if(TextUtils.isEmpty(message)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setNegativeButton(R.string.cancel_text, (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton("Setting", (dialog, which) -> {
                    try {
                        if (context != null) {
                            Intent intent = new Intent();
                            // Opens this app's page in system settings, where the user can grant
                            // the permission by hand; the return is reported under
                            // REQ_CODE_REQUEST_SETTING.
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName()));
                            ((Activity) context).startActivityForResult(intent, PermissionConstants.REQ_CODE_REQUEST_SETTING);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // If no activity handles the details screen, falls back to the general
                        // application list with the same request code.
                        Intent intent1 = new Intent();
                        intent1.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        ((Activity) context).startActivityForResult(intent1, PermissionConstants.REQ_CODE_REQUEST_SETTING);
                    }
                });
        builder.show();
    }

    public static void showAlertDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Uses the REQUEST_SYSTEM_ALERT_WINDOW entry, which is the only message that takes no app
        // name.
        builder.setMessage(getRationalMessage(context, PermissionConstants.REQUEST_SYSTEM_ALERT_WINDOW))
                .setNegativeButton(R.string.cancel_text, (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton("Setting", (dialog, which) -> {
                    try {
                        // An ActivityNotFoundException from the overlay settings screen is only
                        // printed; the finally block dismisses the dialog either way.
                        onObtainingPermissionOverlayWindow(context);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Requires API 23, where ACTION_MANAGE_OVERLAY_PERMISSION exists; the package URI opens the
     * page for this app directly, and the return comes back under REQ_CODE_OVERLAY_PERMISSION.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void onObtainingPermissionOverlayWindow(Context context) {
        Intent localIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        ((Activity)context).startActivityForResult(localIntent, PermissionConstants.REQ_CODE_OVERLAY_PERMISSION);
    }

    public static void showGPSDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(String.format(context.getString(R.string.permission_loaction_rational),
                context.getString(R.string.app_name)))
                .setNegativeButton(R.string.cancel_text, (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton("Setting", (dialog, which) -> {
                    try {
                        // Opens the device location source settings with plain startActivity, so
                        // unlike the other dialogs no result code comes back to the activity.
                        if(context != null) context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
