package net.sytador.common.jsonentity;

/**
 * A shared link (address, thumbnail, title, domain) handed to the page as JSON. The field names
 * are the keys.
 */
public class LinkUploadResultData {

    private String link_url;
    private String link_thumb;
    private String link_title;
    private String link_domain;

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setLink_thumb(String link_thumb) {
        this.link_thumb = link_thumb;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }

    public void setLink_domain(String link_domain) {
        this.link_domain = link_domain;
    }
}
