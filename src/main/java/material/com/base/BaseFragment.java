package material.com.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
