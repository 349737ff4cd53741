package net.sytador.common.zxing.camera.open;

/**
 * Which way a camera faces, in the order of Camera.CameraInfo's CAMERA_FACING_BACK (0) and
 * CAMERA_FACING_FRONT (1).
 */
public enum CameraFacing {
    BACK,
    FRONT
}
