/*
 * Collects a driver application (name, phone, a number sent as the introducer, business types and
 * up to four photos) and posts it as a multipart request. Tapping one of the four image views
 * records it in currentImageView and offers gallery or camera; both paths end in a crop whose
 * result onActivityResult stores in the matching Bitmap field and shows in that view. The
 * checkboxes control which photo sections are visible, and SettingInfo decides which checkboxes
 * appear and whether photos are required. Submitting checks the input in a fixed order, joins the
 * chosen types and calls employApply, which opens a success or failure dialog; success finishes
 * the activity.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.android.common.logging.Log;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.SettingInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.SelectPhotoHelper;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * These request codes let onActivityResult tell which launched activity returned.
     */
    private static final int CAMERA = 1;
    private static final int PICTURE = 2;
    private static final int CROP = 3;
    /**
     * Set in onClick before the picker opens and read when the crop result arrives to decide which
     * bitmap field and view receive the image.
     */
    private ImageView currentImageView;
    @Bind({R.id.register_pic}) ImageView userPic;
    @Bind({R.id.register_name}) EditText userName;
    @Bind({R.id.register_phone}) EditText userPhone;
    @Bind({R.id.register_daijia}) CheckBox daiJia;
    @Bind({R.id.register_zhuanche}) CheckBox zhuanChe;
    @Bind({R.id.register_paotui}) CheckBox paoTui;
    @Bind({R.id.register_freight}) CheckBox freight;
    @Bind({R.id.id_card}) ImageView idCard;
    @Bind({R.id.id_card_tv}) TextView idCardTv;
    @Bind({R.id.driving_layout}) FrameLayout drivingLayout;
    @Bind({R.id.driving_license}) ImageView drivingLicense;
    @Bind({R.id.driving_license_tv}) TextView driving_tv;
    @Bind({R.id.register_linear}) LinearLayout carLayout;
    @Bind({R.id.car}) ImageView carIv;
    @Bind({R.id.car_tv}) TextView carTv;
    @Bind({R.id.register_agreement}) CheckBox boxAgreement;
    @Bind({R.id.register_number}) EditText etNum;
    /**
     * Absolute path of the file the camera writes into; it is deleted after a crop and after any
     * result that is not OK.
     */
    private String cameraPath;
    /**
     * Stays 0.0 unless the starting intent carries the extras; used only in the agreement URL.
     */
    private double lat;
    private double lng;
    /**
     * Each bitmap is null until a crop for its view succeeds; register checks them and employApply
     * uploads the non-null ones.
     */
    private Bitmap userBitmap, idBitmap, drivingBitmap, carBitmap;
    /**
     * Created for gallery picks only; its temp file is removed once a crop result comes back.
     */
    private SelectPhotoHelper helper;
    /**
     * Built together with the activity, so delayed runnables posted from the main thread run on
     * that thread.
     */
    private Handler handler = new Handler();

    /**
     * Opens the agreement page in WebBrowserActivity with the coordinates as query parameters. For
     * example, lng 117.6 and lat 24.5 give "...agreement?longitude=117.6&latitude=24.5".
     */
    @OnClick(R.id.to_appointment)
    void toAppoint() {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("title", getString(R.string.fuwuxieyi));
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("https://driver-service.example/driver/api/rest/v4/agreement?");
        if (StringUtils.isNotBlank("")) {
            sBuilder.append("acKey=&");
        }
        sBuilder.append("longitude=" + lng + "&latitude=" + lat);
        // The stored flag defaults to false, so the employ token is appended only after it has
        // been saved as true.
        boolean isLogin = App.me().getSharedPreferences().getBoolean("isLogin", false);
        if (isLogin) {
            sBuilder.append("&employToken=" + DriverApp.getInstance().getDriverInfo().employToken);
        }
        intent.putExtra("url", sBuilder.toString());
        startActivity(intent);
    }

    @OnClick(R.id.register_submit)
    void submit() {
        register();
    }

    /**
     * Falls back to the current field values (0.0) when an extra is missing. A service disabled in
     * SettingInfo has its checkbox hidden, so the user cannot toggle it.
     */
    protected void onInitView() {
        lat = getIntent().getDoubleExtra("lat", lat);
        lng = getIntent().getDoubleExtra("lng", lng);
        setListener();
        SettingInfo settingInfo = SettingInfo.findOne();
        if (!settingInfo.daijia) {
            daiJia.setVisibility(View.GONE);
        }
        if (!settingInfo.zhuanche) {
            zhuanChe.setVisibility(View.GONE);
        }
        if (!settingInfo.paotui) {
            paoTui.setVisibility(View.GONE);
        }
        if (!settingInfo.freight) {
            freight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must come before onInitView, which uses the bound fields and would otherwise hit
        // null views.
        ButterKnife.bind(this);
        setStateBar();
        onInitView();
    }

    /**
     * Shows the success or failure layout, closes it automatically after a delay, and on success
     * finishes the activity once the dialog goes away. The close button's cancel also dismisses,
     * so it goes through the same listener.
     */
    private void showDialog(final boolean isSucceed) {
        View view;
        if (isSucceed) {
            view = View.inflate(this, R.layout.register_dialog, null);
        } else {
            view = View.inflate(this, R.layout.register_dialog_fail, null);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomDialog).setView(view).create();
        dialog.show();
        view.findViewById(R.id.register_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismiss(dialog);
            }
        };
        // Schedules the automatic close for 2000 ms after showing.
        handler.postDelayed(runnable, 2000);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSucceed) {
                    RegisterActivity.this.finish();
                    // Removing the pending runnable keeps it from running after the activity has
                    // finished. On the failure path it still fires, finds the dialog not showing
                    // if it was already closed, and does nothing.
                    handler.removeCallbacks(runnable);
                }
            }
        });
    }

    /**
     * Posts to the UI thread; the null and isShowing checks make a second call do nothing.
     */
    private void dismiss(final AlertDialog dialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Checks run in order and only the first failing one shows its toast. Photos beyond the user
     * picture are required only when employApplyImgNessesary is true. For example, with zhuanche
     * checked, a driving photo present and no car photo, the no_license toast appears and nothing
     * is sent.
     */
    private void register() {
        String name = userName.getText().toString();
        String phone = userPhone.getText().toString();
        SettingInfo settingInfo = SettingInfo.findOne();
        if (userBitmap == null) {
            showToast(getString(R.string.no_pic));
        } else if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.no_name));
        } else if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.no_phone));
        } else if (!paoTui.isChecked() && !daiJia.isChecked() && !zhuanChe.isChecked() && !freight.isChecked()) {
            showToast(getString(R.string.no_business_type));
        } else if (idBitmap == null && settingInfo.employApplyImgNessesary) {
            showToast(getString(R.string.no_card));
        } else if (zhuanChe.isChecked() && (drivingBitmap == null || carBitmap == null) && settingInfo.employApplyImgNessesary) {
            showToast(getString(R.string.no_license));
        } else if ((daiJia.isChecked() || freight.isChecked()) && drivingBitmap == null && settingInfo.employApplyImgNessesary) {
            showToast(getString(R.string.no_driver_license));
        } else if (!boxAgreement.isChecked()) {
            showToast(getString(R.string.not_agree_agreement));
        } else {
            // Joins the checked types with commas, adding a comma only once the builder holds
            // text. For example, daijia and freight checked give "daijia,huoyun".
            StringBuilder builder = new StringBuilder();
            if (daiJia.isChecked()) {
                builder.append("daijia");
            }
            if (zhuanChe.isChecked()) {
                if (StringUtils.isNotBlank(builder.toString())) {
                    builder.append(",zhuanche");
                } else {
                    builder.append("zhuanche");
                }
            }
            if (paoTui.isChecked()) {
                if (StringUtils.isNotBlank(builder.toString())) {
                    builder.append(",paotui");
                } else {
                    builder.append("paotui");
                }
            }
            if (freight.isChecked()) {
                if (StringUtils.isNotBlank(builder.toString())) {
                    builder.append(",huoyun");
                } else {
                    builder.append("huoyun");
                }
            }
            String jobType = builder.toString();
            // May be empty; it is sent as the introducer part either way.
            String num = etNum.getText().toString();
            employApply(name, phone, num,
                    userBitmap, idBitmap, drivingBitmap, carBitmap, jobType);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * show returns at once, so the caller sets currentImageView before the user picks a source;
     * cancel only closes the dialog.
     */
    private void choosePic(String title) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(getString(R.string.from_gallery), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gallery();
                    }
                })
                .setNegativeButton(getString(R.string.from_camera), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        camera();
                    }
                })
                .show();
    }

    /**
     * The activity itself handles both checkbox changes and image taps.
     */
    private void setListener() {
        daiJia.setOnCheckedChangeListener(this);
        zhuanChe.setOnCheckedChangeListener(this);
        paoTui.setOnCheckedChangeListener(this);
        freight.setOnCheckedChangeListener(this);
        idCard.setOnClickListener(this);
        drivingLicense.setOnClickListener(this);
        carIv.setOnClickListener(this);
        userPic.setOnClickListener(this);
    }

    /**
     * Needs mounted external storage. It creates the EmDjTemp folder when missing and names the
     * file after the current time to the second.
     */
    private void camera() {
        if (!hasSdcard()) {
            Toast.makeText(this, getString(R.string.can_not_save), Toast.LENGTH_SHORT).show();
        } else {
            File dir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/EmDjTemp");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, new SimpleDateFormat("yyMMddHHmmss").format(new Date())
                    + ".jpg");
            // Saved before the camera starts so that onActivityResult can locate, crop and later
            // delete the file.
            cameraPath = file.getAbsolutePath();
            Uri imageUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA);
        }
    }

    /**
     * Before KitKat it asks for any image content; from KitKat on it picks from the external
     * images collection.
     */
    private void gallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PICTURE);
    }

    /**
     * 判断sdcard卡是否存在
     */
    private boolean hasSdcard() {
        // Only the fully mounted state counts, so read-only or removed storage returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Asks a crop activity for a 1:1 square of scaleX by scaleY pixels (200 by 200 from both
     * callers). It requests the result both written back to the same uri and returned in the
     * extras, and the reply comes back under CROP.
     */
    private void crop(Uri uri, int scaleX, int scaleY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", scaleX);
        intent.putExtra("outputY", scaleY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not OK, including a cancelled crop, removes the pending camera file
        // and stops here.
        if (resultCode != RESULT_OK) {
            if (cameraPath != null) {
                File cameraFile=new File(cameraPath);
                if (cameraFile.exists()) {
                    cameraFile.delete();
                }
            }
            return;
        }

        if (requestCode == PICTURE) {
            if (data != null) {
                if (data != null) {
                    Uri dataUri = data.getData();
                    // The helper turns the picked uri into a file uri that can be cropped and
                    // keeps a temp path for later removal.
                    helper = new SelectPhotoHelper(this, dataUri);
                    crop(helper.getFileUri(), 200, 200);
                }
            }
        } else if (requestCode == CAMERA) {
            // cameraPath is null only if no capture was started, and then a message is shown
            // instead of a crop.
            if (cameraPath != null) {
                File photoFile = new File(cameraPath);
                Uri uri = Uri.fromFile(photoFile);
                crop(uri, 200, 200);


            } else {
                ToastUtil.showMessage(this, getResources().getString(R.string.no_sdcard));
            }
        } else if (requestCode == CROP) {
            if (data == null) {
                return;
            }
            // Takes the bitmap from the "data" extra when extras exist; otherwise it decodes it
            // from the returned uri, and an IOException leaves it null.
            Bundle bundle = data.getExtras();
            Bitmap bitmap = null;
            if (bundle != null) {
                //获取Bitmap
                bitmap = bundle.getParcelable("data");
            } else {
                try {
                    Uri picUri = data.getData();
                    InputStream in = getContentResolver().openInputStream(picUri);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Temp files are removed whether or not a bitmap was obtained.
            if (helper != null) {
                SelectPhotoHelper.deleteTemp(helper.getTempPath());
            }
            if (cameraPath != null) {
                SelectPhotoHelper.deleteTemp(cameraPath);
            }
            if (bitmap != null) {
                // The remembered view decides which field gets the bitmap; the three document
                // views also hide their hint text, while the user picture has none.
                switch (currentImageView.getId()) {
                    case R.id.register_pic:
                        userBitmap = bitmap;
                        break;
                    case R.id.id_card:
                        idCardTv.setVisibility(View.INVISIBLE);
                        idBitmap = bitmap;
                        break;
                    case R.id.driving_license:
                        driving_tv.setVisibility(View.INVISIBLE);
                        drivingBitmap = bitmap;
                        break;
                    case R.id.car:
                        carTv.setVisibility(View.INVISIBLE);
                        carBitmap = bitmap;
                        break;
                }
                currentImageView.setImageBitmap(bitmap);
            }
        }
        // Reached only for OK results, because the non-OK branch returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A checked box turns orange and shows the sections its service needs: driving for daijia,
     * zhuanche and freight, and car only for zhuanche. paotui changes no section. On uncheck, the
     * driving section hides only when none of those three remain checked. For example, with daijia
     * and zhuanche checked, unchecking zhuanche hides the car section and keeps driving.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.orange));
            switch (id) {
                case R.id.register_daijia:
                    drivingLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.register_zhuanche:
                    drivingLayout.setVisibility(View.VISIBLE);
                    carLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.register_freight:
                    drivingLayout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.black));
            switch (id) {
                case R.id.register_daijia:
                    // The box being handled already reports unchecked here, so only the other two
                    // decide.
                    if (!daiJia.isChecked() && !freight.isChecked() && !zhuanChe.isChecked()) {
                        drivingLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.register_zhuanche:
                    carLayout.setVisibility(View.GONE);
                    if (!daiJia.isChecked() && !freight.isChecked()) {
                        drivingLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.register_freight:
                    if (!daiJia.isChecked() && !freight.isChecked() && !zhuanChe.isChecked()) {
                        drivingLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Unknown ids, such as the checkboxes, fall through without effect.
        int id = v.getId();
        switch (id) {
            case R.id.register_pic:
                choosePic(getString(R.string.choice_pic));
                currentImageView = userPic;
                break;
            case R.id.id_card:
                choosePic(getString(R.string.choice_card));
                currentImageView = idCard;
                break;
            case R.id.driving_license:
                choosePic(getString(R.string.choice_license));
                currentImageView = drivingLicense;
                break;
            case R.id.car:
                choosePic(getString(R.string.choice_driver_license));
                currentImageView = carIv;
                break;
        }
    }

    /**
     * Text parts are always sent, and each photo becomes an image/png part only when its bitmap is
     * non-null; absent photos are passed as null parts. The call runs asynchronously and its
     * callback chooses the dialog.
     */
    private void employApply(String realName, String phone, String introducer, Bitmap photo, Bitmap idCard, Bitmap license, Bitmap travel,
                             String jobType) {
        Log.e("asdc", realName + phone + jobType);
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);

        MultipartBody.Part photoPart = null, idCardPart = null, licensePart = null, travelPart = null;
        if (photo != null) {
            RequestBody photoBody = RequestBody.create(MediaType.parse("image/png"), Utils.Bitmap2Bytes(photo));
            photoPart = MultipartBody.Part.createFormData("photoFile", "photoFile.png", photoBody);
        }
        if (idCard != null) {
            RequestBody idCardBody = RequestBody.create(MediaType.parse("image/png"), Utils.Bitmap2Bytes(idCard));
            idCardPart = MultipartBody.Part.createFormData("idCardPhotoFile", "idCardPhotoFile.png", idCardBody);
        }
        if (license != null) {
            RequestBody licenseBody = RequestBody.create(MediaType.parse("image/png"), Utils.Bitmap2Bytes(license));
            licensePart = MultipartBody.Part.createFormData("licenseFile", "licenseFile.png", licenseBody);
        }
        if (travel != null) {
            RequestBody travelBody = RequestBody.create(MediaType.parse("image/png"), Utils.Bitmap2Bytes(travel));
            travelPart = MultipartBody.Part.createFormData("travelFile", "travelFile.png", travelBody);
        }
        MultipartBody.Part realNamePart = MultipartBody.Part.createFormData("realName", realName);
        MultipartBody.Part phonePart = MultipartBody.Part.createFormData("phone", phone);
        MultipartBody.Part introducerPart = MultipartBody.Part.createFormData("introducer", introducer);
        MultipartBody.Part jobTypePart = MultipartBody.Part.createFormData("jobType", jobType);
        Call<NormalBody> call = apiService.employApply(realNamePart, phonePart, introducerPart, photoPart, idCardPart, licensePart, travelPart, jobTypePart);
        call.enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // Only HTTP 200 is read as a reply. body.code 0 means success; any other code
                // shows the failure dialog together with the server's message. A non-200 status
                // goes to onFailure, which ignores its null arguments.
                if (response.code() == 200) {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        showDialog(true);
                    } else {
                        showDialog(false);
                        ToastUtil.showMessage(RegisterActivity.this, body.message);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                showDialog(false);
            }
        });
    }

    /*
    *  Bitmap转换成InputStream
    * */
    private InputStream Bitmap2InputStream(Bitmap bm, int quality) {
        // Compresses into memory as PNG, which is lossless, so Android ignores quality for this
        // format.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    /**
     * Turns a content uri into a file uri by reading the image's DATA column. When the query
     * returns no cursor, it treats the uri's path as a file path instead. A centered toast and
     * null result mark a picture that cannot be found.
     */
    private Uri sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

        Uri uri;
        String notFindPicMsg = getString(R.string.not_find_pic);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // The literal text "null" is treated like a missing path.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, notFindPicMsg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return null;
            } else {
                uri = Uri.fromFile(new File(picturePath));
                return uri;
            }
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, notFindPicMsg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return null;
            } else {
                uri = Uri.fromFile(file);
                return uri;
            }
        }
    }
}
