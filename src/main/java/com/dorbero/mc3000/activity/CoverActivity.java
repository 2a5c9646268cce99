package com.dorbero.mc3000.activity;

import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;

import com.Solnofen.R;
import com.dorbero.mc3000.base.BaseActivity;
import com.dorbero.mc3000.utils.StaticUtil;

public class CoverActivity extends BaseActivity {

    @BindView(R.id.textView1)
    TextView m_ver;
    private final Handler handler = new Handler();

    @Override
    protected int layoutId() {
        return R.layout.cover_activity;
    }

    @Override
    protected void initView() {

    }

    /**
     * Shows the app version, then after 2000 ms opens MainActivity and finishes, so Back from
     * MainActivity does not return here. Leaving this screen first cancels that.
     */
    @Override
    protected void initData() {
        m_ver.setText(StaticUtil.getVersion(this));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.startTo(CoverActivity.this);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
