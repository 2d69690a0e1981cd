/*
 * Lets the user view, replace, rotate and upload one picture for a given order and report type.
 * onCreate reads the order id and type from the intent and asks the server for any stored picture;
 * handlePictureBytes shows it. A gallery pick comes back in onActivityResult, is held in
 * pickedIntent, and is loaded by onResume through Glide into the image view. Rotation only turns
 * the view. On submit, a copy of the shown bitmap is rotated, scaled to a width of 630, cropped to
 * a height of 891 and compressed to JPEG, then sent as a PICTURE_SAVE request. The imageReady flag
 * and the submit button's enabled state gate uploading, and the screen finishes once the server
 * reports success.
 */
package com.quaneria.companyuser.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjOrderRunningReport;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

public class OrderRunningReportImagePickActivity extends BaseActivity {
    private static final String LOG_TAG = "OrderRunningReportImagePickActivity";

    private Button chooseButton, clearButton, rotateButton, submitButton, cancelButton;
    private ImageView pictureView;
    private TextView hintText;
    private LinearLayout backLayout;
    /**
     * Sent as the report text. It is set from the picked URI's path or from the stored report's
     * text, and set to "" when the picture is cleared or absent.
     */
    private String picturePath = "";
    /**
     * Both fields are overwritten in onCreate from the intent, where a missing extra gives 0.
     */
    private long orderId = -1;
    private int reportType = -1;

    /**
     * Holds the picture reply from the server (filled by fromBytes) and is cleared in onCreate.
     * submitPicture builds a separate report for the upload.
     */
    private ObjOrderRunningReport report = new ObjOrderRunningReport();
    /**
     * Hands the gallery result from onActivityResult to onResume, which loads it and clears it.
     */
    private Intent pickedIntent = null;
    /**
     * Lets submitPicture proceed. It becomes true when a stored picture is shown, or 2 seconds
     * after Glide finishes loading a picked one.
     */
    private boolean imageReady = false;

    /**
     * 이미지를 세로 고정 크기로 자릅니다.
     *
     * @param referenceHeight 630 * 1.414
     */
    public static Bitmap cropBitmapHeight(Bitmap bitmap, int referenceHeight) {

        // 자를 필요가 없는 경우
        if (bitmap.getHeight() <= referenceHeight) return bitmap;

        // Keeps the top rows only. For example, 630x1000 becomes 630x891, and the bottom 109 rows
        // are dropped.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), referenceHeight);

        // createBitmap may return its input instance, and recycling that would destroy the result.
        // Otherwise the input is recycled, so the caller must not use the original afterwards.
        if (result != bitmap) {
            bitmap.recycle();
        }

        return result;
    }

    /**
     * 화면 바인딩
     */
    private void initViews() {

        hintText = findViewById(R.id.hintText);

        // An order id of 0 means the extra was missing, so there is no stored picture to wait for.
        if (0 == orderId) {
            hintText.setVisibility(View.GONE);
        }

        chooseButton = findViewById(R.id.chooseButton);
        submitButton = findViewById(R.id.submitButton);
        clearButton = findViewById(R.id.clearButton);
        rotateButton = findViewById(R.id.rotateButton);
        pictureView = findViewById(R.id.pictureView);
        cancelButton = findViewById(R.id.cancelButton);
        backLayout = findViewById(R.id.backLayout);

        // 초기 화면 처리
        clearButton.setVisibility(View.GONE);
        // At first only choose and cancel are usable. Submit stays hidden and disabled until a
        // picture is shown.
        rotateButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        submitButton.setEnabled(false);

        // 뒤로 가기
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 이미지 선택
        chooseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        // 서버 저장
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once so that repeated taps do not send twice. It is enabled again by
                // a failure path, by the save reply, or when a load completes.
                submitButton.setEnabled(false);
                submitPicture();
            }
        });

        // 이미지 지우기
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != report) {
                    submitButton.setVisibility(View.VISIBLE);
                }

                // Removes the shown picture and the name that would be sent.
                pictureView.setImageBitmap(null);
                picturePath = "";
            }
        });

        // 회전
        rotateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != report) {
                    submitButton.setVisibility(View.VISIBLE);
                }

                // Only the view turns here. The stored bitmap is rotated when it is submitted.
                rotatePicture();
            }
        });

        // 취소
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @param code   결과 코드
     * @param result 결과
     */
    private void handleJsonResponse(IAppNotify.APP_NOTIFY code, Object result) {
        // The payload is cast to ProtocolHttpRest. Only PICTURE_SAVE replies are handled here.
        if (null == result) return;

        ProtocolHttpRest processor = (ProtocolHttpRest) result;
        ProtocolHttpRest.HTTP type = processor.getType();

        switch (type) {

            case PICTURE_SAVE: // 선택한 이미지 저장 결과
                onPictureSaved();
                break;
        }
    }

    /**
     * 바이트 형태로 받은 이미지 데이터를 처리합니다.
     */
    private void handlePictureBytes(IAppNotify.APP_NOTIFY code, Object result) {
        // The RECV_PICTURE_BYTE_ARRAY payload is an OkHttp ResponseBody. bytes() reads the whole
        // body and may throw IOException, which is caught below.
        ResponseBody body = (ResponseBody) result;

        if (null == body) return;

        try {
            report.fromBytes(body.bytes());

            // A null pictureData means the server holds no picture for this order and type.
            if (null != report.pictureData) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(report.pictureData, 0, report.pictureData.length);

                pictureView.setImageBitmap(bitmap);
                picturePath = report.reportText;
                // A stored picture is ready at once, with no Glide delay. The submit button is
                // enabled, but it stays hidden until the picture is rotated or cleared or a new
                // one is picked.
                imageReady = true;
                submitButton.setEnabled(true);

                clearButton.setVisibility(View.VISIBLE);
                rotateButton.setVisibility(View.VISIBLE);
            } else {
                pictureView.setImageBitmap(null);
                picturePath = "";

                clearButton.setVisibility(View.GONE);
                rotateButton.setVisibility(View.GONE);
            }

            // The hint goes away after any parsed reply, whether or not it held a picture.
            hintText.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 이미지 파일을 읽어들입니다.
     */
    private void loadPickedImage(Intent data) {
        // A null intent (the pick was cancelled, or nothing is pending) leaves the screen
        // unchanged.
        if (null != data) {
            Uri uri = data.getData();

            // 이미지 사진이 보이도록..
            pictureView.setVisibility(View.VISIBLE);

            try {
                showProgress(true, false);

                // Glide decodes in ARGB_8888 and center-crops to 630x891, so the view holds a
                // bitmap of that size. The memory cache is skipped, and the placeholder shows
                // while loading. Both listener methods return false, so Glide still puts the
                // result into pictureView itself.
                Glide.with(this)
                        .asBitmap()
                        .load(uri)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(630, 891)
                        .centerCrop()
                        .placeholder(R.drawable.icon_location)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<Bitmap>() {

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                // 이미지 읽기 실패
                                showProgress(false);
                                showAlert(getString(R.string.invalid_picture_format));
                                // After a failed decode, submit stays blocked by imageReady.
                                imageReady = false;
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                // 2초 뒤 로딩 해제 후 저장 가능 상태로 전환
                                Handler handler = new Handler();
                                // new Handler() binds to the calling thread's looper. Glide calls
                                // this listener on the main thread, so the runnable runs there
                                // 2000 ms later. Until then, submit shows the image-loading alert.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // 이미지 읽기 완료
                                        showProgress(false);
                                        submitButton.setEnabled(true);
                                        imageReady = true;
                                    }
                                }, 2000);

                                return false;
                            }
                        })
                        .into(pictureView);


            } catch (Exception e) {
                Log.d(LOG_TAG, String.valueOf(e.getMessage()));
                showProgress(false);
            }

            // This runs as soon as the request has started, not after loading. The URI's path
            // becomes the report text that is sent.
            picturePath = data.getData().getPath();

            // The buttons appear before loading finishes. Submit stays disabled until the delayed
            // runnable runs.
            submitButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 사진 저장이 끝났을 때
     */
    private void onPictureSaved() {
        // Loading is hidden and submit enabled again (for a retry) first, because every branch
        // below may leave the screen.
        showProgress(false);
        submitButton.setEnabled(true);

        // With no stored result nothing more happens, and the screen stays up for another try.
        if (null != getDataManager().procedureResult) {

            // 사진 저장 결과 메시지
            if (null != getDataManager().procedureResult.returnMessage && getDataManager().procedureResult.returnMessage.length() > 0) {
                // Whether to finish is decided when the user confirms the alert, using the return
                // code at that moment. The stored result is cleared afterwards in either case.
                showAlert(null, getDataManager().procedureResult.returnMessage, new CustomDialogListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onCenterClick() {
                        if (1 == getDataManager().procedureResult.returnCode) { // 사진 저장 성공시 화면 종료
                            finish();
                        }
                        getDataManager().procedureResult = null;
                    }
                });
            } else {
                // With no message, code 1 closes the screen. Any other code shows the generic
                // server error.
                if (1 == getDataManager().procedureResult.returnCode) { // 사진 저장 성공시 현재 화면 종료
                    getDataManager().procedureResult = null;
                    finish();
                } else {
                    showAlert(getString(R.string.server_error_msg));
                }
            }
        }
    }

    /**
     * 서버에서 보고 종류별 사진을 요청합니다.
     */
    private void requestPicture(long orderId, int reportType) {
        // An id of 0 means there is no order, so no request is sent.
        if (0 == orderId) return;

        // For example, this sends "order_id=123" and "report_type=2". The reply comes back as
        // RECV_PICTURE_BYTE_ARRAY.
        String[] params = {
                "order_id=" + orderId,
                "report_type=" + reportType
        };

        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.PICTURE_LOAD, params, null);
    }

    /**
     * 서버로 현재 사진을 저장합니다.
     *
     * @param report {@link ObjOrderRunningReport}
     */
    private void savePicture(ObjOrderRunningReport report) {
        // On failure, loading is hidden and submit is enabled again so the user can retry.
        try {
            byte[] bytes = report.toBytes();
            getAppManager().sendRequest(ProtocolHttpRest.HTTP.PICTURE_SAVE, bytes, null);
        } catch (Exception e) {
            Log.d(LOG_TAG, String.valueOf(e.getMessage()));
            showProgress(false);
            submitButton.setEnabled(true);
            showAlert(getString(R.string.server_error_msg));
        }
    }

    /**
     * 가로를 고정 크기로 줄입니다.
     *
     * @param referenceWidth 630
     */
    public static Bitmap scaleBitmapWidth(Bitmap realImage, int referenceWidth) {
        // 이미 고정 크기보다 작으면 Pass...
        if (realImage.getWidth() <= referenceWidth) return realImage;

        // The height keeps the aspect ratio and is truncated. For example, 1260x1782 gives a ratio
        // of 1.4143 and a height of (int)(630 * 1.4143) = 891. Scaling uses no filtering.
        double aspectRatio = (double) realImage.getHeight() / (double) realImage.getWidth();
        int targetHeight = (int) (referenceWidth * aspectRatio);
        Bitmap result = Bitmap.createScaledBitmap(realImage, referenceWidth, targetHeight, false);

        if (result != realImage) {
            realImage.recycle();
        }

        return result;
    }

    /**
     * 이미지를 90도 회전
     */
    private void rotatePicture() {
        // The angle grows by 90 with each tap (90, 180, 270, 360 and on) and is applied as is on
        // submit.
        pictureView.setRotation(pictureView.getRotation() + 90);
    }

    /**
     * 비트 맵 회전
     *
     * @param angle      회전 각도
     */
    public Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // The new bitmap has the rotated bounds, so 630x891 turned by 90 becomes 891x630. The true
        // argument filters the result.
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        if (result != source) {
            source.recycle();
        }

        return result;
    }

    /**
     * 현재 그림을 서버로 업로드합니다.
     */
    private void submitPicture() {
        // An order id of 0 (missing extra) or a negative id leaves the screen without sending
        // anything.
        if (0 >= orderId) {
            finish();
            return;
        }

        // Set by the delayed runnable after Glide finishes loading, or when a stored picture is shown.
        if (!imageReady) {
            showAlert(getString(R.string.image_loading_message));
            return;
        }

        showProgress(true);

        // 사진 이름 조정
        String photoName = picturePath;
        if (null == photoName) {
            photoName = "";
        }

        byte[] bytes = null;

        try {
            // 그림 전처리
            Bitmap bitmap = ((BitmapDrawable) pictureView.getDrawable()).getBitmap();

            // A missing drawable, or one that is not a BitmapDrawable, throws; the catch below
            // shows that exception's message. A null bitmap leaves bytes null, so the report is
            // sent without picture data.
            if (null != bitmap) {
                // The steps below recycle their input, so they work on a copy: the view keeps
                // showing its own bitmap (Glide's, for a picked picture).
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);

                // 회전 처리를 함.
                float angle = pictureView.getRotation();
                // The order is rotate, then scale, then crop. For example, 630x891 turned by 90 is
                // 891x630, which scales to 630x445 (630 * 0.7071 truncated) and needs no crop.
                if (0 != angle) {
                    bitmap = rotateBitmap(bitmap, angle);
                }

                // 이미지 사진 크기 조정 630 * 891 Size 이내로 만듦.
                bitmap = scaleBitmapWidth(bitmap, 630);
                bitmap = cropBitmapHeight(bitmap, 891);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 100. The stream is in memory, so its bytes are available right
                // away.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                bytes = stream.toByteArray();
            }
        } catch (Exception e) {
            showProgress(false);
            submitButton.setEnabled(true);
            showAlert(e.getMessage());
            return;
        }

        // A new report is built rather than reusing the field, which holds the server's stored
        // picture.
        ObjOrderRunningReport report = new ObjOrderRunningReport();
        report.orderId = orderId;
        report.reportType = reportType;
        report.reportText = photoName;
        report.pictureData = bytes;

        savePicture(report);
    }

    /**
     * 파일포맷이 이미지인 것만 쿼리합니다.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lists the apps that can supply an image. Request code 1 is not checked in
        // onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select File"), 1); //1 req code
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 재 정의 (Override)

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY code, Object result) {

        // Replies are dropped while the manager is busy or the screen is not active, which is why
        // onResume hides the loading indicator.
        if (null == getAppManager() || getAppManager().isBusy() || !isActive()) return;

        switch (code) {
            case RECV_PICTURE_BYTE_ARRAY: // 이미지 데이터 수신
                handlePictureBytes(code, result);
                break;
            case WEB_RECV_JSON:
                handleJsonResponse(code, result);
                break;
            default:
                super.onNotify(code, result);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is only stored here. onResume, which follows the return from the chooser,
        // loads it. A cancelled pick clears any earlier pending one.
        if (RESULT_OK == resultCode) {
            pickedIntent = data;
        } else {
            pickedIntent = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_running_report_iamge_pick);

        Intent intent = getIntent();
        // Missing extras give 0, which the request and submit steps treat as no order.
        orderId = intent.getLongExtra("_order_id", 0);
        reportType = intent.getIntExtra("_report_type", 0);

        Log.d("test", "get_orderId == " + orderId);
        Log.d("test", " get_report_type == " + reportType);

        // The report is cleared before the server request, so a reply fills an empty object.
        report.clear();
        initViews();

        requestPicture(orderId, reportType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A save reply dropped while the screen was away would leave the progress (not
        // cancelable) up for good.
        showProgress(false);
        // The pending pick is loaded once and then forgotten, so later resumes do not reload it.
        loadPickedImage(pickedIntent);
        pickedIntent = null;
    }
}
