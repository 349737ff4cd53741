/*
 * Stands in for the shopping service's file upload page (test stand-in, not the service itself):
 * {web}/GMKT.INC.FileUpload/Upload.aspx (and {web}/FileUpload/Upload.aspx) takes a multipart POST
 * whose "attachFile" part is the file, with the page's upload parameters (folder, ext, width,
 * height, size, ...) in the query. It answers one line computed from the file and the parameters:
 * result=OK with the stored path, the size and, for an image, its width and height; result=FAIL
 * with a msg when there is no file or it is larger than "size". The line is URL-encoded
 * "key=value" pairs joined by "&", or "key:value" pairs joined by "," when result_flag=STRING.
 */
package standin.openapi;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class UploadPage {

    private static final String PATH = "fileupload/upload.aspx";
    private static final String FILE_PART = "attachFile";

    private static int sCount;

    private UploadPage() {
    }

    static boolean matches(String path) {
        return path.toLowerCase(Locale.ROOT).endsWith(PATH);
    }

    /**
     * One part of the multipart body.
     */
    static final class Part {
        String name;
        String fileName;
        byte[] bytes;
    }

    /**
     * The answer to an upload; fields (the query's parameters) get "attachFile" (the file's name)
     * and "attachFile_size" added, for the record of the request.
     */
    static synchronized String answer(JsonObject fields, String contentType, byte[] body) {
        Part file = null;
        for (Part part : parts(contentType, body).values()) {
            if (part.fileName != null && FILE_PART.equals(part.name)) {
                file = part;
            } else if (part.fileName == null) {
                fields.addProperty(part.name, new String(part.bytes, StandardCharsets.UTF_8));
            }
        }
        boolean plain = "STRING".equalsIgnoreCase(Json.str(fields, "result_flag"));
        if (file == null) {
            return line(plain, "result", "FAIL", "msg", "no file");
        }
        fields.addProperty(FILE_PART, file.fileName);
        fields.addProperty(FILE_PART + "_size", file.bytes.length);

        long limit = parseLong(Json.str(fields, "size"));
        if (limit > 0 && file.bytes.length > limit) {
            return line(plain, "result", "FAIL", "msg", "file too large");
        }

        int no = ++sCount;
        String folder = Json.str(fields, "folder").replace('\\', '/');
        String ext = extension(file.fileName);
        String stored = "/" + (folder.isEmpty() ? "upload" : folder.replaceAll("^/+|/+$", "")) + "/" + no + "." + ext;
        String basePath = Json.str(fields, "basepath");

        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("result", "OK");
        answer.put("path", stored);
        answer.put("conv_file_size", String.valueOf(file.bytes.length));
        BufferedImage image = image(file.bytes);
        if (image != null) {
            answer.put("conv_width", String.valueOf(image.getWidth()));
            answer.put("conv_height", String.valueOf(image.getHeight()));
        }
        answer.put("src_file_name", file.fileName);
        answer.put("src_file_full_path", basePath + stored);
        answer.put("log_no", String.valueOf(no));
        if (image == null && isVideo(ext)) {
            answer.put("video_duration", "0");
            answer.put("thumbnail_path", "/" + (folder.isEmpty() ? "upload" : folder.replaceAll("^/+|/+$", "")) + "/" + no + "_thumb.jpg");
            answer.put("vc_no", String.valueOf(no));
        }
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> e : answer.entrySet()) {
            appendPair(line, plain, e.getKey(), e.getValue());
        }
        return line.toString();
    }

    private static String line(boolean plain, String... keyValues) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            appendPair(line, plain, keyValues[i], keyValues[i + 1]);
        }
        return line.toString();
    }

    private static void appendPair(StringBuilder line, boolean plain, String key, String value) {
        if (plain) {
            line.append(line.length() > 0 ? "," : "").append(key).append(':').append(value.replace(",", "%2C"));
            return;
        }
        if (line.length() > 0) {
            line.append('&');
        }
        line.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "dat" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean isVideo(String ext) {
        return ext.equals("mp4") || ext.equals("m4v") || ext.equals("3gp") || ext.equals("mov");
    }

    private static BufferedImage image(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The parts of a multipart/form-data body by name; none when the body is not multipart.
     */
    static Map<String, Part> parts(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return parts;
        }
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            int dataStart = headersEnd + 4;
            Part part = new Part();
            part.name = headerParam(headers, "name");
            part.fileName = headerParam(headers, "filename");
            part.bytes = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, part.bytes, 0, part.bytes.length);
            if (part.name != null) {
                parts.put(part.name, part);
            }
            start = next;
        }
        return parts;
    }

    private static String headerParam(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String param : line.split(";")) {
                param = param.trim();
                if (param.startsWith(name + "=")) {
                    return param.substring(name.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
