/*
 * Runs the scan loop between the thread that created it and a dedicated decode thread.
 * restartDecoding passes the decode handler to the camera for a preview frame; the decode thread
 * decodes the frame and posts success or failure back here. A failure requests the next frame; a
 * success stops the loop and hands the result to the activity. The running flag gates every
 * result, so after a success or quit nothing more happens until restartDecoding.
 */
package decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import camera.CameraManager;

import com.dallavo.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描过程：开始预览，每帧预览在解码线程里用zxing识别，识别出条码就交给CaptureActivity，
 * 没识别出就要下一帧。识别成功后停下，等restartDecoding再继续。
 */
public final class DecodeController extends Handler {

	/**
	 * DECODE is the code handed to the camera along with the decode handler; the other two codes
	 * travel back to this handler.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private boolean running;

	public DecodeController(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		// With no formats given, the common one-dimensional product codes and QR codes are tried.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
					BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128,
					BarcodeFormat.QR_CODE));
		}
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The frame's bytes, width and height arrive as obj, arg1 and arg2.
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		CameraManager.getInstance().startPreview();
		restartDecoding();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == DECODE_SUCCEEDED) {
			running = false;
			activity.handleDecode((Result) msg.obj, null);
		} else if (msg.what == DECODE_FAILED) {
			CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
		}
	}

	/** 在解码线程里识别一帧YUV预览 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧里没有条码
		} finally {
			// Reset after every frame, found or not, so no state carries into the next frame.
			reader.reset();
		}
		// Posted to this handler, so the result is acted on in its thread rather than the decode
		// thread.
		obtainMessage(result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
	}

	public void restartDecoding() {
		running = true;
		CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	public void quit() {
		running = false;
		CameraManager.getInstance().stopPreview();
		decodeThread.quit();
		// Drops results already posted, so handleMessage sees none after quit.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
