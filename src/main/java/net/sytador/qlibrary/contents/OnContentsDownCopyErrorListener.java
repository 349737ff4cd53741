package net.sytador.qlibrary.contents;

/**
 * 컨텐츠 다운로드/복사 오류
 */
public interface OnContentsDownCopyErrorListener {

    /**
     * 컨텐츠 갱신을 3회 재시도한 뒤에도 실패, 또는 기본 컨텐츠 복사 실패
     */
    void onFail(Exception e, ContentsInitInfoList.ContentsInitInfo contentsInfo);

    /**
     * 저장 공간 부족
     */
    void onNoSpaceLeftOnDevice(String message);
}
