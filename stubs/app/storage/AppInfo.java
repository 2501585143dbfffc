// Stand-in for the payment SDK's app.storage: the package name and version of the app.
package app.storage;

public class AppInfo {

    private String packageName;
    private String versionName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
