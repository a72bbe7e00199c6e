/*
 * Pairs a saved row's _id with its package name; the one-argument constructor leaves id at 0.
 */
package unnamed;

public class AppItem {

	public String packageName;
	public int id;

	public AppItem(int id, String packageName) {
		this.packageName = packageName;
		this.id = id;
	}

	public AppItem(String packageName) {
		this.packageName = packageName;
	}

}
