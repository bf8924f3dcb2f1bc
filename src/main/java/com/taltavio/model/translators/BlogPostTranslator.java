/*
 * Builds BlogPost objects from a JSON array, filling each post's own fields and a nested Blog
 * whose image and author come from ImageTranslator and UserTranslator, both given the same Meta.
 * Elements that are not objects, and posts the validator rejects, are left out of the list.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Blog;
import com.taltavio.model.BlogPost;
import com.taltavio.model.Meta;
import com.taltavio.model.validators.BlogPostValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class BlogPostTranslator {
    public static List<BlogPost> getPosts(JSONArray arr, Meta meta) {
        List<BlogPost> posts = new ArrayList<BlogPost>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                BlogPost post = getPost(obj, meta);
                if (BlogPostValidator.isValid(post)) {
                    posts.add(post);
                }
            } catch (JSONException e) {
                // Do nothing
            }
        }
        return posts;
    }
    
    private static BlogPost getPost(JSONObject obj, Meta meta) {
        BlogPost post = new BlogPost();
        post.setJSON(obj.toString());
        post.id = JSONHelper.getInt(obj, "id");
        post.title = JSONHelper.getString(obj, "title");
        post.url = JSONHelper.getString(obj, "url");
        post.postedAt = JSONHelper.getString(obj, "posted_at");
        // A missing or non-object "blog" makes getJSONObject throw before post.blog is created, so
        // the post keeps its other fields with a null blog and still goes to the validator.
        try {
            JSONObject blog = obj.getJSONObject("blog");
            post.blog = new Blog();
            post.blog.id = JSONHelper.getInt(blog, "id");
            post.blog.url = JSONHelper.getString(blog, "url");
            post.blog.title = JSONHelper.getString(blog, "title");
            post.blog.image = ImageTranslator.getImage(blog, meta);
            JSONObject author = JSONHelper.getJSONObject(blog, "author");
            // The author key is optional; without it blog.author stays unset.
            if (author != null) {
                post.blog.author = UserTranslator.getUser(author, meta);
            }
        } catch (JSONException e) {
            // Do nothing
        }
        return post;
    }
   
}
