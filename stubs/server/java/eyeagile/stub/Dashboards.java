// Stand-in for the app's REST server (stubs/server): the dashboard figures (trends, aging, counts by
// priority or type, wave names, sprint effort, velocity and progress), computed from the entities in
// the Store of the session's workspace, in the shapes the app's dashboards parse (dashboards/models).
package eyeagile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Dashboards {
  private static final long DAY = 86_400_000L;
  /** Aging buckets: upper bound in days (the app labels "7 Days" ... and anything over 30 "30+ Days"). */
  private static final int[] BUCKETS = {7, 15, 30, 31};

  private final Store store;
  private final Long workspace;

  Dashboards(Store store, Long workspace) {
    this.store = store;
    this.workspace = workspace;
  }

  /** The figures of a dashboard call, or null when the call is not one of them. */
  JsonElement answer(String entity, String action, long id, Map<String, String> query) {
    String type = entity.equals("ReleaseManagement") ? "Release" : entity;
    switch (action) {
      case "GetWaveNames": return waveNames(query);
      case "WaveTotalEffortsGraph": return efforts(id);
      case "VelocityBarGraphByWaveIdForTab": return velocity(id);
      case "WaveByProgress": return progress(id);
      case "approvalStatusMob": return byDay(module(query), type, "status");
      case "workStatusMob": return byDay(module(query), "BacklogImplement", "backlog.implementationStatus");
      case "TicketTypeByCriticality": return typeByPriority();
      case "getDefectPriorityCountsTab": return counts(rows(entity), "priorityValue.name");
      case "getDefectSeverityCountsTab": return counts(rows(entity), "severityValue.name");
      case "agingGraphMob": return changeAging();
      case "defectDailyCumulativeTrendMob": return trend(rows(entity), type);
      case "trendGraphMob":
        if (entity.equals("Ticket")) return byDay(rows(entity), type, "status");
        return trend(entity.equals("Requirement") ? module(query) : rows(entity), type);
      default:
        if (action.matches("(ticket)?(open|close|Open|Close)AgingByPriorityGraphMob")) {
          return agingByPriority(type, action.toLowerCase().contains("close"));
        }
        return null;
    }
  }

  private List<JsonObject> rows(String entity) {
    return store.query(entity, Map.of(), workspace);
  }

  /** Requirements of the module named in the query (all of them without one). */
  private List<JsonObject> module(Map<String, String> query) {
    String name = query.get("modulename");
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject row : rows("Requirement")) {
      if (name == null || name.equals(str(Store.at(row, "requirementModule.name")))) out.add(row);
    }
    return out;
  }

  /** The customer's statuses of a type, in ui order. */
  private List<JsonObject> statuses(String type) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject st : store.table("Status")) {
      if (str(st.get("type")).equals(type)) out.add(st);
    }
    out.sort(Comparator.comparingDouble(st -> num(st.get("uiOrder"))));
    return out;
  }

  private static long day(long time) {
    return time - Math.floorMod(time, DAY);
  }

  /** Per day of creation, the count of rows in each status of the type (at statusPath; the first status when none). */
  private JsonArray byDay(List<JsonObject> rows, String type, String statusPath) {
    List<JsonObject> statuses = statuses(type);
    TreeMap<Long, List<JsonObject>> days = new TreeMap<>();
    for (JsonObject row : rows) days.computeIfAbsent(day((long) num(row.get("createdTime"))), k -> new ArrayList<>()).add(row);
    JsonArray out = new JsonArray();
    for (Map.Entry<Long, List<JsonObject>> d : days.entrySet()) {
      JsonArray counts = new JsonArray();
      for (JsonObject st : statuses) {
        int n = 0;
        for (JsonObject row : d.getValue()) {
          JsonElement s = Store.at(row, statusPath + ".id");
          n += (s == null ? Store.id(statuses.get(0)) : s.getAsLong()) == Store.id(st) ? 1 : 0;
        }
        counts.add(status(type.equals("BacklogImplement") ? str(st.get("displayName")) : str(st.get("status")), n,
            str(st.get("colorCode"))));
      }
      JsonObject model = new JsonObject();
      model.addProperty("type", String.valueOf(d.getKey()));
      model.add("status", counts);
      out.add(model);
    }
    return out;
  }

  /** One line per status of the type: for each of the last 7 days, the rows created by then that are in it. */
  private JsonArray trend(List<JsonObject> rows, String type) {
    long today = day(System.currentTimeMillis());
    JsonArray out = new JsonArray();
    for (JsonObject st : statuses(type)) {
      JsonArray points = new JsonArray();
      for (long d = today - 6 * DAY; d <= today; d += DAY) {
        int n = 0;
        for (JsonObject row : rows) {
          n += num(row.get("createdTime")) < d + DAY && num(Store.at(row, "status.id")) == Store.id(st) ? 1 : 0;
        }
        JsonObject p = new JsonObject();
        p.addProperty("date", String.valueOf(d));
        p.addProperty("count", n);
        points.add(p);
      }
      JsonObject line = new JsonObject();
      line.addProperty("type", str(st.get("status")));
      line.addProperty("color", str(st.get("colorCode")));
      line.add("status", points);
      out.add(line);
    }
    return out;
  }

  /** {name, count} per value at the path, e.g. defects per priority. */
  private static JsonArray counts(List<JsonObject> rows, String path) {
    Map<String, Integer> counts = new TreeMap<>();
    for (JsonObject row : rows) {
      JsonElement v = Store.at(row, path);
      if (v != null) counts.merge(v.getAsString(), 1, Integer::sum);
    }
    JsonArray out = new JsonArray();
    counts.forEach((name, n) -> {
      JsonObject c = new JsonObject();
      c.addProperty("name", name);
      c.addProperty("count", n);
      out.add(c);
    });
    return out;
  }

  /** Per ticket type, the tickets of each priority. */
  private JsonArray typeByPriority() {
    List<JsonObject> tickets = rows("Ticket");
    JsonArray out = new JsonArray();
    for (JsonObject tt : store.table("TicketType")) {
      JsonArray counts = new JsonArray();
      for (JsonObject p : store.table("PriorityValue")) {
        int n = 0;
        for (JsonObject t : tickets) {
          n += num(Store.at(t, "ticketType.id")) == Store.id(tt) && num(Store.at(t, "priorityValue.id")) == Store.id(p) ? 1 : 0;
        }
        counts.add(status(str(p.get("name")), n, str(p.get("color"))));
      }
      JsonObject model = new JsonObject();
      model.addProperty("type", str(tt.get("name")));
      model.add("status", counts);
      out.add(model);
    }
    return out;
  }

  /** A row is closed when it stands in the last status of its type. */
  private boolean closed(JsonObject row, List<JsonObject> statuses) {
    return !statuses.isEmpty() && num(Store.at(row, "status.id")) == Store.id(statuses.get(statuses.size() - 1));
  }

  /** Days open (till now) or taken to close (till the last change), as the bucket's index. */
  private static int bucket(JsonObject row, boolean closed) {
    long end = closed ? (long) num(row.get("modifiedTime")) : System.currentTimeMillis();
    long days = (end - (long) num(row.get("createdTime"))) / DAY;
    int i = 0;
    while (i < BUCKETS.length - 1 && days > BUCKETS[i]) i++;
    return i;
  }

  /** [{statusName, data: [{type: bucket, priorityData: [{name, legend, color, count}]}]}] of open or closed rows. */
  private JsonArray agingByPriority(String type, boolean closed) {
    List<JsonObject> statuses = statuses(type);
    JsonArray data = new JsonArray();
    for (int b = 0; b < BUCKETS.length; b++) {
      JsonArray perPriority = new JsonArray();
      for (JsonObject p : store.table("PriorityValue")) {
        int n = 0;
        for (JsonObject row : rows(type)) {
          if (closed(row, statuses) == closed && bucket(row, closed) == b
              && num(Store.at(row, "priorityValue.id")) == Store.id(p)) n++;
        }
        JsonObject c = new JsonObject();
        c.addProperty("name", str(p.get("name")));
        c.addProperty("legend", str(p.get("name")));
        c.addProperty("color", str(p.get("color")));
        c.addProperty("count", n);
        perPriority.add(c);
      }
      JsonObject group = new JsonObject();
      group.addProperty("type", String.valueOf(BUCKETS[b]));
      group.add("priorityData", perPriority);
      data.add(group);
    }
    JsonObject model = new JsonObject();
    model.addProperty("statusName", closed ? "Closed" : "Open");
    model.add("data", data);
    JsonArray out = new JsonArray();
    out.add(model);
    return out;
  }

  /** Per age bucket, the change requests in progress and those deployed (status shown as "Production"). */
  private JsonArray changeAging() {
    JsonArray out = new JsonArray();
    for (int b = 0; b < BUCKETS.length; b++) {
      int open = 0;
      int deployed = 0;
      for (JsonObject row : rows("ChangeManagement")) {
        boolean done = str(Store.at(row, "status.displayName")).equalsIgnoreCase("Production");
        if (bucket(row, done) != b) continue;
        if (done) deployed++;
        else open++;
      }
      JsonArray counts = new JsonArray();
      counts.add(status("In Progress", open, null));
      counts.add(status("Deployed", deployed, null));
      JsonObject model = new JsonObject();
      model.addProperty("type", String.valueOf(BUCKETS[b]));
      model.add("status", counts);
      out.add(model);
    }
    return out;
  }

  // ------------------------------------------------------------------ waves and sprints

  private JsonArray waveNames(Map<String, String> query) {
    JsonArray out = new JsonArray();
    for (JsonObject w : store.query("Wave", query, workspace)) {
      int comments = 0;
      for (JsonObject c : store.table("Comment")) {
        comments += str(c.get("entityType")).equals("Wave") && num(c.get("entityId")) == Store.id(w) ? 1 : 0;
      }
      JsonObject o = new JsonObject();
      o.addProperty("id", Store.id(w));
      o.add("name", w.get("name"));
      o.addProperty("commentCount", String.valueOf(comments));
      out.add(o);
    }
    return out;
  }

  /** The wave's sprints in plan order. */
  private List<JsonObject> sprints(long waveId) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject s : rows("Sprint")) {
      if (num(Store.at(s, "wave.id")) == waveId) out.add(s);
    }
    out.sort(Comparator.comparingDouble(s -> num(s.get("planStartDate"))));
    return out;
  }

  /** Sum over the sprint's tasks of a number field (only completed tasks when doneOnly). */
  private double taskSum(JsonObject sprint, String field, boolean doneOnly) {
    double sum = 0;
    for (JsonObject t : rows("Task")) {
      if (num(Store.at(t, "sprint.id")) == Store.id(sprint)
          && (!doneOnly || closed(t, statuses("Task")))) sum += num(t.get(field));
    }
    return sum;
  }

  private JsonArray efforts(long waveId) {
    JsonArray out = new JsonArray();
    for (JsonObject s : sprints(waveId)) {
      JsonObject e = new JsonObject();
      e.add("wsId", s.get("wsId"));
      e.add("sprintName", s.get("name"));
      e.addProperty("totalPlannedTime", taskSum(s, "planEstimatedTime", false));
      e.addProperty("totalActualTime", taskSum(s, "actualTimeSpent", false));
      e.addProperty("totalRemainingTime", taskSum(s, "remainingTimeEstimate", false));
      out.add(e);
    }
    return out;
  }

  /** Velocity of a sprint: the planned effort of its completed tasks; with the averages over all, the last three and the worst three. */
  private JsonObject velocity(long waveId) {
    JsonArray list = new JsonArray();
    List<Double> values = new ArrayList<>();
    for (JsonObject s : sprints(waveId)) {
      double v = taskSum(s, "planEstimatedTime", true);
      values.add(v);
      JsonObject o = status(str(s.get("name")), v, null);
      o.add("wsId", s.get("wsId"));
      list.add(o);
    }
    JsonObject out = new JsonObject();
    out.add("status", list);
    out.addProperty("avgAllProject", mean(values));
    out.addProperty("avgLastThree", mean(values.subList(Math.max(0, values.size() - 3), values.size())));
    List<Double> sorted = new ArrayList<>(values);
    sorted.sort(null);
    out.addProperty("avgWorstThree", mean(sorted.subList(0, Math.min(3, sorted.size()))));
    return out;
  }

  /** Per sprint, the share of its task effort done: actual / (actual + remaining), in percent. */
  private JsonArray progress(long waveId) {
    JsonArray out = new JsonArray();
    for (JsonObject s : sprints(waveId)) {
      double done = taskSum(s, "actualTimeSpent", false);
      double all = done + taskSum(s, "remainingTimeEstimate", false);
      JsonObject o = status(str(s.get("name")), all == 0 ? 0 : done * 100 / all, null);
      o.add("wsid", s.get("wsId"));
      out.add(o);
    }
    return out;
  }

  // ------------------------------------------------------------------ helpers

  private static JsonObject status(String name, double count, String color) {
    JsonObject o = new JsonObject();
    o.addProperty("status", name);
    o.addProperty("name", name);
    o.addProperty("count", count);
    if (color != null) o.addProperty("color", color);
    return o;
  }

  private static double mean(List<Double> values) {
    return values.stream().mapToDouble(Double::doubleValue).average().orElse(0);
  }

  private static double num(JsonElement e) {
    try {
      return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    } catch (RuntimeException ex) {
      return 0;
    }
  }

  private static String str(JsonElement e) {
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }
}
