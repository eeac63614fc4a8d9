/*
 * Collects written feedback and up to nine images, then sends them to the server. Images are
 * picked or removed through the ImagePicker screens, whose results update selImageList and the
 * grid adapter built on it. On submit, each selected image is scaled down and written as a PNG to
 * external storage on a background thread. Back on the UI thread, the PNGs are uploaded one at a
 * time, each upload starting the next from its callback, and the collected CDN URLs are joined
 * with commas and sent along with the text. A submit with no images sends the text alone, and
 * empty text only shows a toast.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.litesuits.common.assist.Toastor;
import com.litesuits.common.utils.BitmapUtil;
import com.litesuits.common.utils.FileUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.ixronex.library_base.ui.BaseStatusActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.FileBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.adapter.ImagePickerAdapter;
import me.welvelor.hummingbird.util.ImageUtil;
import me.welvelor.hummingbird.util.UILImageLoader;
import me.james.biuedittext.BiuEditText;

import okhttp3.Call;
import okhttp3.Response;

public class FeedbackNewActivity extends BaseStatusActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {

    @BindView(R.id.feed_input)
    BiuEditText feed_input;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.bt_feedback_commit)
    Button bt_feedback_commit;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Toastor myToast;
    //已上传图片的地址，以逗号分隔
    private String images;

    /**
     * 图片选择
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * onActivityResult pairs these request codes with the picker's result codes to tell a fresh
     * selection from a return from preview.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * The current selection. The adapter is built on this same list and is handed it again after
     * each change.
     */
    private ArrayList<ImageItem> selImageList;
    private ImagePickerAdapter adapter;
    /**
     * Also the overall cap: each time the add tile is tapped, the picker limit is set to whatever
     * remains of this count.
     */
    private int maxImgCount = 9;//允许选择图片最大数

    /**
     * Paths of the temporary PNGs written by zipBitmap, in selection order. upload reads them by
     * index, and an image whose write failed is simply absent.
     */
    private List<String> pathLists;

    @Override
    protected int getContentId() {
        return R.layout.activity_feedback_new;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        // These reassign, by id, the same views that ButterKnife bound, so the fields point at the
        // same widgets either way.
        feed_input = (BiuEditText) findViewById(R.id.feed_input);
        et_phone = (EditText) findViewById(R.id.et_phone);
        myToast = new Toastor(this);
        iv_back.setOnClickListener(this);
        if (null != bt_feedback_commit) {
            bt_feedback_commit.setOnClickListener(this);
        }

        tv_title.setText(getText(R.string.activity_feedback_title));

    }

    @Override
    protected void initData(Bundle saveBundle) {
        // Created here, so it exists before the submit path clears and fills it.
        pathLists = new ArrayList<>();
        initImagePicker();
        initWidget();
    }

    // 点击屏幕隐藏键盘
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Only a press decides whether to hide the keyboard; the event is then dispatched
        // normally, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // All other events follow the default Activity route: the window first, then onTouchEvent
        // if nothing consumed the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its box in
     * the window. The comparison is strict, so a touch exactly on an edge counts as outside.
     * Example: an EditText at (20, 100) sized 300 by 50 spans x 20 to 320 and y 100 to 150, so a
     * touch at (10, 120) returns true and one at (50, 120) returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_feedback_commit:

                // With empty text, feedback only shows the empty-content toast. With text but no
                // images, the text is sent at once and no PNGs are built.
                if (TextUtils.isEmpty(feed_input.getText().toString().trim()) || selImageList.isEmpty()) {
                    feedback();
                    return;
                } else {
                    // Reset before each run, so paths and URLs from an earlier submit are not sent
                    // again.
                    pathLists.clear();
                    images = null;
                    showBaseProgress(false);
                    // Decoding and writing the PNGs run off the main thread. The upload chain is
                    // posted back to the UI thread if at least one file was written; otherwise the
                    // text is sent alone.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i = 0; i < selImageList.size(); i++) {
                                Log.d("图片", selImageList.get(i).getPath());
                                // Each image is decoded through BitmapUtil with a 200 by 200
                                // request before it is written out; a null bitmap is skipped
                                // inside zipBitmap.
                                Bitmap bitmap = BitmapUtil.getSmallBitmap((selImageList.get(i).getPath()), 200, 200);
                                zipBitmap(bitmap);

                            }
                            FeedbackNewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!pathLists.isEmpty()) {
                                        upload(0);
                                    } else {
                                        feedback();
                                    }
                                }
                            });

                        }
                    }).start();

                }

                break;
        }
    }

    /**
     * Configures the shared ImagePicker singleton; the select limit set here is overwritten in
     * onItemClick before each pick.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        //设置图片加载器
        imagePicker.setImageLoader(new UILImageLoader());
        //显示拍照按钮
        imagePicker.setShowCamera(true);
        //允许裁剪（单选才有效）
        imagePicker.setCrop(false);
        //保存文件的高宽
        imagePicker.setSaveRectangle(true);
        //选中数量限制
        imagePicker.setSelectLimit(maxImgCount);
        //裁剪框的形状
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        //裁剪框的宽
        imagePicker.setFocusWidth(800);
        //裁剪框的高
        imagePicker.setFocusHeight(800);
        //输出图片的宽
        imagePicker.setOutPutX(1000);
        //输出图片的高
        imagePicker.setOutPutY(1000);
    }


    private void initWidget() {
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        if (null != recyclerView) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // A position equal to IMAGE_ITEM_ADD takes the add branch; any other value is treated as
        // the index of a selected image.
        switch (position) {
            case IMAGE_ITEM_ADD:    //点击“+”号图标。
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;

            default://点击图片，删除。
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview screen receives the adapter's full list and the tapped index; the
                // list it returns replaces the selection in onActivityResult.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // A new pick is appended to the existing selection.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // Preview returns the whole remaining list, so the selection is cleared and
                // replaced rather than appended to.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        }
    }

    private void zipBitmap(Bitmap bitmap) {
        // The file name is this millisecond timestamp, and the path recorded below is rebuilt from
        // the same value.
        long time = System.currentTimeMillis();
        String state = Environment.getExternalStorageState();
        // If external storage is not mounted or decoding produced no bitmap, nothing is written
        // and no path is recorded, so that image is left out of the upload.
        if (state.equals(Environment.MEDIA_MOUNTED) && bitmap != null) {
            ImageUtil imageUtil = new ImageUtil();
            boolean isSucess = imageUtil.createPNG(bitmap, String.valueOf(time));
            if (isSucess) {
                String action_path = TextUtils.concat(Environment.getExternalStorageDirectory().getPath(),
                        "/", String.valueOf(time),
                        ".png").toString();
                // Only files that createPNG reports as written are queued for upload.
                pathLists.add(action_path);
            }
        }
    }

    /**
     * Uploads pathLists[position], then from its callback either starts position + 1 or, at the
     * last index, sends the feedback, so uploads run strictly one after another. It is first
     * called with 0, and only when the list is non-empty.
     */
    private void upload(final int position) {

        String action_path = pathLists.get(position);
        try {
            hekrUserActions.uploadFile(action_path, new ActionAdapter<FileBean>() {

                @Override
                public void next(FileBean fileBean) {
                    super.next(fileBean);
                    String url = fileBean.getFileCDNUrl();
                    // Example: after URLs u1 and u2 come back, images holds "u1,u2".
                    if (TextUtils.isEmpty(images)) {
                        images = url;
                    } else {
                        images = TextUtils.concat(images, ",", url).toString();
                    }

                    // The temporary PNG is deleted only after a successful upload.
                    deleteTempPng(pathLists.get(position));

                    if (position == pathLists.size() - 1) {
                        feedback();
                    } else {
                        upload(position + 1);
                    }

                }


                @Override
                public void error(Call call, Response response, Exception e, int errorCode) {
                    super.error(call, response, e, errorCode);
                    // A failed upload is skipped, not retried: the chain moves on, and feedback is
                    // still sent with whatever URLs were collected.
                    if (position == pathLists.size() - 1) {
                        feedback();
                    } else {
                        upload(position + 1);
                    }
                    if (null != customProgress) {
                        customProgress.dismiss();
                    }

                }
            });
        } catch (FileNotFoundException e) {
            // A missing file is handled like an upload error: the chain continues with the next
            // path, or sends the feedback if this was the last one.
            e.printStackTrace();
            if (position == pathLists.size() - 1) {
                feedback();
            } else {
                upload(position + 1);
            }
            dismissBaseProgress();
        }

    }


    private void deleteTempPng(String action_path) {
        try {
            // An IOException from the delete is logged and otherwise ignored.
            FileUtil.deleteFile(new File(action_path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void feedback() {
        // The emptiness check uses the trimmed text, but the untrimmed text is what gets sent.
        if (!TextUtils.isEmpty(feed_input.getText().toString().trim())) {

            // images is null when no URL was collected, so the text is sent without images.
            hekrUserActions.feedback(feed_input.getText().toString(), images, new ActionAdapter<String>() {

                @Override
                public void next(String s) {
                    super.next(s);
                    myToast.showSingletonToast(R.string.activity_feedback_content_success);
                    if (null != customProgress) {
                        customProgress.dismiss();
                    }
                    // The activity closes only after the server accepts the feedback; on error it
                    // stays open with the input intact, so the user can submit again.
                    finish();

                }

                @Override
                public void error(Call call, Response response, Exception e, int errorCode) {
                    super.error(call, response, e, errorCode);
                    if (null != customProgress) {
                        customProgress.dismiss();
                    }
                }
            });

        } else {
            myToast.showSingletonToast(getResources().getString(R.string.activity_feedback_content_null));
        }
    }


}
