package net.sytador.common.utils;

/**
 * Scheme controller of the shopping screens. The navigation actions of SchemeActionController
 * are handed to the underscore hooks; the account and payment actions stay as declared there.
 * _moveTab and relatedAppLogin do nothing unless a screen overrides them.
 */
public abstract class ShoppingSchemeController extends SchemeActionController {

    @Override
    public void moveTab(String index, String strURL) {
        _moveTab(index, strURL);
    }

    @Override
    public void execute(String type, String strURL, String callback) {
        _execute(type, strURL, callback);
    }

    @Override
    public void search(String keyword) {
        _search(keyword);
    }

    @Override
    public void searchCategory(CategoryInfoEntity categoryInfoDTO) {
        _searchCategory(categoryInfoDTO);
    }

    @Override
    public void executeScanQR() {
        _executeScanQR();
    }

    @Override
    public void relatedAppLogin(String keyValue, String custNm, String requestNotionCd, String nextUrl) {
    }

    public void _moveTab(String index, String strURL) {
    }

    public abstract void _execute(String type, String strURL, String callback);

    public abstract void _search(String keyword);

    public abstract void _searchCategory(CategoryInfoEntity categoryInfoDTO);

    public abstract void _executeScanQR();
}
