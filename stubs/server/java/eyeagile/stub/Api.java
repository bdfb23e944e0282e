// Stand-in for the app's REST server (stubs/server): the /app/rest/... endpoints the app calls,
// with sessions, one generic path for search / ids / create / update / delete, and comments,
// attachments, history and workflow actions kept in the Store.
package eyeagile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's REST calls from an in-memory Store, holding a lock on that Store for each
 * routed call. Paths not under rest/ get a 404 JSON error, and the unauthorize calls (login,
 * forgotten password, crash-report upload) run without a session. Any other call needs a
 * JSESSIONID cookie naming a session made at login; without one, the reply is the login page with
 * status 200. route first handles the special actions of each entity, then treats a GET by its
 * action name (dashboards, search, id lists, lookups by a related row). Other methods become
 * delete, status change, create or update, and these write History rows through history.
 */
final class Api {
  static final class Req {
    String method, path, contentType, cookie;
    Map<String, String> query;
    byte[] body;
  }

  static final class Reply {
    int code;
    String type;
    byte[] body;
    String cookie;

    static Reply of(int code, String type, byte[] body) {
      Reply r = new Reply();
      r.code = code;
      r.type = type;
      r.body = body;
      return r;
    }

    static Reply json(int code, String json) {
      return of(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(String text) {
      return of(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
  }

  private static final class Session {
    JsonObject user;
    Long workspace;
  }

  /** What the app and its libraries take for an expired session: the login page (RequestHandler.isServerResponseDataValid). */
  static final String LOGIN_PAGE = "<!DOCTYPE html><!-- This is login.jsp --><html><body><form name=\"loginForm\" method=\"post\">"
      + "Login with your Username and Password</form></body></html>";

  /** Store table for a name the app uses elsewhere (workflow, comment and attachment owners). */
  private static final Map<String, String> TABLE = Map.of("TestCase", "Testcase", "TestCycle", "Testcycle",
      "Release", "ReleaseManagement");
  /** Status and history type of a store table where the names differ. */
  private static final Map<String, String> TYPE = Map.of("Testcycle", "TestCycle", "ReleaseManagement", "Release",
      "TimeSheetGroup", "TimeSheet");
  /** searchMobApp answers these as wrappers {key: row, attachments, comments}. */
  private static final Map<String, String> WRAP = Map.of("Idea", "idea", "Defect", "defect", "Ticket", "ticket",
      "Requirement", "requirement", "Testcase", "testCase", "Testcycle", "testCycle", "Mom", "mom",
      "TimeSheetGroup", "timesheetgroup");
  /** ConfigurationWrapper key -> table (PriorityValue/getPropertiesId). */
  private static final Map<String, String> PROPERTIES = Map.of("priority", "PriorityValue", "status", "Status",
      "tags", "Tag", "severity", "SeverityValue", "meeting", "MeetingType", "ticket_type", "TicketType",
      "enviroment", "EnvironmentValue", "task_category", "TaskCategory");
  private static final Pattern NUMBER = Pattern.compile("\\d+");
  private static final Pattern BY_FIELD = Pattern.compile("By([A-Z][a-z]+)");

  private final Store store;
  private final Map<String, Session> sessions = new ConcurrentHashMap<>();
  /** The collaboration (tribe) calls. */
  private final Tribe tribe;

  Api(Store store) {
    this.store = store;
    this.tribe = new Tribe(store);
  }

  Reply handle(Req r) {
    if (!r.path.startsWith("rest/")) return notFound(r);
    String[] seg = r.path.substring(5).split("/");
    if (seg[0].equals("unauthorize")) return unauthorized(r, seg);
    Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(r.cookie);
    Session s = m.find() ? sessions.get(m.group(1)) : null;
    if (s == null) return Reply.of(200, "text/html; charset=utf-8", LOGIN_PAGE.getBytes(StandardCharsets.UTF_8));
    synchronized (store) {
      return route(r, s, seg);
    }
  }

  // ------------------------------------------------------------------ login and other open calls

  private Reply unauthorized(Req r, String[] seg) {
    String call = seg.length > 1 ? seg[1] : "";
    if (call.equals("mobileAuthentication")) {
      JsonObject user = findUser(r.query.get("customer"), r.query.get("userid"));
      if (user == null || !str(user.get("password")).equals(r.query.get("password"))) {
        return Reply.of(401, "text/plain; charset=utf-8", "Bad Credentials".getBytes(StandardCharsets.UTF_8));
      }
      if (user.has("enabled") && !user.get("enabled").getAsBoolean()) {
        return Reply.json(200, "{\"errorMsg\":\"Your account is disabled, please contact administrator\"}");
      }
      if (list("ImeiInformation", "isBlocked==true;imei==" + r.query.get("IMEI")).size() > 0) { // a device the server blocks
        return Reply.json(200, "{\"errorMsg\":\"Logged In device is blocked\"}");
      }
      Session s = new Session();
      s.user = user;
      JsonElement dflt = Store.at(user, "userConfig.defaultWorkspace.id");
      s.workspace = dflt == null ? null : dflt.getAsLong();
      String token = UUID.randomUUID().toString().replace("-", "");
      sessions.put(token, s);
      Reply reply = Reply.json(200, loginUser(user).toString());
      reply.cookie = token;
      return reply;
    }
    if (call.equals("forgetPassword")) {
      return Reply.text(findUser(r.query.get("customername"), r.query.get("username")) == null
          ? "Invalid username or customer name" : "Reset Password Email has been Sent");
    }
    if (r.contentType.startsWith("multipart/")) { // crash reports of the crash library
      upload(r, null, "CrashReport", 0);
      return Reply.text("file uploaded successfully");
    }
    return notFound(r);
  }

  private JsonObject findUser(String customer, String name) {
    for (JsonObject u : store.table("Users")) {
      JsonObject c = store.find("Customer", Store.id(u.getAsJsonObject("customer")));
      if (str(u.get("username")).equalsIgnoreCase(name) && c != null
          && (str(c.get("customerName")).equalsIgnoreCase(customer) || str(c.get("customerCode")).equalsIgnoreCase(customer))) {
        return u;
      }
    }
    return null;
  }

  /** The user as the app parses it (common.bean.Users): customer and workspaces expanded, no password. */
  private JsonObject loginUser(JsonObject user) {
    JsonObject out = publicCopy(user);
    out.add("customer", store.find("Customer", Store.id(user.getAsJsonObject("customer"))).deepCopy());
    JsonArray wss = new JsonArray();
    for (JsonElement w : user.getAsJsonArray("workspaces")) wss.add(workspace(w));
    out.add("workspaces", wss);
    JsonObject config = out.getAsJsonObject("userConfig");
    if (config.has("defaultWorkspace")) config.add("defaultWorkspace", workspace(config.get("defaultWorkspace")));
    return out;
  }

  private JsonElement workspace(JsonElement ref) {
    JsonObject row = ref.isJsonObject() ? store.find("Workspace", Store.id(ref.getAsJsonObject())) : null;
    return row != null ? row.deepCopy() : ref;
  }

  // ------------------------------------------------------------------ routing

  private Reply route(Req r, Session s, String[] seg) {
    String entity = TABLE.getOrDefault(seg[0], seg[0]);
    String action = seg.length > 1 ? seg[1] : "";
    long id = firstNumber(seg, 2);
    boolean get = r.method.equals("GET");
    if (seg[0].startsWith("TRB") || seg[0].equals("UserConnection") || seg[0].equals("Notifications")) {
      Reply t = tribe.route(r, s.user, s.workspace, seg);
      if (t != null) return t;
    }
    switch (seg[0]) {
      case "Workspace":
        if (action.equals("switchWorkspace")) return switchWorkspace(s, id);
        break;
      case "CustomerWorkflow":
        return workflow(r, s, seg);
      case "FileResource":
        if (action.startsWith("addMultipleattachmentFor")) {
          String owner = action.equals("addMultipleattachmentForEntity") ? seg[seg.length - 1] : action.substring(24);
          return Reply.json(200, upload(r, s, owner, id).toString());
        }
        return download(r, id);
      case "Resource":
        if (action.equals("addattachment")) return Reply.json(200, addResources(r, s, id).toString());
        if (action.equals("getAllPreviousVersionResource")) {
          JsonObject res = store.find("Resource", id);
          JsonArray out = new JsonArray();
          for (JsonObject v : store.table("Resource")) {
            if (res != null && Store.id(v) != id && str(v.get("name")).equals(str(res.get("name")))
                && str(Store.at(v, "folder.id")).equals(str(Store.at(res, "folder.id")))) out.add(v);
          }
          return Reply.json(200, out.toString());
        }
        break;
      case "Folder":
        if (action.equals("searchMobApp")) return folderItems(r, s);
        break;
      case "ApkInformation":
        if (action.equals("getApkVersionDetail")) {
          for (JsonObject apk : store.table("ApkInformation")) {
            if (str(Store.at(apk, "apkModule.name")).equals(r.query.get("module"))) {
              JsonObject out = apk.deepCopy();
              out.addProperty("serverDate", System.currentTimeMillis()); // the app weighs notification/expiry dates against it
              return Reply.json(200, out.toString());
            }
          }
          return Reply.text("No Data Found");
        }
        break;
      case "DeviceConfiguration": // the device reports a task done, or sends the file a task asked for
        if (action.equals("updateDeviceConfigurationExecutedOnDevice")) {
          JsonObject done = new JsonObject();
          done.addProperty("id", id);
          done.addProperty("isExecutedOnApp", true);
          JsonObject row = update(s, entity, done);
          return row == null ? Reply.json(200, "{\"errorMsg\":\"Does not exist\"}") : Reply.json(200, row.toString());
        }
        if (action.equals("uploadDeviceConfigurationFile")) return Reply.json(200, upload(r, s, entity, id).toString());
        break;
      case "ImeiInformation":
        if (action.equals("updateLatitudeLogitudeImei")) { // the Track task: the device's position, kept as sent
          JsonObject device = null;
          for (JsonObject d : store.table(entity)) if (str(d.get("imei")).equals(r.query.get("imeiNumber"))) device = d;
          if (device == null) {
            device = new JsonObject();
            device.addProperty("imei", r.query.get("imeiNumber"));
            device = create(s, entity, device);
          }
          device.addProperty("latitude", r.query.get("latitude"));
          device.addProperty("longitude", r.query.get("longitude"));
          return Reply.json(200, device.toString());
        }
        break;
      case "PriorityValue":
        if (action.equals("getPropertiesId")) {
          JsonObject out = new JsonObject();
          PROPERTIES.forEach((key, table) -> out.add(key, ids(table, null)));
          return Reply.json(200, out.toString());
        }
        break;
      case "Users":
        if (action.equals("getUserByRoleName")) return usersByRole(r);
        break;
      case "Idea":
        if (action.equals("approveIdea")) return convertIdea(s, body(r).getAsJsonObject(), seg[2]);
        if ((action.equals("updateIdea") || action.equals("createIdea")) && (seg.length > 2 || r.query.containsKey("status"))) {
          String step = seg.length > 2 ? seg[2] : r.query.get("status"); // save, submit (for approval) or decline
          JsonObject row = action.equals("createIdea") ? create(s, "Idea", body(r).getAsJsonObject()) : update(s, "Idea", body(r).getAsJsonObject());
          if (row == null) return Reply.json(200, "{\"errorMsg\":\"Does not exist\"}");
          if (!step.equals("save")) setStatus(s, "Idea", Store.id(row), step.equals("submit") ? "AwaitingApproval" : "Declined");
          return Reply.json(200, row.toString());
        }
        break;
      case "TimeSheet":
        if (action.equals("approveTimesheet") || action.equals("rejectTimesheet")) {
          return setStatus(s, "TimeSheetGroup", id, action.startsWith("approve") ? "Approved" : "Rejected");
        }
        if (action.equals("getTimeSheetDataByGroupId")) { // the group's rows as TaskWrapper {task, timeSheet, plan/actual}
          JsonArray out = new JsonArray();
          for (JsonObject row : store.query("TimeSheet", Map.of("_s", "timesheetGroupId==" + id), s.workspace)) {
            JsonObject w = new JsonObject();
            JsonObject task = store.find("Task", Store.id(row.getAsJsonObject("task")));
            if (task != null) row.add("task", task.deepCopy());
            w.add("task", row.get("task"));
            w.add("timeSheet", row);
            w.add("planDateTime", row.get("planDateTime"));
            w.add("actualDateTime", row.get("actualDateTime"));
            out.add(w);
          }
          return Reply.json(200, out.toString());
        }
        break;
      case "TimeSheetGroup":
        if (action.equals("getTeamTimesheets")) { // the groups this user approves
          r.query.put("_s", "approver.userid==" + Store.id(s.user));
          return search(r, s, entity, action);
        }
        break;
      case "Defect":
        if (action.equals("getRequirementModuleWithApprovedRequriements")) { // modules that hold an approved requirement
          JsonArray out = new JsonArray();
          for (JsonObject m : store.query("RequirementModule", Map.of(), s.workspace)) {
            if (!store.query("Requirement", Map.of("_s", "requirementModule.id==" + Store.id(m) + ";status.status==Approved"), s.workspace).isEmpty()) out.add(m);
          }
          return Reply.json(200, out.toString());
        }
        break;
      case "MomAction":
        if (action.equals("createMomActionItems")) { // .../true convenes the meeting: it is concluded
          Reply made = momActions(s, body(r).getAsJsonObject());
          if (seg.length > 2 && seg[2].equals("true")) setStatus(s, "Mom", Store.id(body(r).getAsJsonObject().getAsJsonObject("mom")), "concluded");
          return made;
        }
        break;
      default:
        break;
    }
    if (get) {
      JsonElement graph = new Dashboards(store, s.workspace).answer(entity, action, id, r.query);
      if (graph != null) return Reply.json(200, graph.toString());
      if (action.toLowerCase().contains("search")) return search(r, s, entity, action);
      if (entity.equals("Attachment") && action.startsWith("getAttachmentIds")) { // /{Entity}/{ws}/{id}
        JsonArray out = new JsonArray();
        for (JsonObject a : store.table("Attachment")) {
          if (str(a.get("entityName")).equals(seg[2]) && Store.id(a) > 0 && str(a.get("entityId")).equals(seg[seg.length - 1])) {
            out.add(Store.id(a));
          }
        }
        return Reply.json(200, out.toString());
      }
      if (action.equals("getFolderItemsIdByWorkspace") || action.equals("getTimesheetAndGroupIds")) {
        boolean docs = entity.equals("Folder");
        JsonObject out = new JsonObject();
        out.add(docs ? "folder" : "timeSheet", ids(docs ? "Folder" : "TimeSheet", s.workspace));
        out.add(docs ? "resource" : "timeSheetGroup", ids(docs ? "Resource" : "TimeSheetGroup", s.workspace));
        return Reply.json(200, out.toString());
      }
      if (action.contains("Ids") || action.contains("ByWorkspace")) {
        return Reply.json(200, ids(entity, lastNumber(seg, s.workspace)).toString());
      }
      if (action.equals("StatusCounts")) return statusCounts(s, entity);
      Matcher by = BY_FIELD.matcher(action);
      long ref = id >= 0 ? id : firstNumber(r.query.values().toArray(new String[0]), 0);
      if (by.find() && ref >= 0) { // e.g. Defect/getDefectBySprint/{sprintId}: rows whose sprint is that one
        String field = Character.toLowerCase(by.group(1).charAt(0)) + by.group(1).substring(1) + ".id";
        JsonArray out = new JsonArray();
        // a row belongs to a wave also through its sprint (Task/getTaskListByWaveIdTab)
        for (JsonObject row : store.query(entity, Map.of("_s", field + "==" + ref + ",sprint." + field + "==" + ref), s.workspace)) {
          out.add(row);
        }
        return Reply.json(200, out.toString());
      }
      return notFound(r);
    }
    String a = action.toLowerCase();
    JsonElement body = r.body.length == 0 ? new JsonObject() : body(r);
    if (a.contains("delete") || a.contains("remove")) return delete(s, entity, id);
    if (a.equals("updatestatus") && seg.length > 2) { // Testcase/updateStatus/{status}: saved, then in that status
      JsonObject row = update(s, entity, body.getAsJsonObject());
      return row == null ? Reply.json(200, "{\"errorMsg\":\"Does not exist\"}") : setStatus(s, entity, Store.id(row), seg[2]);
    }
    if (a.startsWith("create")) return Reply.json(200, create(s, entity, body.getAsJsonObject()).toString());
    if (a.contains("update") || a.contains("edit") || a.contains("rename")) {
      JsonObject row = update(s, entity, body.getAsJsonObject());
      return row == null ? Reply.json(200, "{\"errorMsg\":\"Does not exist\"}") : Reply.json(200, row.toString());
    }
    return notFound(r);
  }

  private static Reply notFound(Req r) {
    return Reply.json(404, "{\"errorMsg\":\"No such service: " + r.method + " " + r.path + "\"}");
  }

  // ------------------------------------------------------------------ generic entity calls

  private Reply search(Req r, Session s, String entity, String action) {
    String key = WRAP.get(entity);
    boolean wrap = key != null && (action.equals("searchMobApp") || entity.equals("TimeSheetGroup"));
    JsonArray out = new JsonArray();
    for (JsonObject row : store.query(entity, r.query, s.workspace)) {
      if (!wrap) {
        out.add(entity.equals("Users") ? publicCopy(row) : entity.equals("Watchlist") ? watched(row) : row);
        continue;
      }
      String type = TYPE.getOrDefault(entity, entity);
      String filter = ";entityId==" + Store.id(row);
      JsonObject w = new JsonObject();
      w.add(key, row);
      w.add("attachments", list("Attachment", "entityName==" + type + filter));
      w.add("comments", list("Comment", "entityType==" + type + filter));
      if (entity.equals("Testcase")) w.add("testSteps", list("TestStep", "testcase.id==" + Store.id(row)));
      out.add(w);
    }
    return Reply.json(200, out.toString());
  }

  /** A watch with the item it watches (type Ticket, Defect, Requirement or Specification, and typeId) filled in. */
  private JsonObject watched(JsonObject watch) {
    String table = str(watch.get("type")).equals("Specification") ? "Requirement" : str(watch.get("type"));
    String key = table.isEmpty() ? "" : Character.toLowerCase(table.charAt(0)) + table.substring(1);
    JsonObject item = watch.has("typeId") && !watch.has(key) ? store.find(table, watch.get("typeId").getAsLong()) : null;
    if (item == null) return watch;
    JsonObject out = watch.deepCopy();
    out.add(key, item);
    return out;
  }

  private JsonArray list(String table, String filter) {
    JsonArray out = new JsonArray();
    for (JsonObject row : store.table(table)) {
      if (Store.matches(row, filter)) out.add(row);
    }
    return out;
  }

  private JsonArray ids(String table, Long workspace) {
    JsonArray out = new JsonArray();
    for (JsonObject row : store.table(table)) {
      if (Store.inWorkspace(row, workspace)) out.add(Store.id(row));
    }
    return out;
  }

  private JsonObject create(Session s, String entity, JsonObject row) {
    long id = store.newId();
    row.addProperty(entity.equals("Users") ? "userid" : "id", id);
    long now = System.currentTimeMillis();
    row.addProperty("createdTime", now);
    row.addProperty("modifiedTime", now);
    row.add("creator", userRef(s.user));
    row.add("lastModifier", userRef(s.user));
    if (!row.has("workspace") && s.workspace != null) row.add("workspace", workspaceRef(s.workspace));
    String type = TYPE.getOrDefault(entity, entity);
    if (!row.has("status") || row.get("status").isJsonNull()) {
      JsonObject first = null;
      for (JsonObject st : store.table("Status")) {
        if (str(st.get("type")).equals(type)
            && (first == null || Store.compare(str(st.get("uiOrder")), str(first.get("uiOrder"))) < 0)) {
          first = st;
        }
      }
      if (first != null) row.add("status", first.deepCopy());
    }
    expandRefs(row);
    // the flags the table's rows carry (Defect: deleted, isBlocked) start false
    for (JsonObject other : store.table(entity)) {
      for (Map.Entry<String, JsonElement> e : other.entrySet()) {
        if (!row.has(e.getKey()) && e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isBoolean()) row.addProperty(e.getKey(), false);
      }
    }
    for (JsonObject other : store.table(entity)) { // numbered as the table's rows are: their prefix, this id
      if (!row.has("wsId") && other.has("wsId")) row.addProperty("wsId", str(other.get("wsId")).replaceAll("-.*", "") + "-" + id);
    }
    store.table(entity).add(row);
    if (entity.equals("Comment")) {
      history(s, str(row.get("entityType")), row.get("entityId").getAsLong(), "Comment added: " + str(row.get("comment")));
    } else {
      history(s, type, id, type + " created: " + str(row.get("name")));
    }
    return row;
  }

  private JsonObject update(Session s, String entity, JsonObject changes) {
    JsonObject row = store.find(entity, Store.id(changes));
    if (row == null) return null;
    List<String> changed = new ArrayList<>();
    for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
      if (Arrays.asList("id", "userid", "creator", "createdTime", "modifiedTime").contains(e.getKey())) continue;
      JsonElement old = row.get(e.getKey());
      if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().size() == 1 && old != null && old.isJsonObject()
          && Store.id(e.getValue().getAsJsonObject()) == Store.id(old.getAsJsonObject())) continue; // a bare reference to the same record
      if (!e.getValue().equals(old)) changed.add(e.getKey());
      row.add(e.getKey(), e.getValue());
    }
    row.addProperty("modifiedTime", System.currentTimeMillis());
    row.add("lastModifier", userRef(s.user));
    if (!changed.isEmpty()) {
      history(s, TYPE.getOrDefault(entity, entity), Store.id(row), "Changed: " + String.join(", ", changed));
    }
    return row;
  }

  /** References the app sends as bare ids ({"id":2}, {"userid":2}) are stored as the server keeps them: filled in. */
  private void expandRefs(JsonObject row) {
    for (Map.Entry<String, JsonElement> e : row.entrySet()) {
      if (!e.getValue().isJsonObject() || e.getValue().getAsJsonObject().size() != 1) continue;
      JsonObject ref = e.getValue().getAsJsonObject();
      String table = ref.has("userid") ? "Users" : Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1);
      JsonObject full = ref.has("userid") || ref.has("id") ? store.find(table, Store.id(ref)) : null;
      if (full != null) e.setValue(table.equals("Users") ? userRef(full) : full.deepCopy());
    }
  }

  private Reply delete(Session s, String entity, long id) {
    JsonObject row = store.find(entity, id);
    if (row == null) return Reply.json(200, "{\"errorMsg\":\"Does not exist\"}");
    store.table(entity).remove(row);
    history(s, TYPE.getOrDefault(entity, entity), id, "Deleted: " + str(row.get("name")));
    return Reply.json(200, "{\"result\":\"success\",\"id\":" + id + "}");
  }

  private void history(Session s, String type, long entityId, String detail) {
    if (type.equals("Attachment") || type.equals("History")) return;
    JsonObject h = new JsonObject();
    h.addProperty("id", store.newId());
    h.addProperty("entityId", entityId);
    h.addProperty("type", type);
    h.addProperty("detail", detail);
    long now = System.currentTimeMillis();
    h.addProperty("createdTime", now);
    h.addProperty("modifiedTime", now);
    h.add("creator", userRef(s.user));
    if (s.workspace != null) h.add("workspace", workspaceRef(s.workspace));
    store.table("History").add(h);
  }

  private Reply statusCounts(Session s, String entity) {
    Map<String, JsonObject> counts = new java.util.LinkedHashMap<>();
    for (JsonObject row : store.query(entity, Map.of(), s.workspace)) {
      JsonElement status = Store.at(row, "status.status");
      if (status == null) continue;
      JsonObject c = counts.computeIfAbsent(status.getAsString(), k -> {
        JsonObject o = new JsonObject();
        o.addProperty("status", k);
        o.addProperty("name", k);
        o.addProperty("color", str(Store.at(row, "status.colorCode")));
        o.addProperty("count", 0);
        return o;
      });
      c.addProperty("count", c.get("count").getAsInt() + 1);
    }
    JsonArray out = new JsonArray();
    counts.values().forEach(out::add);
    return Reply.json(200, out.toString());
  }

  // ------------------------------------------------------------------ the special calls

  private Reply switchWorkspace(Session s, long id) {
    boolean member = false;
    for (JsonElement w : s.user.getAsJsonArray("workspaces")) member |= Store.id(w.getAsJsonObject()) == id;
    JsonObject ws = store.find("Workspace", id);
    if (!member || ws == null) return Reply.json(200, "{\"errorMsg\":\"Workspace not assigned\"}");
    s.workspace = id;
    s.user.getAsJsonObject("userConfig").add("defaultWorkspace", workspaceRef(id));
    return Reply.json(200, ws.toString());
  }

  private Reply usersByRole(Req r) {
    JsonArray roles = body(r).getAsJsonArray();
    JsonArray out = new JsonArray();
    for (JsonObject u : store.table("Users")) {
      boolean has = false;
      for (JsonElement role : u.getAsJsonArray("roles")) has |= roles.contains(role.getAsJsonObject().get("rolename"));
      if (has) out.add(publicCopy(u));
    }
    return Reply.json(200, out.toString());
  }

  /** TimeSheet/approveTimesheet/{groupId} and rejectTimesheet: the group takes that status. */
  private Reply setStatus(Session s, String entity, long id, String status) {
    JsonObject row = store.find(entity, id);
    if (row == null) return Reply.json(200, "{\"errorMsg\":\"Does not exist\"}");
    String type = TYPE.getOrDefault(entity, entity);
    for (JsonObject st : store.table("Status")) {
      if (str(st.get("type")).equals(type) && str(st.get("status")).equals(status)) row.add("status", st.deepCopy());
    }
    row.addProperty("modifiedTime", System.currentTimeMillis());
    history(s, type, id, status + " by " + str(s.user.get("username")));
    return Reply.json(200, row.toString());
  }

  /** Idea/approveIdea/{Requirement|Defect}: the idea is accepted and a new row of that kind made from it. */
  private Reply convertIdea(Session s, JsonObject idea, String target) {
    JsonObject row = update(s, "Idea", idea);
    if (row == null) return Reply.json(200, "{\"errorMsg\":\"Does not exist\"}");
    setStatus(s, "Idea", Store.id(row), "Accepted");
    JsonObject made = new JsonObject();
    for (String key : new String[] {"name", "description", "priorityValue"}) {
      if (row.has(key)) made.add(key, row.get(key));
    }
    create(s, target, made);
    return Reply.json(200, row.toString());
  }

  /** MomAction/createMomActionItems/true with a MomWrapper {mom, momActionList}. */
  private Reply momActions(Session s, JsonObject wrapper) {
    JsonObject mom = update(s, "Mom", wrapper.getAsJsonObject("mom"));
    if (mom == null) return Reply.json(200, "{\"errorMsg\":\"Does not exist\"}");
    JsonArray actions = new JsonArray();
    for (JsonElement e : wrapper.getAsJsonArray("momActionList")) {
      JsonObject action = e.getAsJsonObject();
      JsonObject momRef = new JsonObject();
      momRef.addProperty("id", Store.id(mom));
      action.add("mom", momRef);
      JsonObject done = store.find("MomAction", Store.id(action)) != null ? update(s, "MomAction", action) : create(s, "MomAction", action);
      actions.add(done);
    }
    JsonObject out = new JsonObject();
    out.add("mom", mom);
    out.add("momActionList", actions);
    return Reply.json(200, out.toString());
  }

  /** getPendingActions/{Entity}?id=, invokeProcess/{Entity}?id=, performAction/{Entity}/{actionId}?id= */
  private Reply workflow(Req r, Session s, String[] seg) {
    String name = seg[2];
    String entity = TABLE.getOrDefault(name, name);
    JsonObject row = store.find(entity, Long.parseLong(r.query.get("id")));
    if (row == null) return Reply.json(200, "{\"errorMsg\":\"Does not exist\"}");
    String current = str(Store.at(row, "status.status"));
    String type = TYPE.getOrDefault(entity, entity);
    switch (seg[1]) {
      case "getPendingActions": {
        JsonArray out = new JsonArray();
        for (JsonObject a : store.table("CustomerWorkflow")) {
          if (isFor(a, name, type) && str(a.get("fromStatus")).equalsIgnoreCase(current)) out.add(expanded(a));
        }
        return Reply.json(200, out.toString());
      }
      case "invokeProcess":
        history(s, type, Store.id(row), "Workflow started in status " + current);
        return Reply.json(200, row.toString());
      case "performAction": {
        JsonObject a = store.find("CustomerWorkflow", Long.parseLong(seg[3]));
        // the app may save the action's target status on the row just before it performs the action
        boolean moved = a != null && str(Store.at(expanded(a), "status.status")).equalsIgnoreCase(current);
        if (a == null || !isFor(a, name, type) || !(moved || str(a.get("fromStatus")).equalsIgnoreCase(current))) {
          return Reply.json(200, "{\"errorMsg\":\"Action not allowed in status " + current + "\"}");
        }
        JsonObject to = expanded(a).getAsJsonObject("status");
        row.add("status", to);
        row.addProperty("modifiedTime", System.currentTimeMillis());
        row.add("lastModifier", userRef(s.user));
        history(s, type, Store.id(row), str(Store.at(a, "action.name")) + ": status changed from " + current
            + " to " + str(to.get("status")));
        return Reply.json(200, row.toString());
      }
      default:
        return notFound(r);
    }
  }

  private static boolean isFor(JsonObject action, String name, String type) {
    String e = str(action.get("entity"));
    return e.equals(name) || e.equals(type);
  }

  /** A workflow action with its target status filled in from the Status table, and its role from the users'. */
  private JsonObject expanded(JsonObject action) {
    JsonObject out = action.deepCopy();
    JsonObject st = store.find("Status", Store.id(action.getAsJsonObject("status")));
    if (st != null) out.add("status", st.deepCopy());
    JsonElement role = Store.at(action, "roles.roleid"); // the role as the users hold it, with its permissions
    for (JsonObject u : store.table("Users")) {
      for (JsonElement r : u.getAsJsonArray("roles")) {
        if (role != null && role.equals(r.getAsJsonObject().get("roleid"))) out.add("roles", r.deepCopy());
      }
    }
    return out;
  }

  // ------------------------------------------------------------------ attachments

  /** Stores the file part of a multipart upload as an Attachment of (owner, ownerId). */
  private JsonArray upload(Req r, Session s, String owner, long ownerId) {
    // the body's first line is the boundary (the app's Content-Type header names a wrong one)
    String all = new String(r.body, StandardCharsets.ISO_8859_1);
    String boundary = all.substring(0, Math.max(0, all.indexOf("\r\n")));
    JsonArray out = new JsonArray();
    if (!boundary.startsWith("--")) return out;
    for (String part : all.split(Pattern.quote(boundary))) {
      int head = part.indexOf("\r\n\r\n");
      if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
      Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
      String name = r.query.getOrDefault("filename", fn.find() ? fn.group(1) : "file");
      String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
      long id = store.newId();
      store.files.put(id, data.getBytes(StandardCharsets.ISO_8859_1));
      JsonObject a = new JsonObject();
      a.addProperty("id", id);
      a.addProperty("displayname", name);
      a.addProperty("path", "/rest/FileResource/getAttachment/" + id); // where the server keeps it ("filePath" is the phone's copy)
      a.addProperty("entityName", owner);
      a.addProperty("entityId", ownerId);
      a.addProperty("size", data.length());
      long now = System.currentTimeMillis();
      a.addProperty("createdTime", now);
      a.addProperty("modifiedTime", now);
      if (s != null) {
        a.add("creator", userRef(s.user));
        if (s.workspace != null) a.add("workspace", workspaceRef(s.workspace));
        history(s, owner, ownerId, "Attachment added: " + name);
      }
      store.table("Attachment").add(a);
      out.add(a);
    }
    return out;
  }

  /** Folder/searchMobApp[?parentId=]: [{folder, folders, resources}] of that folder, or of the workspace's root folder. */
  private Reply folderItems(Req r, Session s) {
    JsonObject folder = null;
    for (JsonObject f : store.query("Folder", Map.of(), s.workspace)) {
      if (r.query.containsKey("parentId") ? str(f.get("id")).equals(r.query.get("parentId")) : !f.has("parentFolder")) folder = f;
    }
    JsonObject out = new JsonObject();
    out.add("folder", folder);
    JsonArray folders = new JsonArray();
    JsonArray resources = new JsonArray();
    if (folder != null) {
      String under = ";parentFolder.id==" + Store.id(folder);
      for (JsonObject f : store.query("Folder", Map.of("_s", r.query.get("_s") + under), s.workspace)) folders.add(f);
      for (JsonObject f : store.query("Resource", Map.of("_s", r.query.get("_s") + under.replace("parentFolder", "folder")), s.workspace)) {
        if (f.get("islatest").getAsBoolean()) resources.add(f); // earlier versions come by getAllPreviousVersionResource
      }
    }
    out.add("folders", folders);
    out.add("resources", resources);
    JsonArray list = new JsonArray();
    list.add(out);
    return Reply.json(200, list.toString());
  }

  /** Resource/addattachment/{folderId}/docs: each uploaded file becomes the folder's latest version of a resource of its name. */
  private JsonArray addResources(Req r, Session s, long folderId) {
    JsonArray out = new JsonArray();
    for (JsonElement e : upload(r, s, "Folder", folderId)) {
      JsonObject file = e.getAsJsonObject();
      int version = 1;
      for (JsonObject old : store.table("Resource")) {
        if (str(old.get("name")).equals(str(file.get("displayname"))) && str(Store.at(old, "folder.id")).equals("" + folderId)) {
          old.addProperty("islatest", false);
          version = Math.max(version, old.get("version").getAsInt() + 1);
        }
      }
      JsonObject res = new JsonObject();
      res.add("name", file.get("displayname"));
      res.addProperty("type", str(file.get("displayname")).replaceAll("^.*\\.", ""));
      res.add("fileSize", file.get("size"));
      res.addProperty("version", version);
      res.addProperty("islatest", true);
      res.add("path", file.get("path"));
      JsonObject folder = new JsonObject();
      folder.addProperty("id", folderId);
      res.add("folder", folder);
      out.add(create(s, "Resource", res));
    }
    return out;
  }

  /** FileResource/getAttachment/{id} or FileResource/downloadFileByPath?path=&name=: the stored bytes. */
  private Reply download(Req r, long id) {
    for (JsonObject a : store.table("Attachment")) {
      boolean hit = id >= 0 ? Store.id(a) == id
          : r.query.containsKey("path") ? str(a.get("path")).equals(r.query.get("path")) // a version's own file
          : str(a.get("displayname")).equals(r.query.get("name"));
      byte[] bytes = store.files.get(Store.id(a));
      if (hit && bytes != null) return Reply.of(200, "application/octet-stream", bytes);
    }
    return notFound(r);
  }

  // ------------------------------------------------------------------ helpers

  private static JsonElement body(Req r) {
    return new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
  }

  private static JsonObject publicCopy(JsonObject user) {
    JsonObject out = user.deepCopy();
    out.remove("password");
    return out;
  }

  private static JsonObject userRef(JsonObject user) {
    JsonObject ref = new JsonObject();
    for (String key : new String[] {"userid", "username", "firstname", "lastname", "email", "imagePath"}) {
      if (user.has(key)) ref.add(key, user.get(key));
    }
    return ref;
  }

  private JsonElement workspaceRef(long id) {
    JsonObject ws = store.find("Workspace", id);
    JsonObject ref = new JsonObject();
    ref.addProperty("id", id);
    if (ws != null) ref.add("name", ws.get("name"));
    return ref;
  }

  private static String str(JsonElement e) {
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  private static long firstNumber(String[] parts, int from) {
    for (int i = from; i < parts.length; i++) {
      if (parts[i] != null && NUMBER.matcher(parts[i]).matches()) return Long.parseLong(parts[i]);
    }
    return -1;
  }

  private static Long lastNumber(String[] parts, Long dflt) {
    for (int i = parts.length - 1; i >= 2; i--) {
      if (NUMBER.matcher(parts[i]).matches()) return Long.parseLong(parts[i]);
    }
    return dflt;
  }
}
