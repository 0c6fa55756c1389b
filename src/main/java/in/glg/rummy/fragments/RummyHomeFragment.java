/*
 * Inflates the home layout and puts the signed-in user's nickname, read from the application's
 * user data, into the welcome line each time the view is created.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;

/** The home tab: greets the signed-in user. */
public class RummyHomeFragment extends RummyBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rummy_fragment_home, container, false);
        // Read once per onCreateView, so the greeting keeps the old nickname until the view is
        // made again.
        String nickName = RummyApplication.getInstance().getUserData().getNickName();
        ((TextView) view.findViewById(R.id.tv_home_welcome)).setText(getString(R.string.rummy_home_welcome, nickName));
        return view;
    }
}
