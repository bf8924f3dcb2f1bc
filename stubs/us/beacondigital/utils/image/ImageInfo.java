/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: what a RemoteImageView
 * loads, namely a URL, a descriptor (an id and qualifiers that together name the image, used as its
 * cache key) and a file extension. Written from the app's callers.
 */
package us.beacondigital.utils.image;

public class ImageInfo {
	final ImageDescriptor descriptor;
	final String url;
	final Extension extension;

	public ImageInfo(ImageDescriptor descriptor, String url, Extension extension) {
		this.descriptor = descriptor;
		this.url = url;
		this.extension = extension;
	}

	public enum Extension {
		Jpg
	}

	public static class ImageDescriptor {
		final String key;

		private ImageDescriptor(String key) {
			this.key = key;
		}

		/** The key is the id followed by the qualifiers, joined with "_", e.g. "12_User_MEDIUM". */
		public static ImageDescriptor create(int id, String... qualifiers) {
			StringBuilder key = new StringBuilder().append(id);
			for (String qualifier : qualifiers)
				key.append('_').append(qualifier);
			return new ImageDescriptor(key.toString());
		}
	}
}
