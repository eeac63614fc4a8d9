/*
 * Edits the user's profile on the activity_user_information screen. initStart fills the avatar,
 * name, age and gender from the cached profile and wires the save button to save(). save() insists
 * on a name, builds a JSON object with lastName plus age and gender when they are given, and shows
 * a progress indicator before calling setProfile. After a successful save it fetches the profile
 * again. Only when that fetch returns does it post a RefreshEvent and a UserInfoChangeBean on
 * EventBus, show a toast and finish. The progress is dismissed in setProfile's after callback.
 */
package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.bean.UserInfoChangeBean;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.ui.CircleImageView;

/**
 * Shows the user's avatar and lets name, age and gender be edited. Saving sends them to the
 * profile, reloads it, and tells the user screens to refresh. The avatar and name carry the
 * transition names "user_logo" and "user_name" of the opening animation (in the layout).
 */
public class UserInformationActivity extends BaseTitleActivity {
    private EditText etName;
    private EditText etAge;
    private RadioButton rbMan;
    private RadioButton rbWoman;

    @Override
    protected int setContentId() {
        return R.layout.activity_user_information;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.user_info_title);
        CircleImageView avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        etName = (EditText) findViewById(R.id.et_name);
        etAge = (EditText) findViewById(R.id.et_age);
        rbMan = (RadioButton) findViewById(R.id.rb_man);
        rbWoman = (RadioButton) findViewById(R.id.rb_woman);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The form starts from the cached profile, not a fresh request, so it shows what the app
        // last stored.
        ProfileBean profile = hekrUserActions.getUserCache();
        // No avatar yet (an empty URL) or none that loads: the default user picture.
        ImageLoader.getInstance().displayImage(profile.avatarUrl(), avatar, new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.user).showImageOnFail(R.mipmap.user).build());
        etName.setText(profile.getLastName());
        etAge.setText(profile.getAge());
        // Only the exact strings "MAN" and "WOMAN" check a button. Any other value leaves both
        // unchecked, and in that case save() sends no gender key.
        if (TextUtils.equals("MAN", profile.getGender())) {
            rbMan.setChecked(true);
        } else if (TextUtils.equals("WOMAN", profile.getGender())) {
            rbWoman.setChecked(true);
        }
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    /**
     * Reads the fields and sends only what is set. For example, name "Sam", age empty and the man
     * button checked produce {"lastName":"Sam","gender":"MAN"}. An empty name stops here with a
     * toast, and no request is made.
     */
    private void save() {
        String name = getTxt(etName);
        if (TextUtils.isEmpty(name)) {
            showToaster(R.string.full_info);
            return;
        }
        JSONObject profile = new JSONObject();
        profile.put("lastName", name);
        String age = getTxt(etAge);
        // An empty age field leaves the age key out instead of sending an empty string.
        if (!TextUtils.isEmpty(age)) {
            profile.put("age", age);
        }
        if (rbMan.isChecked()) {
            profile.put("gender", "MAN");
        } else if (rbWoman.isChecked()) {
            profile.put("gender", "WOMAN");
        }
        showBaseProgress(false);
        hekrUserActions.setProfile(profile, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                // The second request runs only after setProfile succeeds. The events, toast and
                // finish wait for it, so they happen after the fresh profile has been read.
                hekrUserActions.getProfile(new ActionAdapter<ProfileBean>() {
                    @Override
                    public void next(ProfileBean profileBean) {
                        super.next(profileBean);
                        // Both events are posted before finish(), while this screen still exists.
                        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_USER));
                        EventBus.getDefault().post(new UserInfoChangeBean());
                        showToaster(R.string.change_success);
                        finish();
                    }
                });
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                dismissBaseProgress();
            }
        });
    }
}
