// Stand-in for the app's REST server (stubs/server): the collaboration ("tribe") calls, rest/TRB*,
// UserConnection and Notifications. Posts, comments, channels, topics, spaces, members, connections
// and notifications live in the Store (seed files TRB*.json); per-user marks (liked, subscribed) are
// kept as "_<field>" lists of user ids on the row and answered as <field> true/false for the caller.
package eyeagile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Route picks a handler from the first two path segments, taking a numeric third segment as the
 * row id (-1 when it is absent or not digits), and the handlers change the Store's rows in place,
 * adding notifications through notify and setting times and users through stamp. Most replies are
 * counts, ids or words as plain text, or JSON arrays that list passes through the Store's query
 * and then through view. A GET with no matching case whose second segment contains "search" falls
 * back to list over the table named by the first segment; any other unmatched call gets null.
 */
final class Tribe {
  private final Store store;

  Tribe(Store store) {
    this.store = store;
  }

  /** The reply to a tribe call, or null where the generic path serves it. */
  Api.Reply route(Api.Req r, JsonObject user, Long ws, String[] seg) {
    long me = Store.id(user);
    String call = seg[0] + "/" + (seg.length > 1 ? seg[1] : "");
    long id = seg.length > 2 && seg[2].matches("\\d+") ? Long.parseLong(seg[2]) : -1;
    switch (call) {
      case "TRBPostWall/search":
      case "TRBPostWall/searchForTab":
        return list(wall(me, r.query.get("filterType")), r, ws, me);
      case "TRBPost/searchForTab": {
        List<JsonObject> rows = new ArrayList<>();
        String space = r.query.get("spaceId");
        for (JsonObject p : store.table("TRBPost")) {
          if ((space == null || space.equals(text(Store.at(p, "space.id"))))
              && (!"myconnection".equalsIgnoreCase(r.query.get("filterType")) || friends(me).contains(Store.id(p.getAsJsonObject("owner"))))) {
            rows.add(p);
          }
        }
        return list(rows, r, ws, me);
      }
      case "TRBPost/likePostByTab":
      case "TRBPost/unlikePostByTab":
      case "TRBTopicLikes/createTopicsLikeTab":
      case "TRBTopicLikes/unlikeTopicsTab": {
        boolean post = seg[0].equals("TRBPost");
        JsonObject row = store.find(post ? "TRBPost" : "TRBTopics", id);
        if (row == null) return Api.Reply.text("-1");
        int count = mark(row, post ? "_isLiked" : "_topicLikes", me, !seg[1].startsWith("unlike"));
        row.addProperty(post ? "likesCount" : "likeCount", count);
        if (!seg[1].startsWith("unlike")) notify(List.of(Store.id(row.getAsJsonObject(post ? "owner" : "creator"))), me, "NOTIFICATION", post ? "liked your post" : "liked your topic", row);
        return Api.Reply.text("" + count);
      }
      case "TRBPost/commentPostByTab":
      case "TRBPost/commentPostByTabWithoutAttachment":
      case "TRBPost/commentOnCommentPostByTab":
      case "TRBPost/commentOnCommentPostByTabWithoutAttachment":
        return commentPost(r, user, id, seg.length > 3 ? Long.parseLong(seg[3]) : -1);
      case "TRBPost/createPostByTab":
        return createPost(json(r).getAsJsonObject(), user, ws);
      case "TRBTopics/sharedTopicsTab": { // the topic as a post (category TOPIC) for the spaces or connections named; answered in words
        boolean done = !new String(createPost(json(r).getAsJsonObject(), user, ws).body, StandardCharsets.UTF_8).contains("-2");
        return Api.Reply.text(done ? "success" : "failure");
      }
      case "TRBPost/uploadAttachmentForPostByTab": {
        Map<String, String> form = new HashMap<>();
        JsonArray files = multipart(r, form);
        JsonArray out = new JsonArray();
        for (String postId : form.getOrDefault("listOfPostId", "").replaceAll("[\\[\\] ]", "").split(",")) {
          JsonObject p = postId.isEmpty() ? null : store.find("TRBPost", Long.parseLong(postId));
          if (p == null) continue;
          for (JsonElement f : files) {
            JsonObject a = f.getAsJsonObject().deepCopy();
            a.addProperty("type", "IMAGE");
            array(p, "trbPostAttachments").add(a);
            p.addProperty("attachmentCount", array(p, "trbPostAttachments").size());
            out.add(Store.id(a));
          }
        }
        return Api.Reply.json(200, out.size() == 0 ? "[-1]" : out.toString());
      }
      case "TRBPost/udatePostStatusByTab":
        for (JsonElement postId : json(r).getAsJsonArray()) {
          JsonObject p = store.find("TRBPost", postId.getAsLong());
          if (p != null) p.addProperty("isDeleted", false);
        }
        return Api.Reply.text("success");
      case "TRBChannel/subscribeUnsubscribeChannelTab":
      case "TRBTopics/subscribeAndUnsubscribeTopicsTab": {
        boolean channel = seg[0].equals("TRBChannel");
        JsonObject row = store.find(seg[0], id);
        if (row == null) return Api.Reply.text("failure");
        String key = channel ? "_channelSubscribe" : "_topicSubscribe";
        boolean on = !has(row, key, me);
        mark(row, key, me, on);
        row.addProperty("modifiedTime", System.currentTimeMillis()); // the app re-reads the rows changed since its last download
        return Api.Reply.text((channel ? "Channel " : "Topics ") + (on ? "Subscribe" : "UnSubscribe") + " Successfull");
      }
      case "TRBTopics/createTopicsTab": {
        JsonObject t = json(r).getAsJsonObject();
        t.addProperty("id", store.newId());
        stamp(t, user, ws, true);
        t.addProperty("isDeleted", false);
        for (String n : new String[] {"replyCount", "viewCount", "likeCount", "attachmentCount"}) t.addProperty(n, 0);
        for (String n : new String[] {"_topicSubscribe", "_topicLikes"}) t.add(n, new JsonArray());
        store.table("TRBTopics").add(t);
        JsonObject ch = store.find("TRBChannel", Store.id(t.getAsJsonObject("trbChannel")));
        if (ch != null) {
          ch.add("lastTopicName", t.get("topicName"));
          ch.addProperty("lastPostDate", t.get("createdTime").getAsLong());
          ch.addProperty("modifiedTime", t.get("createdTime").getAsLong());
          notify(ids(array(ch, "_channelSubscribe")), me, "NOTIFICATION", "asked the tribe in " + text(ch.get("channelName")), t);
        }
        return Api.Reply.text("" + Store.id(t));
      }
      case "TRBTopics/updateTRBTopicsTab": {
        JsonObject t = json(r).getAsJsonObject();
        JsonObject row = store.find("TRBTopics", Store.id(t));
        if (row == null) return Api.Reply.text("-1");
        for (String n : new String[] {"topicName", "topicDescription", "trbChannel"}) if (t.has(n)) row.add(n, t.get(n));
        stamp(row, user, ws, false);
        return Api.Reply.text("" + Store.id(row));
      }
      case "TRBTopicsAttachment/createTRBTopicAttachmentTab":
      case "TRBTopicsAttachment/createAttachmentForUpdateTopicTab":
      case "TRBTopicsReplyAttachment/createTRBTopicsReplyAttachmentTab": {
        boolean topic = seg[0].equals("TRBTopicsAttachment");
        JsonObject row = store.find(topic ? "TRBTopics" : "TRBTopicsReply", id);
        if (row == null) return Api.Reply.text("failure");
        for (JsonElement f : multipart(r, new HashMap<>())) {
          array(row, topic ? "trbTopicsAttachmentsList" : "trbTopicsReplyAttachments").add(f);
        }
        return Api.Reply.text("success");
      }
      case "TRBTopics/checkTopicsAttachmentCount": {
        JsonObject t = store.find("TRBTopics", id);
        if (t == null) return Api.Reply.text("failure");
        t.addProperty("attachmentCount", array(t, "trbTopicsAttachmentsList").size());
        return Api.Reply.text("success");
      }
      case "TRBTopics/deleteTRBTopicsByIdTab": {
        JsonObject t = store.find("TRBTopics", id);
        if (t == null || Store.id(t.getAsJsonObject("creator")) != me) return Api.Reply.text("failure");
        t.addProperty("isDeleted", true);
        t.addProperty("modifiedTime", System.currentTimeMillis());
        return Api.Reply.text("success");
      }
      case "TRBTopics/getAllDeletedTRBTopics": {
        JsonArray out = new JsonArray();
        for (JsonObject t : store.table("TRBTopics")) if (Store.matches(t, "isDeleted==true")) out.add(Store.id(t));
        return Api.Reply.json(200, out.toString());
      }
      case "TRBTopicsViews/createTRBTopicsViewsTab": {
        JsonObject t = store.find("TRBTopics", id);
        if (t == null) return Api.Reply.text("-1");
        t.addProperty("viewCount", mark(t, "_viewed", me, true));
        return Api.Reply.text(t.get("viewCount").getAsString());
      }
      case "TRBTopicsReply/createCommentsOnTopicsTab":
      case "TRBTopicsReply/createReplyOnCommentTopicsTab": {
        JsonObject reply = json(r).getAsJsonObject();
        reply.addProperty("id", store.newId());
        reply.addProperty("type", seg[1].startsWith("createReply") ? "CHILD" : "PARENT");
        stamp(reply, user, ws, true);
        store.table("TRBTopicsReply").add(reply);
        JsonObject parent = reply.has("trbTopicsReply") ? store.find("TRBTopicsReply", Store.id(reply.getAsJsonObject("trbTopicsReply"))) : null;
        if (parent != null) array(parent, "trbInnerTopicReply").add(reply); // a reply is read in its comment
        JsonObject topic = reply.has("trbTopics") ? store.find("TRBTopics", Store.id(reply.getAsJsonObject("trbTopics"))) : null;
        if (topic != null) {
          List<Long> to = ids(array(topic, "_topicSubscribe"));
          to.add(0, Store.id(topic.getAsJsonObject("creator")));
          notify(to, me, "NOTIFICATION", "commented on " + text(topic.get("topicName")), topic);
        }
        return Api.Reply.text("" + Store.id(reply));
      }
      case "TRBTopicsReply/checkTopicsReplyAttachmentCount": {
        JsonObject reply = store.find("TRBTopicsReply", id);
        JsonObject t = reply == null ? null : store.find("TRBTopics", Store.id(reply.getAsJsonObject("trbTopics")));
        if (t == null) return Api.Reply.text("-1");
        int count = store.query("TRBTopicsReply", Map.of("_s", "trbTopics.id==" + Store.id(t)), null).size();
        t.addProperty("replyCount", count);
        t.addProperty("modifiedTime", System.currentTimeMillis());
        return Api.Reply.text("" + count);
      }
      case "TRBSpacesMember/searchForTab": { // the caller's spaces changed since modifiedTime
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : mySpaces(me)) {
          if (Store.compare(text(s.get("modifiedTime")), r.query.getOrDefault("modifiedTime", "0")) > 0) rows.add(s);
        }
        return list(withStatus(rows, me), r, ws, me);
      }
      case "TRBSpaces/searchForTab":
        return list(withStatus(store.table("TRBSpaces"), me), r, ws, me);
      case "TRBSpacesMember/getExistedSpaceIds":
      case "TRBSpaces/getExistedSpaceIds": {
        JsonArray out = new JsonArray();
        List<JsonObject> spaces = seg[0].equals("TRBSpaces") ? store.query("TRBSpaces", Map.of("_s", "isDeleted==false"), ws) : mySpaces(me);
        for (JsonObject s : spaces) out.add(Store.id(s));
        return Api.Reply.json(200, out.toString());
      }
      case "TRBSpacesMember/getUsersBySpaceIDForTab":
      case "TRBSpacesMember/getUsersBySpaceID": { // ForTab: the members besides the creator (the screen counts them + 1)
        List<JsonObject> rows = new ArrayList<>();
        JsonObject space = store.find("TRBSpaces", Long.parseLong(r.query.getOrDefault("spaceId", "-1")));
        long creator = space == null || !seg[1].endsWith("ForTab") ? -1 : Store.id(space.getAsJsonObject("creator"));
        for (JsonObject m : store.table("TRBSpacesMember")) {
          long uid = Store.id(m.getAsJsonObject("userId"));
          if (text(Store.at(m, "space.id")).equals(r.query.get("spaceId")) && uid != creator) rows.add(user(uid));
        }
        return Api.Reply.json(200, page(rows, r).toString());
      }
      case "TRBSpacesMember/joinOpenSpaceForTab":
      case "TRBSpacesMember/leaveSpaceForTab":
      case "TRBSpacesMember/joinCloseSpaceForTab":
      case "TRBSpacesMember/cancelRequestForTab":
      case "TRBSpaces/deleteSpaceFromTab":
        return spaceAction(seg[1], store.find("TRBSpaces", id), user, ws);
      case "TRBSpacesMember/acceptRequestForTab":
      case "TRBSpacesMember/rejectRequestForTab": { // /{space}/{requester}/{notification}
        JsonObject space = store.find("TRBSpaces", id);
        long requester = Long.parseLong(seg[3]);
        if (space == null || Store.id(space.getAsJsonObject("creator")) != me || !store.table("TRBSpaceRequest").removeIf(q -> Store.id(q.getAsJsonObject("space")) == id
            && Store.id(q.getAsJsonObject("requester")) == requester)) {
          return Api.Reply.text("failure");
        }
        if (seg[1].startsWith("accept")) join(space, requester, me);
        seen(Long.parseLong(seg[4]));
        return Api.Reply.text("success");
      }
      case "TRBSpaces/createSpaceFromTab":
      case "TRBSpaces/updateSpaceFromTab": {
        JsonObject wrapper = json(r).getAsJsonObject();
        JsonObject in = wrapper.getAsJsonObject("space");
        JsonObject space = seg[1].startsWith("create") ? null : store.find("TRBSpaces", Store.id(in));
        if (space == null) {
          space = in;
          space.addProperty("id", store.newId());
          space.addProperty("isDeleted", false);
          space.addProperty("memberCount", 0);
          if (!space.has("filePath")) space.addProperty("filePath", "spaces/space.png"); // the seed's default icon (Attachment.json)
          stamp(space, user, ws, true);
          store.table("TRBSpaces").add(space);
          join(space, me, me);
        } else {
          for (String n : new String[] {"spaceName", "description", "type", "filePath"}) if (in.has(n)) space.add(n, in.get(n));
          stamp(space, user, ws, false);
        }
        if (wrapper.has("userList")) for (JsonElement u : wrapper.getAsJsonArray("userList")) join(space, Store.id(u.getAsJsonObject()), me);
        return Api.Reply.json(200, space.toString());
      }
      case "TRBSpaces/UploadAttachment": { // ?fileName=&spaceId=: the space's icon, served by FileResource/getFile?path=
        JsonObject space = store.find("TRBSpaces", Long.parseLong(r.query.getOrDefault("spaceId", "-1")));
        JsonArray files = multipart(r, new HashMap<>());
        if (space == null || files.size() == 0) return Api.Reply.text("failure");
        JsonObject icon = files.get(0).getAsJsonObject();
        icon.addProperty("path", "spaces/" + Store.id(icon) + "/" + text(icon.get("fileName")));
        space.add("filePath", icon.get("path"));
        stamp(space, user, ws, false);
        JsonObject out = new JsonObject();
        out.add("result", icon.get("path"));
        return Api.Reply.json(200, out.toString());
      }
      case "TRBSpacesMember/addMembersIntoSpaceForTab":
      case "TRBSpacesMember/removeMembersFromSpaceForTab": {
        JsonObject wrapper = json(r).getAsJsonObject();
        JsonObject space = store.find("TRBSpaces", Store.id(wrapper.getAsJsonObject("space")));
        if (space == null) return Api.Reply.text("failure");
        for (JsonElement u : wrapper.getAsJsonArray("userList")) {
          long uid = Store.id(u.getAsJsonObject());
          if (seg[1].startsWith("add")) join(space, uid, me);
          else leave(space, uid);
        }
        return Api.Reply.text("success");
      }
      case "TRBFriendList/getUsersNotInSpaceForTab": {
        List<JsonObject> rows = new ArrayList<>();
        for (long uid : friends(me)) {
          if (!member(store.find("TRBSpaces", Long.parseLong(r.query.getOrDefault("spaceId", "-1"))), uid)) rows.add(user(uid));
        }
        return Api.Reply.json(200, page(rows, r).toString());
      }
      case "TRBFriendList/findUserIdForMyConnection": {
        JsonArray out = new JsonArray();
        for (long uid : friends(me)) out.add(uid);
        return Api.Reply.json(200, out.toString());
      }
      case "TRBFriendList/followUnfollowByIdForTab": {
        JsonObject f = friend(me, id);
        if (f == null) return Api.Reply.text("failure");
        f.addProperty("isFollow", "follow".equalsIgnoreCase(seg[3]));
        f.addProperty("modifiedTime", System.currentTimeMillis());
        return Api.Reply.text("success");
      }
      case "TRBUsers/search": {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : store.table("Users")) {
          if (!text(Store.at(u, "customer.id")).equals(text(Store.at(user, "customer.id")))) continue;
          long uid = Store.id(u);
          JsonObject row = new JsonObject();
          row.addProperty("id", uid);
          row.add("user", user(uid));
          row.addProperty("userAction", friends(me).contains(uid) ? "linked" : request(uid, me) != null ? "accept_reject"
              : request(me, uid) != null ? "cancel_request" : "connect");
          rows.add(row);
        }
        return list(rows, r, null, me);
      }
      case "UserConnection/searchForTab": { // filter Received (to me) or PENDING (sent by me)
        boolean received = "Received".equalsIgnoreCase(r.query.get("filter"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : store.table("TRBUserConnection")) {
          if (Store.id(q.getAsJsonObject(received ? "receiver" : "requester")) == me) rows.add(q);
        }
        return list(rows, r, ws, me);
      }
      case "UserConnection/connectUser": {
        if (friends(me).contains(id) || request(me, id) != null || store.find("Users", id) == null) return Api.Reply.text("failure");
        JsonObject q = new JsonObject();
        q.addProperty("id", store.newId());
        q.add("requester", user(me));
        q.add("receiver", user(id));
        stamp(q, user, ws, true);
        store.table("TRBUserConnection").add(q);
        notify(List.of(id), me, "REQUEST", "sent you a connection request", null);
        return Api.Reply.text("success");
      }
      case "UserConnection/acceptUserConnectionForTab":
      case "UserConnection/cancelUserForTab": { // /{other user}/{notification}
        JsonObject q = request(id, me);
        boolean accept = seg[1].startsWith("accept");
        if (q == null && !accept) q = request(me, id);
        if (q == null) return Api.Reply.text("failure");
        store.table("TRBUserConnection").remove(q);
        if (accept) {
          befriend(me, id, ws);
          befriend(id, me, ws);
          notify(List.of(id), me, "NOTIFICATION", "accepted your connection request", null);
        }
        if (seg.length > 3) seen(Long.parseLong(seg[3]));
        return Api.Reply.text("success");
      }
      case "UserConnection/disconnectUserForTab": {
        JsonObject a = friend(me, id);
        if (a == null) return Api.Reply.text("failure");
        store.table("TRBFriendList").remove(a);
        store.table("TRBFriendList").remove(friend(id, me));
        return Api.Reply.text("success");
      }
      case "Notifications/search":
        return list(store.table("TRBPostNotifications"), r, ws, me);
      case "TRBUserRegistration/deleteUserRegistration": {
        JsonObject reg = json(r).getAsJsonObject();
        boolean gone = store.table("TRBUserRegistration").removeIf(x -> Store.id(x) == Store.id(reg)
            || (text(x.get("deviceId")).equals(text(reg.get("deviceId"))) && Store.id(x.getAsJsonObject("creator")) == me));
        return Api.Reply.text(gone ? "success" : "failure");
      }
      default:
        if (r.method.equals("GET") && seg.length > 1 && seg[1].toLowerCase().contains("search")) {
          return list(store.table(seg[0]), r, ws, me);
        }
        return null;
    }
  }

  // ------------------------------------------------------------------ posts and comments

  /** The wall: one row per post the caller may see (own, public, a member space's, a connection's). */
  private List<JsonObject> wall(long me, String filterType) {
    List<Long> friends = friends(me);
    List<Long> spaces = new ArrayList<>();
    for (JsonObject s : mySpaces(me)) spaces.add(Store.id(s));
    List<JsonObject> rows = new ArrayList<>();
    for (JsonObject p : store.table("TRBPost")) {
      long owner = Store.id(p.getAsJsonObject("owner"));
      JsonElement space = Store.at(p, "space.id");
      boolean inSpace = space != null && spaces.contains(space.getAsLong());
      boolean byFriend = friends.contains(owner);
      boolean visible = "MySpaces".equals(filterType) ? inSpace : "MyConnections".equals(filterType) ? byFriend
          : owner == me || inSpace || byFriend || (space == null && !"CONNECTION".equals(text(p.get("category"))));
      if (!visible) continue;
      JsonObject w = new JsonObject();
      w.add("id", p.get("id"));
      w.add("trbPost", p);
      w.add("postContent", p.get("postContent"));
      w.add("modifiedTime", p.get("modifiedTime"));
      w.add("createdTime", p.get("createdTime"));
      w.add("workspace", p.get("workspace"));
      w.add("customer", p.get("customer"));
      rows.add(w);
    }
    return rows;
  }

  private Api.Reply createPost(JsonObject post, JsonObject user, Long ws) {
    JsonArray ids = new JsonArray();
    JsonArray spaces = post.has("spaceList") ? post.getAsJsonArray("spaceList") : new JsonArray();
    int n = Math.max(1, spaces.size());
    for (int i = 0; i < n; i++) {
      JsonObject p = post.deepCopy();
      p.addProperty("id", store.newId());
      p.add("owner", user(Store.id(user)));
      p.addProperty("likesCount", 0);
      p.addProperty("commentCount", 0);
      p.addProperty("isDeleted", false);
      p.add("_isLiked", new JsonArray());
      array(p, "trbPostAttachments");
      if (!p.has("category") || p.get("category").isJsonNull()) p.addProperty("category", spaces.size() > 0 ? "SPACE" : "DEFAULT");
      if (spaces.size() > 0) {
        JsonObject space = store.find("TRBSpaces", spaces.get(i).getAsLong());
        if (space == null) {
          ids.add(-2);
          continue;
        }
        p.add("space", space.deepCopy());
      }
      stamp(p, user, ws, true);
      store.table("TRBPost").add(p);
      ids.add(Store.id(p));
    }
    return Api.Reply.json(200, ids.toString());
  }

  /** A comment (or, under commentId, a reply) on post P; answers the post's new comment count. */
  private Api.Reply commentPost(Api.Req r, JsonObject user, long postId, long commentId) {
    JsonObject post = store.find("TRBPost", postId);
    if (post == null) return Api.Reply.text("-1");
    Map<String, String> form = new HashMap<>();
    JsonArray files = multipart(r, form);
    JsonObject c = new JsonObject();
    c.addProperty("id", store.newId());
    JsonObject ref = new JsonObject();
    ref.addProperty("id", postId);
    c.add("trbPost", ref);
    c.addProperty("commentText", form.getOrDefault("commentText", ""));
    c.add("trbPostCommentsAttachments", files);
    c.add("trbInnerPostComments", new JsonArray());
    stamp(c, user, null, true);
    if (commentId >= 0) {
      JsonObject parent = store.find("TRBPostComments", commentId);
      if (parent == null) return Api.Reply.text("-1");
      c.addProperty("type", "CHILD");
      array(parent, "trbInnerPostComments").add(c);
      parent.addProperty("modifiedTime", System.currentTimeMillis());
    } else {
      c.addProperty("type", "PARENT");
      store.table("TRBPostComments").add(c);
    }
    int count = post.has("commentCount") ? post.get("commentCount").getAsInt() + 1 : 1;
    post.addProperty("commentCount", count);
    post.addProperty("modifiedTime", System.currentTimeMillis());
    notify(List.of(Store.id(post.getAsJsonObject("owner"))), Store.id(user), "NOTIFICATION", "commented on your post", post);
    return Api.Reply.text("" + count);
  }

  // ------------------------------------------------------------------ spaces

  private List<JsonObject> mySpaces(long me) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject s : store.table("TRBSpaces")) {
      if (member(s, me) && !Store.matches(s, "isDeleted==true")) out.add(s);
    }
    return out;
  }

  /** Copies of the spaces with the caller's spaceStatus: JOINED, PENDING (asked to join) or "". */
  private List<JsonObject> withStatus(List<JsonObject> spaces, long me) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject s : spaces) {
      JsonObject c = s.deepCopy();
      boolean asked = false;
      for (JsonObject q : store.table("TRBSpaceRequest")) {
        asked |= Store.id(q.getAsJsonObject("space")) == Store.id(s) && Store.id(q.getAsJsonObject("requester")) == me;
      }
      c.addProperty("spaceStatus", member(s, me) ? "JOINED" : asked ? "PENDING" : "");
      out.add(c);
    }
    return out;
  }

  private boolean member(JsonObject space, long uid) {
    if (space == null) return false;
    for (JsonObject m : store.table("TRBSpacesMember")) {
      if (Store.id(m.getAsJsonObject("space")) == Store.id(space) && Store.id(m.getAsJsonObject("userId")) == uid) return true;
    }
    return false;
  }

  /** Makes uid a member; one whom another user (by) adds is told so. */
  private void join(JsonObject space, long uid, long by) {
    if (member(space, uid)) return;
    notify(List.of(uid), by, "NOTIFICATION", "added you to " + text(space.get("spaceName")), space);
    JsonObject m = new JsonObject();
    m.addProperty("id", store.newId());
    m.add("userId", user(uid));
    JsonObject ref = new JsonObject();
    ref.addProperty("id", Store.id(space));
    m.add("space", ref);
    store.table("TRBSpacesMember").add(m);
    space.addProperty("memberCount", space.has("memberCount") ? space.get("memberCount").getAsInt() + 1 : 1);
    space.addProperty("modifiedTime", System.currentTimeMillis());
  }

  private void leave(JsonObject space, long uid) {
    if (store.table("TRBSpacesMember").removeIf(m -> Store.id(m.getAsJsonObject("space")) == Store.id(space)
        && Store.id(m.getAsJsonObject("userId")) == uid)) {
      space.addProperty("memberCount", Math.max(0, space.get("memberCount").getAsInt() - 1));
      space.addProperty("modifiedTime", System.currentTimeMillis());
    }
  }

  private Api.Reply spaceAction(String action, JsonObject space, JsonObject user, Long ws) {
    long me = Store.id(user);
    if (space == null || Store.matches(space, "isDeleted==true")) return Api.Reply.text("failure");
    boolean open = !"CLOSED".equalsIgnoreCase(text(space.get("type")));
    boolean creator = Store.id(space.getAsJsonObject("creator")) == me;
    switch (action) {
      case "joinOpenSpaceForTab":
        if (!open || member(space, me)) return Api.Reply.text("failure");
        join(space, me, me);
        break;
      case "leaveSpaceForTab":
        if (creator || !member(space, me)) return Api.Reply.text("failure");
        leave(space, me);
        break;
      case "joinCloseSpaceForTab": {
        if (member(space, me)) return Api.Reply.text("failure");
        JsonObject q = new JsonObject();
        q.addProperty("id", store.newId());
        q.add("requester", user(me));
        q.add("space", space.deepCopy());
        store.table("TRBSpaceRequest").add(q);
        notify(List.of(Store.id(space.getAsJsonObject("creator"))), me, "REQUEST", "asked to join", space);
        break;
      }
      case "cancelRequestForTab":
        if (!store.table("TRBSpaceRequest").removeIf(q -> Store.id(q.getAsJsonObject("space")) == Store.id(space)
            && Store.id(q.getAsJsonObject("requester")) == me)) {
          return Api.Reply.text("failure");
        }
        break;
      default: // deleteSpaceFromTab
        if (!creator) return Api.Reply.text("failure");
        space.addProperty("isDeleted", true);
        space.addProperty("modifiedTime", System.currentTimeMillis());
    }
    return Api.Reply.text("success");
  }

  // ------------------------------------------------------------------ people

  /** Users the caller is connected to (TRBFriendList rows requester -> receiver). */
  private List<Long> friends(long me) {
    List<Long> out = new ArrayList<>();
    for (JsonObject f : store.table("TRBFriendList")) {
      if (Store.id(f.getAsJsonObject("requester")) == me) out.add(Store.id(f.getAsJsonObject("receiver")));
    }
    return out;
  }

  private JsonObject friend(long me, long other) {
    for (JsonObject f : store.table("TRBFriendList")) {
      if (Store.id(f.getAsJsonObject("requester")) == me && Store.id(f.getAsJsonObject("receiver")) == other) return f;
    }
    return null;
  }

  private void befriend(long a, long b, Long ws) {
    JsonObject f = new JsonObject();
    f.addProperty("id", store.newId());
    f.add("requester", user(a));
    f.add("receiver", user(b));
    f.addProperty("isFollow", true);
    stamp(f, user(a), ws, true);
    store.table("TRBFriendList").add(f);
  }

  private JsonObject request(long from, long to) {
    for (JsonObject q : store.table("TRBUserConnection")) {
      if (Store.id(q.getAsJsonObject("requester")) == from && Store.id(q.getAsJsonObject("receiver")) == to) return q;
    }
    return null;
  }

  /**
   * Tells the users concerned (not the one who acted) of what from did to about: a space, topic or post (category
   * SPACE, TOPIC, Post, as NotificationListAdapter opens them) or, when null, from (CONNECTION). The app shows
   * "<from's first name> <text>".
   */
  private void notify(List<Long> to, long from, String type, String text, JsonObject about) {
    for (long uid : new java.util.LinkedHashSet<>(to)) {
      if (uid == from) continue;
      JsonObject n = new JsonObject();
      n.addProperty("id", store.newId());
      String category = about == null ? "CONNECTION" : about.has("spaceName") ? "SPACE" : about.has("topicName") ? "TOPIC" : "Post";
      n.addProperty("category", category);
      n.addProperty("type", type);
      n.addProperty("notificationTitle", category);
      n.addProperty("notificationText", text);
      n.add("notificationReciver", user(uid));
      n.add("requester", user(from));
      JsonObject ref = new JsonObject();
      if (about != null) for (String k : new String[] {"id", "spaceName", "type", "topicName", "postContent"}) if (about.has(k)) ref.add(k, about.get(k));
      if ("TOPIC".equals(category)) {
        JsonObject post = new JsonObject();
        post.add("trbTopics", ref);
        ref = post;
      }
      if (about != null) n.add("SPACE".equals(category) ? "trbSpace" : "trbPost", ref);
      n.addProperty("isSeen", false);
      long now = System.currentTimeMillis();
      n.addProperty("createdTime", now);
      n.addProperty("modifiedTime", now);
      store.table("TRBPostNotifications").add(n);
    }
  }

  private static List<Long> ids(JsonArray users) {
    List<Long> out = new ArrayList<>();
    for (JsonElement u : users) out.add(u.getAsLong());
    return out;
  }

  private void seen(long notificationId) {
    JsonObject n = store.find("TRBPostNotifications", notificationId);
    if (n != null) n.addProperty("isSeen", true);
  }

  /** A user as the tribe shows one: no password, roles or settings. */
  private JsonObject user(long id) {
    JsonObject u = store.find("Users", id);
    JsonObject out = new JsonObject();
    out.addProperty("userid", id);
    if (u == null) return out;
    for (String key : new String[] {"username", "firstname", "lastname", "email", "imagePath", "customer"}) {
      if (u.has(key)) out.add(key, u.get(key));
    }
    return out;
  }

  // ------------------------------------------------------------------ helpers

  /** Filters, sorts and pages rows as the generic search does, and answers them as the caller sees them. */
  private Api.Reply list(List<JsonObject> rows, Api.Req r, Long ws, long me) {
    JsonArray out = new JsonArray();
    for (JsonObject row : store.query(rows, r.query, ws)) out.add(view(row, me));
    return Api.Reply.json(200, out.toString());
  }

  private static JsonArray page(List<JsonObject> rows, Api.Req r) {
    JsonArray out = new JsonArray();
    int from = Integer.parseInt(r.query.getOrDefault("llimit", "0"));
    int count = Integer.parseInt(r.query.getOrDefault("ulimit", "" + rows.size()));
    for (int i = from; i < Math.min(rows.size(), from + count); i++) out.add(rows.get(i));
    return out;
  }

  /** A copy with each "_field" list of user ids answered as field: whether the caller is in it. */
  private static JsonObject view(JsonObject row, long me) {
    JsonObject out = new JsonObject();
    for (Map.Entry<String, JsonElement> e : row.entrySet()) {
      JsonElement v = e.getValue();
      if (e.getKey().startsWith("_")) {
        out.addProperty(e.getKey().substring(1), v.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(me)));
      } else {
        out.add(e.getKey(), v.isJsonObject() ? view(v.getAsJsonObject(), me) : v);
      }
    }
    return out;
  }

  private static boolean has(JsonObject row, String key, long me) {
    return row.has(key) && row.getAsJsonArray(key).contains(new com.google.gson.JsonPrimitive(me));
  }

  /** Puts the caller in or out of the row's "_field" list; answers the list's size. */
  private static int mark(JsonObject row, String key, long me, boolean on) {
    JsonArray list = array(row, key);
    list.remove(new com.google.gson.JsonPrimitive(me));
    if (on) list.add(me);
    return list.size();
  }

  private static JsonArray array(JsonObject row, String key) {
    if (!row.has(key) || !row.get(key).isJsonArray()) row.add(key, new JsonArray());
    return row.getAsJsonArray(key);
  }

  private void stamp(JsonObject row, JsonObject user, Long ws, boolean created) {
    long now = System.currentTimeMillis();
    if (created) {
      row.addProperty("createdTime", now);
      row.add("creator", user(Store.id(user)));
      if (!row.has("customer")) row.add("customer", user.get("customer"));
      if (ws != null && !row.has("workspace")) {
        JsonObject w = new JsonObject();
        w.addProperty("id", ws);
        row.add("workspace", w);
      }
    }
    row.addProperty("modifiedTime", now);
    row.add("lastModifier", user(Store.id(user)));
  }

  /** The form fields of a multipart body into form; its files stored, answered as attachments. */
  private JsonArray multipart(Api.Req r, Map<String, String> form) {
    String all = new String(r.body, StandardCharsets.ISO_8859_1);
    String boundary = all.substring(0, Math.max(0, all.indexOf("\r\n")));
    JsonArray files = new JsonArray();
    if (!boundary.startsWith("--")) return files;
    for (String part : all.split(Pattern.quote(boundary))) {
      int head = part.indexOf("\r\n\r\n");
      if (head < 0) continue;
      String header = part.substring(0, head);
      String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
      Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(header);
      Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(header);
      if (!file.find()) {
        if (name.find()) form.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        continue;
      }
      long id = store.newId();
      store.files.put(id, data.getBytes(StandardCharsets.ISO_8859_1));
      String fileName = form.getOrDefault("fileName", file.group(1));
      JsonObject a = new JsonObject();
      a.addProperty("id", id);
      a.addProperty("fileName", fileName);
      a.addProperty("displayname", fileName);
      a.addProperty("filePath", "/rest/FileResource/getAttachment/" + id);
      a.addProperty("createdTime", System.currentTimeMillis());
      store.table("Attachment").add(a);
      files.add(a);
    }
    return files;
  }

  private static JsonElement json(Api.Req r) {
    return new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
  }

  private static String text(JsonElement e) {
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }
}
