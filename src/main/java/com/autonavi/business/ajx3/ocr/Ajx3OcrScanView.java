/*
 * A full-screen camera view for the AJX page framework that scans camera frames and takes a photo,
 * either automatically or when asked through OcrTakeManager. Each attach to a window installs the
 * scan listener, and on the first attach only a picture callback, then starts the camera and frame
 * scanning; detaching stops both. Each captured picture is halved in size and saved as a JPEG on a
 * pool thread, and its path goes to JS in an "ocrStateChange" event with code 0. Scan code 2 (a
 * suspected rectangle) sends code 1, at most once per six seconds. Property, size, style and
 * attribute calls all pass to the Ajx3OcrScanViewProperty built in the constructor.
 */
package com.autonavi.business.ajx3.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.autonavi.business.ajx3.ocr.cameraview.CameraImpl;
import com.autonavi.business.ajx3.ocr.cameraview.MaskView;
import com.autonavi.business.ajx3.ocr.cameraview.ScannerCameraView;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.foundation.utils.ImageUtil;
import com.autonavi.minimap.ajx3.IPageLifeCircleView;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.EventInfo;
import com.autonavi.minimap.ajx3.dom.AjxDomNode;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;
import com.autonavi.utils.os.ThreadPool;

import java.io.File;

public class Ajx3OcrScanView extends FrameLayout implements IPageLifeCircleView, ViewExtension {
    private static final String TAG = Ajx3OcrScanView.class.getSimpleName();
    private ScannerCameraView mCameraView;
    private String mBusinessName = "ocr";
    /**
     * Field initializers run in order, so mBusinessName must stay declared above this line; if it
     * came later, the path would hold "null" instead of "ocr".
     */
    private String CAMERA_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "qianxingchuxing" + File.separator + mBusinessName + File.separator;
    private IAjxContext mAjxContext;
    private Ajx3OcrScanViewProperty mProperty;
    private Ajx3OcrScanOptions mAjx3OcrScanOptions;
    // 上次通知疑似矩形的时间
    private long preTripTime;
    /**
     * Registered with the OcrTakeManager singleton so that outside callers can drive this view's
     * camera; takePhoto stops frame scanning before capturing, and reset only restarts scanning.
     */
    private TakeListener mTakeListener = new TakeListener() {
        @Override
        public void takePhoto() {
            if (mCameraView != null) {
                mCameraView.stopScan();
                mCameraView.takePicture();
            }
        }

        @Override
        public void reset() {
            mCameraView.startScan();
        }
    };
    /**
     * Counts code-1 scan results toward mAjx3OcrScanOptions.count; it is cleared by a code-0
     * result and after each automatic capture.
     */
    private int successCount = 0;
    /**
     * Keeps repeated attaches from adding a second picture callback, which would save each capture
     * twice and send JS two events.
     */
    private boolean mPictureCallbackAdded = false;

    /**
     * mAjxContext must be set before initView, which takes its native context, and the options
     * object must exist before the property that receives it.
     */
    public Ajx3OcrScanView(IAjxContext context) {
        super(context.getNativeContext());
        mAjxContext = context;
        initView();
        mAjx3OcrScanOptions = new Ajx3OcrScanOptions();
        mProperty = new Ajx3OcrScanViewProperty(this, mAjx3OcrScanOptions, context);
        OcrTakeManager.getInstance().setTakeListener(mTakeListener);
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        mCameraView = new ScannerCameraView(mAjxContext.getNativeContext());
        LayoutParams cameraParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mCameraView.setLayoutParams(cameraParams);
        addView(mCameraView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mProperty.onDraw(canvas);
    }

    @Override
    public void onPageResume(boolean isFirst) {

    }

    @Override
    public void onPageStop(boolean isDestroy) {

    }

    @Override
    public void onPageDestroy() {
        // Deletes every saved capture when the page is destroyed, so any imgPath already sent to
        // JS stops pointing at a file.
        FileUtil.deleteDirectory(CAMERA_IMAGE_PATH);
        OcrTakeManager.getInstance().destroy();
    }

    @Override
    public void onNewIntent() {

    }

    @Override
    public BaseProperty getProperty() {
        return mProperty;
    }

    @Override
    public void bind(AjxDomNode node) {
        mProperty.bind(node);
    }

    @Override
    public void bindStrictly(long domNode) {
        mProperty.bindStrictly(domNode);
    }

    @Override
    public void updateDiffProperty() {
        mProperty.updateDiffProperty();
    }

    @Override
    public void setSize(String sizeName, float value, boolean isScale, boolean isAssertPixel, boolean isEffective, boolean hasTouchOrFocusStyle) {
        mProperty.updateSize(sizeName, value, isScale, isAssertPixel, isEffective, hasTouchOrFocusStyle);
    }

    @Override
    public float getSize(String sizeName) {
        return mProperty.getSize(sizeName);
    }

    @Override
    public void setStyle(int styleId, int styleEx, Object styleValue, boolean isScale, boolean isAssertPixel, boolean isEffective, boolean hasTouchOrFocusStyle) {
        mProperty.updateStyle(styleId, styleEx, styleValue, isScale, isAssertPixel, isEffective, hasTouchOrFocusStyle);
    }

    @Override
    public Object getStyle(int styleId) {
        return mProperty.getStyle(styleId);
    }

    @Override
    public void setAttribute(String attr, Object value, boolean isScale, boolean isAssertPixel, boolean isEffective, boolean hasTouchOrFocusStyle) {
        mProperty.updateAttribute(attr, value, isScale, isAssertPixel, isEffective, hasTouchOrFocusStyle);
    }

    @Override
    public Object getAttribute(String attr) {
        return mProperty.getAttribute(attr);
    }

    /**
     * Copies the option box into a MaskConfig; the size and offset are applied in a posted
     * runnable, after this method has already handed the same MaskView back to the camera view.
     */
    public void setMaskView() {
        final MaskConfig config = new MaskConfig();
        config.width = mAjx3OcrScanOptions.width;
        config.height = mAjx3OcrScanOptions.height;
        config.offsetX = mAjx3OcrScanOptions.left;
        config.offsetY = mAjx3OcrScanOptions.top;
        final MaskView maskView = (MaskView) mCameraView.getMaskView();
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                maskView.setMaskSize(config.width, config.height);
                maskView.setMaskOffset(config.offsetX, config.offsetY);
            }
        });
        mCameraView.setMaskView(maskView);
    }

    /**
     * Sets up both listeners; it is called on every attach, and the picture callback is added on
     * the first only.
     */
    private void startPreview() {
        mCameraView.getSmartScanner().setPreview(false);
        mCameraView.setOnScanResultListener(new ScannerCameraView.OnScanResultListener() {
            @Override
            public boolean onScanResult(ScannerCameraView view, int resultCode, byte[] data) {
                // With autoScan off, every result is ignored and nothing is counted or sent.
                if (mAjx3OcrScanOptions.autoScan) {
                    if (resultCode == 0) {
                        successCount = 0;
                    } else if (resultCode == 1) {
                        successCount++;
                    }
                    // With count 3, the codes 1,1,2,1 reach 3 and trigger a capture, because code
                    // 2 leaves the counter unchanged, while 1,1,0 starts over; a count of 0 or
                    // less triggers a capture on every result.
                    if (successCount >= mAjx3OcrScanOptions.count) {
                        successCount = 0;
                        //扫描到次数达到阈值，拍照
                        mCameraView.takePicture();
                        mCameraView.stopScan();
                    }
                    // 当前帧里有疑似矩形，并且距离上次发送时间超过6秒
                    if (resultCode == 2 && System.currentTimeMillis() - preTripTime > 6 * 1000) {
                        // preTripTime starts at 0, so the first suspected rectangle is reported at
                        // once; the event carries an empty imgPath.
                        notifyJs(1, null);
                        preTripTime = System.currentTimeMillis();
                    }
                }
                return false;
            }
        });
        if (mPictureCallbackAdded) {
            return;
        }
        mPictureCallbackAdded = true;
        mCameraView.addCallback(new CameraImpl.Callback() {
            @Override
            public void onPictureTaken(CameraImpl camera, final byte[] data) {
                super.onPictureTaken(camera, data);
                // Decoding, scaling and file writing run on a pool thread, so the JS event comes
                // from that thread after the file is written.
                ThreadPool.defaultPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = compressBitmap(data);
                        String capturePath = saveBitmapToFile(bitmap);
                        notifyJs(0, capturePath);
                    }
                });
            }
        });

    }

    /**
     * Creates the image directory if it is missing and names the file after the current time in
     * milliseconds, as CAMERA_IMAGE_PATH + "<millis>.jpg", written at JPEG quality 90.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        File f = new File(CAMERA_IMAGE_PATH);
        if (!f.exists()) {
            try {
                f.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String fileName = CAMERA_IMAGE_PATH + System.currentTimeMillis() + ".jpg";
        ImageUtil.bitmap2FileByQuality(bitmap, fileName, 90);
        return fileName;
    }

    /**
     * Halves both sides with filtering, so a 4000x3000 picture becomes 2000x1500, a quarter of the
     * pixels; the scale is not an identity matrix, so createBitmap returns a new bitmap and the
     * decoded source can be recycled at once.
     */
    private Bitmap compressBitmap(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return scaleBitmap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listeners are set before the camera starts, so the first scan results already reach
        // them.
        startPreview();
        startScan();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Scanning stops before the camera itself; the listeners stay set, and the next attach
        // replaces the scan listener.
        mCameraView.stopScan();
        mCameraView.stop();
    }

    /**
     * The camera starts first, then frame scanning.
     */
    private void startScan() {
        mCameraView.start();
        mCameraView.startScan();
    }


    /**
     * Writes static FrameScanner fields, so the values are shared across the process; reloadParams
     * comes last so that it sees every new value.
     */
    private void setScannerParams(ScannerConfig config) {
        FrameScanner.DEBUG = true;
        // 边界和整个图片的比例
        FrameScanner.detectionRatio = config.detectionRatio;
        FrameScanner.checkMinLengthRatio = config.checkMinLengthRatio;
        FrameScanner.cannyThreshold1 = config.cannyThreshold1;
        FrameScanner.cannyThreshold2 = config.cannyThreshold2;
        FrameScanner.houghLinesThreshold = config.houghLinesThreshold;
        FrameScanner.houghLinesMinLineLength = config.houghLinesMinLineLength;
        FrameScanner.houghLinesMaxLineGap = config.houghLinesMaxLineGap;
        FrameScanner.maxSize = config.maxSize;
        FrameScanner.angleThreshold = config.angleThreshold;
        FrameScanner.reloadParams();
    }


    private void notifyJs(int code, String capturePath) {
        mAjxContext.invokeJsEvent(new EventInfo.Builder()
                .setEventName("ocrStateChange")
                .setNodeId(mProperty.getNodeId())
                .addContent("imgPath", capturePath == null ? "" : "file://" + capturePath)
                .addContent("code", code)
                .build());
    }


    /**
     * Implemented by mTakeListener and handed to OcrTakeManager: takePhoto triggers a capture and
     * reset resumes scanning.
     */
    public interface TakeListener {
        void takePhoto();

        void reset();
    }
}
