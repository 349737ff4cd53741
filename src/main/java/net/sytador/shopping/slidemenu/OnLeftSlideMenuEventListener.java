/*
 * Receives start and end callbacks from the menu's expand and collapse animations.
 */
package net.sytador.shopping.slidemenu;

public interface OnLeftSlideMenuEventListener{

    public void onLeftSlideMenuShowStarted();

    public void onLeftSlideMenuShowEnded();

    public void onLeftSlideMenuHideStarted();

    public void onLeftSlideMenuHideEnded();
}
