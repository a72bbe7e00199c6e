/*
 * Tells whether a package is signed with the same key as the "android" package by comparing the
 * first signature of each.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SignatureChecker
{
  private PackageManager packageManager = null;

  public SignatureChecker(Context context)
  {
    this.packageManager = context.getPackageManager();
  }

  public boolean hasPlatformSignature(String packageName)
  {
    try
    {
      PackageInfo packageInfo = this.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      PackageInfo androidInfo = this.packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
      if ((packageInfo != null) && (packageInfo.signatures != null)) {
        // Only index 0 of each array is compared.
        return androidInfo.signatures[0].equals(packageInfo.signatures[0]);
      }
    }
    catch (PackageManager.NameNotFoundException e) {}
    // A package that is not found, or has no signatures, falls through to false.
    return false;
  }
}
