/*
 * Drives camera2 through a fixed order. openCamera picks a profile and opens the device, then
 * onCameraOpened tells the caller to pass a ready TextureView to createCaptureSession, whose
 * configured session starts the repeating preview. currentState is set synchronously on whichever
 * thread changes it, and it gates the flow: preview YUV frames reach onPreviewImageAvailable only
 * in Preview, and focus results trigger the still capture only in WaitingFocusLocked. takePicture
 * leaves the preview stopped after the still capture. closeCamera releases the session, device and
 * readers and ends the background thread, and switchCamera flips the facing and reopens.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.monocle.imagesearch.model.CameraProfile

/**
 * The camera of the image search screen (camera2): a preview on a texture plus YUV frames for
 * realtime detection, and still JPEG pictures taken after the focus is locked. Callbacks run on
 * the camera's background thread; [state] is posted to the main thread.
 */
class DetectionCamera {

    /**
     * postValue delivers only the latest value when several are posted before the main thread
     * runs, so observers can miss brief states such as PrepareTakingPicture. The internal checks
     * therefore read currentState instead.
     */
    private val _state = MutableLiveData<MNCCameraState>()
    val state: LiveData<MNCCameraState> = _state

    /**
     * Set only by openCamera, and kept after closeCamera.
     */
    var cameraProfile: CameraProfile? = null
        private set

    var onCameraProfileChanged: (() -> Unit)? = null
    var onCameraOpened: (() -> Unit)? = null
    var onCameraError: ((Throwable) -> Unit)? = null
    var onCameraSessionConfigured: (() -> Unit)? = null
    var onPreviewImageAvailable: ImageReader.OnImageAvailableListener? = null
    var onStillCaptureImageAvailable: ImageReader.OnImageAvailableListener? = null

    /**
     * Flipped by switchCamera and read by createProfile to choose the camera.
     */
    private var lensFacing = CameraCharacteristics.LENS_FACING_BACK
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    private var previewImageReader: ImageReader? = null
    private var stillImageReader: ImageReader? = null
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    /**
     * Starts paused so preview frames are dropped until the first repeating request is running.
     */
    private var currentState = MNCCameraState.PreviewPaused

    /**
     * Volatile because openCamera sets it on the caller's thread while the device callbacks clear
     * it on the background thread.
     */
    @Volatile
    private var isOpening = false

    /**
     * The field changes at once for the background thread's checks, while the LiveData change
     * reaches the main thread later.
     */
    private fun moveToState(state: MNCCameraState) {
        currentState = state
        _state.postValue(state)
    }

    /**
     * Opens the camera of the current facing; [onCameraOpened] follows once it is ready. The
     * camera permission must be granted.
     */
    @SuppressLint("MissingPermission")
    fun openCamera(activity: Activity) {
        // Opening is asynchronous; a second call before onOpened must not open it twice.
        if (cameraDevice != null || isOpening) return
        isOpening = true
        // The thread must exist before openCamera because every device callback is posted to its
        // handler.
        startBackgroundThread()
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val profile = createProfile(manager) ?: run {
            isOpening = false
            onCameraError?.invoke(IllegalStateException("No camera facing $lensFacing"))
            return
        }
        cameraProfile = profile
        // Runs on the caller's thread before the device opens, so the profile's sizes are known
        // before any session is built.
        onCameraProfileChanged?.invoke()

        try {
            manager.openCamera(profile.cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    isOpening = false
                    // Closed while it was opening: release it at once.
                    if (backgroundThread == null) {
                        camera.close()
                        return
                    }
                    cameraDevice = camera
                    onCameraOpened?.invoke()
                }

                // A disconnect clears the device but reports no error and leaves the state
                // unchanged.
                override fun onDisconnected(camera: CameraDevice) {
                    isOpening = false
                    camera.close()
                    cameraDevice = null
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    isOpening = false
                    camera.close()
                    cameraDevice = null
                    onCameraError?.invoke(IllegalStateException("Camera error $error"))
                }
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            isOpening = false
            onCameraError?.invoke(e)
        }
    }

    /**
     * The session is closed before its device, and the readers after both. The thread is stopped
     * last with quitSafely, which lets messages already queued run first.
     */
    fun closeCamera() {
        isOpening = false
        captureSession?.close()
        captureSession = null
        cameraDevice?.close()
        cameraDevice = null
        previewImageReader?.close()
        previewImageReader = null
        stillImageReader?.close()
        stillImageReader = null
        moveToState(MNCCameraState.PreviewPaused)
        stopBackgroundThread()
    }

    /** Reopens with the camera on the other side. */
    fun switchCamera(activity: Activity) {
        lensFacing = if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
            CameraCharacteristics.LENS_FACING_FRONT
        } else {
            CameraCharacteristics.LENS_FACING_BACK
        }
        // closeCamera ends the background thread, and openCamera then starts a fresh one.
        closeCamera()
        openCamera(activity)
    }

    /**
     * Starts the session that feeds the texture and both image readers, then the preview.
     */
    fun createCaptureSession(textureView: TextureView) {
        // Returns silently when the camera is not open, no profile exists, or the texture has no
        // surface yet.
        val camera = cameraDevice ?: return
        val profile = cameraProfile ?: return
        val texture = textureView.surfaceTexture ?: return
        // The texture buffer takes the preview size, the same size as the YUV reader, so both
        // preview streams match.
        texture.setDefaultBufferSize(profile.previewSize.width, profile.previewSize.height)
        val previewSurface = Surface(texture)

        // The preview reader holds up to two YUV frames. Any frame passed on must be closed by the
        // listener, or the reader runs out of buffers.
        val previewReader = ImageReader.newInstance(
            profile.previewSize.width, profile.previewSize.height, ImageFormat.YUV_420_888, 2
        ).also {
            it.setOnImageAvailableListener({ reader ->
                val listener = onPreviewImageAvailable
                if (currentState == MNCCameraState.Preview && listener != null) {
                    listener.onImageAvailable(reader)
                } else {
                    // In any other state, or with no listener, the newest frame is taken and
                    // closed at once so frames keep flowing.
                    reader.acquireLatestImage()?.close()
                }
            }, backgroundHandler)
        }
        // The still reader holds a single JPEG at the largest size.
        val stillReader = ImageReader.newInstance(
            profile.largestSize.width, profile.largestSize.height, ImageFormat.JPEG, 1
        ).also {
            it.setOnImageAvailableListener({ reader ->
                moveToState(MNCCameraState.PictureTaken)
                onStillCaptureImageAvailable?.onImageAvailable(reader) ?: reader.acquireNextImage()?.close()
            }, backgroundHandler)
        }
        previewImageReader = previewReader
        stillImageReader = stillReader

        try {
            // The repeating request targets only the texture and the YUV reader. The still
            // reader's surface is still added to the session, so captureStillPicture can target it
            // without reconfiguring.
            previewRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(previewSurface)
                addTarget(previewReader.surface)
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            }
            @Suppress("DEPRECATION")
            camera.createCaptureSession(
                listOf(previewSurface, previewReader.surface, stillReader.surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // The session is stored before the preview starts because
                        // startCameraPreview reads it.
                        captureSession = session
                        startCameraPreview()
                        onCameraSessionConfigured?.invoke()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        onCameraError?.invoke(IllegalStateException("Capture session configuration failed"))
                    }
                },
                backgroundHandler
            )
        } catch (e: CameraAccessException) {
            onCameraError?.invoke(e)
        }
    }

    fun startCameraPreview() {
        val session = captureSession ?: return
        val builder = previewRequestBuilder ?: return
        try {
            // takePicture leaves the trigger set to START in the shared builder. Resetting it to
            // IDLE keeps the repeating request from resending that trigger with every frame.
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
            // captureCallback sees every preview result but acts only in WaitingFocusLocked.
            session.setRepeatingRequest(builder.build(), captureCallback, backgroundHandler)
            moveToState(MNCCameraState.Preview)
        } catch (e: CameraAccessException) {
            onCameraError?.invoke(e)
        } catch (e: IllegalStateException) {
            // The session was closed meanwhile; the next open starts the preview again.
        }
    }

    fun stopCameraPreview() {
        try {
            captureSession?.stopRepeating()
        } catch (e: CameraAccessException) {
            onCameraError?.invoke(e)
        } catch (e: IllegalStateException) {
            // Already closed.
        }
        // The state becomes paused even when stopRepeating failed, so frames are dropped from then
        // on.
        moveToState(MNCCameraState.PreviewPaused)
    }

    /**
     * Locks the focus (when the camera has autofocus), then takes a still picture; the JPEG goes
     * to [onStillCaptureImageAvailable].
     */
    fun takePicture() {
        val session = captureSession ?: return
        val builder = previewRequestBuilder ?: return
        moveToState(MNCCameraState.PrepareTakingPicture)
        // Without autofocus there is no lock to wait for, so the still capture starts at once.
        if (cameraProfile?.isAfModeSupported != true) {
            captureStillPicture()
            return
        }
        try {
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)
            moveToState(MNCCameraState.WaitingFocusLocked)
            // The trigger goes out in this single capture, not in the repeating request. The lock
            // can then show up in any later result from either.
            session.capture(builder.build(), captureCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            onCameraError?.invoke(e)
        }
    }

    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            if (currentState != MNCCameraState.WaitingFocusLocked) return
            // Other states, such as one still scanning, fall through and wait for a later result.
            val afState = result.get(CaptureResult.CONTROL_AF_STATE)
            // A missing state, or a focus that locked (in focus or not), lets the picture go.
            if (afState == null ||
                afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
            ) {
                // captureStillPicture moves the state to WaitingPictureTaken synchronously, so
                // later results return at the check above instead of capturing again.
                captureStillPicture()
            }
        }
    }

    private fun captureStillPicture() {
        val camera = cameraDevice ?: return
        val session = captureSession ?: return
        val reader = stillImageReader ?: return
        try {
            moveToState(MNCCameraState.WaitingPictureTaken)
            val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
                addTarget(reader.surface)
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            }
            // The preview stops before the still capture and stays stopped until
            // startCameraPreview runs again.
            session.stopRepeating()
            session.capture(request.build(), object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                    // Unlocks the focus for the next preview.
                    previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL)
                }
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            onCameraError?.invoke(e)
        }
    }

    /**
     * Picks the camera of the current facing: a preview size of the JPEG aspect ratio between
     * 640x480 and 1920x1080, and the largest JPEG size for still pictures.
     */
    private fun createProfile(manager: CameraManager): CameraProfile? {
        // The first camera of the current facing that lists JPEG sizes is used, and later matches
        // are not looked at.
        for (cameraId in manager.cameraIdList) {
            val characteristics = manager.getCameraCharacteristics(cameraId)
            if (characteristics.get(CameraCharacteristics.LENS_FACING) != lensFacing) continue
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: continue
            val jpegSizes = map.getOutputSizes(ImageFormat.JPEG) ?: continue
            // Areas are compared as Long, so the product of width and height cannot overflow Int.
            val largest = jpegSizes.maxByOrNull { it.width.toLong() * it.height } ?: continue
            val previewSize = CameraUtils.choosePreviewSize(
                map.getOutputSizes(SurfaceTexture::class.java),
                Size(640, 480),
                Size(1920, 1080),
                largest
            )
            val afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
            // Autofocus counts as supported when any listed mode is other than OFF, and a missing
            // list means no autofocus. A missing sensor orientation becomes 0.
            return CameraProfile(
                cameraId,
                characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0,
                previewSize,
                largest,
                afModes?.any { it != CameraMetadata.CONTROL_AF_MODE_OFF } == true,
                lensFacing
            )
        }
        // Null when no camera of this facing has both a stream map and JPEG sizes.
        return null
    }

    private fun startBackgroundThread() {
        // Does nothing when the thread is already running, so a reopen after an error reuses it.
        if (backgroundThread != null) return
        backgroundThread = HandlerThread("ImageSearchCamera").also {
            it.start()
            backgroundHandler = Handler(it.looper)
        }
    }

    private fun stopBackgroundThread() {
        // Callbacks already queued still run after this and find these fields cleared.
        backgroundThread?.quitSafely()
        backgroundThread = null
        backgroundHandler = null
    }
}
