/*
 * Builds a read-only dialog of build and environment facts: app label, version, installer,
 * debuggable flag, data directory and service endpoints. The package lookup runs first, and its
 * results feed both the title and an HTML string. That string is rendered into a TextView inside a
 * ScrollView. The dialog has a single OK button.
 */
package com.pelmeria.android.info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.ifxshop.R;

public class DevInfoDialog extends AlertDialog {

    public DevInfoDialog(Context context) {
        super(context);

        // These defaults are what the title and body show if the package lookup below throws, for
        // example an empty title part and version code 0.
        String versionName = "";
        int versionCode = 0;
        String appName = "";
        boolean debuggable = false;

        PackageManager packageManager = context.getPackageManager();
        String installerPackageName = packageManager.getInstallerPackageName(context.getPackageName());
        // A null installer package counts as not installed from a market. Any non-null name counts
        // as installed and is shown in brackets below.
        boolean installedFromMarket = installerPackageName != null;
        // A failure here leaves the defaults in place and is not logged.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            versionName = packageInfo.versionName;
            // Tests the FLAG_DEBUGGABLE bit in the manifest flags, so any other set flags do not
            // affect the result.
            debuggable = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        setTitle(appName + " " + versionName);

        TextView content = new TextView(context);

        StringBuilder sb = new StringBuilder();
        sb.append("<div>");
        sb.append("<b>Installed from market:</b> ").append(installedFromMarket);
        if (installedFromMarket) {
            sb.append(" (").append(installerPackageName).append(")");
        }
        sb.append("<br/>");
        sb.append("<b>Version Code:</b> ").append(versionCode).append("<br/>");
        sb.append("<b>Debuggable:</b> ").append(debuggable).append("<br/>");
        // Always shows false. No runtime setting is read for this row.
        sb.append("<b>Debug output enabled:</b> ").append(false).append("<br/>");
        sb.append("<b>Google Tracking ID:</b> ").append(context.getString(R.string.ga_trackingId)).append("<br/>");
        sb.append("<b>Data dir:</b><br/>").append(App.getDataDirectory().getPath()).append("<br/>");
        sb.append("<b>Webservice version:</b><br/>").append(context.getString(R.string.webserviceVersion)).append(" / ").append(App.getSyncVersion()).append("<br/>");
        sb.append("<b>Webservice URL:</b><br/>").append(context.getString(R.string.webserviceUrl)).append("<br/>");
        sb.append("<b>Website URL:</b><br/>").append(context.getString(R.string.websiteUrl)).append("<br/>");
        sb.append("<b>Static URL:</b><br/>").append(context.getString(R.string.staticUrl)).append("<br/>");
        sb.append("</div>");

        // If Html.fromHtml throws, html stays null and the raw markup is only logged. The TextView
        // then gets null as its text.
        Spanned html = null;
        try {
            html = Html.fromHtml(sb.toString());
        } catch (Exception e) {
            Log.i("IFXShop", sb.toString());
            Log.e("IFXShop", e.getMessage(), e);
        }
        content.setText(html);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);

        setView(scrollView);

        // The listener is empty because an AlertDialog button already dismisses the dialog when
        // clicked.
        setButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });
        setInverseBackgroundForced(true);
    }
    
}
