/*
 * Reads contents files whole into memory as UTF-8 text: readContentsFile and readFile open a
 * FileInputStream, readAll copies it into a growing byte buffer, and the try-with-resources in
 * readFile closes the stream even when reading throws.
 */
package net.sytador.qlibrary.contents;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 컨텐츠 파일 유틸
 */
public class ContentsUtils {

    /**
     * 컨텐츠 파일 내용을 UTF-8 문자열로 읽는다.
     *
     * @param path 파일 전체 경로 (ContentsLoadData.getContentsDir() + 파일 이름)
     */
    public static String readContentsFile(Context context, String path) throws IOException {
        return readFile(new File(path));
    }

    static String readFile(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {
            return new String(readAll(is), StandardCharsets.UTF_8);
        }
    }

    static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Copies 8 KB chunks until read returns -1 at the end of the stream; for example, a
        // 20,000-byte file takes three reads of 8192, 8192 and 3616 bytes.
        while ((read = is.read(buffer)) > 0) {
            bos.write(buffer, 0, read);
        }
        return bos.toByteArray();
    }
}
