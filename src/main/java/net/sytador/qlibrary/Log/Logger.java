package net.sytador.qlibrary.Log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 로그 파일 기록 및 리포트
 * <p>
 * Log records go to one folder per day under the app's files dir ("QLog/yyyyMMdd"): log.txt
 * collects every record of the day, and each report also gets a file of its own (report_*.txt,
 * plus report_*.html for an attached page). What is written depends on the log mode of the app
 * resource info:
 * <ul>
 * <li>"NONE" (or empty): nothing is written</li>
 * <li>"FILE": records and reports are written to the day folder</li>
 * <li>"REPORT": as FILE, and every report is also sent</li>
 * </ul>
 * Sending a report prints it, with the app/user header and the names of its files, to the system
 * log under the tag "QReport"; the report files stay in the day folder, from where the developer
 * menu zips and mails them.
 */
public class Logger {

    private static final String TAG = "Logger";
    private static final String REPORT_TAG = "QReport";

    public static final String MODE_NONE = "NONE";
    public static final String MODE_FILE = "FILE";
    public static final String MODE_REPORT = "REPORT";

    private static final String LOG_ROOT_DIR = "QLog";
    private static final String LOG_FILE_NAME = "log.txt";
    private static final String ZIP_DIR = "QLogZip";
    // cleanAll 이 남겨두는 기간 (일)
    private static final int KEEP_DAYS = 7;

    private static Logger sInstance;

    private Context mContext;
    private String mLogMode = MODE_NONE;
    private String mOpenApiUrl = "";
    private String mAppVersion = "";
    private String mUserInfo = "";
    private String mAppNumber = "";
    private String mUserAgent = "";

    private Logger() {
    }

    public static synchronized Logger getInstance() {
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    /**
     * @param logMode    "NONE", "FILE" or "REPORT"
     * @param openApiUrl the API host the app talks to, named in every report
     */
    public void init(Context context, String logMode, String openApiUrl, String apiKey, String appVersion,
                     String userInfo, String appNumber, String userAgent) {
        mContext = context.getApplicationContext();
        setMode(logMode);
        mOpenApiUrl = nonNull(openApiUrl);
        mAppVersion = nonNull(appVersion);
        mUserInfo = nonNull(userInfo);
        mAppNumber = nonNull(appNumber);
        mUserAgent = nonNull(userAgent);
    }

    public void setMode(String logMode) {
        mLogMode = TextUtils.isEmpty(logMode) ? MODE_NONE : logMode.toUpperCase(Locale.US);
    }

    /**
     * 로그 기록
     *
     * @param isReport    true 이면 리포트로도 남긴다
     * @param isWriteFile true 이면 로그 파일에 기록한다 (로그 모드가 허용할 때)
     */
    public void log(boolean isReport, boolean isWriteFile, int logLevel, String tag, String title, String message) {
        QLog.d(tag, title + " : " + message);
        if (isReport) {
            report(false, title, logLevel, message, "", false);
        } else if (isWriteFile && isFileMode()) {
            appendLog(logLevel, tag, title, message);
        }
    }

    /**
     * 리포트
     *
     * @param sendNow      true 이면 로그 모드와 상관없이 보낸다
     * @param withLogFiles true 이면 오늘 로그 폴더를 압축하여 첨부한다
     */
    public void report(boolean sendNow, String title, int logLevel, String message, String detail, boolean withLogFiles) {
        ArrayList<File> attachments = new ArrayList<>();
        if (isFileMode()) {
            appendLog(logLevel, REPORT_TAG, title, message);
            File reportFile = writeReportFile(".txt", buildReport(title, logLevel, message, detail));
            if (reportFile != null) {
                attachments.add(reportFile);
            }
        }
        if (withLogFiles) {
            File zip = getLogZipFile(getDayDirName(new Date()), false);
            if (zip != null) {
                attachments.add(zip);
            }
        }
        if (sendNow || MODE_REPORT.equals(mLogMode)) {
            send(title, logLevel, message, detail, attachments);
        }
    }

    /**
     * 웹 페이지 html 을 첨부한 리포트
     */
    public void reportFile(int logLevel, String title, String detail, String html) {
        ArrayList<File> attachments = new ArrayList<>();
        if (isFileMode()) {
            appendLog(logLevel, REPORT_TAG, title, detail);
            File reportFile = writeReportFile(".txt", buildReport(title, logLevel, "", detail));
            File htmlFile = writeReportFile(".html", nonNull(html));
            if (reportFile != null) {
                attachments.add(reportFile);
            }
            if (htmlFile != null) {
                attachments.add(htmlFile);
            }
        }
        if (MODE_REPORT.equals(mLogMode)) {
            send(title, logLevel, "", detail, attachments);
        }
    }

    /**
     * 모든 로그 폴더를 압축하여 메시지와 함께 보낸다 (로그 모드와 상관없이)
     */
    public void reportWithAllLogFile(String message) {
        ArrayList<File> attachments = new ArrayList<>();
        ArrayList<String> dirList = getLogDirList();
        if (dirList != null) {
            for (String dirName : dirList) {
                File zip = getLogZipFile(dirName, false);
                if (zip != null) {
                    attachments.add(zip);
                }
            }
        }
        send("ReportWithAllLogFile", Log.INFO, nonNull(message), "", attachments);
    }

    /**
     * 로그 폴더 이름 목록 (최근 날짜 먼저). 로그 폴더가 없으면 null
     */
    public ArrayList<String> getLogDirList() {
        File root = getLogRootDir();
        if (root == null) {
            return null;
        }
        String[] names = root.list();
        if (names == null) {
            return null;
        }
        ArrayList<String> dirList = new ArrayList<>(Arrays.asList(names));
        Collections.sort(dirList, Collections.reverseOrder());
        return dirList;
    }

    /**
     * 로그 폴더 하나를 zip 으로 압축
     *
     * @param dirName      getLogDirList 의 이름
     * @param deleteSource true 이면 압축 후 로그 폴더를 지운다
     * @return zip 파일, 폴더가 없거나 압축에 실패하면 null
     */
    public File getLogZipFile(String dirName, boolean deleteSource) {
        File root = getLogRootDir();
        if (root == null) {
            return null;
        }
        File dir = new File(root, dirName);
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }

        File zipDir = new File(mContext.getCacheDir(), ZIP_DIR);
        zipDir.mkdirs();
        File zipFile = new File(zipDir, dirName + ".zip");
        synchronized (this) {
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
                byte[] buffer = new byte[8192];
                for (File file : files) {
                    zos.putNextEntry(new ZipEntry(dirName + "/" + file.getName()));
                    try (InputStream is = new FileInputStream(file)) {
                        int read;
                        while ((read = is.read(buffer)) > 0) {
                            zos.write(buffer, 0, read);
                        }
                    }
                    zos.closeEntry();
                }
            } catch (IOException e) {
                Log.e(TAG, "zip failed : " + dirName, e);
                return null;
            }
        }
        if (deleteSource) {
            delete(dirName);
        }
        return zipFile;
    }

    /**
     * 선택한 파일을 첨부하여 메일 앱 실행
     *
     * @param emailTo 받는 사람, null 이면 비워 둠
     */
    public void sendMail(Activity activity, String[] emailTo, String subject, String body, ArrayList<Uri> files) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        if (emailTo != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, emailTo);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public void deleteAll() {
        ArrayList<String> dirList = getLogDirList();
        if (dirList != null) {
            for (String dirName : dirList) {
                delete(dirName);
            }
        }
        deleteFiles(getZipDir());
    }

    public void delete(String dirName) {
        File root = getLogRootDir();
        if (root != null) {
            synchronized (this) {
                File dir = new File(root, dirName);
                deleteFiles(dir);
                dir.delete();
            }
        }
    }

    /**
     * 보관 기간이 지난 로그 폴더와 지난 zip 파일 정리
     */
    public void cleanAll() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -KEEP_DAYS);
        String oldest = getDayDirName(calendar.getTime());

        ArrayList<String> dirList = getLogDirList();
        if (dirList != null) {
            for (String dirName : dirList) {
                // Folder names are yyyyMMdd, so text order is date order.
                if (dirName.compareTo(oldest) < 0) {
                    delete(dirName);
                }
            }
        }
        deleteFiles(getZipDir());
    }

    private boolean isFileMode() {
        return mContext != null && (MODE_FILE.equals(mLogMode) || MODE_REPORT.equals(mLogMode));
    }

    private void send(String title, int logLevel, String message, String detail, ArrayList<File> attachments) {
        StringBuilder sb = new StringBuilder(buildReport(title, logLevel, message, detail));
        sb.append("\n[API] ").append(mOpenApiUrl);
        for (File file : attachments) {
            sb.append("\n[File] ").append(file.getAbsolutePath());
        }
        Log.println(logLevel < Log.VERBOSE || logLevel > Log.ASSERT ? Log.INFO : logLevel, REPORT_TAG, sb.toString());
    }

    private String buildReport(String title, int logLevel, String message, String detail) {
        return "[Time] " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) +
                "\n[Level] " + logLevel +
                "\n[Title] " + nonNull(title) +
                "\n[App] " + mAppNumber + " / " + mAppVersion +
                "\n[User] " + mUserInfo +
                "\n[UserAgent] " + mUserAgent +
                "\n[Message] " + nonNull(message) +
                "\n[Detail] " + nonNull(detail);
    }

    private void appendLog(int logLevel, String tag, String title, String message) {
        File dir = getTodayDir();
        if (dir == null) {
            return;
        }
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) +
                " " + logLevel + " " + nonNull(tag) + " [" + nonNull(title) + "] " + nonNull(message) + "\n";
        synchronized (this) {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE_NAME), true), StandardCharsets.UTF_8)) {
                writer.write(line);
            } catch (IOException e) {
                Log.e(TAG, "log write failed", e);
            }
        }
    }

    private File writeReportFile(String extension, String text) {
        File dir = getTodayDir();
        if (dir == null) {
            return null;
        }
        String name = "report_" + new SimpleDateFormat("HHmmssSSS", Locale.US).format(new Date()) + extension;
        File file = new File(dir, name);
        synchronized (this) {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                writer.write(text);
                return file;
            } catch (IOException e) {
                Log.e(TAG, "report write failed", e);
                return null;
            }
        }
    }

    private File getLogRootDir() {
        if (mContext == null) {
            return null;
        }
        return new File(mContext.getFilesDir(), LOG_ROOT_DIR);
    }

    private File getZipDir() {
        return mContext == null ? null : new File(mContext.getCacheDir(), ZIP_DIR);
    }

    private File getTodayDir() {
        File root = getLogRootDir();
        if (root == null) {
            return null;
        }
        File dir = new File(root, getDayDirName(new Date()));
        dir.mkdirs();
        return dir;
    }

    private static String getDayDirName(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    private static void deleteFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
