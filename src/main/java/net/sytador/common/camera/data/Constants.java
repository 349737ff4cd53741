package net.sytador.common.camera.data;

/**
 * Request and result codes shared by the camera screens. Codes of the same kind must stay distinct
 * so onActivityResult checks do not collide.
 */
public class Constants {
    // camera photo 호출, 아무것도 선택안하고 뒤로 나가기 시
    public static final int REQUEST_CODE_CAMERA_PHOTO = 77;
    // image crop 화면에서 나갈 경우
    public static final int REQUEST_CODE_IMAGE_CROP = 66;
    // module 화면 나갈 경우
    public static final int REQUEST_CODE_CAMERA_MODULE = 49;
    // photo gallery 화면 나갈 경우
    public static final int RESULT_CODE_FINISH_PHOTO_GALLERY = 73;
    /**
     * Relayed up the chain when the module finishes. CameraDetailActivity passes it on after the
     * crop screen returns it.
     */
    public static final int RESULT_CODE_FINISH_MODULE = 55;
    // 이미지 전달은 성공
    public static final int RESULT_CODE_IMAGE_FILE_UPLOAD = 71;
    // video select 시
    public static final int REQUEST_CODE_VIDEO_SELECT = 80;

    // netspay 화면 나갈 경우
    public static final int REQUEST_CODE_NETS_PAY = 32;


    /**
     * Upload parameter keys. They match the "folder" and "basePath" names used in CallbackData.
     */
    public static final String UPLOAD_PARAM_FOLDER = "folder";
    public static final String UPLOAD_PARAM_BASEPATH = "basePath";
}
