package net.sytador.qlibrary.contents;

/**
 * 로딩된 컨텐츠 정보
 */
public class ContentsLoadData {

    private final String contentsDir;
    private final String contentsPath;
    private final String contentsVersion;
    private final String rawString;
    private final boolean lastVersionContents;

    ContentsLoadData(String contentsDir, String contentsPath, String contentsVersion, String rawString,
                     boolean lastVersionContents) {
        this.contentsDir = contentsDir;
        this.contentsPath = contentsPath;
        this.contentsVersion = contentsVersion;
        this.rawString = rawString;
        this.lastVersionContents = lastVersionContents;
    }

    /**
     * 컨텐츠 폴더 경로, "/" 로 끝난다 (파일 이름을 바로 붙여 쓴다)
     */
    public String getContentsDir() {
        return contentsDir;
    }

    /**
     * 요청한 파일의 전체 경로 (성별 파일이 있으면 그 파일)
     */
    public String getContentsPath() {
        return contentsPath;
    }

    /**
     * 설치된 컨텐츠 버전, 설치되지 않았으면 ""
     */
    public String getContentsVersion() {
        return contentsVersion;
    }

    /**
     * 읽은 파일 내용 (경로만 요청했거나 파일이 없으면 null)
     */
    public String getRawString() {
        return rawString;
    }

    public boolean isLastVersionContents() {
        return lastVersionContents;
    }
}
