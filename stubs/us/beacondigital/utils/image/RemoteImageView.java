/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: an ImageView (used in
 * layouts) that loads its ImageInfo's URL through Picasso when asked. Written from the app's
 * callers.
 */
package us.beacondigital.utils.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class RemoteImageView extends ImageView {
	private ImageInfo imageInfo;

	/** Width over height. */
	public enum AspectRatio {
		Widescreen4x3(4f / 3f);

		public final float ratio;

		AspectRatio(float ratio) {
			this.ratio = ratio;
		}
	}

	/** The side that keeps its size when a view is resized to an AspectRatio. */
	public enum ResizeAnchor {
		Width
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** null drops the current image info; request() then loads nothing. */
	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	/** Starts loading the image info's URL into this view; the view's background shows until it arrives. */
	public void request() {
		if (imageInfo == null)
			return;
		Picasso.with(getContext()).load(imageInfo.url).stableKey(imageInfo.descriptor.key + "." + imageInfo.extension).into(this);
	}
}
