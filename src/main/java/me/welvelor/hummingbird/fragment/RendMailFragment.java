/*
 * Shows a fixed message screen with the email address given to newInstance, and a button that
 * finishes the hosting activity.
 */
package me.welvelor.hummingbird.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.welvelor.hummingbird.R;

/**
 * Tells the user that the reset mail went to the address passed in under "email"; the button closes the screen.
 */
public class RendMailFragment extends Fragment {

    /**
     * Use this factory rather than the constructor. The address travels in the arguments Bundle,
     * which the framework keeps when it recreates the fragment.
     */
    public static RendMailFragment newInstance(String email) {
        RendMailFragment fragment = new RendMailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_reset_mail, container, false);
        TextView tvEmail = (TextView) view.findViewById(R.id.tv_email);
        // If there are no arguments, or the layout lacks this view, the text is left as the layout
        // sets it.
        if (tvEmail != null && getArguments() != null) {
            tvEmail.setText(getArguments().getString("email"));
        }
        view.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole activity, not just this fragment.
                getActivity().finish();
            }
        });
        return view;
    }
}
