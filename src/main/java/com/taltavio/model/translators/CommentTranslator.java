/*
 * Maps comment JSON to Comment objects, including the commenting user, an optional dish and a list
 * of restaurant-owner replies, each with its owner. It also goes the other way, turning a Comment
 * into form parameters for posting. Responses arrive as text carrying a "meta" object, which is
 * parsed first and handed to UserTranslator and MenuTranslator for every comment. fromDishOpinion
 * and getPostParams together let a dish opinion be submitted as a comment.
 */
package com.taltavio.model.translators;

import com.taltavio.helpers.JodaTimeHelper;
import com.taltavio.model.Comment;
import com.taltavio.model.CommentOwnerReply;
import com.taltavio.model.Comments;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.Meta;
import com.taltavio.model.RestaurantOwner;
import com.taltavio.model.validators.CommentValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;
import us.beacondigital.utils.StringUtils;

public class CommentTranslator {
    /**
     * validateUser goes straight to CommentValidator; an element that throws or fails validation
     * is dropped, never the whole list.
     */
    public static Comments getComments(JSONArray arr, Meta meta,
                                       boolean validateUser) {
        Comments comments = new Comments();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Comment comment = getComment(obj, meta);
                if (CommentValidator.isValid(comment, validateUser)) {
                    comments.add(comment);
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
        return comments;
    }

    public static Comment getComment(String data) {
        Comment comment = null;
        try {
            JSONObject obj = new JSONObject(data);
            // Meta is read from the root before the "comment" unwrap below, because it sits beside
            // the comment rather than inside it.
            JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
            Meta meta = MetaTranslator.getMeta(metaObject);
            if (obj.has("comment")) {
                obj = JSONHelper.getJSONObject(obj, "comment");
            }
            comment = getComment(obj, meta);
        } catch (Exception e) {
        }
        return comment;
    }


    private static Comment getComment(JSONObject obj, Meta meta) {
        Comment comment = new Comment();
        comment.id = JSONHelper.getInt(obj, "id");
        comment.title = JSONHelper.getString(obj, "title");
        comment.body = JSONHelper.getString(obj, "body");
        comment.createdAt = JodaTimeHelper.getDateTime(obj, "created_at");
        JSONObject user = JSONHelper.getJSONObject(obj, "user");
        if (user != null) {
            comment.user = UserTranslator.getUser(user, meta);
        }
        JSONArray ownerReplies = JSONHelper.getJSONArray(obj, "owner_replies");
        if (ownerReplies != null) {
            comment.ownerReplies = getOwnerReplies(ownerReplies);
        }
        JSONObject dish = JSONHelper.getJSONObject(obj, "dish");
        if (dish != null) {
            comment.dish = MenuTranslator.getDish(dish, meta);
        }
        return comment;
    }

    private static List<CommentOwnerReply> getOwnerReplies(JSONArray arr) {
        List<CommentOwnerReply> replies = new ArrayList<CommentOwnerReply>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = JSONHelper.getJSONObject(arr, i);
            CommentOwnerReply reply = getOwnerReply(obj);
            // Replies failing CommentValidator are dropped, and the rest keep their order.
            if (CommentValidator.isValid(reply)) {
                replies.add(reply);
            }
        }
        return replies;
    }

    private static CommentOwnerReply getOwnerReply(JSONObject obj) {
        CommentOwnerReply reply = new CommentOwnerReply();
        reply.id = JSONHelper.getInt(obj, "id");
        reply.body = JSONHelper.getString(obj, "body");
        reply.restaurantOwnerId = JSONHelper.getInt(obj, "restaurant_owner_id");
        reply.commentId = JSONHelper.getInt(obj, "comment_id");
        reply.prettyDate = JSONHelper.getString(obj, "pretty_date");
        reply.ownersName = JSONHelper.getString(obj, "owners_name");
        JSONObject owner = JSONHelper.getJSONObject(obj, "restaurant_owner");
        if (owner != null) {
            reply.owner = getRestaurantOwner(owner);
        }
        return reply;
    }

    private static RestaurantOwner getRestaurantOwner(JSONObject obj) {
        RestaurantOwner owner = new RestaurantOwner();
        owner.id = JSONHelper.getInt(obj, "id");
        // Owner timestamps go through JodaTimeHelper, like the comment's own created_at.
        owner.createdAt = JodaTimeHelper.getDateTime(obj, "created_at");
        owner.updatedAt = JodaTimeHelper.getDateTime(obj, "updated_at");
        owner.firstName = JSONHelper.getString(obj, "first_name");
        owner.lastName = JSONHelper.getString(obj, "last_name");
        owner.userId = JSONHelper.getInt(obj, "user_id");
        return owner;
    }

    public static Comments getComments(String data) {
        Comments comments = null;
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
            Meta meta = MetaTranslator.getMeta(metaObject);
            JSONArray arr = JSONHelper.getJSONArray(obj, "comments");
            // Returns null, not an empty Comments, when the text fails to parse or has no
            // "comments" array; an empty array gives an empty Comments. Users are not validated
            // here, because false is passed.
            if (arr != null) {
                comments = getComments(arr, meta, false);
            }
        } catch (Exception e) {
        }
        return comments;
    }

    public static Map<String, String> getPostParams(Comment comment) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("comment[title]", comment.title);
        params.put("comment[body]", comment.body);
        // dish_title is sent only for a non-empty dish title, while title and body are always put,
        // even when null.
        if (!StringUtils.isNullOrEmpty(comment.dishTitle)) {
            params.put("comment[dish_title]", comment.dishTitle);
        }
        return params;
    }

    public static Comment fromDishOpinion(DishOpinion opinion) {
        Comment comment = new Comment();
        // The dish title doubles as the comment title, so a comment made here carries dish_title
        // through getPostParams whenever the opinion's title is non-empty.
        comment.title = opinion.dishTitle;
        comment.dishTitle = opinion.dishTitle;
        comment.body = opinion.comment;
        return comment;
    }
}
