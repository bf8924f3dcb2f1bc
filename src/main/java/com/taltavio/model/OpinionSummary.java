/*
 * Plain counters summarising activity: votes, user and critic reviews, blog posts, photos, page
 * views, menu items, wishlist and favorite totals. Each starts at 0. Keys gives the JSON name for
 * each counter, plus the key of the enclosing summary object.
 */
package com.taltavio.model;

public class OpinionSummary {

	public int	upVotes;
	public int	downVotes;
		
	public int	userReviews;
	public int	criticReviews;
	public int	blogPosts;
	
	public int	photos;
	public int	pageViews;
	
	public int menuItems;
	
	public int wishlist;
	public int favorites;
	
		
	/**
	 * Json keys
	 */
	public static class Keys {
		
		public static final String UpVotes		 	= "up_votes";
		public static final String DownVotes	 	= "down_votes";

		public static final String UserReviews	 	= "user_reviews";
		public static final String CriticReviews 	= "critic_reviews";
		public static final String BlogPosts	 	= "blog_posts";
		
		public static final String PageViews 		= "page_views";
		public static final String Photos  			= "photos";
		
		public static final String MenuItems		= "menu_items";
		
		public static final String WishList		 	= "wish_list";
		public static final String Favorites	 	= "favorites";
		
		public static final String OpinionSummary 	= "opinion_summary";

	}
}
