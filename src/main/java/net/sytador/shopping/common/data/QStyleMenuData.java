/*
 * Plain mutable holder for one menu slot: a priority number, a slot identifier, a title, a text
 * and two image sources. Each is read and written through its own getter and setter with no
 * validation, so unset fields keep Java defaults (0 for the priority, null for the strings).
 */
package net.sytador.shopping.common.data;

public class QStyleMenuData {

    private int slotPriority;
    private String slotNo;
    private String title;
    private String text;
    private String imageSrc1;
    private String imageSrc3;

    public int getSlotPriority() {
        return slotPriority;
    }

    public void setSlotPriority(int slotPriority) {
        this.slotPriority = slotPriority;
    }

    public String getSlotNo() {
        return slotNo;
    }

    public void setSlotNo(String slotNo) {
        this.slotNo = slotNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageSrc1() {
        return imageSrc1;
    }

    public void setImageSrc1(String imageSrc1) {
        this.imageSrc1 = imageSrc1;
    }

    public String getImageSrc3() {
        return imageSrc3;
    }

    public void setImageSrc3(String imageSrc3) {
        this.imageSrc3 = imageSrc3;
    }
}
