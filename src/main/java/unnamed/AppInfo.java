/*
 * Holds one launcher app. position stays 0 until setPosition is called, and all fields stay public
 * and writable.
 */
package unnamed;

/**
 * A launcher app found by the app-loading tasks: id in query order, position in label order.
 */
public class AppInfo {

    public int id;
    public String label;
    public String packageName;
    public int position;

    public AppInfo(int id, String label, String packageName) {
        this.id = id;
        this.label = label;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
