/*
 * Base for activities that supplies a layout id and initView/initData hooks. onCreate sets the
 * status bar, inflates the layout, binds ButterKnife views, wires the toolbar, then calls initView
 * and initData in that order. It also registers the activity with FarmActivityManager. onDestroy
 * undoes the binding and the registration.
 */
package com.dorbero.mc3000.base;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Solnofen.R;
import com.dorbero.mc3000.utils.FarmActivityManager;
import com.dorbero.mc3000.utils.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {




    protected abstract int layoutId();

    protected abstract void initData();

    protected abstract void initView();

    private Unbinder mUnbinder;
    protected static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the status bar mode is in place before the activity's
        // window content is set up.
        StatusBarUtil.setStatusBarMode(this, false, R.color.black);
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind, which looks up views in this content.
        setContentView(layoutId());
        getWindow().setBackgroundDrawable(null);
        mUnbinder = ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Toolbar views are resolved before the subclass hooks, so initView and initData can
        // already call setToolbarTitle.
        initToolBar();
        initView();
        initData();
        FarmActivityManager.addActivity(this);
    }
    private TextView tvTitle;
    private InputMethodManager inputManager;
    /**
     * Both toolbar views are optional; a layout without them simply gets no title or back
     * handling.
     */
    private void initToolBar() {
        tvTitle = findViewById(R.id.tv_toolbar_title);

        ImageView ibBack = findViewById(R.id.ib_toolbar_back);
        if (ibBack != null) {
            ibBack.setOnClickListener(view -> {
// 去掉软键盘
                if (inputManager == null)
                    inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The current focus can be null when no view has focus, and then there is no
                // window token to hide the keyboard from.
                if (getCurrentFocus() != null)
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            });
        }
    }
    public void setToolbarTitle(String title) {
        if (tvTitle != null) tvTitle.setText(title);
    }

    public void setToolbarTitle(int titleId) {
        if (tvTitle != null) tvTitle.setText(getString(titleId));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate.
        mUnbinder.unbind();
        FarmActivityManager.removeActivity(this);
    }
}
