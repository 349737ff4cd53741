package net.sytador.common.jsonentity;

/**
 * A page the user saw, kept for the page history: its title and address, the screenshot saved
 * for it and when. checked is the selection state of the history list.
 */
public class PageLogData {

    private String title;
    private String uri;
    private String imgPath;
    private long time;

    private transient boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getImagePath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void changeCheckState(boolean checked) {
        this.checked = checked;
    }
}
