/*
 * Keeps one camera for scanning behind a lazily created singleton. openDriver opens it and binds
 * the preview surface, startPreview starts frames, requestPreviewFrame hands one frame at a time
 * to a Handler, and stopPreview stops and releases it. camera and previewing are the shared state,
 * and the static flash methods act on the same instance's camera. The expected order is init,
 * getInstance, openDriver, startPreview, then requestPreviewFrame as often as needed, and
 * stopPreview to finish.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫描用的摄像头：在预览画面上打开，开始、停止预览，把单帧预览交给解码线程，开关闪光灯。
 */
public final class CameraManager {

	/**
	 * Null until init runs, so getInstance returns null before that; a second init keeps the first
	 * object.
	 */
	private static CameraManager cameraManager;

	private Camera camera;
	private boolean previewing;

	private CameraManager() {
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	/** 打开摄像头，预览显示在holder上 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second openDriver while the camera is open does nothing, so the surface bound first
		// stays in use.
		if (camera == null) {
			camera = Camera.open();
			// Camera.open() returns null on a device with no back-facing camera; that case becomes
			// an IOException for the caller.
			if (camera == null) {
				throw new IOException("没有可用的摄像头");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only when the device lists it, because setParameters with an
			// unsupported mode fails; otherwise the camera keeps its default focus mode.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
		}
	}

	public void startPreview() {
		// A second startPreview does not restart a running preview, and the call is skipped when
		// no camera is open.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/** 停止预览并释放摄像头，下次openDriver重新打开 */
	public void stopPreview() {
		if (camera != null) {
			// The pending one-shot callback is cleared before release, so no frame is delivered
			// for a released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Reset even when no camera was open, so startPreview after the next openDriver is not
		// skipped.
		previewing = false;
	}

	/** 下一帧预览到来时，把它以(what, 宽, 高, 数据)发给handler */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// One-shot: each call yields at most one frame, so the receiver must call again for
			// the next one; a new call replaces a pending callback.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					// The size is read per frame from the current parameters, so arg1 is the width
					// and arg2 the height of this data buffer.
					Camera.Size size = cam.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	public static void turnOnLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public static void turnOffLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private static void setFlashMode(String mode) {
		// Does nothing when init has not run or no camera is open, so the light can only be
		// switched while the camera is open.
		if (cameraManager != null && cameraManager.camera != null) {
			Camera.Parameters parameters = cameraManager.camera.getParameters();
			parameters.setFlashMode(mode);
			cameraManager.camera.setParameters(parameters);
		}
	}
}
