/*
 * Fragment that takes click and Google API connection-failure callbacks and ignores both, since
 * each handler body is empty.
 */
package me.welvelor.hummingbird.fragment;

import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixronex.library_base.ui.BaseHttpV4Fragment;

public class LoginFragment extends BaseHttpV4Fragment implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
