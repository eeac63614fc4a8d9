// Stand-in for the device cloud's user files and feedback (user/file, user/feedback): kept in memory.
package me.welvelor.cloud;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static me.welvelor.cloud.CloudStandIn.error;
import static me.welvelor.cloud.CloudStandIn.ok;

/**
 * A user's uploaded files (multipart part "file"), listed by page, deleted by name and served at
 * files/{uid}/{name}; feedback the users sent.
 */
public class UserFiles {
    private final Map<String, Map<String, JSONObject>> files = new LinkedHashMap<>(); // uid -> name -> file
    private final Map<String, byte[]> contents = new LinkedHashMap<>(); // "uid/name" -> bytes
    private final List<JSONObject> feedback = new ArrayList<>();

    UserFiles(CloudStandIn cloud) {
        cloud.userRoute("POST", "user/user/file", call -> {
            String type = call.headers.get("content-type");
            String[] part = filePart(call.body, type.substring(type.indexOf("boundary=") + 9));
            if (part == null || part[0].isEmpty()) {
                return error(400, 400, "no file part");
            }
            byte[] bytes = part[1].getBytes(StandardCharsets.ISO_8859_1);
            JSONObject file = new JSONObject();
            file.put("fileName", part[0]);
            file.put("fileCDNUrl", cloud.url() + "/files/" + call.uid + "/" + part[0]);
            file.put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
            file.put("uploadTime", System.currentTimeMillis());
            synchronized (this) {
                files.computeIfAbsent(call.uid, k -> new LinkedHashMap<>()).put(part[0], file);
                contents.put(call.uid + "/" + part[0], bytes);
            }
            JSONObject answer = new JSONObject();
            answer.put("fileName", part[0]);
            answer.put("fileCDNUrl", file.get("fileCDNUrl"));
            return ok(answer);
        });
        cloud.userRoute("GET", "user/user/file", call -> {
            String name = call.query.get("fileName");
            List<JSONObject> all = new ArrayList<>();
            synchronized (this) {
                for (JSONObject file : files.getOrDefault(call.uid, new LinkedHashMap<>()).values()) {
                    if (name == null || name.isEmpty() || name.equals(file.getString("fileName"))) {
                        all.add(file);
                    }
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("content", call.page(all));
            answer.put("totalElements", all.size());
            answer.put("totalPages", (all.size() + call.pageSize() - 1) / call.pageSize());
            answer.put("number", call.pageNumber());
            answer.put("size", call.pageSize());
            return ok(answer);
        });
        cloud.route("DELETE", "user/user/file", call -> {
            synchronized (this) {
                Map<String, JSONObject> own = call.uid == null ? null : files.get(call.uid);
                if (own == null || own.remove(call.query.get("fileName")) == null) {
                    return error(404, 404, "no such file");
                }
                contents.remove(call.uid + "/" + call.query.get("fileName"));
                return ok("");
            }
        });
        cloud.route("GET", "files/", call -> {
            byte[] bytes;
            synchronized (this) {
                bytes = contents.get(call.path.substring("files/".length()));
            }
            return bytes == null ? error(404, 404, "no such file")
                    : new CloudStandIn.Reply(200, bytes, call.path.endsWith(".png") ? "image/png" : "application/octet-stream");
        });
        cloud.userRoute("POST", "user/feedback", call -> {
            JSONObject sent = call.json();
            if (sent.getString("content") == null || sent.getString("content").trim().isEmpty()) {
                return error(400, 400, "empty feedback");
            }
            sent.put("uid", call.uid);
            synchronized (this) {
                feedback.add(sent);
            }
            System.out.println("[cloud] feedback from " + call.uid + ": " + sent.getString("content")
                    + " images: " + sent.getString("images"));
            return ok("");
        });
    }

    /** The feedback received from the user, oldest first: {content, images (URLs joined with commas), uid}. */
    public synchronized List<JSONObject> feedback(String uid) {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject sent : feedback) {
            if (sent.getString("uid").equals(uid)) {
                own.add(sent);
            }
        }
        return own;
    }

    /** {file name, content as ISO-8859-1 text} of the multipart part named "file", or null. */
    private static String[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            String headers = end < 0 ? "" : part.substring(0, end);
            if (headers.contains("name=\"file\"") && headers.contains("filename=\"")) {
                int name = headers.indexOf("filename=\"") + 10;
                return new String[]{headers.substring(name, headers.indexOf('"', name)),
                        part.substring(end + 4, part.length() - 2)};
            }
        }
        return null;
    }
}
