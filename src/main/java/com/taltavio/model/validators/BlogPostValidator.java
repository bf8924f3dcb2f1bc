/*
 * Validates a blog post by walking from the post to its blog and the blog's author, and checks
 * blog images by delegating to ImageValidator.
 */
package com.taltavio.model.validators;

import com.taltavio.model.BlogPost;
import com.taltavio.model.Image.ImageType;

import static us.beacondigital.utils.StringUtils.isValidUrl;

public class BlogPostValidator {

	public static boolean isValid(BlogPost blogPost) {
		// Both the post and its parent blog need a positive id and a URL that passes isValidUrl,
		// and the author must pass UserValidator.
		return blogPost != null
			&& blogPost.id > 0
			&& isValidUrl(blogPost.url)
			&& blogPost.blog != null
			&& blogPost.blog.id > 0
			&& isValidUrl(blogPost.blog.url)
			&& UserValidator.isValid(blogPost.blog.author);
	}

	/**
	 * Does not require the post to pass isValid; it only needs the chain post → blog → image to be
	 * non-null before the image types are checked.
	 */
	public static boolean hasImage (BlogPost blogPost, ImageType... imageTypes) {
		return blogPost != null
			&& blogPost.blog != null
			&& blogPost.blog.image != null
			&& ImageValidator.hasImage(blogPost.blog.image, imageTypes);
	}
}
