// Stand-in for the company web service, for running and testing the app on this machine.
// Reply: the JSON envelope every endpoint answers with ({"status","Error","List"}, all values
// strings), written by hand because no JSON library is on this classpath.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Reply {
    final String status;
    final String error;
    final List<Map<String, String>> list;

    private Reply(String status, String error, List<Map<String, String>> list) {
        this.status = status;
        this.error = error;
        this.list = list;
    }

    static Reply ok(List<Map<String, String>> rows) {
        return new Reply("1", "", rows);
    }

    static Reply ok(Map<String, String> row) {
        return ok(Collections.singletonList(row));
    }

    /** Success with an empty List, for inserts and updates. */
    static Reply done() {
        return ok(new ArrayList<Map<String, String>>());
    }

    static Reply fail(String error) {
        return new Reply("0", error, new ArrayList<Map<String, String>>());
    }

    /** A row from key, value pairs; a Java null value is written as the text "null". */
    static Map<String, String> row(Object... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            row.put((String) keysAndValues[i], value == null ? "null" : value.toString());
        }
        return row;
    }

    String toJson() {
        StringBuilder out = new StringBuilder("{\"status\":");
        quote(out, status).append(",\"Error\":");
        quote(out, error).append(",\"List\":[");
        for (int i = 0; i < list.size(); i++) {
            out.append(i == 0 ? "{" : ",{");
            boolean first = true;
            for (Map.Entry<String, String> e : list.get(i).entrySet()) {
                if (!first) out.append(',');
                first = false;
                quote(out, e.getKey()).append(':');
                quote(out, e.getValue());
            }
            out.append('}');
        }
        return out.append("]}").toString();
    }

    private static StringBuilder quote(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.append('"');
    }
}
