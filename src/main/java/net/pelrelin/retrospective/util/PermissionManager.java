/*
 * Asks the user for the given permissions on behalf of an activity, always with request code 1.
 */
package net.pelrelin.retrospective.util;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionManager {
  public static void getPermission(Activity activity, String ... permissions) {
    ActivityCompat.requestPermissions(activity, permissions, 1);
  }
}
