/*
 * Shows either the service agreement or the privacy policy in an AgentWeb view placed inside
 * mContentLl. initData reads the isAgreement extra, sets the title and picks the page address from
 * that flag and Config.isZh. The resume, pause and destroy callbacks forward to the AgentWeb
 * lifecycle, so mAgentWeb must exist before they run.
 */
package com.dorbero.mc3000.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.Solnofen.R;
import com.just.agentweb.AgentWeb;
import com.dorbero.mc3000.base.BaseActivity;
import com.dorbero.mc3000.broadcast.actions.Config;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.content_ll)
    LinearLayout mContentLl;

    private boolean isAgreement;
    private String mUrl;
    private AgentWeb mAgentWeb;

    @Override
    protected int layoutId() {
        return R.layout.webview_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // A missing extra means the privacy policy.
        isAgreement = getIntent().getBooleanExtra("isAgreement", false);
        mTitleTv.setText(isAgreement ? R.string.service_agreement : R.string.privacy_policy);
        initWebView();
    }

    private void initWebView() {
        if (isAgreement) {
            // Config.isZh picks the Chinese page; otherwise the English one is loaded.
            if (Config.isZh) mUrl = "https://www.maker.example/info-html/protocol/agreement/cn.html";
            else mUrl = "https://www.maker.example/info-html/protocol/agreement/en.html";
        } else {
            if (Config.isZh)
                mUrl = "https://www.maker.example/info-html/protocol/privacy-policy/cn.html";
            else mUrl = "https://www.maker.example/info-html/protocol/privacy-policy/en.html";
        }
        // The web view fills mContentLl in both directions and shows AgentWeb's default loading
        // indicator.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContentLl, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(mUrl);
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @OnClick(R.id.back_tv)
    public void onViewClicked(View view) {
        // Back closes the activity.
        if(view.getId()==R.id.back_tv)finish();
    }

}
