// Stand-in for Aliyun's servers that the OSS Android SDK talks to: the app's STS token server and the OSS service. One
// HTTP/1.1 server on 127.0.0.1 (plain sockets, so that answer headers keep OSS's case). GET /sts issues temporary
// credentials in the JSON that OSSAuthCredentialsProvider reads. Everything else is OSS, addressed path-style
// (/bucket/key) as the SDK does for an IP endpoint: PUT stores an object and answers its CRC-64/ECMA-182 in
// x-oss-hash-crc64ecma; a multipart upload (POST ?uploads, PUT ?partNumber&uploadId, POST ?uploadId with the part list)
// stores the parts joined in the listed order; GET returns an object, signed by header or by a presigned URL. Requests
// are checked as OSS does (known bucket, issued token, V1 signature, expiry) and refused with OSS's XML error body.
// Objects live in memory.
// Run alone: java -cp target/classes standin.aliyun.OssServer <port> <bucket>...
package standin.aliyun;

import com.sun.net.httpserver.Headers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OssServer {
    private static final long POLY = 0xC96C5795D7870F42L;
    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long c = i;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? (c >>> 1) ^ POLY : c >>> 1;
            CRC_TABLE[i] = c;
        }
    }

    private final ServerSocket http;
    private final Set<String> buckets;
    /** Issued security token -> {AccessKeyId, AccessKeySecret}. */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** "bucket/key" -> {bytes, content type}. */
    private final Map<String, Object[]> objects = new ConcurrentHashMap<>();
    /** "bucket/key?uploadId" -> part number -> bytes, for multipart uploads begun and not yet completed. */
    private final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();

    private OssServer(int port, String... buckets) throws IOException {
        this.buckets = new HashSet<>(Arrays.asList(buckets));
        http = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = http.accept();
                    Thread connection = new Thread(() -> serve(socket));
                    connection.setDaemon(true);
                    connection.start();
                }
            } catch (IOException closed) {
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public static OssServer start(int port, String... buckets) throws IOException {
        return new OssServer(port, buckets);
    }

    public static void main(String[] args) throws Exception {
        OssServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("OSS endpoint " + server.url() + ", STS " + server.url() + "/sts, buckets " + server.buckets);
        Thread.currentThread().join(); // its threads are daemons, so that tests end; on its own it serves until killed
    }

    public String url() {
        return "http://127.0.0.1:" + http.getLocalPort();
    }

    public void stop() {
        try {
            http.close();
        } catch (IOException ignored) {
        }
    }

    /** HTTP/1.1 on one connection: requests in turn (keep-alive), each answered before the next is read. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Exchange ex;
            while ((ex = Exchange.read(in, out)) != null) handle(ex);
        } catch (IOException closed) {
        }
    }

    /**
     * One request and its answer. Unlike com.sun.net.httpserver, which sends "Content-type" and "Etag", answer headers
     * keep the case they are given in, as OSS's do: the SDK looks some of them up by exact name.
     */
    private static final class Exchange {
        private final String method;
        private final URI uri;
        private final Headers requestHeaders = new Headers();
        private final byte[] body;
        private final Map<String, String> responseHeaders = new LinkedHashMap<>();
        private final OutputStream out;

        private Exchange(String line, InputStream in, OutputStream out) throws IOException {
            String[] parts = line.split(" ");
            method = parts[0];
            uri = URI.create(parts[1]);
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                requestHeaders.add(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
            String length = requestHeaders.getFirst("Content-Length");
            // Only Content-Length framing is read: a chunked body without it counts as empty here,
            // where OSS accepts chunked uploads.
            body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
            this.out = out;
        }

        static Exchange read(InputStream in, OutputStream out) throws IOException {
            String line = readLine(in);
            return line == null || line.isEmpty() ? null : new Exchange(line, in, out);
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
                if (c != '\r') line.write(c);
            }
            return line.toString(StandardCharsets.UTF_8);
        }

        URI getRequestURI() {
            return uri;
        }

        String getRequestMethod() {
            return method;
        }

        Headers getRequestHeaders() {
            return requestHeaders;
        }

        InputStream getRequestBody() {
            return new ByteArrayInputStream(body);
        }

        Map<String, String> getResponseHeaders() {
            return responseHeaders;
        }

        void respond(int status, byte[] content) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\n");
            responseHeaders.put("Content-Length", String.valueOf(content == null ? 0 : content.length));
            responseHeaders.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (content != null) out.write(content);
            out.flush();
        }
    }

    /** CRC-64/ECMA-182 as OSS computes it (reflected, all bits set before and flipped after). */
    static long crc64(byte[] data) {
        long c = ~0L;
        for (byte b : data) c = CRC_TABLE[(int) ((c ^ b) & 0xff)] ^ (c >>> 8);
        return ~c;
    }

    private void handle(Exchange ex) throws IOException {
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        ex.getResponseHeaders().put("x-oss-request-id", requestId);
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/sts")) {
                sts(ex);
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String[] parts = path.substring(1).split("/", 2);
            String bucket = parts[0];
            String key = parts.length > 1 ? parts[1] : "";
            if (!buckets.contains(bucket)) {
                error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.", requestId);
                return;
            }
            String refusal = refusal(ex, query, "/" + bucket + "/" + key);
            if (refusal != null) {
                error(ex, 403, refusal.substring(0, refusal.indexOf(':')), refusal.substring(refusal.indexOf(':') + 1),
                        requestId);
                return;
            }
            String id = bucket + "/" + key;
            String upload = id + "?" + query.get("uploadId");
            switch (ex.getRequestMethod()) {
                case "POST": {
                    if (query.containsKey("uploads")) {
                        String uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                        uploads.put(id + "?" + uploadId, new ConcurrentHashMap<>());
                        send(ex, 200, null, "application/xml", xml("InitiateMultipartUploadResult", "<Bucket>" + bucket
                                + "</Bucket><Key>" + key + "</Key><UploadId>" + uploadId + "</UploadId>"));
                        return;
                    }
                    Map<Integer, byte[]> stored = uploads.get(upload);
                    if (stored == null) {
                        error(ex, 404, "NoSuchUpload", "The specified upload does not exist.", requestId);
                        return;
                    }
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    // OSS also refuses a listed ETag that differs from the stored part's, parts
                    // not in ascending order and any part but the last under 100 KB; this stub
                    // looks at part numbers only.
                    Matcher part = Pattern.compile("<PartNumber>(\\d+)</PartNumber>")
                            .matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    while (part.find()) {
                        byte[] bytes = stored.get(Integer.valueOf(part.group(1)));
                        if (bytes == null) {
                            error(ex, 400, "InvalidPart", "One or more of the specified parts could not be found.",
                                    requestId);
                            return;
                        }
                        data.write(bytes);
                    }
                    uploads.remove(upload);
                    // The object takes application/octet-stream whatever Content-Type the
                    // initiating POST carried, and the ETag answered is the MD5 of the whole,
                    // where OSS keeps the initiate's type and gives a multipart ETag of another
                    // form.
                    objects.put(id, new Object[] {data.toByteArray(), "application/octet-stream"});
                    send(ex, 200, data.toByteArray(), "application/xml", xml("CompleteMultipartUploadResult",
                            "<Location>" + url() + "/" + id + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key
                                    + "</Key><ETag>" + etag(data.toByteArray()) + "</ETag>"));
                    return;
                }
                case "PUT": {
                    // OSS rejects a body whose Content-MD5 header does not match it; this stub
                    // stores the body without checking.
                    byte[] data = ex.getRequestBody().readAllBytes();
                    if (query.containsKey("partNumber")) {
                        if (!uploads.containsKey(upload)) {
                            error(ex, 404, "NoSuchUpload", "The specified upload does not exist.", requestId);
                            return;
                        }
                        uploads.get(upload).put(Integer.valueOf(query.get("partNumber")), data);
                        send(ex, 200, data, "", null);
                        return;
                    }
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    objects.put(id, new Object[] {data, type == null ? "application/octet-stream" : type});
                    send(ex, 200, data, "", null);
                    return;
                }
                case "GET": {
                    Object[] object = objects.get(id);
                    if (object == null) {
                        error(ex, 404, "NoSuchKey", "The specified key does not exist.", requestId);
                        return;
                    }
                    // The whole object is sent whatever Range header comes with it, where OSS
                    // answers a range with 206 and only those bytes.
                    send(ex, 200, (byte[]) object[0], (String) object[1], (byte[]) object[0]);
                    return;
                }
                // OSS also serves HEAD, DELETE and other methods; here they all get 405.
                default:
                    error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.",
                            requestId);
            }
        } catch (Exception e) {
            error(ex, 500, "InternalError", String.valueOf(e), requestId);
        }
    }

    /** The STS answer: fresh temporary credentials valid for one hour. */
    private void sts(Exchange ex) throws IOException {
        String[] keys = {"STS." + UUID.randomUUID(), UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        tokens.put(keys[2], keys);
        String json = "{\"StatusCode\":200,\"AccessKeyId\":\"" + keys[0] + "\",\"AccessKeySecret\":\"" + keys[1]
                + "\",\"SecurityToken\":\"" + keys[2] + "\",\"Expiration\":\""
                + Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS) + "\"}";
        send(ex, 200, null, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Why OSS refuses the request ("Code:Message"), or null. Checks the security token and its key id, the V1
     * signature (Authorization header, or the Signature/Expires/OSSAccessKeyId query of a presigned URL), expiry.
     */
    private String refusal(Exchange ex, Map<String, String> query, String resource) throws Exception {
        boolean presigned = query.containsKey("Signature");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (!presigned && (auth == null || !auth.startsWith("OSS ") || !auth.contains(":"))) {
            return "AccessDenied:AccessDenied: Anonymous access is forbidden for this operation.";
        }
        String keyId = presigned ? query.get("OSSAccessKeyId") : auth.substring(4, auth.lastIndexOf(':'));
        String signature = presigned ? query.get("Signature") : auth.substring(auth.lastIndexOf(':') + 1);
        String token = presigned ? query.get("security-token") : ex.getRequestHeaders().getFirst("x-oss-security-token");
        // Issued tokens are never dropped and their Expiration is never checked, so each stays
        // accepted while the server runs, where OSS refuses an expired token.
        String[] keys = token == null ? null : tokens.get(token);
        if (keys == null || !keys[0].equals(keyId)) {
            return "InvalidAccessKeyId:The OSS Access Key Id you provided does not exist in our records.";
        }
        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("content-md5", "");
        signed.put("content-type", "");
        ex.getRequestHeaders().forEach((name, values) -> {
            String lower = name.toLowerCase();
            if (lower.equals("content-md5") || lower.equals("content-type") || lower.equals("date")
                    || lower.startsWith("x-oss-")) {
                signed.put(lower, values.get(0).trim());
            }
        });
        if (presigned) signed.put("date", query.get("Expires"));
        StringBuilder text = new StringBuilder(ex.getRequestMethod()).append('\n');
        signed.forEach((k, v) -> text.append(k.startsWith("x-oss-") ? k + ":" + v : v).append('\n'));
        text.append(resource);
        char separator = '?';
        // OSS signs only its listed sub-resources such as uploads, uploadId and partNumber; this
        // stub signs every query parameter but Expires, Signature and OSSAccessKeyId, so a request
        // with any other parameter fails the check here.
        for (Map.Entry<String, String> p : new TreeMap<>(query).entrySet()) {
            if (Arrays.asList("Expires", "Signature", "OSSAccessKeyId").contains(p.getKey())) continue;
            text.append(separator).append(p.getKey()).append(p.getValue().isEmpty() ? "" : "=" + p.getValue());
            separator = '&';
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(keys[1].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(signature)) {
            return "SignatureDoesNotMatch:The request signature we calculated does not match the signature you provided.";
        }
        // A request signed by header is never refused for its Date here, where OSS answers
        // RequestTimeTooSkewed when it is more than 15 minutes off.
        if (presigned && Long.parseLong(query.get("Expires")) < System.currentTimeMillis() / 1000) {
            return "AccessDenied:Request has expired.";
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new TreeMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /** Answers with the object headers OSS sends for {@code object} (ETag, CRC-64), then {@code body}. */
    private static void send(Exchange ex, int status, byte[] object, String type, byte[] body) throws IOException {
        if (object != null) {
            ex.getResponseHeaders().put("ETag", etag(object));
            ex.getResponseHeaders().put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(object)));
        }
        if (type != null && !type.isEmpty()) ex.getResponseHeaders().put("Content-Type", type);
        ex.respond(status, body);
    }

    private static String etag(byte[] object) throws IOException {
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(object)) md5.append(String.format("%02X", b));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        return "\"" + md5 + "\"";
    }

    private static byte[] xml(String root, String content) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">" + content + "</" + root + ">\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void error(Exchange ex, int status, String code, String message, String requestId)
            throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
        send(ex, status, null, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
