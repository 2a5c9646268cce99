/*
 * Base for fragments that supplies a layout id and initView/initData hooks. onCreateView inflates
 * and binds the layout. onActivityCreated then wires the toolbar and calls initView before
 * initData. The toolbar back button starts hidden and is shown only through showBackButton.
 */
package com.dorbero.mc3000.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Solnofen.R;

public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(layoutId(), container, false);
        // Binding against the inflated root lets ButterKnife fields be used once onCreateView
        // returns.
        mUnbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so contentView is set and findViewById can resolve the toolbar
        // views.
        initToolBar();
        initView();
        initData();
    }

    protected abstract int layoutId();

    protected abstract void initData();

    protected abstract void initView();

    private TextView tvTitle;
    private ImageView ibBack;

    private void initToolBar() {
        tvTitle = contentView.findViewById(R.id.tv_toolbar_title);
        ibBack = contentView.findViewById(R.id.ib_toolbar_back);
        // Hidden by default, unlike the activity base, where the back button finishes the
        // activity.
        if (ibBack != null) ibBack.setVisibility(View.GONE);
    }

    public void setToolbarTitle(String title) {
        if (tvTitle != null) tvTitle.setText(title);
    }

    public void showBackButton(boolean show) {
        if (show && ibBack != null) {
            ibBack.setVisibility(View.VISIBLE);
        } else if (ibBack != null) {
            ibBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds on view destruction, because the fragment instance can outlive its view.
        mUnbinder.unbind();
    }
}
