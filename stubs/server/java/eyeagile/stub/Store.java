// Stand-in for the app's REST server (stubs/server): the in-memory store behind it, one table per
// entity, filled from the seed files stubs/server/data/<Entity>.json and queried the way the app's
// `_s=field==v;field=gt=v` searches ask.
package eyeagile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
  private final Map<String, List<JsonObject>> tables = new HashMap<>();
  /** Uploaded bytes by attachment id. */
  final Map<Long, byte[]> files = new HashMap<>();
  private long lastId = 1000;

  Store(Path dataDir) throws IOException {
    long now = System.currentTimeMillis();
    try (DirectoryStream<Path> dir = Files.newDirectoryStream(dataDir, "*.json")) {
      for (Path file : dir) {
        String entity = file.getFileName().toString().replaceFirst("\\.json$", "");
        JsonArray rows = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray();
        List<JsonObject> table = table(entity);
        for (int i = 0; i < rows.size(); i++) {
          JsonObject row = rows.get(i).getAsJsonObject();
          // seed rows without times get distinct past times, newest first in file order
          long t = now - (i + 1) * 3600_000L;
          if (!row.has("modifiedTime")) row.addProperty("modifiedTime", t);
          if (!row.has("createdTime")) row.addProperty("createdTime", t);
          lastId = Math.max(lastId, id(row));
          if (row.has("content")) { // a seed attachment's bytes (Base64), served as an upload's
            files.put(id(row), java.util.Base64.getDecoder().decode(row.remove("content").getAsString()));
          }
          table.add(row);
        }
      }
    }
  }

  synchronized List<JsonObject> table(String entity) {
    return tables.computeIfAbsent(entity, k -> new ArrayList<>());
  }

  synchronized long newId() {
    return ++lastId;
  }

  /** The row's id: "id", or "userid" for users. */
  static long id(JsonObject row) {
    JsonElement id = row.has("id") ? row.get("id") : row.get("userid");
    return id == null || id.isJsonNull() ? -1 : id.getAsLong();
  }

  JsonObject find(String entity, long id) {
    synchronized (this) {
      for (JsonObject row : table(entity)) {
        if (id(row) == id) return row;
      }
    }
    return null;
  }

  /** Value at a dotted path ("status.status", "customer.id"), or null. */
  static JsonElement at(JsonObject row, String path) {
    JsonElement cur = row;
    for (String part : path.split("\\.")) {
      if (cur == null || !cur.isJsonObject()) return null;
      cur = cur.getAsJsonObject().get(part);
    }
    return cur == null || cur.isJsonNull() ? null : cur;
  }

  private static final Pattern TERM = Pattern.compile("^([\\w.]+)(==|!=|=gt=|=lt=|=ge=|=le=)(.*)$");

  /** True when the row meets every ';' term of the filter; ',' inside a term means "or". */
  static boolean matches(JsonObject row, String filter) {
    if (filter == null) return true;
    for (String term : filter.replace("(", "").replace(")", "").split(";")) {
      if (term.isEmpty()) continue;
      boolean any = false;
      for (String alt : term.split(",")) {
        Matcher m = TERM.matcher(alt.trim());
        if (m.matches() && test(at(row, m.group(1)), m.group(2), m.group(3))) {
          any = true;
          break;
        }
      }
      if (!any) return false;
    }
    return true;
  }

  private static boolean test(JsonElement value, String op, String wanted) {
    if (op.equals("!=")) return !test(value, "==", wanted);
    String have = value == null ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    if (op.equals("==")) {
      if (have == null) return wanted.equals("false") || wanted.equals("null");
      return compare(have, wanted) == 0;
    }
    if (have == null) return false;
    int c = compare(have, wanted);
    switch (op) {
      case "=gt=": return c > 0;
      case "=lt=": return c < 0;
      case "=ge=": return c >= 0;
      default: return c <= 0;
    }
  }

  /** Numbers compare as numbers, the rest as text (case aside). */
  static int compare(String a, String b) {
    try {
      return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    } catch (NumberFormatException e) {
      return a.compareToIgnoreCase(b);
    }
  }

  /** Filters (_s), sorts (orderBy, orderType) and pages (llimit = first row, ulimit = row count). */
  List<JsonObject> query(String entity, Map<String, String> q, Long workspaceId) {
    return query(table(entity), q, workspaceId);
  }

  /** The same over rows made for one reply (e.g. the tribe's wall, built from its posts). */
  List<JsonObject> query(List<JsonObject> rows, Map<String, String> q, Long workspaceId) {
    List<JsonObject> out = new ArrayList<>();
    synchronized (this) {
      for (JsonObject row : rows) {
        if (inWorkspace(row, workspaceId) && matches(row, q.get("_s"))) out.add(row);
      }
    }
    String orderBy = q.get("orderBy");
    if (orderBy != null && !orderBy.isEmpty()) {
      Comparator<JsonObject> cmp = Comparator.comparing(r -> text(at(r, orderBy)),
          Comparator.nullsLast(Store::compare));
      out.sort("desc".equalsIgnoreCase(q.get("orderType")) ? cmp.reversed() : cmp);
    }
    int from = Math.min(out.size(), parse(q.get("llimit"), 0));
    int count = parse(q.get("ulimit"), out.size());
    return new ArrayList<>(out.subList(from, Math.min(out.size(), from + count)));
  }

  /** Rows that name a workspace (an object with an id, or a plain number) belong to that one only. */
  static boolean inWorkspace(JsonObject row, Long workspaceId) {
    JsonElement ws = row.get("workspace");
    if (workspaceId == null || ws == null || ws.isJsonNull()) return true;
    JsonElement id = ws.isJsonObject() ? ws.getAsJsonObject().get("id") : ws;
    return id == null || id.isJsonNull() || id.getAsLong() == workspaceId;
  }

  private static String text(JsonElement e) {
    return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  private static int parse(String s, int dflt) {
    try {
      return s == null ? dflt : Math.max(0, Integer.parseInt(s.trim()));
    } catch (NumberFormatException e) {
      return dflt;
    }
  }
}
