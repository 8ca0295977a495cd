package tiny.lib.ui.preference.meta;

/**
 * One dialog row of MetaImageResPreference: a drawable name and its caption.
 */
public class ImageItem {
	final MetaImageResPreference preference;
	public final String imageName;
	public String description;

	ImageItem(MetaImageResPreference preference, String imageName) {
		this.preference = preference;
		this.imageName = imageName;
	}
}
