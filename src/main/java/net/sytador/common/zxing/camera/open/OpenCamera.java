package net.sytador.common.zxing.camera.open;

import android.hardware.Camera;

/**
 * An opened camera with its index, the way it faces and its mounting orientation (the rotation,
 * 0, 90, 180 or 270, that turns its image upright on the device's natural orientation).
 */
public final class OpenCamera {

    private final int index;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public OpenCamera(int index, Camera camera, CameraFacing facing, int orientation) {
        this.index = index;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    /**
     * Opens the first camera facing the given way, or null when there is none or it cannot be
     * opened.
     */
    public static OpenCamera open(CameraFacing facing) {
        int numCameras = Camera.getNumberOfCameras();
        for (int index = 0; index < numCameras; index++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(index, info);
            if (info.facing == facing.ordinal()) {
                try {
                    Camera camera = Camera.open(index);
                    if (camera == null) {
                        return null;
                    }
                    return new OpenCamera(index, camera, facing, info.orientation);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "Camera #" + index + " : " + facing + ',' + orientation;
    }
}
